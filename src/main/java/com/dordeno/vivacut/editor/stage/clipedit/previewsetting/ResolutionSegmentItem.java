/*
 * Segment row for one resolution choice. Its option carries a code where 0 is the default and 1, 2
 * and 3 are reported as 360, 540 and 720.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.content.Context;

public class ResolutionSegmentItem extends SegmentItem {
    public ResolutionSegmentItem(Context context, ResolutionOption data, SegmentSelectListener listener) {
        super(context, data, listener);
    }

    public static class ResolutionOption extends SegmentOption {
        public int type;

        public ResolutionOption(String text, int type, boolean selected) {
            super(text, selected);
            this.type = type;
        }
    }
}
