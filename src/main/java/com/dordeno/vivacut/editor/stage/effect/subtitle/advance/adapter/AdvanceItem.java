/*
 * A named entry with a mutable selected flag, which is the only state the add-items adapter
 * changes when a row is tapped. Equality and hashing cover both fields.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter;

import kotlin.jvm.internal.Intrinsics;

public final class AdvanceItem {
    private String name;
    private boolean selected;

    public AdvanceItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }


    public final String getName() {
        return this.name;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    /**
     * The flag takes part in equals and hashCode, so changing it changes the item's hash value.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AdvanceItem) {
                AdvanceItem item = (AdvanceItem) obj;
                // Intrinsics.areEqual treats two null names as equal.
                if (Intrinsics.areEqual(this.name, item.name) && this.selected == item.selected) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int nameHash;
        String name = this.name;
        int selectedHash = 0;
        if (name != null) {
            nameHash = name.hashCode();
        } else {
            nameHash = 0;
        }
        // The hash is the name's hash times 31, plus 1 when selected. A null name that is selected
        // hashes to 1.
        int result = nameHash * 31;
        boolean selected = this.selected;
        if (selected) {
            selectedHash = 1;
        }
        return result + selectedHash;
    }

    @Override
    public String toString() {
        return "AdvanceItem(name=" + this.name + ", selected=" + this.selected + ")";
    }
}
