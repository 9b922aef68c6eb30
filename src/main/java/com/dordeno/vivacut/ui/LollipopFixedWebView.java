package com.dordeno.vivacut.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose constructors give the superclass the context from createCompatContext, not the
 * caller's context.
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(createCompatContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(createCompatContext(context), attrs, defStyle);
    }

    /**
     * On API 21 and 22, returns a context created with a fresh {@link Configuration}.
     *
     * @param context The current context.
     * @return A new configuration context on API 21–22, otherwise the given context.
     */

    public static Context createCompatContext(final Context context) {
        // The range is inclusive of 21 and 22 only; every other level, including below 21, gets
        // the passed context back unchanged.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }
}
