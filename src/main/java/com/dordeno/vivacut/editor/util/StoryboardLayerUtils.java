package com.dordeno.vivacut.editor.util;

import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.storyboard.QStoryboard;

/**
 * Layers of a project above its clips, as the editor reports them.
 */
public final class StoryboardLayerUtils {

    /** Effect groups shown as layers: overlays (20), stickers (8) and texts (3). */
    private static final int[] LAYER_GROUPS = {20, 8, 3};

    private StoryboardLayerUtils() {
    }

    /**
     * How many overlay, sticker and text layers the storyboard holds; 0 without a storyboard.
     */
    public static int getLayersAmount(QStoryboard storyboard) {
        if (storyboard == null) {
            return 0;
        }
        int amount = 0;
        for (int group : LAYER_GROUPS) {
            amount += EffectUtils.getEffectCount(storyboard, group);
        }
        return amount;
    }
}
