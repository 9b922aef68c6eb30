/*
 * Maps between clip indexes and positions on a timeline made of clips laid end to end by their
 * trimmed lengths. trimLengthBefore gives a clip's starting position, and findClipIndex does the
 * reverse lookup for a position.
 */
package com.dordeno.vivacut.editor.quickcut.utils;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class TimelinePositionKt {
    // Sum of the trimmed lengths of all clips before the given index.
    public static final int trimLengthBefore(List<? extends ClipModel> clips, int index) {
        Intrinsics.checkNotNullParameter(clips, "$this$getPlayerLeftPos");
        int total = 0;
        // Index 0 returns 0 at once; a negative index also yields 0 because the loop breaks on its
        // first pass, and an index past the end sums every clip.
        if (index == 0) {
            return 0;
        }
        int clipIndex = 0;
        for (Object item : clips) {
            int nextIndex = clipIndex + 1;
            if (clipIndex < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            ClipModel clip = (ClipModel) item;
            if (clipIndex >= index) {
                break;
            }
            total += clip.getClipTrimLength();
            clipIndex = nextIndex;
        }
        return total;
    }

    // Index of the clip covering the given position; the last index if the position lies beyond all clips.
    public static final int findClipIndex(List<? extends ClipModel> clips, int position) {
        Intrinsics.checkNotNullParameter(clips, "$this$getIndex");
        // Starting at -1 makes positions zero-based: with trimmed lengths 100 and 200, positions 0
        // to 99 map to index 0 and 100 to 299 to index 1.
        int acc = -1;
        int index = 0;
        for (Object item : clips) {
            int nextIndex = index + 1;
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            acc += ((ClipModel) item).getClipTrimLength();
            if (acc >= position) {
                return index;
            }
            index = nextIndex;
        }
        // An empty list yields -1.
        return clips.size() - 1;
    }
}
