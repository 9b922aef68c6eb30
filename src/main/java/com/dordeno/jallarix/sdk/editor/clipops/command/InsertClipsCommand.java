package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Inserts clips made from the given models (source file, trim and source ranges, speed) at a
 * position of the storyboard, in their order. Undo and redo swap storyboard snapshots.
 */
public class InsertClipsCommand extends ClipCommand {
    private final int position;
    private final List<ClipModel> clipModels;
    private final InsertType insertType;
    private SparseArray<ClipModel.ClipTiming> clipStates = new SparseArray<>();

    public InsertClipsCommand(EditorContext editor, int position, List<ClipModel> clipModels, InsertType insertType) {
        super(editor);
        this.position = position;
        this.clipModels = clipModels == null ? new ArrayList<>() : new ArrayList<>(clipModels);
        this.insertType = insertType;
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor() == null ? null : getEditor().getStoryboard();
        if (storyboard == null || clipModels.isEmpty()) {
            return false;
        }
        int index = Math.max(0, Math.min(position, storyboard.getClipCount()));
        for (ClipModel model : clipModels) {
            if (model == null || TextUtils.isEmpty(model.getClipFilePath())) {
                return false;
            }
            QClip clip = new QClip();
            // A source the engine can't read (no media info) is not inserted.
            if (clip.init(getEditor().getEngine(), new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, model.getClipFilePath())) != 0
                    || clip.getProperty(QClip.PROP_CLIP_SOURCE_INFO) == null) {
                clip.unInit();
                return false;
            }
            if (model.getSrcLength() > 0) {
                clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, new QRange(model.getSrcStart(), model.getSrcLength()));
            }
            if (model.getClipTrimLength() > 0) {
                clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(model.getClipTrimStart(), model.getClipTrimLength()));
            }
            if (model.getTimeScale() > 0) {
                clip.setProperty(QClip.PROP_CLIP_TIME_SCALE, model.getTimeScale());
            }
            if (model.getClipCurveSpeed() != null) {
                ClipRangeUtils.setCurveSpeed(clip, model.getClipCurveSpeed());
            }
            clip.setProperty(QClip.PROP_CLIP_REVERSED, model.isReversed());
            // Clips of one insert are keyed in the same millisecond: their position keeps the keys apart.
            String key = TextUtils.isEmpty(model.getClipKey()) ? UniqueIdFactory.createClipId() + index : model.getClipKey();
            clip.setProperty(QClip.PROP_CLIP_UNIQUE_KEY, key);
            if (storyboard.insertClip(clip, index) != 0) {
                clip.unInit();
                return false;
            }
            model.markInserted(true);
            index++;
        }
        ClipCacheSync sync = new ClipCacheSync(getEditor());
        sync.executeOperation();
        clipStates = sync.clipStates;
        return true;
    }

    /**
     * Every clip's transition timing after the insert, by clip index.
     */
    public SparseArray<ClipModel.ClipTiming> getClipStates() {
        return clipStates;
    }

    public InsertType getInsertType() {
        return insertType;
    }

    public List<ClipModel> getClipModels() {
        return clipModels;
    }

    @Override
    public int getClipIndex() {
        return position;
    }

    @Override
    public int getCommandType() {
        return 0;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }

    /**
     * The insert that makes a new project (CREATE_INSERT) is no edit that undo takes back: it stays
     * off the undo stack. The worker still hands its storyboard on (it does when needsStoryboard is
     * true or needsPlayerRefresh false).
     */
    @Override
    public boolean needsStoryboard() {
        return insertType != InsertType.CREATE_INSERT;
    }

    @Override
    public boolean needsPlayerRefresh() {
        return needsStoryboard();
    }
}
