package com.dordeno.vivacut.explorer.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A group of media items (one folder, one day, or all media), with its items in order and by path.
 */
public class MediaGroupItem {
    public String strGroupDisplayName;
    public String strParentPath;
    public String coverPhotoUrl;
    public long lGroupTimestamp;
    public ArrayList<ExtMediaItem> mediaItemList = new ArrayList<>();
    public HashMap<String, ExtMediaItem> mediaItemMap = new HashMap<>();

    public void add(ExtMediaItem item) {
        mediaItemList.add(item);
        if (item.path != null) {
            mediaItemMap.put(item.path, item);
        }
    }
}
