/*
 * Builds a music or sound-effect clip from a chosen MusicDataItem and hands it to the engine
 * helper at the end of its group. When the engine reports an add, it refreshes the timeline and
 * rebinds the stage to edit the new clip. The constructor registers the listener and release
 * removes it, so each adder must be released. A type of 1 selects music (group 1, EFFECT_MUSIC
 * stage); any other value selects sound effects (group 4, SOUND_EFFECT stage). A missing file, a
 * too-short source or a failed file check pops the top stage instead of adding.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.text.TextUtils;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jallarix.engine.storyboard.QStoryboard;

public final class MusicClipAdder {
    private final StageServices stageView;
    /**
     * Captured once in the constructor and used for the group list, the storyboard and the helper;
     * the file check reads the service again from stageView.
     */
    private final EngineService engineService;
    private final EditEventListener engineListener;
    /**
     * Chooses the group id, the stage to rebind to and the task code; 1 means music and any other
     * value means sound effect.
     */
    private final int type;

    public MusicClipAdder(StageServices iStageView, int type) {
        stageView = iStageView;
        this.type = type;
        engineService = iStageView.getEngineService();
        // Reacts to every EffectAddCommand the engine reports, whatever its group.
        engineListener = new EditEventListener() {
            @Override
            public final void onEditEvent(EditOperation operation) {
                if (operation instanceof EffectAddCommand) {
                    EffectAddCommand command = (EffectAddCommand) operation;
                    EffectDataModel clipModel = command.getEffectInfo();
                    int index = command.getIndex();
                    BoardService boardService = stageView.getBoardService();
                    if (boardService != null) {
                        TimelineCallback timeLineService = boardService.getTimelineService();
                        if (timeLineService != null) {
                            // The timeline draws the added model first, then the hover selection
                            // is cleared.
                            timeLineService.updateTrackItem(clipModel);
                        }
                    }

                    HoverService hoverService = stageView.getHoverService();
                    if (hoverService != null) {
                        hoverService.clearHoverSelection();
                    }
                    // 定位到添加的音乐的位置
                    if (engineService == null || engineService.getStoryboardHelper() == null) {
                        // Without an engine helper the new clip can't be looked up, so only the
                        // timeline and hover are updated.
                        return;
                    }
                    List<EffectDataModel> modelList = engineService.getStoryboardHelper().getClipsAt(
                            clipModel.groupId);
                    // The command's index must fall inside the group's current list; for example,
                    // index 3 with three clips returns without rebinding.
                    if (modelList == null || index < 0 || index >= modelList.size()) {
                        return;
                    }
                    StageService stageService = stageView.getStageService();
                    if (stageService != null) {
                        // Rebinds to the music or sound-effect stage with a key-frame task that
                        // carries code 22 or 46 and the new clip's index.
                        stageService.rebindStageView(type == 1 ?
                                EditStage.EFFECT_MUSIC : EditStage.SOUND_EFFECT,
                                new MediaKeyFrameTask.Builder(type == 1 ? 22 : 46, index).build());
                    }

                }
            }
        };
        EngineService engineService = iStageView.getEngineService();
        if (engineService != null) {
            EffectEditor effectEditor = engineService.getStoryboardHelper();
            if (effectEditor != null) {
                effectEditor.addListener(engineListener);
            }
        }

    }

    /**
     * Detaches the listener registered in the constructor; without this call the adder keeps
     * receiving engine events.
     */
    public final void release() {
        EngineService engineService = stageView.getEngineService();
        if (engineService != null) {
            EffectEditor effectEditor = engineService.getStoryboardHelper();
            if (effectEditor != null) {
                effectEditor.removeListener(engineListener);
            }
        }
    }

    public final void addMusic(MusicDataItem musicDataItem) {
        EffectDataModel effectDataModel;
        // A null item, an empty path or a file that does not exist pops the stage without a toast.
        if (musicDataItem == null || TextUtils.isEmpty(musicDataItem.filePath) || !new File(musicDataItem.filePath).exists()) {
            StageService stageService = stageView.getStageService();
            if (stageService != null) {
                stageService.popTopStage();
            }
            return;
        }
        int srcLen = musicDataItem.getSrcLen();
        // Sources with a length below 500 pop the stage and show a toast.
        if (srcLen < 500) {
            StageService stageService = stageView.getStageService();
            if (stageService != null) {
                stageService.popTopStage();
            }
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_freeze_reason_title, Toast.LENGTH_SHORT);
            return;
        }
        int startTimeStamp = musicDataItem.startTimeStamp;
        // For example, type 1 gives group 1 and type 2 gives group 4.
        int effectGroupId = type == 1 ? 1 : 4;
        //get The latest list
        List<EffectDataModel> dataModelList;
        EngineService engine = engineService;
        if (engine == null || engine.getStoryboardHelper() == null ||
                (dataModelList = engine.getStoryboardHelper().getClipsAt(effectGroupId)) == null) {
            dataModelList = new ArrayList<>();
        }
        // The clip is appended: the new index equals the current count, so two existing clips give
        // index 2.
        int newIndex = dataModelList.size();
        // Without a player service, the play range starts at time 0.
        int playerCurrentTime = stageView.getPlayerService() != null ?
                stageView.getPlayerService().getPlayerCurrentTime() : 0;
        effectDataModel = new EffectDataModel();
        if (type == 1) {
            QStoryboard storyboard;
            // Music length is clipped to what remains of the storyboard after the playhead. For
            // example, a storyboard of 10000, a playhead at 4000 and a source of 8000 give
            // ptsDuration 6000 and putDuration 6000; with no storyboard, ptsDuration is 0 and so
            // is the clip length.
            int ptsDuration = engine == null || (storyboard = engine.getStoryboard()) == null ? 0 : storyboard.getDuration() - playerCurrentTime;
            int putDuration = Math.min(srcLen, ptsDuration);
            effectDataModel.setTimelineRange(new VeRange(startTimeStamp, putDuration));
            // The source range keeps the full source length, while the timeline and play ranges
            // use the clipped length.
            effectDataModel.setSourceRange(new VeRange(startTimeStamp, srcLen));
            effectDataModel.setPlayRange(new VeRange(playerCurrentTime, putDuration));
        } else {
            // Sound effects keep their full source length in all three ranges, with no clipping.
            effectDataModel.setTimelineRange(new VeRange(startTimeStamp, srcLen));
            effectDataModel.setSourceRange(new VeRange(startTimeStamp, srcLen));
            effectDataModel.setPlayRange(new VeRange(playerCurrentTime, srcLen));
        }
        effectDataModel.setFilePath(musicDataItem.filePath);
        effectDataModel.title = musicDataItem.title;
        // Each new clip gets a fresh effect id and starts at volume 100 in its chosen group.
        effectDataModel.setId(UniqueIdFactory.createEffectId());
        effectDataModel.volume = 100;
        effectDataModel.groupId = effectGroupId;

        if (stageView.getPlayerService() != null) {
            // Playback is paused before the file check and the insert.
            stageView.getPlayerService().pause();
        }
        String musicPath = musicDataItem.filePath;
        EngineService engineService = stageView.getEngineService();
        // A check result of 13 aborts the add: the stage is popped and an export-failed toast is
        // shown.
        if (MediaDurationUtils.checkFile(musicPath, engineService.getEngine()) == 13) {
            StageService stageService = stageView.getStageService();
            if (stageService != null) {
                stageService.popTopStage();
            }
            ToastUtils.showResToast(AppHolder.getApplication(),
                    R.string.ve_msg_video_or_prj_export_failed,
                    Toast.LENGTH_SHORT);
            return;
        }
        // The built model reaches the engine only when a helper exists; otherwise it is dropped.
        if (engine != null && engine.getStoryboardHelper() != null) {
            engine.getStoryboardHelper().setClipFlag(
                    newIndex, effectDataModel, -1, true);
        }
    }
}
