/*
 * Throttled click callback, one per holder, that casts the clicked object to View and forwards it
 * to the holder's onDeleteClick; a non-View object would throw ClassCastException.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class DraftDeleteClickListener implements ClickThrottle.ThrottledClickListener {
    public DraftDeleteClickListener(DraftAdapter.ItemViewHolder holder){
        this.holder = holder;
    }
    private final DraftAdapter.ItemViewHolder holder;

    @Override
    public void onClick(Object view) {
        holder.onDeleteClick((View) view);
    }
}
