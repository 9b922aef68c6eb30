/*
 * Host callbacks for the QR code board. onBoardDismissed follows a successful dismissBoard, and
 * onQRcodeSelected receives the tapped entry plus the last selected id, or -1.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;

public interface QRcodeBoardCallback extends StageBoardCallback {
    void onBoardDismissed();

    void onQRcodeSelected(QRcodeInfo qRcodeInfo, long lastSelectedId);
}
