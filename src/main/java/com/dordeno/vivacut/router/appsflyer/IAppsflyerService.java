/*
 * Provider contract for initialization with the Application, setting a user id, recording named
 * events with values, reading a device id, and organic and data-loaded flags.
 */
package com.dordeno.vivacut.router.appsflyer;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface IAppsflyerService extends IProvider {
    void initAppsflyer(Application application);

    void setAppsflyerUserID(String userId);

    void recordEvent(Context context, String eventName, Map eventValues);

    String getAppsFlyerDeviceId(Context context);

    Boolean isOrganic();

    Boolean isNoneOrganicTictok();

    boolean isDataLoaded();
}
