/*
 * Callback for list rows: either a clicked data item with its index, or the add row.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

public interface ItemActionListener<T> {
    void onItemClicked(int index, T data);
    void onAddClicked();
}
