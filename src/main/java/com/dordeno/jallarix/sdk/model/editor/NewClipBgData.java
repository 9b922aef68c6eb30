/*
 * Value object for a clip background. clipBgType picks the kind, blurLen, colorArray with
 * colorAngle, or imagePath carry that kind's settings, and scale applies to all. Copying, equality
 * and hashing cover every field, so two backgrounds compare equal only when all of them match.
 */
package com.dordeno.jallarix.sdk.model.editor;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A clip's background: a blur of the clip itself, one to three colours at an angle, or a picture,
 * each at a scale. Kept on the clip's background effect, so it is saved with the project.
 */
public class NewClipBgData implements Serializable, Cloneable {

    public enum ClipBgType {
        BLUR,
        COLOR,
        PICTURE
    }

    /**
     * New instances start as COLOR at scale 1 with no colours set.
     */
    public ClipBgType clipBgType = ClipBgType.COLOR;
    public int[] colorArray;
    public int colorAngle;
    public int blurLen;
    public String imagePath;
    public float scale = 1.0f;

    public NewClipBgData() {
    }

    public NewClipBgData(NewClipBgData other) {
        if (other != null) {
            clipBgType = other.clipBgType;
            // The colour array is cloned so a copy's colours can change without touching the
            // source. A null source leaves the defaults.
            colorArray = other.colorArray == null ? null : other.colorArray.clone();
            colorAngle = other.colorAngle;
            blurLen = other.blurLen;
            imagePath = other.imagePath;
            scale = other.scale;
        }
    }

    @Override
    public NewClipBgData clone() {
        return new NewClipBgData(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewClipBgData)) {
            return false;
        }
        NewClipBgData that = (NewClipBgData) o;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches floatToIntBits in hashCode; the arrays compare by content.
        return colorAngle == that.colorAngle
                && blurLen == that.blurLen
                && Float.compare(scale, that.scale) == 0
                && clipBgType == that.clipBgType
                && Arrays.equals(colorArray, that.colorArray)
                && (imagePath == null ? that.imagePath == null : imagePath.equals(that.imagePath));
    }

    @Override
    public int hashCode() {
        int result = clipBgType == null ? 0 : clipBgType.hashCode();
        result = 31 * result + Arrays.hashCode(colorArray);
        result = 31 * result + colorAngle;
        result = 31 * result + blurLen;
        result = 31 * result + (imagePath == null ? 0 : imagePath.hashCode());
        result = 31 * result + Float.floatToIntBits(scale);
        return result;
    }
}
