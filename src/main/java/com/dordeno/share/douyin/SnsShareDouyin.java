/*
 * Points AppShareHandler's send flow at Douyin's one package.
 */
package com.dordeno.share.douyin;

import android.content.Context;

import com.dordeno.share.AppShareHandler;

/**
 * Shares to Douyin through its app.
 */
public class SnsShareDouyin extends AppShareHandler {

    /**
     * The context is neither kept nor used.
     */
    public SnsShareDouyin(Context context) {
    }

    @Override
    protected String[] getPackages() {
        return new String[]{"com.ss.android.ugc.aweme"};
    }
}
