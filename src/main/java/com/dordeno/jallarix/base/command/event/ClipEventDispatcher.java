/*
 * Keeps a listener list per channel number and passes each dispatched operation to every listener
 * of that channel, on the calling thread. The map is guarded by this object's lock, while each
 * list is copy-on-write. Dispatch can therefore iterate outside the lock, and listeners added or
 * removed meanwhile do not disturb a delivery already under way.
 */
package com.dordeno.jallarix.base.command.event;

import android.util.SparseArray;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each finished edit operation to the listeners of its channel: 0 effects, 1 clips, 2
 * restore tasks. The clip, effect and restore managers of one editor share one dispatcher.
 */
public class ClipEventDispatcher {

    private final SparseArray<List<EditEventListener>> channels = new SparseArray<>();

    public synchronized void addListener(int channel, EditEventListener listener) {
        if (listener == null) {
            return;
        }
        List<EditEventListener> list = channels.get(channel);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            channels.put(channel, list);
        }
        // Each listener is held at most once per channel, though the same one may register on
        // several channels.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int channel, EditEventListener listener) {
        List<EditEventListener> list = channels.get(channel);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void dispatch(int channel, EditOperation operation) {
        List<EditEventListener> list;
        synchronized (this) {
            list = channels.get(channel);
        }
        // Nothing is delivered for a channel with no registrations or for a null operation.
        if (list == null || operation == null) {
            return;
        }
        for (EditEventListener listener : list) {
            listener.onEditEvent(operation);
        }
    }
}
