package com.dordeno.vivacut.editor.stage.mode.template;

import android.widget.ImageView;

import com.bumptech.glide.load.c.a.g;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.thumbnail.BlurTransformation;
import com.dordeno.vivacut.editor.thumbnail.ThumbParams;
import com.dordeno.jallarix.sdk.utils.clipcache.EditorManager;

import jallarix.engine.QEngine;

/**
 * Loads clip thumbnails through Glide, using ThumbParams as the model so frames come from the
 * editor engine at the given trim start.
 */
public class ThumbnailLoader {
    //glide加载请求对象
    com.bumptech.glide.e.g requestOptions = new com.bumptech.glide.e.g()
            .a(new g(), new c.a.a.a.c_2((int) DimenUtils.dpToPx(4.0F), 0));
    /**
     * Read once at construction; if the editor's engine is replaced later, this loader keeps the
     * earlier one.
     */
    QEngine engine;

    public ThumbnailLoader() {
        engine = EditorManager.getInstance().getEngine();
    }

    public void loadThumbnail(int thumbWidth, int thumbHeight, int trimStartValue, String srcPath, ImageView imageView) {
        com.bumptech.glide.c_2.E(AppHolder.getApplication())
                .m(new ThumbParams(thumbWidth, thumbHeight, trimStartValue, srcPath, engine))
                .a(requestOptions)
                .a(imageView);
    }

    /**
     * Builds a new options object on every call instead of sharing requestOptions, and adds
     * BlurTransformation, so the result is blurred as well.
     */
    public void loadRoundedThumbnail(int thumbWidth, int thumbHeight, int trimStartValue, String srcPath, ImageView imageView){
        com.bumptech.glide.e.g options = new com.bumptech.glide.e.g()
                .a(new c.a.a.a.c_2((int) DimenUtils.dpToPx(4.0F), 0), new BlurTransformation(AppHolder.getApplication()));
        com.bumptech.glide.c_2.E(AppHolder.getApplication())
                .m(new ThumbParams(thumbWidth, thumbHeight, trimStartValue, srcPath, engine))
                .a(options)
                .a(imageView);
    }
}
