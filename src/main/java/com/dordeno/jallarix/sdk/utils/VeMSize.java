package com.dordeno.jallarix.sdk.utils;

/**
 * A width and a height, in pixels.
 */
public class VeMSize {
    public int width;
    public int height;

    public VeMSize() {
    }

    public VeMSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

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
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return "VeMSize{width=" + width + ", height=" + height + "}";
    }
}
