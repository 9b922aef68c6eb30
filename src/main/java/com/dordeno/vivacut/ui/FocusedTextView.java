/*
 * A TextView that always answers true to isFocused() and passes only focus-gaining view and window
 * events to its superclass, so the superclass never runs its own handling for losing focus.
 */
package com.dordeno.vivacut.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 始终报告自己处于获取焦点状态的 TextView
 */
public class FocusedTextView extends androidx.appcompat.widget.AppCompatTextView {
    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 只在获得焦点时交给父类处理，忽略失去焦点
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    /**
     * As in onFocusChanged, a lost window focus is dropped here and only a regained one reaches
     * the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public boolean isFocused() {
        // 这里永远让isFocused() 方法返回true
        return true;
    }
}
