/*
 * Supplies the watermark button, an image button with a fixed icon and focus background, plus a
 * nested policy that decides whether the watermark is shown. The static methods forward to one
 * shared policy instance, and shouldShowWatermark returns true only when the feature check is on,
 * IapRouter does not report pro status, and the watermark unlock item is not available.
 */
package com.dordeno.vivacut.editor.watermak;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.iap.IapRouter;

public final class WaterMarkView extends ImageButton {

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.editor_icon_water_mark);
        setBackgroundResource(R.drawable.selector_common_focus_bg);
    }

    public static final class WaterMarkPolicy {
        private WaterMarkPolicy() { }

        public final boolean shouldShowWatermark() {
            boolean featureOn = isWatermarkFeatureOn();
            boolean isPro = IapRouter.isProFromService();
            boolean unlocked = IapRouter.isAvailable("watermark_remove_unlock_all");
            return featureOn && !isPro && !unlocked;
        }

        public final boolean isWatermarkFeatureOn() {
            // This is a constant, so shouldShowWatermark depends solely on the two IapRouter
            // checks.
            return true;
        }
    }

    public static final WaterMarkPolicy policy = new WaterMarkPolicy();

    public static final boolean shouldShowWatermark() {
        return policy.shouldShowWatermark();
    }

    public static final boolean isWatermarkFeatureOn() {
        return policy.isWatermarkFeatureOn();
    }
}
