/*
 * Loads images from URLs into ImageViews with Glide, through the Companion object reached via
 * INSTANCE. Each loader ignores a null view, skips loading when the view's context is a finishing
 * or destroyed Activity, and uses automatic disk caching. The loaders differ only in their
 * placeholder and whether a bitmap transformation is applied.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.glide.GlideUtils;
import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageLoaderUtils {
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument only tells this constructor apart from the private one, and INSTANCE
         * passes null.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 判断Activity是否已经销毁。
         *
         * @param context 上下文对象，应为 Activity 的实例。
         * @return 如果 Activity 已经结束或销毁则返回 true，否则返回 false。
         */
        public final boolean isActivityDestroyed(Context context) {
            // A context that is not itself an Activity, such as the application or a wrapper
            // around one, is treated as alive.
            boolean destroyed = false;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    destroyed = true;
                } else {
                    destroyed = activity.isDestroyed();
                }
            }
            return destroyed;
        }

        /**
         * 加载图片到指定的 ImageView 中。
         *
         * @param url       图片的网络地址。
         * @param imageView 图片显示的目标视图。
         */
        public final void loadImage(String url, ImageView imageView) {
            if (imageView != null) {
                // Glide refuses to start a load for a destroyed Activity, so this check avoids
                // that failure.
                if (isActivityDestroyed(imageView.getContext())) {  // 如果 Activity 已销毁，直接返回。
                    return;
                }
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)  // 设置缓存策略为自动。
                        .placeholder(R.drawable.editor_tool_common_placeholder_nrm);  // 设置加载前的占位图。

                Glide
                        .with(imageView.getContext())  // 使用上下文对象初始化 Glide。
                        .load(url)  // 设置图片的加载地址。
                        .apply(requestOptions)  // 应用前面配置的请求选项。
                        .into(imageView);  // 设置加载的图片到目标 ImageView。
            }
        }

        /**
         * 加载图片到指定的 ImageView 中，并显示一个指定的占位图。
         *
         * @param url         图片的网络地址。
         * @param imageView   图片显示的目标视图。
         * @param placeHolder 图片显示前的占位图资源ID。
         */
        public final void loadImageWithPlaceholder(String url, ImageView imageView, int placeHolder) {
            if (imageView != null) {
                if (isActivityDestroyed(imageView.getContext())) {
                    return;
                }
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)  // 同样使用自动缓存策略。
                        .placeholder(placeHolder);  // 设置传入的占位图资源ID，以定制化加载时的显示效果。

                Glide
                        .with(imageView.getContext())
                        .load(url)
                        .apply(requestOptions)
                        .into(imageView);  // 将图片加载到 ImageView 中。
            }
        }

        /**
         * 加载图片到指定的 ImageView 中，并应用一个图像变换。
         *
         * @param url            图片的网络地址。
         * @param imageView      图片显示的目标视图。
         * @param transformation 应用到图片上的变换对象，例如圆角、模糊等。
         */
        public final void loadImageWithTransformation(String url, ImageView imageView, Transformation<Bitmap> transformation) {
            if (imageView != null) {
                if (isActivityDestroyed(imageView.getContext())) {
                    return;
                }
                // The options start from the shared GlideUtils options built with the
                // transformation, then the editor placeholder and disk caching are set on top.
                RequestOptions requestOptions = GlideUtils.appendCommonRequestOptions(null, 999, transformation)
                        .placeholder(R.drawable.editor_tool_common_placeholder_nrm); // 应用通用变换请求选项，包括指定的变换。

                RequestOptions diskRequestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);  // 缓存策略同样设为自动。

                Glide
                        .with(imageView.getContext())
                        .load(url)
                        .apply(diskRequestOptions)
                        .into(imageView);  // 加载并变换图片，然后显示在 ImageView 中。
            }
        }
    }

    public static final Companion INSTANCE = new Companion(null);
}
