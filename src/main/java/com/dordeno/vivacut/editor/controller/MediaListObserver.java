/*
 * Turns a delivered list of media missions into clip models and loads them into the editing engine
 * as an editor insert, then flags the project as unexported. The controller provides the host and,
 * through it, the engine service. The activity serves only as the context for the alarm.
 */
package com.dordeno.vivacut.editor.controller;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.router.app.alarm.AlarmProxy;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;

import java.util.ArrayList;
import java.util.List;

final class MediaListObserver<T> implements Observer {
    final FragmentActivity activity;
    final EditorRightOperateController controller;

    @Override
    public void onChanged(Object o) {
        insertMediaToEngine((List) o);
    }

    private void insertMediaToEngine(List<? extends MediaMissionModel> dataModelList) {
        // Presized to the list. Each mission becomes one clip, in order, with null passed as the
        // second argument.
        ArrayList<ClipModel> arrayList = new ArrayList<>(dataModelList.size());
        for (MediaMissionModel model : dataModelList) {
            arrayList.add(EditorUtils.fillClipFromMission(model, null));
        }
        MotionLayerHost motionLayerHost = controller.getView();
        if (motionLayerHost != null) {
            EngineService engine = motionLayerHost.getEngineService();
            if (engine != null) {
                engine.loadClips((List) arrayList, InsertType.EDITOR_INSERT);
            }
        }
        // The alarm and the project path are set even when no engine received the clips. The path
        // is null when the host or the engine is missing.
        AlarmProxy.setProjectUnExportAlarm((Context) activity);
        MotionLayerHost motionLayerHost1 = controller.getView();
        String projectPath;
        if (motionLayerHost1 != null) {
            EngineService engine = motionLayerHost1.getEngineService();
            projectPath = engine != null ? engine.getProjectPath() : null;
        } else {
            projectPath = null;
        }
        AlarmProxy.setNoExportProjectUrl(projectPath);
    }

    MediaListObserver(FragmentActivity activity, EditorRightOperateController controller) {
        this.activity = activity;
        this.controller = controller;
    }
}
