/*
 * Kotlin Function0 adapter that returns LocalMusicItem.getDefaultValue each time it is invoked,
 * shared through one stateless INSTANCE.
 */
package com.dordeno.vivacut.editor.music.item;

import kotlin.jvm.functions.Function0;

/**
 * 默认值提供者
 */
class DefaultValueSupplier implements Function0 {
    public static final DefaultValueSupplier INSTANCE = new DefaultValueSupplier();

    public DefaultValueSupplier() {
    }

    @Override
    public Object invoke() {
        return LocalMusicItem.getDefaultValue();
    }
}
