package com.elnerex.mobile.h5api.api;

import android.content.Context;

/**
 * An {@link H5Context} over a plain Android context.
 */
public class H5ContextWrapper implements H5Context {
    private final Context context;

    public H5ContextWrapper(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
