/*
 * Holds the editing parameters of one clip and carries them across Android parcels with a
 * hand-written Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order, so both sides must change
 * together. A nullable nested object is preceded by an int flag of 1 or 0, and a list or array
 * also gets its element count. equals and hashCode are overridden so the two arrays are compared
 * by content.
 */
package com.dordeno.vivacut.router.model

import android.os.Parcel
import android.os.Parcelable
import com.dordeno.vivacut.router.editor.mode.VideoSpec

/**
 * The constructor takes two arrays, and a data class's generated equals compares arrays by
 * reference, which is why equals and hashCode are written out below.
 */
data class ClipModelForQC(
    val clipKey: String,
    val filepath: String,
    val isVideo: Boolean,
    val digitalWMarkCode: String,
    val rotateAngle: Int,
    val clipIndex: Int,
    val srcStart: Int,
    val srcLength: Int,
    val clipTrimStart: Int,
    val clipTrimEnd: Int,
    val clipTrimLength: Int,
    val filterPath: String?,
    val filterLevel: Int,
    val isMute: Boolean,
    val volume: Int,
    val crossPath: String?,
    val crossDuration: Int?,
    val keyframeList: java.util.ArrayList<KeyFrameModelForQC>?,
    val timeScale: Float,
    val curveSpeed: CurveSpeed?,
    val isReversed: Boolean,
    val isKeepTone: Boolean,
    val userData: UserDataForQC?,
    val videoSpec: com.dordeno.vivacut.router.editor.mode.VideoSpec?,
    val mirrorValue: Int = 0,
    val clipParamData: Array<EffectPropertyData>?,
    val clipAdjustParamData: Array<EffectPropertyData>?, //调节参数
    val bgData: BgData?,
) : Parcelable {

    /**
     * Nested models are written with their own writeToParcel and no class name. The reader must
     * therefore call their creators directly at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clipKey)
        parcel.writeString(filepath)
        // Booleans travel as ints 1 or 0 and are read back with != 0, so any nonzero int reads as
        // true.
        parcel.writeInt(if(isVideo) 1 else 0)
        parcel.writeString(digitalWMarkCode)
        parcel.writeInt(rotateAngle)
        parcel.writeInt(clipIndex)
        parcel.writeInt(srcStart)
        parcel.writeInt(srcLength)
        parcel.writeInt(clipTrimStart)
        parcel.writeInt(clipTrimEnd)
        parcel.writeInt(clipTrimLength)

        // writeString accepts null and readString returns it, so nullable strings need no presence
        // flag.
        parcel.writeString(filterPath)
        parcel.writeInt(filterLevel)
        parcel.writeInt(if(isMute) 1 else 0)
        parcel.writeInt(volume)

        parcel.writeString(crossPath)
        // A presence flag comes before the value: crossDuration 500 writes 1 then 500, while null
        // writes only 0.
        crossDuration?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }

        // The layout is a flag, a count, then the items. Two keyframes give 1, 2, item, item. An
        // empty list gives 1, 0 and reads back as an empty list, not null.
        keyframeList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }

        parcel.writeFloat(timeScale)
        curveSpeed?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(if(isReversed) 1 else 0)
        parcel.writeInt(if(isKeepTone) 1 else 0)
        userData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        // writeParcelable records the class name and handles null itself, so this field has no
        // hand-written flag. It is read back with readParcelable.
        parcel.writeParcelable(videoSpec, flags)
        parcel.writeInt(mirrorValue)
        // Same flag, count and items layout as keyframeList, used here for an array.
        clipParamData?.let {
            parcel.writeInt(1)
            val size = it.size
            parcel.writeInt(size)
            for (i in 0 until size) {
                it[i].writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        clipAdjustParamData?.let {
            parcel.writeInt(1)
            val size = it.size
            parcel.writeInt(size)
            for (i in 0 until size) {
                it[i].writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        // bgData is the last value written. Anything added after it must also be read after
        // BgData.CREATOR on the reading side.
        bgData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // bgData is left out of equality and hash; arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClipModelForQC

        if (clipKey != other.clipKey) return false
        if (filepath != other.filepath) return false
        if (isVideo != other.isVideo) return false
        if (digitalWMarkCode != other.digitalWMarkCode) return false
        if (rotateAngle != other.rotateAngle) return false
        if (clipIndex != other.clipIndex) return false
        if (srcStart != other.srcStart) return false
        if (srcLength != other.srcLength) return false
        if (clipTrimStart != other.clipTrimStart) return false
        if (clipTrimEnd != other.clipTrimEnd) return false
        if (clipTrimLength != other.clipTrimLength) return false
        if (filterPath != other.filterPath) return false
        if (filterLevel != other.filterLevel) return false
        if (isMute != other.isMute) return false
        if (volume != other.volume) return false
        if (crossPath != other.crossPath) return false
        if (crossDuration != other.crossDuration) return false
        // ArrayList equality compares element by element using KeyFrameModelForQC.equals.
        if (keyframeList != other.keyframeList) return false
        if (timeScale != other.timeScale) return false
        if (curveSpeed != other.curveSpeed) return false
        if (isReversed != other.isReversed) return false
        if (isKeepTone != other.isKeepTone) return false
        if (userData != other.userData) return false
        if (videoSpec != other.videoSpec) return false
        if (mirrorValue != other.mirrorValue) return false
        // Two null arrays are equal, one null array is unequal, and two non-null arrays must match
        // element by element.
        if (clipParamData != null) {
            if (other.clipParamData == null) return false
            if (!clipParamData.contentEquals(other.clipParamData)) return false
        } else if (other.clipParamData != null) return false
        if (clipAdjustParamData != null) {
            if (other.clipAdjustParamData == null) return false
            if (!clipAdjustParamData.contentEquals(other.clipAdjustParamData)) return false
        } else if (other.clipAdjustParamData != null) return false

        return true
    }

    /**
     * Combines, with the usual 31 multiplier, the same fields equals compares, so equal objects
     * get equal hashes. A null field adds 0, so a null crossDuration and a crossDuration of 0
     * contribute the same value.
     */
    override fun hashCode(): Int {
        var result = clipKey.hashCode()
        result = 31 * result + filepath.hashCode()
        result = 31 * result + isVideo.hashCode()
        result = 31 * result + digitalWMarkCode.hashCode()
        result = 31 * result + rotateAngle
        result = 31 * result + clipIndex
        result = 31 * result + srcStart
        result = 31 * result + srcLength
        result = 31 * result + clipTrimStart
        result = 31 * result + clipTrimEnd
        result = 31 * result + clipTrimLength
        result = 31 * result + (filterPath?.hashCode() ?: 0)
        result = 31 * result + filterLevel
        result = 31 * result + isMute.hashCode()
        result = 31 * result + volume
        result = 31 * result + (crossPath?.hashCode() ?: 0)
        result = 31 * result + (crossDuration ?: 0)
        result = 31 * result + (keyframeList?.hashCode() ?: 0)
        result = 31 * result + timeScale.hashCode()
        result = 31 * result + (curveSpeed?.hashCode() ?: 0)
        result = 31 * result + isReversed.hashCode()
        result = 31 * result + isKeepTone.hashCode()
        result = 31 * result + (userData?.hashCode() ?: 0)
        result = 31 * result + (videoSpec?.hashCode() ?: 0)
        result = 31 * result + mirrorValue
        result = 31 * result + (clipParamData?.contentHashCode() ?: 0)
        result = 31 * result + (clipAdjustParamData?.contentHashCode() ?: 0)
        return result
    }

    /**
     * The companion object is named CREATOR so the Android framework finds the creator under the
     * name it looks up.
     */
    companion object CREATOR : Parcelable.Creator<ClipModelForQC> {
        override fun createFromParcel(parcel: Parcel): ClipModelForQC {
            // readString may return null here. The non-null fields are checked only when the
            // object is built at the end.
            val clipKey = parcel.readString()
            val filepath = parcel.readString()
            val isVideo = parcel.readInt() != 0
            val digitalWMarkCode = parcel.readString()
            val rotateAngle = parcel.readInt()
            val clipIndex = parcel.readInt()
            val srcStart = parcel.readInt()
            val srcLength = parcel.readInt()

            val clipTrimStart = parcel.readInt()
            val clipTrimEnd = parcel.readInt()
            val clipTrimLength = parcel.readInt()

            val filterPath = parcel.readString()
            val filterLevel = parcel.readInt()
            val isMute = parcel.readInt() != 0
            val volume = parcel.readInt()

            val crossPath = parcel.readString()
            // Reads the flag first and reads the value only when the flag is nonzero, mirroring
            // the writer.
            val crossDuration = if (parcel.readInt() != 0) parcel.readInt() else null
            //关键帧
            val keyframeSize = parcel.readInt()
            // keyframeSize holds the presence flag, not the count. The real count is the next int.
            val keyframeList = if (keyframeSize != 0) {
                val size = parcel.readInt()
                ArrayList<KeyFrameModelForQC>(size).apply {
                    repeat(size) {
                        // parcelableCreator supplies the creator for the type, which reads the
                        // item in place since no class name was written before it.
                        add(kotlinx.parcelize.parcelableCreator<KeyFrameModelForQC>().createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            val timeScale = parcel.readFloat()
            val curveSpeedSize = parcel.readInt()
            // A flag of 0 means no CurveSpeed bytes follow, so nothing is read.
            val curveSpeed =
                if (curveSpeedSize != 0) kotlinx.parcelize.parcelableCreator<CurveSpeed>().createFromParcel(parcel) else null
            val isReversed = parcel.readInt() != 0
            val isKeepTone = parcel.readInt() != 0
            val userDataSize = parcel.readInt()
            val userData =
                if (userDataSize != 0) kotlinx.parcelize.parcelableCreator<UserDataForQC>().createFromParcel(parcel) else null
            // This class's class loader is used to resolve the class name that writeParcelable
            // stored.
            val videoSpec = parcel.readParcelable<VideoSpec>(
                ClipModelForQC::class.java.classLoader)
            val mirrorValue = parcel.readInt()
            val clipParamDataSize = parcel.readInt()
            val clipParamData = if (clipParamDataSize != 0) {
                val length = parcel.readInt()
                // Array's initializer runs in index order, so the elements are read in the order
                // they were written.
                Array(length) { kotlinx.parcelize.parcelableCreator<EffectPropertyData>().createFromParcel(parcel) }
            } else {
                null
            }
            val clipAdjustParamDataSize = parcel.readInt()
            // Same layout as clipParamData: a flag, then a count, then the elements.
            val clipAdjustParamData = if (clipAdjustParamDataSize != 0) {
                val length = parcel.readInt()
                Array(length) { kotlinx.parcelize.parcelableCreator<EffectPropertyData>().createFromParcel(parcel) }
            } else {
                null
            }
            val bgDataSize = parcel.readInt()
            // Read through BgData.CREATOR to match the writer's direct writeToParcel call.
            val bgData = if (bgDataSize != 0) BgData.CREATOR.createFromParcel(parcel) else null

            // The !! checks throw a NullPointerException when clipKey, filepath or
            // digitalWMarkCode came out of the parcel as null.
            return ClipModelForQC(
                clipKey = clipKey!!,
                filepath = filepath!!,
                isVideo = isVideo,
                digitalWMarkCode = digitalWMarkCode!!,
                rotateAngle = rotateAngle,
                clipIndex = clipIndex,
                srcStart = srcStart,
                srcLength = srcLength,
                clipTrimStart = clipTrimStart,
                clipTrimEnd = clipTrimEnd,
                clipTrimLength = clipTrimLength,
                filterPath = filterPath,
                filterLevel = filterLevel,
                isMute = isMute,
                volume = volume,
                crossPath = crossPath,
                crossDuration = crossDuration,
                keyframeList = keyframeList,
                timeScale = timeScale,
                curveSpeed = curveSpeed,
                isReversed = isReversed,
                isKeepTone = isKeepTone,
                userData = userData,
                videoSpec = videoSpec,
                mirrorValue = mirrorValue,
                clipParamData = clipParamData,
                clipAdjustParamData = clipAdjustParamData,
                bgData = bgData
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<ClipModelForQC?> {
            return arrayOfNulls(size)
        }
    }

}
