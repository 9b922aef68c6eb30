package com.dordeno.vivacut.editor.promotion.editor;

import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.router.model.MediaMissionModel;

public interface PromotionEditorCallback {
    void handleTodoCode(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel);

    void handleMediaMission(MediaMissionModel mediaMissionModel);

    BoardService getBoardService();

    EngineService getEngineService();

    PlayerService getPlayerService();

    StageService getStageService();

    void onPromotionStart();

    void onPromotionEnd();
}
