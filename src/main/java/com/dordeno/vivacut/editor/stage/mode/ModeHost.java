/*
 * Board callback that binds a template replace item to a view at a given position, with selected
 * and scroll flags, and exposes the mode service and the stage controller.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.view.View;

import com.dordeno.vivacut.editor.controller.service.ModeService;
import com.dordeno.vivacut.editor.stage.StageHost;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.stage.mode.template.TemplateReplaceItemModel;

public interface ModeHost extends StageBoardCallback {
    void bindModeItem(View view, TemplateReplaceItemModel item, int position, boolean selected, boolean scroll);

    ModeService getModeService();

    StageHost getStageController();
}
