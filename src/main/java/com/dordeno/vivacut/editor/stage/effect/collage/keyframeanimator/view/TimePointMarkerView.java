/*
 * Draws a marker at a point fetched from the provider on every draw: a white 2dp ring with an
 * orange disc inside, both with a small dark drop shadow. If the provider, or the point it
 * returns, is null, nothing is drawn. The marker therefore moves when the provider returns a new
 * point and the view redraws.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;

import kotlin.jvm.functions.Function0;

public final class TimePointMarkerView extends View {

    private Paint fillPaint;
    private final float innerRadius;
    private final int shadowColor;
    private final float shadowDx;
    private final float shadowDy;
    private final float shadowRadius;
    private final Function0<TimePoint> timePointProvider;
    private Paint strokePaint;
    private float strokeWidth;
    private final float outerRadius;

    public TimePointMarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, Function0<TimePoint> timePointProvider) {
        super(context, attrs, defStyleAttr);
        this.timePointProvider = timePointProvider;
        innerRadius = DimenUtils.dpToPixelFloat(9);
        // Radius of the ring's stroke center: 11dp minus half of the 2dp stroke is 10dp, so the
        // ring spans 9dp to 11dp and its inner edge meets the 9dp disc.
        outerRadius = DimenUtils.dpToPixelFloat(11) - DimenUtils.dpToPixelFloat(2) / 2f;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = DimenUtils.dpToPixelFloat(2);
        // Resolved through the application context rather than the view's own context.
        shadowColor = ContextCompat.getColor(AppHolder.getApplication(), R.color.color_4d000000);
        shadowRadius = DimenUtils.dpToPixelFloat(1);
        shadowDx = 0;
        // Shadow offsets are raw pixels, not converted from dp like the radius.
        shadowDy = 1;
        fillPaint.setColor(0xFFFF5C00);
        fillPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        // Queried on each draw rather than cached, so the current point is always used.
        TimePoint timePoint = timePointProvider != null ? timePointProvider.invoke() : null;
        if (timePoint == null) {
            return;
        }

        // Ring first, then disc, so the disc is painted over the ring's inner edge.
        canvas.drawCircle(timePoint.getX(), timePoint.getY(), outerRadius, strokePaint);
        canvas.drawCircle(timePoint.getX(), timePoint.getY(), innerRadius, fillPaint);
    }
}
