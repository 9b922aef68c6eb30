/*
 * Wraps one mission set at construction. No setter exists, so getMission returns the constructor
 * argument, which may be null.
 */
package com.dordeno.vivacut.gallery.item;

import com.dordeno.vivacut.router.model.MediaMissionModel;

public final class MissionModelHolder {
    private MediaMissionModel mission;

    public MissionModelHolder(MediaMissionModel mediaMissionModel) {
        this.mission = mediaMissionModel;
    }

    public final MediaMissionModel getMission() {
        return this.mission;
    }
}
