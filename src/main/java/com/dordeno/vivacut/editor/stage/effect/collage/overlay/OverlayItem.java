/*
 * Renders one overlay template in the picker list and sends taps back to the host through
 * OverlayItemListener. A full bind loads the cover image, title, strength text and VIP badge. A
 * payload bind only refreshes the strength text. Both kinds of bind then settle the indicator's
 * visibility in updateVisibility. The listener supplies the current strength, whether this item is
 * applicable and the locked state.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.editor.thumbnail.model.CoverImageModel;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigKeys;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.List;

public class OverlayItem extends RecyclerItem<OverlayInfo> {

    /**
     * Host callbacks; onItemClick ignores taps while this is null.
     */
    private OverlayItemListener listener;

    public OverlayItem(Context context, OverlayInfo info, OverlayItemListener listener) {
        super(context, info);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_item_collage_overlay;
    }

    @Override
    protected void onBindItem(final BaseHolder holder, final int position) {
        ImageView imageView = (ImageView) holder.findViewById(R.id.overlay_cover);
        TextView degreeIndicator = (TextView) holder.findViewById(R.id.degree_indicator);
        TextView textView = (TextView) holder.findViewById(R.id.overlay_title);
        ImageView ivVip = (ImageView) holder.findViewById(R.id.image_vip);
        final OverlayInfo info = getData();

        String path = info.path;
        // The cover is requested at 60 by 40 dp, then center-cropped and given 2 dp rounded
        // corners.
        CoverImageModel coverModel = new CoverImageModel(path, DimenUtils.dpToPixel(60f), DimenUtils.dpToPixel(40f));
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new jp.wasabeef.glide.transformations.RoundedCornersTransformation((int) DimenUtils.dpFloatToPixel(2f), 0));
        com.bumptech.glide.Glide.with(AppHolder.getApplication()).load(coverModel).apply(options).into(imageView);
        // The title is looked up by template path in the app's current locale.
        textView.setText(TemplateManager.getInstance().getTitle(path,
                AppHolder.getApplication().getResources().getConfiguration().locale));
        degreeIndicator.setText(String.valueOf(listener.getDegree()));
        // Each bind installs a new click listener that captures this bind's info and position.
        holder.itemView.setOnClickListener(new OverlayItemClickListener(this, info, position));
        boolean hasShareUnlock = EditorTipPrefs.Companion.getPrefs().getBoolean("has_share_to_free_use", false);
        boolean canShareUnlock = TestABConfigHelper.getConfigInt(TestABConfigKeys.UiKeys.shareUnlockSwitcher) == 1;
        // The badge shows only for non-pro users on VIP items, unless the item is
        // share-unlockable, the user has already shared and the remote switch reads 1. Example: a
        // VIP share-unlock item with the shared flag true and the switch at 0 gives canShareUnlock
        // false, so the badge still shows.
        ivVip.setVisibility(!IapRouter.isProUser() && (info.isVip && !(info.isShareUnlock && hasShareUnlock && canShareUnlock)) ? View.VISIBLE : View.GONE);
        updateVisibility(info, degreeIndicator);
        HoverUtils.setHoverCursor(holder.itemView);
    }

    /**
     * Forwards the tap only when a listener exists and checkDebounce(300) returns false.
     */
    void onItemClick(OverlayInfo info, int position, View itemView) {
        if (listener != null && !EditorUtils.checkDebounce(300)) {
            listener.onItemClick(info, position);
        }
    }

    @Override
    protected void onBindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {
        TextView degreeIndicator = (TextView) holder.findViewById(R.id.degree_indicator);
        // Only String payloads are read; payloads of any other type are ignored.
        for (Object payload : payloads) {
            if (payload instanceof String) {
                String degree = (String) payload;
                // "-1" hides the indicator and returns at once, so later payloads and
                // updateVisibility are skipped for this bind.
                if (degree.equals("-1")) {
                    degreeIndicator.setVisibility(View.GONE);
                    return;
                } else {
                    // Any other string, e.g. "40", becomes the shown strength; visibility is
                    // settled after the loop.
                    degreeIndicator.setText(degree);
                }
            }
        }
        updateVisibility(getData(), degreeIndicator);
    }

    private void updateVisibility(OverlayInfo info, TextView degreeIndicator) {
        // For this one template id the indicator stays visible unless the host reports a locked
        // selection and this item cannot be applied. For every other template it shows only when
        // canApply is true.
        if (5404319552845578251L == info.templateId) {
            degreeIndicator.setVisibility((listener.isSpecialLocked() && !listener.canApply(info)) ? View.GONE : View.VISIBLE);
        } else {
            degreeIndicator.setVisibility(listener != null && listener.canApply(info) ?
                    View.VISIBLE : View.GONE);
        }
    }
}
