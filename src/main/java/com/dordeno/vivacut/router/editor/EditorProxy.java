package com.dordeno.vivacut.router.editor;

import android.content.ClipData;

import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

import io.reactivex.Single;

/**
 * The editor calls the home page makes, under the name it uses; they are {@link EditorRouter}'s.
 */
public final class EditorProxy {

    public static void handleExitToast(boolean srcPrjToLoad) {
        EditorRouter.handleExitToast(srcPrjToLoad);
    }

    public static Single<List<MediaMissionModel>> getMediaMissionModels(ClipData clipData) {
        return EditorRouter.getMediaMissionModels(clipData);
    }
}
