/*
 * Builds a MaterialDialog.Builder whose two button labels use bold 16dp text, with the negative
 * button coloured black and the positive button in the app's main colour.
 */
package com.dordeno.vivacut.app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.app.R;

public class SpannedDialogs {
    /**
     * The title argument becomes the negative button label and the content argument becomes the
     * positive label; a null or empty string leaves that button's label unset.
     */
    public static MaterialDialog.Builder buildStyledDialog(Context context,
                                             String title, String content) {
        // The same two span objects are applied to both labels.
        final StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        // The true argument makes 16 a dip value rather than pixels.
        final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);

        MaterialDialog.Builder args = new MaterialDialog.Builder(context)
                .negativeColor(ContextCompat.getColor(context, R.color.black))
                .positiveColor(ContextCompat.getColor(context, R.color.main_color));
        if (!TextUtils.isEmpty(title)) {
            SpannableString ss = new SpannableString(title);
            // Both spans cover the whole string, so the entire label is bold and resized.
            ss.setSpan(boldStyle, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(sizeSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            args.negativeText(ss);
        }
        if (!TextUtils.isEmpty(content)) {
            SpannableString ss = new SpannableString(content);
            ss.setSpan(boldStyle, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(sizeSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            args.positiveText(ss);
        }
        return args;
    }
}
