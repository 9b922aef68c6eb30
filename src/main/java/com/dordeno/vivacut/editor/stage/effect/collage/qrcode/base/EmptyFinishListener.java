/*
 * Supplies one shared animation callback whose onFinish does nothing, for slides needing no
 * follow-up.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import com.dordeno.mobile.component.utils.animation.AnimationCallback;

final class EmptyFinishListener implements AnimationCallback {
    public static final EmptyFinishListener INSTANCE = new EmptyFinishListener();


    @Override
    public final void onFinish() {
    }
}
