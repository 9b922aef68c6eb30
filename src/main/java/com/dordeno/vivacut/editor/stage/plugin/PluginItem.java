/*
 * Immutable key-frame item for one plugin entry, holding its index, group, sub type, template
 * path, extra data and template code. It is created only through the nested Builder: callers chain
 * with-methods and then call build. The private constructor reads the builder's fields at build
 * time.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;

public class PluginItem extends KeyFrameBase {
    /**
     * Package-private, so classes in this package can read it directly as well as through
     * getIndex.
     */
    final int index;
    private final int todoCode;
    private final int groupId;
    private final int subType;
    private final String xytPath;
    private final String extend;
    private final String templateCode;

    /**
     * Copies the builder's current values, so later changes to the builder do not reach this item.
     * The mode value goes into the field inherited from KeyFrameBase.
     */
    private PluginItem(Builder builder) {
        this.index = builder.index;
        this.todoCode = builder.todoCode;
        this.mode = builder.mode;
        this.groupId = builder.groupId;
        this.subType = builder.subType;
        this.xytPath = builder.xytPath;
        this.extend = builder.extend;
        this.templateCode = builder.templateCode;
    }

    public String getTemplateCode() {
        return this.templateCode;
    }

    public int getIndex() {
        return this.index;
    }

    public int getSubType() {
        return this.subType;
    }

    public String getExtend() {
        return this.extend;
    }

    public String getXytPath() {
        return this.xytPath;
    }

    public int getGroupId() {
        return this.groupId;
    }

    /**
     * Fields not set before build keep Java defaults: 0 for the ints and null for the strings.
     * Each with-method returns this same builder so calls can be chained. build may be called more
     * than once, and each call makes a new item from the values at that moment.
     */
    public static class Builder {
        private int groupId;
        private int index;
        private int mode;
        private String templateCode;
        private int todoCode;
        private int subType;

        private String extend;
        private String xytPath;

        /**
         * 设置模版code
         *
         * @param templateCode 模版code
         * @return Builder
         */
        public Builder withTemplateCode(String templateCode) {
            this.templateCode = templateCode;
            return this;
        }

        /**
         * 设置对应的索引
         *
         * @param index 索引
         * @return Builder
         */
        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder withGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public Builder withExtend(String extend) {
            this.extend = extend;
            return this;
        }

        public Builder withXytPath(String xytPath) {
            this.xytPath = xytPath;
            return this;
        }

        /**
         * The declared return type is KeyFrameBase, so callers must cast to PluginItem to reach
         * getters such as getTemplateCode or getGroupId.
         */
        public KeyFrameBase build() {
            return new PluginItem(this);
        }
    }
}
