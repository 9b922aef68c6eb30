/*
 * Segment row for one frame-rate choice. Its option carries the numeric fps, where 0 stands for
 * the project default and is tracked as "default".
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.content.Context;

public class FpsSegmentItem extends SegmentItem{
    public FpsSegmentItem(Context context, FpsOption data, SegmentSelectListener listener) {
        super(context, data, listener);
    }

    public static class FpsOption extends SegmentOption {
        public int fps;

        public FpsOption(String text, int fps, boolean selected) {
            super(text, selected);
            this.fps = fps;
        }
    }
}
