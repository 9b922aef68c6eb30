/*
 * Converts mask geometry between the engine's integer units, kept on a subtitle effect's mask
 * sub-item, and an on-screen MaskData measured in pixels of a display rectangle.
 * buildMaskFromEffect and fromKeyFrameValue read towards MaskData, readKeyFrameValue copies the
 * raw engine values out for key frames, and toSdkMaskParam maps MaskData back to an
 * EffectMaskModel. Centres and radii scale 20000 engine units to the display width or height, and
 * rotation is stored in hundredths of a degree. All methods are static and keep no state, so they
 * can be called in any order.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import android.graphics.RectF;

import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskUtils;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameMaskData;

/**
 * Utility for converting between [MaskData] and SDK structures.
 */
public class MaskConverter {

    /**
     * Reads the mask shape from the effect's sub-item 4 at time 0. When no mask is attached, it
     * returns a default mask placed on the subtitle bounds. Missing properties fall back to
     * display-based values, except rotation, softness and invert, which keep MaskData's own
     * defaults.
     */
    public static MaskData buildMaskFromEffect(QEffect effect,
                                               RectF displayRect,
                                               RectF boundsRect,
                                               float textRotation) {
        MaskData data = new MaskData();
        QEffect maskEffect = null;
        if (effect != null) {
            // The sub-item source and the sub-item effect must both exist, and the source must
            // have a media source, before the mask path can give a mode.
            QEffect.QEffectSubItemSource sourceInfo = effect.getSubItemSource(4, 0.0F);
            maskEffect = effect.getSubItemEffect(4, 0.0F);
            if (sourceInfo != null && maskEffect != null && sourceInfo.m_mediaSource != null) {
                String maskPath = (String) sourceInfo.m_mediaSource.getSource();
                data.maskMode = CollageMaskUtils.getMaskTypeFromPath(maskPath);
            } else {
                data.maskMode = 0;
            }
        } else {
            data.maskMode = 0;
        }
        // Mode 0 returns here, so the property reads below run only when maskEffect was found
        // non-null.
        if (data.maskMode == 0) {
            // As called, this takes the centre x of boundsRect and keeps it within the display's
            // left and right: with display 0 to 1000 and a bounds centre of 1200 the result is
            // 1000.
            data.centerX = clampCenterX(boundsRect, displayRect);
            data.centerY = boundsRect.centerY();
            data.rotation = normalizeAngle(textRotation);
            // A quarter of the shorter display side, for example a 1000 x 800 display gives 200.
            data.radius = Math.min(displayRect.width(), displayRect.height()) / 4F;
            data.radiusX = data.radius;
            data.softness = 0;
            data.invert = true;
            return data;
        }

        // Property ids 1 to 7 are centre x, centre y, vertical radius, horizontal radius,
        // rotation, softness and reversed, in the same order as readKeyFrameValue.
        QStyle.QEffectPropertyData centerXProp = maskEffect.getEffectPropData(1);
        QStyle.QEffectPropertyData centerYProp = maskEffect.getEffectPropData(2);
        QStyle.QEffectPropertyData radiusYProp = maskEffect.getEffectPropData(3);
        QStyle.QEffectPropertyData radiusXProp = maskEffect.getEffectPropData(4);
        QStyle.QEffectPropertyData rotationProp = maskEffect.getEffectPropData(5);
        QStyle.QEffectPropertyData softnessProp = maskEffect.getEffectPropData(6);
        QStyle.QEffectPropertyData reversedProp = maskEffect.getEffectPropData(7);

        if (centerXProp != null && centerYProp != null) {
            // Engine centres use 20000 units per display width or height, with 10000 at the
            // middle: width 1000, left 0 and value 15000 give 750 - 500 = 250.
            data.centerX = centerXProp.mValue * displayRect.width() / 20000F - displayRect.width() / 2F + displayRect.left;
            data.centerY = centerYProp.mValue * displayRect.height() / 20000F - displayRect.height() / 2F + displayRect.top;
        } else {
            data.centerX = displayRect.centerX();
            data.centerY = displayRect.centerY();
        }

        // The radius is a share of the display height: height 800 and value 5000 give 800 * 5000 /
        // 20000 = 200.
        if (radiusYProp != null) {
            data.radius = displayRect.height() * radiusYProp.mValue / 20000F;
        } else {
            // Without a stored radius the mask spans half the shorter side, twice the default used
            // for mode 0.
            data.radius = Math.min(displayRect.width(), displayRect.height()) / 2F;
        }

        if (radiusXProp != null) {
            data.radiusX = displayRect.width() * radiusXProp.mValue / 20000F;
        } else {
            data.radiusX = data.radius;
        }

        if (rotationProp != null) {
            // Engine rotation is in hundredths of a degree, so 4500 becomes 45.
            data.rotation = normalizeAngle(rotationProp.mValue / 100F);
        }

        if (softnessProp != null) {
            data.softness = softnessProp.mValue;
        }

        if (reversedProp != null) {
            data.invert = reversedProp.mValue != 0;
        }

        return data;
    }

    /**
     * Returns the seven raw engine values unscaled, or null when the effect, its mask sub-item or
     * its media source is absent.
     */
    public static QKeyFrameMaskData.Value readKeyFrameValue(QEffect effect) {
        if (effect == null) {
            return null;
        }
        QEffect.QEffectSubItemSource sourceInfo = effect.getSubItemSource(4, 0.0F);
        QEffect maskEffect = effect.getSubItemEffect(4, 0.0F);
        if (sourceInfo == null || maskEffect == null || sourceInfo.m_mediaSource == null) {
            return null;
        }
        QStyle.QEffectPropertyData centerX = maskEffect.getEffectPropData(1);
        QStyle.QEffectPropertyData centerY = maskEffect.getEffectPropData(2);
        QStyle.QEffectPropertyData radiusY = maskEffect.getEffectPropData(3);
        QStyle.QEffectPropertyData radiusX = maskEffect.getEffectPropData(4);
        QStyle.QEffectPropertyData rotation = maskEffect.getEffectPropData(5);
        QStyle.QEffectPropertyData softness = maskEffect.getEffectPropData(6);
        QStyle.QEffectPropertyData reversed = maskEffect.getEffectPropData(7);
        // All or nothing: one missing property makes the whole result null, unlike
        // buildMaskFromEffect, which falls back per field.
        if (centerX == null
                || centerY == null
                || radiusY == null
                || radiusX == null
                || rotation == null
                || softness == null
                || reversed == null) {
            return null;
        }
        QKeyFrameMaskData.Value model = new QKeyFrameMaskData.Value();
        model.centerX = centerX.mValue;
        model.centerY = centerY.mValue;
        model.radiusY = radiusY.mValue;
        model.radiusX = radiusX.mValue;
        model.rotation = rotation.mValue;
        model.softness = softness.mValue;
        model.reversed = reversed.mValue;
        return model;
    }

    /**
     * Inverse of buildMaskFromEffect; the rotation argument is not read. It returns null for null
     * data, and the caller must pass a display rectangle with non-zero width and height.
     */
    public static EffectMaskModel toSdkMaskParam(MaskData data,
                                                 RectF displayRect,
                                                 float ignoredTextRotation) {
        if (data == null) {
            return null;
        }
        EffectMaskModel maskModel = new EffectMaskModel();
        // Degrees to hundredths, truncated: 45.5 becomes 4550.
        maskModel.rotation = (int) (normalizeAngle(data.rotation) * 100F);
        maskModel.softness = data.softness;
        // The engine flag is 100 for inverted and 0 otherwise; readers treat any non-zero value as
        // inverted.
        maskModel.reverse = data.invert ? 100 : 0;
        maskModel.maskChanged = data.maskChanged;
        maskModel.enabled = data.enabled;

        // For example, centre 250, left 0 and width 1000 give (250 + 500) / 1000 * 20000 = 15000.
        // The result is then kept within 0 to 40000.
        maskModel.centerX = clampCoordinate((int) ((data.centerX - displayRect.left + displayRect.width() / 2F) / displayRect.width() * 20000F));
        maskModel.centerY = clampCoordinate((int) ((data.centerY - displayRect.top + displayRect.height() / 2F) / displayRect.height() * 20000F));
        // Radii are scaled but not clamped: radius x 200 on width 1000 gives 4000.
        maskModel.radiusX = (int) (data.radiusX / displayRect.width() * 20000F);
        maskModel.radiusY = (int) (data.radius / displayRect.height() * 20000F);

        // Modes 1 to 4 each get their own id, asset path and type, and mode 0 gets only a type.
        // Any other mode leaves these fields at the model's defaults.
        switch (data.maskMode) {
        case 0:
            maskModel.maskType = 1010;
            break;
        case 1:
            maskModel.maskId = 5404319552844857345L;
            maskModel.maskPath = "assets_android://jallarix/imageeffect/0x4B00000000040001.xyt";
            maskModel.maskType = 1011;
            break;
        case 2:
            maskModel.maskId = 5404319552844857346L;
            maskModel.maskPath = "assets_android://jallarix/imageeffect/0x4B00000000040002.xyt";
            maskModel.maskType = 1012;
            break;
        case 3:
            maskModel.maskId = 5404319552844857347L;
            maskModel.maskPath = "assets_android://jallarix/imageeffect/0x4B00000000040003.xyt";
            maskModel.maskType = 1013;
            break;
        case 4:
            maskModel.maskId = 5404319552844857348L;
            maskModel.maskPath = "assets_android://jallarix/imageeffect/0x4B00000000040004.xyt";
            maskModel.maskType = 1014;
            break;
        }
        return maskModel;
    }

    /**
     * Restores a key frame. A null vector falls back to reading the effect. Otherwise the mode
     * still comes from the effect, while every geometry field is taken from the vector without
     * per-field fallbacks.
     */
    public static MaskData fromKeyFrameValue(QKeyFrameMaskData.Value vector,
                                             QEffect effect,
                                             RectF displayRect,
                                             RectF boundsRect,
                                             float textRotation) {
        if (vector == null) {
            return buildMaskFromEffect(effect, displayRect, boundsRect, textRotation);
        }
        MaskData data = new MaskData();
        QEffect maskEffect = null;
        if (effect != null) {
            QEffect.QEffectSubItemSource sourceInfo = effect.getSubItemSource(4, 0.0F);
            maskEffect = effect.getSubItemEffect(4, 0.0F);
            if (sourceInfo != null && maskEffect != null && sourceInfo.m_mediaSource != null) {
                String maskPath = (String) sourceInfo.m_mediaSource.getSource();
                data.maskMode = CollageMaskUtils.getMaskTypeFromPath(maskPath);
            } else {
                data.maskMode = 0;
            }
        } else {
            data.maskMode = 0;
        }
        // Same conversion as buildMaskFromEffect, applied to the key-frame values.
        data.centerX = vector.centerX * displayRect.width() / 20000F - displayRect.width() / 2F + displayRect.left;
        data.centerY = vector.centerY * displayRect.height() / 20000F - displayRect.height() / 2F + displayRect.top;
        data.radius = displayRect.height() * vector.radiusY / 20000F;
        data.radiusX = displayRect.width() * vector.radiusX / 20000F;
        data.rotation = normalizeAngle(vector.rotation / 100F);
        data.softness = vector.softness;
        data.invert = vector.reversed != 0;
        return data;
    }

    /**
     * Returns the centre x of the first rectangle, limited to the left and right edges of the
     * second.
     */
    private static float clampCenterX(RectF displayRect, RectF boundsRect) {
        return Math.min(Math.max(boundsRect.left, displayRect.centerX()), boundsRect.right);
    }

    /**
     * Folds an angle into -360 to 360 by whole turns: 725 becomes 5. Exactly 360 or -360 is kept
     * as it is.
     */
    private static float normalizeAngle(float angle) {
        float result = angle;
        while (result > 360F) {
            result -= 360F;
        }
        while (result < -360F) {
            result += 360F;
        }
        return result;
    }

    /**
     * Limits an engine coordinate to 0 to 40000, twice the 20000 that spans the display, so a
     * centre may sit up to half a display outside on either side.
     */
    private static int clampCoordinate(int value) {
        int result = value;
        if (result < 0) {
            result = 0;
        }
        if (result > 40000) {
            result = 40000;
        }
        return result;
    }
}
