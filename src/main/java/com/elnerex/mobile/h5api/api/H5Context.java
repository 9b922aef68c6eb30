package com.elnerex.mobile.h5api.api;

import com.elnerex.mobile.h5api.context.H5BaseContext;

/**
 * The context a page is started from.
 */
public interface H5Context extends H5BaseContext {
}
