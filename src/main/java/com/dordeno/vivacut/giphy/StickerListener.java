/*
 * Receives sticker lists, both when first loaded and when updated.
 */
package com.dordeno.vivacut.giphy;

import java.util.ArrayList;

public interface StickerListener {
    public void onStickersLoaded(ArrayList<StickerItem> list);

    public void onStickersUpdated(ArrayList<StickerItem> list);
}
