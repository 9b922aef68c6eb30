/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager, returning quietly
 * when the needed view, context or service is missing.
 */
package com.dordeno.vivacut.editor.music.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static String keyword = "";

    /**
     * Shows the keyboard for this EditText with no flags. It does nothing for a null field, a null
     * context or a missing input service.
     */
    public static void showKeyboard(EditText editText) {
        if (editText == null || editText.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(editText, 0);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Using the decor view's window token hides the keyboard for the activity's window without
        // needing the focused field.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
