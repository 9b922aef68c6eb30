/*
 * Draws the time ruler: labels one time step apart, with two faint dots between neighbours.
 * setTimeScale and setTotalProgress feed scale, step and total duration into rebuildTicks, which
 * precomputes label text, width and x plus the dot positions, so onDraw only walks the two lists.
 * The ruler is the total duration in pixels plus paddingX on each side.
 */
package com.dordeno.mobile.supertimeline.plug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.HashMap;
import java.util.LinkedList;

public class TimeRulerView extends BasePlugView {
    private Paint linePaint = new Paint();
    private float strokeWidth = DensityUtils.dpToPx(getContext(), 2);

    private Paint textPaint = new Paint();
    private Paint pointPaint = new Paint();

    /**
     * Dots are drawn at pointY and label baselines at textY, both inside the rulerHeight that
     * calcHopeHeight returns.
     */
    private float pointY = DensityUtils.dpToPx(getContext(), 11);
    private float textY = DensityUtils.dpToPx(getContext(), 15);
    private float rulerHeight = DensityUtils.dpToPx(getContext(), 17);

    private float paddingX = DensityUtils.dpToPx(getContext(), 20);

    private float textHeight;
    private float textSize;

    private long totalDuration;//总时长

    private LinkedList<Float> pointList;
    private LinkedList<TimeTick> tickList;//待绘制刻度

    /**
     * One precomputed label; left is the tick's x in pixels and the centre of its text.
     */
    class TimeTick {
        long time;
        String timeStr;//00:00:00
        float textWidth;//文字宽度
        float left;//x坐标
    }

    public TimeRulerView(Context context, ViewResourceProvider res) {
        super(context, res);
        init();
    }

    private void init() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFFE0E0E0);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        textPaint.setColor(0xFF4B4D52);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        textHeight = fontMetrics.descent - fontMetrics.ascent;

        pointPaint.setAntiAlias(true);
        pointPaint.setColor(0xFF4B4D52);
        pointPaint.setStrokeWidth(strokeWidth);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setAlpha(127);

        tickList = new LinkedList<>();
        pointList = new LinkedList<>();
    }

    @Override
    public void setTimeScale(float timeScale, long timeStep) {
        // super runs first so timeScale, timeStep and the desired size are current before
        // rebuildTicks reads them; timeStep must be nonzero, since rebuildTicks divides by it.
        super.setTimeScale(timeScale, timeStep);
        rebuildTicks();
        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // For example, a duration of 10000 at scale 50 gives 200 px plus twice the padding.
        return totalDuration * 1.0f / timeScale + paddingX * 2;
    }

    @Override
    protected float calcHopeHeight() {
        return rulerHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs and uses the cached desired size, truncated to whole pixels.
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha falls linearly with sortProgress: 0 gives 255, 0.5 gives 127 and 1 gives 0, which
        // overrides the 127 set on pointPaint in init.
        linePaint.setAlpha((int) ((1 - sortProgress) * 255));
        textPaint.setAlpha((int) ((1 - sortProgress) * 255));
        pointPaint.setAlpha((int) ((1 - sortProgress) * 255));
        for (TimeTick tick : tickList) {
            // Subtracting half the text width centres each label on its tick.
            canvas.drawText(tick.timeStr, tick.left - tick.textWidth / 2, textY, textPaint);
        }
        for (Float f : pointList) {
            canvas.drawPoint(f, pointY, pointPaint);
        }
    }

    private float sortProgress;

    public void setSortAnimF(float sortProgress) {
        this.sortProgress = sortProgress;
        invalidate();
    }

    public int getXOffset() {
        return (int) -paddingX;
    }

    /**
     * Rebuilds ticks only once a step is known; it neither recomputes the desired size nor
     * invalidates.
     */
    public void setTotalProgress(long progress) {
        this.totalDuration = progress;
        if (timeStep != 0) {
            rebuildTicks();
        }
    }

    private void rebuildTicks() {
        tickList.clear();
        // Ticks run from 0 through computedCount inclusive, e.g. 25000 / 10000 gives ticks at 0,
        // 10000 and 20000.
        int computedCount = (int) (totalDuration / timeStep);
        for (int i = 0; i <= computedCount; i++) {
            TimeTick tick = new TimeTick();
            tick.time = i * timeStep;
            tick.timeStr = TimeFormatter.formatTime(tick.time, timeStep);
            tick.textWidth = getTextWidth(tick.timeStr);
            // getXOffset is minus paddingX truncated to an int, so this shifts every tick right by
            // the padding.
            tick.left = tick.time / timeScale - getXOffset();
            tickList.add(tick);
        }

        pointList.clear();
        // This is the pixel gap between ticks; each tick gets dots at one and two thirds of it,
        // including after the last tick.
        float dis = timeStep / timeScale;
        for (TimeTick tick : tickList) {
            pointList.add(tick.left + dis / 3);
            pointList.add(tick.left + dis * 2 / 3);
        }
    }

    private HashMap<Integer, Float> textWidthCache = new HashMap<>();

    private float getTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }

        // Widths are cached by string length, so any later string of the same length reuses the
        // first measured width.
        int key = text.length();
        if (textWidthCache.containsKey(key)) {
            Float w = textWidthCache.get(key);
            if (w != null)
                return w;
            else
                return 0f;
        } else {
            float textPartWidth = textPaint.measureText(text);
            textWidthCache.put(text.length(), textPartWidth);
            return textPartWidth;
        }
    }
}
