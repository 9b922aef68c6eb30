/*
 * Draws a crop overlay: the mask colour fills the whole view except the crop rectangle, then a
 * frame is stroked around that rectangle, mask first so the frame lies on top. The measured size
 * is kept in viewRect. The centering and normalization helpers combine it with cropRect and a
 * caller-supplied scale and offset to place the crop or express it in view-relative units.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;

public class CropView extends View {

    /**
     * Pixel rectangles. viewRect is overwritten on every measure; cropRect changes only through
     * setCropRect.
     */
    private Rect cropRect = new Rect(100, 100, 400, 400);
    private Rect viewRect = new Rect(0, 0, 500, 500);

    private int frameColor = 0xFFFFFFFF;
    /**
     * Half of this width insets both the frame and the mask hole, so the stroke, which straddles
     * its path, stays inside cropRect.
     */
    private int strokeWidth = DimenUtils.dpToPixel(2.0f);

    private Paint mPaint;

    private int maskColor = 0xFF000000;

    public CropView(Context context) {
        super(context);
        init(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Reuses one anti-aliased Paint, created on first use, and restyles it before each draw.
     */
    private void preparePaint(int color, int strokeWidth, Paint.Style style) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
        }

        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Under AT_MOST the previous viewRect size is kept (500x500 before the first measure)
        // whatever the limit is. EXACTLY and UNSPECIFIED take the spec size.
        int width = widthMode == MeasureSpec.AT_MOST ? viewRect.width() : widthSize;
        int height = heightMode == MeasureSpec.AT_MOST ? viewRect.height() : heightSize;

        viewRect.set(0, 0, width, height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
        drawCropFrame(canvas);
    }

    private void drawMask(Canvas canvas) {
        if (isEmptyRect(viewRect)) {
            return;
        }
        preparePaint(maskColor, strokeWidth, Paint.Style.FILL);

        // save/restore keeps both clips from affecting later drawing such as the frame.
        canvas.save();
        canvas.clipRect(viewRect);
        // DIFFERENCE cuts the inset crop area out of the clip, so the following fill covers only
        // the area outside it.
        canvas.clipRect(cropRect.left + strokeWidth / 2,
                cropRect.top + strokeWidth / 2,
                cropRect.right - strokeWidth / 2,
                cropRect.bottom - strokeWidth / 2, Region.Op.DIFFERENCE);
        canvas.drawRect(
                viewRect.left,
                viewRect.top,
                viewRect.right,
                viewRect.bottom, mPaint);
        canvas.restore();
    }

    private void drawCropFrame(Canvas canvas) {
        if (isEmptyRect(cropRect)) {
            return;
        }
        preparePaint(frameColor, strokeWidth, Paint.Style.STROKE);
        canvas.drawRect(
                cropRect.left + strokeWidth / 2,
                cropRect.top + strokeWidth / 2,
                cropRect.right - strokeWidth / 2,
                cropRect.bottom - strokeWidth / 2, mPaint);
    }

    /**
     * A null rectangle, or one with zero or negative width or height, counts as empty, and its
     * drawing is skipped.
     */
    private boolean isEmptyRect(Rect rect) {
        return rect == null
                || rect.width() <= 0 || rect.height() <= 0;
    }

    /**
     * Does not invalidate, so the new colour appears on the next draw.
     */
    public void setMaskColor(int color) {
        maskColor = color;
    }

    /**
     * Parameters arrive as left, right, top, bottom and are reordered into Rect's left, top,
     * right, bottom.
     */
    public void setCropRect(int left, int right, int top, int bottom) {
        cropRect.set(left, top, right, bottom);
        invalidate();
    }

    public float getCenteredLeft(float scale) {
        // Left offset that centres the crop width within the view width scaled by scale, minus one
        // pixel. Example: width 500, scale 2, crop 300 gives (1000 - 300) / 2 - 1 = 349.
        return (viewRect.width() * scale - cropRect.width()) / 2f - 1f;
    }

    public float getCenteredTop(float scale) {
        return (viewRect.height() * scale - cropRect.height()) / 2f - 1f;
    }

    /**
     * Returns the crop area relative to the scaled view, with coordinates in units of 1/10000.
     */
    public Rect toNormalizedCrop(float offsetX, float offsetY, float scale) {
        // Right and bottom are scaled while left and top are kept. The crop is taken as centred in
        // this rect (integer halving), shifted by the offsets, and each edge divided by the scaled
        // size. Example: view 500x500, scale 2, crop 300x300, offsets 0 gives left 350 * 10000 /
        // 1000 = 3500 and right 650 * 10 = 6500.
        Rect scaledViewRect = new Rect(viewRect.left, viewRect.top, (int) (viewRect.right * scale), (int) (viewRect.bottom * scale));

        int cropLeft = (int) (((scaledViewRect.width() - cropRect.width()) / 2 - offsetX) * 10000f / scaledViewRect.width());
        int cropTop = (int) (((scaledViewRect.height() - cropRect.height()) / 2 - offsetY) * 10000f / scaledViewRect.height());
        int cropRight = (int) (((scaledViewRect.width() - cropRect.width()) / 2 + cropRect.width() - offsetX) * 10000f / scaledViewRect.width());
        int cropBottom = (int) (((scaledViewRect.height() - cropRect.height()) / 2 + cropRect.height() - offsetY) * 10000f / scaledViewRect.height());
        return new Rect(cropLeft, cropTop, cropRight, cropBottom);
    }
}
