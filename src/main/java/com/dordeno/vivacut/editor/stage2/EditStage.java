/*
 * Names the editor's stages, each paired with an integer code that the constructor stores in a
 * private field, and getStageTitle maps a few of them to short title strings.
 */
package com.dordeno.vivacut.editor.stage2;

public enum EditStage {
    UNKNOWN(-1),

    BASE(0), // 一级目录

    CLIP_EDIT(1), // stage 片段编辑

    EFFECT_SUBTITLE(10), // stage 字幕效果

    EFFECT_COLLAGE(11), // stage 层级效果

    EFFECT_MUSIC(12),// stage 音乐编辑

    EFFECT_MUSIC_MARK(13),// stage 音乐编辑

    EFFECT_TRANSITION(20), // stage 转场效果

    CLIP_RATIO(21),// stage 比例效果

    CLIP_FILTER(22),// stage 滤镜效果

    CLIP_ADJUST(23),// stage 调节效果

    CLIP_TRANSFORM(24),

    EFFECTFRAMWORK(25), //片头片尾

    EFFECTFRAMEWORK_ATTRIBUTE(26),//片头片尾属性

    /**
     * Declared after EFFECTFRAMEWORK_ATTRIBUTE(26) despite its code of 16, so ordinal() follows
     * declaration order and cannot stand in for code.
     */
    BACKGROUND(16), //画布和背景

    EFFECT_FX(50),

    EFFECT_COLLAGE_OVERLAY(110),

    EFFECT_COLLAGE_CHROMA(111),

    EFFECT_COLLAGE_MASK(112),

    EFFECT_SUBTITLE_MASK(113),

    EFFECT_COLLAGE_TRANSFORM(114),

    EFFECT_COLLAGE_KEY_FRAME_ANIMATOR(115),

    EFFECT_SUBTITLE_KEY_FRAME_ANIMATOR(116),

    CLIP_KEY_FRAME_ANIMATOR(117),

    EASE_CURVE_SELECTE(118),

    EFFECT_MOTION_TILE(119),

    CLIP_MOTION_TILE(119),

    EFFECT_STICKER_ENTRY(120),

    EFFECT_MULTI_ADD_COLLAGE(121),

    SOUND_EFFECT(122),

    EFFECT_COLLAGE_ANIMATOR_QRCODE(123),

    EFFECT_SUBTITLE_ANIMATOR_QRCODE(124),

    EFFECT_COLLAGE_ADJUST_QRCODE(125),

    CLIP_ADJUST_QRCODE(126),


    EDIT_MODE_SELECTED(127),

    EDIT_MODE_TEMPLATE(128),

    CLIP_PREVIEWSETTING(129), //初始化预览参数

    EFFECT_COLLAGE_PLUGINS_QRCODE(130),

    EFFECT_ADVANCE_SUBTITLE(131),

    CLIP_SPEED(132),

    EFFECT_RECORD(133),

    EFFECT_RECORD_EDIT(134), //配音

    MUSIC_LIB(135), //音乐库，音乐选项

    SUB_STAGE_COLOR_MANAGER(1000);

    private int code;

    EditStage(int code) {
        this.code = code;

    }

    /**
     * Returns a title only for the stages listed in the switch; any other stage falls through and
     * yields the empty string. EFFECT_RECORD and EFFECT_RECORD_EDIT both map to record. A null
     * argument throws NullPointerException when the switch evaluates it.
     */
    public static String getStageTitle(EditStage payRouter) {
        String title = "";

        switch (payRouter) {
            case BASE:
                title = "Normal";
                break;
            case EFFECT_SUBTITLE:
                title = "text";
                break;
            case EFFECT_COLLAGE:
                title = "overlay";
                break;
            case EFFECT_MUSIC:
                title = "music";
                break;
            case EFFECT_FX:
                title = "fx";
                break;
            case CLIP_EDIT:
                title = "clip_edit";
                break;
            case CLIP_RATIO:
                title = "canvas";
                break;
            case EFFECT_RECORD:
                title = "record";
                break;
            case EFFECT_RECORD_EDIT:
                title = "record";
                break;
        }
        return title;
    }
}
