/*
 * Contract that SpeedNormalPanel implements: the three getters forward to its host, and setSpeed
 * updates the seekbar and its text.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

public interface SpeedPanelView extends ViewHost {
    EngineService getEngineService();

    ClipEditCallback getClipApi();

    int getClipIndex();

    void setSpeed(float speed);
}
