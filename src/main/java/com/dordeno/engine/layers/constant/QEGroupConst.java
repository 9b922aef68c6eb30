/*
 * Integer ids for layer groups and two checks that test a group id against fixed sets of these ids
 * plus some raw numeric values. It also holds bounds for storyboard layer numbering. All members
 * are static, so it is used without creating an instance.
 */
package com.dordeno.engine.layers.constant;

public class QEGroupConst extends QELayerGroupBase {

    public final static int GROUP_ID_AE_EFFECT_GROUP = 120;
    public final static int GROUP_ID_PLUGIN = 130;
    public static final int GROUP_ID_RECORD = 11;
    public static final int GROUP_ID_BGMUSIC = 1;
    public static final int GROUP_ID_DUBBING = 4;
    public static final int GROUP_ID_STICKER = 8;
    public static final int GROUP_ID_COLLAGES = 20;
    public static final int GROUP_ID_SUBTITLE = 3;
    public static final int GROUP_ID_FX = 6;
    public static final int GROUP_ID_MOSAIC = 40;
    public static final int GROUP_ID_WATERMARK = 50;

    /**
     * True for GROUP_ID_SUBTITLE (3) and for the raw ids -1, -8 and 5. Every other id, including
     * 0, gives false.
     */
    public static boolean isSubtitleGroup(int gGroupId) {
        return GROUP_ID_SUBTITLE == gGroupId || -1 == gGroupId || -8 == gGroupId || 5 == gGroupId;
    }

    /**
     * The accepted set includes sticker, collages, FX, subtitle, mosaic, AE effect and dubbing,
     * plus the raw ids -8, -6, -2, 5 and -22. Background music, record, plugin and watermark ids
     * give false.
     */
    public static boolean isSupportEffectKeyFrame(int gGroupId) {
        return GROUP_ID_STICKER == gGroupId || GROUP_ID_COLLAGES == gGroupId || GROUP_ID_FX == gGroupId
                || GROUP_ID_SUBTITLE == gGroupId || GROUP_ID_MOSAIC == gGroupId || -8 == gGroupId || -6 == gGroupId
                || -2 == gGroupId || 5 == gGroupId || GROUP_ID_AE_EFFECT_GROUP == gGroupId
                || -22 == gGroupId || GROUP_ID_DUBBING == gGroupId;
    }

    /**
     * Effect layer bounds of 10000 and 1000000. Nothing in this class checks any value against
     * them.
     */
    public final static int STORYBOARD_LAYER_BASE_EFFECT_MIN = 10000;
    public final static int STORYBOARD_LAYER_BASE_EFFECT_MAX = 1000000;

    public final static int STORYBOARD_LAYER_BASE_DUB_MIN = 10;
    public final static int STORYBOARD_LAYER_ID_BGM = 4;

}
