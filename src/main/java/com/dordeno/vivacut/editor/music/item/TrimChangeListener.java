/*
 * Kotlin Function1 installed as the wave item's trim listener by MusicItemBinder; it casts the new
 * start to Integer and forwards it to onTrimChanged.
 */
package com.dordeno.vivacut.editor.music.item;

import kotlin.jvm.functions.Function1;

/**
 * 裁剪变化监听器
 */
class TrimChangeListener implements Function1 {
    private final MusicItemBinder binder;

    public TrimChangeListener(MusicItemBinder binder) {
        this.binder = binder;
    }

    @Override
    public Object invoke(Object startMs) {
        return binder.onTrimChanged((Integer) startMs);
    }
}
