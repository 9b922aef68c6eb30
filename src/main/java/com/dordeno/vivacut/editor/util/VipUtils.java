package com.dordeno.vivacut.editor.util;

import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * The pro badge on editor tools: shown to users who have not bought pro.
 */
public class VipUtils {

    public static boolean needShowVipFlag() {
        return !IapRouter.isProUser();
    }
}
