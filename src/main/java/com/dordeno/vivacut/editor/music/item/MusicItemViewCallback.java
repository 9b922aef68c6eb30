/*
 * Throttled click listener that casts each clicked object to View and hands it to the captured
 * LocalMusicItem's handleClick.
 */
package com.dordeno.vivacut.editor.music.item;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

/**
 * 音乐列表项视图回调
 */
class MusicItemViewCallback implements ClickThrottle.ThrottledClickListener {
    private final LocalMusicItem item;

    public MusicItemViewCallback(LocalMusicItem item) {
        this.item = item;
    }

    @Override
    public void onClick(Object v) {
        item.handleClick((View) v);
    }
}
