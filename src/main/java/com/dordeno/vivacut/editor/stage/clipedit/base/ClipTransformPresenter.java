/*
 * Bridges a clip-transform editing view and the editing engine for one clip, chosen by clipIndex.
 * Zoom, position and rotation are encoded into the clip's effect property array and sent through
 * the ClipEditCallback returned by getEditorEngine. Transform keyframes are also read back from
 * the storyboard clip and moved in time. Player times are turned into clip-relative times by
 * taking off the trimmed lengths of earlier clips and adding back their cross durations. Most
 * methods fetch the view's services on each call, and return null, false or 0 when a service, clip
 * or clip model is missing.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.KeyFrameTimeComparator;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipEffectsCommand;
import com.dordeno.jallarix.sdk.editor.qrcode.ParamAdjustModel;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.ProjectExtraUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.jallarix.sdk.utils.commom.BaseRotateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.clip.QKeyFrameTransformData;

public abstract class ClipTransformPresenter<T extends TransformViewCallback> extends ViewRef<T> {
    /**
     * Position of the edited clip in the engine's clip list; every storyboard, cache and engine
     * lookup here is keyed by it.
     */
    protected int clipIndex;
    /**
     * Copy of the clip model's keyframes, filled by loadKeyFrames and left unchanged by the other
     * methods here.
     */
    protected ArrayList<ClipKeyFrame> keyFrameList;
    /**
     * Transform property array, reloaded from the storyboard clip by loadEffectProps and
     * overwritten in place by applyTransform before it goes to the engine.
     */
    protected QStyle.QEffectPropertyData[] effectProps;
    /**
     * Copy of effectProps made by prepareEffectPropsExt, passed to the engine as an extra argument
     * when applyTransform gets applyEngine or applyKeyFrames gets a type other than -100.
     */
    protected QStyle.QEffectPropertyData[] effectPropsExt;

    public ClipTransformPresenter(int clipIndex, T view) {
        super(view);
        this.clipIndex = clipIndex;
    }

    protected QClip getStoryboardClip() {
        return EffectUtils.getClipByIndex(
                getView().getEngineService().getStoryboard(),
                clipIndex
        );
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public ClipEditCallback getEditorEngine() {
        EngineService service = getView().getEngineService();
        if (service == null) {
            return null;
        }

        return service.getClipModel();
    }

    /**
     * Encodes the view-space transform into effectProps and pushes it to the engine. A rotation
     * beyond ±360 first records its whole turns in the project's extra data, then is folded into
     * [0, 360): 450 saves a rotate model of 1 turn, positive, and sends 90; -90 becomes -90 % 360
     * = -90, then +360 = 270.
     */
    public void applyTransform(float zoom, float centerX, float centerY, float playerRotation, boolean updateAll, boolean applyEngine, boolean applyCommand) {
        PlayerService playerService = getView().getPlayerService();
        if (playerService == null) {
            return;
        }

        VeMSize streamSize = playerService.getSurfaceSize();
        if (streamSize == null) {
            return;
        }
        if (Math.abs(playerRotation) > 360) {
            DataItemProject curProject = null;
            if ((curProject = getCurrentProject()) == null) {
                return;
            }
            ClipModel clipModel = null;
            if ((clipModel = getClipCache()) == null) {
                return;
            }
            curProject.strExtra = ProjectExtraUtils.putRotateModel(curProject.strExtra, clipModel.getClipKey(), new BaseRotateModel((int) (playerRotation / 360), playerRotation > 0));
        }
        playerRotation = playerRotation % 360f;
        playerRotation = playerRotation < 0 ? playerRotation + 360 : playerRotation;

        // Centers are made relative to the surface size, so 540 on a 1080-wide surface gives 0.5.
        centerX = centerX / streamSize.width;
        centerY = centerY / streamSize.height;

        // Values are shifted by 10 and scaled by 5000, so zoom 1.0 gives 55000 and centerX 0.5
        // gives 52500. Rotation is stored in hundredths, so 90 gives 9000. Width and height zoom
        // share one value. If no props load, the last array, possibly null, is still sent.
        if (loadEffectProps() != null) {
            effectProps[0].mValue = (int) ((zoom + 10) * 5000);
            effectProps[1].mValue = effectProps[0].mValue;
            effectProps[2].mValue = (int) (playerRotation * 100);
            effectProps[3].mValue = (int) ((centerX + 10) * 5000);
            effectProps[4].mValue = (int) ((centerY + 10) * 5000);
        }

        getEditorEngine().applyEffectOptions(clipIndex, effectProps, applyEngine ? effectPropsExt : null, updateAll, applyCommand);
    }

    /**
     * Refreshes effectProps only when the storyboard clip exists; otherwise the previous array, or
     * null, is returned unchanged.
     */
    protected QStyle.QEffectPropertyData[] loadEffectProps() {
        QClip clip = getStoryboardClip();
        if (clip != null) {
            effectProps = ClipRangeUtils.getEffectPropertyData(getView().getEngineService().getEngine(), clip, -10, 5404319552844595212L);
        }
        return effectProps;
    }

    /**
     * No-op when there is no engine or no keyframe list. The operation type decides whether
     * effectPropsExt goes along.
     */
    public void applyKeyFrames(ArrayList<ClipKeyFrame> clipKeyFrames, ArrayList<ClipKeyFrame> srcKeyFrames, boolean needEngine, boolean updateAll, int operitionType) {
        if (getEditorEngine() != null && clipKeyFrames != null) {
            getEditorEngine().applyClipEffects(clipIndex, clipKeyFrames, srcKeyFrames, needEngine, updateAll, operitionType, operitionType != -100 ? effectPropsExt : null);
        }
    }

    /**
     * Maps a player time onto the clip's own time by removing the effect of earlier clips. With
     * earlier trim lengths 3000 and 4000 and cross durations 500 and 0, the shift is 7000 - 500 =
     * 6500, so player time 8000 gives 1500. When addClipEffectOffset is false, clipTrimStart is
     * added as well.
     */
    public static int computeTrimOffset(List<ClipModel> arrayList, int clipIndex, int playerCurrentTime, int clipTrimStart, boolean addClipEffectOffset) {
        int previousClipTotalTrimLength = 0;
        int previousClipTotalLength = 0;
        for (int i = 0; i < clipIndex; i++) {
            previousClipTotalTrimLength += arrayList.get(i).getClipTrimLength();
            previousClipTotalLength += arrayList.get(i).getCrossInfo().duration;
        }
        return playerCurrentTime
                - (previousClipTotalTrimLength - previousClipTotalLength)
                + (addClipEffectOffset ? 0 : clipTrimStart);
    }

    /**
     * Builds a keyframe from the current view transform at the playhead without adding it
     * anywhere. It returns null when the size, engine, clip model or clip list is missing, or when
     * the clip is disabled.
     */
    public ClipKeyFrame createKeyFrameAt(int playerCurrentTime, VeMSize streamSize, float zoom, float centerX, float centerY, float playerRotation) {
        if (streamSize == null) {
            return null;
        }
        centerX = centerX / streamSize.width;
        centerY = centerY / streamSize.height;
        // Centers are converted from ratios into the engine's model units by ClipRangeUtils.
        int modelCenterX = ClipRangeUtils.ratioToModelValue(centerX);
        int modelCenterY = ClipRangeUtils.ratioToModelValue(centerY);

        if (getEditorEngine() == null) {
            return null;
        }

        ClipModel clipModel = getClipCache();
        if (clipModel == null) {
            return null;
        }

        if (clipModel.isDisabled()) {
            return null;
        }

        if (getEditorEngine().getClipList() == null) {
            return null;
        }

        int clipTrimStart = clipModel.getClipTrimStart();
        int translatedCurrentTime = computeTrimOffset(getEditorEngine().getClipList(), clipIndex, playerCurrentTime, clipTrimStart, true);

        // Source-media time is (trimStart + translated) / timeScale. For trimStart 1000,
        // translated 1500 and timeScale 0.5, this gives 2500 * 100 / 50 = 5000.
        int videoRealCurrentTime = (int) ((clipTrimStart + translatedCurrentTime) * 100 / (clipModel.getTimeScale() * 100f));

        // Zoom fills both width and height ratio, and rotation is kept in hundredths, the same
        // units getRotation divides back out.
        ClipKeyFrame clipKeyFrame = new ClipKeyFrame(
                modelCenterX, modelCenterY,
                zoom, zoom,
                playerRotation * 100f,
                translatedCurrentTime,
                videoRealCurrentTime
        );
        return clipKeyFrame;
    }

    /**
     * Reads the transform keyframe data from the clip's transform effect, then sets property 4197
     * to true. The data is returned only when that set call reports 0.
     */
    public QKeyFrameTransformData getTransformKeyframe() {
        QClip qClip = getStoryboardClip();
        QEffect qClipEffect = ClipRangeUtils.getClipEffect(qClip, -10, 0);
        if (qClipEffect == null) {
            return null;
        }
        QKeyFrameTransformData qKeyFrameTransformData = (QKeyFrameTransformData) qClipEffect.getProperty(4198);
        boolean isEnable = (qClipEffect.setProperty(4197, true) == 0);

        return isEnable ? qKeyFrameTransformData : null;
    }

    /**
     * Returns the cached model at clipIndex, or null when the engine or list is missing or the
     * index is not below the list size.
     */
    public ClipModel getClipCache() {
        if (getEditorEngine() == null) {
            return null;
        }

        List<ClipModel> clipList = getEditorEngine().getClipList();
        if (clipList != null && clipList.size() > clipIndex) {
            return clipList.get(clipIndex);
        }
        return null;
    }

    /**
     * Delegates to ClipModel.inRange. With no clip model, the answer is false.
     */
    public boolean isInClipModelRange(int currentTime) {
        ClipModel curClipModel = getClipCache();
        if (curClipModel != null) {
            return curClipModel.inRange(currentTime);
        }
        return false;
    }

    protected ArrayList<ClipKeyFrame> getKeyFrameList() {
        return keyFrameList;
    }

    /**
     * Keyframe rotation is stored in hundredths of a degree, so 9000 gives 90.0. A null value
     * gives 0.
     */
    public float getRotation(QKeyFrameTransformData.Value value) {
        float playerRotation = 0.0f;
        if (value == null) {
            return playerRotation;
        }
        return value.rotation / 100.0f;
    }

    /**
     * Returns the width ratio as stored, with 0 for null. Height ratio is ignored, which matches
     * keyframes built with equal width and height zoom.
     */
    public float getWidthRatio(QKeyFrameTransformData.Value value) {
        float zoom = 0.0f;
        if (value == null) {
            return zoom;
        }
        zoom = value.widthRatio;
        return zoom;
    }

    /**
     * Converts model-unit centers back into ratios, the inverse of createKeyFrameAt. For null it
     * returns an origin point.
     */
    public PointF getPosition(QKeyFrameTransformData.Value value) {
        if (value == null) {
            return new PointF();
        }
        float centerX = ClipRangeUtils.modelValueToRatio(value.x);
        float centerY = ClipRangeUtils.modelValueToRatio(value.y);

        return new PointF(centerX, centerY);
    }

    /**
     * Player time is first mapped to clip-relative time with computeTrimOffset, then the transform
     * effect interpolates the keyframe value there. It returns null on negative time or any
     * missing service, clip, effect or model.
     */
    public QKeyFrameTransformData.Value getKeyframeValueAt(int playerCurrentTime) {
        if (playerCurrentTime < 0 || getEditorEngine() == null || clipIndex < 0 || getView() == null || getView().getEngineService() == null) {
            return null;
        }
        QClip qClip = getStoryboardClip();
        QEffect qClipEffect = ClipRangeUtils.getClipEffect(qClip, -10, 0);
        if (qClipEffect == null) {
            return null;
        }
        ClipModel clipModel = getClipCache();
        if (clipModel == null) {
            return null;
        }
        int clipTrimStart = clipModel.getClipTrimStart();
        int translatedCurrentTime = computeTrimOffset(getEditorEngine().getClipList(), clipIndex, playerCurrentTime, clipTrimStart, true);
        return qClipEffect.getKeyframeTransformValue(translatedCurrentTime);
    }


    /**
     * Uses getEditorEngine without a null check, unlike isPlayheadInRange.
     */
    public boolean isTimeInClipRange(int currentTime) {
        ClipEditCallback clipEditCallback = getEditorEngine();
        return isTimeInRange(clipIndex, clipEditCallback.getClipList(), currentTime);
    }

    /**
     * The clip model always comes from clipIndex through getClipCache; index only limits how many
     * earlier clips are summed. With offset nPreStart - nPreEnd of 6500, trimStart 1000 and
     * trimEnd 5000, raw times 7500 to 11500 pass, so currentTime 6500 to 10500, both ends
     * included.
     */
    public boolean isTimeInRange(int index, List<ClipModel> clipModelList, int currentTime) {
        ClipModel clipModel = getClipCache();
        if (clipModel == null) {
            return false;
        }
        if (clipModel.isDisabled()) {
            return false;
        }
        int nTrimStart = clipModel.getClipTrimStart();
        int nTrimEnd = clipModel.getClipTrimEnd();
        int nRawTime = currentTime + nTrimStart;
        int nPreStart = 0;
        int nPreEnd = 0;
        for (int i = 0; i < index; i++) {
            nPreStart += clipModelList.get(i).getClipTrimLength();
            nPreEnd += clipModelList.get(i).getCrossInfo().duration;
        }

        if ((nRawTime < (nPreStart - nPreEnd + nTrimStart))
                || nRawTime > (nPreStart - nPreEnd + nTrimEnd)) {
            return false;
        }
        return true;
    }

    /**
     * The time must first lie within the whole timeline length from getTimelineOffset. After that,
     * the clip index is bounds-checked before the per-clip range test.
     */
    public boolean isPlayheadInRange(int currentTime) {
        boolean inRange = currentTime <= getTimelineOffset();
        if (!inRange) {
            return false;
        }
        if (getEditorEngine() == null) {
            return false;
        }

        List<ClipModel> clipModelList = getEditorEngine().getClipList();
        if (clipModelList.size() > clipIndex && clipIndex >= 0) {
            return isTimeInRange(clipIndex, clipModelList, currentTime);
        }
        return false;
    }

    /**
     * Total timeline length: the sum of every clip's trim length minus every cross duration. With
     * no engine service, callback or clips it is 0.
     */
    public int getTimelineOffset() {
        EngineService service = getView().getEngineService();
        if (service == null) {
            return 0;
        }
        ClipEditCallback clipEditCallback = getView().getEngineService().getClipModel();
        if (clipEditCallback == null) {
            return 0;
        }

        int timelineOffset = 0;
        List<ClipModel> list = clipEditCallback.getClipList();
        if (list == null || list.isEmpty()) {
            return timelineOffset;
        }

        int sum1 = 0, sum2 = 0;
        for (ClipModel clipModel : list) {
            sum1 += clipModel.getClipTrimLength();
            sum2 += clipModel.getCrossInfo().duration;
        }
        timelineOffset = sum1 - sum2;
        return timelineOffset;
    }

    /**
     * Computes the zoom that makes the clip's source size fit or fill the target aspect. It
     * returns 1.0 when the aspect or source size is missing.
     */
    public float getFitScale(VeMSize aspect, float clipRotation, boolean diffAspectOnly) {
        if (aspect == null) {
            return 1.0f;
        }
        VeMSize fixSpec = ClipRangeUtils.getClipSourceSize(getStoryboardClip());
        if (fixSpec == null) {
            return 1.0f;
        }
        // Only fitSize, the source fitted into aspect by MediaDurationUtils, is used below.
        VeMSize fitSize = MediaDurationUtils.getFitSize(fixSpec, aspect);
        int durationWidth = fitSize.width;
        int durationHeight = fitSize.height;
        // Rotations of 0 or 180 keep width and height as they are. Others, such as 90, 270 or -90,
        // swap them, since -90 % 180 is -90.
        boolean isNormalAngle = (int) clipRotation % 180 == 0;
        float fCurScale;
        float diffScale;
        if (isNormalAngle) {
            float originScale = durationWidth / (float) durationHeight;
            float scaleWithRatio = aspect.width / (float) aspect.height;
            // diffAspectOnly flips which side is matched. For fitSize 1080x608 into 1080x1080 at
            // 0°, 1.78 > 1.0 holds, so true gives 1080/1080 = 1.0 and false gives 1080/608 ≈ 1.78.
            if (originScale > scaleWithRatio == diffAspectOnly) {
                diffScale = aspect.width / (float) durationWidth;
            } else {
                diffScale = aspect.height / (float) durationHeight;
            }
        } else {
            // With a rotated clip, the fitted height faces the aspect width, so the ratios and
            // divisors are swapped.
            float angleWithRatio = durationHeight / (float) durationWidth;
            float scaleWithRatio = aspect.width / (float) aspect.height;
            if (angleWithRatio > scaleWithRatio == diffAspectOnly) {
                diffScale = aspect.width / (float) durationHeight;
            } else {
                diffScale = aspect.height / (float) durationWidth;
            }
        }
        // Add a small margin to the fit scale
        fCurScale = diffScale + 0.04f;
        return fCurScale;
    }

    public boolean isClipReversed() {
        QClip qClip = EffectUtils.getClipByIndex(getView().getEngineService().getStoryboard(), clipIndex);
        if (qClip == null) {
            return false;
        }
        // The clip counts as reversed only when property 12289 reads exactly 1.
        return ((int) qClip.getProperty(12289) == 1);
    }

    /**
     * Reloads effectProps, sizes a fresh array to match, and copies values into it. If loading
     * gives null, the copy runs against the previous arrays.
     */
    public void prepareEffectPropsExt() {
        if (loadEffectProps() != null) {
            effectPropsExt = new QStyle.QEffectPropertyData[effectProps.length];
        }
        ClipRangeUtils.copyProperties(effectProps, effectPropsExt);
    }

    /**
     * Keeps a copy of the cached keyframes through ChangeClipEffectsCommand.copyKeyFrames, so
     * later edits to the cache do not reach keyFrameList.
     */
    public void loadKeyFrames() {
        ClipModel clipModel = getClipCache();
        if (clipModel == null) {
            return;
        }

        keyFrameList = ChangeClipEffectsCommand.copyKeyFrames(clipModel.getKeyFrameList());
    }

    public void updateClipRange(int trimStart, int trimEnd) {
        getEditorEngine().onClipResized(clipIndex, trimStart, trimEnd);
    }

    /**
     * Always shows the overlay rectangle before refreshing it.
     */
    public void applyKeyFrameState(boolean needKeyFrame_) {
        refreshKeyFrameState(needKeyFrame_, true);
    }

    /**
     * Visibility is set first. A hidden overlay needs nothing more, and the playhead check hides
     * it again when the playhead is outside this clip. Otherwise the interpolated keyframe
     * transform is shown if one exists at the playhead. If not, or when keyframes aren't wanted,
     * it falls back to applyDefaultTransform.
     */
    public void refreshKeyFrameState(boolean needKeyFrame_, boolean showFakeView) {
        if (getView() != null) {
            getView().setFakeRectVisible(showFakeView);
            if (!showFakeView) {
                return;
            }
        }

        if (getView() != null && getView().getPlayerService() != null) {
            if (!isPlayheadInRange(getView().getPlayerService().getPlayerCurrentTime())) {
                getView().setFakeRectVisible(false);
                return;
            }
        }
        if (needKeyFrame_) {
            ClipModel clipModel = getClipCache();
            if (clipModel == null || getView() == null || getView().getEngineService() == null) {
                return;
            }
            ArrayList<ClipKeyFrame> keyFrameItems = clipModel.getKeyFrameList();
            if (keyFrameItems != null) {
                // A null value means the effect gave nothing at this time, so control falls
                // through to the static transform.
                QKeyFrameTransformData.Value value = getKeyframeValueAt(getView().getPlayerService().getPlayerCurrentTime());
                if (value != null) {
                    float rotation = getRotation(value);
                    float widthRatio = getWidthRatio(value);
                    PointF position = getPosition(value);
                    float centerX = position.x;
                    float centerY = position.y;
                    getView().updateFakeViewRect(widthRatio, centerX, centerY, rotation);
                    return;
                }
            }
        }
        applyDefaultTransform();
    }

    // Convert the stored effect property values back to zoom, rotation and center
    public void applyDefaultTransform() {
        // Reverses the encoding in applyTransform: 55000 / 5000 - 10 = 1.0 for zoom, and 9000 /
        // 100 = 90 for rotation. The rotation uses integer division, so fractions of a degree are
        // dropped.
        if (loadEffectProps() != null) {
            float zoom = effectProps[0].mValue / 5000.0f - 10.0f;
            int rotate = effectProps[2].mValue / 100;
            float centerX = effectProps[3].mValue / 5000.0f - 10.0f;
            float centerY = effectProps[4].mValue / 5000.0f - 10.0f;
            getView().updateFakeViewRect(zoom, centerX, centerY, rotate);
        }
    }

    /**
     * Any non-empty key replaces clipIndex with the engine's lookup result and reports true,
     * whatever index comes back.
     */
    public boolean selectClipByKey(String propDataClipKey) {
        if (!TextUtils.isEmpty(propDataClipKey)) {
            clipIndex = getEditorEngine().indexOfClipUri(propDataClipKey);
            return true;
        }
        return false;
    }

    /**
     * Reads the current project's data item from the ProjectManager singleton, or returns null
     * when no project item is open.
     */
    public DataItemProject getCurrentProject() {
        ProjectItem item = ProjectManager.getInstance().getCurrentProjectItem();
        if (item == null) {
            return null;
        }
        return item.mProjectDataItem;
    }

    /**
     * Moves the keyframe found at srcTime to targetTime, snapped so that it keeps a 33 ms gap from
     * the others. The cached list is edited in place, then sorted by time. The engine gets both
     * the new list and a copy taken before the edit, with operation type -109.
     */
    public boolean addKeyFrame(ClipBean clipBean, long srcTime, long targetTime) {
        // 1. 目标位置可以预览addKeyframe, 检测是否可以，若重叠则push到附近位置附近
        // 2. 先删除项目原有的
        if (getClipCache() == null || getClipCache().getKeyFrameList() == null) {
            return false;
        }
        ArrayList<ClipKeyFrame> oldKeyFrameList = ChangeClipEffectsCommand.copyKeyFrames(getClipCache().getKeyFrameList());
        // A snap result of -1 means no free slot. removeKeyFrameAt then returns null because of
        // its negative-time check, so the method returns false with the list untouched.
        long computedTime = findSnapTime(getClipCache().getKeyFrameList(), (int) targetTime, (int) srcTime);
        ClipKeyFrame clipKeyFrame = removeKeyFrameAt(getClipCache().getKeyFrameList(), computedTime, srcTime);
        if (clipKeyFrame == null) {
            return false;
        }
        ClipKeyFrame addedClipKeyFrameItem = new ClipKeyFrame(clipKeyFrame);

        addedClipKeyFrameItem.relativeTime = (int) computedTime;
        getClipCache().getKeyFrameList().add(addedClipKeyFrameItem);
        Collections.sort(getClipCache().getKeyFrameList(), new KeyFrameTimeComparator());
        applyKeyFrames(getClipCache().getKeyFrameList(), oldKeyFrameList, true, true, -109);
        return true;
    }

    /**
     * Removes and returns the first keyframe whose time equals playerCurrentTime.
     * prePlayerCurrentTime only serves to reject a negative snap result. It returns null when the
     * list is empty or nothing matches.
     */
    private ClipKeyFrame removeKeyFrameAt(ArrayList<ClipKeyFrame> clipKeyFrames, long prePlayerCurrentTime, long playerCurrentTime) {
        ClipKeyFrame clipKeyFrame = null;
        if (clipKeyFrames == null || clipKeyFrames.isEmpty()) {
            return clipKeyFrame;
        }
        if (prePlayerCurrentTime < 0) {
            return null;
        }
        Iterator<ClipKeyFrame> iterator = clipKeyFrames.iterator();
        while (iterator.hasNext()) {
            ClipKeyFrame item = iterator.next();
            if (item.relativeTime == playerCurrentTime) {
                iterator.remove();
                clipKeyFrame = item;
                break;
            }
        }
        return clipKeyFrame;
    }

    /**
     * Finds a time near playerCurrentTime that stays at least one 33 ms frame from its neighbours,
     * or -1 when no such time exists. A move of under one frame from playHeadFrom is returned
     * unchanged. Otherwise only the first keyframe within a frame of the target is considered, and
     * the loop stops there.
     */
    private int findSnapTime(ArrayList<ClipKeyFrame> clipKeyFrames, int playerCurrentTime, int playHeadFrom) {
        int frameDuration = 33;
        if (clipKeyFrames == null || clipKeyFrames.isEmpty() || getClipCache() == null) {
            return playerCurrentTime;
        }
        if (Math.abs(playerCurrentTime - playHeadFrom) < frameDuration) {
            return playerCurrentTime;
        }
        for (int i = 0; i < clipKeyFrames.size(); i++) {
            ClipKeyFrame clipKeyFrame = clipKeyFrames.get(i);
            int absRelativeTime = Math.abs(playerCurrentTime - clipKeyFrame.relativeTime);
            if (absRelativeTime < frameDuration) {
                // After that keyframe, the target goes one frame later. For keyframes at 1000 and
                // 1100, target 1010 becomes 1033, which is 67 from 1100 and so allowed. If the
                // next keyframe is closer than a frame, the result is -1. For the last keyframe,
                // the result must lie within the trim range.
                if (playerCurrentTime > clipKeyFrame.relativeTime) {
                    playerCurrentTime = clipKeyFrame.relativeTime + frameDuration;
                    if (i + 1 < clipKeyFrames.size()) {
                        ClipKeyFrame nextClipKeyFrame = clipKeyFrames.get(i + 1);
                        int nextAbsRelativeTime = Math.abs(playerCurrentTime - nextClipKeyFrame.relativeTime);
                        if (nextAbsRelativeTime < frameDuration) {
                            playerCurrentTime = -1;
                        }
                    } else {
                        if (!(getClipCache().getClipTrimStart() <= playerCurrentTime && getClipCache().getClipTrimEnd() >= playerCurrentTime)) {
                            playerCurrentTime = -1;
                        }
                    }
                } else {
                    // At or before that keyframe, one frame earlier is tried first and is rejected
                    // if the previous keyframe sits within a frame of it.
                    int playerUpCurrentTime = clipKeyFrame.relativeTime - frameDuration;
                    if (i - 1 >= 0) {
                        ClipKeyFrame preClipKeyFrame = clipKeyFrames.get(i - 1);
                        int preAbsRelativeTime = Math.abs(playerUpCurrentTime - preClipKeyFrame.relativeTime);
                        if (preAbsRelativeTime < frameDuration) {
                            playerCurrentTime = -1;
                        } else {
                            playerCurrentTime = playerUpCurrentTime;
                        }
                    } else {
                        // For the first keyframe, the earlier slot must lie in the trim range.
                        // Otherwise one frame after is tried, and that needs a next keyframe at
                        // least a frame away, or the result is -1.
                        if (getClipCache().getClipTrimStart() <= playerUpCurrentTime && getClipCache().getClipTrimEnd() >= playerUpCurrentTime) {
                            playerCurrentTime = playerUpCurrentTime;
                        } else {
                            playerCurrentTime = clipKeyFrame.relativeTime + frameDuration;
                            if (CollectionUtils.isValidIndex(clipKeyFrames, i + 1)) {
                                ClipKeyFrame nextClipKeyFrame = clipKeyFrames.get(i + 1);
                                int nextAbsRelativeTime = Math.abs(playerCurrentTime - nextClipKeyFrame.relativeTime);
                                if (nextAbsRelativeTime < frameDuration) {
                                    playerCurrentTime = -1;
                                }
                            } else {
                                playerCurrentTime = -1;
                            }
                        }
                    }

                }
                break;
            }
        }
        return playerCurrentTime;
    }


    /**
     * Collects the clip's current adjustment properties and color curve into a new model tagged
     * with a fixed engine version. It returns null when the storyboard clip is missing.
     */
    public ParamAdjustModel buildParamAdjustModel() {
        ParamAdjustModel paramAdjustModel = new ParamAdjustModel();
        QClip qClip = EffectUtils.getClipByIndex(getView().getEngineService().getStoryboard(), getClipIndex());
        if (null == qClip) return null;
        QStyle.QEffectPropertyData[] datas = ClipRangeUtils.getEffectPropertyData(
                getView().getEngineService().getEngine(),
                qClip, 105, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID
        );
        QKeyFrameColorCurveData curveData = ClipRangeUtils.getColorCurveData(
                getView().getEngineService().getEngine(),
                qClip, 106, AssetConstants.COLOR_CURVE_EFFECT_ID
        );
        paramAdjustModel.setDataArray(datas);
        paramAdjustModel.setColorCurve(curveData);
        paramAdjustModel.setEngineVersion(0x5000b);
        return paramAdjustModel;
    }

    /**
     * Parses the stored JSON into an adjustment model tagged with the record's id. It reads the
     * clip's current values for the same two effects, then gives both the new and the current data
     * to the engine as keyframes at pgaTime.
     */
    public void applyQrcodeParams(QRcodeInfo info, long pgaTime) {
        ParamAdjustModel model = new Gson().fromJson(info.json, ParamAdjustModel.class);
        model.setManageId(info._id);
        QClip qClip = getStoryboardClip();
        QStyle.QEffectPropertyData[] datas = ClipRangeUtils.getEffectPropertyData(
                getView().getEngineService().getEngine(),
                qClip, 105, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID
        );
        QKeyFrameColorCurveData curveData = ClipRangeUtils.getColorCurveData(
                getView().getEngineService().getEngine(),
                qClip, 106, AssetConstants.COLOR_CURVE_EFFECT_ID
        );
        getEditorEngine().applyEffectKeyFrames(
                getClipIndex(),
                model.getDataArray(),
                datas,
                model.getColorCurve(),
                curveData,
                info._id, pgaTime
        );
    }
}
