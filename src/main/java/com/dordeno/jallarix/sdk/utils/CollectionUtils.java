/*
 * Null-tolerant checks: a null array, collection, list or map counts as empty, an index is valid
 * only inside a non-null list's bounds, and an activity counts as alive only while it is not
 * finishing and not destroyed.
 */
package com.dordeno.jallarix.sdk.utils;

import androidx.fragment.app.FragmentActivity;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * isEmptyList, isNullOrEmpty and isEmpty(Collection) give the same answer for any list.
     */
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Gives the same answer as isEmpty(Map).
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A null list or a negative index gives false rather than throwing.
     */
    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * Delegates, so both index checks always agree.
     */
    public static boolean isIndexValid(List<?> list, int index) {
        return isValidIndex(list, index);
    }

    /**
     * Whether the activity is still there to show something: not null, not finishing, not destroyed.
     */
    public static boolean isActivityAlive(FragmentActivity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
