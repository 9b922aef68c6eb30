/*
 * Shows sticker templates in a RecyclerView grid, with one cell per TemplateItem. A full bind sets
 * up each cell: cloud items get their icon, a download badge when the local file is missing, a pro
 * badge, a click handler and drag support, while any other item leaves the cell empty. Download
 * progress arrives later as TemplateDownloadState payloads and is applied to one cell in place,
 * without a full rebind. A state is matched to a cell by comparing its URL with that item's
 * template downUrl. The listener receives clicks and decides which templates are locked.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.entity.TemplateMode;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.util.ImageLoaderUtils;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;
import com.dordeno.vivacut.gallery.media.MediaDragHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StickerBoardAdapter extends RecyclerView.Adapter<StickerBoardAdapter.ItemViewHolder> {
    private final Context context;

    /**
     * Null until setDataList is called, and getItemCount reports 0 until then. The caller's list
     * is kept as given, not copied, so later changes to it show only after a notify call.
     */
    private ArrayList<TemplateItem> dataList;

    /**
     * Optional. While it is null, clicks do nothing and no template counts as locked.
     */
    private StickerItemListener listener;

    public StickerBoardAdapter(Context context) {
        this.context = context;
    }

    public final void setListener(StickerItemListener listener) {
        this.listener = listener;
    }

    public final StickerItemListener getListener() {
        return listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty payload list when it wants a full bind, and
        // bindItemPayloads falls back to bindItem in that case.
        bindItemPayloads(holder, position, payloads);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        final TemplateItem item = dataList == null ? null : dataList.get(position);
        // Holders are recycled, so progress views left over from another cell's download are
        // cleared before this item's state is applied.
        holder.getLoadingIcon().setVisibility(View.GONE);
        holder.getProgressText().setVisibility(View.GONE);
        holder.getDownloadingCover().setVisibility(View.GONE);
        if (item != null && item.getMode() == TemplateMode.Cloud && item.getTemplateInfo() != null) {
            holder.getBackground().setBackgroundResource(R.color.color_2e333d);
            QETemplateInfo templateInfo = item.getTemplateInfo();
            holder.getStickerImage().setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.loadImageWithPlaceholder(templateInfo.iconFromTemplate, holder.getStickerImage(), R.drawable.ic_editor_sticker_place_holder);

            // The callback reports the position and item captured when this cell was bound.
            holder.itemView.setOnClickListener(v -> {
                StickerItemListener itemListener = getListener();
                if (itemListener != null) {
                    itemListener.onItemClick(position, item);
                }
            });
            // The badge tells the user the sticker's file is not on disk yet.
            holder.getDownloadIcon().setVisibility(FilePathValidator.isMissingFile(item.getXytInfo()) ? View.VISIBLE : View.GONE);
            boolean isLock = listener != null && listener.isLocked(templateInfo.templateCode);
            boolean isProUser = IapRouter.isProUser();
            // The badge needs both conditions: a locked template shown to a pro user stays
            // unbadged, and so does an unlocked one shown to a free user.
            holder.getProIcon().setVisibility(isLock && !isProUser ? View.VISIBLE : View.GONE);
        } else {
            // Non-cloud, null or info-less items show an empty cell, so every view the cloud branch
            // may have turned on is hidden again.
            holder.getBackground().setBackgroundResource(R.color.transparent);
            holder.itemView.setOnClickListener(null);
            holder.getDownloadIcon().setVisibility(View.GONE);
            holder.getProIcon().setVisibility(View.GONE);
            holder.getStickerImage().setVisibility(View.GONE);
        }
        XytInfo xytInfo = item == null ? null : item.getXytInfo();
        // Drag is registered for every cell, even empty ones with a null path. The lambda checks
        // the file when a drag starts, so a sticker downloaded after this bind becomes draggable
        // without another bind.
        MediaDragHelper.startDrag$default(holder.itemView, context, xytInfo == null ? null : xytInfo.filePath, 3, null, null,
                () -> item != null && !FilePathValidator.isMissingFile(item.getXytInfo()), null, 88, null);
        // Applied to every cell, whatever its item.
        HoverUtils.setHoverCursor(holder.itemView);
    }

    /**
     * Handles partial updates from notifyItemChanged with payloads. An empty list means a full
     * bind is wanted.
     */
    public void bindItemPayloads(ItemViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            // Payloads are handled in order, and any that are not a TemplateDownloadState are
            // skipped.
            for (Object payload : payloads) {
                if (payload instanceof TemplateDownloadState) {
                    TemplateDownloadState downloadState = (TemplateDownloadState) payload;
                    // TextUtils.equals treats two nulls as equal. On a mismatch the method
                    // returns, so any payloads still left in the list are not processed either.
                    if (!TextUtils.equals(downloadState.getUrl(), dataList == null || dataList.get(position) == null
                            || dataList.get(position).getTemplateInfo() == null ? null : dataList.get(position).getTemplateInfo().downUrl)) {
                        return;
                    }
                    // The URLs already matched above, so this condition holds only when both are
                    // null. An item whose progress is 0 is then reset to its idle look.
                    if (downloadState.getUrl() == null || !Intrinsics.areEqual(
                            downloadState.getUrl(),
                            dataList == null || dataList.get(position) == null
                                    || dataList.get(
                                    position).getTemplateInfo() == null ? null : dataList.get(position).getTemplateInfo().downUrl)
                    ) {
                        // 当前下载的素材不是列表指定position的item
                        if (dataList != null && dataList.get(position) != null && dataList.get(position).getProgress() == 0) {
                            holder.getLoadingIcon().setVisibility(View.GONE);
                            holder.getProgressText().setVisibility(View.GONE);
                            holder.getDownloadIcon()
                                    .setVisibility(FilePathValidator.isMissingFile(
                                            dataList == null || dataList.get(position) == null
                                                    ? null : dataList.get(position).getXytInfo()) ? View.VISIBLE : View.GONE);
                            return;
                        }
                    }
                    // From here the state's URL equals this item's downUrl, and the state's flags
                    // choose how the cell looks.
                    if (Intrinsics.areEqual(
                            downloadState.getUrl(), dataList == null || dataList.get(position) == null
                                    || dataList.get(position).getTemplateInfo() == null
                                    ? null : dataList.get(position).getTemplateInfo().downUrl)) {
                        final TemplateItem item = dataList == null ? null : dataList.get(position);
                        // A progress of 100 means the download is complete. Every progress view
                        // and the download badge are hidden, and drag is registered again so it
                        // picks up the item's current file path.
                        if (downloadState.getProgress() == 100) {
                            holder.getLoadingIcon().setVisibility(View.GONE);
                            holder.getProgressText().setVisibility(View.GONE);
                            holder.getDownloadIcon().setVisibility(View.GONE);
                            holder.getDownloadingCover().setVisibility(View.GONE);
                            XytInfo xytInfo = item == null ? null : item.getXytInfo();
                            MediaDragHelper.startDrag$default(holder.itemView, context, xytInfo == null ? null : xytInfo.filePath, 3, null, null,
                                    () -> item != null && !FilePathValidator.isMissingFile(item.getXytInfo()), null, 88, null);
                        } else if (downloadState.isDownloading()) {
                            // The loading animation is loaded only when the icon first appears, so
                            // repeated progress ticks do not restart it.
                            if (holder.getLoadingIcon().getVisibility() != View.VISIBLE) {
                                holder.getLoadingIcon().setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(R.drawable.loading_icon, holder.getLoadingIcon());
                            }
                            holder.getProgressText().setVisibility(View.VISIBLE);
                            holder.getDownloadingCover().setVisibility(View.VISIBLE);
                            // Shows the bare number: a progress of 42 displays as "42".
                            holder.getProgressText().setText(String.valueOf(downloadState.getProgress()));
                        } else if (!downloadState.isDownloaded()) {
                            holder.getLoadingIcon().setVisibility(View.GONE);
                            holder.getProgressText().setVisibility(View.GONE);
                            holder.getDownloadingCover().setVisibility(View.GONE);
                            holder.getDownloadIcon().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Replaces the list reference and redraws every cell. Download payloads sent before this are
     * matched against whatever list is present when they are bound.
     */
    public final void setDataList(ArrayList<TemplateItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params but attachToRoot is false, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.editor_sticker_board_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    public final ArrayList<TemplateItem> getDataList() {
        return dataList;
    }

    /**
     * Implemented by the board's host. isLocked is called on every full bind of a cloud item, so
     * it should return quickly.
     */
    public interface StickerItemListener {
        void onItemClick(int position, TemplateItem item);

        boolean isLocked(String templateCode);
    }

    /**
     * Looks up the cell's child views once when the holder is created, so binds reuse them instead
     * of searching the view tree each time.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView stickerImage;
        private ImageView downloadIcon;
        private ImageView proIcon;
        private ImageView loadingIcon;
        private TextView progressText;
        private View background;
        private View downloadingCover;

        public final ImageView getStickerImage() {
            return stickerImage;
        }

        public final ImageView getDownloadIcon() {
            return downloadIcon;
        }

        public final ImageView getProIcon() {
            return proIcon;
        }

        public final ImageView getLoadingIcon() {
            return loadingIcon;
        }

        public final TextView getProgressText() {
            return progressText;
        }

        public final View getBackground() {
            return background;
        }

        public final View getDownloadingCover() {
            return downloadingCover;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.stickerImage = (ImageView) itemView.findViewById(R.id.iv_sticker);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download);
            this.proIcon = (ImageView) itemView.findViewById(R.id.iv_pro);
            this.loadingIcon = (ImageView) itemView.findViewById(R.id.iv_loading);
            this.progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            this.background = itemView.findViewById(R.id.background);
            this.downloadingCover = itemView.findViewById(R.id.downloading_cover);
        }
    }
}
