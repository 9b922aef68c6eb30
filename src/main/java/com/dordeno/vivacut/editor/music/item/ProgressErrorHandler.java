/*
 * RxJava error consumer that casts the received value to Throwable and passes it to
 * LocalMusicItem.handleError, with the item, progress wheel and view captured at construction.
 */
package com.dordeno.vivacut.editor.music.item;

import android.view.View;

import com.dordeno.vivacut.editor.music.ui.ProgressWheel;

import io.reactivex.functions.Consumer;

/**
 * 进度条错误处理器
 */
class ProgressErrorHandler implements Consumer {
    private final LocalMusicItem item;
    private final ProgressWheel progressWheel;
    private final View view;

    public ProgressErrorHandler(LocalMusicItem item, ProgressWheel progressWheel, View view) {
        this.item = item;
        this.progressWheel = progressWheel;
        this.view = view;
    }

    @Override
    public void accept(Object throwable) {
        LocalMusicItem.handleError(item, progressWheel, view, (Throwable) throwable);
    }
}
