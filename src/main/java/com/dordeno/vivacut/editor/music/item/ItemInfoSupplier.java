/*
 * Kotlin Function0 that returns the captured ItemInfo's getItemInfo result on each invoke, putting
 * off the lookup until it is actually called.
 */
package com.dordeno.vivacut.editor.music.item;

import kotlin.jvm.functions.Function0;

/**
 * 项目信息提供者
 */
class ItemInfoSupplier implements Function0 {
    private final LocalMusicItem.ItemInfo binder;

    public ItemInfoSupplier(LocalMusicItem.ItemInfo binder) {
        this.binder = binder;
    }

    @Override
    public Object invoke() {
        return binder.getItemInfo();
    }
}
