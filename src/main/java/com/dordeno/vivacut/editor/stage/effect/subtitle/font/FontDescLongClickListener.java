/*
 * Forwards a long press to the adapter, which copies the bound text view's text to the clipboard;
 * its true result marks the press as consumed.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import android.view.View;
import android.widget.TextView;

class FontDescLongClickListener implements View.OnLongClickListener {
    private final SubtitleFontAdapter adapter;
    private final TextView textView;

    public FontDescLongClickListener(SubtitleFontAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.copyTextToClipboard(textView, v);
    }
}
