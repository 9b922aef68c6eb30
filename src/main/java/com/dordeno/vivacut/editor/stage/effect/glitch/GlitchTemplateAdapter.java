/*
 * Binds one glitch template tile in a RecyclerView list from a TemplateItem, in cloud mode from
 * its QETemplateInfo and in local mode from its XytInfo. A full bind sets title, cover, Pro badge
 * and download icon. The badge is hidden for Pro users and otherwise decided by the
 * ProStateChecker given at construction. Partial binds with payloads toggle the degree indicator,
 * or update the spinner, percent text and download icon from a TemplateDownloadState. The spinner
 * is an animated image loaded through Glide, which AnimatedDrawableListener starts once it is
 * ready.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.entity.TemplateMode;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.sdk.language.LanguageUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public final class GlitchTemplateAdapter extends RecyclerItem<TemplateItem> {

    /**
     * Supplied by the owner of the list to decide, per template key, whether the Pro badge shows;
     * it is only asked for non-Pro users.
     */
    public interface ProStateChecker {
        boolean isProLocked(String ttid);
    }

    /**
     * Built once per item with a 2 dp radius on all corners and reused for every cloud cover load.
     */
    private RoundedCornersTransformation cornerTransform;
    private ProStateChecker listener;

    public GlitchTemplateAdapter(Context context,
                                 TemplateItem model,
                                 ProStateChecker listener) {
        super(context, model);
        int cornerRadius = DensityUtils.dipToPxRounded(getContext(), 2f);
        cornerTransform = new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL);
        this.listener = listener;
    }

    @Override
    protected void onBindItem(BaseHolder viewHolder, int position) {
        TemplateItem itemData = getData();
        TextView tvTitle = (TextView) viewHolder.findViewById(R.id.overlay_title);
        ImageView ivCover = (ImageView) viewHolder.findViewById(R.id.overlay_cover);
        ImageView imgBadge = (ImageView) viewHolder.findViewById(R.id.image_vip);
        ImageView ivDownload = (ImageView) viewHolder.findViewById(R.id.iv_download);

        // Items in any other mode get no title, cover or badge update, only the hover cursor
        // below.
        if (itemData.getMode() == TemplateMode.Cloud) {
            QETemplateInfo template = itemData.getTemplateInfo();
            if (template == null) {
                // Returning here also skips the hover cursor setup at the end of the method; the
                // same holds for local items without info.
                return;
            }
            // The download icon shows while FilePathValidator reports the template file missing;
            // cloud items are checked through the item's XytInfo too.
            ivDownload.setVisibility(FilePathValidator.isMissingFile(itemData.getXytInfo()) ? View.VISIBLE : View.GONE);
            tvTitle.setText(template.titleFromTemplate);
            ImageLoaderUtils.loadImage(template.iconFromTemplate, ivCover, cornerTransform);

            if (IapRouter.isProUser()) {
                imgBadge.setVisibility(View.GONE);
            } else {
                // Cloud items are looked up by templateCode, local items by ttidHexStr.
                boolean needVip = listener.isProLocked(template.templateCode);
                imgBadge.setVisibility(needVip ? View.VISIBLE : View.GONE);
            }
        } else if (itemData.getMode() == TemplateMode.Local) {
            XytInfo xytInfo = itemData.getXytInfo();
            if (xytInfo == null) {
                return;
            }
            ivDownload.setVisibility(FilePathValidator.isMissingFile(itemData.getXytInfo()) ? View.VISIBLE : View.GONE);
            tvTitle.setText(getLocalizedTitle(xytInfo.title));
            // Local tiles always show the placeholder drawable, without the rounded corner
            // transform.
            ImageLoaderUtils.loadImage(R.drawable.editor_tool_common_placeholder_nrm, ivCover);
            if (IapRouter.isProUser()) {
                imgBadge.setVisibility(View.GONE);
            } else {
                boolean needVip = listener.isProLocked(xytInfo.ttidHexStr);
                imgBadge.setVisibility(needVip ? View.VISIBLE : View.GONE);
            }
        }

        HoverUtils.setHoverCursor(viewHolder.itemView);
    }

    @Override
    protected void onBindItemWithPayloads(BaseHolder viewHolder, int position, List<Object> payloads) {
        // Payloads are handled in order: a Boolean toggles the degree indicator, a
        // TemplateDownloadState updates the download views, and anything else is ignored, so with
        // several of one kind the last one wins.
        if (payloads != null) {
            for (Object o : payloads) {
                if (o instanceof Boolean) {
                    TextView textView = (TextView) viewHolder.findViewById(R.id.degree_indicator);
                    if ((Boolean) o) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    continue;
                } else if (o instanceof TemplateDownloadState) {
                    TemplateDownloadState state = (TemplateDownloadState) o;
                    applyDownloadProgress(viewHolder, state);
                }
            }
        }
    }

    /**
     * Updates only the loading, progress and download views. A completed state hides the spinner
     * and text and hides the download icon.
     */
    private void applyDownloadProgress(BaseHolder viewHolder, TemplateDownloadState state) {
        ImageView ivLoading = (ImageView) viewHolder.findViewById(R.id.iv_loading);
        TextView tvProgress = (TextView) viewHolder.findViewById(R.id.tv_progress);
        ImageView ivDownload = (ImageView) viewHolder.findViewById(R.id.iv_download);

        if (state.isCompleted()) {
            ivLoading.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);
            return;
        }

        // 不是当前条目的下载状态时，仅在进度为 0 时隐藏进度
        boolean shouldHideProgress = (state.getUrl() == null
                || !TextUtils.equals(state.getUrl(), getData().getTemplateInfo() != null ? getData().getTemplateInfo().downUrl : null));
        // For a state belonging to another URL, views are reset only while this item's own
        // progress is 0; e.g. another item's state arriving while this one is at 40 leaves the
        // flag false, and the URL check below also fails, so nothing changes.
        if (shouldHideProgress) {
            shouldHideProgress = getData().getProgress() == 0;
        }
        if (shouldHideProgress) {
            ivLoading.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            // The download icon follows file presence again, as in onBindItem.
            ivDownload.setVisibility(FilePathValidator.isMissingFile(getData().getXytInfo()) ? View.VISIBLE : View.GONE);
            return;
        }

        if (TextUtils.equals(state.getUrl(), getData().getTemplateInfo() != null ? getData().getTemplateInfo().downUrl : null)) {
            if (state.isDownloading()) {
                // The 100 check uses the item's stored progress while the text shows the state's
                // progress, so the spinner hides once the item reaches 100 even if the state still
                // reports downloading.
                if (getData().getProgress() == 100) {
                    ivLoading.setVisibility(View.GONE);
                    tvProgress.setVisibility(View.GONE);
                } else {
                    // Starting the Glide load only when the spinner is hidden keeps repeated
                    // progress updates from reloading and restarting the animation.
                    if (ivLoading.getVisibility() == View.GONE) {
                        showLoadingAnimation(ivLoading);
                        ivLoading.setVisibility(View.VISIBLE);
                    }
                    tvProgress.setVisibility(View.VISIBLE);
                    // A state progress of 37 shows as "37%".
                    tvProgress.setText(state.getProgress() + "%");
                }
            } else {
                ivLoading.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
            }
            // Any state for this item's own URL that is not completed hides the download icon,
            // whether it is downloading or not.
            ivDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the loading_icon drawable into the view; the listener starts it if Glide decodes an
     * animated WebP and returns false, so Glide still sets it on the view.
     */
    private void showLoadingAnimation(ImageView imageView) {
        Glide.with(getContext())
                .load(R.drawable.loading_icon)
                .listener(new AnimatedDrawableListener())
                .into(imageView);
    }

    @Override
    protected int getLayoutId() {
        // The view ids looked up during binding, such as overlay_title and iv_download, come from
        // this layout.
        return R.layout.editor_item_collage_overlay;
    }

    /**
     * The title is a JSON object keyed by the language type number as text. The value for the
     * current locale is returned, or an empty string when that key is missing, as optString does.
     * A null, empty or non-JSON title gives the empty-title string resource.
     */
    private String getLocalizedTitle(String title) {
        if (title == null || title.isEmpty()) {
            return getContext().getString(R.string.ve_template_empty_title);
        }
        try {
            Resources res = getContext().getResources();
            String languageId = String.valueOf(LanguageUtils.getLanguageType(res.getConfiguration().locale));
            JSONObject jsonObject = new JSONObject(title);
            return jsonObject.optString(languageId);
        } catch (JSONException e) {
            return getContext().getString(R.string.ve_template_empty_title);
        }
    }
}
