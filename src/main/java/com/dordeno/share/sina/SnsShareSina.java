package com.dordeno.share.sina;

import com.dordeno.share.AppShareHandler;

/**
 * Shares to Weibo through its app.
 */
public class SnsShareSina extends AppShareHandler {

    @Override
    protected String[] getPackages() {
        return new String[]{"com.sina.weibo"};
    }
}
