/*
 * Base for clickable spans that draw their text in one fixed color and typeface without the usual
 * link underline.
 */
package com.dordeno.vivacut.ui.span;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public abstract class TypefaceClickableSpan extends ClickableSpan {
    // text color of the span
    private int mColor;
    private Typeface mTypeface;

    public TypefaceClickableSpan(int color, Typeface typeface) {
        super();
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        this.mColor = color;
        this.mTypeface = typeface;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void updateDrawState(@NotNull TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        ds.setColor(mColor);
        ds.setUnderlineText(false);
        ds.setTypeface(this.mTypeface);
    }
}
