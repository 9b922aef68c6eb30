/*
 * Presenter for the QR code adjust stage, which reaches the editor engine and the QR code board
 * through the view interface. The constructor registers an engine observer and release unregisters
 * it, so the two calls must be paired. While registered, the observer drops the board entry
 * matching a color curve command that is being undone. hasAdjustedParams reads the clip's adjust
 * properties and color curve from the engine and decides whether there is anything worth sharing.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustMode;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipTransformPresenter;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeColorCurveCommand;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;

public final class QrCodeAdjustController extends ClipTransformPresenter<QrCodeAdjustView> {

    /**
     * Field initializers run after super() returns, so engineCallback is already set when it is
     * registered here. Each instance must later call release.
     */
    public QrCodeAdjustController(int index, QrCodeAdjustView view) {
        super(index, view);
        getEditorEngine().addObserver(engineCallback);
    }

    // Removes the matching board entry when a color curve change is undone.
    private final ClipEvent engineCallback = new ClipEvent() {

        @Override
        public void onEditEvent(EditOperation action) {
            if (action instanceof ChangeColorCurveCommand) {
                ChangeColorCurveCommand command = (ChangeColorCurveCommand) action;
                // Only undo of a color curve change acts; the command's position is the board
                // entry id. A missing view or board means nothing is removed.
                if (command.isUndoing()) {
                    QrCodeAdjustView view = getView();
                    if (view != null) {
                        MyQRcodeBoardView boardView = view.getBoardView();
                        if (boardView != null) {
                            boardView.removeById(command.getPosition());
                        }
                    }
                }
            }
        }
    };

    /**
     * Counterpart of the constructor's addObserver; without it the observer stays registered on
     * the engine after the stage is gone.
     */
    public final void release() {
        getEditorEngine().removeObserver(engineCallback);
    }

    /**
     * True when the clip's color curve or any adjust parameter differs from its default.
     */
    public final boolean hasAdjustedParams() {
        QrCodeAdjustView mView = getView();
        EngineService engineService = mView.getEngineService();

        int clipIndex = getClipIndex();
        // When no clip is found for the index, every check is skipped and the method returns
        // false.
        QClip clip = EffectUtils.getClip(engineService.getStoryboard(), clipIndex);
        if (clip != null) {
            QrCodeAdjustView mVivaView = getView();
            EngineService engineService1 = mVivaView.getEngineService();
            QEngine engine = engineService1.getEngine();
            int effectType = 105;
            Long effectId = AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID;
            // Adjust properties are read with effect type 105 and the adjust effect id; the curve
            // below uses 106 with the color curve id.
            QStyle.QEffectPropertyData[] propertyDatas = ClipRangeUtils.getEffectPropertyData(engine, clip, effectType, effectId);

            QrCodeAdjustView mVivaView1 = getView();
            EngineService engineService2 = mVivaView1.getEngineService();
            QEngine engine1 = engineService2.getEngine();
            int effectType1 = 106;
            Long effectId1 = AssetConstants.COLOR_CURVE_EFFECT_ID;
            // The curve is checked first, and a non-default curve returns true without looking at
            // any property.
            boolean isDefault = EffectStageBase.isDefaultColorCurve(ClipRangeUtils.getColorCurveData(engine1, clip, effectType1, effectId1));
            if (!isDefault) {
                return true;
            }
            for (QStyle.QEffectPropertyData data : propertyDatas) {
                // noise and fade default to 0, the other parameters to 50
                int params = data.mID == AdjustMode.NOISE.getId() || data.mID == AdjustMode.FADE.getId() ? data.mValue : data.mValue - 50;
                if (params != 0) {
                    return true;
                }
            }
        }

        // Reached when no clip exists, or when the curve is default and every property sits at its
        // default.
        return false;
    }
}
