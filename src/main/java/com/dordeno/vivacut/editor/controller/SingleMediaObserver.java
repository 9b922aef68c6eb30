/*
 * Opens the first media item of a delivered list in the video extraction screen after unmuting the
 * player. Any other items in the list are not used.
 */
package com.dordeno.vivacut.editor.controller;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.Collection;
import java.util.List;

final class SingleMediaObserver<T> implements Observer {
    final FragmentActivity activity;
    final EditorRightOperateController controller;

    @Override
    public void onChanged(Object o) {
        openSingleMedia((List) o);
    }

    private void openSingleMedia(List<? extends MediaMissionModel> dataModelList) {
        Collection collection = dataModelList;
        // A null or empty list does nothing. Unmuting is skipped when there is no host or player
        // service, but extraction still opens with the first item's file path and -1.
        if (collection != null && !collection.isEmpty()) {
            MotionLayerHost host = controller.getView();
            if (host != null) {
                PlayerService playerService = host.getPlayerService();
                if (playerService != null) {
                    playerService.setPlayerMuted(false);
                }
            }
            EditorNavigator.openVideoExtract((Activity) activity, dataModelList.get(0).getFilePath(), -1);
        }
    }

    SingleMediaObserver(FragmentActivity activity, EditorRightOperateController controller) {
        this.activity = activity;
        this.controller = controller;
    }
}
