/*
 * Consumer that runs when a timer fires. It reads the model's edit mode string and, when that
 * string is "60" or "61", binds the matching edit-mode stage with a MediaKeyFrameTask built from
 * the same number; any other mode binds nothing.
 */
package com.dordeno.vivacut.editor.promotion.editor;

import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;

import io.reactivex.functions.Consumer;

final class EditModeAnimTask<T> implements Consumer<Long> {
    final EditorPromotionTodoCodeModel model;
    final StageService stageService;

    EditModeAnimTask(EditorPromotionTodoCodeModel model, StageService stageService) {
        this.model = model;
        this.stageService = stageService;
    }

    @Override
    public final void accept(Long l) {
        // Comparing from String.valueOf keeps a null edit mode from throwing.
        if (String.valueOf(60).equals(this.model.getEditMode())) {
            this.stageService.bindStageView(EditStage.EDIT_MODE_SELECTED, new MediaKeyFrameTask.Builder(60, 0).build());
        } else if (String.valueOf(61).equals(this.model.getEditMode())) {
            this.stageService.bindStageView(EditStage.EDIT_MODE_TEMPLATE, new MediaKeyFrameTask.Builder(61, 0).build());
        }
    }
}
