/*
 * Converts clip data both ways between the SDK's ClipModel and the parcelable ClipModelForQC, with
 * helpers for effect property arrays, background data, background-type enums and curve speed.
 * toParcelable reads each ClipModel field into a new ClipModelForQC, and toClipModel rebuilds a
 * ClipModel through its setters, so a field added to one direction must be added to the other.
 * addOriginTrans then copies transitions from one clip list onto another by clipKey.
 */
package com.dordeno.vivacut.editor.quickcut.model

import android.graphics.Point
import com.dordeno.vivacut.router.editor.mode.VideoSpec
import com.dordeno.vivacut.router.model.BgData
import com.dordeno.vivacut.router.model.BgType
import com.dordeno.vivacut.router.model.ClipModelForQC
import com.dordeno.vivacut.router.model.CurveSpeed
import com.dordeno.vivacut.router.model.EffectPropertyData
import com.dordeno.vivacut.router.model.KeyFrameModelForQC
import com.dordeno.vivacut.router.model.UserDataForQC
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame
import com.dordeno.jallarix.sdk.editor.cache.ClipModel
import com.dordeno.jallarix.sdk.editor.cache.CurveSpec
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed
import com.dordeno.jallarix.sdk.model.editor.NewClipBgData
import jallarix.engine.base.QStyle
import jallarix.utils.QPoint

// ClipModel -> ClipModelForQC
fun List<ClipModel>.toParcelable(): ArrayList<ClipModelForQC> {
    // Builds one ClipModelForQC per clip in list order and collects them into a new ArrayList; an
    // empty input gives an empty list.
    return this.map {
        ClipModelForQC(
            clipKey = it.clipKey,
            filepath = it.clipFilePath,
            isVideo = it.isVideo,
            digitalWMarkCode = it.digitalWMarkCode,
            rotateAngle = it.rotateAngle,
            clipIndex = it.clipIndex,
            srcStart = it.srcStart,
            srcLength = it.srcLength,
            clipTrimStart = it.clipTrimStart,
            clipTrimEnd = it.clipTrimEnd,
            clipTrimLength = it.clipTrimLength,
            filterPath = it.filterPath ?: "",
            filterLevel = it.filterLevel,
            isMute = it.isMute,
            volume = it.volume,
            crossPath = it.crossInfo?.crossPath,
            crossDuration = it.crossInfo?.duration,
            keyframeList = it.keyFrameList?.map { keyFrame ->
                KeyFrameModelForQC(
                    keyFrame.centerX.toInt(),
                    keyFrame.centerY.toInt(),
                    keyFrame.widthRatio,
                    keyFrame.heightRatio,
                    keyFrame.rotation,
                    keyFrame.relativeTime,
                    keyFrame.sourceTime
                )
            } as? ArrayList<KeyFrameModelForQC>,
            timeScale = it.timeScale,
            curveSpeed = it.clipCurveSpeed?.toCurveSpeed(),
            isReversed = it.isReversed,
            isKeepTone = it.isKeepTone,
            userData = it.curveSpec?.let { data ->
                UserDataForQC(
                    cropRatioMode = data.cropRatioMode,
                    curveMode = data.curveMode,
                    curveScale = data.curveScale
                )
            },
            videoSpec = it.crop?.let { crop ->
                VideoSpec(
                    crop.left,
                    crop.top,
                    crop.right,
                    crop.bottom,
                    crop.length
                )
            },
            mirrorValue = it.mirrorValue,
            clipParamData = it.clipParamData?.toEffectPropertyData(),
            clipAdjustParamData = it.clipAdjustParamData?.toEffectPropertyData(),
            bgData = it.bgData.toBgData()
        )
    }.toCollection(ArrayList())
}

/**
 * Copies mID and mValue into new EffectPropertyData objects, keeping array order and length.
 */
fun Array<QStyle.QEffectPropertyData>.toEffectPropertyData() = this.map { q ->
    EffectPropertyData().apply {
        id = q.mID
        value = q.mValue
    }
}.toTypedArray()

// EffectPropertyData -> QStyle.QEffectPropertyData
fun Array<EffectPropertyData>.toQstyleEffectPropertyData() = map {
    // Reverse of toEffectPropertyData, so a round trip keeps each id and value pair.
    QStyle.QEffectPropertyData().apply {
        this.mID = it.id
        this.mValue = it.value
    }
}.toTypedArray()

fun NewClipBgData?.toBgData(): BgData? {
    // A null receiver yields null, which lets toParcelable pass bgData straight through.
    return if (this == null) null else BgData(
        type = this.clipBgType.toBgType(),
        colorArray = this.colorArray,
        colorAngle = this.colorAngle,
        blurLen = this.blurLen,
        imagePath = this.imagePath,
        scale = this.scale
    )
}

fun BgData.toNewClipBgData(): NewClipBgData {
    // Fills a fresh NewClipBgData field by field, converting the type through toClipBgType, which
    // throws for an unmatched ordinal.
    return NewClipBgData().apply {
        this.clipBgType = type.toClipBgType()
        this.colorArray = this@toNewClipBgData.colorArray
        this.colorAngle = this@toNewClipBgData.colorAngle
        this.blurLen = this@toNewClipBgData.blurLen
        this.imagePath = this@toNewClipBgData.imagePath
        this.scale = this@toNewClipBgData.scale
    }
}

// Maps by ordinal position onto the target enum.
fun NewClipBgData.ClipBgType.toBgType(): BgType {
    // The source constant's name is never checked, only its ordinal; an ordinal equal to none of
    // BLUR, COLOR or PICTURE in BgType throws IllegalArgumentException, so both enums must declare
    // these three at the same positions.
    return when (this.ordinal) {
        BgType.BLUR.ordinal -> BgType.BLUR
        BgType.COLOR.ordinal -> BgType.COLOR
        BgType.PICTURE.ordinal -> BgType.PICTURE
        else -> throw IllegalArgumentException()
    }
}

// Maps by ordinal position onto the target enum.
fun BgType.toClipBgType(): NewClipBgData.ClipBgType {
    // Same ordinal rule as toBgType in the opposite direction, so a BgType whose position matches
    // no SDK constant throws.
    return when (this.ordinal) {
        NewClipBgData.ClipBgType.BLUR.ordinal -> NewClipBgData.ClipBgType.BLUR
        NewClipBgData.ClipBgType.COLOR.ordinal -> NewClipBgData.ClipBgType.COLOR
        NewClipBgData.ClipBgType.PICTURE.ordinal -> NewClipBgData.ClipBgType.PICTURE
        else -> throw IllegalArgumentException()
    }
}

/**
 * Each QPoint becomes an android.graphics.Point with the same x and y, in the same order.
 */
fun ClipCurveSpeed.toCurveSpeed(): CurveSpeed {
    return CurveSpeed(
        iMaxScale = this.iMaxScale,
        curveMode = this.curveMode,
        speedPoints = this.mSpeedPoints.map { Point(it.x, it.y) }.toTypedArray()
    )
}

// ClipModelForQC -> ClipModel
fun ClipModelForQC.toClipModel(): ClipModel {
    return ClipModel().apply {
        this.setClipKey(this@toClipModel.clipKey)
        this.setClipFilePath(this@toClipModel.filepath)

        // A CurveSpec is only created and set when userData is non-null; otherwise the new
        // ClipModel keeps whatever curve spec it starts with.
        this@toClipModel.userData?.let { data ->
            CurveSpec().apply {
                this.cropRatioMode = data.cropRatioMode
                this.curveMode = data.curveMode
                this.curveScale = data.curveScale
                setCurveSpec(this)
            }
        }

        // The speed points go back from Point to QPoint, mirroring toCurveSpeed.
        this@toClipModel.curveSpeed?.let { speed ->
            val clipSpeed = ClipCurveSpeed().also {
                it.curveMode = speed.curveMode
                it.iMaxScale = speed.iMaxScale
                it.mSpeedPoints = speed.speedPoints.map { point -> QPoint(point.x, point.y) }.toTypedArray()
            }
            setClipCurveSpeed(clipSpeed)
        }

        setClipIndex(this@toClipModel.clipIndex)
        this.setRotateAngle(this@toClipModel.rotateAngle)
        this.setClipTrimLength(this@toClipModel.clipTrimLength)
        this.setClipTrimStart(this@toClipModel.clipTrimStart)
        this.setSrcStart(this@toClipModel.srcStart)
        this.setSrcLength(this@toClipModel.srcLength)

        // Float conversion restores the centre coordinates that toParcelable truncated to Int.
        this.setKeyFrameList(this@toClipModel.keyframeList?.map {
            ClipKeyFrame(
                it.centerX.toFloat(),
                it.centerY.toFloat(),
                it.widthRatio,
                it.heightRatio,
                it.rotation,
                it.relativeTime,
                it.relativeTimeWhenNoScale
            )
        } as? ArrayList<ClipKeyFrame>)

        // A ClipTiming is always set, even without a transition: a null crossDuration becomes
        // duration 0 and crossPath may stay null.
        ClipModel.ClipTiming(null, 0).also {
            it.crossPath = this@toClipModel.crossPath
            it.duration = this@toClipModel.crossDuration?.toInt() ?: 0
            setCrossInfo(it)
        }
        this.setVolume(this@toClipModel.volume)
        this.setTimeScale(this@toClipModel.timeScale)
        this.setReversed(this@toClipModel.isReversed)
        this.setFilterPath(this@toClipModel.filterPath)
        this.setFilterLevel(this@toClipModel.filterLevel)
        this.setKeepTone(this@toClipModel.isKeepTone)
        this.setMute(this@toClipModel.isMute)
        this.setDigitalWMarkCode(this@toClipModel.digitalWMarkCode)
        this.setIsVideo(this@toClipModel.isVideo)
        this.setMirrorValue(this@toClipModel.mirrorValue)
        this.setClipParamData(this@toClipModel.clipParamData?.toQstyleEffectPropertyData())
        this.setClipAdjustParamData(this@toClipModel.clipAdjustParamData?.toQstyleEffectPropertyData())
        this.setBgData(this@toClipModel.bgData?.toNewClipBgData())
        // The SDK VideoSpec is written fully qualified because the imported VideoSpec is the
        // router type; crop is only assigned when videoSpec is non-null.
        this@toClipModel.videoSpec?.let {
            this.crop = com.dordeno.jallarix.sdk.editor.cache.VideoSpec(
                it.left,
                it.top,
                it.right,
                it.bottom,
                it.length
            )
        }
    }
}

// List<ClipModelForQC> -> List<ClipModel>
fun List<ClipModelForQC>.toClipModels(): List<ClipModel> {
    // Converts each item independently with toClipModel, keeping list order.
    return this.map { it.toClipModel() }
}

/**
 * Only clips whose crossInfo is non-null enter the map, and if two source clips share a clipKey
 * the later one wins.
 */
fun addOriginTrans(source: List<ClipModel>, target: List<ClipModel>) {
    val originTransMap = hashMapOf<String, ClipModel.ClipTiming>()
    source.forEach { clip ->
        val itemTransInfo = clip.crossInfo
        if (itemTransInfo != null) {
            originTransMap[clip.clipKey] = itemTransInfo
        }
    }
    // Target clips whose key is absent keep their current crossInfo.
    target.forEachIndexed { index, clip ->
        val origin = originTransMap[clip.clipKey]
        // The last target clip never receives a transition: with three target clips only indices 0
        // and 1 can be updated, because index 2 is not less than size minus one.
        if (originTransMap.keys.contains(clip.clipKey) && index < target.size - 1) {
            clip.setCrossInfo(origin)
        }
    }
}
