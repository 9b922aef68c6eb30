/*
 * Receives processed audio point data, tagged with an index, per call.
 */
package com.dordeno.engine.layers.listener;

public interface IAudioDataListener {
    void onDataProcessed(int index, Float[] pointData);
}
