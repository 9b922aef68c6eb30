package com.dordeno.vivacut.gallery.media.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;

/**
 * Throttled click handler for the preview action. It carries the group, item view and checked
 * state, so the adapter gets them without looking them up again.
 */
class MediaItemPreviewClickCallback implements ClickThrottle.ThrottledClickListener {
    private final MediaListAdapter adapter;
    private final ExplorerItemGroup group;
    private final int position;
    private final int index;
    private final MediaItemView itemView;
    private final ExtMediaItem mediaItem;
    private final boolean checked;
    
    /**
     * 构造函数
     * @param adapter MediaListAdapter实例
     * @param group 项目组
     * @param position 位置
     * @param index 索引
     * @param itemView 媒体项目视图
     * @param mediaItem 媒体项目
     * @param checked 选中状态
     */
    public MediaItemPreviewClickCallback(MediaListAdapter adapter, ExplorerItemGroup group,
                                 int position, int index, MediaItemView itemView, 
                                 ExtMediaItem mediaItem, boolean checked) {
        this.adapter = adapter;
        this.group = group;
        this.position = position;
        this.index = index;
        this.itemView = itemView;
        this.mediaItem = mediaItem;
        this.checked = checked;
    }
    
    /**
     * These values are fixed at construction and do not follow later changes to the bound item.
     * The argument must be a View.
     */
    @Override
    public void onClick(Object view) {
        adapter.handlePreviewClick(group, position, index, itemView, mediaItem, checked, (View) view);
    }
}
