/*
 * Holds UserObserver listeners in a copy-on-write list, so notifyObservers loops over a snapshot
 * and observers may add or remove themselves during onChange.
 */
package com.dordeno.vivacut.user;

import com.dordeno.vivacut.router.user.UserObserver;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

class ObserverRegistry {
    private CopyOnWriteArrayList<UserObserver> observers
            = new CopyOnWriteArrayList<>();

    void addObserver(UserObserver observer) {
        Objects.requireNonNull(observer);
        // Null is rejected, and an observer already present by equals is not added twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    boolean removeObserver(UserObserver observer) {
        return observers.remove(observer);
    }

    void notifyObservers() {
        for (UserObserver observer : observers) {
            observer.onChange();
        }
    }
}
