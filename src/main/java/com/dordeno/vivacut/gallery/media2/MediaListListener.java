/*
 * View contract for media loading: data ready, update finished, and turning the empty state on or
 * off.
 */
package com.dordeno.vivacut.gallery.media2;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

public interface MediaListListener extends ViewHost {
    void onDataReady();

    void onUpdateFinished();

    void setEmptyState(boolean isEmpty);
}
