/*
 * Always returns the device's Android ID, whatever the agreement state, unlike
 * AgreedAndroidIdProvider. Each read made before the agreement is accepted is also recorded as an
 * analytics event.
 */
package com.dordeno.vivacut.app.e;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.platform.identifier.SettingsProvider;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public final class AndroidIdProvider implements SettingsProvider {
    @Override
    public String getSettingsString(ContentResolver cr, String name) {
        if (!AppServiceHelper.hasAcceptAgreementIfNeed()) {
            HashMap<String, String> extra = new HashMap<>();
            // A new Throwable captures the current call stack, so the event shows which code path
            // read the ID before acceptance.
            String e = Log.getStackTraceString(new Throwable());
            extra.put("StackTrace", e);
            UserBehaviourHelper.onKVEvent("Get_Android_Id_Not_Agree", extra);
        }
        // The passed resolver and name are ignored; the value always comes from the application's
        // resolver.
        return Settings.Secure.getString(AppHolder.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
