package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.mobile.component.utils.presenter.ViewRef;

/**
 * @desc stage view controller used to control stage view
 */
public final class ModeStageController extends ViewRef<ModeView> {
    public ModeStageController(ModeView iStage) {
        super(iStage);
    }


    /**
     * Empty body: calling it has no effect and may be repeated.
     */
    public final void release() {
    }
}
