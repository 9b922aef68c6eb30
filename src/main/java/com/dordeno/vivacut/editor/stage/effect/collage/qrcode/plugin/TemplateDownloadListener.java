/*
 * Turns download callbacks into emissions on an Rx emitter: success and failure each emit one
 * boolean and then complete, and progress is ignored. Because a failure becomes a false value
 * instead of onError, a merged set of downloads runs to the end. The subscriber must check each
 * value.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.platform.template.download.TemplateDownloader;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

public final class TemplateDownloadListener implements TemplateDownloader.DownloadCallback {
    final ObservableEmitter emmiter;

    @Override
    public void onSuccess(TemplateItem tInfo) {
        emmiter.onNext(true);
        emmiter.onComplete();
    }

    @Override
    public void onError(TemplateItem tInfo, int errorCode, String errorMsg) {
        emmiter.onNext(false);
        emmiter.onComplete();
    }

    @Override
    public void onProgress(TemplateItem tInfo) {
    }

    TemplateDownloadListener(ObservableEmitter emmiter) {
        this.emmiter = emmiter;
    }
}
