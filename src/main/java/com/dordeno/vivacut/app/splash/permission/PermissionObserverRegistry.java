/*
 * Holds permission observers in a copy-on-write list and calls each one with a permission result.
 */
package com.dordeno.vivacut.app.splash.permission;

import androidx.annotation.NonNull;

import com.dordeno.vivacut.router.app.permission.PermissionObserver;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 权限监听事件的注册和回调
 */
class PermissionObserverRegistry {

    private CopyOnWriteArrayList<PermissionObserver> observers;

    PermissionObserverRegistry() {
        observers = new CopyOnWriteArrayList<>();
    }

    void addObserver(@NonNull PermissionObserver observer) {
        Objects.requireNonNull(observer);
        // Duplicates are ignored, so an observer added twice is notified once. Iteration runs over
        // a snapshot, so adding an observer during a notification does not change the loop in
        // progress.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    void notifyObservers(PermissionObserver.PermissionType type, boolean isGranted) {
        for (PermissionObserver observer : observers) {
            observer.onPermissionResult(type, isGranted);
        }
    }
}
