/*
 * Holds one background setting (a type, optional colors with an angle, a blur length, an optional
 * image path and a scale) as a value that Android can pass through a Parcel. Equality and hashing
 * compare the color array by its contents. writeToParcel and Creator.createFromParcel must keep
 * the same field order, because a Parcel is read back by position.
 */
package com.dordeno.vivacut.router.model

import android.os.Parcel
import android.os.Parcelable

data class BgData(val type: BgType
                  , val colorArray: IntArray? = null
                  , val colorAngle: Int
                  , val blurLen: Int
                  , val imagePath: String? = null
                  , val scale: Float
) : Parcelable {

    // Compares the color array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BgData

        if (type != other.type) return false
        if (colorArray != null) {
            if (other.colorArray == null) return false
            if (!colorArray.contentEquals(other.colorArray)) return false
        } else if (other.colorArray != null) return false
        if (colorAngle != other.colorAngle) return false
        if (blurLen != other.blurLen) return false
        if (imagePath != other.imagePath) return false
        return scale == other.scale
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // contentHashCode keeps the hash consistent with equals, and a null array contributes 0.
        result = 31 * result + (colorArray?.contentHashCode() ?: 0)
        result = 31 * result + colorAngle
        result = 31 * result + blurLen
        result = 31 * result + (imagePath?.hashCode() ?: 0)
        result = 31 * result + scale.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by name and restored with valueOf, which throws if that name is not a
        // BgType constant.
        parcel.writeString(type.name)
        // A null array survives the round trip, because createIntArray reads it back as null.
        parcel.writeIntArray(colorArray)
        parcel.writeInt(colorAngle)
        parcel.writeInt(blurLen)
        parcel.writeString(imagePath)
        parcel.writeFloat(scale)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BgData> {
        override fun createFromParcel(parcel: Parcel) =
            BgData(
                BgType.valueOf(parcel.readString()!!),
                parcel.createIntArray(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readFloat()
            )

        override fun newArray(size: Int): Array<BgData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BgData> = Creator()
    }
}
