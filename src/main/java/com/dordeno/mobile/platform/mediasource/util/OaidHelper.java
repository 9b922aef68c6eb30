/*
 * Obtains the OAID through the MdidSdkHelper library in two steps, JLibrary.InitEntry and then
 * InitSdk, whose listener stores the id asynchronously. getOaid returns null until a result or a
 * failure code arrives, then the id or an empty string.
 */
package com.dordeno.mobile.platform.mediasource.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidHelper {
    private static volatile String oaid;
    private static volatile boolean initialized = false;

    public static void init(Context context) {
        if (initialized) return;
        try {
            // The flag is set before any work, so init is attempted once per process, even when
            // JLibrary throws and the SDK step is skipped.
            initialized = true;
            // 第一步调用
            String libraryName = JLibrary.class.getSimpleName();
            JLibrary.InitEntry(context);
            Log.d("XYMediaSource", "_MediaOaidMiitHelper init = " + libraryName);
        } catch (Throwable throwable) {
            return;
        }
        initMiitSdk(context);
    }

    // 第二部初始化 Miit sdk
    private static void initMiitSdk(Context context) {
        int code = -1;
        try {
            code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    handleOaidResult(isSupport, idSupplier);
                }
            });
        } catch (Throwable throwable) {
        }

        // A nonzero init code, or an exception that leaves it at -1, records an empty id.
        if (code != 0) {
            oaid = "";
        }
    }

    private static void handleOaidResult(boolean isSupport, IdSupplier supplier) {
        // Locked on the class so concurrent callbacks write oaid one at a time.
        synchronized (OaidHelper.class) {
            Log.d("XYMediaSource", "_MediaOaidMiitHelper handleOaidResult isSupport = " + isSupport + ",_supplier=" + (supplier == null ? null : supplier.getOAID()));
            if (supplier == null || !isSupport) {
                oaid = "";
                return;
            }

            String _oaid = supplier.getOAID();
            if (!TextUtils.isEmpty(_oaid)) {
                oaid = _oaid;
            } else {
                oaid = "";
            }
        }
    }

    public static String getOaid() {
        return oaid;
    }
}
