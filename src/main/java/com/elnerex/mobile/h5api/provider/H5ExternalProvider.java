package com.elnerex.mobile.h5api.provider;

/**
 * A provider set from outside the container for the pages it opens.
 */
public interface H5ExternalProvider {
}
