package com.dordeno.mobile.component.utils.image;

import android.widget.ImageView;

/**
 * Another name of {@link ImageLoaderUtils}'s drawable load.
 */
public class DrawableLoader extends ImageLoaderUtils {

    public static void load(int resId, ImageView view) {
        loadImage(resId, view);
    }
}
