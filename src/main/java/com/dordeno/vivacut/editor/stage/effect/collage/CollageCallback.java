/*
 * Interface extending StageBoardCallback with collage hooks: a ready notification, a visibility
 * query, access to an Activity, adding a MediaMissionModel and a lock query by template name.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import android.app.Activity;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.router.model.MediaMissionModel;

/**
 * Collage callback interface.
 */
public interface CollageCallback extends StageBoardCallback {

    void onCollageReady();

    boolean isCollageVisible();

    Activity getActivity();

    void addMediaMission(MediaMissionModel mediaMissionModel);

    boolean isTemplateLocked(String templateName);


}
