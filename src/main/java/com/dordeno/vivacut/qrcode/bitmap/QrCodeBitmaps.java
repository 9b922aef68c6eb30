/*
 * Renders text as a QR code into an ARGB_8888 bitmap of the requested size, with an optional logo
 * in the centre. The logo is scaled to fit a fifth of each side and centred. Each ZXing matrix
 * cell becomes opaque black or white, except inside the logo rectangle, where the logo's pixel is
 * used unless it is 0. Empty content or an encoding failure returns null.
 */
package com.dordeno.vivacut.qrcode.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeBitmaps {
    public static Bitmap generateQrCode(String content, int width, int height, Bitmap insertBitmap) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        int insertX = width / 2;
        int insertY = height / 2;
        Bitmap scaleInsertBitmap = null;
        if (insertBitmap != null) {
            Matrix m = new Matrix();
            // 插入图片占比
            float widthScale = 1.0f * width / 5 / insertBitmap.getWidth();
            float heightScale = 1.0f * height / 5 / insertBitmap.getHeight();
            // The smaller factor keeps the aspect ratio. For example, a 500x500 target with a
            // 200x100 logo gives factors 0.5 and 1.0, so 0.5 is used and the logo becomes 100x50.
            float targetScale = Math.min(widthScale, heightScale);
            m.postScale(targetScale, targetScale);
            scaleInsertBitmap = Bitmap.createBitmap(insertBitmap, 0, 0, insertBitmap.getWidth(),
                    insertBitmap.getHeight(), m, true);
        }
        // With no logo, w and h stay 0, so the logo rectangle is empty and the loop never takes
        // the logo branch.
        int w = 0;
        int h = 0;
        if (scaleInsertBitmap != null) {
            w = scaleInsertBitmap.getWidth();
            h = scaleInsertBitmap.getHeight();
            // Centres the scaled logo: the 100x50 logo in a 500x500 code gets x 200 and y 225.
            insertX = (width - w) / 2;
            insertY = (height - h) / 2;
        }

        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 字符编码
        // L is ZXing's lowest error-correction level, and MARGIN 0 drops the quiet-zone border
        // around the code.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hst.put(EncodeHintType.MARGIN, 0);
        try {
            BitMatrix bit =  new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (x >= insertX && x < insertX + w && y >= insertY && y < insertY + h) { // 插图区域
                        int pixel = scaleInsertBitmap.getPixel(x - insertX, y - insertY);
                        // Only a pixel of exactly 0 (fully transparent black) lets the QR module
                        // show through; other translucent logo pixels are copied unchanged.
                        if (pixel == 0) {
                            if (bit.get(x, y)) {
                                pixel = 0xff000000;
                            } else {
                                pixel = 0xffffffff;
                            }
                        }
                        pixels[y * width + x] = pixel;
                    } else {
                        if (bit.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
        }
        // Reached only when ZXing throws WriterException.
        return null;
    }
}
