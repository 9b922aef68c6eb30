/*
 * Value type for a time range stored as start and length, with the end derived as their sum. It
 * offers half-open and closed membership tests, value equality, and Parcel transfer that writes
 * and reads the two ints in the same order.
 */
package com.dordeno.jallarix.sdk.model;

/**
 * A time range in milliseconds: a start position and a length.
 */
public class VeRange implements android.os.Parcelable, java.io.Serializable {
    private int mPosition;
    private int mTimeLength;

    public VeRange() {
    }

    public VeRange(int position, int timeLength) {
        this.mPosition = position;
        this.mTimeLength = timeLength;
    }

    /**
     * A null source gives the empty range at 0.
     */
    public VeRange(VeRange range) {
        if (range != null) {
            this.mPosition = range.mPosition;
            this.mTimeLength = range.mTimeLength;
        }
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int position) {
        this.mPosition = position;
    }

    public int getmTimeLength() {
        return mTimeLength;
    }

    public void setmTimeLength(int timeLength) {
        this.mTimeLength = timeLength;
    }

    /**
     * The end of the range: position plus length.
     */
    public int getLimitValue() {
        // This is plain int addition, so a start and length whose sum passes Integer.MAX_VALUE
        // wrap to a negative end.
        return mPosition + mTimeLength;
    }

    /**
     * Whether the time lies in [position, end).
     */
    public boolean contains(int time) {
        // For position 1000 and length 500, the times 1000 and 1499 are inside and 1500 is not; a
        // zero-length range contains nothing.
        return time >= mPosition && time < getLimitValue();
    }

    /**
     * Whether the time lies in [position, end], the end included.
     */
    public boolean containsInclusive(int time) {
        // For position 1000 and length 500, 1500 is inside here; a zero-length range holds only
        // its position.
        return time >= mPosition && time <= getLimitValue();
    }

    public boolean inRange(int time) {
        return containsInclusive(time);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VeRange)) {
            return false;
        }
        VeRange other = (VeRange) o;
        return mPosition == other.mPosition && mTimeLength == other.mTimeLength;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal ranges always hash alike.
        return 31 * mPosition + mTimeLength;
    }

    @Override
    public String toString() {
        return "VeRange{mPosition=" + mPosition + ", mTimeLength=" + mTimeLength + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order, position then length, must match the read order in createFromParcel.
        dest.writeInt(mPosition);
        dest.writeInt(mTimeLength);
    }

    public static final Creator<VeRange> CREATOR = new Creator<VeRange>() {
        @Override
        public VeRange createFromParcel(android.os.Parcel in) {
            VeRange value = new VeRange();
            value.mPosition = in.readInt();
            value.mTimeLength = in.readInt();
            return value;
        }

        @Override
        public VeRange[] newArray(int size) {
            return new VeRange[size];
        }
    };
}
