/*
 * Interface with three callbacks: one gets a list of selected media models, one also gets a source
 * string, and one takes no arguments.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

public interface GalleryCallback {

    public void onMediaSelected(List<MediaMissionModel> models);

    public void onMediaSelectedFrom(List<MediaMissionModel> models, String source);

    public void onClearSelection();
}
