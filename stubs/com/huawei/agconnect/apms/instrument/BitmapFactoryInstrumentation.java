// Stand-in for Huawei AGConnect APMS `com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation`
// (bitmap decode tracing inserted by the APMS build plugin): each method does the plain BitmapFactory call.
package com.huawei.agconnect.apms.instrument;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapFactoryInstrumentation {
    private BitmapFactoryInstrumentation() {
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(pathName, opts);
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}
