/*
 * Keeps a duplicate-free list of device observers and passes each state code to all of them; the
 * copy-on-write list lets notification walk a snapshot while observers are added.
 */
package com.dordeno.vivacut.device.login;

import com.dordeno.vivacut.router.device.DeviceObserver;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

class DeviceObserverList {
    private CopyOnWriteArrayList<DeviceObserver> observers = new CopyOnWriteArrayList<>();

    void addObserver(DeviceObserver observer) {
        // A null observer throws NullPointerException here.
        Objects.requireNonNull(observer);
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    void notifyObservers(int state){
        for(DeviceObserver observer : observers) {
            observer.onStateChanged(state);
        }
    }
}
