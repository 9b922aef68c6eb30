package com.dordeno.mobile.supertimeline.util;

import android.graphics.Paint;

/**
 * A class to process long titles to ellipsize them  based on layout length (less the end padding)
 */
public class TextEllipsizer {

    /**
     * Reuses sb when given, clearing it first. Text that fits is returned whole; otherwise the
     * longest prefix that fits with endPadding, followed by "...".
     */
    public static StringBuilder ellipsize(StringBuilder sb, final String text,
                                          final float maxWidth, final float endPadding, final Paint paint) {
        int cursor;
        int nextCursor;
        char currentChar;
        char nextChar;
        float textPartWidth;

        if (sb == null) {
            sb = new StringBuilder();
        } else {
            sb.delete(0, sb.length());
        }

        if (maxWidth > paint.measureText(text)) {
            sb.append(text);
        } else {
            // Go through string character by character until we run out of room

            for (cursor = 0; cursor < text.length(); cursor++) {
                // Collect characters to measure, two only if we think we just encountered an unconnected pairs

                nextCursor = 0;

                currentChar = text.charAt(cursor);
                sb.append(currentChar);

                // Both halves of a surrogate pair are appended together so a character is never
                // split; nextCursor records that two chars went in.
                if (Character.isHighSurrogate(currentChar) && cursor < text.length() - 1) {
                    nextChar = text.charAt(cursor + 1);

                    if (Character.isLowSurrogate(nextChar)) {
                        sb.append(nextChar);
                        cursor++;
                        nextCursor = 1;
                    }
                }

                // Append next character(s) to test width

                textPartWidth = paint.measureText(sb.toString());

                // Single-character text is measured without endPadding and never gets an ellipsis.
                if (text.length() > 1) {
                    textPartWidth += endPadding;
                }

                if (maxWidth < textPartWidth) {
                    // Trim off char we just added, we've gone too far

                    sb.deleteCharAt(sb.length() - 1);
                    if (nextCursor != 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    break;
                }
            }

            // Ellipsize

            if (text.length() > 1 && sb.length() > 0) {
                sb.append("...");
            }
        }

        return sb;
    }
}
