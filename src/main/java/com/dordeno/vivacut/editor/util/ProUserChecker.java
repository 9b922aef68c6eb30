/*
 * Inverts IapRouter.isProUser for callers that act on users who are not pro.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.vivacut.router.iap.IapRouter;

public class ProUserChecker {

    public static boolean isNotProUser() {
        return !IapRouter.isProUser();
    }

}
