/*
 * RxJava mapping step that passes each emitted List to the stage controller's
 * checkProjectReadyList and emits its result. Failures, checked ones included, are rethrown
 * unwrapped, so they surface through the stream's error channel.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.functions.Function;
import java.util.List;

class StageListMapper implements Function {

    private final EditorStageController stageController;

    public StageListMapper(EditorStageController stageController) {
        this.stageController = stageController;
    }

    @Override
    public Object apply(Object fileList) {
        try {
            return stageController.checkProjectReadyList((List) fileList);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
