/*
 * A press-and-hold button that reports touch state to one TuneStateListener. It reports 0 on
 * press, then 2 every 50 ms once the system long-press timeout passes while still held. It reports
 * 1 when released, cancelled or touched outside, which also stops the repeats. With timeout T,
 * holding for T plus 120 ms gives three repeat reports, at T, T+50 and T+100.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PositionFineTuningView extends RelativeLayout {
    public static final Companion Companion = new Companion(null);
    private TuneStateListener tuneListener;

    private final Runnable longPressRepeater;

    public PositionFineTuningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.editor_position_fine_tunning_view, this, true);

        longPressRepeater = new Runnable() {
            @Override
            public void run() {
                if (tuneListener != null) {
                    tuneListener.onTuneStateChanged(PositionFineTuningView.this, 2);
                }
                // Reposts itself, so repeats continue until removeCallbacks on release breaks the
                // chain.
                PositionFineTuningView.this.postDelayed((Runnable) this, 50L);
            }
        };
    }

    public PositionFineTuningView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            // Numeric actions are MotionEvent constants: 0 down, 1 up, 3 cancel, 4 outside.
            case 0:
                setPressed(true);
                if (tuneListener != null) {
                    tuneListener.onTuneStateChanged((View) this, 0);
                }
                // The first repeat waits for the platform long-press timeout, so a short tap
                // yields only states 0 and 1.
                postDelayed(longPressRepeater, ViewConfiguration.getLongPressTimeout());
                break;
            case 1:
            case 3:
            case 4:
                setPressed(false);
                removeCallbacks(longPressRepeater);
                if (tuneListener != null) {
                    tuneListener.onTuneStateChanged((View) this, 1);
                }
                break;
        }
        // Moves are ignored but still consumed, so the view keeps getting the gesture until it
        // ends.
        return true;
    }

    public final void setFineTuningListener(TuneStateListener tuneListener) {
        this.tuneListener = tuneListener;

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public interface TuneStateListener {
        void onTuneStateChanged(View view, int action);
    }
}
