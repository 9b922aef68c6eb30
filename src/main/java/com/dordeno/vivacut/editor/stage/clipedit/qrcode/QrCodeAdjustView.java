/*
 * Gives the controller the stage's current QR code board, which is null until the first import.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.dordeno.vivacut.editor.stage.clipedit.base.TransformViewCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;

public interface QrCodeAdjustView extends TransformViewCallback {
    MyQRcodeBoardView getBoardView();
}
