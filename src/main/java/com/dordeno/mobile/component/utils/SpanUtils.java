/*
 * Holds a TypefaceSpan subclass that draws and measures text with its own Typeface. When the
 * paint's current typeface is bold or italic but the new one is not, it imitates those styles with
 * fake bold and a text skew.
 */
package com.dordeno.mobile.component.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class SpanUtils {

    /**
     * The system line separator.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    static class CustomTypefaceSpan extends TypefaceSpan {

        private Typeface typeface;

        @Override
        public void updateDrawState(TextPaint ds) {
            // Both draw and measure state get the typeface, so measured widths match the drawn
            // glyphs.
            applyTypeface(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }

        private void applyTypeface(Paint paint, Typeface tf) {
            if (tf == null) {
                return;
            }
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // fake holds the styles the old typeface had that tf lacks: an old BOLD_ITALIC with a
            // NORMAL tf gives both bits, so both are simulated.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                // A negative skew slants the glyphs to the right, imitating italic.
                paint.setTextSkewX(-0.25f);
            }
            paint.getShader();
            paint.setTypeface(tf);
        }

        protected CustomTypefaceSpan() {
            // The font family is null because the typeface field, not a family name, decides the
            // font.
            super((String) null);
        }
    }
}
