// Stand-in for the MSA OAID SDK `com.bun.miitmdid.core.JLibrary` (a vendor .aar, not served by the
// registry): the SDK's native loader; there is nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
