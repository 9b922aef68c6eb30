/*
 * Holds the display state of one motion tile tool entry: a mode number, normal and selected icon
 * and title resources, a selected flag and an enable flag. Items are created only through the
 * nested Builder, since the constructor is private. The Builder's setters return the builder for
 * chaining, and build copies every field into a new item. The item's fields stay public and
 * writable afterwards. Enable defaults to true in both the builder and the item, so an item is
 * enabled unless setEnabled(false) is called.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool;

public final class MotionTileItem {
    /**
     * A shared instance of an empty nested class; it holds no state.
     */
    public static final Companion Companion = new Companion();
    public int mode;
    public int iconResId;
    public int selectedIconResId;
    public int titleResId;
    public boolean selected;
    public boolean enable = true;
    public int selectedTitleResId;

    public static final class Builder {
        private int mode;
        private int iconResId;
        private int selectedIconResId;
        private int titleResId;
        private boolean selected;
        private boolean enable = true;
        private int selectedTitleResId;

        public final int getMode() {
            return mode;
        }

        public final int getIconResId() {
            return iconResId;
        }

        public final int getSelectedIconResId() {
            return selectedIconResId;
        }

        public final int getTitleResId() {
            return titleResId;
        }

        public final int getSelectedTitleResId() {
            return selectedTitleResId;
        }

        public final boolean isSelected() {
            return selected;
        }

        public final boolean isEnabled() {
            return enable;
        }

        public final Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public final Builder setIconResId(int icon) {
            this.iconResId = icon;
            return this;
        }

        public final Builder setSelectedIconResId(int selectedIcon) {
            this.selectedIconResId = selectedIcon;
            return this;
        }

        public final Builder setTitleResId(int title) {
            this.titleResId = title;
            return this;
        }

        public final Builder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public final Builder setEnabled(boolean enable) {
            this.enable = enable;
            return this;
        }

        public final Builder setSelectedTitleResId(int selectedTitle) {
            this.selectedTitleResId = selectedTitle;
            return this;
        }

        /**
         * Each call returns a fresh item built from the builder's current values, so one builder
         * can produce several items. Setters called later do not change items already built.
         */
        public final MotionTileItem build() {
            return new MotionTileItem(this);
        }
    }

    private MotionTileItem(Builder builder) {
        mode = builder.getMode();
        iconResId = builder.getIconResId();
        selectedIconResId = builder.getSelectedIconResId();
        titleResId = builder.getTitleResId();
        selected = builder.isSelected();
        enable = builder.isEnabled();
        selectedTitleResId = builder.getSelectedTitleResId();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
