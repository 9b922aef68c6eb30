/*
 * Keyframe holding a three-component core value and a three-component base offset for one
 * transform type at a relative time. The parser writes each component separately by index, so
 * several uniform channels can fill one frame. It then calls correctOffset to normalise Scale
 * offsets.
 */
package com.dordeno.engine.layers.model.keyframe.impl;

import com.dordeno.engine.layers.entity.Ve3DDataF;
import com.dordeno.engine.layers.model.keyframe.KeyFrame;

/**
 * <pre>
 *      desc   : 通用类型关键帧
 * </pre>
 */
public class CommonKeyFrame extends KeyFrame {

    public Ve3DDataF coreData = new Ve3DDataF(0, 0, 0);

    public Ve3DDataF baseOffset = new Ve3DDataF(0, 0, 0);

    public CommonKeyFrame(Type type, int relativeTime) {
        super(type, relativeTime);
    }

    public CommonKeyFrame(Type type, int relativeTime, float core0, float core1, float core2) {
        super(type, relativeTime);
        this.coreData.x = core0;
        this.coreData.y = core1;
        this.coreData.z = core2;
    }

    /**
     * Index 0 writes x and 1 writes y; any other index, negative or above 2, writes z. The getter
     * and the offset accessors use the same mapping.
     */
    public void setCoreValue(int index, float value) {
        if (index == 0) {
            coreData.x = value;
        } else if (index == 1) {
            coreData.y = value;
        } else {
            coreData.z = value;
        }
    }

    public float getCoreValue(int index) {
        if (index == 0) {
            return coreData.x;
        } else if (index == 1) {
            return coreData.y;
        } else {
            return coreData.z;
        }
    }

    public void setOffsetValue(int index, float value) {
        if (index == 0) {
            baseOffset.x = value;
        } else if (index == 1) {
            baseOffset.y = value;
        } else {
            baseOffset.z = value;
        }
    }

    public float getOffsetValue(int index) {
        if (index == 0) {
            return baseOffset.x;
        } else if (index == 1) {
            return baseOffset.y;
        } else {
            return baseOffset.z;
        }
    }


    /**
     * Only Scale frames are changed: each zero offset component becomes 1.0, so an offset of 0,
     * 0.5, 0 ends as 1, 0.5, 1.
     */
    public void correctOffset() {

        if (type != Type.Scale) {
            return;
        }

        offsetOpcodeType = 1;

        if (baseOffset.x == 0) {
            baseOffset.x = 1.0f;
        }

        if (baseOffset.y == 0) {
            baseOffset.y = 1.0f;
        }

        if (baseOffset.z == 0) {
            baseOffset.z = 1.0f;
        }
    }

    @Override
    public CommonKeyFrame clone() {
        // The two vectors are cloned so the copy does not share mutable coordinates with this
        // frame.
        CommonKeyFrame keyFrame = (CommonKeyFrame) super.clone();
        keyFrame.coreData = coreData.clone();
        keyFrame.baseOffset = baseOffset.clone();
        return keyFrame;
    }

    @Override
    public String toString() {
        return "{" +
                "type=" + type.name() +
                ", name=" + name +
                ", ts=" + relativeTime +
                ", core=" + coreData +
                ", offset=" + baseOffset +
                '}';
    }

}
