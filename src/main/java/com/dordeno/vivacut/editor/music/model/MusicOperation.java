/*
 * Immutable pairing of a music data object with an integer operation type, both fixed by the
 * constructor; the data reference is stored as given.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicOperation {
    private MusicData musicData;
    private int operationType;

    public MusicOperation(MusicData musicData, int operationType){
        this.operationType = operationType;
        this.musicData = musicData;
    }

    public int getOperationType(){
        return operationType;
    }

    public MusicData getMusicData(){
        return musicData;
    }

}
