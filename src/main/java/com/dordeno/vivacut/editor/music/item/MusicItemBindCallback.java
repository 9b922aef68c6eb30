/*
 * Throttled click listener that passes each click to LocalMusicItem.handleItemClick, together with
 * the item and the audio record captured at construction.
 */
package com.dordeno.vivacut.editor.music.item;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

/**
 * 音乐列表项绑定回调
 */
class MusicItemBindCallback implements ClickThrottle.ThrottledClickListener {
    private final LocalMusicItem item;
    private final DBTemplateAudioInfo audioInfo;

    public MusicItemBindCallback(LocalMusicItem item, DBTemplateAudioInfo audioInfo) {
        this.item = item;
        this.audioInfo = audioInfo;
    }

    @Override
    public void onClick(Object v) {
        // The throttle hands over a plain Object, which is cast to View here, so any other
        // argument type throws ClassCastException.
        LocalMusicItem.handleItemClick(item, audioInfo, (View) v);
    }
}
