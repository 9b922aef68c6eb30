package com.dordeno.vivacut.ui.span;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import d.f.a.a_2;
import d.f.b.l;
import d.l.m;
import d.y;

public final class SpannableHelper {
    public static final SpannableHelper INSTANCE;

    private SpannableHelper() {
    }

    /**
     * Wraps content in a new SpannableString and makes highlightWord a bold clickable span; color
     * is passed for both int arguments.
     */
    public final SpannableString highlight(String content, String highlightWord, int color, a_2<y> eventAction) {
        l.j(content, "content");
        l.j(highlightWord, "subContent");
        SpannableString spannableString = new SpannableString(content);
        Typeface boldType = Typeface.DEFAULT_BOLD;
        l.h(boldType, "Typeface.DEFAULT_BOLD");
        HighlightClickSpan highlightClickableSpan = new HighlightClickSpan(eventAction, color, color, boldType);

        int startIndex = m.a((CharSequence) spannableString.toString(), highlightWord, 0, false, 6, null);
        // A negative index leaves the text unstyled. Otherwise the span covers the word, e.g.
        // index 4 and length 5 covers 4 up to 9.
        if (startIndex >= 0) {
            // INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at its
            // end.
            spannableString.setSpan(highlightClickableSpan, startIndex, startIndex + highlightWord.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Unlike highlight, this styles the given spannable in place and returns that same object.
     */
    public final SpannableString applyHighlight(SpannableString spannableString, String highlightWord, int color, a_2<y> eventAction) {
        l.j(spannableString, "spannableString");
        l.j(highlightWord, "subContent");
        Typeface boldType = Typeface.DEFAULT_BOLD;
        l.h(boldType, "Typeface.DEFAULT_BOLD");
        HighlightBoldClickSpan highlightClickableSpan = new HighlightBoldClickSpan(eventAction, color, color, boldType);

        int startIndex = m.a((CharSequence) spannableString.toString(), highlightWord, 0, false, 6, null);
        if (startIndex >= 0) {
            spannableString.setSpan(highlightClickableSpan, startIndex, startIndex + highlightWord.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final void highlightBold(SpannableString spannableString, String highlightWord, int color, boolean needBold, a_2<y> eventAction) {
        l.j(spannableString, "spannableString");
        l.j(highlightWord, "subContent");
        // newSpanString is the caller's spannable, so the changes show there even though nothing
        // is returned.
        SpannableString newSpanString = applyHighlight(spannableString, highlightWord, color, eventAction);
        if (needBold) {
            int startIndex = m.a((CharSequence) newSpanString.toString(), highlightWord, 0, false, 6, null);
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
