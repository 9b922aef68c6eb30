/*
 * Shows or hides the soft keyboard for a given view through the system input method service.
 */
package com.dordeno.vivacut.iap.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void showSoftKeyboard(View mEditText) {
        InputMethodManager inputMethodManager = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Focus is requested first because the input method shows the keyboard for the focused
            // view.
            mEditText.requestFocus();
            inputMethodManager.showSoftInput(mEditText, 0);
        }
    }

    public static void hideSoftKeyboard(View mEditText) {
        InputMethodManager inputMethodManager = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hiding works through the view's window token, so the view must be attached to a
            // window for this to have an effect.
            inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
