// Stand-in for Huawei AGConnect APMS `com.huawei.agconnect.apms.instrument.AppInstrumentation`
// (app start-up tracing inserted by the APMS build plugin). The begin/end calls record nothing.
package com.huawei.agconnect.apms.instrument;

import android.content.Context;

public final class AppInstrumentation {
    private AppInstrumentation() {
    }

    public static void attachBaseContextBegin(Context context) {
    }

    public static void attachBaseContextEnd() {
    }

    public static void applicationCreateBegin(Context context) {
    }

    public static void applicationCreateEnd() {
    }

    public static void onActivityCreateEnd() {
    }

    public static void onActivityStartBegin(String activityName) {
    }

    public static void onActivityStartEnd() {
    }

    public static void onActivityRestartBegin(String activityName) {
    }

    public static void onActivityRestartEnd() {
    }

    public static void onActivityResumeBegin(String activityName) {
    }

    public static void onActivityResumeEnd() {
    }
}
