/*
 * Throttled click listener that casts the clicked object to a View and passes it to the stage
 * controller's onBackClick; how often it fires is governed by ClickThrottle.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class StageViewRelay implements ClickThrottle.ThrottledClickListener {

    private final EditorStageController stageController;

    public StageViewRelay(EditorStageController stageController) {
        this.stageController = stageController;
    }

    @Override
    public void onClick(Object o) {
        stageController.onBackClick((View) o);
    }
}
