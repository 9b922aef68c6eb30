/*
 * Builds an upload request for one local file and its callback through a nested builder whose
 * build() passes both to the private constructor. Every request made this way is enabled, since
 * the constructor always passes true to the parent.
 */
package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.callback.OssUploadCallback;

/**
 * Another name of {@link UploadRequest}, with its builder's other method names.
 */
public class UploadParams extends UploadRequest {

    private UploadParams(String filePath, OssUploadCallback callback) {
        // No setter for the enabled flag exists here, so build() gives an enabled request even
        // when the path or the callback was never set; both then stay null.
        super(filePath, true, callback);
    }

    public static class Builder {
        private String localFilePath;
        private OssUploadCallback callback;

        public Builder setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
            return this;
        }

        public Builder setCallback(OssUploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public UploadParams build() {
            return new UploadParams(localFilePath, callback);
        }
    }
}
