/*
 * Shifts a view up by the height the soft keyboard covers and reports keyboard visibility changes.
 * As a global layout listener, it compares the window's visible frame with the view's height on
 * each layout pass.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View targetView;
    private boolean keyboardShown = false;
    private SoftKeyboardCallback callback;

    public SoftKeyboardScrollListener(View targetView, SoftKeyboardCallback callback) {
        this.targetView = targetView;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        targetView.getWindowVisibleDisplayFrame(r);

        int heightDiff = targetView.getHeight() - (r.bottom - r.top);
        double visibleHeight = (double) (r.bottom - r.top) / targetView.getHeight();

        // Less than 80% visible counts as keyboard shown. For example, a 2000 px view with a 1200
        // px visible frame gives 0.6, so the view scrolls by 800. This branch runs again and
        // notifies again on every layout pass while the condition holds.
        if (visibleHeight < 0.8) {
            // 键盘弹出，按被遮挡的高度上移
            targetView.scrollTo(0, heightDiff);
            keyboardShown = true;
            if (callback != null) {
                callback.onKeyboardVisibilityChanged(true);
            }
        } else if (keyboardShown) {
            // 键盘收起，恢复位置
            keyboardShown = false;
            targetView.scrollTo(0, 0);
            if (callback != null) {
                callback.onKeyboardVisibilityChanged(false);
            }
        }
    }

    public interface SoftKeyboardCallback {
        void onKeyboardVisibilityChanged(boolean isVisible);
    }
}
