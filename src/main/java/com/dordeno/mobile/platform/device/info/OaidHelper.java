/*
 * Fetches the device OAID through the com.bun.miitmdid SDK and keeps it in one static field shared
 * by all instances. The constructor calls the SDK's entry point. initOaid registers a listener
 * whose callback stores a non-empty ID or clears it. getOaid reads the field under the same class
 * lock the callback writes under. It returns null until a callback has delivered a non-empty ID,
 * and after any failure or unsupported result.
 */
package com.dordeno.mobile.platform.device.info;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidHelper {
    private static volatile String oaid = null;

    public OaidHelper(Context context) {
        try {
            // Touching the class here makes a missing SDK fail inside the try as
            // NoClassDefFoundError, and the catch below swallows it.
            Log.d("DeviceLogin:", "simple = " + JLibrary.class.getSimpleName());
            JLibrary.InitEntry(context);
        } catch (Throwable e) {
            // the OAID SDK may be missing at runtime
        }
    }

    public void initOaid(Context context) {
        int errCode = -1;
        try {
            Log.d("DeviceLogin:", "simple = " + MdidSdkHelper.class.getSimpleName());
            // The listener delivers the result through handleOaidResult, possibly later than this
            // call returns. A Throwable during setup clears the stored ID and returns.
            errCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    handleOaidResult(isSupport, idSupplier);
                    Log.d("DeviceLogin:","handleOaidResult isSupport = "+isSupport);
                }
            });
        } catch (Throwable e) {
            oaid = null;
            return;
        }
        // A non-zero return code from InitSdk also clears the stored ID.
        if (errCode != 0) {
            oaid = null;
        }
    }

    private void handleOaidResult(boolean isSupported, IdSupplier supplier) {
        synchronized (OaidHelper.class) {
            // A value is stored only when the device reports support, a supplier exists and the ID
            // is non-empty; every other case resets it to null.
            if (supplier != null && isSupported) {
                final String data = supplier.getOAID();
                if (!TextUtils.isEmpty(data)) {
                    oaid = data;
                } else {
                    oaid = null;
                }
            } else {
                oaid = null;
            }
        }
    }

    public static String getOaid() {
        synchronized (OaidHelper.class) {
            return oaid;
        }
    }
}
