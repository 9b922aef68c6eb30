/*
 * Mutable event carrying one music data object and an integer event type. Both start as null and
 * zero and are filled through setters after construction.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicEvent {

    private MusicData musicData;

    private int eventType;

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
