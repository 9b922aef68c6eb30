/*
 * Carries a template event as a public int code plus a text content, and can be passed through a
 * Parcel. Its only constructor reads from a Parcel, so instances are made through CREATOR or that
 * constructor.
 */
package com.dordeno.vivacut.router.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 所有与模版事件有关系数据存放
 */
public class TodoModel implements Parcelable {

    public int templateEventCode;
    public String templateEventContent;

    public TodoModel(Parcel in) {
        this.templateEventCode = in.readInt();
        this.templateEventContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code then content, the order in which the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.templateEventCode);
        dest.writeString(this.templateEventContent);
    }

    public static final Parcelable.Creator<TodoModel> CREATOR = new Parcelable.Creator<TodoModel>() {
        @Override
        public TodoModel createFromParcel(Parcel source) {
            return new TodoModel(source);
        }

        @Override
        public TodoModel[] newArray(int size) {
            return new TodoModel[size];
        }
    };
}
