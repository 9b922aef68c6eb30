package com.dordeno.jallarix.sdk.editor.cache;

import com.dordeno.jallarix.sdk.utils.VeMSize;

/**
 * A size kept for later fitting (a source's video size); 0 x 0 until set.
 */
public class EditorSizeCache {
    private int width;
    private int height;

    public void setSize(VeMSize size) {
        width = size.width;
        height = size.height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
