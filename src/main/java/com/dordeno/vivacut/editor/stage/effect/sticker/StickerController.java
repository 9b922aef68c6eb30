/*
 * Thin presenter that reads the stage service from its StickerView and binds the multi-add collage
 * stage when the sticker picker is requested.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage2.EditStage;

public final class StickerController extends ViewRef<StickerView> {

    public StickerController(StickerView iSticker) {
        super(iSticker);
    }

    public final void openStickerPicker() {
        // Does nothing when the view has no stage service; the stage is bound with a null task.
        StageService stageService = getView().getStageService();
        if (stageService != null) {
            stageService.bindStageView(
                    EditStage.EFFECT_MULTI_ADD_COLLAGE, null);
        }
    }

    public final void openGiphyPicker() {
    }


}
