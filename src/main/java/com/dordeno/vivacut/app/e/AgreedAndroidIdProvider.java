/*
 * Supplies the device's Android ID only after AppServiceHelper reports the agreement as accepted,
 * and an empty string before that.
 */
package com.dordeno.vivacut.app.e;

import android.content.ContentResolver;
import android.provider.Settings;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.platform.identifier.SettingsProvider;
import com.dordeno.vivacut.router.app.AppServiceHelper;

public final class AgreedAndroidIdProvider implements SettingsProvider {
    @Override
    public String getSettingsString(ContentResolver cr, String name) {
        if (AppServiceHelper.hasAcceptAgreementIfNeed()) {
            // The cr and name arguments are ignored; the ID is always read as ANDROID_ID through
            // the application's own content resolver.
            return Settings.Secure.getString(AppHolder.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            // Callers get an empty string here, not null, so they must treat "" as "no ID yet".
            return "";
        }
    }
}
