/*
 * Binds a RecyclerView grid of subtitle animation templates, with row 0 as a "none" entry,
 * handling clicks, a single selection and download badges. A full bind sets a row's images, title,
 * download badge and VIP badge from its TemplateItem. It also attaches a click handler that
 * reports to the listener and then calls refreshSelection, which rewrites every item's select flag
 * and rebinds all rows. Download progress arrives as TemplateDownloadState payloads through the
 * three-argument onBindViewHolder, which touches only the loading and download badges of the
 * matching row.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.image.DrawableLoader;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.util.ImageLoaderUtils;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleAnimationBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The list must hold an item at index 0. Position 0 is drawn as the none entry, but its select
     * flag is still read from this list.
     */
    private ArrayList<TemplateItem> dataList = new ArrayList();
    private SubtitleAnimationItemListener itemClickListener;

    public SubtitleAnimationBoardAdapter(@NonNull Context context) {
        this.context = context;
    }

    public ArrayList<TemplateItem> getDataList() {
        return this.dataList;
    }

    public void setDataList(@NonNull ArrayList<TemplateItem> list) {
        // Keeps the caller's list itself and makes no notify call, so the caller must refresh the
        // adapter after swapping data.
        this.dataList = list;
    }

    public void setItemClickListener(SubtitleAnimationItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SubtitleAnimationItemListener getItemClickListener() {
        return this.itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.editor_subtitle_animation_board_item_layout, parent, false);
        return new SubtitleAnimationBoardAdapter.ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SubtitleAnimationBoardAdapter.ItemViewHolder itemViewHolder = (SubtitleAnimationBoardAdapter.ItemViewHolder) holder;
        // Row 0 is the none entry: only the none image is shown, and the title comes from the
        // empty-template string resource.
        if (position == 0) {
            itemViewHolder.getDownloadImage().setVisibility(View.GONE);
            itemViewHolder.getLoadingImage().setVisibility(View.GONE);
            itemViewHolder.getNoneImage().setVisibility(View.VISIBLE);
            itemViewHolder.getAnimationImage().setVisibility(View.GONE);
            DrawableLoader.load(R.drawable.clip_speed_curve_none_nrm, itemViewHolder.getNoneImage());
            itemViewHolder.getTitleText().setText(this.context.getResources().getString(R.string.ve_template_empty_title));
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    SubtitleAnimationItemListener listener = SubtitleAnimationBoardAdapter.this.getItemClickListener();
                    if (listener != null) {
                        // Reports a new TemplateItem wrapping an empty XytInfo, not the list's
                        // item at index 0.
                        listener.onItemClick(position, new TemplateItem(new XytInfo()));
                    }
                    // Uses the position captured at bind time, and runs after the listener has
                    // been called.
                    refreshSelection(position);
                }
            });
            itemViewHolder.getVipImage().setVisibility(View.GONE);
        } else {
            Object item = this.dataList.get(position);
            final TemplateItem templateItem = (TemplateItem) item;
            final QETemplateInfo info = templateItem.getTemplateInfo();
            itemViewHolder.getNoneImage().setVisibility(View.GONE);
            itemViewHolder.getLoadingImage().setVisibility(View.GONE);
            // Other rows hide the none and loading images and load the template's icon URL into
            // the animation image. This also clears a loading badge left by an earlier payload
            // update.
            itemViewHolder.getAnimationImage().setVisibility(View.VISIBLE);
            ImageLoaderUtils.Companion imageLoader = ImageLoaderUtils.INSTANCE;
            String templateText = info.iconFromTemplate;
            imageLoader.loadImage(templateText, itemViewHolder.getAnimationImage());
            itemViewHolder.getTitleText().setText(info.titleFromTemplate);
            // The download badge shows only when FilePathValidator reports the item's XytInfo file
            // as missing.
            if (!FilePathValidator.isMissingFile(templateItem.getXytInfo())) {
                itemViewHolder.getDownloadImage().setVisibility(View.GONE);
            } else {
                itemViewHolder.getDownloadImage().setVisibility(View.VISIBLE);
            }

            templateText = info.templateCode;
            if (this.isTemplateLocked(templateText)) {
                itemViewHolder.getVipImage().setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.getVipImage().setVisibility(View.GONE);
            }

            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    SubtitleAnimationItemListener listener = SubtitleAnimationBoardAdapter.this.getItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(position, templateItem);
                    }

                    refreshSelection(position);
                }
            });
        }

        // Selection styling runs for every row after either branch. Unselected rows get the
        // default background back, which recycled holders that last showed a selected row need.
        TemplateItem currentItem = this.dataList.get(position);
        if (currentItem.isSelect()) {
            itemViewHolder.getRootLayout().setBackgroundResource(R.drawable.clip_speed_curve_template_slc);
            // Only row 0 switches its none image to the selected drawable. Other rows load the
            // normal drawable into a none image that stays hidden for them.
            if (position == 0) {
                DrawableLoader.load(R.drawable.clip_speed_curve_none_slc, itemViewHolder.getNoneImage());
            } else {
                DrawableLoader.load(R.drawable.clip_speed_curve_none_nrm, itemViewHolder.getNoneImage());
            }
        } else {
            itemViewHolder.getRootLayout().setBackgroundResource(R.drawable.editor_subtitle_bubble_item_bg);
        }

        HoverUtils.setHoverCursor(holder.itemView);
    }

    /**
     * Clears the select flag on every item and then sets it on position, so exactly one item is
     * flagged after a click. notifyDataSetChanged then rebinds all rows so both the old and the
     * new highlight redraw. A position outside the list throws IndexOutOfBoundsException from get.
     */
    private final void refreshSelection(int position) {
        int length = this.dataList.size();

        Object item;
        for (int i = 0; i < length; ++i) {
            item = this.dataList.get(i);
            ((TemplateItem) item).setSelect(false);
        }

        item = this.dataList.get(position);
        ((TemplateItem) item).setSelect(true);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list asks for a full bind, so this delegates to the two-argument
        // overload.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            SubtitleAnimationBoardAdapter.ItemViewHolder itemViewHolder = (SubtitleAnimationBoardAdapter.ItemViewHolder) holder;

            for (Object payload : payloads) {
                // Payloads of other types are ignored. Each TemplateDownloadState is applied only
                // if its URL equals this row's downUrl.
                if (payload instanceof TemplateDownloadState) {
                    TemplateDownloadState templateDownloadState = (TemplateDownloadState) payload;
                    CharSequence downloadUrl = templateDownloadState.getUrl();

                    Object item = this.dataList.get(position);
                    QETemplateInfo templateInfo = ((TemplateItem) item).getTemplateInfo();
                    String itemUrl;
                    // A row without template info compares against null. TextUtils.equals treats
                    // two nulls as equal, so a state with a null URL still matches such a row.
                    if (templateInfo != null) {
                        itemUrl = templateInfo.downUrl;
                    } else {
                        itemUrl = null;
                    }

                    if (!TextUtils.equals(downloadUrl, itemUrl)) {
                        // Returns rather than continuing, so a mismatching payload also skips
                        // every later payload for this bind.
                        return;
                    }

                    // Progress 100 hides both badges, a downloading state shows the spinner, and a
                    // failed state brings back the download badge. A state matching none of these
                    // leaves the row unchanged.
                    if (templateDownloadState.getProgress() == 100) {
                        itemViewHolder.getLoadingImage().setVisibility(View.GONE);
                        itemViewHolder.getDownloadImage().setVisibility(View.GONE);
                    } else if (templateDownloadState.isDownloading()) {
                        // The visibility check loads the spinner drawable once, not on every
                        // progress update while it is already showing.
                        if (itemViewHolder.getLoadingImage().getVisibility() != View.VISIBLE) {
                            itemViewHolder.getLoadingImage().setVisibility(View.VISIBLE);
                            DrawableLoader.load(R.drawable.loading_icon, itemViewHolder.getLoadingImage());
                        }
                    } else if (templateDownloadState.isDownloadFailed()) {
                        itemViewHolder.getLoadingImage().setVisibility(View.GONE);
                        itemViewHolder.getDownloadImage().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Locked means the user is not a pro user and TransitionTemplateUtils marks the code as paid.
     * Binding uses this to show the VIP badge.
     */
    public final boolean isTemplateLocked(@NonNull String templateCode) {
        return !IapRouter.isProUser() && TransitionTemplateUtils.isPaidTemplate(templateCode);
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private ImageView animationImage;
        @NonNull
        private TextView titleText;
        @NonNull
        private ImageView noneImage;
        @NonNull
        private ImageView downloadImage;
        @NonNull
        private ImageView loadingImage;
        @NonNull
        private RelativeLayout rootLayout;
        @NonNull
        private ImageView vipImage;

        /**
         * Looks up each child view once per holder. Each cast throws ClassCastException if the
         * layout's view under that ID has another type.
         */
        public ItemViewHolder(@NonNull View view) {
            super(view);
            View child = view.findViewById(R.id.subtitle_animation_img);
            this.animationImage = (ImageView) child;
            child = view.findViewById(R.id.subtitle_loading_img);
            this.loadingImage = (ImageView) child;
            child = view.findViewById(R.id.subtitle_download_img);
            this.downloadImage = (ImageView) child;
            child = view.findViewById(R.id.subtitle_none_img);
            this.noneImage = (ImageView) child;
            child = view.findViewById(R.id.tv_subtitle_animation);
            this.titleText = (TextView) child;
            child = view.findViewById(R.id.subtitle_animation_rl);
            this.rootLayout = (RelativeLayout) child;
            child = view.findViewById(R.id.subtitle_vip_img);
            this.vipImage = (ImageView) child;
        }

        public final ImageView getAnimationImage() {
            return animationImage;
        }

        public final ImageView getLoadingImage() {
            return loadingImage;
        }

        public final ImageView getDownloadImage() {
            return downloadImage;
        }

        public final ImageView getNoneImage() {
            return noneImage;
        }

        public final TextView getTitleText() {
            return titleText;
        }

        public final RelativeLayout getRootLayout() {
            return rootLayout;
        }

        public final ImageView getVipImage() {
            return vipImage;
        }
    }

    public interface SubtitleAnimationItemListener {
        void onItemClick(int position, @NonNull TemplateItem templateItem);
    }
}
