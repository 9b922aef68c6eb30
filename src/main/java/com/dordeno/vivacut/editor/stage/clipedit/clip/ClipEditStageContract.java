/*
 * Contract for the clip edit stage, adding nothing to TransformViewCallback.
 */
package com.dordeno.vivacut.editor.stage.clipedit.clip;

import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;

public interface ClipEditStageContract extends TransformViewCallback {
}
