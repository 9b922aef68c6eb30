/*
 * Glide bitmap transformation that blurs each loaded image at radius 25 via BlurHelper, scaled to
 * Glide's target width and height.
 */
package com.dordeno.vivacut.editor.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    private Context context;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The bitmap pool is not consulted; 25 is the largest radius RenderScript's blur accepts.
        return BlurHelper.getInstance().blur(context, toTransform, 25.0f, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
