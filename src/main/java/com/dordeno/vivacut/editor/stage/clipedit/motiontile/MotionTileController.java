/*
 * Adds nothing to the clip transform presenter: it forwards the clip index and host to the base
 * constructor, index first.
 */
package com.dordeno.vivacut.editor.stage.clipedit.motiontile;

import com.dordeno.vivacut.editor.stage.clipedit.base.ClipTransformPresenter;

public final class MotionTileController extends ClipTransformPresenter<MotionTileHost> {

    public MotionTileController(final MotionTileHost motionTileHost, final int clipIndex) {
        super(clipIndex, motionTileHost);
    }

}
