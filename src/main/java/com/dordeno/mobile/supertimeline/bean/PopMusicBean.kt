/*
 * Holds one music track item on the timeline: its name, volume levels, pitch, start position, play
 * duration and beat points. It compares by value together with the base item's fields.
 */
package com.dordeno.mobile.supertimeline.bean

import com.dordeno.mobile.supertimeline.plug.PlugType

/**
 * 配乐
 */
class PopMusicBean : TrackItemBean(PlugType.Music) {
    // ---- 名称 ---------
    var name = ""

    // ---- 音频的音量 ---------
    var levels = arrayOf<Float>()

    // ---- 配乐的音调 ---------
    var pitch = 0

    // ---- 开始位置 ---------
    var startTime: Long = 0

    // ---- 播放时长 ---------
    var duration: Long = 0

    // ---- 音乐里的卡点 ---------
    var beatTimes: MutableList<Long> = arrayListOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false
        other as PopMusicBean
        if (name != other.name) return false
        // Arrays compare by identity with ==, so contentEquals lets two beans with the same level
        // values count as equal; hashCode uses contentHashCode to match.
        if (!levels.contentEquals(other.levels)) return false
        if (pitch != other.pitch) return false
        if (startTime != other.startTime) return false
        if (duration != other.duration) return false
        if (beatTimes != other.beatTimes) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts from the base item's hash and folds in each field with multiplier 31, over the
        // same fields equals checks, so equal beans hash alike.
        var result = super.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + levels.contentHashCode()
        result = 31 * result + pitch
        result = 31 * result + startTime.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + beatTimes.hashCode()
        return result
    }
}
