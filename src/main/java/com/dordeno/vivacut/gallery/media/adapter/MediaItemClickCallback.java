package com.dordeno.vivacut.gallery.media.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;

/**
 * Throttled click handler that forwards a trim click to the adapter, with the item, group index,
 * position and GIF flag captured when it was built.
 */
class MediaItemClickCallback implements ClickThrottle.ThrottledClickListener {
    private final MediaListAdapter adapter;
    private final ExtMediaItem mediaItem;
    private final int groupIndex;
    private final int position;
    private final boolean isGif;
    
    /**
     * 构造函数
     * @param adapter MediaListAdapter实例
     * @param mediaItem 媒体项目
     * @param groupIndex 分组索引
     * @param position 组内位置
     * @param isGif 是否为 GIF
     */
    public MediaItemClickCallback(MediaListAdapter adapter, ExtMediaItem mediaItem, 
                                int groupIndex, int position, boolean isGif) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.groupIndex = groupIndex;
        this.position = position;
        this.isGif = isGif;
    }
    
    /**
     * The argument is cast to View, so the throttle must pass the clicked View.
     */
    @Override
    public void onClick(Object view) {
        adapter.handleItemTrimClick(mediaItem, groupIndex, position, isGif, (View) view);
    }
}
