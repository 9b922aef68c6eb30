/*
 * Routes a cell's refresh request to its MediaListAdapter, which passes it on to the adapter's
 * refreshListener through notifyRefresh.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import com.dordeno.vivacut.gallery.media.MediaRefreshListener;

class MediaListRefreshCallback implements MediaRefreshListener {
    private final MediaListAdapter adapter;

    public MediaListRefreshCallback(MediaListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void refresh() {
        adapter.notifyRefresh();
    }
}
