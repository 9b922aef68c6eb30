package com.dordeno.vivacut.editor.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class DraftCacheTransformation extends BitmapTransformation {
    private int width;
    private int height;

    /**
     * Records nothing: Glide keys its caches with this instance before it runs, and those keys
     * already hold the output size, so equals, hashCode and the disk cache key must not change here.
     */
    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(bitmapPool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances match only when their sizes match. Both sizes stay 0, so any two match.
        if (o instanceof DraftCacheTransformation) {
            DraftCacheTransformation other = (DraftCacheTransformation) o;
            return other.width == width && other.height == height;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Width and height are weighted the same, so 100x200 and 200x100 share a hash. equals
        // still tells them apart.
        return (-1873298205 + width * 10 + height * 10);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // The sizes are appended as plain text: width 12 and height 34 add "1234" to the key.
            messageDigest.update((
                    "com.bumptech.glide.transformations.draftCache" + width + height)
                    .getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the JVM, so this branch only logs.
            e.printStackTrace();
        }
    }
}
