/*
 * Blurs a bitmap through RenderScript's intrinsic blur, reached through a lazily created
 * singleton. Each call scales the source to the requested size, blurs it into a second bitmap and
 * destroys every RenderScript object it created before returning.
 */
package com.dordeno.vivacut.editor.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 描述：模糊处理
 */
public class BlurHelper {
    private static BlurHelper instance;

    private BlurHelper() {

    }

    public static BlurHelper getInstance() {
        if (instance == null) {
            synchronized (BlurHelper.class) {
                if (instance == null) {
                    instance = new BlurHelper();
                }
            }
        }
        return instance;
    }

    /**
     * radius goes to ScriptIntrinsicBlur.setRadius, which accepts values above 0 up to 25; width
     * and height must be positive for createScaledBitmap.
     */
    public Bitmap blur(Context context, Bitmap originBmp, float radius, int width, int height) {

        Bitmap smallBitmap = Bitmap
                .createScaledBitmap(originBmp, width / 1, height / 1, false);
        Bitmap result = Bitmap.createBitmap(smallBitmap);

        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        Allocation input = Allocation.createFromBitmap(renderScript, smallBitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, result);
        blurScript.setRadius(radius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        // Copies the blurred pixels back into result; the allocations and the RenderScript context
        // are destroyed only after this copy.
        output.copyTo(result);
        input.destroy();
        output.destroy();
        blurScript.destroy();
        renderScript.destroy();
        return result;
    }

}
