/*
 * Marker interface that lets the motion tile stage act as a transform view callback.
 */
package com.dordeno.vivacut.editor.stage.clipedit.motiontile;

import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;

public interface MotionTileHost extends TransformViewCallback {

}
