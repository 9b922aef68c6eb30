/*
 * Callbacks for GearView: scroll progress with a state code and degrees, a drag veto, and a degree
 * check.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

public interface GearChangeListener {

    final class DefaultImpls {
        /**
         * Returns false for every listener and degree.
         */
        public static boolean isDegreeValid(GearChangeListener gearChangeListener, float degree) {
            return false;
        }
    }

    void onGearScrolled(int state, float oldDegree, float newDegree);

    boolean shouldBlockDrag(float degree, boolean movingRight);

    boolean isDegreeValid(float degree);

}
