/*
 * Rewrites a throwable's message in place by reflecting on its detailMessage field, adding the
 * recorded activity trail and a caller's text.
 */
package com.elnerex.component.crash;

import android.text.TextUtils;

import java.lang.reflect.Field;

class ThrowableHelper {

    /**
     * Builds old message, then trail text, then message. For example, boom with a trail of
     * A-onCreate-> and A-onResume-> plus extra text x=1 gives boom[A-onCreate->, A-onResume->]x=1.
     * Any reflection failure is swallowed and t is returned.
     */
    static Throwable appendMessage(Throwable t, String message) {
        try {
            Field f = findField(t, "detailMessage");
            if (f == null) {
                return t;
            }

            f.setAccessible(true);

            String oldMsg = (String) f.get(t);

            BoundedQueue<String> events = CrashActivityTracker.recentEvents;
            if (events != null && events.size() > 0) {
                oldMsg = (oldMsg == null ? "" : oldMsg) + events.toString();
            }

            String newMsg = oldMsg;
            if (!TextUtils.isEmpty(message)) {
                newMsg = (oldMsg == null ? "" : oldMsg) + message;
            }
            f.set(t, newMsg);

        } catch (Exception ignored) {
        }
        return t;
    }

    private static Field findField(Object o, String fieldName) {
        // Walks up from the runtime class through its superclasses and stops before Object, since
        // getDeclaredField throws for each class that does not declare the field itself.
        for (Class<?> clazz = o.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (Exception ignored) {
                // throw if field does not exist
            }
        }
        return null;
    }
}
