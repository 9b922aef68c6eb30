package com.elnerex.mobile.h5api.api;

import android.os.Bundle;

/**
 * The start parameters of a page ("url", "defaultTitle", "showTitleBar" ... or their short names).
 */
public class H5Params {
    private Bundle params = new Bundle();

    public void setParams(Bundle params) {
        this.params = params != null ? params : new Bundle();
    }

    public Bundle getParams() {
        return params;
    }
}
