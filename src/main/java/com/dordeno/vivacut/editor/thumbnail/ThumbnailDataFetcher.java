/*
 * Glide data fetcher that turns a ThumbParams into a thumbnail bitmap using the engine the params
 * reference. loadData validates the params, then decodeBitmap loads the file into a storyboard
 * through loadClip, fits it to a square canvas sized by calcStoryboardSize, and asks
 * MediaDurationUtils for a thumbnail of the resulting clip at the requested width and height. The
 * bitmap or the failure reaches Glide's callback before loadData returns.
 */
package com.dordeno.vivacut.editor.thumbnail;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

/**
 * 指定缩略大小的视频帧图片抓取器
 *
 */
public class ThumbnailDataFetcher implements DataFetcher<Bitmap> {

    private final ThumbParams params;

    public ThumbnailDataFetcher(ThumbParams params) {
        this.params = params;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
        // With no params, no path or a collected engine, this reports a load failure to the
        // callback.
        if (params == null || TextUtils.isEmpty(params.path)) {
            callback.onLoadFailed(new IllegalArgumentException("Thumbnail path is empty"));
            return;
        }
        // The engine is read once into a local so it cannot be cleared between the null check and
        // its use.
        QEngine engine = params.engineRef.get();
        if (engine == null) {
            callback.onLoadFailed(new IllegalStateException("Engine is no longer available"));
            return;
        }
        final Bitmap bitmap = decodeBitmap(engine);
        // A null or recycled frame is reported to the callback as a load failure.
        if (bitmap != null && !bitmap.isRecycled()) {
            callback.onDataReady(bitmap);
        } else {
            callback.onLoadFailed(new IllegalStateException("Thumbnail frame could not be decoded"));
        }
    }

    /**
     * All work happens synchronously inside loadData, so there is nothing to release or interrupt
     * here.
     */
    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    private Bitmap decodeBitmap(QEngine engine) {
        Bitmap bitmap = (Bitmap) MediaDurationUtils.getClipThumbnail(loadClip(engine, params.path),
                0, params.width, params.height, false, false, 65538, true, false);
        return bitmap;
    }

    /**
     * Returns null when the storyboard cannot be created, or when it has no data clip after the
     * canvas is applied; both cases are logged.
     */
    private QClip loadClip(QEngine engine, String path) {
        QStoryboard qStoryboard = MediaDurationUtils.createStoryboard(engine, path);
        if (qStoryboard == null) {
            LogUtilsV2.d("QStoryboard is null");
            return null;
        }
        // The first clip's source size decides the edge of the square canvas.
        QClip clipTmp = qStoryboard.getClip(0);
        VeMSize srcMSize = ClipRangeUtils.getClipSourceSize(clipTmp);
        int targetSize = calcStoryboardSize(srcMSize);
        // Canvases of 2000 or more are halved, so an aligned size of 2168 becomes 1084.
        if (targetSize >= 2000) {
            targetSize /= 2;
        }
        VeMSize storyboardSize = new VeMSize(targetSize, targetSize);
        EffectUtils.applyCanvasSize(qStoryboard, storyboardSize);
        QClip qClip = qStoryboard.getDataClip();
        if (qClip == null) {
            LogUtilsV2.d("QClip is null");
        }
        return qClip;
    }

    /**
     * Uses the shorter side plus 8 pixels of padding, then aligns to 4 through MediaDurationUtils;
     * a null size starts from 0, giving 8 before alignment. For 1920x1080 the shorter side 1080
     * becomes 1088 before alignment.
     */
    private int calcStoryboardSize(VeMSize srcMSize) {
        int targetSize = 0;
        int padding = 8;
        if (srcMSize != null) {
            targetSize = srcMSize.height > srcMSize.width ? srcMSize.width : srcMSize.height;
        }
        targetSize = targetSize + padding;
        targetSize = MediaDurationUtils.alignSize(targetSize, 4);
        return targetSize;
    }

}
