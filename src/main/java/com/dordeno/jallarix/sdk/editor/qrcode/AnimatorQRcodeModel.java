/*
 * Holds a keyframe collection and a motion tile on top of the shared descriptive fields of
 * QRcodeModelBase. It uses the animator type string when no type is given. Every constructor
 * funnels into the eight-argument one, which passes the common fields up and keeps the two extra
 * references as mutable fields.
 */
package com.dordeno.jallarix.sdk.editor.qrcode;

import com.dordeno.jallarix.sdk.editor.MotionTileDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AnimatorQRcodeModel extends QRcodeModelBase {

    /**
     * Both references may stay null: the no-argument constructor leaves them unset and the setters
     * accept null.
     */
    private EffectKeyFrameCollection keyframecollection;
    private MotionTileDataModel motiontile;

    public AnimatorQRcodeModel(EffectKeyFrameCollection keyframecollection, MotionTileDataModel motiontile, String description, String userName, Integer engineVersion, Integer timeLength, long manageId, String type) {
        super(description, userName, engineVersion, timeLength, manageId, type);
        this.keyframecollection = keyframecollection;
        this.motiontile = motiontile;
    }

    // Default-argument constructor: each set bit in mask selects the default for that parameter.
    public AnimatorQRcodeModel(EffectKeyFrameCollection keyframecollection, MotionTileDataModel motiontile, String description, String userName, Integer engineVersion, Integer timeLength, long manageId, String type, int mask, DefaultConstructorMarker marker) {
        // Worked example: the no-argument constructor passes mask 255, which sets bits 0x01
        // through 0x80. Both references, the description, user name, version and length become
        // null, manageId becomes 0, and type becomes QRcodeType.TYPE_ANIMATOR.getType().
        this((mask & 1) != 0 ? (EffectKeyFrameCollection) null : keyframecollection,
                (mask & 2) != 0 ? (MotionTileDataModel) null : motiontile, (mask & 4) != 0 ? (String) null : description,
                (mask & 8) != 0 ? (String) null : userName, (mask & 0x10) != 0 ? (Integer) null : engineVersion,
                (mask & 0x20) != 0 ? (Integer) null : timeLength, (mask & 0x40) != 0 ? 0L : manageId,
                (mask & 0x80) != 0 ? QRcodeType.TYPE_ANIMATOR.getType() : type);
    }

    public final EffectKeyFrameCollection getKeyframecollection() {
        return this.keyframecollection;
    }

    public final void setKeyframecollection(EffectKeyFrameCollection effectKeyFrameCollection) {
        this.keyframecollection = effectKeyFrameCollection;
    }

    public final MotionTileDataModel getMotiontile() {
        return motiontile;
    }

    public final void setMotiontile(MotionTileDataModel motionTileDataModel) {
        motiontile = motionTileDataModel;
    }

    public AnimatorQRcodeModel() {
        this(null, null, null, null, null, null, 0L, null, 255, null);
    }
}
