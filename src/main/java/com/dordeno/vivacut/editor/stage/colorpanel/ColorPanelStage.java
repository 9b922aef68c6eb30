/*
 * Hosts the color manager panel as an editor stage and acts as the view for a ColorPresenter.
 * initView binds the panel, wires the panel callback, creates the presenter and then starts the
 * color load. Panel events become presenter calls, and the presenter answers through the
 * ColorPanelView methods. Deleted colors are forwarded to the stage's key frame when that key
 * frame can emit them.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.base.BaseStage2;
import com.dordeno.vivacut.editor.stage.c.EmitterKeyFrame;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.ui.colorlwheel.ColorManagerListener;
import com.dordeno.vivacut.ui.colorlwheel.ColorManagerPannel;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.List;

public class ColorPanelStage extends BaseStage2<ColorPanelView, ColorPresenter> implements ColorPanelView {

    private ColorManagerPannel colorPanel;

    /**
     * A shown event detaches this stage from its parent stage, a hidden event deletes the selected
     * colors, and a color change toggles the item at pos; edgeType is not used.
     */
    private ColorManagerListener colorCallback = new ColorManagerListener() {
        @Override
        public void onPannelShown(ColorManagerPannel pannel) {
            notifyParentStage();
        }

        @Override
        public void onPannelHidden(ColorManagerPannel pannel) {
            presenter.deleteSelectedColors();
        }

        @Override
        public void onColorChanged(int edgeType, int pos) {
            presenter.toggleColorSelection(pos);
        }
    };

    public ColorPanelStage(FragmentActivity fragmentActivity, EditStage stage) {
        super(fragmentActivity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_effect_color_manager_layout;
    }

    @Override
    public void initView() {
        colorPanel = (ColorManagerPannel) findViewById(R.id.colorManager);
        colorPanel.setColorCallback(colorCallback);
        presenter = new ColorPresenter(this);
        presenter.loadColors();
    }

    private void notifyParentStage() {
        BaseStage parentStageView = getParentStageView();
        if (null != parentStageView) {
            parentStageView.removeChildStage(this);
        }
    }

    @Override
    public void release() {
        // Clears the presenter's view, which also cancels its pending work.
        super.release();
    }

    @Override
    public void showColors(List<ColorWheelItem> colors) {
        colorPanel.setColors(colors);
        if (colors.isEmpty()) {
            colorPanel.setNoData(true);
        }
    }

    @Override
    public void setDeleteEnabled(int selCount) {
        // With 0 selected the delete button is disabled; with 2 selected it is enabled.
        colorPanel.setDeleteBtnEnable(selCount > 0);
    }

    @Override
    public void notifyColorsDeleted(List<ColorWheelItem> colors) {
        // Any other key frame type, or none, ignores the deletion.
        if (keyFrameBase instanceof EmitterKeyFrame) {
            ((EmitterKeyFrame) keyFrameBase).emit(colors);
        }
    }
}
