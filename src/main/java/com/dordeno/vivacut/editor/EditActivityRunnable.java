/*
 * Runnable that holds a media selection result: request code, result code, media list and mission.
 * When run, it hands them unchanged to the activity's handleMediaSelection.
 */
package com.dordeno.vivacut.editor;

import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

class EditActivityRunnable implements Runnable {

    private final VideoEditActivity activity;
    private final int requestCode;
    private final int resultCode;
    private final List mediaList;
    private final MediaMissionModel mission;

    public EditActivityRunnable(VideoEditActivity activity, int requestCode, int resultCode,
                         List mediaList, MediaMissionModel mission) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.mediaList = mediaList;
        this.mission = mission;
    }

    @Override
    public void run() {
        activity.handleMediaSelection(requestCode, resultCode, mediaList, mission);
    }
}
