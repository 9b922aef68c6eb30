/*
 * Converts mask geometry between the engine's effect data and screen-space MaskData inside a
 * clip's bounds. buildMaskFromEffect reads the mask sub-effect's properties, buildMaskFromKeyFrame
 * reads a key-frame value, and extractKeyFrameValue copies the same properties into a key-frame
 * value. toEffectParam goes the other way and builds an EffectMaskModel. Positions are stored as
 * fractions of the clip size scaled by 20000 against the unrotated clip, and rotation in
 * hundredths of a degree relative to the clip's own rotation. Reading therefore rotates about the
 * clip centre by the clip rotation, and writing rotates back by its negative; getMaskTypeFromPath
 * and the switch in toEffectParam share the same four paths, so a mode survives a write and a
 * read.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameMaskData;

public class CollageMaskUtils {

    /**
     * 从特效构建蒙版数据
     *
     * @param effect    特效
     * @param clipBound 裁剪边界
     * @param rotation  旋转角度
     * @return 蒙版数据
     */
    public static MaskData buildMaskFromEffect(QEffect effect, RectF clipBound, float rotation) {
        // clipBound must be non-null on every path, while effect may be null.
        MaskData maskData = new MaskData();
        QEffect maskEffect;
        if (effect != null) {
            // 获取蒙版特效源
            QEffect.QEffectSubItemSource itemSource = effect.getSubItemSource(4, 0.0f);
            maskEffect = effect.getSubItemEffect(4, 0.0f);
            // The mask lives at sub-item index 4, queried at time 0; a missing source, sub-effect
            // or media source means no mask.
            if (itemSource == null || maskEffect == null || itemSource.m_mediaSource == null) {
                maskData.maskMode = 0;
            } else {
                // A path other than the four known ones also gives mode 0 and falls into the
                // default branch below.
                maskData.maskMode = getMaskTypeFromPath((String) itemSource.m_mediaSource.getSource());
            }
        } else {
            maskEffect = null;
            maskData.maskMode = 0;
        }
        // With no mask, the shape is centred on the clip with a radius of half its shorter side,
        // no softness, and inverted, matching the none item the factory builds with inverted set.
        // For example, a 400 by 300 clip gives radius and radiusX of 150.
        if (maskData.maskMode == 0) {
            maskData.centerX = clipBound.centerX();
            maskData.centerY = clipBound.centerY();
            maskData.rotation = normalizeAngle(rotation);
            maskData.radius = Math.min(clipBound.width(), clipBound.height()) / 2.0f;
            maskData.radiusX = maskData.radius;
            maskData.softness = 0;
            maskData.invert = true;
            return maskData;
        }
        // 获取蒙版特效属性数据
        QStyle.QEffectPropertyData centerPropData = maskEffect.getEffectPropData(1);
        QStyle.QEffectPropertyData centerYProp = maskEffect.getEffectPropData(2);
        QStyle.QEffectPropertyData radiusYProp = maskEffect.getEffectPropData(3);
        QStyle.QEffectPropertyData radiusXProp = maskEffect.getEffectPropData(4);
        QStyle.QEffectPropertyData rotationProp = maskEffect.getEffectPropData(5);
        QStyle.QEffectPropertyData softnessProp = maskEffect.getEffectPropData(6);
        QStyle.QEffectPropertyData invertProp = maskEffect.getEffectPropData(7);
        // Example with left 100 and width 200: a stored value of 10000 gives 200*10000/20000 - 100
        // + 100 = 100, which is then rotated about the clip centre; toEffectParam maps 100 back to
        // 10000.
        if (centerPropData != null && centerYProp != null) {
            float localCenterX = clipBound.width() * centerPropData.mValue / 20000.0f - clipBound.width() / 2 + clipBound.left;
            float localCenterY = clipBound.height() * centerYProp.mValue / 20000.0f - clipBound.height() / 2 + clipBound.top;
            PointF rotatedPoint = rotatePoint(new PointF(localCenterX, localCenterY),
                    new PointF(clipBound.centerX(), clipBound.centerY()), rotation);
            maskData.centerX = rotatedPoint.x;
            maskData.centerY = rotatedPoint.y;
        } else {
            maskData.centerX = clipBound.centerX();
            maskData.centerY = clipBound.centerY();
        }
        // The vertical radius scales with clip height and the horizontal radius with width, so the
        // same stored value gives different pixel radii on a non-square clip.
        if (radiusYProp != null) {
            maskData.radius = clipBound.height() * radiusYProp.mValue / 20000.0f;
        } else {
            maskData.radius = Math.min(clipBound.width(), clipBound.height()) / 2.0f;
        }
        if (radiusXProp != null) {
            maskData.radiusX = clipBound.width() * radiusXProp.mValue / 20000.0f;
        } else {
            maskData.radiusX = maskData.radius;
        }
        // Stored rotation is in hundredths of a degree relative to the clip, so 4500 with a clip
        // rotation of 30 gives 75 degrees. When a property is absent, the field keeps whatever new
        // MaskData() gave it.
        if (rotationProp != null) {
            float maskRotation = rotation + ((float) rotationProp.mValue / 100.0f);
            maskData.rotation = normalizeAngle(maskRotation);
        }
        if (softnessProp != null) {
            maskData.softness = softnessProp.mValue;
        }
        if (invertProp != null) {
            maskData.invert = invertProp.mValue != 0;
        }
        return maskData;
    }

    /**
     * 从关键帧构建蒙版数据
     *
     * @param keyFrameValue 关键帧值
     * @param effect        特效
     * @param clipBound     裁剪边界
     * @param rotation      旋转角度
     * @return 蒙版数据
     */
    public static MaskData buildMaskFromKeyFrame(QKeyFrameMaskData.Value keyFrameValue, QEffect effect, RectF clipBound, float rotation) {
        // A null key frame falls back to reading the effect itself.
        if (keyFrameValue == null) {
            return buildMaskFromEffect(effect, clipBound, rotation);
        }
        MaskData maskData = new MaskData();
        // Only the mode comes from the effect; all geometry below comes from the key frame, even
        // when the mode is 0.
        if (effect != null) {
            // 获取蒙版特效源
            QEffect.QEffectSubItemSource itemSource = effect.getSubItemSource(4, 0.0f);
            QEffect maskEffect = effect.getSubItemEffect(4, 0.0f);
            if (itemSource == null || maskEffect == null || itemSource.m_mediaSource == null) {
                // 如果没有蒙版，设置为无蒙版模式
                maskData.maskMode = 0;
            } else {
                maskData.maskMode = getMaskTypeFromPath((String) itemSource.m_mediaSource.getSource());
            }
        } else {
            maskData.maskMode = 0;
        }
        float keyFrameCenterX = keyFrameValue.centerX * clipBound.width() / 20000.0f - clipBound.width() / 2 + clipBound.left;
        float keyFrameCenterY = keyFrameValue.centerY * clipBound.height() / 20000.0f - clipBound.height() / 2 + clipBound.top;
        PointF rotatedPoint = rotatePoint(new PointF(keyFrameCenterX, keyFrameCenterY),
                new PointF(clipBound.centerX(), clipBound.centerY()), rotation);
        maskData.centerX = rotatedPoint.x;
        maskData.centerY = rotatedPoint.y;

        maskData.radius = clipBound.height() * keyFrameValue.radiusY / 20000.0f;
        maskData.radiusX = clipBound.width() * keyFrameValue.radiusX / 20000.0f;
        float keyFrameRotation = ((float) keyFrameValue.rotation / 100.0f) + rotation;
        maskData.rotation = normalizeAngle(keyFrameRotation);
        maskData.softness = keyFrameValue.softness;
        // Any nonzero reversed value counts as inverted, whereas toEffectParam writes only 100 or
        // 0.
        maskData.invert = keyFrameValue.reversed != 0;
        return maskData;
    }

    /**
     * 从效果中提取关键帧数据
     *
     * @param effect 效果对象
     * @return 关键帧数值对象，如果效果为null或没有完整的蒙版数据则返回null
     */
    public static QKeyFrameMaskData.Value extractKeyFrameValue(QEffect effect) {
        if (effect == null) {
            return null;
        }
        QEffect.QEffectSubItemSource itemSource = effect.getSubItemSource(4, 0.0f);
        QEffect effect2 = effect.getSubItemEffect(4, 0.0f);
        if (itemSource == null || effect2 == null || itemSource.m_mediaSource == null) {
            return null;
        }
        QStyle.QEffectPropertyData centerPropData = effect2.getEffectPropData(1);
        QStyle.QEffectPropertyData centerYProp = effect2.getEffectPropData(2);
        QStyle.QEffectPropertyData radiusYProp = effect2.getEffectPropData(3);
        QStyle.QEffectPropertyData radiusXProp = effect2.getEffectPropData(4);
        QStyle.QEffectPropertyData rotationProp = effect2.getEffectPropData(5);
        QStyle.QEffectPropertyData softnessProp = effect2.getEffectPropData(6);
        QStyle.QEffectPropertyData invertProp = effect2.getEffectPropData(7);
        // All seven properties must be present, otherwise null is returned and no partial key
        // frame is built.
        if (centerPropData == null || centerYProp == null || radiusYProp == null || radiusXProp == null ||
                rotationProp == null || softnessProp == null || invertProp == null) {
            return null;
        }
        // Values are copied raw in their stored units, which are the units buildMaskFromKeyFrame
        // expects.
        QKeyFrameMaskData.Value keyFrameValue = new QKeyFrameMaskData.Value();
        keyFrameValue.centerX = centerPropData.mValue;
        keyFrameValue.centerY = centerYProp.mValue;
        keyFrameValue.radiusY = radiusYProp.mValue;
        keyFrameValue.radiusX = radiusXProp.mValue;
        keyFrameValue.rotation = rotationProp.mValue;
        keyFrameValue.softness = softnessProp.mValue;
        keyFrameValue.reversed = invertProp.mValue;
        return keyFrameValue;
    }

    /**
     * 将 MaskData 转换为 EffectMaskModel
     */
    public static EffectMaskModel toEffectParam(MaskData maskData, RectF clipBound, float rotation) {
        if (maskData == null) {
            return null;
        }

        EffectMaskModel param = new EffectMaskModel();

        // 直接设置的属性
        param.rotation = (int) (normalizeAngle(maskData.rotation - rotation) * 100);
        param.softness = maskData.softness;
        param.reverse = maskData.invert ? 100 : 0;
        param.maskChanged = maskData.maskChanged;
        param.enabled = maskData.enabled;
        // Rotating the centre back by -rotation undoes the rotation applied when reading, so the
        // position is measured against the unrotated clip.
        PointF rotatedPoint = rotatePoint(new PointF(maskData.centerX, maskData.centerY),
                new PointF(clipBound.centerX(), clipBound.centerY()), -rotation);
        // Only the centres are clamped to 0..40000; the radii below are not.
        param.centerX = clampCoordinate((int) (((rotatedPoint.x - clipBound.left + clipBound.width() / 2) / clipBound.width()) * 20000.0f));
        param.centerY = clampCoordinate((int) (((rotatedPoint.y - clipBound.top + clipBound.height() / 2) / clipBound.height()) * 20000.0f));
        // radiusX is divided by width and radius by height, the inverse of the reads above.
        param.radiusX = (int) (maskData.radiusX / clipBound.width() * 20000.0f);
        param.radiusY= (int) (maskData.radius / clipBound.height() * 20000.0f);

        // 设置蒙版类型相关属性
        switch (maskData.maskMode) {
            case 1:
                param.maskId = 5404319552844857345L;
                param.maskPath = "assets_android://jallarix/imageeffect/0x4B00000000040001.xyt";
                param.maskType = 1011;
                break;
            case 2:
                param.maskId = 5404319552844857346L;
                param.maskPath = "assets_android://jallarix/imageeffect/0x4B00000000040002.xyt";
                param.maskType = 1012;
                break;
            case 3:
                param.maskId = 5404319552844857347L;
                param.maskPath = "assets_android://jallarix/imageeffect/0x4B00000000040003.xyt";
                param.maskType = 1013;
                break;
            case 4:
                param.maskId = 5404319552844857348L;
                param.maskPath = "assets_android://jallarix/imageeffect/0x4B00000000040004.xyt";
                param.maskType = 1014;
                break;
            case 0:
                param.maskType = 1010;
                break;
        }

        return param;
    }

    /**
     * Applies the standard 2D rotation of pt about center; for example, (10, 0) about (0, 0) by 90
     * degrees gives about (0, 10).
     */
    private static PointF rotatePoint(PointF pt, PointF center, float degrees) {
        double radiusX = Math.toRadians(degrees);
        double cosA = Math.cos(radiusX);
        double sinA = Math.sin(radiusX);
        float x = (float) ((double) (pt.x - center.x) * cosA - (double) (pt.y - center.y) * sinA + (double) center.x);
        float y = (float) ((double) (pt.x - center.x) * sinA + (double) (pt.y - center.y) * cosA + (double) center.y);
        return new PointF(x, y);
    }

    /**
     * Matching is by exact string, so null or any other path gives 0.
     */
    public static int getMaskTypeFromPath(String path) {
        if ("assets_android://jallarix/imageeffect/0x4B00000000040001.xyt".equals(path)) {
            return 1;
        } else if ("assets_android://jallarix/imageeffect/0x4B00000000040002.xyt".equals(path)) {
            return 2;
        } else if ("assets_android://jallarix/imageeffect/0x4B00000000040003.xyt".equals(path)) {
            return 3;
        } else if ("assets_android://jallarix/imageeffect/0x4B00000000040004.xyt".equals(path)) {
            return 4;
        }
        return 0;
    }

    /**
     * Folds the angle into -360..360 inclusive by whole turns: 725 becomes 5, while 360 and -360
     * stay as they are.
     */
    public static float normalizeAngle(float angle) {
        while (angle > 360.0f) {
            angle -= 360.0f;
        }
        while (angle < -360.0f) {
            angle += 360.0f;
        }
        return angle;
    }

    /**
     * A centre at left - width/2 maps to 0 in toEffectParam and one at left + 1.5 * width maps to
     * 40000, so this keeps the centre within that span.
     */
    private static int clampCoordinate(int value) {
        if (value < 0) {
            value = 0;
        }
        if (value > 40000) {
            value = 40000;
        }
        return value;
    }
}
