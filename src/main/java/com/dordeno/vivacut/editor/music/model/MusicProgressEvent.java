/*
 * Reports progress for a music item. The data and event type are fixed at construction, while
 * target music, progress and duration are set later and stay null or zero until then.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicProgressEvent {
    /**
     * Kept apart from musicData below; the constructor leaves it null, so callers must set it
     * before reading it.
     */
    private MusicData targetMusic;
    private MusicData musicData;
    /**
     * Progress and duration take any int; no range check is applied.
     */
    private int progress;
    private int eventType;
    private int duration;

    public MusicProgressEvent(MusicData musicData, int eventType) {
        this.musicData = musicData;
        this.eventType = eventType;
    }

    public MusicData getTargetMusic() {
        return targetMusic;
    }

    public void setTargetMusic(MusicData targetMusic) {
        this.targetMusic = targetMusic;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public int getEventType() {
        return eventType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
