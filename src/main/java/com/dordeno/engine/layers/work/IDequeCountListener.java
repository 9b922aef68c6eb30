/*
 * Callback for a queue count change, giving the new count first, then the previous one.
 */
package com.dordeno.engine.layers.work;

public interface IDequeCountListener {
    void onDequeCountChange(int count, int oldCount);
}
