/*
 * Pairs an event type with an index given at construction; only the event type can be read back.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicEventParams {
    private int eventType;
    private int index;

    public MusicEventParams(int eventType, int index) {
        this.eventType = eventType;
        this.index = index;
    }

    public int getEventType() {
        return eventType;
    }
}
