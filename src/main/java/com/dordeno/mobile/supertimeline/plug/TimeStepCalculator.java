/*
 * Chooses the ruler's time step for a scale given in time units per pixel, so that one step spans
 * about 104 dp on screen. Each table entry pairs a step with the scale at which that step is
 * exactly 104 dp wide, ordered largest first. The constructor builds the table and then calls
 * updateStep, so getTimeStep is valid straight away.
 */
package com.dordeno.mobile.supertimeline.plug;

import android.content.Context;

import com.dordeno.mobile.supertimeline.util.DensityUtils;

import java.util.LinkedList;

/**
 * 根据尺寸比例重新计算步幅
 */
public class TimeStepCalculator {

    public static final String TAG = "d";

    class ScaleStep {
        float scale;
        long time;

        ScaleStep(float scale, long time) {
            this.scale = scale;
            this.time = time;
        }
    }

    private LinkedList<ScaleStep> scaleSteps;

    private long timeStep;

    public TimeStepCalculator(Context context, float scale) {
        float seatDis = DensityUtils.dpToPx(context, 104);
        scaleSteps = new LinkedList<>();
        scaleSteps.add(new ScaleStep(1e7f / seatDis, (long) 1e7));
        scaleSteps.add(new ScaleStep(1e6f / seatDis, (long) 1e6));
        scaleSteps.add(new ScaleStep(5e5f / seatDis, (long) 5e5));
        scaleSteps.add(new ScaleStep(1e5f / seatDis, (long) 1e5));
        scaleSteps.add(new ScaleStep(5e4f / seatDis, (long) 5e4));
        scaleSteps.add(new ScaleStep(2e4f / seatDis, (long) 2e4));
        scaleSteps.add(new ScaleStep(1e4f / seatDis, (long) 1e4));
        scaleSteps.add(new ScaleStep(3e3f / seatDis, (long) 3e3));
        scaleSteps.add(new ScaleStep(2e3f / seatDis, (long) 2e3));
        scaleSteps.add(new ScaleStep(1e3f / seatDis, (long) 1e3));
        scaleSteps.add(new ScaleStep(5e2f / seatDis, (long) 5e2));
        scaleSteps.add(new ScaleStep(3e2f / seatDis, (long) 3e2));
        scaleSteps.add(new ScaleStep(2e2f / seatDis, (long) 2e2));
        scaleSteps.add(new ScaleStep(1e2f / seatDis, (long) 1e2));

        updateStep(scale);
    }

    public void updateStep(float scale) {
        for (int i = 0; i < scaleSteps.size() - 1; i++) {
            // This picks the step whose bracket holds the scale. For example, with seatDis 208 a
            // scale of 10 falls between 2000/208 (9.6) and 3000/208 (14.4), giving 3000.
            if (scale <= scaleSteps.get(i).scale && scale > scaleSteps.get(i + 1).scale) {
                timeStep = scaleSteps.get(i).time;
                return;
            }
        }
        // Scales at or below the smallest entry, and scales above the largest, both end here with
        // the last step, 100.
        timeStep = scaleSteps.get(scaleSteps.size() - 1).time;
    }

    public long getTimeStep() {
        return timeStep;
    }
}
