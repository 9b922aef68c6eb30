/*
 * Global layout callback that passes every layout pass to SpannableTextView.notifyLineCount; the
 * view adds it on attach and removes it on detach.
 */
package com.dordeno.vivacut.gallery.widget;

import android.view.ViewTreeObserver;

class SpannableLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SpannableTextView textView;
    
    public SpannableLayoutListener(SpannableTextView textView) {
        this.textView = textView;
    }
    
    @Override
    public void onGlobalLayout() {
        textView.notifyLineCount();
    }
}
