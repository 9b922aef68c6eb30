/*
 * Builds SpannableStrings in which the first case-sensitive occurrence of a word is colored, set
 * in the default bold typeface and made clickable. highlight wraps a new string with a
 * HighlightClickSpan, while applyHighlight and highlightBold modify the caller's string in place
 * with a HighlightBoldClickSpan, the latter optionally adding an italic StyleSpan over the same
 * range. The TextView showing the text needs a movement method such as LinkMovementMethod for the
 * clicks to be delivered.
 */
package com.dordeno.vivacut.ui.span;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class SpannableHelper {
    /**
     * Single shared instance, created in the static initializer.
     */
    public static final SpannableHelper INSTANCE;

    private SpannableHelper() {
    }

    public final SpannableString highlight(String content, String highlightWord, int color, Function0<Unit> eventAction) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(highlightWord, "subContent");
        SpannableString spannableString = new SpannableString(content);
        Typeface boldType = Typeface.DEFAULT_BOLD;
        Intrinsics.checkNotNullExpressionValue(boldType, "Typeface.DEFAULT_BOLD");
        // The color is passed both as the span's extra value and as its text color.
        HighlightClickSpan highlightClickableSpan = new HighlightClickSpan(eventAction, color, color, boldType);

        // The search starts at 0 and is case-sensitive, so only the first exact match is marked;
        // e.g. "Terms" in "Read the Terms now" gives index 9 and a span over 9..14, and a word
        // that is not found leaves the text unstyled.
        int startIndex = StringsKt.indexOf(spannableString.toString(), highlightWord, 0, false);
        if (startIndex >= 0) {
            spannableString.setSpan(highlightClickableSpan, startIndex, startIndex + highlightWord.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final SpannableString applyHighlight(SpannableString spannableString, String highlightWord, int color, Function0<Unit> eventAction) {
        Intrinsics.checkNotNullParameter(spannableString, "spannableString");
        Intrinsics.checkNotNullParameter(highlightWord, "subContent");
        Typeface boldType = Typeface.DEFAULT_BOLD;
        Intrinsics.checkNotNullExpressionValue(boldType, "Typeface.DEFAULT_BOLD");
        HighlightBoldClickSpan highlightClickableSpan = new HighlightBoldClickSpan(eventAction, color, color, boldType);

        int startIndex = StringsKt.indexOf(spannableString.toString(), highlightWord, 0, false);
        if (startIndex >= 0) {
            spannableString.setSpan(highlightClickableSpan, startIndex, startIndex + highlightWord.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final void highlightBold(SpannableString spannableString, String highlightWord, int color, boolean needBold, Function0<Unit> eventAction) {
        Intrinsics.checkNotNullParameter(spannableString, "spannableString");
        Intrinsics.checkNotNullParameter(highlightWord, "subContent");
        // The click span is attached to the caller's string itself, so nothing needs to be
        // returned.
        SpannableString newSpanString = applyHighlight(spannableString, highlightWord, color, eventAction);
        if (needBold) {
            // The same search is repeated, so the italic range matches the click span exactly.
            int startIndex = StringsKt.indexOf(newSpanString.toString(), highlightWord, 0, false);
            if (startIndex >= 0) {
                newSpanString.setSpan(new StyleSpan(Typeface.ITALIC), startIndex,
                        startIndex + highlightWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    static {
        SpannableHelper spannableHelper = new SpannableHelper();
        INSTANCE = spannableHelper;
    }
}
