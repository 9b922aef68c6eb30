/*
 * Draws export progress as a line that travels around the view's border over a dim background. A
 * progress value from 0 to 100 is split into four edge segments, and splitPoint gives the width's
 * share of each half perimeter. measureLayout must run before anything is drawn.
 */
package com.dordeno.vivacut.editor.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.editor.R;

public class ExportProgressView extends View {

    /**
     * This paint fills the whole bounds as the background behind the progress line.
     */
    private Paint mPaint;

    private Paint progressPaint;

    private int progress;

    private boolean sizeReady;

    /**
     * The progress value at which the top edge is full. The right edge covers splitPoint to 50,
     * the bottom 50 to 50+splitPoint, and the left the rest up to 100.
     */
    private int splitPoint;

    private Rect bounds;

    private int viewWidth;

    private int viewHeight;


    public ExportProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ExportProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private void initPaints() {
        int color = getResources().getColor(R.color.opacity_6_black);
        int progressColor = getResources().getColor(R.color.editor_export_progress_view_color);
        int strokeWidth = DensityUtils.dipToPx(8f);
        mPaint = new Paint();
        mPaint.setColor(color);
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public void measureLayout() {
        // Sizes come from the layout params rather than the measured size, and setting sizeReady
        // lets onDraw start drawing.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;
        bounds = new Rect(0, 0, viewWidth, viewHeight);
        // This is an integer share of 50 proportional to the width; e.g. width 300 and height 100
        // give 50*300/400 = 37.
        splitPoint = 50 * viewWidth / (viewHeight + viewWidth);
        sizeReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 100 this method draws nothing.
        if (progress == 100) {
            return;
        }

        if (!sizeReady) {
            return;
        }


        canvas.drawRect(bounds, mPaint);
        // Each stage draws the part of progress beyond its segment start and then clamps left to
        // that start. E.g. with progress 60, width 300 and splitPoint 37, the bottom runs from x
        // 300 to about 219, then the right edge and the top are drawn in full.
        int left = progress;
        //先画左边
        if (left - 50 - splitPoint > 0) {
            canvas.drawLine(0, viewHeight, 0, viewHeight - viewHeight * (float) (left - 50 - splitPoint) / (50 - splitPoint), progressPaint);
            left = left - (left - 50 - splitPoint);
        }
        //画下边
        if (left - 50 > 0) {
            canvas.drawLine(viewWidth, viewHeight, viewWidth - viewWidth * (float) (left - 50) / splitPoint, viewHeight, progressPaint);
            left = left - (left - 50);
        }
        //画右边
        if (left - splitPoint > 0) {
            canvas.drawLine(viewWidth, 0, viewWidth, viewHeight * (float) (left - splitPoint) / (50 - splitPoint), progressPaint);
            left = left - (left - splitPoint);
        }
        //画上边
        canvas.drawLine(0, 0, viewWidth * (float) left / splitPoint, 0, progressPaint);
    }


    public void setCurProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
