/*
 * Tiles its bounds with thumbnails taken from a ThumbnailManager, clipped to rounded corners. The
 * constructor registers the view with the provider's manager; unbind removes it, releases the
 * manager and drops the reference, after which no thumbnails are drawn. It answers the
 * ThumbnailItem callbacks: source data from getTimeLineBeanData, length from getTotalTime, and
 * notifyChanged, which posts a redraw.
 */
package com.dordeno.vivacut.editor.widget.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.TimelineBean;
import com.dordeno.mobile.supertimeline.plug.PlugType;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.BitMapPoolMode;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;

public final class ThumbnailView extends View implements ThumbnailManager.ThumbnailItem {

    @NonNull
    private ThumbTimelineBean thumbTimelineBean;

    private final Paint bitmapPaint;

    private float cornerRadius = DimenUtils.dpToPixel(2);

    private final Matrix mMatrix;
    private final Path clipPath;

    private ThumbnailManager thumbnailManager;

    public ThumbTimelineBean getThumbTimelineBean() {
        return thumbTimelineBean;
    }

    public void setThumbTimelineBean(@NonNull ThumbTimelineBean thumbTimelineBean) {
        this.thumbTimelineBean = thumbTimelineBean;
    }

    public ThumbnailView(Context context, @NonNull ThumbTimelineBean thumbTimelineBean, ThumbnailManagerProvider provider) {
        super(context);

        this.thumbTimelineBean = thumbTimelineBean;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMatrix = new Matrix();
        clipPath = new Path();
        thumbnailManager = provider.getThumbnailManager();
        if (thumbnailManager != null) {
            thumbnailManager.addItem(this);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 图片框大小
     */
    private RectF thumbRect = new RectF();

    public RectF getThumbRect() {
        return thumbRect;
    }

    /**
     * Removes the view, then releases the manager; a second call does nothing because the field is
     * cleared.
     */
    public void unbind() {
        if (thumbnailManager != null) {
            thumbnailManager.removeItem(this);
        }
        if (thumbnailManager != null) {
            thumbnailManager.release();
        }
        thumbnailManager = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Stores the bounds in the parent's coordinate space, as onLayout receives them.
        thumbRect.set(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            drawThumbnails(canvas);
        }
        // Thumbnails are painted first, so whatever super.draw paints, such as a background, lands
        // on top of them.
        super.draw(canvas);
    }

    private void drawThumbnails(Canvas canvas) {
        canvas.save();
        clipPath.reset();
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip stays in force until the matching restore, which every exit path below calls.
        canvas.clipPath(clipPath);

        // The number of height-sized square slots across the width; a zero width ends the draw.
        float aspectRatio = getWidth() / (float) getHeight();
        if (aspectRatio == 0) {
            canvas.restore();
            return;
        }
        float totalTime = getTotalTime();
        // Time covered by each slot: width 500, height 50 and totalTime 10000 give a ratio of 10
        // and 1000 per slot.
        float thumbStart = totalTime / aspectRatio;
        // Adds at least one slot to cover a partial slot at the right edge: ratio 10 gives 11
        // slots and 10.6 gives ceil(11.1) = 12; slots past the width are clipped.
        int realFrameMax = (int) Math.ceil((double) aspectRatio + 0.5f);
        for (int j = 0; j < realFrameMax; j++) {
            // Requested frame time, truncated to int: slot 3 with 1000 per slot and offset 2000
            // asks for 5000.
            int frameStart = (int) (j * thumbStart + thumbTimelineBean.offset);

            // After unbind there is no manager, so the canvas is restored and drawing stops.
            if (thumbnailManager == null) {
                canvas.restore();
                return;
            }
            Bitmap bitmap = thumbnailManager != null
                    ? thumbnailManager.getBitmap(this, frameStart)
                    : null;
            if (bitmap == null) {
                bitmap = thumbnailManager != null
                        ? thumbnailManager.getDefaultBitmap()
                        : null;
                // While a frame is missing, the placeholder is drawn and a redraw is posted 300 ms
                // later, at most five times in the view's lifetime since retryCount only grows.
                if (retryCount < 5) {
                    postInvalidateDelayed(300);
                    retryCount++;
                }
            }

            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            // Scales the bitmap to the view height; slots are one view height apart, so square
            // bitmaps tile edge to edge.
            float ratio = (float) getHeight() / (float) bitmap.getHeight();
            int x = getHeight() * j;
            mMatrix.reset();
            mMatrix.preScale(ratio, ratio);
            mMatrix.postTranslate(x, 0);
            canvas.drawBitmap(bitmap, mMatrix, bitmapPaint);
        }
        canvas.restore();
    }

    @Override
    public long getTotalTime() {
        return thumbTimelineBean.totalTime;
    }

    private TimeLineBeanData timeLineBeanData;
    private int retryCount;

    @Override
    public TimeLineBeanData getTimeLineBeanData() {
        // An empty or null path yields no data at all.
        if (TextUtils.isEmpty(thumbTimelineBean.filePath)) {
            return null;
        }
        // Built once and cached, so the media type reflects the path seen on the first call, even
        // if a later bean changes filePath.
        if (timeLineBeanData == null) {
            BitMapPoolMode videoMode = BitMapPoolMode.Video;
            PlugType type = PlugType.Video;
            String path = thumbTimelineBean.filePath;
            if (!TextUtils.isEmpty(path)) {
                // Gif and webp map to Gif, common still-image extensions map to Pic, and any other
                // path stays Video.
                if (endsWithIgnoreCase(path, ".gif")
                        || endsWithIgnoreCase(path, ".webp")) {
                    videoMode = BitMapPoolMode.Gif;
                    type = PlugType.Gif;
                } else if (endsWithIgnoreCase(path, ".jpeg")
                        || endsWithIgnoreCase(path, ".jpg")
                        || endsWithIgnoreCase(path, ".png")
                        || endsWithIgnoreCase(path, ".tif")
                        || endsWithIgnoreCase(path, ".tiff")
                        || endsWithIgnoreCase(path, ".bmp")) {
                    videoMode = BitMapPoolMode.Pic;
                    type = PlugType.Pic;
                }
            }
            timeLineBeanData = new TimeLineBeanData(thumbTimelineBean.filePath, videoMode, thumbTimelineBean.engineId,
                    TimelineBean.BeanType.Clip, type, false);
        }
        return timeLineBeanData;
    }

    // 忽略大小写的后缀比较
    private static boolean endsWithIgnoreCase(String path, String suffix) {
        // A suffix longer than the path gives a negative offset, for which regionMatches returns
        // false.
        return path.regionMatches(true, path.length() - suffix.length(), suffix, 0, suffix.length());
    }

    @Override
    public void notifyChanged() {
        // postInvalidate may be called off the UI thread.
        postInvalidate();
    }

    @Override
    public boolean isReversed() {
        return false;
    }
}
