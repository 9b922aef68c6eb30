// Stand-in for SmartRefreshLayout 1.1 `com.scwang.smartrefresh.layout.util.SmartUtil` (not served by the registry).
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class SmartUtil {
    private SmartUtil() {
    }

    /** dp to px on the system's display density, rounded. */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
