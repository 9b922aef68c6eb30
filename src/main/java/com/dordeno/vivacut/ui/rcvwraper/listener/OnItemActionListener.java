/*
 * Callbacks for item clicks and long clicks, with position, data and view, and for cleared data.
 */
package com.dordeno.vivacut.ui.rcvwraper.listener;

import android.view.View;

public interface OnItemActionListener<T> {
    void onItemClick(int position, T data, View itemView) throws CloneNotSupportedException;
    void onItemLongClick(int position, T data, View itemView);
    void onDataCleared();
}
