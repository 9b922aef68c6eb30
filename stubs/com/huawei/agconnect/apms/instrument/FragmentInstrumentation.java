// Stand-in for Huawei AGConnect APMS `com.huawei.agconnect.apms.instrument.FragmentInstrumentation`
// (fragment life-cycle tracing inserted by the APMS build plugin). The begin/end calls record nothing.
package com.huawei.agconnect.apms.instrument;

public final class FragmentInstrumentation {
    private FragmentInstrumentation() {
    }

    public static void onCreateViewFragmentBegin(String className, String fragmentName) {
    }

    public static void onCreateViewFragmentEnd(String className, String fragmentName) {
    }

    public static void onStartFragmentBegin(String className, String fragmentName) {
    }

    public static void onStartFragmentEnd(String className, String fragmentName) {
    }

    public static void onResumeFragmentBegin(String className, String fragmentName) {
    }

    public static void onResumeFragmentEnd(String className, String fragmentName) {
    }
}
