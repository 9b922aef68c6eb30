/*
 * Holds one shared slot of color curve data so that a curve copied on the select board can be
 * pasted later, including into another board instance. The board writes the slot on copy and reads
 * it on paste and in initView. The static getter and the companion both return the one instance
 * held by InstanceHolder. The setter keeps the reference as given, so any later change to that
 * object shows through.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.curve;

import jallarix.engine.clip.QKeyFrameColorCurveData;

public final class ColorCurveClipboard {
    public static final Companion companion = new Companion();
    private static final ColorCurveClipboard instance = InstanceHolder.INSTANCE.getInstance();
    /**
     * Null until the first copy; the board treats null as nothing to paste.
     */
    private QKeyFrameColorCurveData curveData;

    public static final class Companion {
        private Companion() {
        }

        public final ColorCurveClipboard getInstance() {
            return ColorCurveClipboard.getInstance();
        }
    }

    private static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();
        private static final ColorCurveClipboard instance = new ColorCurveClipboard();

        private InstanceHolder() {
        }

        public final ColorCurveClipboard getInstance() {
            return instance;
        }
    }

    private ColorCurveClipboard() {
    }

    public static final ColorCurveClipboard getInstance() {
        return instance;
    }

    public final QKeyFrameColorCurveData getCurveData() {
        return this.curveData;
    }

    public final void setCurveData(QKeyFrameColorCurveData qKeyFrameColorCurveData) {
        this.curveData = qKeyFrameColorCurveData;
    }
}
