/*
 * A view-host contract that exposes the index of the edited clip, its clip editing API and the
 * engine service. SpeedCurvePanel implements it by forwarding each call to its host.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

public interface SpeedCurveClipCallback extends ViewHost {

    int getClipIndex();

    ClipEditCallback getClipApi();

    EngineService getEngineService();
}
