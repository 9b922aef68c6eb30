/*
 * Declares the callbacks MediaListAdapter uses to report cell clicks, selection changes and data
 * updates, and to read the current selection and whether it is full.
 */
package com.dordeno.vivacut.gallery.media;

import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

public interface MediaSelectionListener {
    void onMediaItemClick(int position, MediaItemView itemView, ExtMediaItem item);

    void onItemSelectionChanged(ExtMediaItem extMediaItem, boolean isTrimMode, int groupIndex, int position);

    List<MediaMissionModel> getSelectedMissions();

    boolean isSelectionFull();

    void onDataUpdated(boolean isLoadingData);
}
