/*
 * Bridges a segment item's selection callback to PresettingController.onQualitySelected. It adds
 * the resolution item list it was built with, so the controller can reset every item's selected
 * flag.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import java.util.List;

class QualityItemListener implements SegmentItem.SegmentSelectListener {
    private final PresettingController controller;
    private final List items;

    public QualityItemListener(PresettingController controller, List items) {
        this.controller = controller;
        this.items = items;
    }

    @Override
    public void onItemSelected(int position, SegmentItem.SegmentOption data) {
        this.controller.onQualitySelected(items, position, data);
    }
}
