package com.elnerex.mobile.h5api.api;

/**
 * Told when a page starts and finishes loading.
 */
public interface H5PageListener {
    void onPageStarted(H5Page page, String url);

    void onPageFinished(H5Page page, String url);
}
