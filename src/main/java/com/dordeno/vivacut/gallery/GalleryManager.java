/*
 * Process-wide holder, created lazily on the first getInstance call, of the picture size config
 * and the SelectionCallback. It starts with HD_SIZE and no callback; setup replaces both, picking
 * FULL_HD_SIZE when c is true and HD_SIZE otherwise.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.gallery.model.GSzie;
import com.dordeno.vivacut.gallery.util.BitmapUtils;

public class GalleryManager {
    private static GalleryManager instance;
    private GSzie config;
    private SelectionCallback callback;

    private GalleryManager() {
        config = BitmapUtils.HD_SIZE;
    }

    public static GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    public GSzie getConfig() {
        return config;
    }

    public SelectionCallback getCallback() {
        return callback;
    }

    public void setup(boolean c, SelectionCallback selectionCallback) {
        config = c ? BitmapUtils.FULL_HD_SIZE : BitmapUtils.HD_SIZE;
        callback = selectionCallback;
    }
}
