package com.dordeno.vivacut.gallery.media.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;

/**
 * Throttled click handler that forwards a trim click to the adapter, with the item, position,
 * index and checked state captured when it was built.
 */
class MediaItemTrimClickCallback implements ClickThrottle.ThrottledClickListener {
    private final MediaListAdapter adapter;
    private final ExtMediaItem mediaItem;
    private final int position;
    private final int index;
    private final boolean checked;
    
    /**
     * 构造函数
     * @param adapter MediaListAdapter实例
     * @param mediaItem 媒体项目
     * @param position 位置
     * @param index 索引
     * @param checked 选中状态
     */
    public MediaItemTrimClickCallback(MediaListAdapter adapter, ExtMediaItem mediaItem, 
                                int position, int index, boolean checked) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.position = position;
        this.index = index;
        this.checked = checked;
    }
    
    /**
     * The argument is cast to View, so the throttle must pass the clicked View.
     */
    @Override
    public void onClick(Object view) {
        adapter.handleItemTrimClick(mediaItem, position, index, checked, (View) view);
    }
}
