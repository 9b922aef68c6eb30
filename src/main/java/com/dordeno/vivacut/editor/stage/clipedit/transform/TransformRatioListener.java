/*
 * Passes adapter item selections straight to TransformStageView.onItemSelected.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import com.dordeno.vivacut.editor.stage.clipedit.ratio.RatioSelectListener;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

class TransformRatioListener implements RatioSelectListener {
    private final TransformStageView stageView;

    public TransformRatioListener(TransformStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onItemSelected(StageItemConfig item, int position) {
        stageView.onItemSelected(item, position);
    }

    @Override
    public boolean isItemSelected(int position) {
        // Always returns false, so no position is ever reported as selected.
        return false;
    }
}
