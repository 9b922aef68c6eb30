/*
 * Presenter for the speed stage: it works out where the edited clip ends on the timeline, picks
 * which speed tab opens first, and runs remove and copy actions on that clip. The constructor sets
 * totalDuration once, and SpeedStage refreshes it through setTotalDuration after edits; the stage
 * reads it to pause playback at the clip's end. handleAction is the single entry for these edit
 * actions. It routes action codes to removeClip or copyClip, and each of those fetches the clip at
 * the view's index from the engine's clip list and does nothing when the list or that clip is
 * missing.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import android.app.Activity;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStageHolder;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipTransformPresenter;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.NonePreset;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 变速主界面逻辑控制层
 */
public final class SpeedController extends ClipTransformPresenter<SpeedStageView> {
    /**
     * End time of the edited clip on the timeline, computed as the clip's start position plus its
     * trimmed length; it stays 0 when the view has no engine service.
     */
    private int totalDuration;

    public SpeedController(int clipIndex, SpeedStageView speedStageView) {
        super(clipIndex, speedStageView);
        Intrinsics.checkNotNullParameter(speedStageView, "speedStageView");
        SpeedStageView mvpView = getView();
        Intrinsics.checkNotNullExpressionValue(mvpView, "mvpView");
        EngineService engineService = mvpView.getEngineService();
        int total = 0;
        if (engineService != null) {
            int clipStartTime = EffectUtils.getClipStartPosition(engineService.getStoryboard(), clipIndex);
            ClipModel clipModel = getClipCache();
            Intrinsics.checkNotNullExpressionValue(clipModel, "clipModel");
            // Example: a clip that starts at 2000 with a trim length of 3000 gives a total of
            // 5000.
            total = clipStartTime + clipModel.getClipTrimLength();
        }
        totalDuration = total;
    }

    public final int getTotalDuration() {
        return totalDuration;
    }

    public final void setTotalDuration(int i) {
        totalDuration = i;
    }

    /**
     * Returns the normal tab when the clip's curve speed mode equals the NonePreset index, and the
     * curve tab for any other mode.
     */
    public final int getInitialTab() {
        SpeedStageView mvpView = getView();
        Intrinsics.checkNotNullExpressionValue(mvpView, "mvpView");
        EngineService engineService = mvpView.getEngineService();
        return ClipRangeUtils.getCurveSpeed(
                EffectUtils.getClip(engineService != null
                        ? engineService.getStoryboard()
                        : null, getView().getClipIndex())
        ).curveMode == NonePreset.instance.getIndex() ? SpeedStage.Tab.NORMAL : SpeedStage.Tab.CURVE;
    }

    /**
     * Code 1 removes the clip and code 13 copies it; any other code is ignored, and both handled
     * codes record the same tracking call.
     */
    public final void handleAction(int i) {
        if (i == 1) {
            removeClip();
            ClipEditTracker.trackCopyClick("clip", "3");
        } else if (i == 13) {
            copyClip();
            ClipEditTracker.trackCopyClick("clip", "3");
        }
    }

    /**
     * Pauses playback first, then passes a one-element list holding the clip at the view's index
     * to updateClips at this presenter's clip index.
     */
    private void copyClip() {
        SpeedStageView mvpView = getView();
        if (mvpView != null) {
            PlayerService playerService = mvpView.getPlayerService();
            if (playerService != null) {
                playerService.pause();
            }
        }
        ClipEditCallback clipApi = getEditorEngine();
        if (clipApi != null) {
            List<ClipModel> clipList = clipApi.getClipList();
            if (clipList != null) {
                List<ClipModel> copyClipList = new ArrayList<>();
                ClipModel copyClip = CollectionsKt.getOrNull(clipList, getView().getClipIndex());
                if (copyClip != null) {
                    copyClipList.add(copyClip);
                    getEditorEngine().updateClips(clipIndex, copyClipList);
                }
            }
        }
    }

    private void removeClip() {
        ClipEditCallback clipApi = getEditorEngine();
        if (clipApi != null) {
            List<ClipModel> clipList = clipApi.getClipList();
            if (clipList != null) {
                ClipModel removeClip = CollectionsKt.getOrNull(clipList, getView().getClipIndex());
                if (removeClip != null) {
                    ClipEditStageHolder holder = ClipEditStageHolder.Companion.getInstance();
                    SpeedStageView mvpView = getView();
                    Intrinsics.checkNotNullExpressionValue(mvpView, "mvpView");
                    Activity hostActivity = (Activity) mvpView.getHostActivity();
                    int clipIndex = this.clipIndex;
                    ClipEditCallback clipAPI = getEditorEngine();
                    Intrinsics.checkNotNullExpressionValue(clipAPI, "clipAPI");
                    // The holder is asked first; only when it returns false is the clip removed
                    // here through removeClips with a one-element list.
                    boolean deleted = holder.tryShowShareDialog(hostActivity, removeClip, clipIndex, clipList, clipAPI, false);
                    if (!deleted) {
                        List<ClipModel> removeClipList = new ArrayList<>();
                        removeClipList.add(removeClip);
                        getEditorEngine().removeClips(clipIndex, removeClipList, 0);
                    }
                }
            }
        }
    }
}
