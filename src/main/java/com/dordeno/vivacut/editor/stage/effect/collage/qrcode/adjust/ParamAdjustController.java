/*
 * Edits the clip's collage effect through an EffectEditor and listens to its edit events while
 * alive. Construction registers an edit listener and release removes it. Between those calls,
 * undoing a ColorCurveEffect removes the entry with that manage id from the host's QR code board.
 * hasAdjustData tells the share tool whether the current effect carries any adjustment.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.editor.command.ColorCurveEffect;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import kotlin.jvm.internal.Intrinsics;

import jallarix.engine.base.QStyle;

public final class ParamAdjustController extends CollageEffectBase<ParamAdjustBoardCallback> {


    public ParamAdjustController(int clipIndex, EffectEditor effectAPI,
                                 ParamAdjustBoardCallback iCollage, boolean isTrailEffect) {
        super(clipIndex, effectAPI, iCollage, isTrailEffect);
        Intrinsics.checkNotNullParameter(effectAPI, "effectAPI");
        Intrinsics.checkNotNullParameter(iCollage, "iCollage");
        // dataListener is already set here, because field initializers run right after super
        // returns and before the rest of this body.
        effectAPI.addListener(dataListener);
    }

    public final void release() {
        // Unregisters through the base class's effectManager, so undo events stop reaching the
        // host once it is torn down.
        effectManager.removeListener(dataListener);
    }

    private final EditEventListener dataListener = new EditEventListener() {

        @Override
        public void onEditEvent(EditOperation operation) {
            // Only undoing a color curve change matters here. The host and its board may both be
            // missing, because the board exists only after an import.
            if (operation instanceof ColorCurveEffect) {
                ColorCurveEffect curveEffect = (ColorCurveEffect) operation;
                if (curveEffect.isUndoing()) {
                    ParamAdjustBoardCallback iCollage = getView();
                    if (iCollage != null) {
                        MyQRcodeBoardView boardView = iCollage.getBoardView();
                        if (boardView != null) {
                            boardView.removeById(curveEffect.getManageId());
                        }
                    }
                }
            }
        }
    };

    public final boolean hasAdjustData() {
        // A non-default color curve is enough. Only a default curve leads to reading the
        // parameter-adjust property data, where null means no data and otherwise hasAdjustChanges
        // decides.
        if (!CollageEffectBase.isDefaultColorCurve(EffectPropertyUtils.getColorCurveData(getCurrentEffect()))) {
            return true;
        } else {
            QStyle.QEffectPropertyData[] adjustData = EffectPropertyUtils.getPropertyData(getEngine(), getCurrentEffect(), AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
            if (adjustData != null) {
                return hasAdjustChanges(adjustData);
            }

            return false;
        }
    }

}
