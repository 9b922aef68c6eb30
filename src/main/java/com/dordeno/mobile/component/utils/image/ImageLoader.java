package com.dordeno.mobile.component.utils.image;

import android.widget.ImageView;

/**
 * Another name of {@link ImageLoaderUtils}.
 */
public class ImageLoader extends ImageLoaderUtils {

    public static void loadResource(int resId, ImageView view) {
        loadImage(resId, view);
    }
}
