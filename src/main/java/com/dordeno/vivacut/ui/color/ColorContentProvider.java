/*
 * Gives the color editor per-index color checks, a content layout and pixels.
 */
package com.dordeno.vivacut.ui.color;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

public interface ColorContentProvider {
    boolean hasColorAt(int index);
    RelativeLayout getContentLayout();
    Bitmap getPixels();
}
