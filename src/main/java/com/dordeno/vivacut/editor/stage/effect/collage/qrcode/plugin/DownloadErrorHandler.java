/*
 * Error consumer for the plugin template list request: it hides the loading dialog, then throws a
 * generic failure exception without declaring it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import io.reactivex.functions.Consumer;

import com.dordeno.vivacut.ui.LoadingDialog;

final class DownloadErrorHandler<T>
    implements Consumer<Throwable> {
    public static final DownloadErrorHandler INSTANCE = new DownloadErrorHandler();

    public final void accept(Throwable throwable) {
        LoadingDialog.dismiss();
        throw PluginsQRcodePresenter.sneakyThrow(new Exception("Apply QRcode Failed"));
    }
}
