/*
 * Long-press listener that forwards to the holder's onItemLongClick and returns its result, which
 * is always true.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.view.View;

class DraftLongClickListener implements View.OnLongClickListener {
    public DraftLongClickListener(DraftAdapter.ItemViewHolder holder){
        this.holder = holder;
    }
    private final DraftAdapter.ItemViewHolder holder;

    @Override
    public boolean onLongClick(View view) {
        return holder.onItemLongClick(view);
    }
}
