// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.utils;

import android.graphics.Bitmap;

public class QAndroidBitmapFactory {
    /** The android Bitmap of a QBitmap: the shared one, or a copy when asked. */
    public static Bitmap createBitmapFromQBitmap(QBitmap qBitmap, boolean copy) {
        if (qBitmap == null || qBitmap.getBitmap() == null || qBitmap.isRecycled()) {
            return null;
        }
        Bitmap b = qBitmap.getBitmap();
        return copy ? b.copy(Bitmap.Config.ARGB_8888, true) : b;
    }
}
