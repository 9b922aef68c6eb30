/*
 * Draws a video clip as a row of thumbnail tiles, plus a mute badge, an outline and corner marks.
 * It registers with the timeline's ThumbnailManager on construction and answers that manager's
 * ThumbnailItem callbacks. notifyChanged uses postInvalidate, which may be called off the UI
 * thread, so newly delivered thumbnails trigger a redraw. Only tiles for the parent-width page
 * under the playhead and its neighbours are drawn. Those page numbers are recomputed whenever the
 * size or zoom changes.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.BitMapPoolMode;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.LinkedList;

public class VideoPopPlug extends PopPlugView implements ThumbnailManager.ThumbnailItem {
    private Bitmap clipCornerBitmap;
    private Matrix matrix = new Matrix();
    private ThumbnailManager thumbnailManager;
    private TimeLineBeanData timeLineBeanData;
    private VideoBean videoBean;
    private int maxIndex;
    private final int borderCornerRadius = (int) DensityUtils.dpToPx(getContext(), 2);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth = (int) DensityUtils.dpToPx(getContext(), 1);
    private Bitmap muteBitmap;
    private int muteBitmapWidth;

    public VideoPopPlug(Context context, VideoBean bean, float viewHeight, ViewResourceProvider timelineImpl) {
        super(context, bean, viewHeight, timelineImpl);
        videoBean = bean;
        thumbnailManager = getTimeline().getThumbnailCache();
        thumbnailManager.addItem(this);
        init();
    }

    private void init() {
        muteBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_mute);
        muteBitmapWidth = muteBitmap.getWidth();

        clipCornerBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_clip_corner);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(0x4DFFFFFF);
    }

    @Override
    public void updateHopeSize() {
        super.updateHopeSize();
        // Number of parent-width pages the clip spans, rounded up: 2500 px in a 1000 px parent
        // gives 3.
        maxIndex = (int) Math.ceil(hopeWidth / parentWidth);
        updateIndexes(true);
    }

    @Override
    public void setZoom(float scale, long timeStep) {
        super.setZoom(scale, timeStep);
        updateIndexes(false);
    }

    /**
     * Starts at a value no real page has, so the first comparison always sees a change.
     */
    private int currentIndex = -9999;
    private LinkedList<Integer> visibleIndexes = new LinkedList<>();

    private void updateIndexes(boolean force) {
        // Page under the parent's horizontal centre, offset by zoomScale. With parentWidth 1000
        // and zoomScale -1800 this is floor(2300 / 1000) = 2, so pages 1, 2 and 3 are kept when
        // maxIndex is above 3.
        int newIndex = (int) Math.floor((parentWidth / 2f - zoomScale) / parentWidth);
        // The list is rebuilt and a redraw requested only when the page changes or a size update
        // forces it.
        if (currentIndex != newIndex || force) {
            currentIndex = newIndex;
            visibleIndexes.clear();

            if (currentIndex - 1 >= 0) {
                visibleIndexes.add(currentIndex - 1);
            }
            visibleIndexes.add(currentIndex);
            if (currentIndex + 1 < maxIndex && currentIndex + 1 >= 0) {
                visibleIndexes.add(currentIndex + 1);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bean's end value converted to pixels; every tile position below is shifted left by
        // it.
        float startTime = videoBean.end * 1f / timeScale;
        // Tiles step by defaultHeight pixels, so this is the time one tile spans: 40 px at scale
        // 10 gives 400.
        float tileTime = defaultHeight * timeScale;
        for (Integer ix : visibleIndexes) {
            float sx = ix * parentWidth;
            // Range of tile indices that overlap this page, with indices below zero clamped to
            // zero.
            int startIx = (int) Math.ceil((sx + startTime - defaultHeight) / defaultHeight);
            if (startIx < 0) {
                startIx = 0;
            }
            int endIx = (int) Math.floor((sx + parentWidth + startTime) / defaultHeight);
            for (int i = startIx; i <= endIx; i++) {
                // Each tile samples the thumbnail at its midpoint time: tile 3 with tileTime 400
                // asks for 1400. Requests at or past trimStart are pulled to trimStart - 1.
                long x = (long) (i * tileTime + tileTime / 2);
                if (x >= videoBean.trimStart) {
                    x = videoBean.trimStart - 1;
                }
                float left = i * defaultHeight - startTime;
                // Tiles lying wholly outside 0 to the hope width are skipped.
                if (left > getHopeWidth() || left + defaultHeight < 0) continue;
                Bitmap bitmap = thumbnailManager.getBitmap(this, x);
                // A null or recycled bitmap leaves this tile blank for this draw.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Scales the bitmap about its top-left corner so its height equals
                    // defaultHeight.
                    float scale = defaultHeight / bitmap.getHeight();
                    matrix.reset();
                    matrix.setTranslate(left, top);
                    matrix.postScale(
                            scale, scale,
                            left, top
                    );
                    canvas.drawBitmap(bitmap, matrix, paint);
                }

            }
        }

        // The mute badge sits at the bottom-left and is skipped when the clip is no wider than the
        // badge.
        if (videoBean.isMute && getHopeWidth() > muteBitmapWidth) {
            canvas.drawBitmap(muteBitmap, 0, getHopeHeight() - muteBitmap.getHeight(), paint);
        }

        if (!videoBean.loop) {
            // Inset by half the stroke so the outline stays inside the view.
            canvas.drawRoundRect(borderWidth / 2f, borderWidth / 2f, getHopeWidth() - borderWidth / 2f,
                    getHopeHeight() - borderWidth / 2f, borderCornerRadius, borderCornerRadius, borderPaint);
        }

        drawCorners(canvas);
    }

    Matrix cornerMatrix = new Matrix();

    private void drawCorners(Canvas canvas) {
        // Corner marks are hidden whenever the selection animation is above zero.
        if (selectAnim > 0f) return;
        int left = 0;
        int top = 0;
        float right = getHopeWidth();
        float bottom = getHopeHeight();

        // 左上角
        cornerMatrix.reset();
        cornerMatrix.postTranslate(left, top);
        canvas.drawBitmap(clipCornerBitmap, cornerMatrix, paint);

        // 左下角
        cornerMatrix.reset();
        // One corner bitmap serves all four corners. Rotating about its own centre first keeps its
        // bounds in place, and the translation then moves it into the corner.
        cornerMatrix.postRotate(270, clipCornerBitmap.getWidth() / 2f, clipCornerBitmap.getHeight() / 2f);
        cornerMatrix.postTranslate(left, bottom - clipCornerBitmap.getHeight());
        canvas.drawBitmap(clipCornerBitmap, cornerMatrix, paint);

        // 右上角
        cornerMatrix.reset();
        cornerMatrix.postRotate(90, clipCornerBitmap.getWidth() / 2f, clipCornerBitmap.getHeight() / 2f);
        cornerMatrix.postTranslate(right - clipCornerBitmap.getWidth(), top);
        canvas.drawBitmap(clipCornerBitmap, cornerMatrix, paint);

        // 右下角
        cornerMatrix.reset();
        cornerMatrix.postRotate(180f, clipCornerBitmap.getWidth() / 2f, clipCornerBitmap.getHeight() / 2f);
        cornerMatrix.postTranslate(right - clipCornerBitmap.getWidth(), bottom - clipCornerBitmap.getHeight());
        canvas.drawBitmap(clipCornerBitmap, cornerMatrix, paint);
    }

    @Override
    public long getTotalTime() {
        // Reports trimStart as the total time, the same bound that onDraw clamps thumbnail
        // requests to.
        return videoBean.trimStart;
    }

    @Override
    public TimeLineBeanData getTimeLineBeanData() {
        // Built on first request and cached, so later changes to the bean's path or ids are not
        // reflected.
        if (timeLineBeanData == null) {
            timeLineBeanData = new TimeLineBeanData(videoBean.filePath, BitMapPoolMode.Video,
                    videoBean.engineId, videoBean.getBeanType(), videoBean.type, false);
        }
        return timeLineBeanData;
    }

    @Override
    public void notifyChanged() {
        postInvalidate();
    }

    public VideoBean getBean() {
        return videoBean;
    }

    @Override
    public boolean isReversed() {
        return false;
    }

}
