/*
 * Immutable download request made by its Builder; Downloader saves to new File(savePath, saveName)
 * and, while overwrite is false, keeps a file already there instead of fetching it.
 */
package com.dordeno.jallarix.plugin.downloader.entity;

/**
 * What to download and where: url, folder and file name, and whether a file already there is replaced.
 */
public class DownloadBean {

    private final String url;
    private final String saveName;
    private final String savePath;
    private final boolean overwrite;

    private DownloadBean(Builder builder) {
        this.url = builder.url;
        this.saveName = builder.saveName;
        this.savePath = builder.savePath;
        this.overwrite = builder.overwrite;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * Only the URL is required; unset names stay null and overwrite stays false.
     */
    public static class Builder {
        private final String url;
        private String saveName;
        private String savePath;
        private boolean overwrite;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setSaveName(String saveName) {
            this.saveName = saveName;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        /**
         * Each build takes the builder's current values, so the builder can be changed and reused
         * for another request.
         */
        public DownloadBean build() {
            return new DownloadBean(this);
        }
    }
}
