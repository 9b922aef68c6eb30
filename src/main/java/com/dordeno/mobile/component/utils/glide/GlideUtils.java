package com.dordeno.mobile.component.utils.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * The request options the app's image loads share: a size limit and a centre crop before the caller's
 * transformation.
 */
public class GlideUtils {

    /**
     * @param options  options to add to, or null for new ones
     * @param maxSize  the largest width and height decoded, in pixels
     */
    public static RequestOptions appendCommonRequestOptions(RequestOptions options, int maxSize, Transformation<Bitmap> transformation) {
        RequestOptions base = options == null ? new RequestOptions() : options;
        base = base.override(maxSize, maxSize);
        if (transformation == null) {
            return base.transform(new CenterCrop());
        }
        return base.transform(new CenterCrop(), transformation);
    }

    public static RequestOptions applyTransform(RequestOptions options, int maxSize, Transformation<Bitmap> transformation) {
        return appendCommonRequestOptions(options, maxSize, transformation);
    }
}
