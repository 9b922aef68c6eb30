/*
 * Builds a ThumbnailManager whose bitmap loader takes frames from a ClipThumbnailCache that runs
 * on the editor's engine, and keeps the player callback that the timeline views seek through. The
 * constructor preloads the editor's current clips, setSourcePath opens clips added later, and
 * release frees both the manager and the cache.
 */
package com.dordeno.vivacut.editor.quickcut.preview;

import android.graphics.Bitmap;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.vivacut.editor.timeline.ClipThumbnailCache;
import com.dordeno.vivacut.editor.widget.timeline.ThumbnailManagerProvider;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.Collections;

/**
 * Gives the quick-cut timelines their thumbnails (frames of each clip's source file, through the
 * editor's engine) and the player they seek. Not in the first commit, written from
 * QuickCutActivity, QCClipItemAdapter and FoldTimeLine.
 */
public class QuickCutThumbnailProvider implements ThumbnailManagerProvider {
    private final QuickCutPlayerCallback callback;
    private final ThumbnailManager thumbnailManager;
    private final ClipThumbnailCache frameLoader;

    public QuickCutThumbnailProvider(QuickCutEditorCallback editor, QuickCutPlayerCallback callback) {
        this.callback = callback;
        // The loader reads frameLoader, which is assigned only after this manager is built, so
        // thumbnails can be asked for only once the constructor has finished.
        thumbnailManager = new ThumbnailManager(new ThumbnailManager.BitmapLoader() {
            @Override
            public Bitmap getDrawableBitmap(int resId) {
                return null;
            }

            @Override
            public Bitmap loadBitmap(TimeLineBeanData data, long time) {
                // An entry without a file path gives no bitmap. The long time is cast to int for
                // the cache.
                return data == null || data.filePath == null ? null : frameLoader.getThumbnail(data.filePath, (int) time);
            }

            @Override
            public Bitmap getEndFilmBitmap() {
                return null;
            }

            @Override
            public long getFrameTime(TimeLineBeanData data, long frameTime) {
                // Frame times pass through unchanged, so the time asked for is the time decoded.
                return frameTime;
            }
        });
        // Thumbnails are 52dp. With no editor the cache gets a null engine.
        frameLoader = new ClipThumbnailCache(editor != null ? editor.getEngine() : null, thumbnailManager,
                DimenUtils.dpToPixel(52f));
        if (editor != null && editor.getClipList() != null) {
            // Only the clips are preloaded; an empty list is passed for effects.
            frameLoader.preloadThumbnails(editor.getClipList(), Collections.<EffectDataModel>emptyList());
        }
    }

    public QuickCutPlayerCallback getCallback() {
        return callback;
    }

    @Override
    public ThumbnailManager getThumbnailManager() {
        return thumbnailManager;
    }

    /** Opens the source of a clip just added, so its thumbnails can be decoded. */
    public void setSourcePath(String path) {
        frameLoader.loadClip(path);
    }

    public void release() {
        thumbnailManager.release();
        frameLoader.release();
    }
}
