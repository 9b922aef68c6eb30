/*
 * Receives throttled clicks on the "more" view and forwards them, cast to View, to the stage's
 * onMoreClicked handler.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PluginMoreClickListener implements ClickThrottle.ThrottledClickListener {
    private final PluginStage stage;

    public PluginMoreClickListener(PluginStage stage) {
        this.stage = stage;
    }

    @Override
    public void onClick(Object obj) {
        stage.onMoreClicked((View) obj);
    }
}
