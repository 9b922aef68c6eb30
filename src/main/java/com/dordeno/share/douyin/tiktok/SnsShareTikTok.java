/*
 * Points AppShareHandler at the TikTok packages in SnsConstants; the first installed one in that
 * order is used.
 */
package com.dordeno.share.douyin.tiktok;

import android.content.Context;

import com.dordeno.share.AppShareHandler;
import com.dordeno.sns.base.SnsConstants;

/**
 * Shares to TikTok through its app.
 */
public class SnsShareTikTok extends AppShareHandler {

    /**
     * The context is neither kept nor used.
     */
    public SnsShareTikTok(Context context) {
    }

    @Override
    protected String[] getPackages() {
        return SnsConstants.tikTokPackages;
    }
}
