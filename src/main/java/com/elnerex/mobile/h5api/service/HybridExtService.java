package com.elnerex.mobile.h5api.service;

import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.H5PageListener;
import com.elnerex.mobile.h5api.api.H5Params;

/**
 * Also builds a page to be placed in the caller's own layout.
 */
public interface HybridExtService extends HybridService {
    H5Page createPage(H5Context context, H5Params params, H5PageListener listener);
}
