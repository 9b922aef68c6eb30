/*
 * Keeps the adjust stage in step with the clip under the playhead. It reads that clip's
 * adjust-effect properties and color curve from the engine and mirrors them in the inherited value
 * cache. Edits go back to the engine as swap-state and color-curve commands through the clip
 * model. The clip index is recomputed on every call from the player's current time. editorManager
 * and mClip are set only by reloadClip, so it has to run before updateEffect, setColorCurve or
 * getClipCache do their work. An observer registered in the constructor and removed in release
 * re-syncs the cache, the view's sliders and curve, and the apply state after each command.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.text.TextUtils;

import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeColorCurveCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeKeyFrameCurveCommand;
import com.dordeno.jallarix.sdk.editor.command.ColorCurveOperation;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.storyboard.QStoryboard;

public class AdjustPresenter extends AdjustPresenterBase {

    /**
     * Clip model used to issue commands; it stays null until reloadClip runs, and until then
     * updateEffect and getClipCache return early.
     */
    private ClipEditCallback editorManager;

    /**
     * Clip found by the last reloadClip; updateEffect reads properties from it even if the
     * playhead has since moved to another clip.
     */
    private QClip mClip;

    public AdjustPresenter(AdjustCallback callback, int index) {
        super(callback, index);
        // undoRedoListener is already non-null here because field initializers run right after
        // super() returns; release removes it again.
        getView().getEngineService().getClipModel().addObserver(undoRedoListener);
        // Snapshot of the current curve, passed as the previous curve when setColorCurve handles
        // undo or redo.
        colorCurveData = getCurColorCurveData();
    }

    /**
     * Re-reads the clip at the current index and stores its properties in effectProperties. It
     * then rebuilds valueCache from them and pushes the cache to the view. A missing clip leaves
     * mClip null and the cache untouched.
     */
    @Override
    public void reloadClip() {
        if (getView() == null || getView().getEngineService() == null) {
            return;
        }
        editorManager = getView().getEngineService().getClipModel();
        QClip clip = EffectUtils.getClip(getView().getEngineService().getStoryboard(), getClipIndex());
        mClip = clip;
        if (clip == null) {
            return;
        }
        QStyle.QEffectPropertyData[] properties = loadEffectProperties(clip);
        if (properties != null) {
            // properties is the same array that loadEffectProperties just stored in
            // effectProperties.
            applyEffectProperties(this.effectProperties, true);
        }
    }

    /**
     * With reset, the clip model is asked to swap in a null state. Otherwise the UI value goes
     * into valueCache and, shifted to engine scale, into effectProperties; for example brightness
     * 20 becomes 70 in the array. A new array filled from effectProperties then travels in the new
     * ClipState together with the given old state.
     */
    @Override
    public void updateEffect(int propertyID, String curKeyFrameEffectID, int value, ChangeClipSpeedCommand.ClipState oldMuteClipState, boolean reset) {
        if (editorManager == null) {
            return;
        }
        // Refreshes effectProperties from the engine so the single change is applied on top of the
        // clip's stored values.
        QStyle.QEffectPropertyData[] properties = loadEffectProperties(mClip);
        if (properties != null) {
            if (reset) {
                editorManager.swapClipState(getClipIndex(), null, null, true);
            } else {
                setCachedValue(propertyID, value);
                QStyle.QEffectPropertyData[] newArr = new QStyle.QEffectPropertyData[effectProperties.length];
                ClipRangeUtils.copyProperties(this.effectProperties, newArr);
                ChangeClipSpeedCommand.ClipState newClipState = new ChangeClipSpeedCommand.ClipState(newArr, "assets_android://jallarix/imageeffect/0x4B00000000080002.xyt", curKeyFrameEffectID,
                        value, propertyID);
                editorManager.swapClipState(getClipIndex(), newClipState, oldMuteClipState, false);
            }
        }
    }

    /**
     * On undo or redo the stored snapshot is passed as the previous curve; a normal edit passes
     * null. Relies on reloadClip having set editorManager.
     */
    @Override
    public void setColorCurve(QKeyFrameColorCurveData curveData, boolean isUndoOrRedo) {
        if (isUndoOrRedo) {
            editorManager.applyColorCurve(getClipIndex(), curveData, this.colorCurveData, true);
        } else {
            editorManager.applyColorCurve(getClipIndex(), curveData, null, false);
        }
    }

    /**
     * Returns null when no clip sits at the current index.
     */
    @Override
    public QKeyFrameColorCurveData getCurColorCurveData() {
        QClip clip = EffectUtils.getClip(getView().getEngineService().getStoryboard(), getClipIndex());
        if (clip == null) {
            return null;
        }
        return ClipRangeUtils.getColorCurveData(getView().getEngineService().getEngine(), clip, 106, AssetConstants.COLOR_CURVE_EFFECT_ID.longValue());
    }

    /**
     * Index of the clip under the player's current time. Any missing service yields 0, and a
     * negative lookup result is clamped to 0, so the result is never negative.
     */
    @Override
    public int getClipIndex() {
        if (getView() == null || getView().getEngineService() == null) {
            return 0;
        }
        ClipEditCallback editor = getView().getEngineService().getClipModel();
        if (editor == null || getView().getPlayerService() == null) {
            return 0;
        }
        int curIndex = editor.findClipAtTime(getView().getPlayerService().getPlayerCurrentTime());
        return Math.max(curIndex, 0);
    }


    /**
     * Unlike getEffectProperties, this overwrites the shared effectProperties field, so later
     * cache writes land in the returned array.
     */
    private QStyle.QEffectPropertyData[] loadEffectProperties(QClip clip) {
        effectProperties = ClipRangeUtils.getEffectPropertyData(getView().getEngineService().getEngine(),
                clip, 105, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID.longValue());
        return effectProperties;
    }

    /**
     * Fresh read that leaves effectProperties untouched, which lets the undo listener compare
     * engine state against the cache.
     */
    @Override
    public QStyle.QEffectPropertyData[] getEffectProperties() {
        QClip clip = EffectUtils.getClip(getView().getEngineService().getStoryboard(), getClipIndex());
        if (clip == null) {
            return null;
        }
        return ClipRangeUtils.getEffectPropertyData(getView().getEngineService().getEngine(),
                clip, 105, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID.longValue());
    }

    /**
     * True when the adjust properties of each later non-null clip match those of clip 0 by ID and
     * value. Returns false with no storyboard or no clips; the result sets whether applying is
     * enabled.
     */
    @Override
    public boolean isAllClipPropertiesSame() {
        QEngine engine = getView().getEngineService().getEngine();
        QStoryboard storyboard = getView().getEngineService().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        int clipCount = EffectUtils.getClipCount(storyboard);
        if (clipCount <= 0) {
            return false;
        }

        QStyle.QEffectPropertyData[] firstStaticProperties = null;
        QStyle.QEffectPropertyData[] nowStaticProperties;
        for (int i = 0; i < clipCount; i++) {
            QClip clip = EffectUtils.getClip(storyboard, i);
            if (clip != null) {
                nowStaticProperties = ClipRangeUtils.getEffectPropertyData(engine, clip, 105, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID.longValue());
                if (i == 0) {
                    firstStaticProperties = nowStaticProperties;
                } else {
                    if (!isSameProperties(firstStaticProperties, nowStaticProperties)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same check for color curves, with clips that have no curve treated as the default curve; the
     * listener combines both results after a color curve command.
     */
    public boolean isAllColorCurvesSame() {
        QEngine engine = getView().getEngineService().getEngine();
        QStoryboard storyboard = getView().getEngineService().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        int clipCount = EffectUtils.getClipCount(storyboard);
        if (clipCount <= 0) {
            return false;
        }
        QKeyFrameColorCurveData colorCurveData1 = null;
        QKeyFrameColorCurveData nowColorCurveData;
        for (int i = 0; i < clipCount; i++) {
            QClip clip = EffectUtils.getClip(storyboard, i);
            if (clip != null) {
                nowColorCurveData = ClipRangeUtils.getColorCurveData(engine, clip, 106, AssetConstants.COLOR_CURVE_EFFECT_ID.longValue());
                // A clip with no curve data compares as the default curve.
                if (nowColorCurveData == null) {
                    nowColorCurveData = ColorCurveOperation.createDefaultCurve();
                }
                if (i == 0) {
                    colorCurveData1 = nowColorCurveData;
                } else {
                    if (!isSameColorCurve(colorCurveData1, nowColorCurveData)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /*******************Undo Redo*********************/
    private ClipEvent undoRedoListener = new ClipEvent() {
        // Runs after each clip-model command. A swap-state undo or redo finds the first property
        // whose engine value differs from the cache and updates the cache. If the command targets
        // the current clip, it also updates the view. The apply state is recomputed for every swap
        // command, whatever its operation type.
        @Override
        public void onEditEvent(EditOperation operation) {
            if (operation instanceof ChangeClipSpeedCommand) {
                ChangeClipSpeedCommand swapCommand = (ChangeClipSpeedCommand) operation;
                if (operation.operationType == EngineWorker.OperationType.undo || operation.operationType == EngineWorker.OperationType.redo) {
                    int curPropertyID = applyChangedProperty(getEffectProperties());
                    if (curPropertyID != -1) {
                        if (getClipIndex() == swapCommand.getIndex()) {
                            getView().updateValues(curPropertyID, valueCache, swapCommand.isUndoRedo());
                        }
                    }
                }
                getView().setApplyEnabled(isAllClipPropertiesSame());
            } else if (operation instanceof ChangeColorCurveCommand) {
                ChangeColorCurveCommand changeColorCurveCommand = (ChangeColorCurveCommand) operation;
                getView().applyColorCurve(changeColorCurveCommand.getCurve());
                reloadClip();
                boolean isApplyEnabled = isAllClipPropertiesSame() && isAllColorCurvesSame();
                getView().setApplyEnabled(isApplyEnabled);
            } else if (operation instanceof ChangeKeyFrameCurveCommand) {
                ChangeKeyFrameCurveCommand changeKeyFrameCurveCommand = (ChangeKeyFrameCurveCommand) operation;
                if ((operation.operationType == EngineWorker.OperationType.undo || operation.operationType == EngineWorker.OperationType.redo)
                        && getClipIndex() == changeKeyFrameCurveCommand.getClipIndex()) {
                    getView().applyColorCurve(changeKeyFrameCurveCommand.getCurve());
                }
                if (changeKeyFrameCurveCommand.isUpdateDuration()) {
                    colorCurveData = getCurColorCurveData();
                }
            }
        }
    };

    @Override
    public void release() {
        // Undoes the observer registration made in the constructor.
        getView().getEngineService().getClipModel().removeObserver(undoRedoListener);
    }

    /**
     * Cached model of the clip at the current index, or null before reloadClip runs or when the
     * list has no entry at that index.
     */
    public ClipModel getClipCache() {
        if (editorManager == null) {
            return null;
        }
        List<ClipModel> dataList = editorManager.getClipList();
        if (dataList == null || dataList.size() <= getClipIndex()) {
            return null;
        }
        return dataList.get(getClipIndex());
    }

    /**
     * Stores the index the clip model reports for this path in the inherited index field; an empty
     * path or a null editorManager leaves it unchanged.
     */
    public void setClipIndexByPath(String path) {
        if (TextUtils.isEmpty(path) || editorManager == null) {
            return;
        }
        index = editorManager.indexOfClipUri(path);
    }

}
