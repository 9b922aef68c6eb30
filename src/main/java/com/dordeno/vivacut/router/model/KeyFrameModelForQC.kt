/*
 * Holds one key frame's center position, width and height ratios, rotation and relative times as a
 * mutable Parcelable. equals and hashCode are written out by hand over all seven fields, in the
 * same order in both methods.
 */
package com.dordeno.vivacut.router.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 保存关键帧的数据model
 */
@Parcelize
data class KeyFrameModelForQC(
    var centerX: Int = 0,
    var centerY: Int = 0,
    var widthRatio: Float = 0f,
    var heightRatio: Float = 0f,
    var rotation: Float = 0f,
    var relativeTime: Int = 0,
    var relativeTimeWhenNoScale: Int = 0
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KeyFrameModelForQC

        if (centerX != other.centerX) return false
        if (centerY != other.centerY) return false
        if (widthRatio != other.widthRatio) return false
        if (heightRatio != other.heightRatio) return false
        if (rotation != other.rotation) return false
        if (relativeTime != other.relativeTime) return false
        return relativeTimeWhenNoScale == other.relativeTimeWhenNoScale
    }

    /**
     * The hash mixes the fields in declaration order with multiplier 31. Because every field is a
     * var, changing one after the object is used as a map key or set element changes its hash.
     */
    override fun hashCode(): Int {
        var result = centerX
        result = 31 * result + centerY
        result = 31 * result + widthRatio.hashCode()
        result = 31 * result + heightRatio.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + relativeTime
        result = 31 * result + relativeTimeWhenNoScale
        return result
    }
}
