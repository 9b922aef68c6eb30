/*
 * A Glide bitmap transformation that rotates each image by a fixed number of degrees using
 * TransformationUtils.rotateImage. Both equals and the disk cache key include the rotation, so
 * different angles get separate cache entries. The constant hashCode stays consistent with equals.
 */
package com.dordeno.vivacut.gallery.util;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES = "com.dordeno.vivacut.gallery.util.RotateTransformation".getBytes(Key.CHARSET);
    private int rotation;

    public RotateTransformation(int rotation) {
        this.rotation = rotation;
    }

    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        return TransformationUtils.rotateImage(bitmap, this.rotation);
    }

    public boolean equals(Object object) {
        return object instanceof RotateTransformation && ((RotateTransformation) object).rotation == this.rotation;
    }

    public int hashCode() {
        return -287564250;
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The rotation is written as four big-endian bytes after the class-name bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.rotation).array());
    }
}
