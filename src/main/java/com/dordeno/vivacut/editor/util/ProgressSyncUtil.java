/*
 * Moves the editor's playhead onto a clip or an effect when the current timeline progress lies
 * outside it. The clip methods read the progress from the timeline service and test it against the
 * engine's clip list through the shared private trim-range check. Only when that check fails do
 * they look up the timeline's ClipBean at the same index and use its start. The two seek methods
 * then move playback, while getClipStartTime only reports the start, using -1 when no seek is
 * needed.
 */
package com.dordeno.vivacut.editor.util;

import androidx.annotation.Nullable;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 进度同步
 */
public final class ProgressSyncUtil {

    /**
     * The static methods reach the private instance method isInClipTrimRange through this
     * singleton.
     */
    public static final ProgressSyncUtil INSTANCE = new ProgressSyncUtil();

    private ProgressSyncUtil() {

    }

    /**
     * 当前进度不在 Clip 内时，将进度条定位到 Clip 的起始位置
     */
    public static final void seekToClipStart(@Nullable StageServices stageService, int index) {
        // Every service and list used below must be present, or the call does nothing.
        if (stageService == null || stageService.getBoardService() == null
                || stageService.getBoardService().getTimelineService() == null
                || stageService.getBoardService().getTimelineService().getClipList() == null || stageService.getPlayerService() == null
                || stageService.getEngineService() == null || stageService.getEngineService().getClipModel() == null
                || stageService.getEngineService().getClipModel().getClipList() == null) {
            return;
        }

        List<ClipModel> clipList = stageService.getEngineService().getClipModel().getClipList();
        int progress = stageService.getBoardService().getTimelineService().getCurProgress();
        if (INSTANCE.isInClipTrimRange(progress, index, clipList)) {
            return;
        }
        // getOrNull gives null for an index outside the timeline list, so a bad index causes no
        // seek.
        ClipBean clipBean = CollectionsKt.getOrNull(stageService.getBoardService().getTimelineService().getClipList(), index);
        if (clipBean == null) {
            return;
        }
        int start = (int) clipBean.start;
        // The player is seeked first and the timeline progress is set to the same start, which
        // keeps playback and the progress bar in step.
        stageService.getPlayerService().seekWithSync(start, false);
        stageService.getBoardService().getTimelineService().setProgress(start);
    }

    /**
     * 根据视频片段下标，当前进度不在该片段内时，将进度条定位到该视频片段的起始位置
     */
    public static final void setProgressToClip(@Nullable StageServices stageService, int index) {
        if (stageService == null || stageService.getBoardService() == null
                || stageService.getBoardService().getTimelineService() == null
                || stageService.getBoardService().getTimelineService().getClipList() == null || stageService.getPlayerService() == null
                || stageService.getEngineService() == null || stageService.getEngineService().getClipModel() == null
                || stageService.getEngineService().getClipModel().getClipList() == null) {
            return;
        }

        List<ClipModel> clipList = stageService.getEngineService().getClipModel().getClipList();
        int progress = stageService.getBoardService().getTimelineService().getCurProgress();
        if (INSTANCE.isInClipTrimRange(progress, index, clipList)) {
            return;
        }
        ClipBean clipBean = CollectionsKt.getOrNull(stageService.getBoardService().getTimelineService().getClipList(), index);
        if (clipBean == null) {
            return;
        }
        int start = (int) clipBean.start;
        // This differs from seekToClipStart in that the whole seek, player and timeline alike, is
        // left to the board service.
        stageService.getBoardService().seekToTime(start);
    }

    /**
     * 当前进度不在 Clip 内时返回 Clip 在 Timeline 上的起始时间，否则返回 -1
     */
    public static final long getClipStartTime(@Nullable StageServices stageServices, int index) {
        // These are the same checks as the seek methods, so a missing player service also yields
        // -1 even though no seek happens here.
        if (stageServices == null || stageServices.getBoardService() == null
                || stageServices.getBoardService().getTimelineService() == null
                || stageServices.getBoardService().getTimelineService().getClipList() == null || stageServices.getPlayerService() == null
                || stageServices.getEngineService() == null || stageServices.getEngineService().getClipModel() == null
                || stageServices.getEngineService().getClipModel().getClipList() == null) {
            return -1;
        }

        List<ClipModel> clipList = stageServices.getEngineService().getClipModel().getClipList();
        int progress = stageServices.getBoardService().getTimelineService().getCurProgress();
        if (INSTANCE.isInClipTrimRange(progress, index, clipList)) {
            return -1;
        }
        ClipBean clipBean = CollectionsKt.getOrNull(stageServices.getBoardService().getTimelineService().getClipList(), index);
        if (clipBean == null) {
            return -1;
        }
        // The long start is returned as is, with no int cast.
        return clipBean.start;
    }

    /**
     * 判断当前时间线进度是否在 Clip 裁剪的时间段处
     */
    private final boolean isInClipTrimRange(int progress, int index, List<? extends ClipModel> clips) {
        // A null list, an index out of range, or an excluded clip all count as outside, so callers
        // go on to seek.
        ClipModel clipModel = clips != null ? CollectionsKt.getOrNull(clips, index) : null;
        if (clipModel == null || clipModel.isExcluded()) {
            return false;
        }
        int clipTrimStart = clipModel.getClipTrimStart();
        int clipTrimEnd = clipModel.getClipTrimEnd();
        int progressInClip = progress + clipTrimStart;
        int clipTotalTrimTime = 0;
        int clipTotalPlayTime = 0;
        // The index is below the list size here because getOrNull found a clip at it, so get(i)
        // stays in bounds.
        for (int i = 0; i < index; i++) {
            clipTotalTrimTime += clips.get(i).getClipTrimLength();
            clipTotalPlayTime += clips.get(i).getTransitionInfo().duration;
        }
        // The skip is the timeline time before this clip: earlier trim lengths minus their
        // transition durations. For example, earlier lengths 3000 and 2000 with transitions 500
        // and 0 give a skip of 4500.
        int trimSkipTime = clipTotalTrimTime - clipTotalPlayTime;
        // Adding clipTrimStart to both sides turns this into skip <= progress <= skip + trimEnd -
        // trimStart. With a skip of 4500, a trimStart of 1000 and a trimEnd of 4000, progress from
        // 4500 to 7500 inclusive counts as inside.
        if (progressInClip < clipTrimStart + trimSkipTime || progressInClip > clipTrimEnd + trimSkipTime) {
            return false;
        }
        return true;
    }

    /**
     * 当前进度不在特效范围内时，将进度条定位到特效的起始位置
     */
    public static final void seekToPosition(@Nullable StageServices stageServices, @Nullable EffectDataModel dataModel) {
        if (stageServices == null || stageServices.getBoardService() == null ||
                stageServices.getBoardService().getTimelineService() == null || stageServices.getPlayerService() == null
                || dataModel == null || dataModel.getPositionRange() == null) {
            return;
        }
        int currentTime = stageServices.getBoardService().getTimelineService().getCurProgress();
        // Both ends of the range count as inside, so progress exactly at its start or end causes
        // no seek.
        if (dataModel.getPositionRange().containsInclusive(currentTime)) {
            return;
        }
        // The effect's range start is the seek target.
        int seekToTime = dataModel.getPositionRange().getmPosition();
        stageServices.getPlayerService().seekWithSync(seekToTime, false);
        stageServices.getBoardService().getTimelineService().setProgress(seekToTime);
    }
}
