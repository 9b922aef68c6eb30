/*
 * Lists the effect kinds as constants, from transitions, filters and stickers to audio and
 * subtitle effects, ending with NONE.
 */
package com.dordeno.jallarix.sdk.editor;

public enum  EffectType {
    Transition,
    Filter,
    Collage_Overlay,
    Collage_Filter,
    Sticker,
    Sticker_Overlay,
    Sticker_Filter,
    Glitch,
    SubGlitch,
    Adjust,
    ColorCurve,
    CollageColorCurve,
    StickerColorCurve,

    CollagePlugin,

    Music,
    Sound,
    Record,

    Subtitle_Animation,
    Subtitle_Bubble,
    NONE
}
