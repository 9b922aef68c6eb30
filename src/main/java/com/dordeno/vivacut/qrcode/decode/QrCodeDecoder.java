/*
 * Reads a QR code from an image file. The file is decoded with power-of-two downsampling that
 * keeps both sides at least 800 pixels when the image allows, then handed to a ZXing reader
 * limited to QR codes. If that finds nothing, the same bitmap is turned into pure black and white
 * with an Otsu-style threshold search and scanned again. Empty paths and unreadable images return
 * null, and a NotFoundException from the second scan reaches the caller.
 */
package com.dordeno.vivacut.qrcode.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation;

import java.util.Hashtable;
import java.util.Vector;

public class QrCodeDecoder {

    public static String decode(String path) throws NotFoundException {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap scanBitmap = decodeSampledBitmap(path, 800, 800);
        if (scanBitmap == null) {
            return null;
        }

        MultiFormatReader reader = new MultiFormatReader();
        // Only QR_CODE is listed as a possible format, so the reader tries no other barcode types.
        Hashtable<DecodeHintType, Vector<BarcodeFormat>> hints = new Hashtable<>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        reader.setHints(hints);

        Result result = null;
        try {
            // decodeWithState uses the hints already set on the reader instead of resetting them
            // for each call.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new ClipCommand(scanBitmap))));
        } catch (NotFoundException e) {
            // Retries on a binarized copy; if this also fails, its NotFoundException propagates
            // out of decode.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new ClipCommand(binarize(scanBitmap)))));
        }

        return result == null ? null : result.getText();
    }


    private static Bitmap decodeSampledBitmap(String pathName, int maxWidth, int maxHeight) {
        // decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactoryInstrumentation.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        // decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // Returns null when the file cannot be decoded, which decode turns into a null result.
        return BitmapFactoryInstrumentation.decodeFile(pathName, options);
    }


    // 计算采样率
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int height = options.outHeight;
        int weith = options.outWidth;

        int inSampleSize = 1;

        // Each round halves the width, then the height, and doubles the sample only when both
        // halves stay at or above the limits. Example: 3200×2400 with 800 gives 1600/1200, both
        // passing, so the sample is 2; next the width 800 passes but the height 600 fails, so 2 is
        // returned and the bitmap decodes at 1600×1200.
        while (true) {
            weith = weith >> 1;

            if (weith < maxWidth) {
                break;
            }

            height = height >> 1;

            if (height < maxHeight) {
                break;
            }

            inSampleSize = inSampleSize << 1;
        }

        return inSampleSize;
    }


    // 大津法(OTSU)二值化
    public static Bitmap binarize(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int size = width * height;
        int[][] colors = new int[width][height];
        int[] data = new int[size];
        src.getPixels(data, 0, width, 0, 0, width, height);

        int sumColor = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int index = y * width + x;
                // Gray weights red, green and blue by 0.3, 0.59 and 0.11; it is stored in all
                // three color bytes of colors, and later steps read only the low byte.
                int gray = (int) (((data[index] >> 16) & 0xFF) * 0.3 + ((data[index] >> 8) & 0xFF) * 0.59 + (data[index] & 0xFF) * 0.11);

                colors[x][y] = (gray << 16) + (gray << 8) + gray;

                sumColor += gray;
            }
        }

        // This is the integer mean of all gray values; the pixels below it and those at or above
        // it give the two class means that bound the threshold search.
        int FloorGlobalGrayMean = sumColor / size;
        int sumMgPlus = 0;
        int MNumbPlus = 0;
        int sumMgMinu = 0;
        int MNumbMinu = 0;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if ((colors[x][y] & 0x0000FF) < FloorGlobalGrayMean) {
                    sumMgMinu += colors[x][y] & 0x0000FF;
                    MNumbMinu++;
                } else {
                    sumMgPlus += colors[x][y] & 0x0000FF;
                    MNumbPlus++;
                }
            }
        }


        int mgMax = sumMgPlus / MNumbPlus;
        // If no pixel is below the mean, both bounds equal the upper mean and only one threshold
        // is tried.
        int mgMin = MNumbMinu == 0 ? mgMax : sumMgMinu / MNumbMinu;

        int Diff_mg = mgMax - mgMin + 1;

        float[] BP = new float[Diff_mg];
        int Pointer = 0;

        // Each candidate i splits the pixels into gray ≤ i and gray > i, and scores the split by
        // how far the two class means lie from the global mean, weighted by class size; the
        // highest score marks the threshold.
        for (int i = mgMin; i < mgMax + 1; i++) // grayscale
        {
            int sumMgPlus_0 = 0;
            int sumMgMinu_0 = 0;
            int MNumbMinu_0 = 0;
            int MNumbPlus_0 = 0;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if ((colors[x][y] & 0x0000FF) < (i + 1)) {
                        sumMgMinu_0 += (colors[x][y] & 0x0000FF);
                        MNumbMinu_0 += 1;
                    } else {
                        sumMgPlus_0 += (colors[x][y] & 0x0000FF);
                        MNumbPlus_0 += 1;
                    }
                }
            }
            int mgPixelObject_0 = MNumbPlus_0 == 0 ? 0 : sumMgPlus_0 / MNumbPlus_0;
            int mgPixelBackgr_0 = sumMgMinu_0 / MNumbMinu_0;
            BP[Pointer] = (float) (MNumbPlus_0) / size * (mgPixelObject_0 - FloorGlobalGrayMean) * (mgPixelObject_0 - FloorGlobalGrayMean) + (float) (MNumbMinu_0) / size * (mgPixelBackgr_0 - FloorGlobalGrayMean) * (mgPixelBackgr_0 - FloorGlobalGrayMean);
            Pointer++;
        }

        float fmax = BP[0];
        int iMax = 0;
        for (int i = 1; i < Diff_mg; i++) {
            if (fmax < BP[i]) {
                fmax = BP[i];
                iMax = i;
            }
        }

        // BP index 0 stands for mgMin, so the best index is shifted back; for example, mgMin 40
        // with best index 60 gives a threshold of 100.
        int iThreshold = iMax + mgMin;

        // 二值化
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int index = y * width + x;
                // Pixels at or below the threshold become black, all others white.
                if ((colors[x][y] & 0x0000FF) <= iThreshold) {
                    data[index] = Color.rgb(0, 0, 0);
                } else {
                    data[index] = Color.rgb(255, 255, 255);
                }
            }
        }

        // The result is a new ARGB_8888 bitmap; the bitmap passed in is only read.
        src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        src.setPixels(data, 0, width, 0, 0, width, height);

        return src;
    }

}
