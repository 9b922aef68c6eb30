/*
 * Holds the display resources and state flags for one mask option, which CollageMaskAdapter reads
 * on every bind. Instances come from the nested Builder, and after that the public fields are
 * changed in place.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

public class MaskItem {

    public int mode;//蒙版模式
    public int iconRes; //原始图标资源id
    public int selectedIconRes;//选中后的图标
    public int invertSelectedIconRes;//反向图标
    public int titleResId;//蒙版文字资源id
    /**
     * Setting clickable to false blocks taps only while the item is selected; see
     * CollageMaskAdapter.onItemClick.
     */
    public boolean clickable = true;//可点击，可选中
    /**
     * enable has no builder setter, so every built item starts enabled and can only be turned off
     * by writing the field.
     */
    public boolean enable = true;//是否可用
    public boolean selected;//是否选中
    /**
     * inverted matters only while the item is selected, where it picks between the two selected
     * icons and the two titles.
     */
    public boolean inverted;//是否反向

    /**
     * Fluent builder in which every setter returns the same builder; unset ints stay 0 and
     * clickable defaults to true.
     */
    public static final class Builder {
        private int mode;
        private int iconRes;
        private int invertSelectedIconRes;
        private int selectedIconRes;
        private int titleResId;
        private boolean clickable = true;
        private boolean selected;
        private boolean inverted;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setInvertSelectedIconRes(int invertIconRes) {
            this.invertSelectedIconRes = invertIconRes;
            return this;
        }

        public Builder setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder setInverted(boolean inverted) {
            this.inverted = inverted;
            return this;
        }

        public Builder setSelectedIconRes(int selectedIconRes) {
            this.selectedIconRes = selectedIconRes;
            return this;
        }

        public MaskItem build() {
            return new MaskItem(this);
        }
    }

    /**
     * Copies every builder field, and enable keeps its field initializer because the builder has
     * no such field.
     */
    private MaskItem(Builder builder) {
        mode = builder.mode;
        iconRes = builder.iconRes;
        invertSelectedIconRes = builder.invertSelectedIconRes;
        selectedIconRes = builder.selectedIconRes;
        titleResId = builder.titleResId;
        clickable = builder.clickable;
        selected = builder.selected;
        inverted = builder.inverted;
    }
}
