/*
 * Forwards each checked-state change of a compound button, with the button and its new state, to
 * the package-private SwitchPluginView.onSwitchChanged handler.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.widget.CompoundButton;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SwitchPluginView plugin;

    public SwitchCheckListener(SwitchPluginView plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        plugin.onSwitchChanged(buttonView, isChecked);
    }
}
