/*
 * Drives the green-screen (chroma) sub-effect of a collage effect through the effect editor. Each
 * operation looks up the effect in the storyboard by group id and edit index. It adds the chroma
 * and range sub-items when they are absent, and creates a blank bitmap sized to the source video
 * that is handed to the editor and later sampled for colors. Editor events come back through the
 * listener registered in the constructor, which release removes. The cached colorBitmap and
 * chromaEffect are cleared by recycle, so the next pick or sample loads them again.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.command.EffectChromaOperation;
import com.dordeno.jallarix.sdk.editor.command.MaskEffectOperation;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.PrecisionOperation;
import com.dordeno.jallarix.sdk.editor.command.RangeEffect;
import com.dordeno.jallarix.sdk.editor.command.SubItemSourceEffect;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoInfo;
import jallarix.engine.clip.QEffect;
import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;
import jallarix.utils.QColorSpace;

/**
 * 绿幕抠图
 */
public class ChromaStage extends CollageEffectBase<ChromaStageCallback> {

    /**
     * Not final; getPrecision falls back to DEFAULT_PRECISION / 100, which is 20 with this value.
     */
    public static int DEFAULT_PRECISION = 2000;

    /**
     * Created once by loadBitmap and released by recycle. findNearbyColor and pickColor return
     * early while it is null.
     */
    private QBitmap colorBitmap;
    /**
     * Cached chroma sub-item (sub-item type 1). A null value makes the pick paths call
     * addChromaEffect; commitRange and recycle reset it.
     */
    private QEffect chromaEffect;

    /**
     * Previous range, passed as the "old" values to setMaskPoints. It changes only when a drag
     * finishes with moveStop, and it keeps the caller's array reference rather than a copy.
     */
    public int[] lastRange = {0, 0, 0, 0};

    /**
     * Routes editor operations to view callbacks by operation class; the first matching instanceof
     * branch wins.
     */
    private EditEventListener eventListener = new EditEventListener() {
        @Override
        public void onEditEvent(EditOperation operation) {
            if (operation instanceof RangeEffect) {
                getView().onEditingStopped();
            } else if (operation instanceof SubItemSourceEffect) {
                getView().onEffectChanged();
            } else if (operation instanceof PrecisionOperation) {
                // The second argument is true only for normal-type operations, letting the view
                // tell them apart from other operation types.
                getView().onProgressChanged(((PrecisionOperation) operation).getAccuracy(), operation.operationType == EngineWorker.OperationType.normal);
            } else if (operation instanceof EffectChromaOperation) {
                EffectChromaOperation effect = (EffectChromaOperation) operation;
                // Color changes reach the view only for non-normal operation types. An operation
                // that is not changing color ends the picking session through onChromaFinished.
                if (effect.isColorChanging()) {
                    if (operation.operationType != EngineWorker.OperationType.normal) {
                        getView().onColorChanged(effect.getColor());
                    }
                } else {
                    getView().onChromaFinished();
                }
            }
        }
    };

    public ChromaStage(int groupId, EffectEditor effectPlayer, ChromaStageCallback view, boolean isMagicCopy) {
        super(groupId, effectPlayer, view, isMagicCopy);
        // The listener stays registered until release runs, so the view keeps getting callbacks
        // until then.
        effectPlayer.addListener(eventListener);
    }

    public void addMaskEffect(int editIndex) {
        // Silently does nothing when no effect exists at this group and index.
        QEffect clip = EffectUtils.findEffect(getView().getStoryBoard(), getGroupId(), editIndex);
        if (clip == null) return;
        // The range sub-item (type 15) is added only when missing, so repeated calls do not stack
        // it.
        QEffect rangeEffect = clip.getSubItemEffect(15, 0);
        if (rangeEffect == null) {
            // Playback is paused before each editor change; the other editing methods do the same.
            getView().pause();
            effectManager.setClipParams(editIndex, getCurrentEffectModel(), new RangeEffect.RangeInfo(5404319552845578251L,
                    "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt"), null);
        }
    }

    public void addChromaEffect(int editIndex) {
        QEffect clip = EffectUtils.findEffect(getView().getStoryBoard(), getGroupId(), editIndex);
        if (clip == null) return;
        // Caches the sub-item so later pick calls skip this lookup.
        chromaEffect = clip.getSubItemEffect(1, 0);
        if (chromaEffect == null) {
            getView().pause();
            // In this branch no bitmap is created, so colorBitmap stays null and the pick paths
            // return early until loadBitmap runs on a later call.
            effectManager.setSubItemSource(editIndex, getCurrentEffectModel(), new SubItemSourceEffect.SubItemSource(
                    5404319552844660737L, "assets_android://jallarix/imageeffect/0x4B00000000010001.xyt"), null);
        } else {
            loadBitmap(editIndex);
        }
    }

    public void loadBitmap(int editIndex) {

        // At most one bitmap exists per stage until recycle clears it.
        if (colorBitmap != null) return;
        QEffect clip = EffectUtils.findEffect(getView().getStoryBoard(), getGroupId(), editIndex);
        if (clip == null) return;
        if (getCurrentEffectModel() == null) return;
        // The bitmap's width and height are the video-info values at keys 3 and 4 of the current
        // effect's source.
        QVideoInfo videoInfo = QUtils.getVideoInfo(getEngine(), getCurrentEffectModel().getEffectPath());
        if (videoInfo == null) return;
        colorBitmap = QBitmapFactory.createQBitmapBlank(videoInfo.get(3),
                videoInfo.get(4), QColorSpace.QPAF_RGB32_A8R8G8B8);

        getView().pause();
        // The bitmap is registered for the current edit index, not for the editIndex argument.
        effectManager.setBitmap(getCurEditEffectIndex(), getCurrentEffectModel(), colorBitmap, 0);
    }

    /**
     * 附近取点
     */
    public int[] findNearbyColor(int x, int y, int width, int height) {
        // Returns the sample at (x, y) when its first value is non-zero. Otherwise it tries eight
        // neighbors in this order: left, right, up, down, bottom-right, bottom-left, top-right,
        // top-left, and returns the first one with a non-zero first value. If none has one, it
        // returns the original sample. Width and height must be non-zero.
        if (chromaEffect == null) {
            addChromaEffect(getCurEditEffectIndex());
        }
        if (colorBitmap == null) return null;
        int[] pointValues = colorBitmap.getBitmapPointColorValue(x, y);
        if (pointValues == null) return null;
        if (pointValues[0] != 0) return pointValues;
        // Integer math: width 1000 gives 10000 / 1000 = 10, times 3 = 30. Any width above 10000
        // gives a step of 0.
        int step = (10000 / width) * 3, stepH = (10000 / height) * 3;
        int[] nearbyValues = colorBitmap.getBitmapPointColorValue(x - step, y);
        if (nearbyValues != null && nearbyValues[0] != 0) return nearbyValues;
        nearbyValues = colorBitmap.getBitmapPointColorValue(x + step, y);
        if (nearbyValues != null && nearbyValues[0] != 0) return nearbyValues;
        nearbyValues = colorBitmap.getBitmapPointColorValue(x, y - stepH);
        if (nearbyValues != null && nearbyValues[0] != 0) return nearbyValues;
        nearbyValues = colorBitmap.getBitmapPointColorValue(x, y + stepH);
        if (nearbyValues != null && nearbyValues[0] != 0) return nearbyValues;
        nearbyValues = colorBitmap.getBitmapPointColorValue(x + step, y + stepH);
        if (nearbyValues != null && nearbyValues[0] != 0) return nearbyValues;
        nearbyValues = colorBitmap.getBitmapPointColorValue(x - step, y + stepH);
        if (nearbyValues != null && nearbyValues[0] != 0) return nearbyValues;
        nearbyValues = colorBitmap.getBitmapPointColorValue(x + step, y - stepH);
        if (nearbyValues != null && nearbyValues[0] != 0) return nearbyValues;
        nearbyValues = colorBitmap.getBitmapPointColorValue(x - step, y - stepH);
        if (nearbyValues != null && nearbyValues[0] != 0) return nearbyValues;
        // Falls back to the original point even though its first value is zero.
        return pointValues;
    }

    /**
     * 抠图范围
     */
    public void applyRange(int[] range, int operationType, MaskEffectOperation.FrameParams dragPhase, boolean needSave, boolean needAddToHistory) {
        // Input is ignored unless it has exactly four values.
        if (range == null || range.length != 4) return;
        getView().pause();
        if (getCurrentEffectModel() != null) {
            // lastRange is the old range and range is the new one, so during a drag every update
            // is relative to the last finished position.
            effectManager.setMaskPoints(operationType, getCurrentEffectModel(), lastRange, range, dragPhase, needSave, needAddToHistory);
        }
        // Intermediate drag phases leave the baseline alone; only the final moveStop makes this
        // range the new baseline.
        if (dragPhase == MaskEffectOperation.FrameParams.moveStop) {
            lastRange = range;
        }
    }

    /**
     * 提交抠图范围
     */
    public void commitRange() {
        QEffect clip = EffectUtils.findEffect(getView().getStoryBoard(), getGroupId(), getCurEditEffectIndex());
        if (clip == null) return;
        QEffect chroma = clip.getSubItemEffect(1, 0);
        // Commits only when the chroma sub-item exists.
        if (chroma == null) return;
        getView().pause();
        if (getCurrentEffectModel() != null) {
            // Re-sends lastRange as both old and new with moveStop, not saved but added to
            // history, so the committed range becomes one undo step.
            effectManager.setMaskPoints(getCurEditEffectIndex(), getCurrentEffectModel(), lastRange, lastRange, MaskEffectOperation.FrameParams.moveStop, false, true);
        }
        // Forces the next pick to fetch the chroma sub-item again.
        chromaEffect = null;
    }

    public void pickColor(float x, float y) {
        if (chromaEffect == null) {
            addChromaEffect(getCurEditEffectIndex());
        }
        // Needs the bitmap from loadBitmap; when addChromaEffect has just added the sub-item, this
        // returns without picking.
        if (colorBitmap == null) return;
        getView().pause();
        // Sends the picked point to the editor through setClipScale.
        effectManager.setClipScale(getCurEditEffectIndex(), getCurrentEffectModel(), x, y);
    }

    public void recycle() {
        // Recycles the bitmap before dropping it, so loadBitmap must create a new one before the
        // next sample.
        if (colorBitmap != null) {
            colorBitmap.recycle();
            colorBitmap = null;
        }
        chromaEffect = null;
    }

    public int getPrecision() {
        QEffect clip = EffectUtils.findEffect(getView().getStoryBoard(), getGroupId(), getCurEditEffectIndex());
        // Each missing piece (effect, chroma sub-item, property 4) yields the default of 20.
        if (clip == null) return DEFAULT_PRECISION / 100;
        QEffect chromaEffect = clip.getSubItemEffect(1, 0);
        if (chromaEffect == null) return DEFAULT_PRECISION / 100;
        QStyle.QEffectPropertyData preciseData = chromaEffect.getEffectPropData(4);
        if (preciseData == null) return DEFAULT_PRECISION / 100;
        // Divides the stored value by 50 and rounds half up, e.g. 2000 / 50 = 40.0, plus 0.5,
        // truncated to 40; 1975 gives 39.5 + 0.5 = 40.
        return (int) (preciseData.mValue / 50.0f + 0.5f);
    }

    public boolean hasChromaEffect() {
        // Checks the storyboard directly rather than the cached chromaEffect, so it stays correct
        // after commitRange or recycle.
        QEffect clip = EffectUtils.findEffect(getView().getStoryBoard(), getGroupId(), getCurEditEffectIndex());
        if (clip == null) return false;
        return clip.getSubItemEffect(1, 0) != null;
    }

    void release() {
        recycle();
        // Frees the bitmap and stops editor callbacks; the stage should not be used afterwards.
        effectManager.removeListener(eventListener);
    }

}
