/*
 * Captures a segment, its option and its adapter position at bind time. It hands all three to
 * SegmentItem.onItemClick when the row is tapped.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.view.View;

class SegmentClickListener implements View.OnClickListener {

    private final SegmentItem segment;
    private final SegmentItem.SegmentOption option;
    private final int position;

    public SegmentClickListener(SegmentItem holder, SegmentItem.SegmentOption data, int position) {
        this.segment = holder;
        this.option = data;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        segment.onItemClick(option, position, v);
    }
}
