package com.dordeno.vivacut.explorer.model;

/**
 * A media item shown in the gallery: the media store row id, its folder and whether the user has
 * chosen it.
 */
public class ExtMediaItem extends MediaItem {
    public long lMediaId;
    public String strParentPath;
    public int width;
    public int height;
    public boolean choose;
}
