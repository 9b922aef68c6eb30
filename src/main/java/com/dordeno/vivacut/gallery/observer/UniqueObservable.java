/*
 * Wraps android.database.Observable so that duplicates are refused. Registering an observer twice
 * is ignored, and removing an absent one does nothing; the base class would throw in both cases.
 * getObservers returns the live list, not a copy.
 */
package com.dordeno.vivacut.gallery.observer;

import android.database.Observable;

import java.util.ArrayList;

public class UniqueObservable<T extends DataObserver> extends Observable<T> {

    @Override
    public void registerObserver(T observer) {
        addObserver(observer);
    }

    @Override
    public void unregisterObserver(T observer) {
        removeObserver(observer);
    }

    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }

    public ArrayList<T> getObservers() {
        return mObservers;
    }

    //是否已经注册监听者
    private boolean containsObserver(T observer) {
        return mObservers.contains(observer);
    }

    //添加数据监听者
    public void addObserver(T observer) {
        if (!containsObserver(observer)) {
            // Calls super directly, because the overridden registerObserver would route back into
            // addObserver.
            super.registerObserver(observer);
        }
    }

    //移除数据监听者
    public void removeObserver(T observer) {
        if (containsObserver(observer)) {
            super.unregisterObserver(observer);
        }
    }

}
