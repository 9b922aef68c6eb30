package com.dordeno.vivacut.gallery.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.c.a.e_2;
import com.bumptech.glide.load.c.a.g;
import com.bumptech.glide.load.c.a.w;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RotateTransformation extends e_2 {
    private static final byte[] ID_BYTES = "com.dordeno.vivacut.gallery.util.RotateTransformation".getBytes(rT);
    private int rotation;

    public RotateTransformation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * bitmapPool, outWidth and outHeight are ignored; the result depends only on bitmap and
     * rotation.
     */
    protected Bitmap a(com.bumptech.glide.load.b.a.e_2 bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        return w.a(bitmap, this.rotation);
    }

    public boolean equals(Object object) {
        return object instanceof g;
    }

    public int hashCode() {
        return -287564250;
    }

    /**
     * The rotation goes into the key as 4 big-endian bytes after the class-name bytes, so each
     * rotation gets its own disk-cache entry.
     */
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.rotation).array());
    }
}
