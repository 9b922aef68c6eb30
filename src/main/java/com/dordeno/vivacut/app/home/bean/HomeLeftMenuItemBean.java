/*
 * Immutable pair of an icon resource ID and a string resource ID for one left-menu entry, with
 * equality, hash and text form all built from both fields.
 */
package com.dordeno.vivacut.app.home.bean;

public final class HomeLeftMenuItemBean {
    private final int itemIconRes;
    private final int itemName;

    public HomeLeftMenuItemBean(int itemIconRes, int itemName) {
        this.itemIconRes = itemIconRes;
        this.itemName = itemName;
    }

    public final int getItemIconRes() {
        return itemIconRes;
    }

    public final int getItemName() {
        return itemName;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HomeLeftMenuItemBean) {
                HomeLeftMenuItemBean that = (HomeLeftMenuItemBean) other;
                return this.itemIconRes == that.itemIconRes && this.itemName == that.itemName;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines both IDs as icon * 31 + name, so icon 3 and name 5 give 98. Beans that are
        // equal always hash alike, since both methods use the same two fields.
        return this.itemIconRes * 31 + this.itemName;
    }

    @Override
    public String toString() {
        return "HomeLeftMenuItemBean(itemIconRes=" + this.itemIconRes + ", itemName=" + this.itemName + ")";
    }
}
