package com.dordeno.vivacut.editor.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest app version the server offers: version name, download size and url, description,
 * and the "1"/"0" flags for a forced update and for showing the upgrade dialog. Kept as JSON in
 * the editor preferences and handed to the upgrade receiver in an intent.
 */
public class AppVersionInfo implements Parcelable {

    public String version;

    public String apkSize;

    public String apkUrl;

    public String desc;

    public String forceUpdateFlag;

    public String show;

    public AppVersionInfo() {
    }

    protected AppVersionInfo(Parcel in) {
        version = in.readString();
        apkSize = in.readString();
        apkUrl = in.readString();
        desc = in.readString();
        forceUpdateFlag = in.readString();
        show = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(apkSize);
        dest.writeString(apkUrl);
        dest.writeString(desc);
        dest.writeString(forceUpdateFlag);
        dest.writeString(show);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppVersionInfo> CREATOR = new Creator<AppVersionInfo>() {
        @Override
        public AppVersionInfo createFromParcel(Parcel in) {
            return new AppVersionInfo(in);
        }

        @Override
        public AppVersionInfo[] newArray(int size) {
            return new AppVersionInfo[size];
        }
    };
}
