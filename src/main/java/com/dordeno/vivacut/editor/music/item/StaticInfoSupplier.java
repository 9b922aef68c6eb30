/*
 * Kotlin Function0 with one shared stateless INSTANCE; each invoke returns
 * LocalMusicItem.ItemInfo.getStaticInfo.
 */
package com.dordeno.vivacut.editor.music.item;

import kotlin.jvm.functions.Function0;

/**
 * 静态信息提供者
 */
class StaticInfoSupplier implements Function0 {
    public static final StaticInfoSupplier INSTANCE = new StaticInfoSupplier();

    public StaticInfoSupplier() {
    }

    @Override
    public Object invoke() {
        return LocalMusicItem.ItemInfo.getStaticInfo();
    }
}
