package com.dordeno.sns.base.share;

import java.io.Serializable;

/**
 * What the app hands the share module: texts, a link and the media file; ShareManager turns it
 * into the {@link ShareContent} the platform handlers take.
 */
public class MediaContent implements Serializable {
    public String appName;
    public String strTitle;
    public String description;
    public String shareUrl;
    public String filePath;
    public String thumbnailPath;
    public String coverPath;
    public String extra;

    private MediaContent(Builder builder) {
        this.strTitle = builder.strTitle;
        this.description = builder.description;
        this.shareUrl = builder.shareUrl;
        this.filePath = builder.filePath;
        this.coverPath = builder.coverPath;
        this.extra = builder.extra;
    }

    /**
     * The same content as the handlers' {@link ShareContent}; a video file goes in its video path.
     */
    public ShareContent toShareContent(boolean video) {
        ShareContent content = new ShareContent.Builder()
                .setTitle(strTitle)
                .setDescription(description)
                .setShareUrl(shareUrl)
                .setFilePath(filePath)
                .setVideoPath(video ? filePath : "")
                .setCoverPath(coverPath)
                .setExtra(extra)
                .build();
        content.appName = appName;
        content.thumbnailPath = thumbnailPath;
        // The app's screens pass the hash tags in the cover path slot (ShareLauncher, BottomDomeShareView).
        content.hashTag = coverPath;
        return content;
    }

    public static class Builder {
        private String strTitle = "";
        private String description = "";
        private String shareUrl;
        private String filePath = "";
        private String coverPath = "";
        private String extra = "";

        public Builder setTitle(String title) {
            this.strTitle = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setShareUrl(String url) {
            this.shareUrl = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** A video to share goes in as the content's file. */
        public Builder setVideoPath(String videoPath) {
            this.filePath = videoPath;
            return this;
        }

        public Builder setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public MediaContent build() {
            return new MediaContent(this);
        }
    }
}
