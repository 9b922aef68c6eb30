/*
 * Forwards every Material Slider value change to CustomSeekbarPop.onSliderValueChanged, passing
 * the slider, new value and user flag unchanged.
 */
package com.dordeno.vivacut.editor.widget;

import com.google.android.material.slider.Slider;

class SeekbarChangeListener implements Slider.OnChangeListener {

    private final CustomSeekbarPop seekbarPop;

    public SeekbarChangeListener(CustomSeekbarPop seekbarPop) {
        this.seekbarPop = seekbarPop;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        seekbarPop.onSliderValueChanged(slider, value, fromUser);
    }
}
