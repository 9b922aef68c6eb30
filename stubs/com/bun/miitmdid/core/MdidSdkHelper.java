// Stand-in for the MSA OAID SDK `com.bun.miitmdid.core.MdidSdkHelper` (a vendor .aar, not served by the
// registry). No device here has the MSA identifier service, so initialisation answers the SDK's
// "device not supported" code and the listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    /** ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
