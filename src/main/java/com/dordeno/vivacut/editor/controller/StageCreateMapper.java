/*
 * RxJava mapping step that casts each item to a MediaMissionModel and returns the stage
 * controller's checkProjectReady result for it. Any Throwable from that check is rethrown
 * unwrapped, so checked exceptions reach the stream's error path as they are.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Function;
import com.dordeno.vivacut.router.model.MediaMissionModel;

class StageCreateMapper implements Function {

    private final EditorStageController stageController;

    public StageCreateMapper(EditorStageController stageController) {
        this.stageController = stageController;
    }

    @Override
    public Object apply(Object file) {
        try {
            return stageController.checkProjectReady((MediaMissionModel) file);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
