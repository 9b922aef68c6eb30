/*
 * Callbacks for a color panel's value changes and for it being shown or hidden.
 */
package com.dordeno.vivacut.ui.colorlwheel;

public interface ColorManagerListener {
    void onColorChanged(int isGradient, int progress);

    void onPannelShown(ColorManagerPannel pannel);

    void onPannelHidden(ColorManagerPannel pannel);
}
