/*
 * Expands %name% placeholders in template text into live values. replaceSymbols returns the input
 * untouched unless it holds an even, nonzero count of percent signs. Otherwise it splits the text
 * with SymbolStringUtils, copies plain pieces as they are, and passes each symbol through
 * resolveSymbol and resolveSymbolValue. Values come from an optional LocationInfoProvider; with
 * none set, an unknown name is tried as a date pattern against the current time. A symbol that
 * resolves to null or empty is dropped from the output along with its percent signs.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.model.editor.SymbolStringInfo;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.format.LocalizedDateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TextTemplateStrPrepareUtils {

    /**
     * While this is null, each named symbol below resolves to null, and unknown names are
     * formatted as dates instead.
     */
    private LocationInfoProvider locationProvider;

    public String replaceSymbols(String srcStrBuf) {
        if (TextUtils.isEmpty(srcStrBuf)) {
            return srcStrBuf;
        }

        boolean hasPairedSymbols = SymbolStringUtils.hasPairedPercent(srcStrBuf);
        // Text such as "50% off", with a single '%', is returned unchanged rather than split.
        if (!hasPairedSymbols) {
            return srcStrBuf;
        }

        StringBuffer destStrBuf = new StringBuffer();
        StringBuilder builderInOri = new StringBuilder(srcStrBuf);
        String oriString = builderInOri.toString();
        ArrayList<SymbolStringInfo> dividedList = SymbolStringUtils
                .splitBySymbols(oriString);

        for (int i = 0; i < dividedList.size(); i++) {
            if (dividedList.get(i) != null) {
                SymbolStringInfo tmpInfo = dividedList.get(i);
                if (tmpInfo.isSymbolStr()) {
                    String resolvedValue = resolveSymbol(tmpInfo);
                    // Null or empty results are skipped, so "at %POI% now" with no provider
                    // becomes "at  now".
                    if (!TextUtils.isEmpty(resolvedValue)) {
                        destStrBuf.append(resolvedValue);
                    }
                } else {
                    destStrBuf.append(tmpInfo.getmSymbolString());
                }
            }
        }
        LogUtils2.i("TextTemplateStrPrepareUtils", "destStrBuf:" + destStrBuf);
        return destStrBuf.toString();
    }

    // 如果是有效symbolStr,返回有效的value;
    // 无效symbolStr,返回null
    private String resolveSymbol(SymbolStringInfo symbolStringInfo) {
        String destString = null;

        String symbolString = symbolStringInfo.getmSymbolString();
        // A "locN " prefix only counts at position 0, where "locN City" resolves "City" with the
        // flag set. A symbol that contains "locN " further in, such as "x locN y", matches neither
        // branch and stays null.
        int posLocNInSString = symbolString.indexOf("locN ");
        if (-1 == posLocNInSString) {
            destString = resolveSymbolValue(symbolString, false);
        } else if (posLocNInSString == 0) {
            destString = resolveSymbolValue(symbolString.substring(5), true);
        }

        return destString;
    }

    private String resolveSymbolValue(String symbolString,
                                      boolean isProtectedByLocN) {
        String symbolValue = null;
        if (TextUtils.isEmpty(symbolString)) {
            return symbolValue;
        }

        // "location", "weather", "selfdef" and "PS" are matched but assign nothing, so they
        // resolve to null and disappear from the output.
        if (symbolString.equals("location")) {
        } else if (symbolString.equals("POI")) {
            if (locationProvider != null) {
                symbolValue = locationProvider.getPoi();
            }
        } else if (symbolString.equals("City")) {
            if (locationProvider != null) {
                symbolValue = locationProvider.getCity();
            }
        } else if (symbolString.equals("EnCity")) {
            if (locationProvider != null) {
                symbolValue = locationProvider.getEnCity();
            }
        } else if (symbolString.equals("Province")) {
            if (locationProvider != null) {
                symbolValue = locationProvider.getProvince();
            }
        } else if (symbolString.equals("Country")) {
            if (locationProvider != null) {
                symbolValue = locationProvider.getCountry();
            }
        } else if (symbolString.equals("nickname")) {
            if (locationProvider != null) {
                symbolValue = locationProvider.getNickname();
            }
        } else if (symbolString.equals("filmname")) {
            if (locationProvider != null) {
                symbolValue = locationProvider.getFilmName();
            }
        } else if (symbolString.equals("weather")) {
        } else if (symbolString.equals("selfdef")) {
        } else if (symbolString.equals("PS")) {
        } else if (symbolString.equals("filmmaker")) {
            //影片制作人
            if (locationProvider != null) {
                symbolValue = locationProvider.getFilmmaker();
            }
        } else if (symbolString.equals("director")) {
            //导演
            if (locationProvider != null) {
                symbolValue = locationProvider.getDirector();
            }
        } else if (symbolString.equals("screenwriter")) {
            //编剧
            if (locationProvider != null) {
                symbolValue = locationProvider.getScreenwriter();
            }
        } else if (symbolString.equals("actor")) {
            //演员
            if (locationProvider != null) {
                symbolValue = locationProvider.getActor();
            }
        } else if (symbolString.equals("editor")) {
            //编辑
            if (locationProvider != null) {
                symbolValue = locationProvider.getEditor();
            }
        } else if (symbolString.equals("photographer")) {
            //摄影
            if (locationProvider != null) {
                symbolValue = locationProvider.getPhotographer();
            }
        } else {
            // Names outside the fixed list go to getCustomValue when a provider exists. Without
            // one, they are tried as a LocalizedDateFormat pattern on the current time, and any
            // exception leaves the value null. The locN flag blocks both paths, so "locN" followed
            // by an unknown name always resolves to null.
            if (!isProtectedByLocN) {
                if (locationProvider != null) {
                    symbolValue = locationProvider.getCustomValue(symbolString);
                } else {
                    try {
                        LocalizedDateFormat df = new LocalizedDateFormat(symbolString,
                                Locale.getDefault());
                        symbolValue = df.format(new Date());
                    } catch (Exception e) {
                    }
                }
            }
        }

        return symbolValue;
    }

    /**
     * Supplies the values for the named symbols, and each getter's result is used as returned. A
     * null or empty return removes that symbol from the text. getCustomValue receives the name
     * exactly as written between the percent signs.
     */
    public interface LocationInfoProvider {
        public String getPoi();

        public String getCity();

        public String getEnCity();

        public String getProvince();

        public String getCountry();

        public String getNickname();

        public String getFilmName();

        public String getFilmmaker();

        public String getDirector();

        public String getScreenwriter();

        public String getActor();

        public String getEditor();

        public String getPhotographer();

        public String getCustomValue(String key);
    }
}
