/*
 * Holds the log limits, protection interval, info provider and callback that are copied onto the
 * crash reporter builder. Only the nested builder can create an instance, and it replaces
 * non-positive numbers and null objects with the static defaults. apply then writes the values
 * onto a CrashReporterBuilder.
 */
package com.dordeno.vivacut.app.crash;

import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.mobile.component.utils.AppVersion;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.crash.CrashCallback;
import com.dordeno.jallarix.crash.CrashReporterBuilder;
import com.dordeno.jallarix.crash.InfoProvider;

public class CrashConfig {

    public static int defaultEngineLogLimit = 30;
    public static int defaultEventLogLimit = 30;
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    public static int defaultCrashProtection = 10 * 60 * 1000;
    /**
     * The default provider reads the current project path and engine version from the editor
     * router, logging each. It reports the app version name, and the version code as a string.
     */
    private static InfoProvider defaultInfoProvider = new InfoProvider() {
        @Override
        public String getProjectPath() {
            String path = EditorRouter.getCurrentProjectPath();
            LogUtilsV2.i("ECrashLogger:=> [getProjectPath] " + path);
            return path;
        }

        @Override
        public String getVersionName() {
            return AppVersion.getVersionName();
        }

        @Override
        public String getBuildNumber() {
            return String.valueOf(AppVersion.getVersionCode());
        }

        @Override
        public String getEngineVersion() {
            String engineVersion = EditorRouter.getEngineVersion();
            LogUtilsV2.i("ECrashLogger:=> [getEngineVersion] " + engineVersion);
            return engineVersion;
        }
    };
    /**
     * The default callback only logs the packed crash file or the packing error.
     */
    private static CrashCallback defaultCrashListener = new CrashCallback() {
        @Override
        public void onFileReady(String pack) {
            LogUtilsV2.i("ECrashLogger:=> [onCrashInfoPacked] " + pack);
        }

        @Override
        public void onException(Throwable e) {
            LogUtilsV2.e("ECrashLogger:=> [onCrashInfoPackedError]", e);
        }
    };
    private int engineLogLimit;
    private int eventLogLimit;
    private long crashProtection;
    private InfoProvider infoProvider;
    private CrashCallback listener;

    private CrashConfig() {
    }

    public void apply(CrashReporterBuilder builder) {
        // A null builder is skipped, so nothing is applied.
        if (builder == null) {
            return;
        }

        builder.setEngineLogCount(engineLogLimit);
        builder.setBehaviorLogCount(eventLogLimit);
        builder.setProtectionInterval(crashProtection);

        LogUtilsV2.i("ECrashLogger:=> [apply] engineLogLimit=" + engineLogLimit + " eventLogLimit=" + eventLogLimit + " crashProtection=" + crashProtection);

        // A null provider or callback leaves the builder's own setting untouched; configs made by
        // build never hold null here.
        if (infoProvider != null) {
            builder.setInfoProvider(infoProvider);
        }

        if (listener != null) {
            builder.setCallback(listener);
        }
    }

    public static class CrashConfigBuilder {
        private int engineLogLimit;
        private int eventLogLimit;
        private long crashProtection;
        private InfoProvider infoProvider;
        private CrashCallback listener;

        public CrashConfig build() {
            CrashConfig config = new CrashConfig();
            // Zero or negative values fall back to the defaults; for example, engineLogLimit 0
            // becomes 30 and crashProtection 0 becomes 600000.
            config.engineLogLimit = engineLogLimit > 0 ? engineLogLimit : defaultEngineLogLimit;
            config.eventLogLimit = eventLogLimit > 0 ? eventLogLimit : defaultEventLogLimit;
            config.crashProtection = crashProtection > 0 ? crashProtection : defaultCrashProtection;
            config.infoProvider = infoProvider != null ? infoProvider : defaultInfoProvider;
            config.listener = listener != null ? listener : defaultCrashListener;

            return config;
        }
    }
}
