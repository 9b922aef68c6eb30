/*
 * Vertical container that builds one labelled seek bar row per SeekBarInfo and forwards their
 * changes to a single SeekBarListener, tagged with the row's SeekBarType. setSeekBarInfos inflates
 * each row, picks a range from the type, fills the name and value labels and hooks two callbacks:
 * live value changes update the value label and call onProgressChanged, and finished seeks call
 * onRangeChanged. The listener field is read when each callback fires, so it may be set before or
 * after the rows are built. A flag lets the caller take all touches away from the rows.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

import java.util.ArrayList;
import java.util.List;

public final class MultiSeekBarLayout extends LinearLayout {
    private List<SeekBarInfo> seekBarinfos;
    private List<CustomSeekbarPop> seekBarViews;
    private SeekBarListener listener;
    private boolean interceptTouch;

    public MultiSeekBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSeekBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setClipChildren(false);
        // With splitting off, every pointer of a gesture goes to the row touched first, so two
        // rows cannot be dragged at once.
        setMotionEventSplittingEnabled(false);
        seekBarViews = new ArrayList<>();
    }

    public final List<SeekBarInfo> getSeekBarinfos() {
        return seekBarinfos;
    }

    /**
     * Stores the list only; unlike setSeekBarInfos it builds no rows.
     */
    public final void setSeekBarinfos(List<SeekBarInfo> seekBarinfos) {
        this.seekBarinfos = seekBarinfos;
    }

    public final List<CustomSeekbarPop> getSeekBarViews() {
        return seekBarViews;
    }

    public final void setSeekBarViews(List<CustomSeekbarPop> seekBarViews) {
        this.seekBarViews = seekBarViews;
    }

    public final SeekBarListener getListener() {
        return listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes over the touch stream, so the rows stop getting events and this
        // layout's own onTouchEvent receives them instead.
        if (interceptTouch) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public final void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    /**
     * Each call appends rows for the given list to any already present; neither the child views
     * nor seekBarViews are cleared, so two calls with three infos give six rows. A null list
     * throws at the loop.
     */
    public final void setSeekBarInfos(List<SeekBarInfo> infos) {
        seekBarinfos = infos;
        for (SeekBarInfo seekBarInfo : infos) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_seekbar_item, this, true);
            // inflate with attachToRoot true returns this layout rather than the row, so the new
            // row is fetched as the last child.
            View view = getChildAt(getChildCount() - 1);
            CustomSeekbarPop seekbarPop = view.findViewById(R.id.seekBar);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvValue = view.findViewById(R.id.tv_value);
            tvName.setText(seekBarInfo.getName());
            tvValue.setText(String.valueOf(seekBarInfo.getProgress()));
            // SHADOW_ANGLE gets 0 to 360, WORD_SPACE and LINE_SPACE get -20 to 100, and every
            // other type gets 0 to 100.
            CustomSeekbarPop.Range2 range = seekBarInfo.getType() == SeekBarType.SHADOW_ANGLE
                    ? new CustomSeekbarPop.Range2(0f, 360f)
                    : seekBarInfo.getType() == SeekBarType.WORD_SPACE || seekBarInfo.getType() == SeekBarType.LINE_SPACE
                    ? new CustomSeekbarPop.Range2(-20f, 100f)
                    : new CustomSeekbarPop.Range2(0f, 100f);
            seekbarPop.applyBuilder(
                    new CustomSeekbarPop.Builder()
                            .setRange2(range)
                            .setProgress(seekBarInfo.getProgress())
                            .setStepSize(1f)
                            .setShowValueLabel(false)
                            .setSeekOverListener(new CustomSeekbarPop.SeekOverListener() {
                                @Override
                                public void onSeekOver(float from, float to, boolean fromUser) {
                                    SeekBarListener listener = getListener();
                                    if (listener != null) {
                                        // from and to are truncated to ints before being passed
                                        // on, the same way as in onValueChanged.
                                        listener.onRangeChanged((int) from, (int) to, fromUser, seekBarInfo.getType());
                                    }
                                }
                            })
                            .setProgressChangedListener(new CustomSeekbarPop.ProgressChangedListener() {
                                @Override
                                public void onTrackingStarted(float value) {
                                }

                                @Override
                                public void onValueChanged(float value, boolean fromUser) {
                                    // The cast truncates toward zero, so 12.7 shows as 12 and -3.5
                                    // as -3; the listener gets the same truncated value.
                                    tvValue.setText(String.valueOf((int) value));
                                    SeekBarListener listener = getListener();
                                    if (listener != null) {
                                        listener.onProgressChanged((int) value, fromUser, seekBarInfo.getType());
                                    }
                                }
                            })
            );
            seekBarViews.add(seekbarPop);
        }
    }

    public final void setListener(SeekBarListener listener) {
        this.listener = listener;
    }
}
