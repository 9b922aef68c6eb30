package com.dordeno.vivacut.router.todocode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TODOParamModel implements Parcelable {
    
    public int todoCode = 0;
    public String jsonParam = "";
    /**
     * This field is transient and left out of the parcel, so it never survives parcelling, and
     * only toString reads it here.
     */
    private transient JSONObject jsonContentObj;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, int then string, so changing
     * one side without the other corrupts the model.
     */
    private TODOParamModel(Parcel in) {
        todoCode = in.readInt();
        jsonParam = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(todoCode);
        dest.writeString(jsonParam);
    }

    public static final Parcelable.Creator<TODOParamModel> CREATOR =
            new Parcelable.Creator<TODOParamModel>() {
                @Override
                public TODOParamModel createFromParcel(Parcel source) {
                    return new TODOParamModel(source);
                }

                @Override
                public TODOParamModel[] newArray(int size) {
                    return new TODOParamModel[size];
                }
            };

    @Override
    public String toString() {
        return "[todoCode: " + todoCode + "] [mJsonParam: " + jsonParam + "] [mJsonContentObj: " + jsonContentObj + "]";
    }

    public TODOParamModel() {
    }

}
