/*
 * Rotation control made of an inflated GearView and two labels: a turn count and the angle within
 * the current turn. Gear scrolls pass through an internal listener, which forwards them to the
 * external listener and then refreshes the labels from the total degree. setDegree pushes an
 * outside value into the gear, requests a redraw and refreshes the labels the same way.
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

public final class GearRotationView extends RelativeLayout {
    private GearView gearView;
    private TextView circleText;
    private TextView degreeText;
    private GearChangeListener gearChangeListener;

    public final void setDegree(float degree) {
        this.gearView.shiftCurDegree(degree);
        this.gearView.invalidate();
        this.updateLabels(degree);
    }

    /**
     * The turn label shows only when the truncated magnitude exceeds 360, but its text is set
     * either way. For example, 725 shows 2x and 5, while 360 hides the turn label and shows 360.
     */
    private final void updateLabels(float degree) {
        // The int cast truncates, so 360.9 still hides the turn count.
        if (Math.abs((int) degree) <= 360) {
            this.circleText.setVisibility(View.GONE);
        } else {
            this.circleText.setVisibility(View.VISIBLE);
        }

        this.circleText.setText(String.valueOf(this.getTurnCount(degree)) + "x");
        this.degreeText.setText(String.valueOf(this.getDegreeValue(degree)));
    }

    private final int getTurnCount(float degree) {
        // Subtracting 1 first makes exact multiples count as the end of a turn, not the start of
        // the next one: 360 gives 0, 361 gives 1, 720 gives 1 and 721 gives 2. The cast truncates
        // toward zero.
        return (int) ((degree - (float) 1) / (float) 360);
    }

    // Maps the total degree into 1..360 (0 for zero), keeping its sign.
    private final int getDegreeValue(float degree) {
        boolean isClockwise = degree >= (float) 0;
        // The float remainder keeps the sign of the dividend. So 0 gives -1 + 1 = 0, 1 gives 0 + 1
        // = 1, and -725 gives 4 + 1 = 5, negated to -5. A nonzero magnitude below 1 skips the +1
        // and shows 0.
        int degreePart = (int) ((Math.abs(degree) - (float) 1) % (float) 360)
                + ((degree == 0.0F || !(Math.abs(degree) < (float) 1)) ? 1 : 0);
        return isClockwise ? degreePart : -degreePart;
    }

    public final void setOnGearChangeListener(GearChangeListener onGearChangeListener) {
        Intrinsics.checkParameterIsNotNull(onGearChangeListener, "onGearChangeListener");
        this.gearChangeListener = onGearChangeListener;
    }

    /**
     * Default-argument constructor: the int named degreeText is the mask and the float named
     * circleText is the starting degree. Bit 2 nulls attrs, bit 4 zeroes the style and bit 8
     * zeroes the degree.
     */
    public GearRotationView(Context context, AttributeSet attrs, int defStyleAttr, float circleText, int degreeText, DefaultConstructorMarker marker) {
        this(context,
                (degreeText & 2) != 0 ? null : attrs,
                (degreeText & 4) != 0 ? 0 : defStyleAttr,
                (degreeText & 8) != 0 ? 0.0F : circleText);
    }

    public GearRotationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0.0F, 12, (DefaultConstructorMarker) null);
    }

    public GearRotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0.0F, 8, (DefaultConstructorMarker) null);
    }

    public GearRotationView(Context context, AttributeSet attrs, int defStyleAttr, float degree) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflating with attachToRoot true returns this view, so the touch consumer is set on the
        // control itself.
        LayoutInflater.from(context).inflate(R.layout.editor_layout_gear_rotation_view, this, true)
                .setOnTouchListener(GearRotationTouchConsumer.INSTANCE);
        View view = this.findViewById(R.id.gear_rotation_view);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.gear_rotation_view)");
        this.gearView = (GearView) view;
        view = this.findViewById(R.id.circle_tv);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.circle_tv)");
        this.circleText = (TextView) view;
        view = this.findViewById(R.id.degree_tv);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.degree_tv)");
        this.degreeText = (TextView) view;
        this.gearView.setCurDegree(degree);
        final class RotationGearListener implements GearChangeListener {
            @Override
            public boolean isDegreeValid(float curDegree) {
                return GearChangeListener.DefaultImpls.isDegreeValid(this, curDegree);
            }

            /**
             * Never blocks a drag, so rotation is not bounded here. The external listener is
             * consulted only about scrolls, never about blocking or validity.
             */
            @Override
            public boolean shouldBlockDrag(float curValue, boolean forward) {
                return false;
            }

            @Override
            public void onGearScrolled(int scrollX, float scrollDegree, float totalDegree) {
                GearChangeListener listener = GearRotationView.this.gearChangeListener;
                if (listener != null) {
                    listener.onGearScrolled(scrollX, scrollDegree, totalDegree);
                }

                GearRotationView.this.updateLabels(totalDegree);
            }
        }

        GearChangeListener gearListener = new RotationGearListener();
        this.gearView.setOnGearChangeListener(gearListener);
        // The labels are filled once here so they match the starting degree before any scroll.
        this.updateLabels(degree);
    }
}
