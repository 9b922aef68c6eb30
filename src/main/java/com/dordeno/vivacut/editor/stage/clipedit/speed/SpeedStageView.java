/*
 * View contract for the speed stage, which adds the edited clip's index.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;

/**
 * 变速主界面
 */
public interface SpeedStageView extends TransformViewCallback {
    int getClipIndex();
}
