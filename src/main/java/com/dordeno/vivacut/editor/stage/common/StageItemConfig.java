/*
 * Describes one item shown on an editor stage: its mode, its icon and title resource ids, its
 * optional description and tip ids, and flags for enabled, focused, indicator, visibility, badge
 * and red dot. Instances come only from the nested Builder. Its constructor demands the three
 * required values and its chained setters fill in the rest; build then copies everything into the
 * config. After building, the icons, focus, enable, value and red-dot flag can still be changed
 * through setters, while the other fields stay fixed. Both classes are Serializable.
 */
package com.dordeno.vivacut.editor.stage.common;

import java.io.Serializable;

public class StageItemConfig implements Serializable {
    private static final long serialVersionUID = -993748564897109714L;

    private int mode;
    private int iconResId;
    private int selectedIconResId;//可选
    private int descResId;//可选
    private int tipResId;//可选
    private int titleResId;
    private String description;//可选
    private boolean enable;
    private boolean focus;
    private boolean showRedDot;//是否显示红点
    private boolean indicator;
    private BadgeType badgeType;//主要用于控制角标
    private int value;
    private int maxCount;
    /**
     * This initializer is always overwritten by the builder's value in the constructor; the
     * builder's own default is also true.
     */
    private boolean visible = true;

    /**
     * The builder has no setter for value or showRedDot, so every built config starts with value 0
     * and the red dot off. Those two fields change only through the setters below.
     */
    private StageItemConfig(Builder builder) {
        this.mode = builder.mode;
        this.iconResId = builder.iconResId;
        this.selectedIconResId = builder.selectedIconResId;
        this.descResId = builder.descResId;
        this.titleResId = builder.titleResId;
        this.description = builder.description;
        this.enable = builder.enable;
        this.tipResId = builder.tipResId;
        this.badgeType = builder.badgeType;
        this.focus = builder.focus;
        this.indicator = builder.indicator;
        this.value = builder.value;
        this.maxCount = builder.maxCount;
        this.showRedDot = builder.showRedDot;
        this.visible = builder.visible;
    }

    public int getMode() {
        return mode;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setSelectedIconResId(int selectedIconResId) {
        this.selectedIconResId = selectedIconResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getTipResId() {
        return tipResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getDescription() {
        return description;
    }

    public BadgeType getBadgeType() {
        return badgeType;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isIndicator() {
        return indicator;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The flag is stored only when maxCount is positive. With maxCount 0, which is the default,
     * setShowRedDot(true) is ignored and the dot keeps its previous state.
     */
    public void setShowRedDot(boolean showRedDot) {
        if (maxCount > 0) {
            this.showRedDot = showRedDot;
        }
    }

    public enum BadgeType {
        NONE, RED_DOT,
    }

    public static final class Builder implements Serializable {
        private static final long serialVersionUID = 2046544892184831416L;
        private int mode;
        private int iconResId;
        private int selectedIconResId;//可选
        private int descResId;//可选
        private int tipResId;//可选
        private int titleResId;
        private String description;//可选
        /**
         * Defaults used when a setter is skipped are enabled, not focused, no indicator, badge
         * NONE and visible; the optional int resource ids default to 0.
         */
        private boolean enable = true;
        private boolean focus = false;
        private boolean indicator = false;
        private BadgeType badgeType = BadgeType.NONE;//主要用于控制角标
        private int value;
        private int maxCount;
        private boolean showRedDot;//是否显示红点
        private boolean visible = true;


        /**
         * The three values every item needs are taken here rather than through setters, so a
         * builder cannot exist without them.
         */
        public Builder(int mode, int iconResId, int titleResId) {
            this.mode = mode;
            this.iconResId = iconResId;
            this.titleResId = titleResId;
        }

        public Builder selectedIconResId(int selectedIconResId) {
            this.selectedIconResId = selectedIconResId;
            return this;
        }

        public Builder descResId(int descResId) {
            this.descResId = descResId;
            return this;
        }

        public Builder tipResId(int tipResId) {
            this.tipResId = tipResId;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder enable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder focus(boolean focus) {
            this.focus = focus;
            return this;
        }

        public Builder badgeType(BadgeType badgeType) {
            this.badgeType = badgeType;
            return this;
        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder indicator(boolean indicator) {
            this.indicator = indicator;
            return this;
        }

        /**
         * Each call returns a new config built from the builder's current values, so one builder
         * can be reused to make variants.
         */
        public StageItemConfig build() {
            return new StageItemConfig(this);
        }

        public Builder visible(boolean visible) {
            this.visible = visible;
            return this;
        }


    }
}
