/*
 * Parcelable model for one filter group header that also serves as the expandable library's
 * Parent, exposing its FilterChild list and initial expansion to the adapter.
 * ExpandableParentHolder reads its group type, title, cover type, VIP type, selected and expanded
 * flags when binding, and sets the selected flag when a SINGLE row is tapped.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.dordeno.vivacut.editor.widget.filtergroup.FilterGroupType;

import java.util.List;

public class FilterParent implements Parcelable, Parent<FilterChild> {

    private FilterGroupType groupType;

    private long rollCode;
    private List<FilterChild> childList;
    private String title;

    private String extraText;
    private int coverType;
    private boolean extraFlag;

    // vipType 1:会显示VIP
    private int vipType;
    private int extraInt;
    private boolean isSelected;

    /**
     * Read by the holder's bind for the expanded background; the holder's click handling uses its
     * own expansion state instead.
     */
    private boolean expanded;


    private boolean initiallyExpanded;

    public FilterParent() {

    }

    public FilterGroupType getGroupType() {
        return groupType;
    }

    public String getTitle() {
        return title;
    }

    public int getCoverType() {
        return coverType;
    }

    /**
     * The holder shows the VIP badge only when this is 1 and the user is not pro.
     */
    public int getVipType() {
        return vipType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public List<FilterChild> getChildList() {
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return initiallyExpanded;
    }

    public static final Creator<FilterParent> CREATOR = new Creator<FilterParent>() {
        @Override
        public FilterParent createFromParcel(Parcel in) {
            return new FilterParent(in);
        }

        @Override
        public FilterParent[] newArray(int size) {
            return new FilterParent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values are written; the Parcel constructor must read them back in this same order
        // and with the same types, booleans as single bytes.
        dest.writeLong(rollCode);
        dest.writeTypedList(childList);
        dest.writeString(title);
        dest.writeString(extraText);
        dest.writeInt(coverType);
        dest.writeByte((byte) (extraFlag ? 1 : 0));
        dest.writeInt(vipType);
        dest.writeInt(extraInt);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (initiallyExpanded ? 1 : 0));
    }

    protected FilterParent(Parcel in) {
        rollCode = in.readLong();
        // Children are rebuilt through FilterChild.CREATOR, matching writeTypedList above.
        childList = in.createTypedArrayList(FilterChild.CREATOR);
        title = in.readString();
        extraText = in.readString();
        coverType = in.readInt();
        extraFlag = in.readByte() != 0;
        vipType = in.readInt();
        extraInt = in.readInt();
        isSelected = in.readByte() != 0;
        expanded = in.readByte() != 0;
        initiallyExpanded = in.readByte() != 0;
    }
}
