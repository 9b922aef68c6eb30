/*
 * Parcelable model for one filter entry, read by ExpandableChildHolder for its title, path and
 * selected flag, and carried inside FilterParent's child list when a parent is parceled.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class FilterChild implements Parcelable {

    private long id;
    private String title;
    private Bitmap thumbnail;
    private boolean isSelected;
    private String path;

    /**
     * Reads id, title, thumbnail, selected flag and path in exactly the order writeToParcel writes
     * them; any added field must take the same position on both sides.
     */
    protected FilterChild(Parcel in) {
        id = in.readLong();
        title = in.readString();
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        isSelected = in.readByte() != 0;
        path = in.readString();
    }

    public FilterChild() {
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getPath() {
        return path;
    }

    public static final Creator<FilterChild> CREATOR = new Creator<FilterChild>() {
        @Override
        public FilterChild createFromParcel(Parcel in) {
            return new FilterChild(in);
        }

        @Override
        public FilterChild[] newArray(int size) {
            return new FilterChild[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeParcelable(thumbnail, flags);
        // The flag travels as one byte, 1 for true and 0 for false, matching the nonzero test on
        // read.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(path);
    }
}
