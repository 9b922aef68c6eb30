/*
 * Mask key-frame storage that reports frames as present only when one of the seven ATTR_TYPES
 * lists is non-empty; the inherited toString uses this check.
 */
package com.dordeno.engine.layers.model.keyframe;

/**
 * 蒙层的关键帧数据
 */
public class MaskKeyFrameInfo extends KeyFrameInfo {
    private static final long serialVersionUID = -3480041144662968851L;

    @Override
    public boolean isHadKeyFrame() {
        for (final KeyFrame.Type type : KeyFrame.Type.ATTR_TYPES) {
            if (get(type).size() > 0) {
                return true;
            }
        }
        return false;
    }
}
