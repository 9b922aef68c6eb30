/*
 * RxJava error callback that ignores the throwable and still asks the bottom share view to share
 * to the platform at the stored position.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.sns.share.BottomDomeShareView;

import io.reactivex.functions.Consumer;

class DomeShareErrorConsumer implements Consumer<Throwable> {
    private final BottomDomeShareView shareView;
    private final int position;

    public DomeShareErrorConsumer(BottomDomeShareView shareView, int position) {
        this.shareView = shareView;
        this.position = position;
    }

    @Override
    public void accept(Throwable throwable) {
        shareView.shareToPlatform(position);
    }
}
