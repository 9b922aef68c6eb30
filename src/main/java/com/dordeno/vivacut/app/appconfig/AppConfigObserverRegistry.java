/*
 * Keeps a list of config observers and fans each config type out to all of them in registration
 * order.
 */
package com.dordeno.vivacut.app.appconfig;

import com.dordeno.vivacut.router.app.config.AppConfigObserver;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

class AppConfigObserverRegistry {

    /**
     * Copy-on-write, so notifyObservers walks a snapshot and an observer may register or
     * unregister during a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<AppConfigObserver> observers = new CopyOnWriteArrayList<>();

    void register(AppConfigObserver observer) {
        Objects.requireNonNull(observer);
        // Skips observers already present by equals, so one observer is not called twice per
        // change.
        if (!observers.contains(observer))
            observers.add(observer);
    }

    boolean unregister(AppConfigObserver observer) {
        return observers.remove(observer);
    }

    void notifyObservers(int configType) {
        for (AppConfigObserver observer : observers) {
            observer.onConfigChanged(configType);
        }
    }

}
