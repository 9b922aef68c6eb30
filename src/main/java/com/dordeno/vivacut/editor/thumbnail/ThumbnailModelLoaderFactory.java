/*
 * Glide factory that returns a new ThumbnailModelLoader on every build call without using the
 * multi-model factory, and only logs on teardown since it holds no state.
 */
package com.dordeno.vivacut.editor.thumbnail;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.dordeno.jallarix.common.LogUtilsV2;

/**
 * 指定缩略大小图的视频帧图片模型加载器工厂
 *
 */
public class ThumbnailModelLoaderFactory implements ModelLoaderFactory<ThumbParams, Bitmap> {

    @NonNull
    @Override
    public ModelLoader<ThumbParams, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ThumbnailModelLoader();
    }

    @Override
    public void teardown() {
        LogUtilsV2.d("GlideV4 teardown");
    }

}
