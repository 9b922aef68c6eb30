/*
 * Carries a rotation value and an enabled flag and flattens them into an Android Parcel and back;
 * the Parcel constructor must read the fields in the same order that writeToParcel writes them.
 */
package com.dordeno.jallarix.sdk.utils.commom;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseRotateModel implements Parcelable {
    public int rotation;
    public boolean enabled;

    public BaseRotateModel(int rotation, boolean enabled) {
        this.rotation = rotation;
        this.enabled = enabled;
    }

    protected BaseRotateModel(Parcel in) {
        rotation = in.readInt();
        // The flag travels as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rotation);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<BaseRotateModel> CREATOR = new Creator<BaseRotateModel>() {
        @Override
        public BaseRotateModel createFromParcel(Parcel in) {
            return new BaseRotateModel(in);
        }

        @Override
        public BaseRotateModel[] newArray(int size) {
            return new BaseRotateModel[size];
        }
    };
}
