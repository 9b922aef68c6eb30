/*
 * RxJava success callback that holds a share view and a position, and starts sharing to that
 * platform only when the emitted Boolean is true.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.sns.share.BottomDomeShareView;

import io.reactivex.functions.Consumer;

class DomeShareSuccessConsumer implements Consumer<Boolean> {
    private final BottomDomeShareView shareView;
    private final int position;

    public DomeShareSuccessConsumer(BottomDomeShareView shareView, int position) {
        this.shareView = shareView;
        this.position = position;
    }

    @Override
    public void accept(Boolean aBoolean) {
        if (aBoolean) shareView.shareToPlatform(position);
    }
}
