/*
 * Kotlin Function0 that calls the captured LocalMusicItem's isDownloaded on every invoke, so each
 * call reports the item's current status.
 */
package com.dordeno.vivacut.editor.music.item;

import kotlin.jvm.functions.Function0;

/**
 * 音乐列表项是否已下载的提供者
 */
class IsDownloadedSupplier implements Function0 {
    private final LocalMusicItem item;

    public IsDownloadedSupplier(LocalMusicItem item) {
        this.item = item;
    }

    @Override
    public Object invoke() {
        return item.isDownloaded();
    }
}
