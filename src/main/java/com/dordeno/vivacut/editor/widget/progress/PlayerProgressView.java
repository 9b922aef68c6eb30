/*
 * Draws a flat playback bar across the whole view in three layers: a background rect, a filled
 * part whose width is currentTime's share of totalProgress, and a thin mark at each clip's right
 * edge on the same time scale. The setters store their values, and those for time, length and
 * clips call invalidate(). draw() then paints the layers in that fixed order, so the marks sit on
 * top of the fill.
 */
package com.dordeno.vivacut.editor.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlayerProgressView extends View {

    private final int backgroundColor;
    private final int progressColor;
    private final int dividerColor;
    private final float dividerWidth;

    private int mWidth;
    private int mHeight;
    /**
     * currentTime and each ClipBean right edge are measured in the same units as this; a value of
     * zero or less leaves the bar unfilled and draws no marks.
     */
    private long totalProgress;
    private long currentTime;
    private final Paint paint;

    /**
     * This is the view's own list, filled by setClipBeans. Later changes to the caller's list
     * don't reach it.
     */
    private final List<ClipBean> clipBeans;

    // Default-argument constructor: the bits of mask select the defaults for attrs, defStyleAttr and total.
    public PlayerProgressView(Context context, AttributeSet attrs, int defStyleAttr, long total, int mask,
            DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr,
                (mask & 8) != 0 ? 0L : total);
    }

    public final long getTotalProgress() {
        return totalProgress;
    }

    /**
     * Unlike setTotalLength, this only stores the value and does not call invalidate(), so the
     * change shows on the next redraw that something else triggers.
     */
    public final void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress;
    }

    public PlayerProgressView(Context context, AttributeSet attrs, int defStyleAttr, long total) {
        super(context, attrs, defStyleAttr);
        totalProgress = total;
        backgroundColor = getResources().getColor(R.color.color_434750);
        progressColor = getResources().getColor(R.color.color_A9AEB8);
        dividerColor = getResources().getColor(R.color.color_1B1F28);
        dividerWidth = DimenUtils.dpToPxFloat(1.0f);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. All three layers share this one Paint, so each drawing
        // step sets its own color first.
        paint = new Paint(1);
        clipBeans = (List<ClipBean>) new ArrayList();
    }

    public final void setCurrentTime(long currentTime) {
        if (currentTime == this.currentTime) {
            return;
        }
        this.currentTime = currentTime;
        invalidate();
    }

    public final void setTotalLength(long totalLength) {
        if (totalLength == totalProgress) {
            return;
        }
        totalProgress = totalLength;
        invalidate();
    }

    public final void setClipBeans(List<? extends ClipBean> clipBeans) {
        this.clipBeans.clear();
        this.clipBeans.addAll(clipBeans);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
        drawClipMarks(canvas);
    }

    private final void drawBackground(Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawRect(0.0f, (float) mHeight, (float) mWidth, 0.0f, paint);
    }

    private final void drawProgress(Canvas canvas) {
        float progressX;
        paint.setColor(progressColor);
        // Example: width 300, currentTime 2000 and totalProgress 8000 give progressX 75, so the
        // left quarter is filled.
        if (totalProgress > 0 && currentTime > 0) {
            progressX = ((float) this.mWidth) * (((float) currentTime) / ((float) totalProgress));
        } else {
            progressX = 0.0f;
        }
        canvas.drawRect(0.0f, (float) mHeight, progressX, 0.0f, paint);
    }

    private final void drawClipMarks(Canvas canvas) {
        // Returning here keeps the division below from using a zero or negative total.
        if (totalProgress <= 0) {
            return;
        }
        paint.setColor(dividerColor);
        int size = clipBeans.size();
        for (int i = 0; i < size; i++) {
            ClipBean clipBean = CollectionsKt.getOrNull(clipBeans, i);
            if (clipBean != null) {
                long rightEdge = clipBean.getRightEdge();
                // mWidth is promoted to long, so the product is taken in long before the float
                // division. Example: width 300, rightEdge 4000 and total 8000 give x 150. The mark
                // then spans dividerWidth on each side of 150.
                float scaled = (float) (mWidth * rightEdge);
                long total = totalProgress;

                float x = scaled / ((float) total);
                float offset = dividerWidth;
                canvas.drawRect(x - offset, (float) mHeight, x + offset, 0.0f, paint);
            }
        }
    }

    public PlayerProgressView(Context context, AttributeSet attrs) {
        // Mask 12 sets bits 4 and 8, so defStyleAttr and total both default to 0 while attrs is
        // kept.
        this(context, attrs, 0, 0L, 12, null);
    }

    public PlayerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Mask 8 defaults only total to 0.
        this(context, attrs, defStyleAttr, 0L, 8, null);
    }
}
