package com.dordeno.share.wechat;

import com.dordeno.share.AppShareHandler;

/**
 * Shares to WeChat through its app.
 */
public class SnsShareWechat extends AppShareHandler {

    @Override
    protected String[] getPackages() {
        return new String[]{"com.tencent.mm"};
    }
}
