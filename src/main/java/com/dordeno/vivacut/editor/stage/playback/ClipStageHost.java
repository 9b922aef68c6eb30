package com.dordeno.vivacut.editor.stage.playback;

import com.dordeno.vivacut.editor.controller.service.RightOperateService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.base.StageServices;

/**
 * Host view for the clip stage.
 * Extends the base stage service view so stages can use common editor operations.
 */
interface ClipStageHost extends StageServices {
    RightOperateService getRightOperateService();

    void setClipRatioEnable(boolean enable);

    void setEditStateEnable(boolean enable);

    BaseStage getLastStageView();

    void setPlayerControlsState(boolean hover, boolean seekbar);
}
