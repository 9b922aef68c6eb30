/*
 * Shows a dialog offering two share targets for a link, taken from the first two entries of the
 * share-type array. The constructor inflates the layout. bindViews fills each slot's icon and name
 * from ShareItemResources. Each slot's click builds share text from the link, starts a silent
 * share through ShareLauncher with the caller's callback, and dismisses the dialog. showDialog
 * only shows the dialog when the context is an Activity, the same context the click handlers cast
 * to Activity.
 */
package com.dordeno.vivacut.editor.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.sns.base.share.MediaContent;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.sns.share.ShareItemResources;
import com.dordeno.vivacut.sns.share.ShareLauncher;

public final class FreeUseShareDialog extends Dialog {

    /**
     * showDialog does nothing unless this is an Activity, and the share clicks cast it to
     * Activity.
     */
    private Context mContext;
    /**
     * Needs at least two entries; only indexes 0 and 1 are read, for the first and second slot.
     */
    private Integer[] shareTypes;
    private String link;

    private ShareCallback mListener;

    public FreeUseShareDialog(Context mContext, Integer[] array, String link, ShareCallback mListener) {
        super(mContext);
        this.mContext = mContext;
        this.shareTypes = array;
        this.link = link;
        this.mListener = mListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent because setContentView attaches it to the dialog window.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_share_to_free_use_dialog, null);
        setContentView(view);
        bindViews(view);
    }

    public final Context getMContext() {
        return mContext;
    }

    public final String getLink() {
        return link;
    }

    public final ShareCallback getMListener() {
        return mListener;
    }

    private void bindViews(View view) {
        View share1 = view.findViewById(R.id.share_type1);
        View share2 = view.findViewById(R.id.share_type2);
        ImageView shareIcon1 = (ImageView) view.findViewById(R.id.share_icon1);
        ImageView shareIcon2 = (ImageView) view.findViewById(R.id.share_icon2);
        TextView shareName1 = (TextView) view.findViewById(R.id.share_name1);
        TextView shareName2 = (TextView) view.findViewById(R.id.share_name2);
        // Each slot pairs one share type with its icon and name. For example, shareTypes {38, 28}
        // puts 38 in the first slot and 28 in the second.
        shareIcon1.setImageResource(ShareItemResources.getIconRes(shareTypes[0]));
        shareName1.setText(ShareItemResources.getNameRes(shareTypes[0].intValue()));
        shareIcon2.setImageResource(ShareItemResources.getIconRes(shareTypes[1]));
        shareName2.setText(ShareItemResources.getNameRes(shareTypes[1].intValue()));
        // The text is built at click time from the link field. The dialog dismisses itself right
        // after handing the share to ShareLauncher.
        share1.setOnClickListener(v -> {
            MediaContent.Builder builder = new MediaContent.Builder()
                    .setDescription(ShareItemResources.buildShareText(shareTypes[0], getLink()));
            ShareLauncher.shareSilently((Activity) getMContext(), shareTypes[0], builder.build(), getMListener());
            dismiss();
        });
        share2.setOnClickListener(v -> {
            MediaContent.Builder builder = new MediaContent.Builder()
                    .setDescription(ShareItemResources.buildShareText(shareTypes[1], getLink()));
            ShareLauncher.shareSilently((Activity) getMContext(), shareTypes[1], builder.build(), getMListener());
            dismiss();
        });
        view.findViewById(R.id.close_icon).setOnClickListener(v -> dismiss());
        // Taps outside the dialog do not close it; the close icon or a share choice does.
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        // Returns without showing for a non-Activity context, because the share handlers need an
        // Activity.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Centers the window horizontally and clears the default dialog background so only the
        // layout's own drawing shows.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(layoutParams);
        // Exceptions from show() are caught and dropped, so a failed show leaves the dialog
        // unshown without reaching the caller.
        try {
            show();
        } catch (Exception e) {
        }
    }

    public void setShareTitle(String title) {
        // Works any time after construction, since the constructor sets the content view.
        TextView shareTitle = (TextView) findViewById(R.id.share_title);
        shareTitle.setText(title);
    }

    public void setShareSubtitle(String subTitle) {
        TextView shareTitle = (TextView) findViewById(R.id.share_subtitle);
        shareTitle.setText(subTitle);
    }

}
