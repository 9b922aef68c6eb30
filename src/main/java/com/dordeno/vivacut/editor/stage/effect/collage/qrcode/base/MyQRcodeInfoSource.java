package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import b.a.n;
import b.a.o;

import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;

import d.f.b.l;

/**
 * Emits the single wrapped info to the emitter and never signals completion.
 */
final class MyQRcodeInfoSource<T> implements o<QRcodeInfo> {
    final QRcodeInfo info;

    @Override
    public final void a(n<QRcodeInfo> emitter) {
        l.j(emitter, "it");
        emitter.onNext(this.info);
    }

    MyQRcodeInfoSource(QRcodeInfo qRcodeInfo) {
        this.info = qRcodeInfo;
    }
}
