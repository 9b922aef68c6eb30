package com.dordeno.mobile.component.oss.callback;

/**
 * Outcome of an upload. The manager calls the onUpload* methods; a caller may instead take the short
 * forms onSuccess/onFailure, which they hand on to. Every method is optional.
 */
public interface OssUploadCallback {

    default void onUploadProgress(String ossFileName, int percentage) {
    }

    /**
     * @param fileUrl where the uploaded file can be fetched
     */
    default void onUploadSuccess(String ossFileName, String fileUrl) {
        onSuccess(ossFileName, fileUrl);
    }

    default void onUploadFailed(String ossFileName, int errorCode, String message) {
        onFailure(ossFileName, errorCode, message);
    }

    default void onSuccess(String ossFileName, String fileUrl) {
    }

    default void onFailure(String ossFileName, int errorCode, String message) {
    }
}
