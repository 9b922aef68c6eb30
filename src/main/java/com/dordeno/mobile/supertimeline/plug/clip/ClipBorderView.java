/*
 * Draws a half-transparent grey 1dp rounded outline whose width is the clip's time span at the
 * current zoom and whose height is a fixed 54dp. The width comes from calcHopeWidth and the height
 * from calcHopeHeight, and onMeasure reports the inherited hopeWidth and hopeHeight as the
 * measured size. setZoom redraws after a zoom change, and onDraw rebuilds the outline from the
 * current size on each pass.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dordeno.mobile.supertimeline.bean.TimeRange;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public class ClipBorderView extends BasePlugView {

    /**
     * 固定高度
     */
    private final float fixedHeight;

    //圆角矩形
    private float cornerRadius;
    private float strokeWidth;
    private Paint paint;
    private RectF borderRect;
    private TimeRange timeRange;

    public ClipBorderView(Context context, TimeRange timeRange, ViewResourceProvider timeline) {
        super(context, timeline);
        fixedHeight = DensityUtils.dpToPx(getContext(), 54);
        cornerRadius = DensityUtils.dpToPx(getContext(), 1); //圆角矩形
        strokeWidth = DensityUtils.dpToPx(getContext(), 1);
        paint = new Paint();
        borderRect = new RectF();
        this.timeRange = timeRange;
        init();
    }

    private void init() {
        paint.setColor(0xFF8B8B8D);
        // Integer math gives 255 * 50 / 100 = 127, about half opacity, and it replaces the full
        // alpha in the colour set just above.
        paint.setAlpha(0xff * 50 / 100);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setZoom(float timeScale, long timeStep) {
        super.setZoom(timeScale, timeStep);
        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // timeScale is time units per pixel: a range from 0 to 3000 at timeScale 10 gives a 300 px
        // border.
        return (timeRange.end - timeRange.start) / timeScale;
    }

    @Override
    protected float calcHopeHeight() {
        return fixedHeight;
    }

    public int getXOffset() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is forced to the hope size no matter what the parent's specs allow,
        // with fractions truncated by the int cast.
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half the stroke width keeps the whole
        // 1dp line inside the view instead of clipping its outer half.
        borderRect.left = strokeWidth / 2;
        borderRect.top = strokeWidth / 2;
        borderRect.right = getHopeWidth() - strokeWidth / 2;
        borderRect.bottom = getHopeHeight() - strokeWidth / 2;
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
    }
}
