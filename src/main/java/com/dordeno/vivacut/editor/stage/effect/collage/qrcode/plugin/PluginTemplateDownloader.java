/*
 * Observable source that starts one template download per subscription. The outcome is forwarded
 * through a listener that emits a single true or false value and then completes. A failed download
 * therefore ends the stream normally rather than with an error.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.mobile.platform.template.download.TemplateDownloaderImpl;
import com.dordeno.mobile.platform.template.download.TemplateDownloader;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

final class PluginTemplateDownloader<T>
    implements ObservableOnSubscribe<Boolean> {
    final TemplateItem template;

    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        TemplateDownloaderImpl.getInstance().download(template, (TemplateDownloader.DownloadCallback) new TemplateDownloadListener(emitter));
    }

    PluginTemplateDownloader(TemplateItem tInfo) {
        this.template = tInfo;
    }
}
