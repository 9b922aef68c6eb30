/*
 * Holds curve speed-change parameters as a Parcelable value. equals and hashCode are overridden so
 * that two instances with the same scale, mode and point contents are equal and hash alike, rather
 * than comparing arrays by reference.
 */
package com.dordeno.vivacut.router.model

import android.graphics.Point
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 保存曲线变速参数
 * @param iMaxScale  变速所对应的最大速度
 * @param curveMode  变速曲线模式
 * @param speedPoints 变速曲线点
 */
@Parcelize
data class CurveSpeed(
    val iMaxScale: Int,
    val curveMode: Int,
    val speedPoints: Array<Point>
) : Parcelable {
    // 数组按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CurveSpeed

        if (iMaxScale != other.iMaxScale) return false
        if (curveMode != other.curveMode) return false
        if (!speedPoints.contentEquals(other.speedPoints)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iMaxScale
        result = 31 * result + curveMode
        // The hash follows the Point contents, so changing a stored Point changes the hash.
        result = 31 * result + speedPoints.contentHashCode()
        return result
    }
}
