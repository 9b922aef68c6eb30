package com.dordeno.mobile.component.utils.feedback;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * The short vibration a tap on a control gives.
 */
public class ClickFeedback {

    public static void perform(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }
}
