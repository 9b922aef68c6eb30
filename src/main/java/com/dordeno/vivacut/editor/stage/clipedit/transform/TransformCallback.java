/*
 * Stage view callback that adds a hook for flipping the fit item's selected state.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;

public interface TransformCallback extends TransformViewCallback {

    void toggleFitState();
}
