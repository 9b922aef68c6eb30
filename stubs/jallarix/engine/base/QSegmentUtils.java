// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

import android.content.Context;
import android.graphics.BitmapFactory;

import jallarix.engine.QEngine;
import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;
import jallarix.utils.QColorSpace;

/** Person segmentation. The stand-in segments nothing: the mask it gives is blank, of the image's size. */
public class QSegmentUtils {
    private boolean created;

    public QSegmentUtils() {
    }

    public int Create(QEngine engine, Context context, String modelPath) {
        created = engine != null;
        return created ? 0 : 1;
    }

    public QBitmap GetMaskByBMPByImgPath(String imgPath, int flag) {
        if (!created || imgPath == null) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, o);
        return QBitmapFactory.createQBitmapBlank(o.outWidth, o.outHeight, QColorSpace.QPAF_RGB32_A8R8G8B8);
    }

    public int Destroy() {
        created = false;
        return 0;
    }
}
