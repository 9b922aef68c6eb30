/*
 * Draws an audio waveform from a CurveBean's sample values on a filled background. refresh must be
 * called once the samples are set: it builds the upper half of the wave as closed paths of 40
 * samples each. drawWaveform then scales each path to 1000 / timeScale px, places it in turn, and
 * draws a mirrored copy for the lower half. updateVisibility, run on zoom and time-scale changes,
 * stores in bean.smooth whether the view is near the screen. Drawing the wave depends on that
 * flag.
 */
package com.dordeno.mobile.supertimeline.plug.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.dordeno.mobile.supertimeline.bean.CurveBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.LinkedList;

/**
 * 音频波形视图
 */
public class WaveformView extends BasePlugView {
    /**
     * A sample value of 1 rises 17.75dp above the line, which lies 0.5dp above the middle of the
     * 36dp height.
     */
    private float waveScale = DensityUtils.dpToPx(getContext(), 17.75f);
    private float baseLineOffset = DensityUtils.dpToPx(getContext(), 0.5f);
    private float fixedHeight = DensityUtils.dpToPx(getContext(), 36);
    private Paint fillPaint = new Paint();

    private float selectAnim = 0;

    private CurveBean bean;

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float openValue;

    private int highlightState;

    public WaveformView(Context context, CurveBean bean, ViewResourceProvider provider) {
        super(context, provider);
        this.bean = bean;
        fillPaint.setAlpha(255);
        fillPaint.setAntiAlias(true);
    }

    public void setSelectAnimF(float value) {
        selectAnim = value;
        invalidate();
    }

    @Override
    public void setZoom(float zoomScale, long zoomTimeStep) {
        super.setZoom(zoomScale, zoomTimeStep);
        updateVisibility();
    }

    public void setHighlightState(int state) {
        highlightState = state;
    }

    public void setOpenValue(float valueF) {
        openValue = valueF;
        invalidate();
    }

    @Override
    public void setTimeScale(float timeScale, long duration) {
        super.setTimeScale(timeScale, duration);
        updateVisibility();
    }

    @Override
    protected float calcHopeWidth() {
        return bean.length / timeScale;
    }

    @Override
    protected float calcHopeHeight() {
        return fixedHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the highlight state is 1, neither the background nor the wave is drawn.
        if (highlightState == 1) {
            return;
        }

        backgroundPaint.setColor(0xFF238352);

        // The background covers the whole wanted size, which is length / timeScale wide.
        canvas.drawRect(0, 0, getHopeWidth(), getHopeHeight(), backgroundPaint);

        drawWaveform(canvas);
    }

    private LinkedList<Path> wavePaths = new LinkedList<>();

    // 每 40 个采样值构建一段上半部分的波形路径
    public void refresh() {

        // Without samples, the old paths are kept.
        if (bean.curveValues == null) {
            return;
        }
        wavePaths.clear();
        // For example, 100 samples give ceil(100 / 40) = 3 segments.
        int count = (int) Math.ceil((float) bean.curveValues.length / 40);
        for (int i = 0; i < count; i++) {
            Path p = new Path();
            p.moveTo(0, fixedHeight / 2 + 1);
            // j runs up to 40 inclusive, so each segment takes 41 samples and shares its last one
            // with the start of the next; segment 1 covers indices 40 to 80.
            for (int j = 0; j <= 40; j++) {
                int index = i * 40 + j;
                if (index <= bean.curveValues.length - 1) {
                    float value = bean.curveValues[index];
                    // Local x is the sample's position in the segment. Value 0 gives 18 - 0.5 =
                    // 17.5dp.
                    p.lineTo(j, fixedHeight / 2 - baseLineOffset - waveScale * value);
                }
            }
            // Closing back to 1 px below the middle gives the fill a flat base, even when the last
            // segment has fewer than 41 samples.
            p.lineTo(40, fixedHeight / 2 + 1);
            p.close();
            wavePaths.add(p);
        }
        invalidate();
    }

    // 每段按时间缩放平移后绘制，并以中线镜像绘制下半部分
    private void drawWaveform(Canvas canvas) {

        // Skipped while the view is off screen or no samples exist.
        if (!bean.smooth || bean.curveValues == null) {
            return;
        }
        fillPaint.setColor(0xFF2FAC6C);
        for (int i = 0; i < wavePaths.size(); i++) {
            Path subPathUp = new Path(wavePaths.get(i));
            Matrix matrix = new Matrix();
            // The 40 local units are stretched to 1000 / timeScale px; at timeScale 10, each unit
            // becomes 2.5 px and each segment 100 px.
            matrix.postScale(1000f / timeScale / 40, getHopeHeight() / fixedHeight);
            // i * 1000 is an int divided by a float, so segment 2 at timeScale 10 starts at x 200.
            matrix.postTranslate(i * 1000 / timeScale, 0);
            subPathUp.transform(matrix);
            canvas.drawPath(subPathUp, fillPaint);
            Path subPathDown = new Path(wavePaths.get(i));
            Matrix mirrorMatrix = new Matrix();
            // preScale runs first on the points, flipping the path about the middle before the
            // same stretch and shift are applied.
            mirrorMatrix.preScale(1, -1, 0, fixedHeight / 2);
            mirrorMatrix.postScale(1000f / timeScale / 40, getHopeHeight() / fixedHeight);
            mirrorMatrix.postTranslate(i * 1000 / timeScale, 0);
            subPathDown.transform(mirrorMatrix);
            canvas.drawPath(subPathDown, fillPaint);
        }
    }

    public void updateVisibility() {
        // The view counts as off screen when its right edge is more than 100 px left of the
        // screen, or its left edge more than 100 px past the screen width. It is redrawn only when
        // the flag changes.
        if ((int) (zoomScale + getHopeWidth()) < -100 || zoomScale > DensityUtils.getScreenWidth(getContext()) + 100) {
            if (bean.smooth) {
                bean.smooth = false;
                invalidate();
            }
        } else {
            if (!bean.smooth) {
                bean.smooth = true;
                invalidate();
            }
        }
    }
}
