/*
 * Builds a new map from clip index to transition template and duration, replacing clipStates on
 * each run. RemoveClipCommand runs it after a successful removal and keeps the resulting map.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.util.SparseArray;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QTransition;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Reads every clip's transition timing from the storyboard, by clip index, so the clip cache can
 * be brought in line after an edit.
 */
public class ClipCacheSync {
    /**
     * The map is public and is replaced rather than cleared, so a caller holding the previous map
     * keeps the previous values.
     */
    public SparseArray<ClipModel.ClipTiming> clipStates = new SparseArray<>();

    private final EditorContext editor;

    public ClipCacheSync(EditorContext editor) {
        this.editor = editor;
    }

    public boolean executeOperation() {
        clipStates = new SparseArray<>();
        QStoryboard storyboard = editor == null ? null : editor.getStoryboard();
        if (storyboard == null) {
            // With no storyboard the method returns false and leaves clipStates as a new, empty
            // map.
            return false;
        }
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            QClip clip = storyboard.getClip(i);
            // A null clip, or a transition property of another type, is stored as a null template
            // with duration 0, so every index from 0 to count minus 1 gets an entry.
            Object transition = clip == null ? null : clip.getProperty(QClip.PROP_CLIP_TRANSITION);
            if (transition instanceof QTransition) {
                QTransition t = (QTransition) transition;
                clipStates.put(i, new ClipModel.ClipTiming(t.getTemplate(), t.getDuration()));
            } else {
                clipStates.put(i, new ClipModel.ClipTiming(null, 0));
            }
        }
        return true;
    }
}
