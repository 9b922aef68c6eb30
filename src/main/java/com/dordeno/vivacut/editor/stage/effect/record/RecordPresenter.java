/*
 * Drives an audio recording stage that records a new effect in group 11. startRecord2 starts the
 * lazily built XYAudioRecorder, mutes the player and places a zero-length placeholder model at the
 * play head on the timeline. While playback runs, updateRecordRange grows that placeholder.
 * stopRecord2 stops the recorder and restores the volume, then either discards a take of 33 ms or
 * less or applies the final ranges and calls addEffect. recordListener handles each
 * EffectOperation result by updating effectIndex, rebinding the stage and seeking, and release
 * must be called to uninit the recorder and drop the listener.
 */
package com.dordeno.vivacut.editor.stage.effect.record;

import android.content.Context;
import android.os.Environment;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.camera.engine.XYAudioRecorder;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;
import java.util.List;

import jallarix.engine.storyboard.QStoryboard;

public final class RecordPresenter extends EffectStageBase<RecordView> {
    public static final Companion Companion = new Companion(null);
    /**
     * The take in progress, set by startRecord2 and cleared on both exits of stopRecord2; while it
     * is null, updateRecordRange does nothing.
     */
    private EffectDataModel recordingData;
    /**
     * Registered with effectManager in the constructor and removed in release.
     */
    private final EditEventListener recordListener;
    /**
     * The recorder is built by RecorderFactory on the first getRecorder call.
     */
    private final Lazy<XYAudioRecorder> recorderLazy;
    /**
     * Null when getExternalFilesDir returns null.
     */
    private final String recordDir;
    /**
     * Player time when the current take started, and the base of every range computed for it.
     */
    private int startPos;
    /**
     * Captured once at construction (0 without a storyboard) and not refreshed afterwards.
     */
    private final int storyboardDuration;

    @Override
    public int getCurEditEffectIndex() {
        return this.effectIndex;
    }

    @Override
    public int getGroupId() {
        // New recordings are created in this group, and the listener and startRecord2 look up
        // existing recordings here.
        return 11;
    }

    public RecordPresenter(int oldEffectIndex, EffectEditor mEffectAPI, RecordView stageView) {
        super(mEffectAPI, stageView, oldEffectIndex);
        this.recorderLazy = LazyKt.lazy(RecorderFactory.INSTANCE);
        RecordView mvpView = getView();
        // Points to the music subfolder of the app's external files directory.
        File externalFilesDir = mvpView.getHostActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        this.recordDir = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
        mvpView = getView();
        QStoryboard qStoryboard = mvpView.getStoryBoard();
        this.storyboardDuration = qStoryboard != null ? qStoryboard.getDuration() : 0;
        this.recordListener = new EditEventListener() {
            @Override
            public final void onEditEvent(EditOperation operation) {
                // The listener receives every edit event from effectManager, and only
                // EffectOperation instances are acted on.
                if (operation instanceof EffectOperation) {
                    if (operation.isSucceeded()) {
                        // The newly added recording is the last effect of the group
                        List<EffectDataModel> list;
                        int index;
                        // Takes the last clip of the group as the new recording, so a group with 3
                        // clips gives index 2; a missing manager or list gives 0.
                        if (effectManager != null && (list = effectManager.getClipsAt(getGroupId())) != null) {
                            index = list.size() - 1;
                        } else {
                            index = 0;
                        }
                        effectIndex = index;
                        // Moves the stage into the record-edit stage bound to the new index.
                        MediaKeyFrameTask stageModel = new MediaKeyFrameTask.Builder(52, effectIndex).build();
                        StageService stageService = getView().getStageService();
                        if (stageService != null) {
                            stageService.rebindStageView(EditStage.EFFECT_RECORD_EDIT, stageModel);
                        }
                        EffectOperation effectOperation = (EffectOperation) operation;
                        EffectDataModel effectDataModel = effectOperation.getEffectInfo();
                        VeRange range;
                        int limitValue;
                        // Uses the limit value of the added effect's destination range, or 0 when
                        // the model or range is missing.
                        if (effectDataModel != null && (range = effectDataModel.getDestRange()) != null) {
                            limitValue = range.getLimitValue();
                        } else {
                            limitValue = 0;
                        }
                        BoardService boardService = getView().getEditorServices();
                        if (boardService != null) {
                            TimelineCallback timelineCallback = boardService.getTimelineService();
                            if (timelineCallback != null) {
                                timelineCallback.removeItem(effectOperation.getEffectInfo());
                            }
                        }
                        // Because storyboardDuration is fixed at construction, a recording that
                        // reaches past it first triggers a reseek that passes limitValue in place
                        // of the old duration.
                        if (limitValue > storyboardDuration) {
                            PlayerService playerService = getView().getPlayerService();
                            if (playerService != null) {
                                playerService.seekPlayer(0, limitValue, false, limitValue);
                            }
                        }
                        PlayerService playerService = getView().getPlayerService();
                        if (playerService != null) {
                            // Both branches end by syncing the player to limitValue.
                            playerService.seekWithSync(limitValue, false);
                        }
                    } else {
                        // On failure, the operation's effect is handed to the timeline's
                        // splitItem, a toast is shown and effectIndex is reset to -1.
                        BoardService boardService = getView().getEditorServices();
                        if (boardService != null) {
                            TimelineCallback timelineCallback = boardService.getTimelineService();
                            if (timelineCallback != null) {
                                timelineCallback.splitItem(((EffectOperation) operation).getEffectInfo());
                            }
                        }
                        ToastUtils.showBottomResToast((Context) getView().getHostActivity(), R.string.ve_editor_add_fail);
                        effectIndex = -1;
                    }
                    // The view hears the outcome only after effectIndex has been updated in either
                    // branch.
                    getView().onRecordResult(operation.isSucceeded());
                }
            }
        };
        // Registration depends on effectManager, and release removes the listener under the same
        // condition.
        if (this.effectManager != null) {
            this.effectManager.addListener(this.recordListener);
        }
    }

    /**
     * Must run before updateRecordRange or stopRecord2, because it sets startPos and
     * recordingData. The recorder starts before the play head is read.
     */
    public final void startRecord2() {
        String audioFilePath = this.recordDir;
        StringBuilder sb = new StringBuilder();
        sb.append("/record_");
        // The file name is "record_" followed by the millisecond clock value, giving a new name
        // for each take.
        sb.append(System.currentTimeMillis());
        sb.append(".mp4");
        audioFilePath = audioFilePath + sb.toString();
        getRecorder().startRecord(audioFilePath);
        RecordView mvpView = getView();
        PlayerService playerService = mvpView.getPlayerService();
        // Falls back to 0 when no player service exists.
        this.startPos = playerService != null ? playerService.getPlayerCurrentTime() : 0;
        mvpView = getView();
        playerService = mvpView.getPlayerService();
        if (playerService != null) {
            // Volume stays at 0 during recording until stopRecord2 sets it back to 100.
            playerService.setVolume(0);
        }
        mvpView = getView();
        playerService = mvpView.getPlayerService();
        if (playerService != null) {
            playerService.seekPlayer(this.startPos, this.storyboardDuration, true, this.startPos);
        }
        EffectDataModel effectDataModel = new EffectDataModel();
        effectDataModel.groupId = getGroupId();
        effectDataModel.setUniqueId(UniqueIdFactory.createEffectId());
        // Starts with length 0 at startPos, and updateRecordRange widens it as playback moves on.
        effectDataModel.setDestRange(new VeRange(this.startPos, 0));
        // The new index equals the number of clips already in the group, so the recording is
        // appended at the end, or gets 0 when the group is empty or unavailable.
        int effectIndex = 0;
        EffectEditor effectEditor = this.effectManager;
        if (effectEditor != null) {
            List<EffectDataModel> clipsAt = effectEditor.getClipsAt(effectDataModel.groupId);
            if (clipsAt != null) {
                effectIndex = clipsAt.size();
            }
        }
        effectDataModel.setEffectIndex(effectIndex);
        effectDataModel.volume = 100;
        effectDataModel.setFilePath(audioFilePath);
        EffectPropertyUtils.applyEffectProperty(effectDataModel, this.effectManager.getClipMapA(), EffectPropertyUtils.createPropertyConfig(true));
        this.recordingData = effectDataModel;
        if (effectDataModel != null) {
            // Puts the placeholder on the timeline right away so it is visible while recording.
            updateTimelineClip(effectDataModel);
        }
    }

    /**
     * Pauses first and reads the player time before stopping the recorder, so the later seek keeps
     * the position where playback stopped.
     */
    public final void stopRecord2() {
        getView().pause();
        RecordView mvpView = getView();
        PlayerService playerService = mvpView.getPlayerService();
        int playerCurrentTime = playerService != null ? playerService.getPlayerCurrentTime() : 0;
        getRecorder().stopRecord();
        mvpView = getView();
        playerService = mvpView.getPlayerService();
        if (playerService != null) {
            playerService.seekPlayer(0, this.storyboardDuration, false, playerCurrentTime);
        }
        mvpView = getView();
        playerService = mvpView.getPlayerService();
        if (playerService != null) {
            playerService.setVolume(100);
        }
        // The duration is in milliseconds and is reported in seconds; for example, 2345 ms becomes
        // 2.345f before rounding.
        int recordDuration = getRecorder().getRecordDuration();
        RecordEventTracker.INSTANCE.reportEndClick(EditorUtils.roundToOneDecimal(((float) recordDuration) / 1000.0f));
        // Recordings of 33 ms or less are discarded
        if (recordDuration <= 33) {
            TimelineCallback timelineCallback;
            BoardService boardService = getView().getEditorServices();
            // The discard path calls the timeline's splitItem on the placeholder and never calls
            // addEffect, so no effect is added for this take.
            if (!(boardService == null || (timelineCallback = boardService.getTimelineService()) == null)) {
                timelineCallback.splitItem(this.recordingData);
            }
            mvpView = getView();
            ToastUtils.showBottomResToast((Context) mvpView.getHostActivity(), R.string.ve_record_limit_duration_tip);
            this.effectIndex = -1;
            this.recordingData = null;
            return;
        }
        EffectDataModel effectDataModel = this.recordingData;
        if (effectDataModel != null) {
            // Final ranges come from the recorder's duration, not from the last player time passed
            // to updateRecordRange.
            applyRecordRange(effectDataModel, recordDuration);
        }
        // Cleared so that later updateRecordRange calls do nothing.
        this.recordingData = null;
    }

    /**
     * Ignores times before startPos. For startPos 1000 and currentTime 3500, the destination range
     * becomes (1000, 2500) and the source and trim ranges become (0, 2500).
     */
    public final void updateRecordRange(int currentTime) {
        int start = this.startPos;
        if (currentTime < start) {
            return;
        }
        EffectDataModel effectDataModel = this.recordingData;
        if (effectDataModel != null) {
            effectDataModel.setDestRange(new VeRange(start, currentTime - start));
            effectDataModel.setSrcRange(new VeRange(0, currentTime - this.startPos));
            effectDataModel.setTrimRange(new VeRange(0, currentTime - this.startPos));
            BoardService boardService = getView().getEditorServices();
            if (boardService != null) {
                TimelineCallback timelineCallback = boardService.getTimelineService();
                if (timelineCallback != null) {
                    // Each update passes the resized model to the timeline's removeItem.
                    timelineCallback.removeItem(effectDataModel);
                }
            }
        }
    }

    /**
     * Call this when the stage closes. Because getRecorder is lazy, this builds a recorder if none
     * was used before calling unInit.
     */
    public final void release() {
        getRecorder().unInit();
        if (this.effectManager != null) {
            this.effectManager.removeListener(this.recordListener);
        }
    }

    private final XYAudioRecorder getRecorder() {
        return this.recorderLazy.getValue();
    }

    /**
     * Sets destination, source and trim ranges to the same length, then adds the effect through
     * the base class; effect operation results reach recordListener.
     */
    private final void applyRecordRange(EffectDataModel effectDataModel, int duration) {
        effectDataModel.setDestRange(new VeRange(this.startPos, duration));
        effectDataModel.setSrcRange(new VeRange(0, duration));
        effectDataModel.setTrimRange(new VeRange(0, duration));
        addEffect(effectDataModel, true);
    }

    /**
     * Calls moveItem and then updateTrackItem with the same model, looking up the services again
     * before each call.
     */
    private final void updateTimelineClip(EffectDataModel effectDataModel) {
        BoardService boardService = getView().getEditorServices();
        if (boardService != null) {
            TimelineCallback timelineCallback = boardService.getTimelineService();
            if (timelineCallback != null) {
                timelineCallback.moveItem(effectDataModel);
            }
        }
        boardService = getView().getEditorServices();
        if (boardService != null) {
            TimelineCallback timelineCallback2 = boardService.getTimelineService();
            if (timelineCallback2 != null) {
                timelineCallback2.updateTrackItem(effectDataModel);
            }
        }
    }

    /**
     * Holds no state; the constructor that takes DefaultConstructorMarker only delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
