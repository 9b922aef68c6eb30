/*
 * Formats a locale as only its first two parts, falling back to the system locale when the locale
 * is null.
 */
package com.dordeno.mobile.component.utils.locale;

import java.util.Locale;

public class LocaleUtils {

    /**
     * <p>获取格式化后的系统默认Locale字符串</p>
     */
    public static String getDefaultLocale() {
        return formatLocale(null);
    }

    /**
     * <p>获得格式化后的Locale信息
     * <p>即去掉最后的地区后缀 eg.  zh_CN_#Hans == zh_CN
     */
    public static String formatLocale(Locale locale) {
        if (null == locale) {
            locale = Locale.getDefault();
        }
        String formatLocale = locale.toString();
        // Three or more pieces are cut down to the first two; en_US and a bare en stay as they
        // are.
        String[] tmp = formatLocale.split("_");
        if (tmp.length > 2) {
            formatLocale = tmp[0] + "_" + tmp[1];
        }
        return formatLocale;
    }
}
