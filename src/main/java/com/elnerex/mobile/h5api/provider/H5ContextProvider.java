package com.elnerex.mobile.h5api.provider;

import com.elnerex.mobile.h5api.context.H5BaseContext;

/**
 * Gives the host context of a page; when it is an H5NavigationBar, the page shows it as its
 * title bar.
 */
public interface H5ContextProvider {
    H5BaseContext provideContext();
}
