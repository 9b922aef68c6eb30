/*
 * Points AppShareHandler's send flow at Kwai's one package.
 */
package com.dordeno.share.kuaishou;

import android.content.Context;

import com.dordeno.share.AppShareHandler;

/**
 * Shares to Kwai through its app.
 */
public class SnsShareKWai extends AppShareHandler {

    /**
     * The context is neither kept nor used.
     */
    public SnsShareKWai(Context context) {
    }

    @Override
    protected String[] getPackages() {
        return new String[]{"com.smile.gifmaker"};
    }
}
