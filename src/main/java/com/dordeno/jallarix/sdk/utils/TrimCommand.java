package com.dordeno.jallarix.sdk.utils;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Puts clip models straight onto a storyboard, outside the editor's command queue (the quick cut
 * builds its own storyboard this way). Not in the first commit, written from QuickCutPresenter.
 */
public class TrimCommand {

    /**
     * Opens the model's file as a clip with the model's source and trim ranges, speed, direction
     * and key, and inserts it at index. False, with nothing inserted, when the file can't be read.
     * The last flag is not used here.
     */
    public static boolean insertClip(QStoryboard storyboard, QEngine engine, ClipModel model, int index, boolean flag) {
        if (storyboard == null || model == null || TextUtils.isEmpty(model.getClipFilePath())) {
            return false;
        }
        QClip clip = new QClip();
        if (clip.init(engine, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, model.getClipFilePath())) != 0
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
        clip.setProperty(QClip.PROP_CLIP_REVERSED, model.isReversed());
        if (TextUtils.isEmpty(model.getClipKey())) {
            model.setClipKey(UniqueIdFactory.createClipId());
        }
        clip.setProperty(QClip.PROP_CLIP_UNIQUE_KEY, model.getClipKey());
        if (storyboard.insertClip(clip, index) != 0) {
            clip.unInit();
            return false;
        }
        return true;
    }
}
