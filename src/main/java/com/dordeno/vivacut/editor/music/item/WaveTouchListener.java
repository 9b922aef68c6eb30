/*
 * Touch listener that MusicItemBinder installs on the wave view; it returns onWaveTouch's result,
 * which forwards the event to the wave item and consumes it.
 */
package com.dordeno.vivacut.editor.music.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * 波形触摸监听器
 */
class WaveTouchListener implements View.OnTouchListener {
    private final MusicItemBinder binder;

    public WaveTouchListener(MusicItemBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return binder.onWaveTouch(view, event);
    }
}
