/*
 * Copies bundled asset files out of the APK onto the file system once per app key string. It then
 * upgrades the hardware codec config and raises a shared done flag. run() compares the key saved
 * in the "ass_tem_info" prefs with DeviceHelper.getAppkeyStr(). On a mismatch it copies the
 * default asset map, then either the flavor asset map or the export assets, and only after that
 * saves the new key.
 */
package com.dordeno.vivacut.editor;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Process;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.vivacut.editor.engine.DemoProjectHelper;
import com.dordeno.vivacut.editor.config.IniConfig;
import com.dordeno.vivacut.editor.hwcodec.HwCodecConfigUpdater;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.config.ClipCommand;
import com.dordeno.jallarix.sdk.fullexport.FullExportConfig;
import com.dordeno.jallarix.sdk.utils.SdkAppContext;
import com.dordeno.jallarix.sdk.utils.SdkContextHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 资源拷贝线程
 */
public class AssetCopyThread extends Thread {
    public static final  String        TAG        = "a";
    /**
     * Static and never reset here, so once any instance finishes run() it stays true for the
     * process; it turns true even when the copy threw.
     */
    public static        AtomicBoolean copyDone   = new AtomicBoolean(false);
    private              Context       mContext;

    /**
     * Takes the application context, not an activity, so the thread keeps no activity alive while
     * copying.
     */
    public AssetCopyThread() {
        mContext = AppHolder.getApplication().getApplicationContext();
    }

    @Override
    public void run() {
        try {
            SharedPrefs versionRecordPrf = SharedPrefFactory.newInstance(mContext, "ass_tem_info");
            String version = versionRecordPrf.getString("key_assets_version", "");
            String curversion = DeviceHelper.getAppkeyStr();

            // A copy runs when nothing is saved yet, when the current key is empty, or when the
            // two differ. An empty current key makes it copy on every run, because the empty value
            // it then saves never counts as a match.
            if (TextUtils.isEmpty(version) || TextUtils.isEmpty(curversion) || !version.equals(curversion)) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                SdkContextHolder.setContext(mContext);
                SdkAppContext.setContext(mContext);
                LogUtils.i(TAG, "\u6267\u884ccopy\u54af");
                copyAssets(AppHolder.getApplication().getAssets());

                // Demo-flavor builds other than VideStar get the flavor asset map; every other
                // build copies the export assets for the demo project instead.
                if (DeviceHelper.isDomeFlavor() && !DeviceFlavor.VideStar.getFlavor().equalsIgnoreCase(DeviceHelper.getCurrentFlavor())) {
                    copyFlavorAssets(AppHolder.getApplication().getAssets());
                } else {
                    FullExportConfig.INSTANCE.copyExportAssets(DemoProjectHelper.getDemoProjectName(), AppHolder.getApplication().getAssets());
                }
                // Saved last, so a throw in any copy above skips it and the next run repeats the
                // whole copy.
                versionRecordPrf.setString("key_assets_version", curversion);
            }

            // Runs whether or not a copy was needed, unless something earlier in the block threw.
            HwCodecConfigUpdater.upgradeHwCodecConfig();

        } catch (Throwable t) {
        }
        // Outside the try, so the flag is set after both success and a caught throw.
        copyDone.set(true);
    }

    /**
     * Each key is an asset path and its value a target path passed through IniConfig.resolvePath
     * before copying; an empty map copies nothing.
     */
    private void copyAssets(AssetManager am) {
        ContentValues cvAsset = ClipCommand.defaultAssetMap;
        for (String key : cvAsset.keySet()) {
            String value = cvAsset.getAsString(key);
            value = IniConfig.getInstance().resolvePath(value);
            LogUtils.i(TAG, "had copy " + key + " to " + value);
            FileUtils.copyFileFromAssets(AppHolder.getApplication().getApplicationContext(), key, value,
                    am);
        }
    }

    private void copyFlavorAssets(AssetManager am) {
        ContentValues cvAsset = ClipCommand.flavorAssetMap;
        for (String key : cvAsset.keySet()) {
            String value = cvAsset.getAsString(key);
            value = IniConfig.getInstance().resolvePath(value);
            FileUtils.copyFileFromAssets(AppHolder.getApplication().getApplicationContext(), key, value,
                    am);
        }
    }
}
