/*
 * Holds one mission in a public field that callers can reassign after construction.
 */
package com.dordeno.vivacut.gallery.selection;

import com.dordeno.vivacut.router.model.MediaMissionModel;

public class MissionHolder {
    public MediaMissionModel mission;

    public MissionHolder(MediaMissionModel mission) {
        this.mission = mission;
    }
}
