package com.dordeno.vivacut.ui.utils;

import android.view.View;

import com.dordeno.vivacut.ui.util.HoverUtils;

/**
 * The hand cursor under the name the editor's right-hand controls use; see
 * {@link HoverUtils#setHoverCursor(View)}.
 */
public final class ViewUtils {

    public static void setHoverCursor(View view) {
        HoverUtils.setHoverCursor(view);
    }
}
