/*
 * Lets the web page switch on a native share button and tidies up when the page closes. A
 * setShareButton action parses its JSON params into shareInfo and, if a button was supplied
 * through the setShareButton(ImageButton) method, shows it with a click listener that opens a
 * share dialog. h5PageClose drops the button and removes the page provider, and optionMenu is
 * intercepted. Both fields are shared between these actions and the click listener, so the button
 * must be supplied before the page's action for anything to appear.
 */
package com.dordeno.vivacut.hybrid.plugin;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.dordeno.vivacut.hybrid.R;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.hybird.HybridShareInfo;
import com.dordeno.vivacut.sns.share.ShareContent;
import com.dordeno.vivacut.sns.share.ShareDialog;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.elnerex.mobile.h5api.annotation.H5Action;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5EventFilter;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.provider.H5PageProvider;
import com.elnerex.mobile.h5core.service.H5Service;

import org.json.JSONException;
import org.json.JSONObject;

@H5Action(actions = {"setShareButton", "optionMenu", "h5PageClose"})
public final class ShareHandler implements H5Plugin {

    // Replaced by each setShareButton action and read again on click, so a click shares the latest
    // parsed info, not the info present when the listener was attached.
    private HybridShareInfo shareInfo = null;
    private ImageButton shareButton;

    @Override
    public void getFilter(H5EventFilter filter) {

    }

    public void setShareButton(ImageButton shareButton) {
        this.shareButton = shareButton;
    }

    @Override
    public boolean handleEvent(final H5Event event) throws JSONException {
        if ("setShareButton".equals(event.getAction())) {
            LogUtilsV2.d("h5Event getAction = " + event.getAction());
            JSONObject params = event.getParam();
            LogUtilsV2.d("h5Event getParam = " + params);
            // Gson fills HybridShareInfo fields whose names match the JSON keys; fields the page
            // omits keep their defaults.
            shareInfo = new Gson().fromJson(params.toString(), HybridShareInfo.class);
            if (shareInfo != null && shareButton != null) {
                // Copied to a local so the posted task still holds the button even if h5PageClose
                // nulls the field before the task runs.
                final ImageButton button = shareButton;
                // View.post runs the updates on the thread that owns the view, where view changes
                // must happen.
                button.post(new Runnable() {
                    @Override
                    public void run() {
                        button.setVisibility(View.VISIBLE);
                        button.setImageResource(R.drawable.h5_nav_share);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openShareDialog(event.getActivity(), shareInfo);
                            }
                        });
                    }
                });
            }
            // Returns true even when nothing was shown because the parse result or the button was
            // null.
            return true;
        }
        if ("h5PageClose".equals(event.getAction())) {
            // Clearing the field stops later setShareButton actions from touching the old page's
            // button; this branch still ends in a false result.
            shareButton = null;
            H5Service pluginManager = new H5Service();
            pluginManager.getProviderManager().removeProvider(H5PageProvider.class.getName());
        }
        return false;
    }

    @Override
    public boolean interceptEvent(final H5Event event) throws JSONException {
        // Only optionMenu is claimed here with true; every other action gets false.
        if ("optionMenu".equals(event.getAction())) {
            LogUtilsV2.d("h5Event interceptEvent getAction = " + event.getAction());
            return true;
        }
        return false;
    }

    @Override
    public void onRelease() {

    }

    private void openShareDialog(Activity activity, HybridShareInfo shareInfo) {
        // No dialog is shown without an activity or share info.
        if (activity == null || shareInfo == null) {
            return;
        }
        // The page's link goes into the content's tags, and the image URL into its image path.
        ShareContent content =
                new ShareContent.Builder()
                        .setTitle(shareInfo.shareTitle)
                        .setImagePath(shareInfo.shareImgUrl)
                        .setTags(shareInfo.shareLink)
                        .setDescription(shareInfo.shareDesc)
                        .build();
        // isMute is true for every build except the dome flavor.
        boolean isMute = !DeviceHelper.isDomeFlavor();
        ShareDialog dialog =
                new ShareDialog(
                        activity,
                        content,
                        2,
                        isMute);
        dialog.show();
    }
}
