/*
 * Stores a pair of ints, a start position and a length. It has no setters, so the pair only
 * changes through construction. It can cross a Parcel, compares by value, and sorts by position.
 */
package com.dordeno.vivacut.router.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GRange implements Parcelable, Comparable<GRange> {

    public static final Parcelable.Creator<GRange> CREATOR = new Parcelable.Creator<GRange>() {
        @Override
        public GRange createFromParcel(Parcel source) {
            return new GRange(source);
        }

        @Override
        public GRange[] newArray(int size) {
            return new GRange[size];
        }
    };
    private int mPosition;//开始位置
    private int mLength;//长度

    /**
     * Leaves both position and length at 0.
     */
    public GRange() {
    }

    public GRange(int position, int length) {
        this.mPosition = position;
        this.mLength = length;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getLength() {
        return mLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes position then length; the private Parcel constructor below must read them back in
     * that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mPosition);
        dest.writeInt(this.mLength);
    }

    private GRange(Parcel in) {
        this.mPosition = in.readInt();
        this.mLength = in.readInt();
    }

    /**
     * Two ranges are equal only when the other object is exactly a GRange, not a subclass, and
     * both position and length match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        GRange range = (GRange) o;
        if (mPosition != range.mPosition)
            return false;
        return mLength == range.mLength;
    }

    /**
     * Example: position 2 and length 3 give 31 * 2 + 3 = 65.
     */
    @Override
    public int hashCode() {
        int result = mPosition;
        result = 31 * result + mLength;
        return result;
    }

    /**
     * Orders by position alone: (10, 5) against (3, 20) returns 1. Two ranges at the same position
     * return 0 whatever their lengths, and a null argument also returns 0.
     */
    @Override
    public int compareTo(GRange range) {
        if (range != null) {
            if (getPosition() > range.getPosition()) {
                return 1;
            } else if (getPosition() < range.getPosition()) {
                return -1;
            }
        }
        return 0;
    }
}
