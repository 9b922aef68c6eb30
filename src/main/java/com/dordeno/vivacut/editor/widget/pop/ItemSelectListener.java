/*
 * Returning true from onItemSelected makes SimpleItemAdapter dismiss the passed popup window.
 */
package com.dordeno.vivacut.editor.widget.pop;

import android.widget.PopupWindow;

public interface ItemSelectListener<T> {
    boolean onItemSelected(T item, PopupWindow popupWindow, int position);
}
