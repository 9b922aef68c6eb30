/*
 * Wraps a Material Slider with an optional title and a value label inflated from a layout,
 * configured either from XML attributes at construction or later by passing a Builder to
 * applyBuilder. Range, step, title, label visibility and formatter are applied before the value,
 * so setProgress clamps into the range just set, and the label's text and fixed width follow the
 * range and formatter. Slider callbacks feed two listeners: ProgressChangedListener hears every
 * value change and the start of each drag, and SeekOverListener is told at the end of a drag. An
 * equal or reversed range hides the slider, title and label together.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.HapticUtils;

import java.text.NumberFormat;

public class CustomSeekbarPop extends RelativeLayout {
    private final Context mContext;

    private Slider slider;
    private TextView valueView, titleView;
    private boolean showValueLabel = true;
    /**
     * The default formats with the default-locale NumberFormat, so the label follows that locale's
     * grouping and decimal separator.
     */
    private LabelFormatter labelFormatter = CustomSeekbarPop::formatValue;

    private SeekOverListener seekOverListener;
    private ProgressChangedListener progressListener;

    public CustomSeekbarPop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekbarPop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below must come after this line.
        LayoutInflater.from(mContext).inflate(R.layout.editor_custom_seekbar_pop_layout, this, true);
        slider = findViewById(R.id.seekbar_pop_slider);
        slider.addOnChangeListener(changeListener);
        slider.addOnSliderTouchListener(touchListener);
        valueView = findViewById(R.id.seekbar_pop_tv_value);
        titleView = findViewById(R.id.seekbar_pop_tv_title);
        // With null attrs no attribute is read, and the slider keeps the layout's values until a
        // setter or applyBuilder runs.
        if (null != attrs) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CustomSeekbarPop, defStyle, 0);
            readAttributes(a);
            a.recycle();
        }
    }

    private void readAttributes(TypedArray a) {
        float valueFrom = a.getFloat(R.styleable.CustomSeekbarPop_valueFrom, 0);
        float valueTo = a.getFloat(R.styleable.CustomSeekbarPop_valueTo, 100);
        float valueNow = a.getFloat(R.styleable.CustomSeekbarPop_value, 0);
        float stepSize = a.getFloat(R.styleable.CustomSeekbarPop_stepSize, 1);
        // The needLeftValue attribute controls whether the value label is shown, defaulting to
        // shown.
        boolean showValueLabel = a.getBoolean(R.styleable.CustomSeekbarPop_needLeftValue, true);
        int titleId = a.getResourceId(R.styleable.CustomSeekbarPop_titleId, 0);

        // The range is set before the value, so the clamp in setProgress uses the XML bounds; an
        // invalid range applied after the title still hides it.
        setTitleId(titleId);
        applyRange(valueFrom, valueTo);
        setStepSize(stepSize);
        setShowValueLabel(showValueLabel);
        setProgress(valueNow);
    }

    /**
     * Copies every Builder field, including null listeners, which replace the current ones. A null
     * range is ignored and the current range is kept. The title is set after the range so it sees
     * whether the range hid the slider. Progress goes last so it is clamped to the new range.
     */
    public void applyBuilder(Builder builder) {
        setRange(builder.range);
        setTitleId(builder.titleId);
        setShowValueLabel(builder.showValueLabel);
        seekOverListener = builder.seekOverListener;
        progressListener = builder.progressChangedListener;
        setStepSize(builder.stepSize);
        setLabelFormatter(builder.labelFormatter);
        setProgress(builder.progress);
    }

    public float getProgress() {
        return slider.getValue();
    }

    /**
     * Clamps into the slider's bounds before setting the value, e.g. range 0..100 turns 130 into
     * 100 and -5 into 0; the label is refreshed here as well as in the change callback.
     */
    public void setProgress(float progress) {
        progress = Math.max(progress, slider.getValueFrom());
        progress = Math.min(progress, slider.getValueTo());
        slider.setValue(progress);
        updateValueLabel(progress);
    }

    public void setSlideEnable(boolean isEnable) {
        slider.setEnabled(isEnable);
    }

    /**
     * Only a strictly increasing range reaches the Slider; bounds such as 5..5 or 10..2 hide all
     * three views instead. A later valid range shows the slider again but leaves the title and
     * label hidden until setTitleId or setShowValueLabel runs. The label width is re-measured only
     * when the label is already showing, because the new bounds may format wider.
     */
    public void applyRange(float minValue, float maxValue) {
        if (maxValue > minValue) {
            slider.setVisibility(VISIBLE);
            slider.setValueFrom(minValue);
            slider.setValueTo(maxValue);
            if (valueView.getVisibility() == VISIBLE) {
                refreshLabelVisibility();
            }
        } else {
            slider.setVisibility(GONE);
            valueView.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }
    }

    public void setRange(Range range) {
        if (null != range) {
            applyRange(range.minValue, range.maxValue);
        }
    }

    public void setStepSize(float stepSize) {
        slider.setStepSize(stepSize);
    }

    public float getStepSize() {
        return slider.getStepSize();
    }

    /**
     * Shows the title only for a nonzero resource id while the slider is visible, so after
     * changing both, call this after applyRange.
     */
    public void setTitleId(int resId) {
        if (resId != 0 && slider.getVisibility() == VISIBLE) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(resId);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    public void setShowValueLabel(boolean showValueLabel) {
        this.showValueLabel = showValueLabel;
        refreshLabelVisibility();
    }

    public void setRangeAndProgress(float minValue, float maxValue, float progress) {
        applyRange(minValue, maxValue);
        setProgress(progress);
    }

    public void setLabelFormatter(LabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
        this.slider.setLabelFormatter(labelFormatter);
        refreshLabelVisibility();
        updateValueLabel(slider.getValue());
    }

    public void setSeekOverListener(SeekOverListener seekOverListener) {
        this.seekOverListener = seekOverListener;
    }

    public void setProgressChangedListener(ProgressChangedListener progressChangedListener) {
        this.progressListener = progressChangedListener;
    }

    /**
     * Without a formatter the raw float is shown, e.g. 12 becomes "12.0".
     */
    private void updateValueLabel(float progress) {
        String displayedText = String.valueOf(progress);
        if (labelFormatter != null) {
            displayedText = labelFormatter.getFormattedValue(progress);
        }
        valueView.setText(displayedText);
    }

    /**
     * Holds the value captured at drag start, or -1 after a change that did not come from the
     * user.
     */
    private float previousValue;
    /**
     * Holds the fromUser flag of the most recent value change, which is passed on to onSeekOver.
     */
    private boolean trackingFromUser;

    private final Slider.OnChangeListener changeListener = this::onSliderValueChanged;
    /**
     * Drag start records the starting value for onSeekOver; drag stop refreshes the label and
     * reports the final and starting values.
     */
    private final Slider.OnSliderTouchListener touchListener = new Slider.OnSliderTouchListener() {
        @Override
        public void onStartTrackingTouch(Slider slider) {
            handleTouchStart(slider);
        }

        @Override
        public void onStopTrackingTouch(Slider slider) {
            handleTouchStop(slider);
        }

        public void handleTouchStart(Slider slider) {
            previousValue = slider.getValue();
            if (null != progressListener) {
                progressListener.onTrackingStarted(slider.getValue());
            }
        }

        public void handleTouchStop(Slider slider) {
            updateValueLabel(slider.getValue());
            if (null != seekOverListener) {
                seekOverListener.onSeekOver(slider.getValue(), previousValue, trackingFromUser);
            }
        }
    };

    /**
     * Sizes the label to the wider of the formatted minimum and maximum, so its width stays fixed
     * as the value moves; e.g. range 0..100 measures "0" and "100" and keeps the width of "100".
     */
    private void refreshLabelVisibility() {
        if (showValueLabel &&
                slider.getVisibility() == VISIBLE) {
            // Falls back to String.valueOf, as updateValueLabel does, when no formatter is set.
            LabelFormatter formatter = labelFormatter != null ? labelFormatter : String::valueOf;
            float maxLabelWidth = Math.max(valueView.getPaint().measureText(formatter.getFormattedValue(slider.getValueTo())),
                    valueView.getPaint().measureText(formatter.getFormattedValue(slider.getValueFrom())));
            valueView.setWidth((int) maxLabelWidth);
            valueView.setVisibility(VISIBLE);
        } else {
            valueView.setVisibility(GONE);
        }
    }

    static String formatValue(float value) {
        return NumberFormat.getInstance().format(value);
    }

    private float lastSliderValue;

    /**
     * Runs for every value change, whether from a drag or from setValue. The haptic helper is
     * called on every change, and its flag is true only on the change that lands on valueFrom or
     * valueTo from elsewhere; lastSliderValue keeps later calls at that edge false. For example,
     * with range 0..100, moving from 98 to 100 passes true and moving from 100 to 99 passes false.
     */
    final void onSliderValueChanged(Slider slider, float value, boolean fromUser) {
        updateValueLabel(value);
        boolean atLeft = this.slider.getValue() == this.slider.getValueTo() && lastSliderValue != this.slider.getValueTo() ||
                this.slider.getValue() == this.slider.getValueFrom() && lastSliderValue != this.slider.getValueFrom();
        HapticUtils.performHapticEdgeFeedback(this, atLeft);
        lastSliderValue = this.slider.getValue();

        trackingFromUser = fromUser;
        // A change that does not come from the user sets previousValue to -1, so a drag that ends
        // after it reports -1 as the start value.
        if (!fromUser) previousValue = -1;
        if (null != progressListener) {
            progressListener.onValueChanged(value, fromUser);
        }
    }

    /**
     * Holds two bounds with no checks; applyRange decides whether they are usable.
     */
    public static class Range {
        float minValue;
        float maxValue;

        public Range(float minValue, float maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }

    /** The range under the name the boards use. */
    public static class Range2 extends Range {
        public Range2(float minValue, float maxValue) {
            super(minValue, maxValue);
        }
    }

    public interface SeekOverListener {
        void onSeekOver(float progress, float previousValue, boolean fromUser);
    }

    /**
     * onTrackingStarted has an empty default, so implementations only need onValueChanged.
     */
    public interface ProgressChangedListener {
        default void onTrackingStarted(float progress) {
        }
        void onValueChanged(float progress, boolean fromUser);
    }

    /**
     * Its defaults match the XML defaults: range 0..100, step 1, progress 0, label shown, and
     * title id 0, which keeps the title hidden.
     */
    public static final class Builder {
        int titleId;
        float progress = 0f;
        float stepSize = 1f;
        boolean showValueLabel = true;
        Range range = new Range(0, 100);
        LabelFormatter labelFormatter = Builder::formatValue;

        SeekOverListener seekOverListener;
        ProgressChangedListener progressChangedListener;

        static String formatValue(float value) {
            return NumberFormat.getInstance().format(value);
        }

        public Builder setShowValueLabel(boolean showValueLabel) {
            this.showValueLabel = showValueLabel;
            return this;
        }

        public Builder setProgress(float progress) {
            this.progress = progress;
            return this;
        }

        public Builder setStepSize(float stepSize) {
            this.stepSize = stepSize;
            return this;
        }

        public Builder setRange(Range range) {
            this.range = range;
            return this;
        }

        /**
         * Same as setRange and accepts any Range, not only a Range2.
         */
        public Builder setRange2(Range range) {
            return setRange(range);
        }

        public Builder setSeekOverListener(SeekOverListener seekOverListener) {
            this.seekOverListener = seekOverListener;
            return this;
        }

        public Builder setProgressChangedListener(ProgressChangedListener progressChangedListener) {
            this.progressChangedListener = progressChangedListener;
            return this;
        }

        public Builder setLabelFormatter(LabelFormatter labelFormatter) {
            this.labelFormatter = labelFormatter;
            return this;
        }
    }
}
