package com.dordeno.mobile.component.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loads into views through Glide; nothing is loaded into a view whose screen is finishing.
 */
public class ImageLoaderUtils {

    private static boolean canLoad(ImageView view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static void into(RequestBuilder<?> request, Transformation<Bitmap> transformation, ImageView view) {
        if (transformation != null) {
            request = request.apply(RequestOptions.bitmapTransform(transformation));
        }
        request.into(view);
    }

    public static void loadImage(int resId, ImageView view) {
        loadImage(resId, view, null);
    }

    public static void loadImage(int resId, ImageView view, Transformation<Bitmap> transformation) {
        if (canLoad(view)) {
            into(Glide.with(view).load(resId), transformation, view);
        }
    }

    public static void loadImage(String url, ImageView view) {
        loadImage(url, view, null);
    }

    public static void loadImage(String url, ImageView view, Transformation<Bitmap> transformation) {
        if (canLoad(view)) {
            into(Glide.with(view).load(url), transformation, view);
        }
    }

    /**
     * The file at path, showing the placeholder until it is ready (and if it fails).
     */
    public static void loadImage(int placeholder, String path, ImageView view) {
        loadImage(placeholder, path, view, null);
    }

    public static void loadImage(int placeholder, String path, ImageView view, Transformation<Bitmap> transformation) {
        if (canLoad(view)) {
            into(Glide.with(view).load(path).placeholder(placeholder).error(placeholder), transformation, view);
        }
    }

    /**
     * A drawable resource (animated ones play).
     */
    public static void loadDrawable(int resId, ImageView view) {
        if (canLoad(view)) {
            Glide.with(view).load(resId).into(view);
        }
    }

    /**
     * Shows only the placeholder.
     */
    public static void loadPlaceholder(int resId, ImageView view) {
        if (canLoad(view)) {
            Glide.with(view).clear(view);
            view.setImageResource(resId);
        }
    }
}
