package com.dordeno.engine.layers.model;

/**
 * 默认变声音调
 */
public interface QEDftSoundTone {
    /**
     * 原声
     */
    float DEFAULT_SOUND_TONE_ORIGINAL = 0.0F;
    /**
     * 萝莉
     */
    float DEFAULT_SOUND_TONE_LOLI = 12.0F;
    /**
     * 汤姆猫
     */
    float DEFAULT_SOUND_TONE_TOMCAT = 10.0F;
    /**
     * 女声
     */
    float DEFAULT_SOUND_TONE_WOMEN = 8.0F;
    /**
     * 男声
     */
    float DEFAULT_SOUND_TONE_MAN = -8.0F;
    /**
     * 老男人
     */
    float DEFAULT_SOUND_TONE_ELDER = -5.0F;
    /**
     * 外星人
     */
    float DEFAULT_SOUND_TONE_ALIEN = -15.0F;
}
