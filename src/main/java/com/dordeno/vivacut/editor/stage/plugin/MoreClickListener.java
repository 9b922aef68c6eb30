/*
 * Throttled click listener for the stage's "more" button; it casts the click source to View and
 * passes it to AttributeStageView.onMoreClicked, which asks the controller to show the popup menu.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class MoreClickListener implements ClickThrottle.ThrottledClickListener {

    private final AttributeStageView attributeStage;

    public MoreClickListener(AttributeStageView attributeStage) {
        this.attributeStage = attributeStage;
    }

    @Override
    public void onClick(Object source) {
        attributeStage.onMoreClicked((View) source);
    }

}
