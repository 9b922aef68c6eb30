// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** An engine bitmap, held as an android Bitmap (ARGB_8888). */
public class QBitmap {
    private Bitmap bitmap;
    private final int colorSpace;
    private boolean recycled;

    QBitmap(Bitmap bitmap, int colorSpace) {
        this.bitmap = bitmap;
        this.colorSpace = colorSpace;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public int getColorSpace() {
        return colorSpace;
    }

    /**
     * The colour at (x, y), each given on a 10000 scale of the bitmap's width and height: the pixel
     * as 0xAARRGGBB, then its red, green and blue; all 0 outside the bitmap; null without a bitmap.
     */
    public int[] getBitmapPointColorValue(int x, int y) {
        if (bitmap == null || recycled) {
            return null;
        }
        if (x < 0 || y < 0 || x >= 10000 || y >= 10000) {
            return new int[4];
        }
        int pixel = bitmap.getPixel(x * bitmap.getWidth() / 10000, y * bitmap.getHeight() / 10000);
        return new int[]{pixel, (pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF};
    }

    /** Fills rect (the whole bitmap when null) with color; returns 0 on success. */
    public int fillColor(int color, QRect rect, Object mask, int flag) {
        if (bitmap == null || recycled) {
            return 1;
        }
        Paint paint = new Paint();
        paint.setColor(color);
        Canvas canvas = new Canvas(bitmap);
        if (rect == null) {
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        } else {
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }
        return 0;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
    }
}
