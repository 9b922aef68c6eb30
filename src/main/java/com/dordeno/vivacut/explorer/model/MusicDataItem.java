package com.dordeno.vivacut.explorer.model;

/**
 * One piece of music chosen for the project: its file, title and the span of the file to use
 * (start and stop in milliseconds of the file).
 */
public class MusicDataItem {
    public String filePath;
    public String title;
    public int startTimeStamp;
    public int stopTimeStamp;

    /**
     * Length of the chosen span in milliseconds.
     */
    public int getSrcLen() {
        return stopTimeStamp - startTimeStamp;
    }
}
