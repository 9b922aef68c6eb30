/*
 * Draws the stored duration, formatted by TimeFormatter.formatDuration, as text on a filled
 * rounded box anchored to the view's top-right corner and inset by padding from the top and right
 * edges. The duration comes from the constructor or from setDuration, which only stores it, so the
 * label changes on the next draw.
 */
package com.dordeno.vivacut.editor.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.vivacut.editor.R;

/**
 * 时间轴时长显示
 */
public final class DurationView extends View {

    public DurationView(Context context, long duration) {
        super(context);
        this.duration = duration;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextSize(DimenUtils.dpToPixel(10f));
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0x5C000000);
        backgroundPaint.setStyle(Paint.Style.FILL);
        padding = DimenUtils.dpToPixel(2f);
        rectHeight = DimenUtils.dpToPixel(12f);
        mRadius = DimenUtils.dpToPixel(2f);
    }

    private final float padding;
    private final float rectHeight;

    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private final Paint textPaint;
    private final Paint backgroundPaint;
    private final float mRadius;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        String text = TimeFormatter.formatDuration(duration);
        float textWidth = textPaint.measureText(text);
        // The box is textWidth plus two paddings wide and ends one padding from the right edge:
        // with width 200, padding 4 and text 40 px wide, left is 148 and right is 196, leaving 4
        // px on either side of the text at 152..192.
        float rectLeft = (getWidth() - textWidth) - 3 * padding;
        float rectRight = getWidth() - padding;
        float rectTop = padding;
        float rectBottom = padding + rectHeight;
        canvas.drawRoundRect(rectLeft, rectTop, rectRight, rectBottom, mRadius, mRadius, backgroundPaint);
        // The baseline sits at rectHeight, which is one padding above the box's bottom edge at
        // padding plus rectHeight.
        canvas.drawText(text, rectLeft + padding, rectHeight, textPaint);
    }
}
