package com.dordeno.vivacut.editor.util;

import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.storyboard.QStoryboard;

/**
 * Watermark effects of a storyboard: those on the watermark group (50).
 */
public final class WatermarkHelper {

    public static boolean hasWatermark(QStoryboard storyboard) {
        return getWatermarkNum(storyboard) > 0;
    }

    public static int getWatermarkNum(QStoryboard storyboard) {
        return storyboard == null ? 0 : EffectUtils.getEffectCount(storyboard, 50);
    }
}
