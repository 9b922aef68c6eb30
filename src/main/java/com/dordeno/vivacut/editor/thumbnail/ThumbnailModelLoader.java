/*
 * Glide model loader for ThumbParams that pairs each request with a ThumbnailDataFetcher and
 * accepts every model, logging each acceptance check.
 */
package com.dordeno.vivacut.editor.thumbnail;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.dordeno.jallarix.common.LogUtilsV2;

public class ThumbnailModelLoader implements ModelLoader<ThumbParams, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull ThumbParams model, int width, int height, @NonNull Options options) {
        return createLoadData(model, width, height, options);
    }

    public LoadData<Bitmap> createLoadData(@NonNull ThumbParams model, int width, int height, @NonNull Options options) {
        // ObjectKey compares with the model's equals, and ThumbParams does not override it, so
        // only the same ThumbParams instance matches a cached entry.
        return new LoadData<>(new ObjectKey(model), new ThumbnailDataFetcher(model));
    }

    @Override
    public boolean handles(@NonNull ThumbParams model) {
        return canHandle(model);
    }

    public boolean canHandle(@NonNull ThumbParams model) {
        LogUtilsV2.d("GlideV4 handles");
        return true;
    }

}
