/*
 * Shows an attribute as a named on/off switch whose checked state is
 * BoardPluginFactory.isFirstMode of the attribute's current value, and turns each toggle into
 * host.setEditEnabled. The switch is looked up and its listener attached in updateSupportKey, so
 * that call must come before onAttributeApplied.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.BoardPluginFactory;

public class SwitchPluginView extends BoardPluginView<BoardPluginHost> {

    private TextView nameView;
    private Switch switchView;

    public SwitchPluginView(Context context, BoardPluginHost parent, StageServices stage) {
        super(context, parent, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_plugin_board_switch;
    }

    @Override
    public void initView() {
        super.initView();
        nameView = findViewById(R.id.attrName);
    }

    @Override
    public void onAttributeApplied(XPAttribute current) {
        super.onAttributeApplied(current);
        // With the listener already attached, a state change here also fires onSwitchChanged and
        // so host.setEditEnabled; setting the same state fires nothing.
        switchView.setChecked(BoardPluginFactory.isFirstMode(current.curValue));
    }

    @Override
    public void updateSupportKey(XPAttribute attribute) {
        super.updateSupportKey(attribute);
        nameView.setText(attribute.getName());
        switchView = findViewById(R.id.switches);
        // On the first call no listener is attached yet, so this initial state does not reach the
        // host.
        switchView.setChecked(BoardPluginFactory.isFirstMode(attribute.curValue));
        switchView.setOnCheckedChangeListener(new SwitchCheckListener(this));
    }

    final void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        host.setEditEnabled(isChecked);
    }

    @Override
    public void release() {
        super.release();
    }
}
