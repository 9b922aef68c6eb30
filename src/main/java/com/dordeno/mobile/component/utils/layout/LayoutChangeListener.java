package com.dordeno.mobile.component.utils.layout;

/**
 * Told once a screen's views have been laid out, so sizes can be read.
 */
public interface LayoutChangeListener {
    void onLayoutReady();
}
