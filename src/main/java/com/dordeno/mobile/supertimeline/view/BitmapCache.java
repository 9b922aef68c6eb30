/*
 * Caches decoded drawable resources by resource id, so repeated requests for one id return the
 * same Bitmap instead of decoding it again; nothing in the class removes entries.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation;

public class BitmapCache {
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private Context context;
    /**
     * Running byte totals: byteCount grows per new decode and cacheHitBytes per cache hit; neither
     * is ever reduced.
     */
    private long byteCount = 0;
    private long cacheHitBytes;

    public BitmapCache(Context context) {
        this.context = context;
    }


    /**
     * Checks the cache first; on a miss it decodes from the context's resources and stores the
     * result only when it is non-null, so a failing id returns null and is decoded again on every
     * call.
     */
    public Bitmap getBitmap(int resourceId) {
        Bitmap bitmap;
        if (bitmaps.get(resourceId) != null) {
            bitmap = bitmaps.get(resourceId);
            cacheHitBytes += bitmap.getByteCount();
        } else {
            bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), resourceId);
            if (bitmap != null) {
                bitmaps.put(resourceId, bitmap);
                byteCount += bitmap.getByteCount();
            }
        }
        return bitmap;
    }
}
