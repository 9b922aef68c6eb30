package com.dordeno.vivacut.explorer.model;

/**
 * One media file as the explorer knows it: its path, title and date (seconds, as the media store
 * keeps date_modified); MediaItemComparator sorts by title or date.
 */
public class MediaItem {
    public String path;
    public String title;
    public String displayTitle;
    public long date;
    public long duration;
    public String mimeType;
    public long size;
}
