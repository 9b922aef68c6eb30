/*
 * Edits one effect clip inside a clip group. It reads the group's clip list from the EffectEditor,
 * changes the chosen EffectDataModel and hands each change, usually with a before state, to an
 * effectManager call; most mutating paths pause the host's player first. The host view supplies
 * the storyboard, player, surface size and timeline services, and engine-side values such as
 * transforms, opacity and masks are read from the QEffect found for the group and edit index. Two
 * indexes are in play: the effectIndex field, used by getCurrentEffectModel, and the subclass's
 * getCurEditEffectIndex(). Timeline drags are bracketed: the first ActionState.Ing callback
 * snapshots the clip, and the End callback commits through a split method and rearms the snapshot.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.MediaTypeHelper;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustMode;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AlignmentAnimator;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorMode;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage.effect.keyframe.KeyFrameTimeComparator;
import com.dordeno.vivacut.editor.util.ClipDataImporter;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.MotionTileDataModel;
import com.dordeno.jallarix.sdk.editor.SubGlitchModel;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.jallarix.sdk.editor.qrcode.ParamAdjustModel;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.RectUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.StyleLayoutUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.MaskKeyFrameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.clip.QKeyFrameFloatData;
import jallarix.engine.clip.QKeyFrameMaskData;
import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.utils.QRect;

/**
 * Most methods cast getView() to EffectStageHost without a null test, so they need an attached
 * host. Only getCurrentEffect, getMotionTileData, updateKeyFramesAt and onTimelineDragDirect check
 * getView() for null first.
 */
public abstract class EffectStageBase<T extends EffectStageHost> extends ViewRef<T> {
    /**
     * Receives every committed edit. Methods fetch the group's list again with
     * getClipsAt(getGroupId()) on each call instead of caching it, so each change sees the list as
     * it is now.
     */
    public EffectEditor effectManager;
    /**
     * Fixed at construction. It is used by getCurrentEffectModel, setEffectValue and
     * getMotionTileData, while most other lookups use getCurEditEffectIndex(); the two paths reach
     * the same clip only while these indexes agree.
     */
    public int effectIndex;
    /**
     * True when the next ActionState.Ing drag callback must take a fresh dragSnapshot. The first
     * Ing callback sets it false, and ActionState.End sets it back to true.
     */
    private boolean snapshotPending;
    /**
     * Copy of the current clip taken at drag start, later handed to splitEffectWithRange as the
     * prior state. It stays null when no current clip exists or copy() throws.
     */
    private EffectDataModel dragSnapshot;
    /**
     * Maps unique id to original layerId. It is filled by the first uncommitted reorderLayers call
     * while empty, and cleared after the committing call hands a copy of it to updateClipMap.
     */
    private Map<String, Float> layerSnapshots;

    public EffectStageBase(EffectEditor effectManager, T view, int effectIndex) {
        super(view);
        // Arming the flag here makes the very first drag callback record the pre-drag state.
        this.snapshotPending = true;
        this.dragSnapshot = null;
        layerSnapshots = new HashMap<>();
        this.effectManager = effectManager;
        this.effectIndex = effectIndex;
    }

    //-------------abstract method----------------//

    public abstract int getCurEditEffectIndex();

    /**
     * Chooses which clip list of effectManager this stage reads and writes, and is stamped onto
     * every model built by createEffectModel.
     */
    public abstract int getGroupId();

    //-------------add methods----------------//

    public EffectDataModel createEffectModel(ScaleRotateViewState sRViewState, VeRange veRange, int fileType) {
        // Returns null only for a null state. A null range gives a null timeline range; otherwise
        // its position and length go into a new VeRange, so later changes to the caller's range do
        // not reach the model. Media duration is read from the engine for the style path, and an
        // effect id is created when the new model has none.
        if (sRViewState == null) return null;
        EffectDataModel effectDataModel = new EffectDataModel();
        effectDataModel.setScaleRotateViewState(sRViewState);
        effectDataModel.stylePositionModel = new StylePositionModel(sRViewState.mPosInfo);
        VeRange rangeNew = null;
        if (veRange != null) {
            rangeNew = new VeRange(veRange.getmPosition(), veRange.getmTimeLength());
        }
        effectDataModel.setTimelineRange(rangeNew);
        effectDataModel.groupId = getGroupId();
        effectDataModel.fileType = fileType;
        effectDataModel.mediaDuration = MediaDurationUtils.getDuration(EditorManager.getInstance().getEngine(), sRViewState.mStylePath);
        if (TextUtils.isEmpty(effectDataModel.getUniqueId())) {
            effectDataModel.setUniqueId(UniqueIdFactory.createEffectId());
        }
        effectDataModel.setEffectPath(sRViewState.mStylePath);
        return effectDataModel;
    }

    /**
     * Appends at the current clip count with the caller's insertPos and the back-process flag
     * forced to true. A null state or a missing clip list returns before the pause, so playback is
     * left running.
     */
    public void addEffectFromState(ScaleRotateViewState stylePositionModel, VeRange veRange, int fileType, int insertPos) {
        EffectDataModel effectModel = createEffectModel(stylePositionModel, veRange, fileType);
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectModel == null || effectDataModels == null) {
            return;
        }

        ((EffectStageHost) getView()).pause();
        effectManager.setClipFlag(effectDataModels.size(), effectModel, insertPos, true);
    }

    /**
     * Unlike addEffectFromState, a missing clip list counts as empty, so the clip is added at
     * index 0. The insert position is always -1 here.
     */
    public void addEffect(EffectDataModel engineEffectDataModel, boolean isBackProcess) {
        if (engineEffectDataModel == null) {
            return;
        }
        ((EffectStageHost) getView()).pause();

        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        int index = effectDataModels == null ? 0 : effectDataModels.size();
        effectManager.setClipFlag(index, engineEffectDataModel, -1, isBackProcess);
    }

    /**
     * Note the mapping: originRange becomes the model's trim range and displayRange its origin
     * range, while range becomes the timeline range through createEffectModel. The clip is always
     * submitted as a back process at the end of the list.
     */
    public void addEffectWithRanges(ScaleRotateViewState sRViewState, VeRange range, VeRange originRange,
                                    VeRange displayRange, int fileType) {
        EffectDataModel effectModel = createEffectModel(sRViewState, range, fileType);
        if (effectModel == null) {
            return;
        }
        ((EffectStageHost) getView()).pause();

        effectModel.setTrimRange(originRange);
        effectModel.setOriginRange(displayRange);
        List<EffectDataModel> clips = effectManager.getClipsAt(getGroupId());
        int index = clips == null ? 0 : clips.size();
        effectManager.setClipFlag(index, effectModel, -1, true);
    }

    /**
     * 添加动效
     */
    public void insertEffects(List<EffectDataModel> engineEffectDataModels, boolean isBackProcess) {
        // Batch form of addEffect. All models go into one updateClipAt call that starts at the
        // current count with insert position -1. Unlike the single-add paths, this one does not
        // pause the player.
        if (engineEffectDataModels == null || engineEffectDataModels.isEmpty()) {
            LogUtilsV2.i("insertEngineEffects: effectDataModels is empty");
            return;
        }
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        int pos = effectDataModels == null ? 0 : effectDataModels.size();
        effectManager.updateClipAt(pos, engineEffectDataModels, -1, isBackProcess);
    }

    public void addMediaEffect(MediaMissionModel model, ScaleRotateViewState sRViewState) {
        // CollageEffectHelper builds a replacement model from the current clip, the picked file
        // and the view state, against the current surface size and storyboard. The swap goes
        // through applyWhenPlayerReady. The target index is read now from getCurEditEffectIndex(),
        // not when the deferred apply runs.
        if (model == null || TextUtils.isEmpty(model.getFilePath())) {
            return;
        }

        EffectDataModel oldEffectDataModel = getCurrentEffectModel();
        EffectDataModel newEffectDataModel = CollageEffectHelper.updateClipWithMedia(getSurfaceSize(),
                ((EffectStageHost) getView()).getStoryBoard(), oldEffectDataModel, model, sRViewState, false);

        int curEditEffectIndex = getCurEditEffectIndex();
        applyWhenPlayerReady(curEditEffectIndex, newEffectDataModel, oldEffectDataModel);
    }

    private void applyWhenPlayerReady(final int curEditEffectIndex, final EffectDataModel newEffectDataModel, final EffectDataModel oldEffectDataModel) {
        // The index is checked once against the current list, and a deferred apply reuses it
        // unchanged. The preview size is copied into a new VeMSize, so a deferred call uses the
        // size as of now.
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || curEditEffectIndex < 0 || curEditEffectIndex >= effectDataModels.size()) {
            return;
        }
        final PlayerService playerService = ((EffectStageHost) getView()).getPlayerService();
        if (playerService == null) {
            return;
        }
        boolean playerReady = playerService.isPlayerReady();
        VeMSize size = getSurfaceSize();
        final VeMSize previewSize = new VeMSize(size.width, size.height);
        if (playerReady) {
            // When the player is already ready, the size change is applied at once on this call.
            effectManager.setClipSize(curEditEffectIndex, oldEffectDataModel, newEffectDataModel, previewSize);
        } else {
            // Otherwise a one-shot listener is added. Callbacks of any type other than 2 are
            // ignored, and the listener stays attached until a type 2 callback arrives.
            playerService.addPlayerListener(new PositionAdapter() {
                @Override
                public void onRangeChanged(int type, int time, boolean isFromUser) {
                    super.onRangeChanged(type, time, isFromUser);
                    // apply once the player reports it is ready
                    if (type == 2) {
                        effectManager.setClipSize(curEditEffectIndex, oldEffectDataModel, newEffectDataModel, previewSize);
                        playerService.removePlayerListener(this);
                    }
                }
            });
        }
    }

    //clone current effect model with new state
    public EffectDataModel cloneCurrentEffectState(ScaleRotateViewState sRViewState) {
        // Returns a copy of the clip at getCurEditEffectIndex() carrying the new state and style
        // path, so the stored clip is left as it was. Returns null on a bad index, a null clip or
        // state, or when copy() throws.
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return null;
        }
        EffectDataModel veEngineEffectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (veEngineEffectDataModel == null || sRViewState == null) {
            return null;
        }
        EffectDataModel mvEffectDataModel;
        try {
            mvEffectDataModel = veEngineEffectDataModel.copy();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        mvEffectDataModel.setScaleRotateViewState(sRViewState);
        mvEffectDataModel.setEffectPath(sRViewState.mStylePath);
        return mvEffectDataModel;
    }

    /**
     * Unlike cloneCurrentEffectState, this writes the state and its style path straight into the
     * stored clip and returns that same object, so anyone holding the clip sees the change at
     * once.
     */
    public EffectDataModel updateCurrentEffectState(ScaleRotateViewState sRViewState) {
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return null;
        }
        EffectDataModel engineEffectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (engineEffectDataModel == null || sRViewState == null) {
            return null;
        }
        engineEffectDataModel.setScaleRotateViewState(sRViewState);
        engineEffectDataModel.setEffectPath(sRViewState.mStylePath);
        return engineEffectDataModel;
    }

    //-------------update methods----------------//
    public void updateCollageStyle(String newStyle) {
        // Only records a replace event that compares the media type of the current path with that
        // of newStyle; the clip itself is not changed here.
        EffectDataModel oldEffectDataModel = getCurrentEffectModel();
        if (oldEffectDataModel == null) {
            return;
        }
        CollageEventTracker.trackReplace(MediaTypeHelper.getMediaType(oldEffectDataModel.getEffectPath()),
                MediaTypeHelper.getMediaType(newStyle));
    }

    /**
     * Forwards to updateClip with no index check and no pause; only a null model is ignored.
     */
    public void updateEffect(int index, EffectDataModel engineEffectDataModel) {
        if (engineEffectDataModel == null) {
            return;
        }
        effectManager.updateClip(index, engineEffectDataModel);
    }

    /**
     * Shorthand for updateEffectFull with no animation duration, path or fake models, run as a
     * foreground process.
     */
    public void updateEffectWithState(int position, EffectDataModel engineEffectDataModel,
                                      ScaleRotateViewState renderViewState, int duration) {
        updateEffectFull(position, engineEffectDataModel, renderViewState, duration, 0, false, null, null, null);
    }

    /**
     * Same as updateEffectWithState, except that the caller picks the back-process flag.
     */
    public void updateEffectWithStateFlag(int position, EffectDataModel engineEffectDataModel, ScaleRotateViewState renderViewState,
                                          int duration, boolean isBackProcess) {
        updateEffectFull(position, engineEffectDataModel, renderViewState, duration, 0, isBackProcess, null, null, null);
    }

    /**
     * Passes a null model, so setTransition gets only the current clip after renderViewState is
     * written into it.
     */
    public void updateEffectStateAt(int position, ScaleRotateViewState renderViewState, int duration) {
        updateEffectFull(position, null, renderViewState, duration, 0, false, null, null, null);
    }

    /**
     * Order matters: updateCurrentEffectState first writes renderViewState into the live clip, and
     * that updated clip is then passed to setTransition beside the caller's model, which may be
     * null. A null state or an out-of-range edit index means nothing is paused or sent.
     */
    public void updateEffectFull(int position, EffectDataModel engineEffectDataModel,
                                 ScaleRotateViewState renderViewState,
                                 int duration, int animDuration,
                                 boolean isBackProcess,
                                 String animPath,
                                 FakeViewModel fakeModel,
                                 FakeViewModel hotFakeModel) {
        EffectDataModel curEffectModel = updateCurrentEffectState(renderViewState);
        if (curEffectModel == null) {
            return;
        }
        ((EffectStageHost) getView()).pause();

        effectManager.setTransition(position, engineEffectDataModel, curEffectModel, duration, animDuration, isBackProcess, animPath, fakeModel, hotFakeModel);
    }

    /**
     * No index or null checks here: it pauses and then passes both models and all timing values
     * straight to moveClip.
     */
    public void updateEffectTiming(EffectDataModel engineEffectDataModel, EffectDataModel engineEffectDataModels, int duration, long trimStart, int displayStart, int displayDuration) {
        ((EffectStageHost) getView()).pause();
        effectManager.moveClip(engineEffectDataModel, engineEffectDataModels, duration, trimStart, displayStart, displayDuration);
    }

    /**
     * Copies position info from sourceState into targetState; when either is null it does nothing.
     */
    public void copyStatePosition(ScaleRotateViewState targetState, ScaleRotateViewState sourceState) {
        if (targetState != null && sourceState != null) {
            targetState.copyPosInfo(sourceState);
        }
    }

    /**
     * Out-of-range positions are ignored without pausing. The same clip object is passed as both
     * model arguments of setClipPair, together with offset and duration.
     */
    public void changeEffectTiming(int position, int offset, int duration, boolean isEnableTransition, boolean isChangeMusicTimeRange) {
        List<EffectDataModel> clips = effectManager.getClipsAt(getGroupId());
        int clipSize = clips == null ? 0 : clips.size();

        if (0 <= position && position < clipSize) {
            EffectDataModel clip = clips.get(position);
            if (clip == null) {
                return;
            }
            ((EffectStageHost) getView()).pause();
            effectManager.setClipPair(position, clip, clip, offset, duration, isEnableTransition, isChangeMusicTimeRange);
        }
    }

    /**
     * Needs a valid index and a storyboard; only then does it pause and forward offset and
     * duration to setClipCrop.
     */
    public void updateEffectRange(int effectIndex, int offset, int duration, boolean isEnableTransition, boolean isChangeMusicRange) {
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || effectIndex < 0 || effectIndex >= effectDataModels.size()) {
            return;
        }
        if (((EffectStageHost) getView()).getStoryBoard() == null) {
            return;
        }
        ((EffectStageHost) getView()).pause();
        EffectDataModel clip = effectDataModels.get(effectIndex);
        effectManager.setClipCrop(effectIndex, clip, offset, duration, isEnableTransition, isChangeMusicRange);
    }

    public void updateEffectVolume(int effectIndex, int volume, int previousVolume) {
        // The volume must lie in 0..200 inclusive, so 201 or -1 are dropped with no effect.
        // previousVolume is passed on without any check. This path does not pause the player.
        if (((EffectStageHost) getView()).getStoryBoard() == null || volume < 0 || volume > 200) {
            return;
        }
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || effectIndex < 0 || effectIndex >= effectDataModels.size()) {
            return;
        }
        EffectDataModel clip = effectDataModels.get(effectIndex);
        if (clip == null) {
            return;
        }
        effectManager.setClipVolume(effectIndex, clip, volume, previousVolume);
    }

    public void setEffectSpeed(float speed) {
        // The null check uses getCurrentEffectModel(), which is keyed by effectIndex. The speed
        // value is then given to setClipOpacity for the clip at getCurEditEffectIndex().
        EffectDataModel oldEffectDataModel = getCurrentEffectModel();
        if (oldEffectDataModel == null) {
            return;
        }
        effectManager.setClipOpacity(getCurEditEffectIndex(), oldEffectDataModel, speed);
    }

    public void setEffectValue(int relativeTime, int centerOffsetX, int centerOffsetY) {
        // Sets or inserts a position key frame at relativeTime, working in place on the stored
        // list. The centre stored is the effect rect's centre on the surface minus the offsets. A
        // missing or empty list returns early, so this never creates the first frame.
        List<EffectDataModel> engineDataModels = effectManager.getClipsAt(getGroupId());
        if (engineDataModels == null || effectIndex < 0 || effectIndex >= engineDataModels.size()) {
            return;
        }

        EffectDataModel dataModel = engineDataModels.get(effectIndex);
        if (dataModel == null || dataModel.keyFrameCollection == null || dataModel.keyFrameCollection.getPositionList() == null) {
            return;
        }
        ArrayList<PositionModel> positionModelArrayList = dataModel.keyFrameCollection.getPositionList();
        if (positionModelArrayList.isEmpty()) {
            return;
        }

        ScaleRotateViewState stylePositionModel = dataModel.getViewState();
        VeMSize surfaceSize = getSurfaceSize();
        Rect rect = RectUtils.toRect(stylePositionModel.getRectArea(), surfaceSize.width, surfaceSize.height);

        int preShowTime = -1;
        int index = -1;
        // Scans the frames in list order. A frame within 33 of relativeTime is overwritten;
        // otherwise the slot is before the first later frame, or at the end. For example, with
        // frames at 0, 500 and 1000, a time of 510 updates the 500 frame, 700 gives index 2, and
        // 1200 gives index 3, an append.
        for (int i = 0; i < positionModelArrayList.size(); i++) {
            PositionModel t = positionModelArrayList.get(i);
            int showTime = t.getRelativeTime();
            if (Math.abs(showTime - relativeTime) < 33) {
                positionModelArrayList.get(i).setCenterX((rect.centerX() - centerOffsetX));
                positionModelArrayList.get(i).setCenterY((rect.centerY() - centerOffsetY));
                index = -1;
                break;
            }

            // preShowTime starts at -1, so a time before the first frame inserts at index 0; for
            // example, 100 with frames at 200 and 500 gives index 0.
            if (relativeTime > preShowTime && relativeTime < showTime) {
                index = i;
                break;
            }
            if (i == positionModelArrayList.size() - 1 && relativeTime > showTime) {
                index = i + 1;
            }
            preShowTime = showTime;
        }

        if (index >= 0) {
            // The new frame's current time is the clip's timeline start plus relativeTime; its
            // relative time is relativeTime itself.
            PositionModel qPoint = new PositionModel(dataModel.getTimelineRange().getmPosition() + relativeTime, relativeTime, rect.centerX() - centerOffsetX, rect.centerY() - centerOffsetY);
            positionModelArrayList.add(index, qPoint);
        }

        // Hands back the same list object; the in-place edits above have already changed it.
        dataModel.keyFrameCollection.setPositionList(positionModelArrayList);
    }

    public void setEffectEnabled(boolean isEnable) {
        // Toggles the clip at getCurEditEffectIndex(). A bad index or a null clip returns without
        // a call, and no pause happens on any path.
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return;
        }
        EffectDataModel veEngineEffectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (veEngineEffectDataModel == null) {
            return;
        }
        effectManager.setClipEnabled(getCurEditEffectIndex(), veEngineEffectDataModel, isEnable);
    }

    public void reorderLayers(int pos, int newLayer, boolean bCommit) {
        // Moves the current clip to the 1-based slot newLayer among the clips visible at pos. It
        // swaps existing layerId values around rather than making new ones. Uncommitted calls pass
        // a null snapshot to updateClipMap; the committing call passes the original layers.
        List<EffectDataModel> modelSortedList = getLayerEffectsAt(pos);
        if (modelSortedList == null) {
            return;
        }
        if (bCommit) {
            HashMap<String, String> map = new HashMap<>();
            map.put("layer_amount", "" + modelSortedList.size());
            UserBehaviourHelper.onKVEvent("VE_Layer_Arrange", map);
        }

        Map<String, Float> layerPositions = new HashMap<>();
        // The originals are recorded only by an uncommitted call while the map is empty. So the
        // first preview of a sequence keeps the starting layers, and later previews do not
        // overwrite them.
        boolean hasSnapshot = !bCommit && layerSnapshots.size() == 0;
        int lastSelectEffectIndex = -1;
        for (int i = 0; i < modelSortedList.size(); i++) {
            EffectDataModel effectDataModel = modelSortedList.get(i);
            // The current clip is matched by unique id, and if several match, the last one wins.
            if (getCurrentEffectModel() != null && effectDataModel.getUniqueId().equals(getCurrentEffectModel().getUniqueId())) {
                lastSelectEffectIndex = i;
            }
            String templateId = effectDataModel.getUniqueId();
            Float oldLayer = effectDataModel.layerId;
            if (hasSnapshot) {
                layerSnapshots.put(templateId, oldLayer);
            }
        }
        // Returns with no update when the current clip is not visible at pos, or when newLayer is
        // greater than the count. A newLayer equal to the count moves the clip to the last slot,
        // which has the highest layerId.
        if (lastSelectEffectIndex == -1 || modelSortedList.size() < newLayer) {
            return;
        }

        List<String> sortedKeyLayers = new ArrayList<>();
        for (EffectDataModel model : modelSortedList) {
            sortedKeyLayers.add(model.getUniqueId());
        }

        // Example: ids A, B and C have layerIds 1.0, 2.0 and 3.0, C is current, and newLayer is 1.
        // The order becomes C, A, B.
        String sourceKey = sortedKeyLayers.get(lastSelectEffectIndex);
        sortedKeyLayers.remove(lastSelectEffectIndex);
        sortedKeyLayers.add(newLayer - 1, sourceKey);

        for (int i = 0; i < modelSortedList.size(); i++) {
            // The i-th sorted layerId goes to the i-th id of the new order, so in the example C
            // gets 1.0, A gets 2.0 and B gets 3.0; the set of layer values does not change.
            layerPositions.put(sortedKeyLayers.get(i), modelSortedList.get(i).layerId);
        }

        if (bCommit) {
            // The map is copied before layerSnapshots.clear(), so the snapshot handed over keeps
            // its entries.
            Map<String, Float> snapshot = new HashMap<>();
            for (Map.Entry<String, Float> entry : layerSnapshots.entrySet()) {
                snapshot.put(entry.getKey(), entry.getValue());
            }
            effectManager.updateClipMap(getCurEditEffectIndex(), modelSortedList, getCurrentEffectModel(), layerPositions, snapshot);
            layerSnapshots.clear();
        } else {
            effectManager.updateClipMap(getCurEditEffectIndex(), modelSortedList, getCurrentEffectModel(), layerPositions, null);
        }
    }

    private void collectEffectsAt(List<EffectDataModel> sortedList, int type, int pos) {
        // Appends, in list order, each clip of group type whose timeline range contains pos
        // inclusively. A null manager or an empty group adds nothing.
        if (effectManager == null) {
            return;
        }
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(type);
        if (CollectionUtils.isEmpty(effectDataModels)) {
            return;
        }
        for (int i = 0; i < effectDataModels.size(); i++) {
            if (effectDataModels.get(i).getTimelineRange().containsInclusive(pos)) {
                sortedList.add(effectDataModels.get(i));
            }
        }
    }

    /**
     * 获取在播放时间为pos的特效图层
     */
    private List<EffectDataModel> getLayerEffectsAt(int pos) {
        // A negative pos gives null, which the callers here treat as no layers. Clips of groups
        // 20, 8 and 3 are merged and sorted ascending by layerId. Collections.sort is stable, so
        // clips with equal layers keep group order, then list order.
        if (pos < 0) {
            return null;
        }
        List<EffectDataModel> modelSortedList = new LinkedList<>();
        collectEffectsAt(modelSortedList, 20, pos);
        collectEffectsAt(modelSortedList, 8, pos);
        collectEffectsAt(modelSortedList, 3, pos);
        Collections.sort(modelSortedList, EffectStageBase::compareLayer);
        return modelSortedList;
    }

    // orders by layer id; a missing model sorts after the other
    static int compareLayer(EffectDataModel first, EffectDataModel second) {
        // Float.compareTo ranks NaN above every other value and -0.0 below 0.0.
        if (first != null && second != null) {
            return Float.valueOf(first.layerId).compareTo(Float.valueOf(second.layerId));
        }
        return 1;
    }

    public int getLayerIndexAt(int pos) {
        // Gives the 1-based position of the current clip in the sorted layers at pos, for example
        // 3 when it is the highest of three. Gives 0 for a negative pos, no current clip, or a
        // clip not visible at pos.
        List<EffectDataModel> modelSortedList = getLayerEffectsAt(pos);
        if (modelSortedList != null) {
            EffectDataModel currentModel = getCurrentEffectModel();
            if (currentModel != null) {
                for (int i = 0; i < modelSortedList.size(); i++) {
                    EffectDataModel model = modelSortedList.get(i);
                    if (model != null && TextUtils.equals(model.getUniqueId(), currentModel.getUniqueId())) {
                        return i + 1;
                    }
                }
            }
        }
        return 0;
    }

    public int getLayerCountAt(int pos) {
        // Counts clips across the three groups that are visible at pos; a negative pos gives 0.
        List<EffectDataModel> modelSortedList = getLayerEffectsAt(pos);
        if (modelSortedList != null) {
            return modelSortedList.size();
        }
        return 0;
    }

    //-------------delete methods----------------//


    public void deleteEffect(int position) {
        // The index and the clip are checked before pausing, so a bad position leaves playback
        // running.
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || position < 0 || position >= effectDataModels.size()) {
            return;
        }
        EffectDataModel engineEffectDataModel = effectDataModels.get(position);
        if (engineEffectDataModel == null) {
            return;
        }
        ((EffectStageHost) getView()).pause();
        effectManager.removeClip(position, engineEffectDataModel);
    }

    public void replaceEffect(int position, EffectDataModel oldEffectDataModel, EffectDataModel newEffectDataModel) {
        // Only the old model is null-checked; the new model and the position go to removeClipPair
        // as given.
        if (oldEffectDataModel == null) {
            return;
        }
        effectManager.removeClipPair(position, oldEffectDataModel, newEffectDataModel);
    }

    public void splitEffectAt(EffectDataModel oldEffectDataModel, int offset, int splitPoint, int duration) {
        // Keeps a clone as the before state, then sets the live clip's timeline range to
        // (splitPoint, duration). prepareSplitModels fills the related lists from the audio or
        // overlay set, and setClipGroup commits both states. Groups 1, 4 and 11 take the isAudio
        // branch. If cloneModel throws, the stack trace is printed and the clip is not changed,
        // since its range is set only after the clone.
        boolean isAudio = oldEffectDataModel.groupId == 1
                || oldEffectDataModel.groupId == 4
                || oldEffectDataModel.groupId == 11;
        List<EffectDataModel> salientEffectModels;
        if (isAudio) {
            salientEffectModels = ClipDataImporter.INSTANCE.collectAudioModels(effectManager);
        } else {
            salientEffectModels = ClipDataImporter.INSTANCE.collectOverlayModels(effectManager);
        }

        ArrayList<EffectDataModel> salientEffectModelsCopy = new ArrayList<>();
        List<EffectDataModel> all = new ArrayList<>();
        EffectDataModel effectDataModelCopy;

        try {
            effectDataModelCopy = oldEffectDataModel.cloneModel();
            all.add(effectDataModelCopy);
            oldEffectDataModel.setTimelineRange(new VeRange(splitPoint, duration));
            EffectPropertyUtils.prepareSplitModels(oldEffectDataModel, salientEffectModels, salientEffectModelsCopy, all, offset, isAudio);
            ((EffectStageHost) getView()).pause();
            effectManager.setClipGroup(oldEffectDataModel.getEffectIndex(), oldEffectDataModel, effectDataModelCopy, salientEffectModelsCopy, all);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void splitEffectWithRange(EffectDataModel oldEffectDataModel, EffectDataModel oldEffectDataModelCopy,
                                     int offset, int splitPoint, int duration, VeRange originRange) {
        boolean isAudio = oldEffectDataModel.groupId == 1
                || oldEffectDataModel.groupId == 4
                || oldEffectDataModel.groupId == 11;
        List<EffectDataModel> salientEffectModels;
        if (isAudio) {
            salientEffectModels = ClipDataImporter.INSTANCE.collectAudioModels(effectManager);
        } else {
            salientEffectModels = ClipDataImporter.INSTANCE.collectOverlayModels(effectManager);
        }

        ArrayList<EffectDataModel> salientEffectModelsCopy = new ArrayList<>();
        List<EffectDataModel> all = new ArrayList<>();
        try {
            all.add(oldEffectDataModelCopy);
            oldEffectDataModel.setTimelineRange(new VeRange(splitPoint, duration));
            oldEffectDataModel.setTrimRange(originRange);
            ((EffectStageHost) getView()).pause();
            EffectPropertyUtils.prepareSplitModels(oldEffectDataModel, salientEffectModels, salientEffectModelsCopy, all, offset, isAudio);
            effectManager.setClipGroup(oldEffectDataModel.getEffectIndex(), oldEffectDataModel, oldEffectDataModelCopy, salientEffectModelsCopy, all);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void duplicateEffect(int position) {
        // Copies the clip through copyEffectModel and gives the copy a layerId based on the source
        // within the audio or overlay set. Its start is then set to the player's current time, and
        // duplicateClip receives the source position and the list size.
        if (effectManager == null) {
            return;
        }
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || position < 0 || position >= effectDataModels.size()) {
            return;
        }
        EffectDataModel oldEffectDataModel = effectDataModels.get(position);

        EffectDataModel newEngineEffectDataModel = copyEffectModel(oldEffectDataModel);
        boolean isAudio = newEngineEffectDataModel.groupId == 1
                || newEngineEffectDataModel.groupId == 4
                || newEngineEffectDataModel.groupId == 11;

        List<EffectDataModel> salientEffectModels;
        if (isAudio) {
            salientEffectModels = ClipDataImporter.INSTANCE.collectAudioModels(effectManager);
        } else {
            salientEffectModels = ClipDataImporter.INSTANCE.collectOverlayModels(effectManager);
        }

        EffectPropertyUtils.assignLayerId(salientEffectModels, isAudio, oldEffectDataModel.layerId, newEngineEffectDataModel, true);

        ((EffectStageHost) getView()).pause();
        seekPlayerToEffectStart(((EffectStageHost) getView()).getPlayerService(), newEngineEffectDataModel);
        effectManager.duplicateClip(position, effectDataModels.size(), newEngineEffectDataModel);
    }

    public static void seekPlayerToEffectStart(PlayerService playerService, EffectDataModel engineEffectDataModel) {
        // Sets the start of the range that getTimelineRange returns to the player's current time
        // and keeps its length; the player itself is not moved. With a null player the range is
        // left unchanged.
        VeRange veRange = engineEffectDataModel.getTimelineRange();
        if (playerService != null) {
            veRange.setmPosition(playerService.getPlayerCurrentTime());
        }
    }

    //-------------property methods----------------//
    @Deprecated
    protected EffectDataModel copyEffectModel(EffectDataModel engineEffectDataModel) {
        // Builds a fresh model from a copy of the view state instead of cloning. The copy
        // therefore gets this stage's group id and, through createEffectModel, an effect id if it
        // has none. Sub-glitches are rebuilt one by one, the trim and origin ranges are wrapped in
        // new VeRange objects, key frames go through copyKeyFrameCollection, and cue points are
        // appended and then refreshed.
        if (engineEffectDataModel == null) {
            return null;
        }
        ScaleRotateViewState sRViewState = engineEffectDataModel.getViewState();
        ScaleRotateViewState renderViewStateCopy = new ScaleRotateViewState(sRViewState);
        EffectDataModel effectModel = createEffectModel(renderViewStateCopy, engineEffectDataModel.getTimelineRange(), engineEffectDataModel.fileType);
        if (effectModel == null) {
            return null;
        }
        // Only for group 1: the audio parameters and effect path are carried over, and the
        // timeline range is replaced by a new VeRange built from the source's range.
        if (effectModel.groupId == 1) {
            effectModel.audioParam = engineEffectDataModel.audioParam;
            effectModel.audioExtraParam = engineEffectDataModel.audioExtraParam;
            effectModel.setEffectPath(engineEffectDataModel.getEffectPath());
            VeRange originTimeRangeCopy = new VeRange(engineEffectDataModel.getTimelineRange());
            effectModel.setTimelineRange(originTimeRangeCopy);
        }

        ArrayList<SubGlitchModel> subGlitchModelsCopy = new ArrayList<>();
        List<SubGlitchModel> subGlitchModels = engineEffectDataModel.subGlitchList;
        if (subGlitchModels != null && !subGlitchModels.isEmpty()) {
            for (SubGlitchModel subGlitchModel : subGlitchModels) {
                subGlitchModelsCopy.add(new SubGlitchModel(subGlitchModel.getEffectSubtype(), subGlitchModel.getStart(), subGlitchModel.getLength(),
                        subGlitchModel.getGlitchPath()));
            }
        }

        effectModel.subGlitchList = subGlitchModelsCopy;

        effectModel.setTrimRange(new VeRange(engineEffectDataModel.getTrimRange()));
        effectModel.setOriginRange(new VeRange(engineEffectDataModel.getOriginRange()));
        effectModel.keyFrameCollection = EffectDataModel.copyKeyFrameCollection(engineEffectDataModel.keyFrameCollection);
        ArrayList<Long> cues = engineEffectDataModel.cuePoints;
        if (!CollectionUtils.isEmpty(cues)) {
            effectModel.cuePoints.addAll(cues);
            effectModel.refreshCuePoints();
        }
        return effectModel;
    }

    private EffectDataModel copyEffectWithCues(EffectDataModel oldEffectDataModel, int offset) {
        // Splits the cue list at offset. Each cue of the old clip later than offsetInCues is
        // removed from the old clip and appended to the copy.
        boolean isUpdated;

        EffectDataModel newEffectDataModel = copyEffectModel(oldEffectDataModel);
        ArrayList<Long> cueList = oldEffectDataModel.cuePoints;
        if (CollectionUtils.isEmpty(cueList)) {
            return newEffectDataModel;
        }
        isUpdated = false;
        VeRange inMagic = oldEffectDataModel.getOriginRange();
        VeRange inTimeline = oldEffectDataModel.getTimelineRange();
        final VeRange inSource = oldEffectDataModel.getTrimRange();
        // offsetInCues = (offset − timeline start) + (trim start − origin start). For example,
        // timeline start 1000, split at 3000, trim start 500 and origin start 0 give 2500; cues at
        // 2600 and 4000 move, while 2500 stays.
        long offsetInCues = (offset - inTimeline.getmPosition()) + (inSource.getmPosition() - inMagic.getmPosition());
        ListIterator<Long> cueListIterator = cueList.listIterator();
        while (cueListIterator.hasNext()) {
            Long cue = cueListIterator.next();
            if (cue > offsetInCues) {
                cueListIterator.remove();
                newEffectDataModel.cuePoints.add(cue);
                isUpdated = true;
            }
        }
        // refreshCuePoints runs on both clips only when at least one cue moved.
        if (isUpdated) {
            oldEffectDataModel.refreshCuePoints();
            newEffectDataModel.refreshCuePoints();
        }
        return newEffectDataModel;
    }

    public void splitEffectAtPosition(int position, int splitPoint) {
        // Splits the current clip at splitPoint. A splitPoint outside the inclusive range returns
        // silently. Each piece must keep at least 100 of timeline length, or a short toast is
        // shown; for example, with start 1000 and limit value 3000, 1099 and 2901 are refused
        // while 1100 and 2900 pass.
        EffectDataModel oldEffectDataModel = getCurrentEffectModel();
        if (oldEffectDataModel == null || oldEffectDataModel.getTimelineRange() == null) {
            return;
        } else if (!oldEffectDataModel.getTimelineRange().containsInclusive(splitPoint)) {
            return;
        }

        if (splitPoint - oldEffectDataModel.getTimelineRange().getmPosition() < 100
                || oldEffectDataModel.getTimelineRange().getLimitValue() - splitPoint < 100) {
            ToastUtils.showToastWithDuration(AppHolder.getApplication(), AppHolder.getApplication().getString(R.string.ve_msg_basic_split_notavail_tip), Toast.LENGTH_SHORT);
            return;
        }
        if (effectManager == null) {
            return;
        }

        EffectDataModel newEffectDataModel = copyEffectWithCues(oldEffectDataModel, splitPoint);
        if (newEffectDataModel == null) {
            return;
        }

        List<EffectDataModel> salientEffectModels;
        boolean isAudio = oldEffectDataModel.groupId == 1 ||
                oldEffectDataModel.groupId == 4 ||
                oldEffectDataModel.groupId == 11;
        if (isAudio) {
            salientEffectModels = ClipDataImporter.INSTANCE.collectAudioModels(effectManager);
        } else {
            salientEffectModels = ClipDataImporter.INSTANCE.collectOverlayModels(effectManager);
        }

        // assignLayerId gets the related set, the audio flag and the source layerId to set the new
        // piece's layer; the last argument is false here and true in duplicateEffect.
        EffectPropertyUtils.assignLayerId(salientEffectModels, isAudio, oldEffectDataModel.layerId, newEffectDataModel, false);
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        // getCurrentEffectModel() is read again here; it gives the same clip as oldEffectDataModel
        // while the list is unchanged in between.
        effectManager.splitClip(position, effectDataModels.size(), getCurrentEffectModel(), newEffectDataModel, splitPoint);

    }

    public float[] getScaleRatio(Rect rect) {
        // Returns {x, y} ratios of rect to the QRect in property 4208 of the edited effect. Gives
        // {1, 1} when the effect or the property is missing, or the QRect has zero width or
        // height. For example, rect 540×960 against a QRect 10000 wide and 10000 tall gives
        // {0.054, 0.096}.
        float[] ratios = {1.0f, 1.0f};
        QEffect qEffect = EffectUtils.findEffect(((EffectStageHost) getView()).getStoryBoard(), getGroupId(), getCurEditEffectIndex());
        if (qEffect == null) {
            return ratios;
        }
        if (qEffect.getProperty(4208) == null) {
            return ratios;
        }
        QRect userQRect = (QRect) qEffect.getProperty(4208);
        if (userQRect.right - userQRect.left != 0 && userQRect.bottom - userQRect.top != 0) {
            float scaleX = (float) rect.width() / (userQRect.right - userQRect.left);
            float scaleY = (float) rect.height() / (userQRect.bottom - userQRect.top);
            ratios[0] = scaleX;
            ratios[1] = scaleY;
        }
        return ratios;
    }

    //-------------keyframe methods----------------//
    public void updateKeyFrames(EffectDataModel engineEffectDataModelClone, EffectKeyFrameCollection keyFrameCollection,
                                EffectKeyFrameCollection mvKeyFrameCollectionOld, boolean isBackProcess, boolean forceSeek, int templateId) {
        // Passes -1 as theType; all other checks happen in updateKeyFramesAt.
        updateKeyFramesAt(engineEffectDataModelClone, keyFrameCollection, mvKeyFrameCollectionOld,
                isBackProcess, forceSeek, templateId, -1);
    }

    public void updateKeyFramesAt(EffectDataModel engineEffectDataModelClone, EffectKeyFrameCollection keyFrameCollection,
                                EffectKeyFrameCollection mvKeyFrameCollectionOld, boolean isBackProcess,
                                  boolean forceSeek, int templateId, int theType) {
        // Commits key frame edits for the clip at getCurEditEffectIndex(). The clone is the before
        // state, the stored clip is the live model, and both the old and new collections go to
        // setKeyFrames. The player is paused first when a host and a player exist. A null
        // collection or a bad index returns with no call.
        if (keyFrameCollection == null) {
            return;
        }
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return;
        }
        EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (effectDataModel == null) {
            return;
        }
        if (getView() != null && ((EffectStageHost) getView()).getPlayerService() != null) {
            ((EffectStageHost) getView()).getPlayerService().pause();
        }

        effectManager.setKeyFrames(getCurEditEffectIndex(), engineEffectDataModelClone, effectDataModel, mvKeyFrameCollectionOld,
                keyFrameCollection, isBackProcess, forceSeek, templateId, theType);
    }

    public QKeyFrameTransformData getTransformKeyFrameData() {
        // Reads property 4198 before setting property 4197 to true. If that set returns non-zero,
        // null is returned even though the read already succeeded.
        QEffect qEffect = getCurrentEffect();
        if (qEffect == null) {
            return null;
        }

        QKeyFrameTransformData qKeyFrameTransformData
                = (QKeyFrameTransformData) qEffect.getProperty(4198);

        if (qEffect.setProperty(4197, true) != 0) {
            return null;
        }
        return qKeyFrameTransformData;
    }

    public QKeyFrameTransformData.Value getKeyframeTransformValue(int time) {
        // Converts the absolute time to a clip-relative one first; a -1 from getRelativeTime2 is
        // then passed on as a time.
        int relativeTime = getRelativeTime2(time);
        return getTransformValueAtTime(relativeTime);
    }

    public int getRelativeTime2(int time) {
        // Returns time minus the clip's timeline start; for example, 4500 with start 3000 gives
        // 1500. Returns -1 for a negative time, a bad index or a null clip, and times before the
        // start give other negative results.
        if (time < 0) {
            return -1;
        }
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return -1;
        }
        EffectDataModel engineEffectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (engineEffectDataModel == null) {
            return -1;
        }
        return (time - engineEffectDataModel.getTimelineRange().getmPosition());
    }

    public QKeyFrameTransformData.Value getTransformValueAtTime(int relativeTime) {
        // Asks the engine effect for its transform value at the given time; returns null when no
        // engine effect is found.
        QEffect qEffect = getCurrentEffect();
        if (qEffect == null) {
            return null;
        }
        return qEffect.getKeyframeTransformValue(relativeTime);
    }

    public QKeyFrameFloatData.Value getLevelValueAtTime(int time) {
        // Reads the level key frame value from sub-item 15 of the engine effect at the
        // clip-relative time. Returns null for a negative time, a bad index, or a missing effect,
        // sub-item or clip.
        if (time < 0) {
            return null;
        }
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return null;
        }
        QEffect qEffect = getCurrentEffect();
        if (qEffect == null) {
            return null;
        }
        QEffect overlayEffect = qEffect.getSubItemEffect(15, 0.0f);
        if (overlayEffect == null) {
            return null;
        }
        EffectDataModel engineEffectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (engineEffectDataModel == null) {
            return null;
        }
        final int relativeTime = time - engineEffectDataModel.getTimelineRange().getmPosition();
        return overlayEffect.getKeyframeLevelValue(relativeTime);
    }

    public QKeyFrameMaskData.Value getMaskValueAtTime(final int time) {
        // Same pattern as getLevelValueAtTime, but it reads sub-item 4 through MaskKeyFrameUtils.
        if (time < 0) {
            return null;
        }
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return null;
        }
        QEffect qEffect = getCurrentEffect();
        if (qEffect == null) {
            return null;
        }
        QEffect maskEffect = qEffect.getSubItemEffect(4, 0.0f);
        if (maskEffect == null) {
            return null;
        }
        EffectDataModel engineEffectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (engineEffectDataModel == null) {
            return null;
        }
        int relativeTime = time - engineEffectDataModel.getTimelineRange().getmPosition();
        return MaskKeyFrameUtils.getMaskValue(maskEffect, relativeTime);
    }

    public float getLevelRatioAtTime(int time) {
        // With no key frame value, returns the default alpha percent divided by 100. Otherwise the
        // key frame float is divided by the current alpha fraction; for example, a value of 0.4
        // with alpha 80 gives 0.4 / 0.8 = 0.5.
        QKeyFrameFloatData.Value levelValue = getLevelValueAtTime(time);
        if (levelValue == null) {
            return getEffectAlphaDefault() / 100.0f;
        }

        float effectAlpha = getEffectAlphaPercent() / 100.0f;
        float floatValue = getFloatValue(levelValue);

        return floatValue / effectAlpha;
    }

    public Rect getTransformRect(QKeyFrameTransformData.Value value) {
        // calcTransformRect applies the key frame value to the QRect in property 4208, and
        // RectUtils.toRect then maps the result onto the surface size. Any missing input gives
        // null.
        if (value == null) {
            return null;
        }
        QEffect qEffect = getCurrentEffect();
        if (qEffect == null) {
            return null;
        }

        QRect userQRect = (QRect) qEffect.getProperty(4208);
        if (userQRect == null) {
            return null;
        }
        QRect quality_rc = EffectPropertyUtils.calcTransformRect(value, userQRect);
        if (quality_rc == null) {
            return null;
        }
        return RectUtils.toRect(new RectF(quality_rc.left, quality_rc.top,
                quality_rc.right, quality_rc.bottom), getSurfaceSize().width, getSurfaceSize().height);
    }

    public float getTransformScale(QKeyFrameTransformData.Value value, RectF mOriginFrame) {
        // Gives the width ratio of the transformed rect to mOriginFrame; for example, 300 over 600
        // gives 0.5. Null inputs or a missing rect give 1, and a zero width on either side gives
        // 0.
        if (value == null || mOriginFrame == null) return 1.0f;
        Rect mCurrFrame = getTransformRect(value);
        float scaleX = 1.0f;
        if (mCurrFrame == null) return scaleX;
        if (mOriginFrame.width() != 0f && mCurrFrame.width() != 0) {
            scaleX = (float) mCurrFrame.width() / mOriginFrame.width();
        } else {
            scaleX = 0f;
        }
        return scaleX;
    }

    public float getTransformRotation(QKeyFrameTransformData.Value keyValue) {
        // A null value gives a rotation of 0.
        if (keyValue == null) {
            return 0f;
        }
        return keyValue.rotation;
    }

    public float getFloatValue(QKeyFrameFloatData.Value keyValue) {
        // A null value gives 1.0, which getLevelRatioAtTime then divides like any other value.
        if (keyValue == null) {
            return 1.0f;
        }
        return keyValue.floatValue;
    }

    //-------------getter methods----------------//

    public boolean isCurrentEffectValid() {
        // The validity test is left to EffectPropertyUtils. The effect it gets is null when there
        // is no host, storyboard or edit index.
        QEffect qEffect = getCurrentEffect();
        return EffectPropertyUtils.isEffectValid(qEffect);
    }

    public EffectDataModel getCurrentEffectModel() {
        // Keyed by the effectIndex field, not getCurEditEffectIndex(), so the result can belong to
        // a different clip than getCurrentEffect(). It also returns null when the host has no
        // storyboard.
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        if (effectDataModels == null
                || effectIndex < 0 || effectIndex >= effectDataModels.size()) {
            return null;
        }
        if (((EffectStageHost) getView()).getStoryBoard() == null) {
            return null;
        }
        return effectDataModels.get(effectIndex);
    }

    /**
     * Reads the host's size on every call; applyWhenPlayerReady copies it before keeping it.
     */
    public VeMSize getSurfaceSize() {
        return ((EffectStageHost) getView()).getSurfaceSize();
    }

    public VeMSize getStreamSize() {
        return ((EffectStageHost) getView()).getStreamSize();
    }

    public QEngine getEngine() {
        return ((EffectStageHost) getView()).getEngine();
    }

    public QEffect getCurrentEffect() {
        // Finds the engine effect through ClipCacheFactory for the group and
        // getCurEditEffectIndex(). Returns null for a negative index, no host or no storyboard.
        if (getCurEditEffectIndex() < 0) {
            return null;
        }

        if (getView() == null || ((EffectStageHost) getView()).getStoryBoard() == null) {
            return null;
        }

        return ClipCacheFactory.getEffect(((EffectStageHost) getView()).getStoryBoard(), getGroupId(), getCurEditEffectIndex());
    }

    /**
     * 判断是否设置有蒙版关键帧
     */
    public boolean hasMaskKeyFrames() {
        EffectDataModel dataModel = getCurrentEffectModel();
        // True only when the current clip has at least one mask key frame; a missing clip,
        // collection or list gives false.
        return dataModel != null && dataModel.keyFrameCollection != null && dataModel.keyFrameCollection.getMaskList() != null && dataModel.keyFrameCollection.getMaskList().size() > 0;
    }

    public List<TimePoint> getPositionTimePoints(int x, int y) {
        // Maps each position key frame to a TimePoint: its centre plus (x, y), converted by
        // calcRelativeValue against the surface width and height with 10000, keeping the frame's
        // relative time. Null entries are skipped; a null size, clip or list gives null.
        VeMSize size = getSurfaceSize();
        if (size == null) {
            return null;
        }
        EffectDataModel dataModel = getCurrentEffectModel();
        if (dataModel == null || dataModel.keyFrameCollection == null || dataModel.keyFrameCollection.getPositionList() == null) {
            return null;
        }

        ArrayList<PositionModel> positionModelArrayList = dataModel.keyFrameCollection.getPositionList();
        List<TimePoint> lists = new ArrayList<>();
        for (PositionModel positionModel : positionModelArrayList) {
            if (positionModel == null) {
                continue;
            }
            int left = (int) positionModel.getCenterX() + x;
            int top = (int) positionModel.getCenterY() + y;

            left = RectUtils.calcRelativeValue(left, size.width, 10000);
            top = RectUtils.calcRelativeValue(top, size.height, 10000);
            TimePoint timePoint = new TimePoint(left, top, positionModel.getRelativeTime());
            lists.add(timePoint);
        }
        return lists;
    }

    public void applyQRcodeAnimator(QRcodeInfo qRcodeInfo, Long theId) {
        // Applies key frames parsed from the QR json to the current clip, chosen by length. Equal
        // lengths apply as they are, and a longer animation is compressed by template over
        // animator length; for example, template 3000 with animation 6000 scales times by 0.5. A
        // shorter animation lets the user pick a mode in a dialog.
        Gson gson = new Gson();
        AnimatorQRcodeModel animatorQRcodeModel = gson.fromJson(qRcodeInfo.json, AnimatorQRcodeModel.class);
        if (animatorQRcodeModel == null
                || animatorQRcodeModel.getKeyframecollection() == null) {
            return;
        }

        EffectDataModel dataModel = getCurrentEffectModel();
        if (dataModel == null || dataModel.getTimelineRange() == null) {
            return;
        }

        int templateLen = dataModel.getTimelineRange().getmTimeLength();
        if (templateLen <= 0) {
            return;
        }

        // The old key frames and a copy of the clip are taken before any branch changes the live
        // collection, and they become the before state for setQRcode.
        EffectKeyFrameCollection keyFrameCollectionOld = EffectDataModel.copyKeyFrameCollection(dataModel.keyFrameCollection);
        EffectDataModel mvEngineEffectDataModelClone = null;
        try {
            mvEngineEffectDataModelClone = dataModel.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (animatorQRcodeModel.getTimeLength() == null) {
            return;
        }
        int animatorLen = animatorQRcodeModel.getTimeLength();
        if (animatorLen <= 0) {
            return;
        }

        if (animatorLen == templateLen) {
            applyAnimatorFull(animatorQRcodeModel, mvEngineEffectDataModelClone, keyFrameCollectionOld, theId);
        } else if (animatorLen > templateLen) {
            applyAnimatorAll(animatorQRcodeModel, mvEngineEffectDataModelClone, keyFrameCollectionOld,
                    (float) templateLen / animatorLen, theId);
        } else {
            // Without a host activity no dialog is shown and nothing is applied.
            if (((EffectStageHost) getView()).getHostActivity() != null) {
                final EffectDataModel dataModelClone = mvEngineEffectDataModelClone;
                new AlignmentAnimator(((EffectStageHost) getView()).getHostActivity(), new AlignmentAnimator.AlignmentCallback() {
                    @Override
                    public void onModeSelected(AnimatorMode mode) {
                        applyAnimatorMode(animatorQRcodeModel, dataModelClone, keyFrameCollectionOld,
                                theId, templateLen, animatorLen, mode);
                    }
                }).show();
            }
        }
    }

    void applyAnimatorMode(AnimatorQRcodeModel animatorQRcodeModel, EffectDataModel dataModel,
                                   EffectKeyFrameCollection keyFrameCollectionOld, Long theId, int templateLen, int animatorLen,
                                   AnimatorMode mode) {
        // BEGIN applies the animation as it is, END shifts it by the gap, and ALL stretches it.
        // For example, with template 6000 and animation 2000, END shifts by 4000 and ALL scales by
        // 3.0.
        switch (mode) {
            case BEGIN:
                applyAnimatorFull(animatorQRcodeModel, dataModel, keyFrameCollectionOld, theId);
                break;
            case END:
                applyAnimatorEnd(animatorQRcodeModel, dataModel, keyFrameCollectionOld,
                        templateLen - animatorLen, theId);
                break;
            case ALL:
                applyAnimatorAll(animatorQRcodeModel, dataModel, keyFrameCollectionOld,
                        (float) templateLen / animatorLen, theId);
                break;
        }
    }

    private void applyAnimatorFull(AnimatorQRcodeModel animatorQRcodeModel, EffectDataModel dataModel,
                                   EffectKeyFrameCollection keyFrameCollectionOld, Long theId) {
        // Uses a copy of the animation's key frames with the mask list emptied. It is set directly
        // on the live clip before the commit.
        EffectKeyFrameCollection keyFrameCollection = EffectDataModel.copyKeyFrameCollection(animatorQRcodeModel.getKeyframecollection());
        keyFrameCollection.setMaskList(new ArrayList<>());
        getCurrentEffectModel().keyFrameCollection = keyFrameCollection;
        saveAnimatorKeyFrames(animatorQRcodeModel, dataModel, keyFrameCollectionOld, keyFrameCollection, theId);
    }

    private void applyAnimatorAll(AnimatorQRcodeModel animatorQRcodeModel, EffectDataModel dataModel,
                                  EffectKeyFrameCollection keyFrameCollectionOld, float ratio, Long theId) {
        // After scaling, a ratio below 1 is checked with isKeyFrameCollectionValid. On failure a
        // toast is shown and the live clip is left as it was; stretching skips the check.
        EffectKeyFrameCollection keyFrameCollection = scaleKeyFrames(animatorQRcodeModel.getKeyframecollection(), ratio);
        if (ratio < 1 && !isKeyFrameCollectionValid(keyFrameCollection)) {
            ToastUtils.showToastWithDuration(AppHolder.getApplication().getApplicationContext(),
                    AppHolder.getApplication().getString(R.string.ve_editor_qrcode_not_avalible_tip), 1000);
            return;
        }

        getCurrentEffectModel().keyFrameCollection = keyFrameCollection;
        saveAnimatorKeyFrames(animatorQRcodeModel, dataModel, keyFrameCollectionOld, keyFrameCollection, theId);
    }

    private void applyAnimatorEnd(AnimatorQRcodeModel animatorQRcodeModel, EffectDataModel dataModel,
                                   EffectKeyFrameCollection keyFrameCollectionOld, int endTime, Long theId) {
        // Shifts the animation's frames by endTime through truncateKeyFrames, then sets and
        // commits them like the other modes.
        EffectKeyFrameCollection keyFrameCollection = truncateKeyFrames(animatorQRcodeModel.getKeyframecollection(), endTime);
        getCurrentEffectModel().keyFrameCollection = keyFrameCollection;
        saveAnimatorKeyFrames(animatorQRcodeModel, dataModel, keyFrameCollectionOld, keyFrameCollection, theId);
    }

    private void saveAnimatorKeyFrames(AnimatorQRcodeModel animatorQRcodeModel,
                                       EffectDataModel dataModel, EffectKeyFrameCollection keyFrameCollectionOld,
                                       EffectKeyFrameCollection keyFrameCollection,
                                       Long theId) {
        // The animation model is updated to carry the new collection. The before model pairs the
        // old key frames with the current motion-tile state and the record id, and both go to
        // setQRcode with the pre-change copy.
        animatorQRcodeModel.setKeyframecollection(keyFrameCollection);

        AnimatorQRcodeModel animatorQRcodeModelOld = new AnimatorQRcodeModel();
        animatorQRcodeModelOld.setKeyframecollection(keyFrameCollectionOld);
        animatorQRcodeModelOld.setMotiontile(getMotionTileData());
        animatorQRcodeModelOld.setManageId(theId);

        effectManager.setQRcode(getCurEditEffectIndex(), dataModel, animatorQRcodeModel, animatorQRcodeModelOld);
    }

    public MotionTileDataModel getMotionTileData() {
        // Both flags start false. If the effect at effectIndex has sub-item 5, motion tile turns
        // on, and that sub-item's property 7 equal to 1 turns mirror on. With no host or
        // storyboard the defaults are returned.
        MotionTileDataModel motionTileDataModel = new MotionTileDataModel();
        motionTileDataModel.setMirrorOpen(false);
        motionTileDataModel.setMotionTileOpen(false);

        if (getView() == null || ((EffectStageHost) getView()).getStoryBoard() == null) {
            return motionTileDataModel;
        }
        QEffect qEffect = EffectUtils.findEffect(((EffectStageHost) getView()).getStoryBoard(), getGroupId(), effectIndex);
        QEffect qEffectOverlay = qEffect.getSubItemEffect(5, 0.0f);
        if (qEffectOverlay != null) {
            motionTileDataModel.setMotionTileOpen(true);
            QStyle.QEffectPropertyData dataMirror = qEffectOverlay.getEffectPropData(7);
            if (dataMirror != null) {
                motionTileDataModel.setMirrorOpen(dataMirror.mValue == 1);
            } else {
                motionTileDataModel.setMirrorOpen(false);
            }
        }
        return motionTileDataModel;
    }

    public final boolean isTimeInCurrentEffect(int time) {
        // Uses VeRange.inRange, unlike the containsInclusive checks elsewhere. Gives false when
        // there is no current clip or no range.
        EffectDataModel dataModel = getCurrentEffectModel();
        if (dataModel != null) {
            VeRange veRange = dataModel.getTimelineRange();
            if (veRange != null) {
                return veRange.inRange(time);
            }
        }
        return false;
    }

    public ParamAdjustModel getParamAdjustModel() {
        // Captures the adjust parameters and the colour curve of the current engine effect; the
        // engine version field is set to a fixed constant.
        ParamAdjustModel paramAdjustModel = new ParamAdjustModel();
        paramAdjustModel.setDataArray(EffectPropertyUtils.getPropertyData(getEngine(), getCurrentEffect(),
                AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID.longValue()));
        paramAdjustModel.setColorCurve(EffectPropertyUtils.getColorCurveData(getCurrentEffect()));
        paramAdjustModel.setEngineVersion(327691);
        return paramAdjustModel;
    }

    public void applyQRcodeParamAdjust(QRcodeInfo qRcodeInfo, long time) {
        // Reads the current parameters and colour curve before anything is applied, so
        // setPropertyData gets both the new and the old values, plus the record id and time.
        // Missing json data returns early.
        ParamAdjustModel paramAdjustModel = new Gson().fromJson(qRcodeInfo.json, ParamAdjustModel.class);
        if (paramAdjustModel == null || paramAdjustModel.getDataArray() == null) {
            return;
        }
        paramAdjustModel.setManageId(qRcodeInfo._id);
        QStyle.QEffectPropertyData[] oldDataArray = EffectPropertyUtils.getPropertyData(getEngine(), getCurrentEffect(),
                AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID.longValue());
        QKeyFrameColorCurveData oldColorCurve = EffectPropertyUtils.getColorCurveData(getCurrentEffect());
        effectManager.setPropertyData(getCurEditEffectIndex(), getCurrentEffectModel(), paramAdjustModel.getDataArray(),
                oldDataArray, paramAdjustModel.getColorCurve(), oldColorCurve, paramAdjustModel.getManageId(), time);
    }

    public boolean hasAdjustChanges(QStyle.QEffectPropertyData[] dataArray) {
        // Returns true as soon as one parameter differs from its neutral value. For example, a
        // non-noise value of 50 and a noise value of 0 are unchanged, while noise at 10 or another
        // value at 62 count as changed. An empty array gives false.
        for (int i = 0; i < dataArray.length; i++) {
            QStyle.QEffectPropertyData data = dataArray[i];
            // noise and fade are unchanged at 0, the other params at 50
            int change = data.mID != AdjustMode.NOISE.getId() && data.mID != AdjustMode.FADE.getId()
                    ? data.mValue - 50 : data.mValue;
            if (change != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDefaultColorCurve(QKeyFrameColorCurveData curveData) {
        // Checks only the first entry of values. Each of rgb, red, green and blue must have at
        // most two points, the first at (0,0) and the second at (255,255). Null data, null values
        // or a null first entry count as default.
        if (curveData == null) {
            return true;
        }
        if (curveData.values == null) {
            return true;
        }
        if (curveData.values[0] == null) {
            return true;
        }
        return curveData.values[0].rgb.length <= 2 && curveData.values[0].red.length <= 2
                && curveData.values[0].green.length <= 2 && curveData.values[0].blue.length <= 2
                && curveData.values[0].rgb[0].x == 0 && curveData.values[0].rgb[0].y == 0
                && curveData.values[0].rgb[1].x == 255 && curveData.values[0].rgb[1].y == 255
                && curveData.values[0].red[0].x == 0 && curveData.values[0].red[0].y == 0
                && curveData.values[0].red[1].x == 255 && curveData.values[0].red[1].y == 255
                && curveData.values[0].green[0].x == 0 && curveData.values[0].green[0].y == 0
                && curveData.values[0].green[1].x == 255 && curveData.values[0].green[1].y == 255
                && curveData.values[0].blue[0].x == 0 && curveData.values[0].blue[0].y == 0
                && curveData.values[0].blue[1].x == 255 && curveData.values[0].blue[1].y == 255;
    }

    private EffectKeyFrameCollection scaleKeyFrames(EffectKeyFrameCollection keyFrameCollection, float ratio) {
        // Works on the collection from copyKeyFrameCollection. It scales the times of the
        // position, rotation, scale and opacity lists by ratio and empties the mask list.
        if (keyFrameCollection == null) {
            return null;
        }
        EffectKeyFrameCollection keyFrameCollectionNew = EffectDataModel.copyKeyFrameCollection(keyFrameCollection);

        EffectPropertyUtils.scaleKeyFrameTimes(keyFrameCollectionNew.getPositionList(), ratio);
        EffectPropertyUtils.scaleKeyFrameTimes(keyFrameCollectionNew.getRotationList(), ratio);
        EffectPropertyUtils.scaleKeyFrameTimes(keyFrameCollectionNew.getScaleList(), ratio);
        EffectPropertyUtils.scaleKeyFrameTimes(keyFrameCollectionNew.getOpacityList(), ratio);
        keyFrameCollectionNew.setMaskList(new ArrayList<>());
        return keyFrameCollectionNew;
    }

    private EffectKeyFrameCollection truncateKeyFrames(EffectKeyFrameCollection keyFrameCollection, int endTime) {
        // Like scaleKeyFrames, but the four lists' times are shifted by endTime through
        // offsetKeyFrameTimes; masks are emptied.
        if (keyFrameCollection == null) {
            return null;
        }

        EffectKeyFrameCollection keyFrameCollectionNew = EffectDataModel.copyKeyFrameCollection(keyFrameCollection);
        EffectPropertyUtils.offsetKeyFrameTimes(keyFrameCollectionNew.getPositionList(), endTime);
        EffectPropertyUtils.offsetKeyFrameTimes(keyFrameCollectionNew.getRotationList(), endTime);
        EffectPropertyUtils.offsetKeyFrameTimes(keyFrameCollectionNew.getScaleList(), endTime);
        EffectPropertyUtils.offsetKeyFrameTimes(keyFrameCollectionNew.getOpacityList(), endTime);
        keyFrameCollectionNew.setMaskList(new ArrayList<>());

        return keyFrameCollectionNew;
    }

    public static boolean isKeyFrameCollectionValid(EffectKeyFrameCollection keyFrameCollection) {
        // A null collection counts as valid; otherwise each of the four lists must pass
        // isKeyFrameListValid. Masks are not checked.
        if (keyFrameCollection == null) {
            return true;
        }

        if (!EffectPropertyUtils.isKeyFrameListValid(keyFrameCollection.getPositionList())) {
            return false;
        }

        if (!EffectPropertyUtils.isKeyFrameListValid(keyFrameCollection.getRotationList())) {
            return false;
        }

        if (!EffectPropertyUtils.isKeyFrameListValid(keyFrameCollection.getScaleList())) {
            return false;
        }

        if (!EffectPropertyUtils.isKeyFrameListValid(keyFrameCollection.getOpacityList())) {
            return false;
        }

        return true;
    }

    public int getEffectAlphaPercent() {
        // Prefers the key frame base value of property 4204 on sub-item 15 when it has values; it
        // is multiplied by 100 and truncated, so 0.755 gives 75. Otherwise it uses the value of
        // property 1, and if that is missing too, 100.
        QEffect qEffect = getCurrentEffect();
        if (qEffect == null) {
            return 100;
        }
        QEffect overlayEffect = qEffect.getSubItemEffect(15, 0.0f);
        if (overlayEffect == null) {
            return 100;
        }
        QKeyFrameFloatData keyFrameFloatData = (QKeyFrameFloatData) overlayEffect.getProperty(4204);
        if (keyFrameFloatData != null && keyFrameFloatData.values != null) {

            return (int) (keyFrameFloatData.baseValue * 100);
        }

        QStyle.QEffectPropertyData propertyData = overlayEffect.getEffectPropData(1);
        if (propertyData == null) {
            return 100;
        }
        return propertyData.mValue;
    }

    public int getEffectAlphaDefault() {
        // Like getEffectAlphaPercent, but it ignores key frame data and reads only property 1,
        // falling back to 100.
        QEffect qEffect = getCurrentEffect();
        if (qEffect == null) {
            return 100;
        }
        QEffect overlayEffect = qEffect.getSubItemEffect(15, 0.0f);
        if (overlayEffect == null) {
            return 100;
        }

        QStyle.QEffectPropertyData propertyData = overlayEffect.getEffectPropData(1);
        if (propertyData == null) {
            return 100;
        }
        return propertyData.mValue;
    }

    public void updateEffectVisibility(boolean bShow) {
        // Hiding sets engine property 4212 to false on the effect before setClipFlagAt is called;
        // showing does not touch that property here. A bad index, null clip or missing effect
        // returns with no change.
        List<EffectDataModel> effectDataModels = effectManager.getClipsAt(getGroupId());
        int clipSize = effectDataModels == null ? 0 : effectDataModels.size();

        if (0 <= getCurEditEffectIndex() && getCurEditEffectIndex() < clipSize) {
            EffectDataModel clip = effectDataModels.get(getCurEditEffectIndex());
            if (clip == null) {
                return;
            }

            QEffect qEffect = getCurrentEffect();
            if (qEffect == null) {
                return;
            }
            if (!bShow) {
                qEffect.setProperty(4212, false);
            }
            effectManager.setClipFlagAt(bShow, getCurEditEffectIndex(), clip);
        }
    }

    //------drag keyframe methods--------

    @SuppressWarnings("all")
    public boolean applyKeyFrameDrag(TrackItemBean trackItemBean, long startLast, final long start, KeyFrameType type) {
        // Moves a key frame from startLast to a slot near start on the live collection, or for MIX
        // moves the position, rotation and scale frames. It then commits through updateKeyFrames
        // with the pre-drag copy and the old frames. Returns false for no clip or collection, a
        // failed copy, or an opacity or mask frame that can't move; failed position, rotation or
        // scale moves still return true.
        long keptNearestTime;
        if (getCurrentEffectModel() == null || getCurrentEffectModel().keyFrameCollection == null) {
            return false;
        }

        EffectDataModel effectDataModelCopy = null;
        try {
            effectDataModelCopy = getCurrentEffectModel().copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (effectDataModelCopy == null) {
            return false;
        }

        EffectKeyFrameCollection keyFrameCollectionOld = EffectDataModel.copyKeyFrameCollection(effectDataModelCopy.keyFrameCollection);
        EffectKeyFrameCollection keyFrameCollection = getCurrentEffectModel().keyFrameCollection;
        switch (type) {
            case POSITION:
                copyPositionKeyFrame(start, startLast, keyFrameCollection);
                break;
            case SCALE:
                copyScaleKeyFrame(start, startLast, keyFrameCollection);
                break;
            case ROTATE:
                copyRotationKeyFrame(start, startLast, keyFrameCollection);
                break;
            case TRANSPARENCY: {
                // Example: an opacity frame at relative 1000 with current time 3000 is dragged to
                // 1500 with no neighbour near. The new frame has relative 1500 and current time
                // 3500, and keeps its degree, offset and easing.
                keptNearestTime = findNearestKeyFrameTime(keyFrameCollection.getOpacityList(), (int) start, (int) startLast);
                BaseKeyFrameModel poseModel = findKeyFrameModel(keyFrameCollection.getOpacityList(), keptNearestTime, startLast);
                if (poseModel == null) {
                    return false;
                }
                int localTime = poseModel.getCurTime() + (int) (keptNearestTime - startLast);
                float degree = ((OpacityModel) poseModel).getDegree();
                OpacityModel opacityModel = new OpacityModel(localTime, (int) keptNearestTime, degree);
                opacityModel.setEasingInfo(poseModel.getEasingInfo());
                opacityModel.setOffsetOpacity(((OpacityModel) poseModel).getOffsetOpacity());
                ArrayList<OpacityModel> keyframeList = keyFrameCollection.getOpacityList();
                keyframeList.add(opacityModel);
                Collections.sort(keyframeList, new KeyFrameTimeComparator());
                break;
            }
            case MASK: {
                keptNearestTime = findNearestKeyFrameTime(keyFrameCollection.getMaskList(), (int) start, (int) startLast);
                BaseKeyFrameModel qMaskModel = findKeyFrameModel(keyFrameCollection.getMaskList(), keptNearestTime, startLast);
                if (qMaskModel == null) {
                    return false;
                }
                int localTime = qMaskModel.getCurTime() + (int) (keptNearestTime - startLast);
                MaskModel maskModel = new MaskModel(localTime, (int) keptNearestTime);
                maskModel.setReversed(((MaskModel) qMaskModel).getReversed());
                maskModel.setCenterX(((MaskModel) qMaskModel).getCenterX());
                maskModel.setCenterY(((MaskModel) qMaskModel).getCenterY());
                maskModel.setRadiusX(((MaskModel) qMaskModel).getRadiusX());
                maskModel.setRadiusY(((MaskModel) qMaskModel).getRadiusY());
                maskModel.setRotation(((MaskModel) qMaskModel).getRotation());
                maskModel.setSoftness(((MaskModel) qMaskModel).getSoftness());
                maskModel.setEasingInfo(qMaskModel.getEasingInfo());
                ArrayList<MaskModel> modelArrayList = keyFrameCollection.getMaskList();
                modelArrayList.add(maskModel);
                Collections.sort(modelArrayList, new KeyFrameTimeComparator());
                break;
            }
            case MIX: {
                copyPositionKeyFrame(start, startLast, keyFrameCollection);
                copyRotationKeyFrame(start, startLast, keyFrameCollection);
                copyScaleKeyFrame(start, startLast, keyFrameCollection);
                break;
            }
        }
        // Template id -103 is passed through unchanged, with no back process and no forced seek.
        updateKeyFrames(effectDataModelCopy, keyFrameCollection, keyFrameCollectionOld, false, false, -103);

        return true;
    }

    protected void applyKeyFrameTimeline(long scrolledTime, String uid, EffectKeyFrameCollection keyFrameCollection) {
        // Rebuilds the timeline's key frame markers for uid from all five lists, with times
        // shifted by scrolledTime.
        if (keyFrameCollection == null) {
            return;
        }
        ArrayList<KeyFrameBean> allKeyFrames = new ArrayList<>();
        addKeyFrameBeans(allKeyFrames, scrolledTime, keyFrameCollection.getPositionList(), KeyFrameType.POSITION);
        addKeyFrameBeans(allKeyFrames, scrolledTime, keyFrameCollection.getScaleList(), KeyFrameType.SCALE);
        addKeyFrameBeans(allKeyFrames, scrolledTime, keyFrameCollection.getRotationList(), KeyFrameType.ROTATE);
        addKeyFrameBeans(allKeyFrames, scrolledTime, keyFrameCollection.getOpacityList(), KeyFrameType.TRANSPARENCY);
        addKeyFrameBeans(allKeyFrames, scrolledTime, keyFrameCollection.getMaskList(), KeyFrameType.MASK);
        ((EffectStageHost) getView()).getBoardService().getTimelineService().setKeyFrameBeans(uid, allKeyFrames);
    }

    private void addKeyFrameBeans(List<KeyFrameBean> allKeyFrames, long offset, List<? extends BaseKeyFrameModel> keyFrameModels,
                                  KeyFrameType type) {
        // Each bean time works out to current time minus offset; for example, current 3500,
        // relative 1500 and offset 1000 give 1000 + 1500 = 2500. The int cast cuts the
        // intermediate long down to an int.
        if (keyFrameModels != null) {
            KeyFrameBean keyFrameBean;
            for (BaseKeyFrameModel baseKeyFrameModel : keyFrameModels) {
                long realReplaceTime = (int) (baseKeyFrameModel.getCurTime() - baseKeyFrameModel.getRelativeTime() - offset);
                keyFrameBean = new KeyFrameBean(baseKeyFrameModel.getRelativeTime() + realReplaceTime, type);
                allKeyFrames.add(keyFrameBean);
            }
        }
    }

    // removes and returns the key frame at startLast; without a match null is returned
    private BaseKeyFrameModel findKeyFrameModel(List<? extends BaseKeyFrameModel> keyFrameModels, long keptNearestTime, long startLast) {
        BaseKeyFrameModel kept = null;
        // A negative keptNearestTime means no free slot, so nothing is removed. Only the first
        // frame whose relative time equals startLast is taken out.
        if (keyFrameModels == null || keyFrameModels.isEmpty()) {
            return kept;
        } else if (keptNearestTime < 0) {
            return null;
        }
        Iterator<? extends BaseKeyFrameModel> iterator = keyFrameModels.iterator();
        while (iterator.hasNext()) {
            BaseKeyFrameModel item = iterator.next();
            if (item.getRelativeTime() == startLast) {
                iterator.remove();
                kept = item;
                break;
            }
        }
        return kept;
    }

    private void copyPositionKeyFrame(long start, long startLast, EffectKeyFrameCollection keyFrameCollection) {
        // Removes the frame at startLast and adds a copy at the resolved time, with its current
        // time shifted by the same amount. The centre, offsets and easing are kept, and the list
        // is re-sorted with KeyFrameTimeComparator. If no frame is at startLast or no slot is
        // free, the list is unchanged. The centres are truncated to int.
        long keptNearestTime;
        keptNearestTime = findNearestKeyFrameTime(keyFrameCollection.getPositionList(), (int) start, (int) startLast);
        BaseKeyFrameModel poseModel = findKeyFrameModel(keyFrameCollection.getPositionList(), keptNearestTime, startLast);
        if (poseModel == null) {
            return;
        }
        int localTime = poseModel.getCurTime() + (int) (keptNearestTime - startLast);
        int centerX = (int) ((PositionModel) poseModel).getCenterX();
        int centerY = (int) ((PositionModel) poseModel).getCenterY();
        PositionModel positionModel = new PositionModel(localTime, (int) keptNearestTime, centerX, centerY);
        positionModel.setOffsetX(((PositionModel) poseModel).getOffsetX());
        positionModel.setOffsetY(((PositionModel) poseModel).getOffsetY());
        positionModel.setEasingInfo(poseModel.getEasingInfo());
        ArrayList<PositionModel> keyframeList = keyFrameCollection.getPositionList();
        keyframeList.add(positionModel);
        Collections.sort(keyframeList, new KeyFrameTimeComparator());
    }

    private void copyRotationKeyFrame(long start, long startLast, EffectKeyFrameCollection keyFrameCollection) {
        // Same steps as copyPositionKeyFrame, carrying the rotation, rotation offset and easing.
        long keptNearestTime;
        keptNearestTime = findNearestKeyFrameTime(keyFrameCollection.getRotationList(), (int) start, (int) startLast);
        BaseKeyFrameModel poseModel = findKeyFrameModel(keyFrameCollection.getRotationList(), keptNearestTime, startLast);
        if (poseModel == null) {
            return;
        }
        int localTime = poseModel.getCurTime() + (int) (keptNearestTime - startLast);
        float rotationLocal = ((RotationModel) poseModel).getRotation();
        RotationModel rotationModel = new RotationModel(localTime, (int) keptNearestTime, rotationLocal);
        rotationModel.setOffsetRotate(((RotationModel) poseModel).getOffsetRotate());
        rotationModel.setEasingInfo(poseModel.getEasingInfo());
        ArrayList<RotationModel> keyframeList = keyFrameCollection.getRotationList();
        keyframeList.add(rotationModel);
        Collections.sort(keyframeList, new KeyFrameTimeComparator());
    }

    private void copyScaleKeyFrame(long start, long startLast, EffectKeyFrameCollection keyFrameCollection) {
        // Same steps as copyPositionKeyFrame, carrying the width and height ratios, their offsets
        // and the easing.
        long keptNearestTime;
        keptNearestTime = findNearestKeyFrameTime(keyFrameCollection.getScaleList(), (int) start, (int) startLast);
        BaseKeyFrameModel poseModel = findKeyFrameModel(keyFrameCollection.getScaleList(), keptNearestTime, startLast);
        if (poseModel == null) {
            return;
        }
        int localTime = poseModel.getCurTime() + (int) (keptNearestTime - startLast);
        float widthRatio = ((ScaleModel) poseModel).getWidthRatio();
        float heightRatio = ((ScaleModel) poseModel).getHeightRatio();
        ScaleModel scaleModel = new ScaleModel(localTime, (int) keptNearestTime, widthRatio, heightRatio);
        scaleModel.setOffsetWidthRatio(((ScaleModel) poseModel).getOffsetWidthRatio());
        scaleModel.setOffsetHeightRatio(((ScaleModel) poseModel).getOffsetHeightRatio());
        scaleModel.setEasingInfo(poseModel.getEasingInfo());
        ArrayList<ScaleModel> keyframeList = keyFrameCollection.getScaleList();
        keyframeList.add(scaleModel);
        Collections.sort(keyframeList, new KeyFrameTimeComparator());
    }

    private int findNearestKeyFrameTime(List<? extends BaseKeyFrameModel> keyFrameModelList, int deltaTime, int kepTTime) {
        // Finds where a dragged frame may land so that no two frames are within 33 of each other.
        // Returns deltaTime when the list is empty, the move is under 33, or no frame lies within
        // 33 of deltaTime. Otherwise it returns a slot 33 beside the clashing frame, or -1 when
        // that slot clashes too.
        if (keyFrameModelList == null || keyFrameModelList.isEmpty()) {
            return deltaTime;
        }

        // This early return also stops the dragged frame, which is still in the list at kepTTime,
        // from being found as its own clash.
        if (Math.abs(deltaTime - kepTTime) < 33) {
            return deltaTime;
        }

        BaseKeyFrameModel currModel;
        BaseKeyFrameModel nextModel;
        int keptNearestTime = -1;
        boolean isExecptNow;
        for (int i = 0; i < keyFrameModelList.size(); i++) {
            currModel = keyFrameModelList.get(i);
            if (Math.abs(deltaTime - currModel.getRelativeTime()) < 33) {
                // Landing just after a frame, the slot tried is 33 past it. For example, with
                // frames at 1000 and 1040, a drop at 1010 tries 1033, which is within 33 of 1040,
                // so the result is -1; with the next frame at 1100 instead, the result is 1033.
                if (deltaTime > currModel.getRelativeTime()) {
                    int forwardTime = currModel.getRelativeTime() + 33;
                    final int nextIndex = i + 1;
                    if (nextIndex < keyFrameModelList.size()) {
                        nextModel = keyFrameModelList.get(nextIndex);
                        isExecptNow = Math.abs(forwardTime - nextModel.getRelativeTime()) < 33;
                        if (isExecptNow) {
                            keptNearestTime = -1;
                        } else {
                            keptNearestTime = forwardTime;
                        }
                    } else {
                        // Past the last frame, the nudged time must still pass containsInclusive on the
                        // effect's timeline range, otherwise there is no slot.
                        VeRange veRange = getCurrentEffectModel().getTimelineRange();
                        if (veRange.containsInclusive(forwardTime)) {
                            keptNearestTime = forwardTime;
                        } else {
                            keptNearestTime = -1;
                        }
                    }
                } else {
                    // Landing on or just before a frame, the slot tried is 33 before it, checked
                    // against the previous frame. At the first frame that slot must be inside the
                    // timeline range; otherwise 33 after is tried against the next frame.
                    int forwardTime = currModel.getRelativeTime() - 33;
                    final int lastIndex = i - 1;
                    if (lastIndex >= 0) {
                        nextModel = keyFrameModelList.get(lastIndex);
                        isExecptNow = Math.abs(forwardTime - nextModel.getRelativeTime()) < 33;
                        if (isExecptNow) {
                            keptNearestTime = -1;
                        } else {
                            keptNearestTime = forwardTime;
                        }
                    } else {
                        VeRange veRange = getCurrentEffectModel().getTimelineRange();
                        if (veRange.containsInclusive(forwardTime)) {
                            keptNearestTime = forwardTime;
                        } else {
                            int afterwardTime = currModel.getRelativeTime() + 33;
                            final int nextIndex = i + 1;
                            if (CollectionUtils.isValidIndex(keyFrameModelList, nextIndex)) {
                                nextModel = keyFrameModelList.get(nextIndex);
                                isExecptNow = Math.abs(afterwardTime - nextModel.getRelativeTime()) < 33;
                                if (isExecptNow) {
                                    keptNearestTime = -1;
                                } else {
                                    keptNearestTime = afterwardTime;
                                }
                            } else {
                                keptNearestTime = -1;
                            }
                        }
                    }
                }
                return keptNearestTime;
            }
        }
        return deltaTime;
    }

    public com.dordeno.mobile.supertimeline.bean.RangeAdjust onTimelineDragEnd(TrackItemBean trackItemBean, com.dordeno.mobile.supertimeline.bean.RangeAdjust rangeAdjust, int trackType, ActionState actionState,
                                                                               Alignment align) {
        // Clamps a trim or move drag of the current clip on every callback and commits it at
        // ActionState.End. rangeAdjust is edited in place and returned; with no current clip it is
        // returned untouched, and no commit happens.
        if (actionState == ActionState.Ing) {
            if (snapshotPending) {
                if (((EffectStageHost) getView()).getBoardService() != null) {
                    ((EffectStageHost) getView()).getBoardService().setDragging(true);
                }
                snapshotPending = false;
                dragSnapshot = null;
                try {
                    if (getCurrentEffectModel() != null) {
                        dragSnapshot = getCurrentEffectModel().copy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        EffectDataModel currEffectDataModel = getCurrentEffectModel();
        if (currEffectDataModel == null) {
            return rangeAdjust;
        }

        // New VeRange objects, so the setters below act on these instances and not on the objects
        // the clip returned.
        final VeRange veRange = new VeRange(currEffectDataModel.getTrimRange());
        VeRange originRange = new VeRange(currEffectDataModel.getOriginRange());
        int stablePosition;
        if (align == Alignment.Left) {
            // Left-edge drag: the right edge stablePosition stays fixed. The start may move to at
            // most 33 before that edge and not below 0.
            stablePosition = (int) (trackItemBean.start + trackItemBean.length);
            int rangeRightStart = veRange.getLimitValue();
            if (rangeAdjust.newOutStart > stablePosition - 33) {
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                rangeAdjust.newOutStart = stablePosition - 33;
            }

            if (rangeAdjust.newOutStart <= 0) {
                rangeAdjust.newOutStart = 0;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }

            // For fileType 1, the length is capped by the source available, which is trim limit
            // minus origin start. For example, trim (2000, 3000) with limit 5000 and origin start
            // 1000 allows 4000, so with stablePosition 10000 the start cannot go below 6000.
            if (currEffectDataModel.fileType == 1) {
                if (rangeAdjust.newLength >= veRange.getLimitValue() - originRange.getmPosition()
                        || rangeAdjust.newOutStart <= stablePosition - (veRange.getLimitValue() - originRange.getmPosition())) {
                    rangeAdjust.newOutStart = stablePosition - (veRange.getLimitValue() - originRange.getmPosition());
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
            }

            // The length follows from the fixed right edge. For fileType 1 the trim start moves
            // back from the old trim limit by that length; for example, limit 5000 with length
            // 3500 gives trim start 1500, and an inner start of 1500 minus the origin start.
            rangeAdjust.newLength = stablePosition - rangeAdjust.newOutStart;
            if (currEffectDataModel.fileType == 1) {
                veRange.setmPosition((int) (rangeRightStart - rangeAdjust.newLength));
                veRange.setmTimeLength((int) rangeAdjust.newLength);
                rangeAdjust.newInnerStart = veRange.getmPosition() - originRange.getmPosition();
            } else {
                // For other types, the inner start is the distance from the trim start to the new
                // out start.
                rangeAdjust.newInnerStart = rangeAdjust.newOutStart - veRange.getmPosition();
            }
            if (getCurrentEffectModel() != null) {
                applyKeyFrameTimeline(rangeAdjust.newOutStart, getCurrentEffectModel().getUniqueId(), getCurrentEffectModel().keyFrameCollection);

            }
            if (((EffectStageHost) getView()).getPlayerService() != null) {
                // Seeks only when the start has moved more than 5 from the track item's start.
                if (Math.abs(rangeAdjust.newOutStart - trackItemBean.start) > 5) {
                    ((EffectStageHost) getView()).getPlayerService().seekWithSync((int) rangeAdjust.newOutStart, false);
                }
            }
        } else if (align == Alignment.Right) {
            // Right-edge drag: the minimum length is 33. For fileType 1 the length is capped at
            // origin limit minus trim start; for example, origin limit 8000 and trim start 2000
            // cap it at 6000. The player follows the new end.
            if (rangeAdjust.newLength <= 33) {
                rangeAdjust.newLength = 33;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }

            if (currEffectDataModel.fileType == 1) {
                if (rangeAdjust.newLength >= originRange.getLimitValue() - veRange.getmPosition()) {
                    rangeAdjust.newLength = originRange.getLimitValue() - veRange.getmPosition();
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
                veRange.setmTimeLength((int) rangeAdjust.newLength);
            }

            if (((EffectStageHost) getView()).getPlayerService() != null) {
                if (Math.abs(rangeAdjust.newLength - trackItemBean.length) > 5) {
                    ((EffectStageHost) getView()).getPlayerService().seekWithSync((int) (rangeAdjust.newOutStart + rangeAdjust.newLength), false);
                }
            }
        } else if (align == Alignment.Center) {
            // Move drag: only the lower bound is enforced, pinning the start at 0 with the
            // original length.
            if (rangeAdjust.newOutStart <= 0) {
                rangeAdjust.newOutStart = 0;
                rangeAdjust.newLength = trackItemBean.length;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }
        }
        if (actionState == ActionState.End) {
            snapshotPending = true;
            if (((EffectStageHost) getView()).getBoardService() != null) {
                ((EffectStageHost) getView()).getBoardService().setDragging(false);
            }
            if (((EffectStageHost) getView()).getPlayerService() != null) {
                ((EffectStageHost) getView()).getPlayerService().pause();
            }
            // fileType 1 commits with the drag snapshot and the adjusted trim range. Other types
            // go through splitEffectAt, which receives trackType as its offset argument.
            if (currEffectDataModel.fileType == 1) {
                splitEffectWithRange(currEffectDataModel, dragSnapshot, trackType, (int) rangeAdjust.newOutStart, (int) rangeAdjust.newLength, veRange);
            } else {
                splitEffectAt(currEffectDataModel, trackType, (int) rangeAdjust.newOutStart, (int) rangeAdjust.newLength);
            }
        }
        return rangeAdjust;
    }

    public com.dordeno.mobile.supertimeline.bean.RangeAdjust onTimelineDragDirect(TrackItemBean trackItemBean, com.dordeno.mobile.supertimeline.bean.RangeAdjust rangeAdjust, int trackType, ActionState actionState,
                                                                                  Alignment align) {

        // Applies the fileType 1 source-length rules to every clip and always commits with
        // splitEffectWithRange. It returns unchanged when there is no current clip or no host.
        if (getCurrentEffectModel() == null
                || getView() == null) {
            return rangeAdjust;
        }
        //事务 保存当前的信息
        if (actionState == ActionState.Ing) {
            if (snapshotPending) {
                snapshotPending = false;
                dragSnapshot = null;
                try {
                    dragSnapshot = getCurrentEffectModel().copy();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                ((EffectStageHost) getView()).getBoardService().setDragging(true);
            }
        }

        EffectDataModel effectDataModel = getCurrentEffectModel();
        // These are the objects the clip returns, so each Ing callback writes straight into the
        // clip's trim range before End.
        VeRange currentVeRange = effectDataModel.getTrimRange();
        VeRange originVeRange = effectDataModel.getOriginRange();
        int stablePosition;
        switch (align) {
            case Left:
                stablePosition = (int) (trackItemBean.start + trackItemBean.length);
                if (rangeAdjust.newOutStart > stablePosition - 33) {
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                    rangeAdjust.newOutStart = stablePosition - 33;
                }

                if (rangeAdjust.newOutStart <= 0) {
                    rangeAdjust.newOutStart = 0;
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }

                // The same source-length cap as the fileType 1 branch of onTimelineDragEnd: the
                // start cannot go lower than stablePosition minus (trim limit − origin start).
                if (rangeAdjust.newLength >= currentVeRange.getLimitValue() - originVeRange.getmPosition()
                        || rangeAdjust.newOutStart <= stablePosition - (currentVeRange.getLimitValue() - originVeRange.getmPosition())) {
                    rangeAdjust.newOutStart = stablePosition - (currentVeRange.getLimitValue() - originVeRange.getmPosition());
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }

                rangeAdjust.newLength = stablePosition - rangeAdjust.newOutStart;

                // The trim start is set to the current limit value minus the new length, and the
                // length is set to the new length.
                currentVeRange.setmPosition((int) (currentVeRange.getLimitValue() - rangeAdjust.newLength));
                currentVeRange.setmTimeLength((int) rangeAdjust.newLength);
                rangeAdjust.newInnerStart = currentVeRange.getmPosition() - originVeRange.getmPosition();
                if (Math.abs(rangeAdjust.newOutStart - trackItemBean.start) > 5) {
                    if (((EffectStageHost) getView()).getPlayerService() != null) {
                        ((EffectStageHost) getView()).getPlayerService().seekWithSync((int) rangeAdjust.newOutStart, false);
                    }
                }
                break;
            case Right:
                if (rangeAdjust.newLength <= 33) {
                    rangeAdjust.newLength = 33;
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
                // The end may not pass the origin limit; for example, origin limit 8000 with trim
                // start 2000 caps the length at 6000.
                if (rangeAdjust.newLength >= originVeRange.getLimitValue() - currentVeRange.getmPosition()) {
                    rangeAdjust.newLength = originVeRange.getLimitValue() - currentVeRange.getmPosition();
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
                currentVeRange.setmTimeLength((int) rangeAdjust.newLength);
                if (Math.abs(rangeAdjust.newLength - trackItemBean.length) > 5) {
                    if (((EffectStageHost) getView()).getPlayerService() != null) {
                        ((EffectStageHost) getView()).getPlayerService().seekWithSync((int) (rangeAdjust.newOutStart + rangeAdjust.newLength), false);
                    }
                }
                break;
            case Center:
                if (rangeAdjust.newOutStart <= 0) {
                    rangeAdjust.newOutStart = 0;
                    rangeAdjust.newLength = trackItemBean.length;
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
                break;
            default:
                break;
        }

        // End expects the host to provide the board and player services, since they are used here
        // without a null check.
        if (actionState == ActionState.End) {
            ((EffectStageHost) getView()).getBoardService().setDragging(false);
            snapshotPending = true;
            ((EffectStageHost) getView()).getPlayerService().pause();
            splitEffectWithRange(effectDataModel, dragSnapshot, trackType, (int) rangeAdjust.newOutStart, (int) rangeAdjust.newLength, currentVeRange);
        }
        return rangeAdjust;
    }
}
