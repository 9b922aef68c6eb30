/*
 * Plain data for styled text: a list of segments, each with its text, type, colour and start
 * offset in the full string.
 */
package com.dordeno.vivacut.gallery.widget;

import java.util.List;

public class RichTextModel {
    public List<SpanSegment> spanSegments;

    public RichTextModel() {
    }

    public class SpanSegment {
        public String text;
        public int type;
        public int color;
        public int start;

        public SpanSegment() {
        }
    }
}
