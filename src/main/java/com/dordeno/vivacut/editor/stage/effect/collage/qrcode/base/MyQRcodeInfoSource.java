/*
 * An observable source that emits the single QRcodeInfo given at construction through onNext to
 * each subscriber. It never calls onComplete or onError. The board subscribes to it on the IO
 * scheduler.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;

import kotlin.jvm.internal.Intrinsics;

final class MyQRcodeInfoSource<T> implements ObservableOnSubscribe<QRcodeInfo> {
    final QRcodeInfo info;

    @Override
    public final void subscribe(ObservableEmitter<QRcodeInfo> emitter) {
        Intrinsics.checkNotNullParameter(emitter, "it");
        emitter.onNext(this.info);
    }

    MyQRcodeInfoSource(QRcodeInfo qRcodeInfo) {
        this.info = qRcodeInfo;
    }
}
