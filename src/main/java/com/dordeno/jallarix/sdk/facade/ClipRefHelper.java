/*
 * Static wrappers that forward each call unchanged to the singleton database's clip-link store.
 */
package com.dordeno.jallarix.sdk.facade;

import com.dordeno.jallarix.sdk.database.SdkDatabase;

import java.util.ArrayList;

public class ClipRefHelper {
    public static int getClipRefCount(long clipId) {
        return SdkDatabase.getInstance().getClipRefStore().countClipRefs(clipId);
    }

    public static ArrayList<Long> getClipIdsByProject(long projectId) {
        return SdkDatabase.getInstance().getClipRefStore().queryClipIds(projectId);
    }

    public static void setClipRef(long projectId, long clipId, boolean isAdd) {
        SdkDatabase.getInstance().getClipRefStore().setClipRef(projectId, clipId, isAdd);
    }

    /**
     * Gives projectId every link row whose project id is Integer.MAX_VALUE.
     */
    public static void assignOrphanRefs(long projectId) {
        SdkDatabase.getInstance().getClipRefStore().reassignRefs(projectId);
    }
}
