package com.dordeno.share.qq;

import com.dordeno.share.AppShareHandler;

/**
 * Shares to QQ through its app.
 */
public class SnsShareQQ extends AppShareHandler {

    @Override
    protected String[] getPackages() {
        return new String[]{"com.tencent.mobileqq", "com.tencent.tim"};
    }
}
