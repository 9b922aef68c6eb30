/*
 * Clickable text span that draws its text in one fixed color and typeface with no underline,
 * leaving onClick to subclasses.
 */
package com.dordeno.vivacut.agreement;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

public abstract class ColoredLinkSpan extends ClickableSpan {

    /**
     * text(通常是link)写死的颜色
     */
    private int mColor;

    private Typeface mTypeface;

    public ColoredLinkSpan(int color, @NonNull Typeface typeface) {
        super();
        mColor = color;
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces the link color and underline that ClickableSpan would otherwise apply from the
        // paint.
        ds.setColor(mColor);
        ds.setUnderlineText(false);
        ds.setTypeface(mTypeface);
    }
}
