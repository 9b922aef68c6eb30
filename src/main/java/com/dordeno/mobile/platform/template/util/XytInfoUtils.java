package com.dordeno.mobile.platform.template.util;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.model.XytInfo;

public class XytInfoUtils {

    /**
     * An installed template is usable only when its info is registered with a file path.
     */
    public static boolean isInvalid(XytInfo xytInfo) {
        return xytInfo == null || TextUtils.isEmpty(xytInfo.filePath);
    }
}
