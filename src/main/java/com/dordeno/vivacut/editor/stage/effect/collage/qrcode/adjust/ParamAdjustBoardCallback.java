/*
 * Effect stage host that also hands out its QR code board view, which callers check for null.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;

public interface ParamAdjustBoardCallback extends EffectStageHost {

    MyQRcodeBoardView getBoardView();
}
