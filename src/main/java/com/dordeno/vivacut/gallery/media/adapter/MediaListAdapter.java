/*
 * Lays out grouped media as RecyclerView rows. Each non-empty group gets a header row followed by
 * rows of up to columnCount cells, and every row uses one holder with nine cell slots.
 * recalcItemCount and buildGroupSlices turn the data source into a flat list of MediaGroupSlice
 * rows whose size matches itemCount. bindHolder maps a position to its slice and binds either the
 * header label or the cells. Cell clicks go through per-view ClickThrottle callbacks into
 * handleItemClick, handleItemTrimClick and handlePreviewClick, which share one adapter-wide
 * throttle and report to the MediaSelectionListener.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.GalleryFragment;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.analytics.GalleryAnalytics;
import com.dordeno.vivacut.gallery.media.MediaRefreshListener;
import com.dordeno.vivacut.gallery.media.MediaSelectionListener;
import com.dordeno.vivacut.gallery.selection.PathHolder;
import com.dordeno.vivacut.gallery.util.GalleryUtils;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaListAdapter extends RecyclerView.Adapter {
    /**
     * Row count reported to RecyclerView; recalcItemCount keeps it equal to groupSlices.size().
     */
    private int itemCount = 0;
    private ExplorerItemGroup dataSource;
    /**
     * Static and public, so every adapter instance and MediaItemView.bind read the same value.
     * updateColumnCount rewrites it, and it must stay at or below nine, the number of slots in
     * GroupViewHolder.
     */
    public static int columnCount = 3;
    private MediaSelectionListener selectionListener;
    /**
     * One entry per adapter position, rebuilt by buildGroupSlices whenever the data or the column
     * count changes.
     */
    private ArrayList<MediaGroupSlice> groupSlices = new ArrayList<>();
    private Map<String, MediaGroupSlice> groupMap = new HashMap<>();
    private Context mContext;
    private int screenWidth;
    public MediaRefreshListener refreshListener;
    /**
     * Time of the last click accepted by isClickThrottled. It is shared by the item, trim and
     * preview clicks of every cell.
     */
    private long lastClickTime = 0L;
    private int clickIntervalMs = 150;

    public MediaListAdapter(Context context, int screenWidth) {
        this.mContext = context;
        this.screenWidth = screenWidth;
        updateColumnCount();
    }

    public void setDataSource(int mode, ExplorerItemGroup dataSource) {
        // The previous source is unInit-ed here, so callers should not keep using it after passing
        // a new one.
        if (this.dataSource != null) {
            this.dataSource.unInit();
        }
        
        this.dataSource = dataSource;
        // Mode 1 requires 300 ms between accepted clicks instead of 150.
        this.clickIntervalMs = (mode == 1) ? 300 : 150;
        
        recalcItemCount();
        // Read after recalcItemCount so it reflects the new source. It is false when the source
        // has no non-empty group.
        boolean dataAvailable = hasGroups();
        notifyDataSetChanged();

        // selectionListener is used without a null check, so setSelectionListener must be called
        // before setDataSource.
        selectionListener.onDataUpdated(dataAvailable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type; every row, header or cells, is inflated from the same
        // layout.
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onItemAttached((GroupViewHolder) holder);
    }

    public void setSelectionListener(MediaSelectionListener listener) {
        this.selectionListener = listener;
    }

    private boolean hasGroups() {
        return this.groupSlices != null && this.groupSlices.size() > 0;
    }

    public GroupViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.gallery_media_list_item_layout, parent, false);
        return new GroupViewHolder(itemView);
    }

    public void onItemAttached(GroupViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void bindHolder(GroupViewHolder holder, int position) {
        if (dataSource == null) {
            return;
        }
        
        if (isHeaderPosition(position)) {
            // The item view's tag marks the row kind: 1 for the first header, 2 for later headers,
            // 3 for cell rows.
            if (position == 0) {
                holder.itemView.setTag(1);
            } else {
                holder.itemView.setTag(2);
            }
            // Header rows hide all nine slots, because the recycled holder may have shown a cell
            // row before.
            hideAllItems(holder);
            holder.headerLayout.setVisibility(View.VISIBLE);
            
            if (position < groupSlices.size()) {
                MediaGroupSlice slice = groupSlices.get(position);
                MediaGroupItem groupItem = dataSource.getGroupItem(slice.groupIndex);
                if (groupItem != null) {
                    holder.headerTitle.setText(GalleryUtils.formatDateLabel(mContext, groupItem.strGroupDisplayName));
                }
            }
        } else {
            holder.itemView.setTag(3);
            holder.headerLayout.setVisibility(View.GONE);
            
            if (position < groupSlices.size()) {
                MediaGroupSlice slice = groupSlices.get(position);
                if (slice != null) {
                    bindItems(holder, slice);
                }
            }
        }
        
        // Both row kinds get the group's date label as their content description.
        if (position < groupSlices.size()) {
            MediaGroupSlice slice = groupSlices.get(position);
            MediaGroupItem groupItem = dataSource.getGroupItem(slice.groupIndex);
            if (groupItem != null) {
                holder.itemView.setContentDescription(GalleryUtils.formatDateLabel(mContext, groupItem.strGroupDisplayName));
            }
        }
    }

    /**
     * Applies a mission's selection state to its item and redraws only that row. The path
     * comparison skips the update when the mission's group and sub index now point to a different
     * file.
     */
    public void onMissionChanged(MediaMissionModel mission) {
        if (dataSource != null) {
            ExtMediaItem mediaItem = dataSource.getMediaItem(mission.getGroupIndex(), mission.getSubIndex());
            if (mediaItem != null && 
                    mediaItem.path != null && 
                    mediaItem.path.equals(mission.getFilePath())) {
                mediaItem.choose = mission.isDataSetted();
                
                // Found by scanning the slices; -1 when no cell row covers the item.
                int position = findPositionOf(mission.getGroupIndex(), mission.getSubIndex());
                if (position >= 0 && position < this.getItemCount()) {
                    // The item is passed as a payload, but no payload-aware onBindViewHolder is
                    // overridden, so RecyclerView's default rebinds the whole row.
                    this.notifyItemChanged(position, mediaItem);
                }
            }
        }
    }

    private void bindItems(GroupViewHolder holder, MediaGroupSlice groupSlice) {
        if (dataSource != null && groupSlice != null) {
            MediaGroupItem groupItem = dataSource.getGroupItem(groupSlice.groupIndex);
            hideAllItems(holder);

            // Slots are listed in order so index i is the i-th cell of the row; slice.count never
            // exceeds nine because columnCount tops out at nine.
            List<MediaItemView> itemViews = new ArrayList<>();
            itemViews.add(holder.mediaItemView1);
            itemViews.add(holder.mediaItemView2);
            itemViews.add(holder.mediaItemView3);
            itemViews.add(holder.mediaItemView4);
            itemViews.add(holder.mediaItemView5);
            itemViews.add(holder.mediaItemView6);
            itemViews.add(holder.mediaItemView7);
            itemViews.add(holder.mediaItemView8);
            itemViews.add(holder.mediaItemView9);

            for (int i = 0; i < groupSlice.count; i++) {
                // position is the index within the group; for example, the third cell of a slice
                // at offset 6 is item 8.
                int position = groupSlice.offset + i;
                MediaItemView itemView = itemViews.get(i);
                itemView.setVisibility(View.VISIBLE);
                
                ExtMediaItem mediaItem = getItemAt(groupItem, position);
                itemView.bind(mediaItem, screenWidth);
                // A new callback is assigned on each bind, after bind itself, so the cell's drag
                // refresh reaches this adapter's refreshListener.
                itemView.refreshListener = new MediaListRefreshCallback(this);
                
                bindItemActions(itemView, mediaItem, dataSource, groupSlice.groupIndex, position);
            }
        }
    }

    /**
     * refreshListener is a public field that the owner must set before any cell's drag callback
     * fires.
     */
    final void notifyRefresh() {
        refreshListener.refresh();
    }

    private void hideAllItems(GroupViewHolder holder) {
        holder.mediaItemView1.setVisibility(View.GONE);
        holder.mediaItemView2.setVisibility(View.GONE);
        holder.mediaItemView3.setVisibility(View.GONE);
        holder.mediaItemView4.setVisibility(View.GONE);
        holder.mediaItemView5.setVisibility(View.GONE);
        holder.mediaItemView6.setVisibility(View.GONE);
        holder.mediaItemView7.setVisibility(View.GONE);
        holder.mediaItemView8.setVisibility(View.GONE);
        holder.mediaItemView9.setVisibility(View.GONE);
    }

    private void bindItemActions(MediaItemView itemView, ExtMediaItem mediaItem, ExplorerItemGroup dataSource, int groupIndex, int position) {
        if (itemView != null && dataSource != null) {
            RelativeLayout itemLayout = itemView.getItemLayout();
            // The GIF flag is computed once per bind and captured by all three click callbacks.
            final boolean gifType = MediaFileUtils.isGifType(MediaFileUtils.getMediaType(mediaItem.path));
            // Item and trim clicks use ClickThrottle with a 300 ms delay, and the preview uses its
            // default throttle. Each handler also applies isClickThrottled on top of that.
            ClickThrottle.throttleClicksWithDelay(
                    new MediaListItemClickCallback(this, mediaItem, itemView, groupIndex, position, gifType), 
                    300L, 
                    itemLayout);

            RelativeLayout videoTrimEnterLayout = itemView.getVideoTrimEnterLayout();
            ClickThrottle.throttleClicksWithDelay(
                    new MediaItemClickCallback(this, mediaItem, groupIndex, position, gifType), 
                    300L, 
                    videoTrimEnterLayout);

            View previewBtn = itemView.getPreviewBtn();
            ClickThrottle.throttleClicks(
                    new MediaItemPreviewClickCallback(this, dataSource, groupIndex, position, itemView, mediaItem, gifType), 
                    previewBtn);
        }
    }

    /**
     * Toggles a cell's selection. Deselecting clears choose, posts a PathHolder with the path on
     * the default EventBus and redraws the cell. Selecting sets choose only when the selection is
     * not full, but it still redraws and reports onItemSelectionChanged with isTrimMode false, so
     * the listener sees the attempt even when the selection is full.
     */
    final void handleItemClick(ExtMediaItem mediaItem, MediaItemView itemView, int groupIndex, int position, boolean isGif, View view) {
        if (this.isClickThrottled()) {
            return;
        }
        
        // By this point the throttle has already recorded the click time, so an invalid file still
        // blocks clicks for the interval.
        if (!GalleryFragment.checkFileValid(mediaItem.path)) {
            return;
        }
        
        if (mediaItem.choose) {
            mediaItem.choose = false;
            EventBus.getDefault().post(new PathHolder(mediaItem.path));
            itemView.bind(mediaItem, screenWidth);
        } else {
            if (!this.selectionListener.isSelectionFull()) {
                mediaItem.choose = true;
            }
            itemView.bind(mediaItem, screenWidth);
            
            if (selectionListener != null) {
                selectionListener.onItemSelectionChanged(mediaItem, false, groupIndex, position);
            }
            
            // GIF clicks also send a thumbnail-click event. The clip label is "video" for GIFs and
            // "pic" otherwise.
            if (isGif) {
                GalleryAnalytics.trackThumbnailClick();
            }

            GalleryAnalytics.trackClipClick(isGif ? "video" : "pic");
        }
    }

    /**
     * Reports the item with isTrimMode true; choose is left unchanged here and the cell is not
     * redrawn.
     */
    final void handleItemTrimClick(ExtMediaItem mediaItem, int groupIndex, int position, boolean isGif, View view) {
        if (this.isClickThrottled()) {
            return;
        }
        
        if (this.selectionListener != null) {
            selectionListener.onItemSelectionChanged(mediaItem, true, groupIndex, position);
        }
        
        GalleryAnalytics.trackTrimIconClick();
        GalleryAnalytics.trackClipClick(isGif ? "video" : "pic");
    }

    final void handlePreviewClick(ExplorerItemGroup dataSource, int groupIndex, int position, MediaItemView itemView, ExtMediaItem mediaItem, boolean isGif, View view) {
        if (this.isClickThrottled()) {
            return;
        }
        
        ViewAnimations.playSink(view);
        // Converts the group index and in-group index into the data source's flat index across all
        // groups.
        int absolutePosition = dataSource.getAbsolutePosition(groupIndex, position);
        
        if (selectionListener != null) {
            selectionListener.onMediaItemClick(absolutePosition, itemView, mediaItem);
        }
        
        GalleryAnalytics.trackClipClick(isGif ? "video" : "pic");
    }

    /**
     * A click is rejected while it falls within clickIntervalMs of the last accepted one, and
     * rejected clicks do not move lastClickTime. With a 150 ms interval and a last accepted click
     * at 1000, a click at 1100 is rejected and one at 1200 is accepted. Math.abs also rejects
     * clicks whose time is within the interval before lastClickTime.
     */
    private boolean isClickThrottled() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - this.lastClickTime) < clickIntervalMs) {
            return true;
        } else {
            this.lastClickTime = currentTime;
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    private ExtMediaItem getItemAt(MediaGroupItem groupItem, int position) {
        // A null group, a null list or a position past the end yields null.
        if (groupItem != null && groupItem.mediaItemList != null) {
            if (position >= groupItem.mediaItemList.size()) {
                return null;
            }
            
            ExtMediaItem mediaItem = groupItem.mediaItemList.get(position);
            
            // Marks the item chosen when its path matches any selected mission, but only while the
            // selection is not full. It never clears choose; deselection happens in
            // handleItemClick and onMissionChanged.
            if (selectionListener != null && selectionListener.getSelectedMissions() != null) {
                if (mediaItem != null && !this.selectionListener.isSelectionFull()) {
                    for (MediaMissionModel mission : this.selectionListener.getSelectedMissions()) {
                        if (mission.getFilePath() != null && mission.getFilePath().equals(mediaItem.path)) {
                            mediaItem.choose = true;
                        }
                    }
                }
            }
            
            return mediaItem;
        } else {
            return null;
        }
    }

    private boolean isHeaderPosition(int position) {
        // Header rows are exactly the slices with count 0; positions outside the slice list are
        // never headers.
        return groupSlices != null && groupSlices.size() > position && groupSlices.get(position).count == 0;
    }

    /**
     * Sums ceil(children / columnCount) cell rows per group plus one header per group. With groups
     * of 7, 0 and 3 children and 3 columns that gives 3 + 0 + 1 + 3 = 7, and buildGroupSlices then
     * drops the empty group's header, leaving 6.
     */
    private void recalcItemCount() {
        itemCount = 0;
        if (dataSource != null) {
            int groupCount = dataSource.getGroupCount();
            int i;
            for (i = 0; i < groupCount; ++i) {
                int childCount = getChildrenCount(i);
                if (childCount % columnCount == 0) {
                    itemCount += childCount / columnCount;
                } else {
                    itemCount += childCount / columnCount + 1;
                }
            }
            itemCount += groupCount;
        }
        // Must run after the sum, since it decrements itemCount once for each empty group.
        buildGroupSlices();
    }

    /**
     * Linear scan that returns the first cell row of the group whose range [offset, offset +
     * count) contains subIndex.
     */
    private int findPositionOf(int groupIndex, int subIndex) {
        if (groupSlices != null) {
            for (int i = 0; i < groupSlices.size(); ++i) {
                MediaGroupSlice slice = groupSlices.get(i);
                if (slice.groupIndex == groupIndex && 
                        slice.count > 0 && 
                        slice.offset <= subIndex && 
                        slice.offset + slice.count > subIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Emits a header slice followed by the group's cell slices. For example, 7 children with 3
     * columns become offsets 0, 3 and 6 with counts 3, 3 and 1.
     */
    private void buildGroupSlices() {
        if (groupSlices != null) {
            groupSlices.clear();
        }
        
        if (dataSource == null) {
            return;
        }
        
        int groupCount = dataSource.getGroupCount();
        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            int childCount = getChildrenCount(groupIndex);
            if (childCount > 0) {
                MediaGroupSlice headerSlice = new MediaGroupSlice();
                headerSlice.groupIndex = groupIndex;
                headerSlice.count = 0;
                this.groupSlices.add(headerSlice);
                
                int offset = 0;
                while (childCount >= columnCount) {
                    MediaGroupSlice slice = new MediaGroupSlice();
                    slice.groupIndex = groupIndex;
                    slice.count = columnCount;
                    slice.offset = offset;
                    this.groupSlices.add(slice);
                    childCount -= columnCount;
                    offset += columnCount;
                }
                
                // After the loop fewer than columnCount children remain, so this only adds the
                // partial last row when any are left.
                if (childCount < columnCount && childCount > 0) {
                    MediaGroupSlice slice = new MediaGroupSlice();
                    slice.groupIndex = groupIndex;
                    slice.count = childCount;
                    slice.offset = offset;
                    this.groupSlices.add(slice);
                }
            } else {
                // Empty groups get no slices at all, so the header counted for them in
                // recalcItemCount is removed here.
                itemCount--;
            }
        }
    }

    /**
     * Returns the live list, so a caller's changes alter what the adapter binds.
     */
    public ArrayList<MediaGroupSlice> getGroupSlices() {
        return groupSlices;
    }

    private int getChildrenCount(int groupIndex) {
        return dataSource != null ? dataSource.getChildCount(groupIndex) : 0;
    }

    /**
     * The order matters: the width feeds the column count, which the row slicing depends on, and
     * only then are the rows redrawn.
     */
    public void onConfigChanged() {
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        updateColumnCount();
        recalcItemCount();
        notifyDataSetChanged();
    }

    /**
     * Thresholds apply to the stored pixel screen width converted to dp. The top value of 9
     * matches the nine item slots in a row holder.
     */
    private void updateColumnCount() {
        // For example, 1080 px at density 3 is 360 dp, which gives 3 columns. The comparisons are
        // strict, so exactly 600 dp still gives 3 columns.
        int dpWidth = (int) (screenWidth / mContext.getResources().getDisplayMetrics().density);
        if (dpWidth > 1200) {
            columnCount = 9;
        } else if (dpWidth > 1000) {
            columnCount = 7;
        } else if (dpWidth > 800) {
            columnCount = 5;
        } else if (dpWidth > 600) {
            columnCount = 4;
        } else if (dpWidth > 300) {
            columnCount = 3;
        } else {
            columnCount = 2;
        }
    }

    /**
     * Holds one row: a header area plus nine cell slots, which bindItems fills in order and
     * hideAllItems resets.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headerLayout;
        TextView headerTitle;
        MediaItemView mediaItemView1;
        MediaItemView mediaItemView2;
        MediaItemView mediaItemView3;
        MediaItemView mediaItemView4;
        MediaItemView mediaItemView5;
        MediaItemView mediaItemView6;
        MediaItemView mediaItemView7;
        MediaItemView mediaItemView8;
        MediaItemView mediaItemView9;

        GroupViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.layout_header_title);
            headerTitle = itemView.findViewById(R.id.header_title);
            mediaItemView1 = itemView.findViewById(R.id.media_item_1);
            mediaItemView2 = itemView.findViewById(R.id.media_item_2);
            mediaItemView3 = itemView.findViewById(R.id.media_item_3);
            mediaItemView4 = itemView.findViewById(R.id.media_item_4);
            mediaItemView5 = itemView.findViewById(R.id.media_item_5);
            mediaItemView6 = itemView.findViewById(R.id.media_item_6);
            mediaItemView7 = itemView.findViewById(R.id.media_item_7);
            mediaItemView8 = itemView.findViewById(R.id.media_item_8);
            mediaItemView9 = itemView.findViewById(R.id.media_item_9);
        }
    }
}
