package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.KeyFrameType;

import java.util.List;

/**
 * Key frame checks of an effect's move, scale and rotation (its transform).
 */
public final class RotateCommand {

    private RotateCommand() {
    }

    /**
     * Whether the collection holds key frames of the type (position, rotation or scale); a null
     * type asks for any of the three.
     */
    public static boolean hasKeyFrame(EffectKeyFrameCollection collection, KeyFrameType type) {
        if (collection == null) {
            return false;
        }
        boolean any = type == null;
        return ((any || type == KeyFrameType.POSITION) && notEmpty(collection.getPositionList()))
                || ((any || type == KeyFrameType.ROTATION) && notEmpty(collection.getRotationList()))
                || ((any || type == KeyFrameType.SCALE) && notEmpty(collection.getScaleList()));
    }

    private static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
