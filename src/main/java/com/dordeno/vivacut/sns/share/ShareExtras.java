/*
 * Holds the package-private helper that ShareLauncher calls to fill a MediaContent thumbnail path
 * when the ShareContent requires a sign.
 */
package com.dordeno.vivacut.sns.share;

/**
 * **************************************************************************
 * <p>
 * Description:  分享额外逻辑
 * <p>
 * **************************************************************************
 */

class ShareExtras {

    static String computeSign(int channel, int mode, ShareContent content) {
        return null;
    }
}
