/*
 * Contract the preset panel and its controller use toward their host stage: engine access for
 * reading the project, per-tap option changes, and confirm.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;

public interface PresettingCallback extends StageBoardCallback {
    EngineService getIEngineService();

    void onOptionSelected(SegmentItem.SegmentOption option);

    void onConfirm();
}
