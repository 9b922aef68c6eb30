/*
 * RecyclerView that lays its items out in a single horizontal row. Inflation from XML uses the
 * two-argument constructor, which chains to the three-argument one with default style 0, so both
 * paths end in init.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SegmentList extends RecyclerView {
    public SegmentList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
    }
}
