/*
 * Draws a GIF clip on the pop track as a strip of square thumbnails, each defaultHeight wide and
 * taken from the shared ThumbnailManager. It then adds a translucent border when the clip does not
 * loop, and a mark at each corner. The strip is split into parentWidth-wide segments, and only the
 * segment at initIndex and its neighbours are listed in visibleIndexes. updateHopeSize forces that
 * list to be rebuilt, setZoom rebuilds it only when the centre segment changes, and onDraw walks
 * just those segments.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.BitMapPoolMode;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.LinkedList;

public class PopGifView extends PopPlugView  implements ThumbnailManager.ThumbnailItem {

    private Matrix matrix;
    private int tileCount;

    private TimeLineBeanData timeLineBeanData ;

    private GifBean gifBean;
    private ThumbnailManager thumbnailManager;

    private final int borderCornerRadius;
    private final Paint borderPaint ;
    private final int borderWidth;
    /**
     * Starts at -9999 so the first comparison in updateVisibleIndexes sees a change.
     */
    private int currentIndex;
    private LinkedList<Integer> visibleIndexes = new LinkedList<>();
    private Bitmap cornerBitmap;
    Matrix cornerMatrix = new Matrix();

    public PopGifView(Context context, GifBean gifBean, float viewHeight, ViewResourceProvider timelineImpl) {
        super(context, gifBean, viewHeight, timelineImpl);
        matrix = new Matrix();
        borderCornerRadius = (int) DensityUtils.dpToPx(getContext(), 2);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderWidth = (int) DensityUtils.dpToPx(getContext(), 1);
        currentIndex = -9999;

        this.gifBean = gifBean;
        thumbnailManager = timelineImpl.getThumbnailCache();
        thumbnailManager.addItem(this);

        cornerBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_clip_corner);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(0x4DFFFFFF);
    }

    @Override
    public void updateHopeSize() {
        super.updateHopeSize();
        // Number of parentWidth-wide segments needed to cover the clip's width, rounded up. It
        // caps the right neighbour that updateVisibleIndexes adds.
        tileCount = (int) Math.ceil(hopeWidth / parentWidth);
        updateVisibleIndexes(true);
    }

    @Override
    public void setZoom(float zoomScale, long zoomTimeStep) {
        super.setZoom(zoomScale, zoomTimeStep);
        updateVisibleIndexes(false);
    }

    private void updateVisibleIndexes(boolean force) {
        // Example with parentWidth 1000: zoomScale 0 gives floor(0.5) = 0, so the list becomes [0,
        // 1] when tileCount exceeds 1. zoomScale 1200 gives floor(-0.7) = -1, so the list is [-1,
        // 0] when tileCount exceeds 0, and onDraw clamps segment -1 to tile 0.
        int initIndex = (int) Math.floor((parentWidth / 2f - zoomScale) / parentWidth);
        if (currentIndex != initIndex || force) {
            currentIndex = initIndex;
            visibleIndexes.clear();
            // 放入左边
            if (currentIndex - 1 >= 0) {
                visibleIndexes.add(currentIndex - 1);
            }
            // 放入自己
            visibleIndexes.add(currentIndex);
            // 放入右边
            if (currentIndex + 1 < tileCount && (currentIndex + 1 >= 0)) {
                visibleIndexes.add(currentIndex + 1);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Time covered by one square tile. calcHopeWidth divides length by timeScale, so timeScale
        // is time per pixel and defaultHeight pixels span defaultHeight * timeScale.
        float unitTime = defaultHeight * timeScale;
        for (Integer index : visibleIndexes) {
            float zeroItemLeft = index * parentWidth;
            // The tile range for one segment starts one tile early and is clamped at 0. With
            // parentWidth 1000 and defaultHeight 100, segment 0 covers tiles 0 to 10 and segment 1
            // covers tiles 9 to 20, so tiles on a boundary are drawn by both neighbours.
            int start_index = Math.max((int) Math.ceil((zeroItemLeft - defaultHeight) / defaultHeight), 0);
            int end_index = (int) Math.floor((zeroItemLeft + parentWidth) / defaultHeight);
            for (int i = start_index; i <= end_index; ++i) {
                long framePointTime = (long) (unitTime * i + unitTime / 2f);
                // Each tile samples its middle, so with unitTime 1000, tile 2 asks for 2500.
                // Sample times are kept below gifBean.trimStart, the value getTotalTime reports,
                // so later tiles repeat the frame at trimStart - 1.
                if (framePointTime >= gifBean.trimStart) {
                    framePointTime = gifBean.trimStart - 1L;
                }
                float left = i * defaultHeight;
                if (left > getHopeWidth()) {
                    break;
                }
                if (left + defaultHeight < 0) {
                    continue;
                }

                Bitmap bitmap = thumbnailManager.getBitmap(this, framePointTime);
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                float scale = (defaultHeight) / bitmap.getHeight();
                matrix.reset();
                // Translating first and then scaling about (left, top) keeps the tile's top-left
                // corner fixed while its height becomes defaultHeight. For example, a 200 px tall
                // bitmap with defaultHeight 100 is drawn at half size.
                matrix.setTranslate(left, top);
                matrix.postScale(scale, scale, left, top);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }

        if (!gifBean.loop) {
            // The stroke is centred on the path, so the rectangle is inset by half the border
            // width to keep the whole stroke inside the view.
            canvas.drawRoundRect(borderWidth / 2f
                    , borderWidth / 2f
                    , getHopeWidth() - borderWidth / 2f
                    , getHopeHeight() - borderWidth / 2f
                    , borderCornerRadius
                    , borderCornerRadius
                    , borderPaint);
        }

        drawCorners(canvas);
    }

    private void drawCorners(Canvas canvas) {
        if (selectAnim > 0) return;
        //左上
        cornerMatrix.reset();
        cornerMatrix.postTranslate(0, 0);
        canvas.drawBitmap(cornerBitmap, cornerMatrix, paint);
        //左下
        cornerMatrix.reset();
        cornerMatrix.postRotate(270, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
        cornerMatrix.postTranslate(0, getHopeHeight() - cornerBitmap.getHeight());
        canvas.drawBitmap(cornerBitmap, cornerMatrix, paint);
        //右上
        cornerMatrix.reset();
        cornerMatrix.postRotate(90, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
        cornerMatrix.postTranslate(getHopeWidth() - cornerBitmap.getWidth(), 0);
        canvas.drawBitmap(cornerBitmap, cornerMatrix, paint);
        //右下
        cornerMatrix.reset();
        cornerMatrix.postRotate(180, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
        cornerMatrix.postTranslate(getHopeWidth() - cornerBitmap.getWidth(), getHopeHeight() - cornerBitmap.getHeight());
        canvas.drawBitmap(cornerBitmap, cornerMatrix, paint);
    }

    @Override
    public long getTotalTime() {
        return gifBean.trimStart;
    }

    @Override
    public TimeLineBeanData getTimeLineBeanData() {
        if (timeLineBeanData==null) {
            timeLineBeanData = new TimeLineBeanData(gifBean.filePath, BitMapPoolMode.Gif, gifBean.engineId, gifBean.getBeanType(), gifBean.type, false);
        }
        return timeLineBeanData;
    }

    @Override
    public boolean isReversed() {
        return false;
    }

    @Override
    public void notifyChanged() {
        postInvalidate();
    }

    public GifBean getBean() {
        return gifBean;
    }
}
