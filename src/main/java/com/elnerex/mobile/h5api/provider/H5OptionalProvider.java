package com.elnerex.mobile.h5api.provider;

/**
 * An optional provider the host may set for its pages.
 */
public interface H5OptionalProvider {
}
