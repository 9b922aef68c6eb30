/*
 * Draws an audio waveform as vertical bars over a filled background. updateSpectrum stores the
 * spectrum values in the MusicWave. updateDuration then builds one RectF for each lineWidth-wide
 * column of the current view width, sampling the spectrum in proportion. onDraw paints every other
 * column and colours those before the progress point as played. Setting trimStart also moves
 * progress, and each progress change requests a redraw.
 */
package com.dordeno.vivacut.editor.music.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;

/**
 * 音乐波形视图
 */
public final class MusicWaveView extends View {

    private final MusicWave musicWave;
    private final Paint playedPaint;
    private final Paint unplayedPaint;
    private final Paint backgroundPaint;
    /**
     * One dp in pixels, used as the width of each column.
     */
    private final int lineWidth;

    /**
     * Columns per spectrum value: the view width divided by the width all spectrum values would
     * need at one column each.
     */
    private float scaleX = 1.0f;
    private ArrayList<RectF> rects = new ArrayList<>();
    private int lineCount = 0;
    /**
     * Set by updateDuration; until then onDraw paints only the background.
     */
    private boolean dataReady = false;
    private int trimStart;
    private int playedCount;
    private int progress;

    public MusicWaveView(Context context, MusicWave musicWave) {
        super(context);
        this.musicWave = musicWave;

        this.playedPaint = new Paint();
        playedPaint.setStyle(Paint.Style.FILL);
        playedPaint.setColor(Color.parseColor("#9CFFBA"));

        this.unplayedPaint = new Paint();
        unplayedPaint.setStyle(Paint.Style.FILL);
        unplayedPaint.setColor(Color.parseColor("#32765A"));

        this.backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#316151"));

        this.lineWidth = DimenUtils.dpToPixel(1.0f);
    }

    /**
     * Must run after the view has a width and after updateSpectrum, because the rects come from
     * getWidth and the spectrum. Example: a width of 300 px, lineWidth 3 and 50 values give scaleX
     * 2 and 100 columns, with column i sampling value i/2. An empty spectrum, zero length or zero
     * width builds no bars, yet dataReady is still set.
     */
    public final void updateDuration(int duration) {
        musicWave.setDuration(duration);
        this.dataReady = true;
        int count = musicWave.getSpectrum().length;
        int len = musicWave.getSpectrumLength();
        this.rects = new ArrayList<>(count);
        this.lineCount = 0;
        if (count != 0 && len != 0) {
            this.scaleX = (float) this.getWidth() / (float) (count * this.lineWidth);
            if ((double) this.scaleX == (double) 0.0F) {
                return;
            }

            this.lineCount = this.getWidth() / this.lineWidth;

            for (int i = 0; i < lineCount; ++i) {
                float uh = this.getLineHeight(i);
                // Bar height is the spectrum value times the view height, centred vertically; a
                // value of 1 spans the full height and 0 gives a flat line.
                this.rects.add(new RectF(
                    (float) (i * this.lineWidth),
                    (1.0f - uh) * (float) this.getHeight() / 2.0f,
                    (float) ((i + 1) * this.lineWidth),
                    (1.0f + uh) * (float) this.getHeight() / 2.0f
                ));
            }
        }
    }

    /**
     * Maps a column back to a spectrum index by dividing by scaleX, then clamps it into 0 to
     * length-1 so rounding never reads past either end.
     */
    private float getLineHeight(int index) {
        int totalCount = musicWave.getSpectrum().length;
        int calCount = RangesKt.coerceAtMost(RangesKt.coerceAtLeast((int) ((float) index / this.scaleX), 0), totalCount - 1);
        return musicWave.getSpectrum()[calCount];
    }

    public final int getTrimStart() {
        return this.trimStart;
    }

    /**
     * Moving the trim start also moves the playback marker to the same place.
     */
    public final void setTrimStart(int value) {
        this.trimStart = value;
        this.setProgress(value);
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int value) {
        this.progress = value;
        this.invalidate();
    }

    /**
     * Only stores the data: bars are not rebuilt until updateDuration runs, and no redraw is
     * requested.
     */
    public final void updateSpectrum(int length, Float[] spectrum) {
        musicWave.setSpectrumLength(length);
        this.musicWave.setSpectrum(spectrum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Canvas targetCanvas = canvas;
        if (targetCanvas == null) {
            return;
        }
        
        float endX = (float) getWidth();
        float endY = (float) getHeight();
        targetCanvas.drawRect(0.0F, 0.0F, endX, endY, backgroundPaint);
        if (dataReady) {
            // Turns progress into a column count in proportion to the spectrum length. Example:
            // progress 500, length 1000 and 100 columns give 50 played columns. The result is
            // clamped to 0 to lineCount.
            playedCount = RangesKt.coerceAtMost(
                RangesKt.coerceAtLeast(
                    (int) ((float) progress / (float) musicWave.getSpectrumLength() * (float) lineCount), 
                    0
                ), 
                lineCount
            );

            // 每隔一条绘制一个波形矩形
            IntProgression range = RangesKt.step(RangesKt.until(0, lineCount), 2);
            int i = range.getFirst();
            int last = range.getLast();
            int step = range.getStep();
            // until followed by step 2 always yields a positive step, so only the ascending loop
            // below runs, drawing columns 0, 2, 4 and so on.
            if (step < 0) {
                for(; i >= last; i += step) {
                    if (i < playedCount) {
                        RectF rect = rects.get(i);
                        targetCanvas.drawRect(rect, playedPaint);
                    } else {
                        RectF rect = rects.get(i);
                        targetCanvas.drawRect(rect, unplayedPaint);
                    }
                }
            } else {
                for(; i <= last; i += step) {
                    if (i < playedCount) {
                        RectF rect = rects.get(i);
                        targetCanvas.drawRect(rect, playedPaint);
                    } else {
                        RectF rect = rects.get(i);
                        targetCanvas.drawRect(rect, unplayedPaint);
                    }
                }
            }
        }
    }
}
