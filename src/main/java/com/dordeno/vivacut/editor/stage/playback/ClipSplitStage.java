/*
 * Drives clip-level editing on the playback stage. It splits or updates the clip under the
 * playhead, and it opens the edit stage for a text, overlay or sticker effect hit on the preview.
 * It also decides which player controls and edit states are enabled for the current timeline
 * position. All editor state is read through the ClipStageHost view's services. init registers a
 * StageListener with the engine and a range listener with the player; the StageListener later
 * fills clipListListener and storyboardListener, and release removes whichever of these are still
 * set. Timing decisions rest on getClipDurationDelta, which is the summed trimmed clip lengths
 * minus transition durations.
 */
package com.dordeno.vivacut.editor.stage.playback;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.base.StageHolder;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.viewmodel.GalleryMode;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jallarix.engine.storyboard.QStoryboard;

/**
 * Owns the storyboard/player listeners of the clip stage and centralises
 * player-control, ratio and edit-state decisions.
 */
public class ClipSplitStage extends StageHolder<ClipStageHost> {

    /**
     * Fetched from the component manager on the first permission request and reused after that.
     */
    private IPermissionDialog permissionDialog;
    /**
     * clipListListener and storyboardListener are package-private because StageListener assigns
     * and clears them.
     */
    ClipEvent clipListListener;
    EditEventListener storyboardListener;
    PositionListener playerListener;
    private StageListener stageListener;

    ClipSplitStage(ClipStageHost view) {
        super(view);
    }

    void init(Context context) {
        stageListener = new StageListener(this);
        getView().getEngineService().addEditorListener(stageListener);
        // Range changes flagged as a reset are ignored. Otherwise, if the storyboard exists, runs
        // longer than 300000 and a hover service is present, the hover is refreshed.
        playerListener = new PositionAdapter() {
            @Override
            public void onRangeChanged(int rangeStart, int rangeEnd, boolean isReset) {
                if (isReset) {
                    return;
                }
                QStoryboard storyboard = getView().getEngineService().getStoryboard();
                if (storyboard == null) {
                    return;
                }
                int duration = storyboard.getDuration();
                if (getView().getHoverService() != null) {
                    if (duration > 300000) {
                        getView().getHoverService().refreshHover();
                    }
                }
            }
        };
        getView().getPlayerService().addPlayerListener(playerListener);
    }


    /**
     * Does nothing if the host activity is gone or finishing. Once permission is granted, wide
     * screens open the right-hand operate panel in effect mode and other screens launch the
     * collage gallery anchored at anchorView; a denial is ignored.
     */
    void requestEffectPermission(View anchorView) {
        FragmentActivity fragmentActivity = getView().getHostActivity();
        if (fragmentActivity == null || fragmentActivity.isFinishing()) return;
        if (permissionDialog == null) {
            permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        }
        permissionDialog.checkPermission(fragmentActivity, new PermissionCallback() {
            @Override
            public void onGrant() {
                boolean isWideScreen = ScreenUtils.isWideScreen(getView().getHostActivity());
                if (isWideScreen) {
                    getView().getRightOperateService().openRightOperate(GalleryMode.EFFECT, null);
                } else {
                    GalleryLauncher.startGalleryForCollage(
                            fragmentActivity,
                            0,
                            anchorView,
                            109,
                            ""
                    );
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Each call builds a fresh listener that hit-tests the preview on every position change. The
     * caller must register it, since this method does not.
     */
    PositionListener createPlayerListener() {
        return new PositionAdapter() {
            @Override
            public void onPositionChanged(int curPostion, Point playerSize) {
                selectClipAtPoint(curPostion, playerSize);
            }
        };
    }

    /**
     * Tries the effect groups in a fixed priority: group 3 first, then 20, then 8, stopping at the
     * first group with any hit. When no group is hit, the stage selection is cleared. A tap over
     * both a group 3 and a group 8 effect therefore opens the group 3 one.
     */
    void selectClipAtPoint(int curPostion, Point playerSize) {
        QStoryboard storyboard = getView().getEngineService().getStoryboard();
        VeMSize surfaceSize = getView().getEngineService().getSurfaceSize();
        if (storyboard == null || surfaceSize == null) {
            return;
        }
        if (pickClip(storyboard, surfaceSize, playerSize, curPostion, 3)) {
            return;
        }
        if (pickClip(storyboard, surfaceSize, playerSize, curPostion, 20)) {
            return;
        }
        if (pickClip(storyboard, surfaceSize, playerSize, curPostion, 8)) {
            return;
        }
        getView().getStageService().clearStageSelection();
    }

    private boolean pickClip(QStoryboard storyboard, VeMSize surfaceSize, Point playerSize, int currentPosition, int groupId) {
        return pickBestClip(storyboard, surfaceSize, playerSize, currentPosition, groupId, false,
                -1, -1);
    }

    /**
     * Collects the effects of one group under the point and opens the one with the highest score.
     * Returns true whenever the group had any hit, even if nothing was opened. With
     * skipWhenAlreadyFocused set, it returns without opening in two cases: when the group equals
     * fallbackGroupId and holds exactly one hit, or when the best score equals fallbackScore.
     */
    private boolean pickBestClip(QStoryboard storyboard, VeMSize surfaceSize, Point playerSize,
                                 int currentPosition, int groupId, boolean skipWhenAlreadyFocused,
                                 float fallbackScore, int fallbackGroupId) {
        EffectDataModel target = null;
        float maxScore = -1;
        ArrayList<EffectDataModel> ret = findClipsAt(storyboard, surfaceSize, playerSize, currentPosition, groupId);
        if (skipWhenAlreadyFocused && fallbackGroupId == groupId && ret.size() == 1) {
            return true;
        }
        if (ret.size() > 0) {
            maxScore = ret.get(0).score;
            target = ret.get(0);
            // The comparison is strict, so ties keep the earliest entry. For example, with scores
            // 0.4, 0.9, 0.9 the target is the second entry.
            for (int i = 1; i < ret.size(); i++) {
                if (ret.get(i).score > maxScore) {
                    maxScore = ret.get(i).score;
                    target = ret.get(i);
                }
            }
            if (skipWhenAlreadyFocused && target.score == fallbackScore) {
                return true;
            }
            openClipStage(target);
            return true;
        }
        return false;
    }

    /**
     * Uses the same group order as selectClipAtPoint but passes the current focus, so an effect
     * already focused is kept rather than reopened. Unlike selectClipAtPoint, it leaves the
     * selection unchanged when no group is hit.
     */
    void focusClipAt(int currentPosition, Point playerSize, int fallbackGroupId, float fallbackScore) {
        QStoryboard storyboard = getView().getEngineService().getStoryboard();
        VeMSize surfaceSize = getView().getEngineService().getSurfaceSize();
        if (storyboard == null || surfaceSize == null) {
            return;
        }
        if (pickBestClip(storyboard, surfaceSize, playerSize, currentPosition, 3,
                true, fallbackScore, fallbackGroupId)) {
            return;
        }
        if (pickBestClip(storyboard, surfaceSize, playerSize, currentPosition, 20,
                true, fallbackScore, fallbackGroupId)) {
            return;
        }
        pickBestClip(storyboard, surfaceSize, playerSize, currentPosition, 8,
                true, fallbackScore, fallbackGroupId);
    }

    /**
     * Keeps each effect of the group that ClipCacheFactory.isHit reports under the player point at
     * the given time. An empty result means no hit.
     */
    private ArrayList<EffectDataModel> findClipsAt(QStoryboard storyboard, VeMSize surfaceSize, Point playerSize,
                                                   int currentPosition, int groupId) {
        ArrayList<EffectDataModel> retList = new ArrayList<>();
        CopyOnWriteArrayList<EffectDataModel> clips = ClipCacheFactory.getEffectList(storyboard, groupId, surfaceSize);
        int size = clips.size();
        for (int i = 0; i < size; i++) {
            EffectDataModel dataModel = clips.get(i);
            if (ClipCacheFactory.isHit(storyboard, dataModel, playerSize, currentPosition, surfaceSize)) {
                retList.add(dataModel);
            }
        }
        return retList;
    }

    private void openClipStage(EffectDataModel target) {
        if (target == null) {
            return;
        }
        // Group 3 maps to the subtitle stage with id 23, and groups 8 and 20 map to the collage
        // stage with id 21; each also tracks a click. Any other group keeps UNKNOWN and -1.
        EditStage stageIndex = EditStage.UNKNOWN;
        int stageNewId = -1;
        int index = getView().getEngineService().getStoryboardHelper().findClipIndex(target.getKey(), target.groupId);
        if (target.groupId == 3) {
            stageIndex = EditStage.EFFECT_SUBTITLE;
            stageNewId = 23;
            ClipEditTracker.trackViewObjectClick("text");
        } else if (target.groupId == 8
                || target.groupId == 20) {
            ClipEditTracker.trackViewObjectClick(target.groupId == 8 ? "sticker" : "overlay");
            stageIndex = EditStage.EFFECT_COLLAGE;
            stageNewId = 21;
        }
        MediaKeyFrameTask mediaKeyFrameTask = new MediaKeyFrameTask.Builder(stageNewId, index).setLabel("screen_click").setGroupId(target.groupId).build();
        getView().getStageService().bindStageView(stageIndex, mediaKeyFrameTask);
    }

    /**
     * Pausing first fixes the playhead time used for the lookup. The playhead is converted to
     * clip-local time twice: with trimStart added for the first segment and without it for the
     * second. If the point is too close to either trim edge, a toast is shown instead; if no clip
     * lies under the playhead, nothing happens.
     */
    public void splitClipAtPlayhead() {
        getView().getPlayerService().pause();
        int curPostion = getView().getPlayerService().getPlayerCurrentTime();
        ClipEditCallback clipEditCallback = getView().getEngineService().getClipModel();
        int index = clipEditCallback.findClipAtTime(curPostion);
        List<ClipModel> dataList = clipEditCallback.getClipList();
        if (index >= 0 && dataList.size() > index) {
            ClipModel clipModel = dataList.get(index);
            int trimStart = clipModel.getClipTrimStart();
            int trimEnd = clipModel.getClipTrimEnd();
            int realTime = computeSplitTime(dataList, index, curPostion, trimStart, false);
            LogUtils2.d("SplitClip", index + "==playerCurrentTime==" + curPostion + "==realTime==" + realTime +
                    "==trimStart==" + trimStart + "==trimEnd==" + trimEnd);
            if (isSplittable(trimStart, trimEnd, realTime)) {
                int seg2Time = computeSplitTime(dataList, index, curPostion, trimStart, true);
                clipEditCallback.updateClipRange(index, trimStart, trimEnd, realTime, clipModel, dataList, seg2Time, false);
                ClipEditTracker.trackClipSplit("out");
            } else {
                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_msg_basic_split_notavail_tip, 0);
            }
        }
    }

    /**
     * Negative player times are rejected up front. The clip under the playhead is put alone in a
     * new one-element list and passed to updateClips with its index; a null or too-short clip list
     * does nothing.
     */
    void deleteClipAtPlayhead() {
        getView().getPlayerService().pause();
        int curPostion = getView().getPlayerService().getPlayerCurrentTime();
        if (curPostion < 0) {
            return;
        }
        ClipEditCallback clipEditCallback = getView().getEngineService().getClipModel();
        int index = clipEditCallback.findClipAtTime(curPostion);
        List<ClipModel> dataList = clipEditCallback.getClipList();
        if (index >= 0 && dataList != null && dataList.size() > index) {
            List<ClipModel> clipModelList = new ArrayList<>(1);
            clipModelList.add(dataList.get(index));
            clipEditCallback.updateClips(index, clipModelList);
        }
    }

    /**
     * Converts a timeline time into clip-local time by subtracting the start of clip index, taken
     * as the trimmed lengths of earlier clips minus their transition durations. Example: earlier
     * clips of 5000 and 4000 with transitions of 500 and 0 give 8500; at current 10000 and
     * trimStart 1000, the first part is 2500 and the second is 1500.
     */
    private int computeSplitTime(List<ClipModel> dataList, int index, int current, int trimStart, boolean part2) {
        int durationOfClip1 = 0;
        int durationOfClip2 = 0;
        for (int i = 0; i < index; i++) {
            ClipModel clipModel = dataList.get(i);
            durationOfClip1 += clipModel.getClipTrimLength();
            durationOfClip2 += clipModel.getTransitionInfo().duration;
        }
        LogUtils2.d("SplitClip", durationOfClip2 + "");
        int diff = durationOfClip1 - durationOfClip2;
        return current - diff + (part2 ? 0 : trimStart);
    }

    /**
     * When the timeline has a positive length, ratio editing is enabled. If the playhead is also
     * within that length, hover is turned on and the lock turned off.
     */
    final void refreshClipState() {
        int currentPosition = getView().getPlayerService().getPlayerCurrentTime();
        int diff = getClipDurationDelta();
        if (diff > 0) {
            getView().setClipRatioEnable(true);
            if (currentPosition <= getClipDurationDelta()) {
                getView().setPlayerControlsState(true, false);
            }
        }
    }

    // ===== Timeline / player state decisions =====

    public void onProgressChanged(long progress) {
        // Editing is allowed only on a non-empty timeline with progress at or before its end. A
        // clip marked as end film locks the controls and disables hover even then. Example: with a
        // length of 8500, a progress of 9000 disables both hover and editing.
        boolean isEnable = getClipDurationDelta() > 0 && progress <= getClipDurationDelta();
        boolean isLock = isClipLocked(progress);
        boolean isHoverEnable = !isLock && isEnable;
        getView().setPlayerControlsState(isHoverEnable, isLock);
        getView().setEditStateEnable(isEnable);
    }

    // Seeks the timeline to the given position.
    public void seekTimeline(long curPos) {
        if (getView() != null && getView().getBoardService() != null
                && getView().getBoardService().getTimelineService() != null) {
            getView().getBoardService().getTimelineService().seekTo(curPos);
        }
    }

    /**
     * Returns false when a service is missing, no clip covers the progress, or the index lies
     * outside the list. Otherwise it returns whether that clip is marked end film.
     */
    private boolean isClipLocked(long progress) {
        if (getView() == null || getView().getEngineService() == null) {
            return false;
        }
        ClipEditCallback clipEditCallback = getView().getEngineService().getClipModel();
        if (clipEditCallback == null) {
            return false;
        }
        int index = clipEditCallback.findClipAtTime(progress);
        if (index < 0) {
            return false;
        }
        List<ClipModel> clipModels = clipEditCallback.getClipList();
        if (clipModels != null && clipModels.size() > index) {
            ClipModel clipModel = clipModels.get(index);
            return clipModel.isEndFilm();
        }
        return false;
    }

    /**
     * Sums the trimmed clip lengths and subtracts every clip's transition duration. Returns 0 when
     * there is no clip model or no clips. For example, lengths of 5000 and 4000 with transitions
     * of 500 and 0 give 8500.
     */
    private int getClipDurationDelta() {
        ClipEditCallback clipEditCallback = getView().getEngineService().getClipModel();
        if (clipEditCallback == null) {
            return 0;
        }
        List<ClipModel> dataList = clipEditCallback.getClipList();
        if (dataList == null || dataList.isEmpty()) {
            return 0;
        }
        int durationOfClip1 = 0;
        int durationOfClip2 = 0;
        for (ClipModel clipModel : dataList) {
            durationOfClip1 += clipModel.getClipTrimLength();
            durationOfClip2 += clipModel.getTransitionInfo().duration;
        }
        return durationOfClip1 - durationOfClip2;
    }

    /**
     * Unregisters the player, editor, clip-list and storyboard listeners. The last two are skipped
     * when they are already cleared or when their service is gone.
     */
    void release() {
        if (playerListener != null) {
            getView().getPlayerService().removePlayerListener(playerListener);
        }
        getView().getEngineService().removeEditorListener(stageListener);
        if (clipListListener != null && getView().getEngineService().getClipModel() != null) {
            getView().getEngineService().getClipModel().removeObserver(clipListListener);
        }
        if (storyboardListener != null && getView().getEngineService().getStoryboardHelper() != null) {
            getView().getEngineService().getStoryboardHelper().removeListener(storyboardListener);
        }
    }

    /**
     * The position must fall inside [left, right) and leave at least 34 on each side. Example:
     * with left 1000 and right 6000, a position of 1030 fails and 2500 passes.
     */
    private boolean isSplittable(long left, long right, long position) {
        return left <= position && right > position && position - left >= 34 && right - position >= 34;
    }

}
