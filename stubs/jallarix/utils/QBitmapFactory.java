// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.utils;

import android.graphics.Bitmap;

public class QBitmapFactory {
    /** A blank (transparent) bitmap of the asked size. */
    public static QBitmap createQBitmapBlank(int width, int height, int colorSpace) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new QBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), colorSpace);
    }

    public static QBitmap createQBitmapBlank_noSkia(int width, int height, int colorSpace) {
        return createQBitmapBlank(width, height, colorSpace);
    }

    /** A bitmap whose pixels an android Bitmap can share (createBitmapFromQBitmap hands that Bitmap on). */
    public static QBitmap createQBitmapShareWithAndroidBitmap(int width, int height, int colorSpace) {
        return createQBitmapBlank(width, height, colorSpace);
    }
}
