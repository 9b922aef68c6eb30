/*
 * Wraps one explorer music item with a selection flag fixed at construction. The one-argument
 * constructor leaves the item unselected, since a boolean field defaults to false, and no setter
 * can change the flag afterwards.
 */
package com.dordeno.vivacut.editor.music.model;

import com.dordeno.vivacut.explorer.model.MusicDataItem;

public class MusicSelectItem {
    private MusicDataItem musicDataItem;
    private boolean selected;

    public MusicSelectItem(MusicDataItem musicInfo){
        this.musicDataItem = musicInfo;
    }

    public MusicSelectItem(boolean selected, MusicDataItem musicInfo){
        this.selected = selected;
        this.musicDataItem = musicInfo;
    }
    public MusicDataItem getMusicDataItem(){
        return musicDataItem;
    }

    public boolean isSelected(){
        return selected;
    }
}
