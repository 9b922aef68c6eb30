/*
 * Keeps StringListener callbacks and forwards each string to every one of them.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import java.util.concurrent.CopyOnWriteArrayList;

class StringListenerHolder {

    /**
     * The copy-on-write list lets listeners be added while a notification loop runs.
     */
    private CopyOnWriteArrayList<StringListener> listeners = new CopyOnWriteArrayList<>();

    void addListener(StringListener l) {
        if (l == null) {
            return;
        }

        // Null and already present listeners are ignored.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    void notifyListeners(String string) {
        for (StringListener listener : listeners) {

            listener.onStringReceived(string);
        }
    }
}
