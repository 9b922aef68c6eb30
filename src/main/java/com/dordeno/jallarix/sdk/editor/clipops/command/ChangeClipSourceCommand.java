/*
 * Switches a clip between reversed and forward play. A non-empty reversed path saves the clip's
 * current string source under the reverse-source property and makes the reversed file the source;
 * going forward restores the saved source and clears it. Whichever way the clip is switched, the
 * trim range is mirrored inside the source range and the key frames are mirrored within the trim
 * length. The reversed flag is set last, and its engine result is the command's result.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;

/**
 * Plays a clip backwards or forwards again. Reversing plays the reversed file when one is given
 * (the original is kept on the clip to come back to); the trim range is mirrored in the source,
 * and so are the key frame times in the clip. Undo and redo swap storyboard snapshots.
 */
public class ChangeClipSourceCommand extends ClipCommand {
    private final int clipIndex;
    private final ClipModel clipModel;
    /**
     * Not final: each executeOperation replaces it with the direction chosen from the clip's state
     * and reversedPath.
     */
    private boolean reversed;
    private final String reversedPath;
    private boolean keyFrameUpdated;

    public ChangeClipSourceCommand(EditorContext editor, int clipIndex, ClipModel clipModel, boolean reversed,
                                   String reversedPath) {
        super(editor);
        this.clipIndex = clipIndex;
        this.clipModel = clipModel == null ? null : new ClipModel(clipModel);
        this.reversed = reversed;
        this.reversedPath = reversedPath;
    }

    @Override
    public boolean executeOperation() {
        QClip clip = EffectUtils.getClip(getEditor() == null ? null : getEditor().getStoryboard(), clipIndex);
        if (clip == null) {
            return false;
        }
        // A missing or non-Boolean property counts as forward.
        boolean wasReversed = Boolean.TRUE.equals(clip.getProperty(QClip.PROP_CLIP_REVERSED));
        // A new reversed file (the reverse task's) reverses the clip; without one the clip turns
        // over to its other source, as the clip toolbar's reverse asks both ways.
        reversed = !TextUtils.isEmpty(reversedPath) || !wasReversed;
        // This happens only when the clip is already reversed and a path is given; the run then
        // succeeds without touching the clip.
        if (wasReversed == reversed) {
            return true;
        }
        // Reversing with an empty path skips both branches, so the sources stay as they are and
        // only the ranges, key frames and flag change.
        if (reversed && !TextUtils.isEmpty(reversedPath)) {
            Object source = clip.getProperty(QClip.PROP_CLIP_SOURCE);
            if (source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String) {
                // The original is saved only when it is a String inside a QMediaSource; otherwise
                // nothing is saved, and a later forward run finds no source to restore.
                clip.setProperty(QClip.PROP_CLIP_REVERSE_SOURCE, ((QMediaSource) source).getSource());
            }
            clip.setProperty(QClip.PROP_CLIP_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, reversedPath));
        } else if (!reversed) {
            Object original = clip.getProperty(QClip.PROP_CLIP_REVERSE_SOURCE);
            // Without a saved string the source is left as it is, while the ranges and key frames
            // below are still mirrored.
            if (original instanceof String) {
                clip.setProperty(QClip.PROP_CLIP_SOURCE, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, original));
                clip.setProperty(QClip.PROP_CLIP_REVERSE_SOURCE, null);
            }
        }
        QRange src = (QRange) clip.getProperty(QClip.PROP_CLIP_SRC_RANGE);
        QRange trim = (QRange) clip.getProperty(QClip.PROP_CLIP_RANGE);
        if (src != null && trim != null) {
            int srcEnd = src.get(0) + src.get(1);
            // Uses get(0) as the start and get(1) as the length. With a source of (0, 10000) and a
            // trim of (2000, 3000), the trim ends at 5000, so the new start is 10000 - 5000 =
            // 5000, and the kept part lies as far from the start as it lay from the end.
            int mirroredStart = src.get(0) + srcEnd - (trim.get(0) + trim.get(1));
            clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(mirroredStart, trim.get(1)));
        }
        ArrayList<ClipKeyFrame> frames = ClipRangeUtils.getKeyFrames(clip);
        // Uses the trim range read before mirroring; its length is unchanged, so the times stay
        // within the same span.
        if (!frames.isEmpty() && trim != null) {
            ArrayList<ClipKeyFrame> mirrored = new ArrayList<>();
            // Walking backwards keeps ascending input in ascending order: with a trim length of
            // 3000, frames at 0 and 1000 become 2000 and then 3000.
            for (int i = frames.size() - 1; i >= 0; i--) {
                ClipKeyFrame frame = new ClipKeyFrame(frames.get(i));
                frame.relativeTime = trim.get(1) - frame.relativeTime;
                mirrored.add(frame);
            }
            clip.setProperty(ClipRangeUtils.PROP_CLIP_KEYFRAMES, mirrored);
            keyFrameUpdated = true;
        }
        // The ranges and key frames are already written, so a failure here leaves them mirrored
        // while the flag keeps its old value.
        return clip.setProperty(QClip.PROP_CLIP_REVERSED, reversed) == 0;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isKeyFrameUpdated() {
        return keyFrameUpdated;
    }

    public ClipModel getClipModel() {
        return clipModel;
    }

    public String getReversedPath() {
        return reversedPath;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public int getCommandType() {
        return 13;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
