/*
 * Marker interface with no methods. It bounds the observer type that UniqueObservable accepts.
 */
package com.dordeno.vivacut.gallery.observer;

public interface DataObserver {
}
