/*
 * Hosts one waveform view inside a horizontally scrolling container in which the view's measured
 * width stands for 15 seconds of audio. The scrollable width is derived from the track duration,
 * and dragging turns the scroll position into a trim start in milliseconds that goes to the
 * waveform view and to an optional listener. Setting a new track replaces the waveform child and
 * clears the stored scale, which is re-sent on layout whenever the child's width changes.
 */
package com.dordeno.vivacut.editor.music.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.view.MyScrollView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.Unit;

public final class MusicWaveItem extends MyScrollView {

    public static final Companion companion = new Companion(null);

    /**
     * Span of audio, in milliseconds, that one full measured width of this view represents.
     */
    private static final int MUSIC_SECOND_DURATION_MS = 15 * 1000;

    /**
     * Left inset in pixels, from 65dp, where the waveform starts; the vertical padding keeps 14dp
     * above and below it.
     */
    private final int startOffset;
    private final int verticalPadding;

    private MusicWaveView waveView;
    private MusicWave musicWave;
    private Function1<? super Integer, Unit> trimListener;
    /**
     * Last scale passed to setWaveScale, or null after a new track is set; kept so onLayout can
     * resend it.
     */
    private Integer waveScale;

    public MusicWaveItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startOffset = DimenUtils.dpToPixel(65.0f);
        verticalPadding = DimenUtils.dpToPixel(14.0f);
    }

    public final Function1<Integer, Unit> getTrimListener() {
        return (Function1<Integer, Unit>) trimListener;
    }

    public final void setTrimListener(Function1<? super Integer, Unit> listener) {
        trimListener = listener;
    }

    /**
     * Discards the previous waveform view and scale before adding a fresh view for the new track,
     * then requests layout so the child width is recomputed from the new duration.
     */
    public final void setMusicWave(MusicWave musicWave) {
        this.musicWave = musicWave;
        this.waveScale = null;
        MusicWaveView musicWaveView = this.waveView;
        if (musicWaveView != null) {
            removeView(musicWaveView);
        }
        Context context = getContext();
        MusicWaveView newWaveView = new MusicWaveView(context, musicWave);
        this.waveView = newWaveView;
        addView(newWaveView, new FrameLayout.LayoutParams(-1, -1));
        requestLayout();
    }

    public final void updateSpectrum(int i, Float[] spectrum) {
        MusicWaveView musicWaveView = this.waveView;
        if (musicWaveView != null) {
            musicWaveView.updateSpectrum(i, spectrum);
        }
    }

    /**
     * Stores the scale as well as forwarding it, so a later width change in onLayout can send it
     * again.
     */
    public final void setWaveScale(int i) {
        this.waveScale = i;
        MusicWaveView musicWaveView = this.waveView;
        if (musicWaveView != null) {
            musicWaveView.updateDuration(i);
        }
        requestLayout();
    }

    public final void setPlayProgress(int i) {
        MusicWaveView musicWaveView = this.waveView;
        if (musicWaveView != null) {
            musicWaveView.setProgress(i);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MusicWaveView musicWaveView = this.waveView;
        if (musicWaveView != null) {
            int oldWidth = musicWaveView.getWidth();
            musicWaveView.layout(startOffset, verticalPadding, getChildTotalWidth() + startOffset, getMeasuredHeight() - verticalPadding);
            // Resends the scale only when the child actually changed width, so layout passes at
            // the same width skip the update.
            if (waveScale != null && musicWaveView.getWidth() != oldWidth) {
                musicWaveView.updateDuration(waveScale);
            }
        }
    }

    @Override
    protected void onSingleTap(float x, float y) {
    }

    @Override
    protected void onDragStarted() {
    }

    @Override
    protected void onDragEnded() {
    }

    @Override
    protected int getScrollRange() {
        return getChildTotalWidth();
    }

    @Override
    protected void onPreScroll() {
        super.onPreScroll();
        // Only drags produce trim updates. For example, with a 1000 px width and scrollX 500, the
        // start is 500/1000*15000 = 7500 ms, capped at the track duration; with no track it stays
        // 0.
        if (getIsDrag()) {
            MusicWave musicWave = this.musicWave;
            int i = 0;
            if (musicWave != null) {
                // map the scroll position to a trim start clamped to [0, duration]
                i = RangesKt.coerceAtMost(RangesKt.coerceAtLeast((int) ((((float) getScrollX()) / getMeasuredWidth()) * MUSIC_SECOND_DURATION_MS), 0), musicWave.getDuration());
            }
            MusicWaveView musicWaveView = this.waveView;
            if (musicWaveView != null) {
                musicWaveView.setTrimStart(i);
            }
            Function1<? super Integer, Unit> listener = this.trimListener;
            if (listener != null) {
                listener.invoke(i);
            }
        }
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
    }

    @Override
    protected void onPinchStarted() {
    }

    @Override
    protected void onPinchZoom(double first, double second) {
    }

    @Override
    protected void onPinchEnded() {
    }

    @Override
    protected int getChildTotalWidth() {
        MusicWave musicWave = this.musicWave;
        if (musicWave != null) {
            // Scales the measured width by duration over 15 seconds: a 45000 ms track in a 1000 px
            // view gives 3000 px, which also becomes the scroll range.
            return (int) ((musicWave.getDuration() / ((float) MUSIC_SECOND_DURATION_MS)) * getMeasuredWidth());
        }
        return 0;
    }

    @Override
    protected boolean onTouchBlocked(MotionEvent event) {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
