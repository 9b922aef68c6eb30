/*
 * Glide model loader for CoverImageModel: the cache key comes from the model's signature, and
 * loading is handed to a CoverImageDataFetcher built from the same model.
 */
package com.dordeno.vivacut.editor.thumbnail;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.dordeno.vivacut.editor.thumbnail.model.CoverImageModel;

/**
 * @Des 自定义 Glide 缓存 key 自定义 key
 */
public class SignatureModelLoader implements ModelLoader<CoverImageModel, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(CoverImageModel coverImageModel, int width, int height, Options options) {
        return createLoadData(coverImageModel, width, height, options);
    }

    @Override
    public boolean handles(CoverImageModel coverImageModel) {
        return canHandle(coverImageModel);
    }

    /**
     * The source key depends only on getSignature, not on the requested width, height or options.
     */
    public LoadData<Bitmap> createLoadData(@NonNull CoverImageModel model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model.getSignature()), new CoverImageDataFetcher(model));
    }

    public boolean canHandle(@NonNull CoverImageModel model) {
        // Accepts every CoverImageModel instance.
        return true;
    }
}
