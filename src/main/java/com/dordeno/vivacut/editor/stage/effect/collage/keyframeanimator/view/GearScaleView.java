/*
 * Scale control made of an inflated GearView and one percent label. An internal listener keeps the
 * gear value between 1 and 2.14748365E9 by blocking drags at either bound and snapping
 * out-of-range values back. It also forwards each scroll to the external listener and then
 * rewrites the label. setScale pushes an outside value into the gear and the label.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class GearScaleView extends RelativeLayout {
    /**
     * Shared instance of an empty companion with no members.
     */
    public static final GearScaleView.GearScaleCompanion DEFAULT = new GearScaleView.GearScaleCompanion((DefaultConstructorMarker) null);
    private TextView scaleText;
    private GearView gearView;
    private GearChangeListener gearChangeListener;

    public final void setScale(float scale) {
        this.gearView.shiftCurDegree(scale);
        this.updateLabel(scale);
    }

    private final void updateLabel(float scale) {
        // NaN is caught before rounding because roundToInt throws on NaN; other values round half
        // up, so 99.5 shows 100%.
        if (Float.isNaN(scale)) {
            this.scaleText.setText("0%");
        } else {
            this.scaleText.setText(String.valueOf(MathKt.roundToInt(scale)) + "%");
        }

    }

    public final void setOnGearChangeListener(GearChangeListener onGearChangeListener) {
        Intrinsics.checkParameterIsNotNull(onGearChangeListener, "onGearChangeListener");
        this.gearChangeListener = onGearChangeListener;
    }

    /**
     * Default-argument constructor: the int named degree is the style attribute and value is the
     * starting scale. Bit 2 nulls attrs, bit 4 zeroes the style and bit 8 zeroes the value.
     */
    public GearScaleView(Context context, AttributeSet attrs, int degree, float value, int mask, DefaultConstructorMarker marker) {
        this(context,
                (mask & 2) != 0 ? null : attrs,
                (mask & 4) != 0 ? 0 : degree,
                (mask & 8) != 0 ? 0.0F : value);
    }

    public GearScaleView(Context context, AttributeSet attrs) {
        // Mask 12 defaults both the style and the starting value; the three-argument form passes
        // 8, which defaults only the value.
        this(context, attrs, 0, 0.0F, 12, (DefaultConstructorMarker) null);
    }

    public GearScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0.0F, 8, (DefaultConstructorMarker) null);
    }

    public GearScaleView(Context context, AttributeSet attrs, int defStyleAttr, float degree) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater.from(context).inflate(R.layout.editor_layout_gear_scale_view, this, true)
                .setOnTouchListener(GearScaleTouchConsumer.INSTANCE);
        View view = this.findViewById(R.id.gear_scale_view);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.gear_scale_view)");
        this.gearView = (GearView) view;
        view = this.findViewById(R.id.scale_tv);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.scale_tv)");
        this.scaleText = (TextView) view;
        this.gearView.setCurDegree(degree);
        // The label shows the starting value as passed, set before the listener is attached.
        this.updateLabel(degree);
        // Keeps the scale between 1 and the largest int value.
        final class ScaleGearListener implements GearChangeListener {
            /**
             * A forward drag is refused once the value is at or below 1, and any other drag once
             * it is at or above 2.14748365E9, which is Integer.MAX_VALUE rounded to float.
             */
            @Override
            public boolean shouldBlockDrag(float curValue, boolean isForward) {
                if (isForward) {
                    return curValue <= (float) 1;
                } else {
                    return curValue >= 2.14748365E9F;
                }
            }

            @Override
            public void onGearScrolled(int scrollX, float scrollDegree, float totalDegree) {
                GearChangeListener listener = GearScaleView.this.gearChangeListener;
                if (listener != null) {
                    listener.onGearScrolled(scrollX, scrollDegree, totalDegree);
                }

                GearScaleView.this.updateLabel(totalDegree);
            }

            /**
             * Out-of-range values are shifted onto the nearest bound and reported with true, so
             * 0.4 becomes 1; values strictly inside the range return false and are left alone.
             */
            @Override
            public boolean isDegreeValid(float curDegree) {
                if (curDegree >= 2.14748365E9F) {
                    GearScaleView.this.gearView.shiftCurDegree(2.14748365E9F);
                    return true;
                } else if (curDegree <= (float) 1) {
                    GearScaleView.this.gearView.shiftCurDegree(1.0F);
                    return true;
                } else {
                    return false;
                }
            }

        }

        GearChangeListener gearListener = new ScaleGearListener();
        this.gearView.setOnGearChangeListener(gearListener);
    }

    public static final class GearScaleCompanion {
        private GearScaleCompanion() {
        }

        public GearScaleCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
