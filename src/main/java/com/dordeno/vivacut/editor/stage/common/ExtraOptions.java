/*
 * Holds four optional display settings (title, icon, count, badge) that are set through a fluent
 * Builder. Every field is a boxed type, so a setting never passed to the builder reads back as
 * null rather than false or zero, and callers must null-check before unboxing.
 */
package com.dordeno.vivacut.editor.stage.common;

public class ExtraOptions {

    private Boolean showTitle; // 是否显示标题
    private Boolean showIcon; // 是否显示图标
    private Integer count; // 数量
    private Boolean showBadge;


    /**
     * Copies the builder's values when build is called, so later builder calls do not change
     * instances already built and one builder can produce several instances.
     */
    private ExtraOptions(Builder builder) {
        this.showTitle = builder.showTitle;
        this.showIcon = builder.showIcon;
        this.count = builder.count;
        this.showBadge = builder.showBadge;
    }

    // Getters
    public Boolean getShowTitle() {
        return showTitle;
    }

    public Boolean getShowIcon() {
        return showIcon;
    }

    public Integer getCount() {
        return count;
    }


    public Boolean getShowBadge() {
        return showBadge;
    }


    public static final class Builder {
        private Boolean showTitle;
        private Boolean showIcon;
        private Integer count;
        private Boolean showBadge;

        public Builder() {
        }

        public Builder showTitle(Boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder showIcon(Boolean showIcon) {
            this.showIcon = showIcon;
            return this;
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        public Builder showBadge(Boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public ExtraOptions build() {
            return new ExtraOptions(this);
        }
    }
}
