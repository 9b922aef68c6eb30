package com.dordeno.share.facebook;

import com.dordeno.share.AppShareHandler;

/**
 * Shares to Facebook through its app.
 */
public class SnsShareFacebook extends AppShareHandler {

    @Override
    protected String[] getPackages() {
        return new String[]{"com.facebook.katana"};
    }
}
