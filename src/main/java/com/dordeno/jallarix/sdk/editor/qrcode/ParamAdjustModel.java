/*
 * Pairs an array of effect property data with a keyframe color curve on top of the common fields
 * from QRcodeModelBase, using the parameter-adjust type string when no type is given. All
 * constructors reach the eight-argument one, which passes the shared fields up and stores the
 * array and curve references as given.
 */
package com.dordeno.jallarix.sdk.editor.qrcode;

import kotlin.jvm.internal.DefaultConstructorMarker;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QKeyFrameColorCurveData;

public final class ParamAdjustModel extends QRcodeModelBase {
    /**
     * The array reference is stored and returned directly, so writing into the array a caller got
     * from the getter changes this model's contents too.
     */
    private QStyle.QEffectPropertyData[] dataArray;
    
    private QKeyFrameColorCurveData colorCurve;

    public ParamAdjustModel(QStyle.QEffectPropertyData[] dataArray, QKeyFrameColorCurveData colorCurve, String description, String userName, Integer engineVersion, Integer timeLength, long manageId, String type) {
        super(description, userName, engineVersion, timeLength, manageId, type);
        this.dataArray = dataArray;
        this.colorCurve = colorCurve;
    }

    // Default-argument constructor: each set bit in mask selects the default for that parameter.
    public ParamAdjustModel(QStyle.QEffectPropertyData[] dataArray, QKeyFrameColorCurveData colorCurve, String description, String userName, Integer engineVersion, Integer timeLength, long manageId, String type, int mask, DefaultConstructorMarker marker) {
        // Bits 0x01 and 0x02 null the array and curve, and 0x04 through 0x20 null the text and
        // Integer fields. Bit 0x40 zeroes manageId and 0x80 substitutes the parameter-adjust type.
        // The no-argument constructor's mask of 255 sets all eight.
        this((mask & 1) != 0 ? (QStyle.QEffectPropertyData[]) null : dataArray,
                (mask & 2) != 0 ? (QKeyFrameColorCurveData) null : colorCurve, (mask & 4) != 0 ? (String) null : description,
                (mask & 8) != 0 ? (String) null : userName, (mask & 0x10) != 0 ? (Integer) null : engineVersion,
                (mask & 0x20) != 0 ? (Integer) null : timeLength, (mask & 0x40) != 0 ? 0L : manageId,
                (mask & 0x80) != 0 ? QRcodeType.TYPE_PARAM_ADJUST.getType() : type);
    }

    public final QStyle.QEffectPropertyData[] getDataArray() {
        return this.dataArray;
    }

    public final void setDataArray(QStyle.QEffectPropertyData[] qEffectPropertyDataArr) {
        this.dataArray = qEffectPropertyDataArr;
    }

    public final QKeyFrameColorCurveData getColorCurve() {
        return colorCurve;
    }

    public final void setColorCurve(QKeyFrameColorCurveData value) {
        colorCurve = value;
    }

    public ParamAdjustModel() {
        this(null, null, null, null, null, null, 0L, null, 255, null);
    }
}
