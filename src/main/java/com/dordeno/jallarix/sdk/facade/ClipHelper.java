/*
 * Static pass-throughs to the singleton database's clip store, which must already be available.
 */
package com.dordeno.jallarix.sdk.facade;

import com.dordeno.jallarix.sdk.database.SdkDatabase;

public class ClipHelper {
    public static String getClipUrl(long clipId) {
        return SdkDatabase.getInstance().getClipStore().getClipUrl(clipId);
    }

    public static void deleteClip(long clipId) {
        SdkDatabase.getInstance().getClipStore().deleteClip(clipId);
    }

}
