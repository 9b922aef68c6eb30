/*
 * Pairs a mission with a name and a status string, all fixed in the constructor and only read
 * through getters. Nothing checks these values, so any of them may be null.
 */
package com.dordeno.vivacut.gallery.item;

import com.dordeno.vivacut.router.model.MediaMissionModel;

public final class StatusItem {

    private MediaMissionModel mission;
    private String name;
    private String status;

    public StatusItem(MediaMissionModel mission, String name, String status) {
        this.mission = mission;
        this.name = name;
        this.status = status;
    }

    public final MediaMissionModel getMission() {
        return this.mission;
    }

    public final String getName() {
        return this.name;
    }

    public final String getStatus() {
        return this.status;
    }
}
