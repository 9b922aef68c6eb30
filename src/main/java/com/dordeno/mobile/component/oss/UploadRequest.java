/*
 * Holds an immutable upload request: the builder collects the path, the enabled flag and the
 * callback, and build() copies them into public final fields. Nothing is checked, so a null path
 * or callback is stored as given.
 */
package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.callback.OssUploadCallback;

/**
 * One file to upload and who hears the outcome. A request that is not enabled is not sent.
 */
public class UploadRequest {

    public final String filePath;
    public final boolean enabled;
    public final OssUploadCallback callback;

    /**
     * Protected so a subclass can supply its own values, as UploadParams does by always passing
     * enabled as true.
     */
    protected UploadRequest(String filePath, boolean enabled, OssUploadCallback callback) {
        this.filePath = filePath;
        this.enabled = enabled;
        this.callback = callback;
    }

    public static class Builder {
        private String filePath;
        /**
         * Starts as true, so a request is enabled unless setEnabled(false) is called before
         * build().
         */
        private boolean enabled = true;
        private OssUploadCallback callback;

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setUploadCallback(OssUploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public UploadRequest build() {
            return new UploadRequest(filePath, enabled, callback);
        }
    }
}
