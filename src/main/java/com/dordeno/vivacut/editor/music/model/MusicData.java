/*
 * Plain mutable record of one music clip: title, artist, file path, source type, millisecond range
 * and download flag.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicData {
    public String title = "";

    public String artist = "";

    public String filePath;

    public int sourceType;

    public int startMs;

    public int endMs;

    public boolean isDownloaded;

}
