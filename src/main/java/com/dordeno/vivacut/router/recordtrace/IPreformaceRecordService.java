/*
 * Service contract, resolved as an ARouter provider, for tagged performance recording and a
 * Google-service availability check.
 */
package com.dordeno.vivacut.router.recordtrace;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPreformaceRecordService extends IProvider {
    void startRecord(String tag);

    void stopRecord(String tag);

    boolean isGoogleServiceAvailable(Context context);
}
