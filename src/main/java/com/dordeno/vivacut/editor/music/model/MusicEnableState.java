/*
 * Holds a fixed flag saying whether music is enabled; the constructor's value always replaces the
 * true default.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicEnableState {
    private boolean enabled = true;

    public MusicEnableState(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

}
