/*
 * Mutable state of one tool cell in AdjustAdapter, created through a Builder that sets the mode,
 * icons, title and vip flag. The Builder does not set selected or value, so each item starts
 * unselected with value 0, and the adapter changes both in place.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class AdjustItem {

    public boolean selected;
    public int mode;
    public int value;
    public @DrawableRes
    int unselectedIconRes;
    /**
     * Stays 0 unless setSelectedIconRes is called; AdjustAdapter shows this id while the item is
     * selected.
     */
    public @DrawableRes
    int selectedIconRes;
    public @StringRes
    int titleResId;
    public boolean vip;

    private AdjustItem(Builder builder) {
        mode = builder.mode;
        unselectedIconRes = builder.unselectedIconRes;
        titleResId = builder.titleResId;
        selectedIconRes = builder.selectedIconRes;
        vip = builder.vip;
    }

    public static final class Builder {
        private int mode;
        private int unselectedIconRes;
        private int titleResId;
        private int selectedIconRes;
        private boolean vip = false;


        public Builder(int mode, int unselectedIconRes, int titleResId) {
            this.mode = mode;
            this.unselectedIconRes = unselectedIconRes;
            this.titleResId = titleResId;
        }

        public Builder setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public Builder setSelectedIconRes(@DrawableRes int selectedIconRes) {
            this.selectedIconRes = selectedIconRes;
            return this;
        }

        public AdjustItem build() {
            return new AdjustItem(this);
        }
    }
}
