/*
 * Immutable event wrapping a single integer mode set at construction.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicModeEvent {
    private int mode;

    public MusicModeEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
