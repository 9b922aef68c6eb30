package com.dordeno.mobile.supertimeline.plug;

/**
 * Timeline media kinds; reordering changes each constant's ordinal.
 */
public enum PlugType {
    Video,//视频
    Gif,//gif
    Pic,//单张图片
    Subtitle,//字幕
    Glitch,//特效
    Music,//音乐
    SoundEffect, //音效
    Record //录音
}
