/*
 * Orders clip keyframes by ascending relativeTime with Integer.compare, which cannot overflow the
 * way subtraction can; insertOrReplaceKeyFrame sorts with it.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframe;

import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;

import java.util.Comparator;

public final class KeyFrameTimeComparator implements Comparator<ClipKeyFrame> {
    @Override
    public int compare(ClipKeyFrame o1, ClipKeyFrame o2) {
        return compareRelativeTime(o1, o2);
    }

    public int compareRelativeTime(ClipKeyFrame o1, ClipKeyFrame o2) {
        return Integer.compare(o1.relativeTime, o2.relativeTime);

    }
}
