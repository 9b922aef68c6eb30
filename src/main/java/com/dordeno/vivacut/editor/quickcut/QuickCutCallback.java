/*
 * Declares what a quick-cut screen is told as clips change: single or paired clip updates by
 * index, moves from one index to another, selection and removal, plus the start and end of an
 * edit.
 */
package com.dordeno.vivacut.editor.quickcut;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

public interface QuickCutCallback {
    void onClipUpdated(int index, ClipModel clipModel);

    void onClipPairUpdated(int index, ClipModel clipModel, ClipModel otherClipModel);

    void onClipMoved(int from, int to);

    void onEditStart();

    void onEditEnd();

    void onClipSelected(int index);

    void onClipRemoved(int index);
}
