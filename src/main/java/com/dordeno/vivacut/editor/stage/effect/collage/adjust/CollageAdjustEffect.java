/*
 * Drives the adjustment panel for one collage effect, found by a group id and the inherited index.
 * It reads that effect's adjust properties and color curve from the storyboard and sends edits
 * back through the storyboard helper. The constructor registers an edit listener so that undo,
 * redo and curve operations refresh the view and the apply button, and release has to be called to
 * remove it. editorService is only assigned in reloadClip, so reloadClip must run before
 * updateEffect, setColorCurve or onDragTimeline. onDragTimeline clamps a timeline drag while it
 * runs and commits the new range when the drag ends.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.adjust;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustCallback;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustPresenterBase;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.ColorCurveEffect;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectStyleCommand;
import com.dordeno.jallarix.sdk.editor.command.ColorCurveOperation;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.storyboard.QStoryboard;

public class CollageAdjustEffect extends AdjustPresenterBase {

    /**
     * Storyboard group that holds the effect: 8 when primaryGroup is set, 20 otherwise, fixed in
     * the constructor.
     */
    public int groupId;
    private boolean primaryGroup;
    private EffectEditor editorService;
    /**
     * Stays true until the first in-progress drag event takes a snapshot, and is set back to true
     * at drag end so the next drag takes a new one.
     */
    private boolean snapshotPending = true;
    /**
     * Copy of the effect model taken at drag start, passed to setClipPair as the earlier model
     * when a file type 1 drag is committed.
     */
    protected EffectDataModel snapshotClip;
    /**
     * Reacts to edit operations reported by the storyboard helper; each branch refreshes the view
     * and recomputes whether apply-to-all is enabled.
     */
    private EditEventListener undoListener = new EditEventListener() {
        @Override
        public void onEditEvent(EditOperation operation) {
            if (operation instanceof EffectStyleCommand) {
                EffectStyleCommand command = (EffectStyleCommand) operation;
                if (operation.operationType == EngineWorker.OperationType.undo
                        || operation.operationType == EngineWorker.OperationType.redo) {
                    // After an undo or redo the properties are read again; a result of -1 skips
                    // the slider update.
                    int filtersel = applyChangedProperty(getEffectProperties());
                    if (filtersel != -1) {
                        getView().updateValues(filtersel, valueCache, command.isBatch());
                    }
                }
                // Runs for every style command, not only undo and redo, so the apply button
                // follows each change.
                getView().setApplyEnabled(isAllClipPropertiesSame());
            } else if (operation instanceof ColorCurveEffect) {
                ColorCurveEffect colorCurveEffect = (ColorCurveEffect) operation;
                getView().applyColorCurve(colorCurveEffect.getColorCurve());
                reloadClip();
                // Apply stays enabled only when all effects in the group match in both adjust
                // properties and curves.
                getView().setApplyEnabled(isAllClipPropertiesSame() && isAllCurvesSame());
            } else if (operation instanceof ColorCurveOperation) {
                ColorCurveOperation command = (ColorCurveOperation) operation;
                // An undo always repaints the curve, but a redo only does so when it targets this
                // effect's index.
                if (operation.operationType == EngineWorker.OperationType.undo
                        || (operation.operationType == EngineWorker.OperationType.redo && index == command.getIndex())) {
                    getView().applyColorCurve(command.getCurveData());
                }
                // Refreshes the cached curve that real-time setColorCurve calls send as the prior
                // data.
                if (command.getReversible()) {
                    colorCurveData = getCurColorCurveData();
                }
                QEngine engine = getView().getEngineService().getEngine();
                QStoryboard storyboard = getView().getEngineService().getStoryboard();
                // Show the hover only while some clip or collage still carries an adjustment
                if (ClipUtils.hasAdjustParam(engine, storyboard) || CollageEffectHelper.hasAdjustInMainGroup(storyboard) || CollageEffectHelper.hasAdjustInOtherGroup(storyboard)) {
                    getView().getHoverService().showHover();
                } else {
                    getView().getHoverService().hideHover();
                }

            }
        }
    };

    /**
     * index goes to the base class; colorCurveData is read here so the first real-time curve
     * change already has a prior value.
     */
    public CollageAdjustEffect(AdjustCallback callback, int index, boolean primaryGroup) {
        super(callback, index);
        this.primaryGroup = primaryGroup;
        this.groupId = primaryGroup ? 8 : 20;
        getView().getEngineService().getStoryboardHelper().addListener(undoListener);
        colorCurveData = getCurColorCurveData();
    }

    @Override
    public void reloadClip() {
        // If no effect exists at the index the method returns after setting editorService, and the
        // cached properties stay as they were.
        editorService = getView().getEngineService().getStoryboardHelper();
        QEffect effect = EffectUtils.getEffect(getView().getEngineService().getStoryboard(), groupId, index);
        if (effect == null) {
            return;
        }
        // loadProperties also stores the result in effectProperties, which is then pushed to the
        // view.
        if (loadProperties(effect) != null) {
            applyEffectProperties(effectProperties, true);
        }
    }

    @Override
    public void updateEffect(int filtersel, String effectPath, int value, ChangeClipSpeedCommand.ClipState state, boolean isHoldStatus) {
        // A missing list or an index outside it makes the call do nothing.
        List<EffectDataModel> clipEffectList = editorService.getClipsAt(groupId);
        if (clipEffectList == null || index < 0 || index >= clipEffectList.size()) {
            return;
        }
        EffectDataModel newClipEffect = clipEffectList.get(index);
        // In hold status no new state is built; only the hold flag is sent with null states.
        if (isHoldStatus) {
            editorService.setKeyFrameParams(index, newClipEffect, null, null, true);
        } else {
            setCachedValue(filtersel, value);

            // The current properties go into a fresh array through ClipRangeUtils; the new state
            // pairs it with the asset path, the effect path, the value and the filter index, and
            // the caller's state is passed next to it.
            QStyle.QEffectPropertyData[] modifiedEffectPerportyData = new QStyle.QEffectPropertyData[effectProperties.length];
            ClipRangeUtils.copyProperties(effectProperties, modifiedEffectPerportyData);

            ChangeClipSpeedCommand.ClipState newState = new ChangeClipSpeedCommand.ClipState(modifiedEffectPerportyData,
                    "assets_android://jallarix/imageeffect/0x4B00000000080002.xyt", effectPath, value, filtersel);

            editorService.setKeyFrameParams(index, newClipEffect, newState, state, false);
        }
    }

    @Override
    public void setColorCurve(QKeyFrameColorCurveData data, boolean realTime) {
        List<EffectDataModel> clipEffectList = editorService.getClipsAt(groupId);
        if (clipEffectList == null || index < 0 || index >= clipEffectList.size()) {
            return;
        }
        EffectDataModel newClipEffect = clipEffectList.get(index);
        // Real-time changes send the cached curve as the prior data; a final change sends null in
        // its place.
        if (realTime) {
            editorService.setColorCurve(index, newClipEffect, data, colorCurveData, realTime);
        } else {
            editorService.setColorCurve(index, newClipEffect, data, null, realTime);
        }
    }

    @Override
    public QKeyFrameColorCurveData getCurColorCurveData() {
        QEffect effect = EffectUtils.getEffect(getView().getEngineService().getStoryboard(), groupId, index);
        return EffectPropertyUtils.getColorCurveData(effect);
    }

    @Override
    public QStyle.QEffectPropertyData[] getEffectProperties() {
        QEffect qEffect = EffectUtils.getEffect(getView().getEngineService().getStoryboard(), groupId, index);
        return EffectPropertyUtils.getPropertyData(getView().getEngineService().getEngine(), qEffect, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
    }

    @Override
    public boolean isAllClipPropertiesSame() {
        QEngine engine = getView().getEngineService().getEngine();
        QStoryboard storyboard = getView().getEngineService().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        int groupId = primaryGroup ? 8 : 20;

        // Each effect in the group is compared with the first one: an empty group counts as not
        // the same, and a single effect counts as the same.
        int screnNum = EffectUtils.getEffectCount(storyboard, groupId);
        if (screnNum <= 0) {
            return false;
        }
        QStyle.QEffectPropertyData[] prePerportyData = null;
        for (int i = 0; i < screnNum; i++) {
            QEffect qEffect = EffectUtils.getEffect(storyboard, groupId, i);
            // Missing effects are skipped, so they never fail the comparison.
            if (qEffect == null) {
                continue;
            }
            QStyle.QEffectPropertyData[] curProperties = EffectPropertyUtils.getPropertyData(engine, qEffect, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
            if (i == 0) {
                prePerportyData = curProperties;
            } else {
                if (!isSameProperties(prePerportyData, curProperties)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isAllCurvesSame() {
        getView().getEngineService().getEngine();
        QStoryboard storyboard = getView().getEngineService().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        int groupId = primaryGroup ? 8 : 20;

        // Same scheme as isAllClipPropertiesSame, but it compares color curves instead of adjust
        // properties.
        int screnNum = EffectUtils.getEffectCount(storyboard, groupId);
        if (screnNum <= 0) {
            return false;
        }
        QKeyFrameColorCurveData prePerportyData = null;
        for (int i = 0; i < screnNum; i++) {
            QEffect qEffect = EffectUtils.getEffect(storyboard, groupId, i);
            if (qEffect == null) {
                continue;
            }
            QKeyFrameColorCurveData curProperties = EffectPropertyUtils.getColorCurveData(qEffect);
            if (i == 0) {
                prePerportyData = curProperties;
            } else {
                if (!isSameColorCurve(prePerportyData, curProperties)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes the result into the shared effectProperties field as well as returning it.
     */
    private QStyle.QEffectPropertyData[] loadProperties(QEffect effect) {
        effectProperties = EffectPropertyUtils.getPropertyData(getView().getEngineService().getEngine(), effect, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
        return effectProperties;
    }

    /**
     * Clamps the drag by editing rangeAdjust in place and returns that same object; only an End
     * event commits the range through setClipPair.
     */
    public RangeAdjust onDragTimeline(TrackItemBean trackItemBean, RangeAdjust rangeAdjust, int operationType, ActionState actionState, Alignment alignment) {
        List<EffectDataModel> clipEffectList = editorService.getClipsAt(groupId);
        if (clipEffectList == null || index < 0 || index >= clipEffectList.size()) {
            return rangeAdjust;
        }
        EffectDataModel clipModelV2 = clipEffectList.get(index);

        // The snapshot is taken once per drag, on the first in-progress event; if duplicating
        // fails, rangeAdjust is returned unclamped.
        if (actionState == ActionState.Ing && snapshotPending) {
            snapshotPending = false;
            try {
                snapshotClip = clipModelV2.duplicate();
            } catch (Exception ex) {
                return rangeAdjust;
            }
        }

        // refVeRange starts from the source range and curEffectRange from the raw range; only
        // refVeRange is written back to the model, and only at commit.
        VeRange refVeRange = new VeRange(clipModelV2.getSrcRange());
        VeRange curEffectRange = new VeRange(clipModelV2.getRawRange());
        if (alignment == Alignment.Left) {
            // inPoint is the item's right edge, which stays fixed in a left trim. With start 1000
            // and length 500 it is 1500, so a newOutStart of 1480 is clamped to 1467, leaving a
            // length of 33.
            int inPoint = (int) (trackItemBean.start + trackItemBean.length);
            int outPoint = refVeRange.getLimitValue();
            // Keep at least 33 ms of length when trimming from the left
            if (rangeAdjust.newOutStart > (inPoint - 33)) {
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                rangeAdjust.newOutStart = inPoint - 33;
            }

            // The start can't move before the timeline origin.
            if (rangeAdjust.newOutStart <= 0) {
                rangeAdjust.newOutStart = 0;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }

            // For file type 1 the start can't reach further left than the source allows, which is
            // the source limit minus the raw position. With limit 2000, position 1000 and inPoint
            // 1500, the floor is 500, so a newOutStart of 300 becomes 500.
            if (clipModelV2.fileType == 1 && (rangeAdjust.newLength >= refVeRange.getLimitValue() - curEffectRange.getmPosition() || rangeAdjust.newOutStart <= (inPoint - (refVeRange.getLimitValue() - curEffectRange.getmPosition())))) {
                rangeAdjust.newOutStart = inPoint - (refVeRange.getLimitValue() - curEffectRange.getmPosition());
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }
            // The length follows from the fixed right edge, so in the example above it is 1500 -
            // 500 = 1000.
            rangeAdjust.newLength = inPoint - rangeAdjust.newOutStart;
            if (clipModelV2.fileType == 1) {
                // The source window keeps its end at the limit and grows to the left. With
                // outPoint 2000 and length 1000 it starts at 1000, and newInnerStart is 1000 -
                // 1000 = 0.
                refVeRange.setmPosition((int) (outPoint - rangeAdjust.newLength));
                refVeRange.setmTimeLength((int) rangeAdjust.newLength);
                rangeAdjust.newInnerStart = refVeRange.getmPosition() - curEffectRange.getmPosition();
            }

        } else if (alignment == Alignment.Right) {
            // A right trim keeps a length of at least 33.
            if (rangeAdjust.newLength <= 33) {
                rangeAdjust.newLength = 33;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }

            if (clipModelV2.fileType == 1) {
                // For file type 1 the length is capped at the raw range limit minus the source
                // position.
                if (rangeAdjust.newLength >= curEffectRange.getLimitValue() - refVeRange.getmPosition()) {
                    rangeAdjust.newLength = curEffectRange.getLimitValue() - refVeRange.getmPosition();
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
                refVeRange.setmTimeLength((int) rangeAdjust.newLength);
            }
        } else if (alignment == Alignment.Center) {
            // A center drag moves the whole item; at 0 it stops and keeps the item's current
            // length.
            if (rangeAdjust.newOutStart <= 0) {
                rangeAdjust.newOutStart = 0;
                rangeAdjust.newLength = trackItemBean.length;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }
        }

        // At commit, file type 1 writes the adjusted source range and passes the drag snapshot as
        // the earlier model, while other types pass the same model twice; the boolean argument is
        // true only for center drags.
        if (actionState == ActionState.End) {
            snapshotPending = true;
            if (clipModelV2.fileType == 1) {
                clipModelV2.setSrcRange(refVeRange);
                editorService.setClipPair(index, clipModelV2, snapshotClip, (int) rangeAdjust.newOutStart, (int) rangeAdjust.newLength, alignment == Alignment.Center ? true : false, true);
            } else {
                editorService.setClipPair(index, clipModelV2, clipModelV2, (int) rangeAdjust.newOutStart, (int) rangeAdjust.newLength, alignment == Alignment.Center ? true : false, true);
            }

        }
        return rangeAdjust;
    }

    @Override
    public void release() {
        // Undoes the registration made in the constructor, so later edits no longer reach this
        // presenter.
        getView().getEngineService().getStoryboardHelper().removeListener(undoListener);
    }

    @Override
    public int getClipIndex() {
        return 0;
    }
}
