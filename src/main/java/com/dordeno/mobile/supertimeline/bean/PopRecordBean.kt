/*
 * Holds one recording item on the timeline, its name and start position, and compares it by value
 * with other recordings.
 */
package com.dordeno.mobile.supertimeline.bean

import com.dordeno.mobile.supertimeline.plug.PlugType

/**
 * 录音
 */
class PopRecordBean : TrackItemBean(PlugType.Record) {
    // ---- 名字 ---------
    var name = ""

    // ---- 开始位置 ---------
    var startTime: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Equality needs the base item's fields to match first, then name and startTime; hashCode
        // folds in the same fields.
        if (!super.equals(other)) return false
        other as PopRecordBean
        if (name != other.name) return false
        if (startTime != other.startTime) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + startTime.hashCode()
        return result
    }
}
