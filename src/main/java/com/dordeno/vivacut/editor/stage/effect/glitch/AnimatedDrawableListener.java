/*
 * Glide request listener that starts playback of an animated WebP drawable as soon as it has
 * loaded; other drawables and failures pass through untouched.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class AnimatedDrawableListener implements RequestListener<Drawable> {

    /**
     * Package-private, so only classes in this package, such as the template tile's spinner
     * loader, create it.
     */
    AnimatedDrawableListener() {}

    @Override
    public boolean onResourceReady(Drawable dr,
                                   Object model,
                                   Target<Drawable> target,
                                   DataSource dataSource,
                                   boolean isFirstResource) {
        // WebP 动图加载完成后开始播放
        if (dr instanceof WebpDrawable) {
            ((WebpDrawable) dr).start();
        }
        // Returning false lets Glide go on to set the drawable on its target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide's default behaviour.
        return false;
    }
}
