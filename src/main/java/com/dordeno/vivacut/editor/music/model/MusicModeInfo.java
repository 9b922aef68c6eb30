/*
 * No constructor or setter assigns the private mode, so getMode returns zero.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicModeInfo {
    private int mode;
    public int getMode() { return mode; }
}
