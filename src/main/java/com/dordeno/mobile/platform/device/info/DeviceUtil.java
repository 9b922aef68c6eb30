/*
 * Reads device attributes and identifiers from Android APIs and returns them as strings.
 * getDeviceInfoMap gathers build properties and values from the other helpers in a LinkedHashMap,
 * so keys keep insertion order. The map is returned under the HashMap type. Building it calls
 * getBootTime, which sleeps about a second, so the calling thread is blocked for that long.
 * initTimeMillis is shared static state: it starts as a boot-time estimate when the class loads
 * and getBootTime only lowers it. The SIM, advertising ID and Android ID helpers are separate
 * accessors, not included in the map.
 */
package com.dordeno.mobile.platform.device.info;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.identifier.IdentifierHook;
import com.dordeno.mobile.platform.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DeviceUtil {

    /**
     * Subtracting time since boot from wall-clock time estimates the epoch milliseconds at which
     * the device booted.
     */
    public static long initTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    public static HashMap<String, String> getDeviceInfoMap() {
        LinkedHashMap<String, String> deviceMap = new LinkedHashMap<>();
        DisplayMetrics dm = HttpCoreApi.getContext().getResources().getDisplayMetrics();
        deviceMap.put("brand", Build.BRAND);
        deviceMap.put("deviceModel", Build.MODEL);
        // Stores the pixel count, not the dimensions. For example, 1080 by 2340 gives "2527200".
        deviceMap.put("screenSize", "" + dm.widthPixels * dm.heightPixels);
        deviceMap.put("system", "Android");
        deviceMap.put("sysRoot", "" + isRoot());
        deviceMap.put("memSize", getMemorySize());
        deviceMap.put("diskSpace", getDiskSpace());
        deviceMap.put("sysBoottime", getBootTime());
        deviceMap.put("board", Build.BOARD);
        deviceMap.put("abi", Build.CPU_ABI);
        deviceMap.put("abi2", Build.CPU_ABI2);
        deviceMap.put("fingerPrint", Build.FINGERPRINT);
        deviceMap.put("manufacturer", Build.MANUFACTURER);
        deviceMap.put("display", Build.DISPLAY);
        deviceMap.put("hardware", Build.HARDWARE);
        deviceMap.put("cameraNum", getCameraCount());
        return deviceMap;
    }

    public static String getCameraCount() {
        return "" + Camera.getNumberOfCameras();
    }

    public static String getDiskSpace() {
        // Gives the total size of external storage in MiB as block count times block size. For
        // example, 15,000,000 blocks of 4096 bytes is 61,440,000,000 bytes, which gives "58593".
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSizeLong = statFs.getBlockSize();
        long blockCountLong = statFs.getBlockCount();
        long availableBlocks = statFs.getAvailableBlocks();
        return "" + blockCountLong * blockSizeLong / 1024 / 1024;
    }

    // Samples the boot time repeatedly and keeps the smallest value seen
    public static String getBootTime() {
        LogUtil.d("DeviceUtil", "getBootTime initTime=" + initTimeMillis);
        // Runs 101 samples 10 ms apart. The two clocks are read at different instants, so each
        // sample can differ by a few milliseconds, and only a smaller value replaces the static.
        // Later calls therefore start from the previous minimum.
        for (int i = 0; i <= 100; i ++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and stops early, returning the best value found so
                // far.
                Thread.currentThread().interrupt();
                break;
            }
            long newTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            if (newTime < initTimeMillis) {
                initTimeMillis = newTime;
                LogUtil.d("DeviceUtil", "getBootTime times =" + i + ",newTime = " + newTime);
            }
        }
        LogUtil.d("DeviceUtil", "getBootTime end=" + initTimeMillis);
        return String.valueOf(initTimeMillis);
    }

    public static String getSimCountryCode() {
        Context context = HttpCoreApi.getContext();
        String simCountryCode = null;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getSimCountryIso() != null) {
                // Joins the upper-cased ISO country, operator code and operator name with
                // underscores. For example, "us", "31026" and "Carrier" give "US_31026_Carrier".
                simCountryCode = telephonyManager.getSimCountryIso().toUpperCase() + "_" +
                        telephonyManager.getSimOperator() + "_" + telephonyManager
                        .getSimOperatorName();
            }
        }
        if (simCountryCode == null) {
            simCountryCode = "";
        } else if (simCountryCode.contains("\u0130")) {
            simCountryCode = simCountryCode.replace("\u0130", "I");
        }
        LogUtil.d("SimUtil", "simCountryCode=" + simCountryCode);
        return simCountryCode;
    }

    public static String getAdvertisingId(){
        AdvertisingIdClient.Info info = null;
        try {
            info = IdentifierHook.getAdvertisingIdInfo(HttpCoreApi.getContext());
        } catch (NoClassDefFoundError e) {
        } catch (Exception e) {
        }
        if (info != null) {
            return info.getId();
        }
        return null;
    }

    public static String getAndroidId() {
        try {
            // Any exception while reading the "android_id" setting gives null.
            return IdentifierHook.getSettingsString(HttpCoreApi.getContext().getContentResolver(), "android_id");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports true when an su binary exists at either of the two fixed paths. An exception during
     * the checks leaves the result false.
     */
    public static boolean isRoot() {
        boolean result = false;
        try{
            if((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
                result = false;
            } else {
                result = true;
            }
        }catch(Exception e){
        }
        return result;
    }

    public static String getMemorySize() {
        Context context = HttpCoreApi.getContext();
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if (am == null) {
            return null;
        }
        am.getMemoryInfo(outInfo);
        // Total RAM in MiB. It returns null only when the system has no ActivityManager service.
        return "" + outInfo.totalMem / 1024 / 1024;
    }
}
