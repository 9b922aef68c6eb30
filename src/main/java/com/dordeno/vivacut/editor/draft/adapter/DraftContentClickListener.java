/*
 * Throttled click callback, one per holder, that casts the clicked object to View and forwards it
 * to the holder's onContentClick; a non-View object would throw ClassCastException.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class DraftContentClickListener implements ClickThrottle.ThrottledClickListener {
    public DraftContentClickListener(DraftAdapter.ItemViewHolder holder){
        this.holder = holder;
    }
    private final DraftAdapter.ItemViewHolder holder;

    @Override
    public void onClick(Object view) {
        holder.onContentClick((View) view);
    }
}
