/*
 * Builds tutorial page URLs prefixed through DeviceKeyHelper; the primary URL adds a language
 * query chosen from the default locale.
 */
package com.dordeno.vivacut.app.appconfig;

import android.text.TextUtils;

import com.dordeno.vivacut.app.constants.DeviceKeyHelper;
import com.dordeno.vivacut.router.app.UrlProvider;

import java.util.Locale;

public class TutorialUrlProvider implements UrlProvider {

    @Override
    public String getPrimaryUrl() {
        String countryCode = Locale.getDefault().getLanguage();
        // For Chinese the country replaces the language, so zh-CN gives "cn" and zh-HK gives "TW",
        // later lower-cased to "tw".
        if ("zh".equals(countryCode.toLowerCase())) {
            countryCode = Locale.getDefault().getCountry();
        }
        // Only a Hong Kong code maps to TW; any other code, such as "en", passes through
        // unchanged.
        if("hk".equals(countryCode.toLowerCase())){
            countryCode = "TW";
        }
        // An empty code, for example a zh locale with no country, drops the language query.
        if (!TextUtils.isEmpty(countryCode)) {
            return DeviceKeyHelper
                    .prefixWithDeviceId(
                            "/videocut/turtorial/dist/index.html")
                    + "?language="
                    + countryCode.toLowerCase();
        } else {
            return DeviceKeyHelper
                    .prefixWithDeviceId(
                            "/videocut/turtorial/dist/index.html");
        }
    }

    @Override
    public String getSecondaryUrl() {
        return DeviceKeyHelper.prefixWithDeviceId("/videocut/tutorial-douyin/dist/index.html");
    }
}
