/*
 * Receives a built media mission together with the entry's name and a status label.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.vivacut.router.model.MediaMissionModel;

public interface MissionCallback {
    void reportMission(MediaMissionModel missionModel, String name, String status);
}
