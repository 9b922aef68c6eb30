/*
 * Keeps one blank 32-bit ARGB bitmap at the last requested width and height, and rebuilds it only
 * when that size changes.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;
import jallarix.utils.QColorSpace;

public class SizedBitmap {
    private QBitmap bitmap = null;

    private int mWidth = 0;
    private int mHeight = 0;

    public SizedBitmap(int width, int height) {
        mWidth = width;
        mHeight = height;
        bitmap = QBitmapFactory.createQBitmapBlank(mWidth, mHeight, QColorSpace.QPAF_RGB32_A8R8G8B8);
    }

    /**
     * Returns true when a new blank bitmap was created, so earlier pixels and any reference taken
     * from getBitmap are stale; an unchanged size keeps the current bitmap and returns false.
     */
    public boolean updateSize(int newWidth, int newHeight) {
        if (newWidth != mWidth || newHeight != mHeight) {
            if (bitmap != null) {
                bitmap = null;
            }
            mWidth = newWidth;
            mHeight = newHeight;
            bitmap = QBitmapFactory.createQBitmapBlank(mWidth, mHeight, QColorSpace.QPAF_RGB32_A8R8G8B8);
            return true;
        }

        return false;
    }

    public QBitmap getBitmap() {
        return bitmap;
    }
}
