/*
 * Darkens a ViewGroup with a translucent black drawable on its overlay; clearMask removes it
 * again.
 */
package com.dordeno.vivacut.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class MaskUtils {
    public static void addMask(ViewGroup view, float alpha) {
        if (view == null || alpha < 0) {
            return;
        }

        Drawable drawable = new ColorDrawable(Color.BLACK);
        // Bounds use the current size, so call this after layout; the mask does not follow later
        // resizes.
        drawable.setBounds(0, 0, view.getWidth(), view.getHeight());
        drawable.setAlpha((int) (alpha * 255));
        view.getOverlay().add(drawable);
    }

    public static void clearMask(ViewGroup view) {
        if (view == null) {
            return;
        }
        // Clears every drawable in the overlay, not only the masks added by addMask.
        view.getOverlay().clear();
    }
}
