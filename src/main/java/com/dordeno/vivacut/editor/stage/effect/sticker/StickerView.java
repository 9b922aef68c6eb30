/*
 * Lets StickerController reach the stage service through its view.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.controller.service.StageService;

public interface StickerView extends ViewHost {

    StageService getStageService();

}
