package com.dordeno.vivacut.gallery.media.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;

/**
 * Throttled click handler for the preview action. It carries the group, item view and GIF
 * state, so the adapter gets them without looking them up again.
 */
class MediaItemPreviewClickCallback implements ClickThrottle.ThrottledClickListener {
    private final MediaListAdapter adapter;
    private final ExplorerItemGroup group;
    private final int groupIndex;
    private final int position;
    private final MediaItemView itemView;
    private final ExtMediaItem mediaItem;
    private final boolean isGif;
    
    /**
     * 构造函数
     * @param adapter MediaListAdapter实例
     * @param group 项目组
     * @param groupIndex 分组索引
     * @param position 组内位置
     * @param itemView 媒体项目视图
     * @param mediaItem 媒体项目
     * @param isGif 是否为 GIF
     */
    public MediaItemPreviewClickCallback(MediaListAdapter adapter, ExplorerItemGroup group,
                                 int groupIndex, int position, MediaItemView itemView, 
                                 ExtMediaItem mediaItem, boolean isGif) {
        this.adapter = adapter;
        this.group = group;
        this.groupIndex = groupIndex;
        this.position = position;
        this.itemView = itemView;
        this.mediaItem = mediaItem;
        this.isGif = isGif;
    }
    
    /**
     * These values are fixed at construction and do not follow later changes to the bound item.
     * The argument must be a View.
     */
    @Override
    public void onClick(Object view) {
        adapter.handlePreviewClick(group, groupIndex, position, itemView, mediaItem, isGif, (View) view);
    }
}
