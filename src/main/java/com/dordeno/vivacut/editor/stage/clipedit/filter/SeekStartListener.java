/*
 * Passes the seekbar's seek-over start, end and user flag to FilterPanel.applyStrengthPreview,
 * which previews only user changes.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SeekStartListener implements CustomSeekbarPop.SeekOverListener {

    private final FilterPanel filterPanel;

    public SeekStartListener(FilterPanel panel) {
        filterPanel = panel;
    }

    @Override
    public void onSeekOver(float startPos, float endPos, boolean fromUser) {
        filterPanel.applyStrengthPreview(startPos, endPos, fromUser);
    }
}
