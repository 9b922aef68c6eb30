/*
 * Reads and writes one current time value held as a long.
 */
package com.dordeno.mobile.supertimeline.api;

public interface TimeController {
    long getCurrentTime();

    void setCurrentTime(long time);
}
