package com.elnerex.mobile.h5api.context;

import android.content.Context;

/**
 * Anything the container can take its Android context from.
 */
public interface H5BaseContext {
    Context getContext();
}
