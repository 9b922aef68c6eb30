/*
 * Describes a video area as an integer rectangle plus a length, a scale and a crop ratio mode,
 * with Rect-style width, height and emptiness checks. It can be copied, compared on all seven
 * values, and sent through a Parcel; writeToParcel and readFromParcel use the same field order.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoSpec implements Parcelable {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int length;
    public float scale = 1.0f;
    public int cropRatioMode = -1;

    public VideoSpec() {

    }

    public VideoSpec(int left, int top, int right, int bottom, int length) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.length = length;
    }

    /**
     * A null source gives a zero rectangle and length, while scale and cropRatioMode keep their
     * initial 1.0 and -1.
     */
    public VideoSpec(VideoSpec other) {
        if (other == null) {
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
            length = 0;
        } else {
            this.left = other.left;
            this.top = other.top;
            this.right = other.right;
            this.bottom = other.bottom;
            this.length = other.length;
            this.scale = other.scale;
            this.cropRatioMode = other.cropRatioMode;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            VideoSpec r = (VideoSpec) obj;
            // Equal only when all seven fields match, so two specs with the same rectangle but a
            // different scale are not equal.
            return this.left == r.left && this.top == r.top && this.right == r.right && this.bottom == r.bottom && r.length == this.length && r.scale == this.scale && r.cropRatioMode == this.cropRatioMode;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Folds each field in with factor 31. Scale is added as a float and the sum is cut to int,
        // e.g. 100 with scale 1.5 gives (int)(3100 + 1.5) = 3101.
        int result = this.left * 31 + this.top;
        result = result * 31 + this.right;
        result = result * 31 + this.bottom;
        result = result * 31 + this.length;
        result = (int) (result * 31 + scale);
        result = result * 31 + cropRatioMode;
        return result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(32);
        // Length is printed last, after scale and crop mode.
        sb.append("Rect(").append(this.left).append(", ").append(this.top).append(" - ").append(this.right).append(", ").append(this.bottom).append(", ").append(this.scale).append(", ").append(this.cropRatioMode).append(", ").append(this.length).append(")");
        return sb.toString();
    }

    public final boolean isEmpty() {
        // True for zero or negative width or height, e.g. left 10 and right 10.
        return (this.left >= this.right || this.top >= this.bottom);
    }

    public final int width() {
        // No absolute value is taken, so right below left gives a negative width.
        return this.right - this.left;
    }

    public final int height() {
        return this.bottom - this.top;
    }

    /**
     * Leaves scale and cropRatioMode as they were.
     */
    public void set(int l, int t, int r, int b, int len) {
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
        this.length = len;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with readFromParcel.
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.right);
        dest.writeInt(this.bottom);
        dest.writeInt(this.length);
        dest.writeFloat(this.scale);
        dest.writeInt(this.cropRatioMode);
    }

    public void readFromParcel(Parcel parcel) {
        this.left = parcel.readInt();
        this.top = parcel.readInt();
        this.right = parcel.readInt();
        this.bottom = parcel.readInt();
        this.length = parcel.readInt();
        this.scale = parcel.readFloat();
        this.cropRatioMode = parcel.readInt();
    }

    public static final Creator<VideoSpec> CREATOR
            = new Creator<VideoSpec>() {
        public VideoSpec createFromParcel(Parcel in) {
            // Builds a default spec, then overwrites every field from the parcel.
            VideoSpec s = new VideoSpec();
            s.readFromParcel(in);
            return s;
        }

        public VideoSpec[] newArray(int size) {
            return new VideoSpec[size];
        }
    };
}
