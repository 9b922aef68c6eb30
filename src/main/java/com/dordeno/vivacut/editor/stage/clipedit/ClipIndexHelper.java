/*
 * Computes where a new clip goes in the clip list, based on a chosen index and on which clips are
 * end films.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ClipIndexHelper {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Insert position after the given clip, never behind the end film clip
        public final int findInsertIndex(final int index, final List<ClipModel> modelList) {
            Intrinsics.checkNotNullParameter(modelList, "modelList");
            // A negative index returns index + 1, so -1 gives 0.
            if (index < 0) {
                return index + 1;
            } else if (index >= modelList.size()) {
                int lastIndex = modelList.size() - 1;
                // For [A, B, E] with E the end film and index 5, lastIndex is 2 and 2 is returned,
                // before E. If B were last, 2 would be returned. An empty list gives 0.
                return lastIndex > -1 ? !modelList.get(lastIndex).isEndFilm() ? lastIndex + 1 : lastIndex : 0;
            } else {
                ClipModel leftClip = modelList.get(index);
                // A null entry keeps its own index.
                if (leftClip == null) return index;

                if (!leftClip.isEndFilm()) {
                    return 1 + index;
                } else {
                    int last = modelList.size() - 1;

                    // Scans backwards for the last non-null clip that is not an end film. For [A,
                    // E] with index 1, position 0 holds A, so 1 is returned. With no such clip, 0
                    // is returned.
                    for (int position = last; position >= 0; --position) {
                        ClipModel clip = modelList.get(position);

                        if (clip != null) {
                            if (!clip.isEndFilm()) {
                                return position + 1;
                            }
                        }
                    }
                    return 0;
                }
            }
        }
    }
}
