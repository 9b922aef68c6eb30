/*
 * Callbacks from AddAdvanceItemsAdapter: a delete gets a list index, and a selection gets an
 * adapter position.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter;

public interface AddAdvanceItemsListener {
    void onItemDelete(int position);

    void onItemSelected(int position);
}
