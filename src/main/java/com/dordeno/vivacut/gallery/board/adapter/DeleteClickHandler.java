/*
 * Binds one item's adapter, view holder and model so that a throttled click on that item's delete
 * button is routed back to MediaBoardAdapter.onDeleteClicked.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.router.model.MediaMissionModel;

class DeleteClickHandler implements ClickThrottle.ThrottledClickListener {
    private final MediaBoardAdapter adapter;
    private final MediaBoardAdapter.MediaBoardViewHolder holder;
    private final MediaMissionModel model;

    public DeleteClickHandler(MediaBoardAdapter adapter, MediaBoardAdapter.MediaBoardViewHolder holder, MediaMissionModel model) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onClick(Object view) {
        // The click argument is cast to View, so anything else passed here throws
        // ClassCastException.
        adapter.onDeleteClicked(holder, model, ((View)view));
    }
}
