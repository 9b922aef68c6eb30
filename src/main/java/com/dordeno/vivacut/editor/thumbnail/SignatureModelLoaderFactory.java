/*
 * Glide factory that builds a new SignatureModelLoader on each build call, ignoring the
 * multi-model factory it is given; teardown releases nothing because the factory holds no state.
 */
package com.dordeno.vivacut.editor.thumbnail;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.dordeno.vivacut.editor.thumbnail.model.CoverImageModel;

/**
 * @Des 自定义 Glide 工厂
 */
public class SignatureModelLoaderFactory implements ModelLoaderFactory<CoverImageModel, Bitmap> {
    @NonNull
    @Override
    public ModelLoader<CoverImageModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new SignatureModelLoader();
    }

    @Override
    public void teardown() {

    }
}
