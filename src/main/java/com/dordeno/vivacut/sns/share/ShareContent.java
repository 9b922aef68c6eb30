/*
 * Carries the text, paths, URLs and callback for one social share. It is built through a fluent
 * Builder, and ShareLauncher reads it field by field. The fields stay public and mutable after
 * build, and ShareLauncher rewrites tags in place.
 */
package com.dordeno.vivacut.sns.share;

import com.dordeno.sns.base.share.ShareCallback;

/**
 * **************************************************************************
 * <p>
 * Description:  社交分享内容
 * <p>
 * **************************************************************************
 */
public class ShareContent {
    public String strTitle;
    public String description;
    public String imagePath;
    public String tags;
    public String mediaUrl;
    public String linkUrl;
    public String videoPath;
    public String videoUrl;
    public String coverPath;
    public String coverUrl;
    public ShareCallback callback;
    public boolean signRequired;

    /**
     * Copies every builder value, so fields that have no builder setter keep the builder's
     * defaults.
     */
    private ShareContent(Builder builder) {
        strTitle = builder.strTitle;
        description = builder.description;
        linkUrl = builder.linkUrl;
        imagePath = builder.imagePath;
        tags = builder.tags;
        mediaUrl = builder.mediaUrl;
        videoPath = builder.videoPath;
        videoUrl = builder.videoUrl;
        coverPath = builder.coverPath;
        coverUrl = builder.coverUrl;
        signRequired = builder.signRequired;
        callback = builder.callback;
    }


    /**
     * Only title, description, image path, tags and callback have setters. mediaUrl, videoPath,
     * videoUrl, coverPath and coverUrl stay empty strings and signRequired stays false. linkUrl
     * and callback are public fields that stay null unless assigned directly.
     */
    public static final class Builder {
        private String strTitle = "";
        public String linkUrl;
        private String description = "";
        private String imagePath = "";
        private String tags = "";
        private String mediaUrl = "";
        private String videoPath = "";
        private String videoUrl = "";
        private String coverPath = "";
        private String coverUrl = "";
        public ShareCallback callback;
        private boolean signRequired;

        public Builder setTitle(String title) {
            this.strTitle = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setTags(String tags) {
            this.tags = tags;
            return this;
        }

        public Builder setCallback(ShareCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new ShareContent from the builder's current values, so one builder can
         * produce several instances.
         */
        public ShareContent build() {
            return new ShareContent(this);
        }
    }
}
