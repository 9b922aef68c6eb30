package com.dordeno.mobile.component.template.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.Locale;

/**
 * Template ids and paths. A template file is named after its id: "0x" and 16 upper-case hex digits,
 * then ".xyt".
 */
public class XytUtils {

    /** the id as "0x" and 16 upper-case hex digits */
    public static String toHexTtid(long ttid) {
        return String.format(Locale.US, "0x%016X", ttid);
    }

    /** the id's folder and file name (same form as {@link #toHexTtid}) */
    public static String formatTtid(long ttid) {
        return toHexTtid(ttid);
    }

    /**
     * The id in a template file's name, 0 when the name holds none.
     */
    public static long getTtid(String filePath) {
        if (filePath == null) {
            return 0;
        }
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        if (name.startsWith("0x") || name.startsWith("0X")) {
            name = name.substring(2);
        }
        try {
            return Long.parseUnsignedLong(name, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** the folder a template file lies in */
    public static String getXytDir(String xytPath) {
        if (xytPath == null) {
            return null;
        }
        String parent = new File(xytPath).getParent();
        return parent == null ? "" : parent;
    }

    /** the app's version code, 0 when it can't be read */
    @SuppressWarnings("deprecation")
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
