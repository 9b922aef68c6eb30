/*
 * Drives keyframe editing for one plugin attribute on a BoardPanel. Slider touches, range drags,
 * deletes and easing picks each become a ParamKeyFrameCommand.ParamSpec that is sent through the
 * host's PluginModelController.updateParam. Seeks refresh the easing-curve icon for the playhead,
 * and the timeline is kept in step with the stored frames. The enable flag gates most entry
 * points. selectedKeyFrameTime decides whether a commit deletes or writes a frame. pendingSnapshot
 * carries the pre-gesture frames from ACTION_DOWN to ACTION_UP. setAttributeHost must run before
 * most calls, since attributeHost is dereferenced unchecked everywhere except isCurrentTimeInRange
 * and openEaseCurveSelector.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.stage.c.KeyFrameGroup;
import com.dordeno.vivacut.editor.stage.plugin.board.view.BoardCallback;
import com.dordeno.vivacut.editor.stage.plugin.board.view.BoardPanel;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.clip.QKeyFrameUniformData;

public class AttributeEasePresenter extends ViewRef<BoardPanel> implements BoardCallback {
    @Nullable
    PluginStageController attributeHost;

    /**
     * While false, onTimeChanged, onTouchAction, onKeyFrameSelected and updateTimelineKeyFrames
     * return without acting; only setEnable changes it.
     */
    private boolean enable;
    /**
     * Time of the keyframe picked on the timeline, or null when none is picked; a non-null value
     * makes commitCurrentValue delete that frame instead of writing one.
     */
    private Long selectedKeyFrameTime;

    /**
     * Deep copy of every attribute's frames taken on ACTION_DOWN; while set, applyKeyFrameChange
     * uses it as the baseline instead of the live frames, and it is cleared after ACTION_UP.
     */
    private KeyFrameSnapshot pendingSnapshot;

    public AttributeEasePresenter(BoardPanel view) {
        super(view);
    }

    public void onTimeChanged(int oldTime, int curTime, boolean isSeek) {
        // Only seeks refresh the curve UI; plain playback ticks are ignored.
        if (!enable || !isSeek) {
            return;
        }
        refreshCurveUi(curTime);
    }

    /**
     * Enabling pushes the stored frames to the timeline and then refreshes the icon for the
     * playhead; disabling only hides the buttons.
     */
    public void setEnable(boolean open) {
        enable = open;
        getView().setButtonsVisible(open);
        if (enable) {
            updateTimelineKeyFrames(loadCurrentKeyFrames());
            refreshCurveUi(getView().getPlayerService().getPlayerCurrentTime());
        }
    }

    private void refreshCurveUi(int curTime) {
        Drawable curveIcon = loadCurveThumbnail(getCurEaseCurveId());
        getView().setCurveIcon(curveIcon);

        // The curve control is usable only between two keyframes: with frames at 0 and 1000, time
        // 500 gives index 0 and passes 1f, while time 1200 gives -1 and passes false with 0.5f.
        boolean inRange = indexOfKeyFrameAt(curTime) != -1;
        getView().setCurveEnabled(inRange, inRange ? 1f : 0.5f);
    }

    /**
     * Returns the object from dump() with curValue set to the keyframe value that applies at
     * progress, or null when no attribute is current.
     */
    @Nullable
    public XPAttribute snapshotAttributeAt(int progress) {
        XPAttribute original = attributeHost.getCurrentAttribute();
        if (original == null) {
            return null;
        }
        XPAttribute snapshot = original.dump();
        int value = resolveAttrValue(snapshot.getAttrName(), progress);
        snapshot.curValue = value;
        return snapshot;
    }

    /**
     * Reads the engine's uniform value at the keyframe index for progress. With no sub-item effect
     * or no value there, it falls back to the current attribute's curValue, or 0 if there is none.
     */
    private int resolveAttrValue(String attrName, int progress) {
        int keyFrameIndex = attributeHost.getEffectOperator().getKeyFrameIndex(progress);
        QKeyFrameUniformData.Value value = findKeyFrameValue(attrName, keyFrameIndex);
        if (value == null) {
            XPAttribute original = attributeHost.getCurrentAttribute();
            return original != null ? original.curValue : 0;
        } else {
            // Narrowing truncates toward zero, so 37.9 becomes 37 and -2.5 becomes -2.
            return (int) value.floatValue;
        }
    }

    @Nullable
    private QKeyFrameUniformData.Value findKeyFrameValue(String attrName, int keyFrameIndex) {
        QEffect qEffect = attributeHost.getSubItemEffect();
        if (qEffect == null) {
            return null;
        }
        return qEffect.getKeyframeUnifrom(attrName, keyFrameIndex);
    }

    /**
     * Handles only ATTRIBUTE frames and returns false otherwise, or when no attribute is current.
     * It pauses playback and sends the moved or resized frame list, built by replaceThenCopy,
     * together with the unchanged list, each keyed by the current attribute alone.
     */
    public boolean onKeyFrameRangeChanged(TrackItemBean item, long position, long duration, KeyFrameType type) {
        XPAttribute plugin = attributeHost.getCurrentAttribute();
        if (plugin == null || !KeyFrameType.ATTRIBUTE.equals(type)) {
            return false;
        }
        getView().getPlayerService().pause();
        PluginModelController modelCtrl = attributeHost.getEffectOperator();

        // 旧的关键帧
        List<AttributeKeyFrameModel> oldKeyFrames = modelCtrl.getAttributeKeyFrames(plugin.getAttrName());
        // 新的关键帧
        List<AttributeKeyFrameModel> newKeyFrames = DataUtils.replaceThenCopy(oldKeyFrames, position, duration);

        PluginStageController.PluginState state = attributeHost.getPluginState();
        int subType = state.getSubType();

        HashMap<String, List<AttributeKeyFrameModel>> keyFrameMapNew = new HashMap<>();
        keyFrameMapNew.put(plugin.getAttrName(), newKeyFrames);
        ParamKeyFrameCommand.ParamSpec newParams = new ParamKeyFrameCommand.ParamSpec(keyFrameMapNew, subType, -1, 0);

        HashMap<String, List<AttributeKeyFrameModel>> keyFrameMapOld = new HashMap<>();
        keyFrameMapOld.put(plugin.getAttrName(), oldKeyFrames);
        ParamKeyFrameCommand.ParamSpec oldParams = new ParamKeyFrameCommand.ParamSpec(keyFrameMapOld, subType, -1, 0);

        modelCtrl.updateParam(state.getIndex(), newParams, oldParams);
        return true;
    }

    private @NonNull
    HashMap<String, List<AttributeKeyFrameModel>> copyAllKeyFrames() {
        HashSet<String> attrs = attributeHost.getAttrNames();
        HashMap<String, List<AttributeKeyFrameModel>> map = new HashMap<>();
        for (String attr : attrs) {
            List<AttributeKeyFrameModel> keyFrames = attributeHost.getEffectOperator().getAttributeKeyFrames(attr);
            map.put(attr, keyFrames);
        }
        return map;
    }

    public void release() {
        // Passing null makes hasFrames false, so the timeline loses scrolling and keyframe type;
        // like any updateTimelineKeyFrames call, it does nothing when disabled.
        updateTimelineKeyFrames(null);
    }

    public void refreshKeyFrames() {
        List<AttributeKeyFrameModel> keyFrames = loadCurrentKeyFrames();
        applyKeyFrames(keyFrames);
    }

    /**
     * The one public query that tolerates a missing host, returning false in that case.
     */
    public boolean isCurrentTimeInRange() {
        int curTime = getView().getPlayerService().getPlayerCurrentTime();
        return attributeHost != null && attributeHost.inRange(curTime);
    }

    public void applyKeyFrames(List<AttributeKeyFrameModel> keyFrames) {
        updateTimelineKeyFrames(keyFrames);
        refreshCurveUi(getView().getPlayerService().getPlayerCurrentTime());
    }

    // 同步到时间轴
    public void syncKeyFramesToTimeline(long destSeekPos, String groupId) {
        ArrayList<KeyFrameBean> list = new ArrayList<>();
        buildKeyFrameBeans(list, destSeekPos, loadCurrentKeyFrames(), KeyFrameType.ATTRIBUTE);
        getView().getBoardService().getTimelineService().setKeyFrames(groupId, list);
    }

    private void buildKeyFrameBeans(ArrayList<KeyFrameBean> list, long destSeekPos, List<? extends BaseKeyFrameModel> keyFrames, KeyFrameType type) {
        if (keyFrames == null) {
            return;
        }
        for (BaseKeyFrameModel keyFrame : keyFrames) {
            // Subtracting and re-adding relativeTime reduces the bean time to curTime minus
            // destSeekPos: curTime 5000, relativeTime 2000 and destSeekPos 1000 give clipStartTime
            // 2000 and a bean at 4000. The int cast truncates results outside 32 bits.
            long clipStartTime = (int) (keyFrame.getCurTime() - keyFrame.getRelativeTime() - destSeekPos);
            long curTime = keyFrame.getRelativeTime() + clipStartTime;
            KeyFrameBean keyFrameBean = new KeyFrameBean(curTime, type);
            list.add(keyFrameBean);
        }
    }

    /**
     * No-op while disabled or when the operator has no cached effect data; frames are stored under
     * that effect's unique id.
     */
    private void updateTimelineKeyFrames(List<AttributeKeyFrameModel> keyFrames) {
        if (!enable) {
            return;
        }
        EffectDataModel item = attributeHost.getEffectOperator().getCachedData();
        if (item == null) {
            return;
        }
        TimelineCallback timeline = getView().getBoardService().getTimelineService();

        boolean hasFrames = !CollectionUtils.isEmpty(keyFrames);
        // 关键帧为空，则不能滑动时间轴
        timeline.setScrollEnabled(hasFrames);
        // 关键帧为空，则不能操作时间轴
        timeline.setKeyFrameType(hasFrames ? KeyFrameType.ATTRIBUTE : KeyFrameType.UNKNOWN);

        List<KeyFrameBean> frames = DataUtils.toKeyFrames(keyFrames);
        timeline.setKeyFrames(item.getUniqueId(), frames);
    }

    /**
     * Returns true when DOWN, MOVE or UP was consumed as a keyframe edit. Other actions, or no
     * selection and no frames, return false and leave the slider to its default handling.
     */
    public boolean onTouchAction(int progress, int fromProgress, int action, boolean fromUser) {
        if (!enable) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // 选中关键帧或者存在关键帧，则修改关键帧数据
            if (hasSelectedKeyFrame() || !CollectionUtils.isEmpty(loadCurrentKeyFrames())) {
                // On DOWN the snapshot is captured before the change runs, so the snapshot holds
                // the original frames. MOVE and UP then build on it. Only UP is committed,
                // after which the snapshot is dropped.
                if (action == MotionEvent.ACTION_DOWN) {
                    captureSnapshot();
                }
                applyKeyFrameChange(progress, fromProgress, action == MotionEvent.ACTION_UP);
                if (action == MotionEvent.ACTION_UP) {
                    pendingSnapshot = null;
                }
                return true;
            }
        }
        return false;
    }

    private boolean hasSelectedKeyFrame() {
        return selectedKeyFrameTime != null;
    }

    /**
     * With a selected keyframe this deletes it. Otherwise it records the apply and commits the
     * attribute's current value as a keyframe at the playhead, with old and new progress equal.
     */
    public void commitCurrentValue() {
        if (hasSelectedKeyFrame()) {
            deleteSelectedKeyFrame();
        } else {
            XPAttribute plugin = attributeHost.getCurrentAttribute();
            if (plugin == null) {
                return;
            }
            attributeHost.trackAttributeApply();
            applyKeyFrameChange(plugin.curValue, plugin.curValue, true);
        }
    }

    /**
     * Same old/new pairing as onKeyFrameRangeChanged, but the new list is built by removeThenCopy
     * at selectedKeyFrameTime, which the only caller has checked is non-null.
     */
    private void deleteSelectedKeyFrame() {
        XPAttribute plugin = attributeHost.getCurrentAttribute();
        if (plugin == null) {
            return;
        }
        getView().getPlayerService().pause();
        PluginModelController modelCtrl = attributeHost.getEffectOperator();

        // 旧的关键帧
        List<AttributeKeyFrameModel> oldKeyFrames = modelCtrl.getAttributeKeyFrames(plugin.getAttrName());
        // 新的关键帧
        List<AttributeKeyFrameModel> newKeyFrames = DataUtils.removeThenCopy(oldKeyFrames, selectedKeyFrameTime);

        PluginStageController.PluginState state = attributeHost.getPluginState();
        int subType = state.getSubType();

        HashMap<String, List<AttributeKeyFrameModel>> keyFrameMapNew = new HashMap<>();
        keyFrameMapNew.put(plugin.getAttrName(), newKeyFrames);
        ParamKeyFrameCommand.ParamSpec newParams = new ParamKeyFrameCommand.ParamSpec(keyFrameMapNew, subType, -1, 0);

        HashMap<String, List<AttributeKeyFrameModel>> keyFrameMapOld = new HashMap<>();
        keyFrameMapOld.put(plugin.getAttrName(), oldKeyFrames);
        ParamKeyFrameCommand.ParamSpec oldParams = new ParamKeyFrameCommand.ParamSpec(keyFrameMapOld, subType, -1, 0);

        modelCtrl.updateParam(state.getIndex(), newParams, oldParams);
    }

    /**
     * Leaves pendingSnapshot null when no attribute is current or the host has no attribute names;
     * applyKeyFrameChange then falls back to a live copy on every event.
     */
    private void captureSnapshot() {
        XPAttribute plugin = attributeHost.getCurrentAttribute();
        if (plugin == null) {
            return;
        }
        getView().getPlayerService().pause();
        String attrName = plugin.getAttrName();
        @NonNull HashMap<String, List<AttributeKeyFrameModel>> oldKeyFrames = copyAllKeyFrames();
        if (CollectionUtils.isEmpty(oldKeyFrames)) {
            return;
        }
        pendingSnapshot = new KeyFrameSnapshot(attrName, plugin.getId(), getView().getPlayerService().getPlayerCurrentTime(), oldKeyFrames);
    }

    /**
     * curveIndex is the keyframe index reported by the curve selector as fromWhere, and an
     * out-of-range index is ignored. The model is changed in place before the whole list is sent
     * with a null old spec.
     */
    private void applyEasingToKeyFrame(QKeyFrameTransformData.EasingInfo easingInfo, int curveIndex) {
        List<AttributeKeyFrameModel> keyFrames = loadCurrentKeyFrames();
        if (!CollectionUtils.isIndexValid(keyFrames, curveIndex)) {
            return;
        }
        AttributeKeyFrameModel model = keyFrames.get(curveIndex);
        model.setEasingInfo(easingInfo);

        PluginModelController modelCtrl = attributeHost.getEffectOperator();

        PluginStageController.PluginState state = attributeHost.getPluginState();
        int subType = state.getSubType();
        HashMap<String, List<AttributeKeyFrameModel>> keyFrameMap = new HashMap<>();
        keyFrameMap.put(attributeHost.getCurrentAttribute().getAttrName(), keyFrames);
        ParamKeyFrameCommand.ParamSpec params = new ParamKeyFrameCommand.ParamSpec(keyFrameMap, subType, -1, 0);
        modelCtrl.updateParam(attributeHost.getPluginState().getIndex(), params, null);
    }

    /**
     * Builds the new spec from a deep copy of the baseline plus a frame at the playhead holding
     * progress. An old spec carrying the baseline, plugin id and fromProgress is attached only
     * when isCommitted, so DOWN and MOVE send new state alone.
     */
    private void applyKeyFrameChange(int progress, int fromProgress, boolean isCommitted) {
        XPAttribute plugin = attributeHost.getCurrentAttribute();
        if (plugin == null) {
            return;
        }
        getView().getPlayerService().pause();

        String attrName = plugin.getAttrName();
        int curTime = getView().getPlayerService().getPlayerCurrentTime();

        PluginModelController modelCtrl = attributeHost.getEffectOperator();
        int index = modelCtrl.getKeyFrameIndex(curTime);

        // Using the snapshot means every MOVE and the final UP start from the frames as they were
        // before the gesture.
        HashMap<String, List<AttributeKeyFrameModel>> oldKeyFrames = pendingSnapshot != null ? pendingSnapshot.frameMap : copyAllKeyFrames();

        PluginStageController.PluginState state = attributeHost.getPluginState();
        int subType = state.getSubType();
        ParamKeyFrameCommand.ParamSpec newParams = DataUtils.buildPendingData(subType, attrName, index, plugin.getId(), progress,
                DataUtils.deepCopy(oldKeyFrames), new AttributeKeyFrameModel(curTime, index, attrName, progress));
        ParamKeyFrameCommand.ParamSpec oldParams = !isCommitted ? null :
                new ParamKeyFrameCommand.ParamSpec(oldKeyFrames, subType, plugin.getId(), fromProgress);
        modelCtrl.updateParam(attributeHost.getPluginState().getIndex(), newParams, oldParams);
    }

    public void setAttributeHost(PluginStageController plugin) {
        this.attributeHost = plugin;
    }

    // 打开曲线选择界面
    public void openEaseCurveSelector() {
        if (attributeHost != null) {
            attributeHost.trackAttributeCancel();
            getView().getPlayerService().pause();
            PluginStageController.PluginState pluginState = attributeHost.getPluginState();
            int curTime = getView().getPlayerService().getPlayerCurrentTime();
            KeyFrameGroup.Builder builder = new KeyFrameGroup.Builder(indexOfKeyFrameAt(curTime), pluginState.getIndex(),
                    pluginState.getGroupId(), getCurEaseCurveId(), KeyFrameType.ATTRIBUTE.code);
            builder.setProvider(new AttributeKeyFrameProvider(this));
            builder.setListener(new KeyFrameGroup.TransformListener() {

                @Override
                public boolean onTransform(QKeyFrameTransformData.EasingInfo easingInfo, int subType, int fromWhere) {
                    applyEasingToKeyFrame(easingInfo, fromWhere);
                    return true;
                }

                @Override
                public void onIndexChanged(int curveId) {
                    getView().setCurveIcon(loadCurveThumbnail(curveId));
                }
            });
            getView().getStageService().bindStageView(EditStage.EASE_CURVE_SELECTE, builder.build());
        }
    }

    /**
     * Package-visible raw-typed access used by AttributeKeyFrameProvider; may return null when no
     * attribute is current.
     */
    final List getCurrentKeyFrames() {
        return loadCurrentKeyFrames();
    }

    // 获取当前曲线ID
    private int getCurEaseCurveId() {
        int curTime = getView().getPlayerService().getPlayerCurrentTime();
        AttributeKeyFrameModel model = findKeyFrameAt(curTime);
        if (model == null || model.getEasingInfo() == null) {
            return 0;
        }
        return (int) model.getEasingInfo().id;
    }

    /**
     * 0 maps to the default thumbnail and -1 to the custom one; any other index is looked up by
     * name, so 3 loads curve_thumbnail_id3.
     */
    private Drawable loadCurveThumbnail(int index) {
        switch (index) {
            case 0:
                return ContextCompat.getDrawable(AppHolder.getApplication(), R.drawable.curve_thumbnail_default);
            case -1:
                return ContextCompat.getDrawable(AppHolder.getApplication(), R.drawable.curve_thumbnail_custom);
            default:
                int id = Utils.getResourceByReflect("curve_thumbnail_id" + index);
                return ContextCompat.getDrawable(AppHolder.getApplication(), id);
        }
    }

    /**
     * Returns null when no attribute is current; callers cope through CollectionUtils.isEmpty or
     * isIndexValid.
     */
    private List<AttributeKeyFrameModel> loadCurrentKeyFrames() {
        XPAttribute plugin = attributeHost.getCurrentAttribute();
        if (plugin == null) {
            return null;
        }
        String attrName = plugin.getAttrName();
        return attributeHost.getEffectOperator().getAttributeKeyFrames(attrName);
    }

    // 关键帧的 时间点到下一个关键帧的时间点 才生效
    @Nullable
    public AttributeKeyFrameModel findKeyFrameAt(int targetTime) {
        List<AttributeKeyFrameModel> keyFrames = loadCurrentKeyFrames();
        if (CollectionUtils.isEmpty(keyFrames)) {
            return null;
        }
        for (int i = 0; i < keyFrames.size(); i++) {
            // 最后一个关键帧无效
            if (i == keyFrames.size() - 1) {
                return null;
            }
            AttributeKeyFrameModel earlier = keyFrames.get(i);
            AttributeKeyFrameModel later = keyFrames.get(i + 1);
            long earlierTime = earlier.getCurTime();
            long laterTime = later.getCurTime();
            if (targetTime >= earlierTime && targetTime <= laterTime) {
                return earlier;
            }
        }
        return null;
    }

    // 关键帧的 时间点到下一个关键帧的时间点 才生效
    private int indexOfKeyFrameAt(int targetTime) {
        List<AttributeKeyFrameModel> keyFrames = loadCurrentKeyFrames();
        if (CollectionUtils.isEmpty(keyFrames)) {
            return -1;
        }
        for (int i = 0; i < keyFrames.size(); i++) {
            // 最后一个关键帧无效
            if (i == keyFrames.size() - 1) {
                return -1;
            }
            AttributeKeyFrameModel earlier = keyFrames.get(i);
            AttributeKeyFrameModel later = keyFrames.get(i + 1);
            long earlierTime = earlier.getCurTime();
            long laterTime = later.getCurTime();
            if (targetTime >= earlierTime && targetTime <= laterTime) {
                return i;
            }
        }
        return -1;
    }

    public void onKeyFrameSelected(Long keyGroupId, Long curTime, KeyFrameType type) {
        if (!enable) {
            return;
        }
        // A null curTime clears the selection, and the keyframe icon reflects whether one is
        // selected.
        selectedKeyFrameTime = curTime;
        getView().setKeyFrameIcon(curTime != null);
    }

    /**
     * Holds a deep copy of the frame map so edits to the live lists during a gesture cannot change
     * the baseline.
     */
    class KeyFrameSnapshot {
        HashMap<String, List<AttributeKeyFrameModel>> frameMap;
        String attrName;
        int id, curTime;

        KeyFrameSnapshot(String attrName, int id, int curTime, HashMap<String, List<AttributeKeyFrameModel>> frameMap) {
            this.attrName = attrName;
            this.id = id;
            this.frameMap = DataUtils.deepCopy(frameMap);
            this.curTime = curTime;
        }
    }
}
