/*
 * A Glide request listener used for the adapter's loading icon; it returns false from both
 * callbacks, so Glide still sets the result or error on the target itself.
 */
package com.dordeno.vivacut.editor.widget.template.widget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// Starts animated WebP drawables as soon as they are loaded
public final class WebpStartListener
  implements RequestListener<Drawable>
{
  /**
   * Package-private, so only classes in this package create it.
   */
  WebpStartListener() {}
  
  @Override
  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
  {
    // Drawables of other types pass through unchanged.
    if (resource instanceof WebpDrawable) {
      ((WebpDrawable) resource).start();
    }
    // The animation is started before Glide hands the drawable to the view.
    return false;
  }
  
  @Override
  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
  {
    return false;
  }
}
