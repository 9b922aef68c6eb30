/*
 * Loads clip thumbnails with Glide. Width, height, trim start, source path and the editor engine
 * are wrapped in a ThumbParams object that Glide takes as the load source. The engine is fetched
 * from EditorManager once at construction and shared by every request. Plain loads reuse one
 * center-crop plus 4 dp rounded-corner option. The rounded variant builds new options on each
 * call, with rounded corners followed by blur.
 */
package com.dordeno.vivacut.editor.stage.mode.template;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.thumbnail.BlurTransformation;
import com.dordeno.vivacut.editor.thumbnail.ThumbParams;
import com.dordeno.jallarix.sdk.EditorManager;

import jallarix.engine.QEngine;

public class ThumbnailLoader {
    //glide加载请求对象
    com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
            .transform(new CenterCrop(), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(DimenUtils.dpToPx(4.0F), 0));
    QEngine engine;

    public ThumbnailLoader() {
        engine = EditorManager.getInstance().getEngine();
    }

    public void loadThumbnail(int thumbWidth, int thumbHeight, int trimStartValue, String srcPath, ImageView imageView) {
        // Requests are tied to the application context, so they follow the app lifetime rather
        // than the screen holding the view.
        com.bumptech.glide.Glide.with(AppHolder.getApplication())
                .load(new ThumbParams(thumbWidth, thumbHeight, trimStartValue, srcPath, engine))
                .apply(requestOptions)
                .into(imageView);
    }

    public void loadRoundedThumbnail(int thumbWidth, int thumbHeight, int trimStartValue, String srcPath, ImageView imageView){
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(DimenUtils.dpToPx(4.0F), 0), new BlurTransformation(AppHolder.getApplication()));
        com.bumptech.glide.Glide.with(AppHolder.getApplication())
                .load(new ThumbParams(thumbWidth, thumbHeight, trimStartValue, srcPath, engine))
                .apply(options)
                .into(imageView);
    }
}
