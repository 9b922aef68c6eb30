/*
 * Holds an integer rectangle (left, top, right, bottom), an int length and a float scale, and
 * moves them across Android Parcels. writeToParcel and readFromParcel handle all six fields in one
 * fixed order, and CREATOR rebuilds an instance by creating an empty one and calling
 * readFromParcel. equals and hashCode use all six fields. copyFrom copies only the rectangle and
 * length, so the target keeps its own scale.
 */
package com.dordeno.vivacut.router.editor.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoSpec implements Parcelable {

    /**
     * Android looks up this public static field by name to rebuild instances. Both required
     * methods delegate to the helpers above.
     */
    public static final Parcelable.Creator<VideoSpec> CREATOR = new Parcelable.Creator<VideoSpec>() {
        public VideoSpec createSpec(Parcel in) {
            VideoSpec spec = new VideoSpec();
            spec.readFromParcel(in);
            return spec;
        }

        public VideoSpec[] newSpecArray(int size) {
            return new VideoSpec[size];
        }

        @Override
        public VideoSpec createFromParcel(Parcel parcel) {
            return createSpec(parcel);
        }

        @Override
        public VideoSpec[] newArray(int size) {
            return newSpecArray(size);
        }
    };
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int length;
    /**
     * Defaults to 1.0f, and the five-argument constructor leaves it at that value.
     */
    public float scale = 1.0f;

    public VideoSpec() {
    }

    public VideoSpec(int left, int top, int right, int bottom, int len) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        length = len;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            VideoSpec spec = (VideoSpec) object;

            return left == spec.left && top == spec.top && right == spec.right && bottom == spec.bottom && spec.length == length && spec.scale == scale;
        }
    }

    @Override
    public int hashCode() {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        result = 31 * result + length;
        // Scale is added as a float and the sum is cut to an int. For example, with result 100 and
        // scale 1.5 the step gives 3100 + 1.5 = 3101.5, which becomes 3101, so scales that differ
        // by less than one can share a hash.
        result = (int) (31 * result + scale);
        return result;
    }

    @Override
    public String toString() {
        // Prints rect, then scale, then length, which is not the field order.
        StringBuilder buffer = new StringBuilder(32);
        buffer.append("Rect(");
        buffer.append(left);
        buffer.append(", ");
        buffer.append(top);
        buffer.append(" - ");
        buffer.append(right);
        buffer.append(", ");
        buffer.append(bottom);

        buffer.append(", ");
        buffer.append(scale);

        buffer.append(", ");
        buffer.append(length);

        buffer.append(")");
        return buffer.toString();
    }

    public final boolean isEmpty() {
        // Empty when width or height is zero or negative. For example, left 10 and right 10 gives
        // empty.
        return left >= right || top >= bottom;
    }

    public final int width() {
        return right - left;
    }

    public final int height() {
        return bottom - top;
    }

    public final int getLength() {
        return length;
    }

    /**
     * Scale is left unchanged, and a null argument throws NullPointerException.
     */
    public void copyFrom(VideoSpec spec) {
        left = spec.left;
        top = spec.top;
        right = spec.right;
        bottom = spec.bottom;
        length = spec.length;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the read order in readFromParcel, or the fields come back
        // shifted.
        out.writeInt(left);
        out.writeInt(top);
        out.writeInt(right);
        out.writeInt(bottom);
        out.writeInt(length);
        out.writeFloat(scale);
    }

    /**
     * Reads in writeToParcel's order and, unlike copyFrom, also overwrites scale.
     */
    public void readFromParcel(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        length = in.readInt();
        scale = in.readFloat();
    }
}
