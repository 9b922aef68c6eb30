/*
 * Click span created by SpannableHelper.highlight; drawing comes from TypefaceClickableSpan, and a
 * click runs the stored listener when one was given, otherwise it does nothing.
 */
package com.dordeno.vivacut.ui.span;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightClickSpan extends TypefaceClickableSpan {
    final Function0 listener;
    final int extra;

    HighlightClickSpan(@Nullable Function0 listener, int extra, int color, Typeface typeface) {
        super(color, typeface);
        this.listener = listener;
        this.extra = extra;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        if (null != this.listener) {
            this.listener.invoke();
        }
    }
}
