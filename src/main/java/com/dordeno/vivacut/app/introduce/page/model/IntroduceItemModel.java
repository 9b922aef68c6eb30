/*
 * Builder collects the values through setters that each return the builder, and build copies them
 * into a model whose fields cannot be reassigned. The getters hand those values back unchanged.
 */
package com.dordeno.vivacut.app.introduce.page.model;

import java.util.ArrayList;

/**
 * What one IntroduceItemView shows: texts, media, the button (its project url and text) and the
 * todo code and content it was opened with.
 */
public class IntroduceItemModel {
    private final String title;
    private final String desc;
    private final int todoCode;
    private final String todoContent;
    /**
     * The same list object the builder held, not a copy, so changes made to that list after build
     * show here.
     */
    private final ArrayList<IntroduceMediaItem> mediaItems;
    private final String buttonUrl;
    private final String vcmId;
    private final String buttonText;

    /**
     * Takes each value from the builder as it stands now; later builder calls do not change this
     * model's strings or code.
     */
    private IntroduceItemModel(Builder builder) {
        title = builder.title;
        desc = builder.desc;
        todoCode = builder.todoCode;
        todoContent = builder.todoContent;
        mediaItems = builder.mediaItems;
        buttonUrl = builder.buttonUrl;
        vcmId = builder.vcmId;
        buttonText = builder.buttonText;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getTodoCode() {
        return todoCode;
    }

    public String getTodoContent() {
        return todoContent;
    }

    public ArrayList<IntroduceMediaItem> getMediaItems() {
        return mediaItems;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public String getVcmId() {
        return vcmId;
    }

    public String getButtonText() {
        return buttonText;
    }

    public static class Builder {
        private String title;
        private String desc;
        private int todoCode;
        private String todoContent;
        /**
         * Starts empty, so getMediaItems gives an empty list rather than null unless mediaItem is
         * given null.
         */
        private ArrayList<IntroduceMediaItem> mediaItems = new ArrayList<>();
        private String buttonUrl;
        private String vcmId;
        private String buttonText;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder todoCode(int todoCode) {
            this.todoCode = todoCode;
            return this;
        }

        public Builder todoContent(String todoContent) {
            this.todoContent = todoContent;
            return this;
        }

        /**
         * Replaces the whole list rather than adding to it.
         */
        public Builder mediaItem(ArrayList<IntroduceMediaItem> mediaItems) {
            this.mediaItems = mediaItems;
            return this;
        }

        public Builder buttonUrl(String buttonUrl) {
            this.buttonUrl = buttonUrl;
            return this;
        }

        public Builder vcmId(String vcmId) {
            this.vcmId = vcmId;
            return this;
        }

        public Builder buttonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        /**
         * Models built from one builder share its list object.
         */
        public IntroduceItemModel build() {
            return new IntroduceItemModel(this);
        }
    }
}
