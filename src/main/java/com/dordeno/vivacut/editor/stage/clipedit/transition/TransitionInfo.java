/*
 * Carries one transition entry (id, name, file path, configure count, state, url and progress)
 * across Android Parcel boundaries. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, so both must change together when a field is added or moved.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.os.Parcel;
import android.os.Parcelable;

class TransitionInfo implements Parcelable {

    TransitionInfo() {}

    long ttid;
    String name = "";
    String path = "";
    int configureCount = 1;
    int state = 0;
    String url = "";
    int progress = 0;

    protected TransitionInfo(Parcel in) {

        ttid = in.readLong();
        name = in.readString();
        path = in.readString();
        configureCount = in.readInt();
        state = in.readInt();
        url = in.readString();
        progress = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR field to rebuild instances
     * through the Parcel constructor.
     */
    public static final Creator<TransitionInfo> CREATOR = new Creator<TransitionInfo>() {
        @Override
        public TransitionInfo createFromParcel(Parcel in) {
            return new TransitionInfo(in);
        }

        @Override
        public TransitionInfo[] newArray(int size) {
            return new TransitionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ttid);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(configureCount);
        dest.writeInt(state);
        dest.writeString(url);
        dest.writeInt(progress);
    }
}
