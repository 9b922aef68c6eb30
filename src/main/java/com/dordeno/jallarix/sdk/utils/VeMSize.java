/*
 * Holds a mutable width and height that can travel in a Parcel or through Java serialization.
 * Equality and the hash use both sides, so two sizes with the same sides match as keys.
 */
package com.dordeno.jallarix.sdk.utils;

/**
 * A width and a height, in pixels.
 */
public class VeMSize implements android.os.Parcelable, java.io.Serializable {
    public int width;
    public int height;

    public VeMSize() {
    }

    public VeMSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A null source leaves 0 x 0, which the fit helpers return when handed a null size.
     */
    public VeMSize(VeMSize size) {
        if (size != null) {
            this.width = size.width;
            this.height = size.height;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VeMSize)) {
            return false;
        }
        VeMSize other = (VeMSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // For 1920 x 1080 this gives 60600; different sizes can share a hash, and equals settles
        // them.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return "VeMSize{width=" + width + ", height=" + height + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The width is written first, then the height, and createFromParcel must read them back in
        // that same order.
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<VeMSize> CREATOR = new Creator<VeMSize>() {
        @Override
        public VeMSize createFromParcel(android.os.Parcel in) {
            VeMSize value = new VeMSize();
            value.width = in.readInt();
            value.height = in.readInt();
            return value;
        }

        @Override
        public VeMSize[] newArray(int size) {
            return new VeMSize[size];
        }
    };
}
