/*
 * Carries a single path and lets it be written to and read from a Parcel, cloned, compared by path
 * and printed as JSON.
 */
package com.dordeno.jallarix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

public class PipMixInfo implements Parcelable,Cloneable {

    private String path;

    public PipMixInfo() {
    }

    /**
     * Reads the one string in the same order writeToParcel writes it; any added field must be read
     * and written in matching order.
     */
    protected PipMixInfo(Parcel in) {
        path = in.readString();
    }

    public static final Creator<PipMixInfo> CREATOR = new Creator<PipMixInfo>() {
        @Override
        public PipMixInfo createFromParcel(Parcel in) {
            return new PipMixInfo(in);
        }

        @Override
        public PipMixInfo[] newArray(int size) {
            return new PipMixInfo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        PipMixInfo copy = (PipMixInfo) super.clone();
        // super.clone already copied the path reference, so this reassigns the same String.
        copy.setPath(this.getPath());
        return copy;
    }
    /**
     * 判断数据是否相同
     */
    public boolean isDataEquals(PipMixInfo item) {
        if (item == null) {
            return false;
        }
        // A null or empty own path makes the item unequal to everything, even another item with an
        // empty path.
        if (TextUtils.isEmpty(path))
            return false;
        if (!path.equals(item.path))
            return false;
        return true;
    }
    @Override
    public String toString(){
        // Gson serialises the path field, e.g. {"path":"/a.mp4"}; with default settings a null
        // path is omitted, giving {}.
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
