/*
 * Declares the clip editing a quick-cut preview relies on: moving, splitting, trimming, copying
 * and deleting clips by index, replacing or reading the clip list, and exposing the engine, the
 * storyboard, the clip API and two stream sizes. init takes the hosting Activity and release ends
 * use of the editor.
 */
package com.dordeno.vivacut.editor.quickcut.preview;

import android.app.Activity;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

public interface QuickCutEditorCallback {
    void moveClip(int from, int to);

    void splitClip(int index, int position);

    void updateClipList(List<? extends ClipModel> list);

    List<ClipModel> getClipList();

    ClipEditCallback getClipApi();

    QEngine getEngine();

    QStoryboard getStoryboard();

    VeMSize getStreamSize();

    VeMSize getStreamSizeVe();

    void deleteClip(int index);

    void copyClip(int index);

    void release();

    void trimClip(int index, int start, int end);

    void init(Activity activity);
}
