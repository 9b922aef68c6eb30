package com.dordeno.vivacut.editor.stage.effect.record;

import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

/**
 * The host for RecordPresenter; it receives the add result and the board service.
 */
public interface RecordView extends EffectStageHost {
    void onRecordResult(boolean isSuccess);

    BoardService getEditorServices();
}
