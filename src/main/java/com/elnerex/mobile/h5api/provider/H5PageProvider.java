package com.elnerex.mobile.h5api.provider;

/**
 * A provider tied to the open page; removed when the page closes.
 */
public interface H5PageProvider {
}
