/*
 * Hooks the media board calls to pass its selected media to the host on next or quick-cut taps,
 * and to ask if quick cut is offered.
 */
package com.dordeno.vivacut.gallery.board;

import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

/**
 * Media board interface
 */

public interface MediaBoardCallback {

    void onNextClicked(List<MediaMissionModel> mediaMissionModels);

    void onQuickCutClicked(List<MediaMissionModel> mediaMissionModels);

    boolean canQuickCut();
}
