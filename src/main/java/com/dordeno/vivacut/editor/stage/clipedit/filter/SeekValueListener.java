/*
 * Passes every seekbar value change to FilterPanel.applyLevelPreview, which always records the
 * level but previews only user changes. Tracking start does nothing.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SeekValueListener implements CustomSeekbarPop.ProgressChangedListener {
    private final FilterPanel filterPanel;

    public SeekValueListener(FilterPanel filterPanel) {
        this.filterPanel = filterPanel;
    }

    @Override
    public void onTrackingStarted(float value) {

    }

    @Override
    public void onValueChanged(float value, boolean fromUser) {
        filterPanel.applyLevelPreview(value, fromUser);
    }

}
