/*
 * Adapts an Android bitmap into a ZXing luminance source by copying its pixels once, at
 * construction, into a flat width × height byte array in row order.
 */
package com.dordeno.vivacut.qrcode.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class ClipCommand extends LuminanceSource {
    private byte[] pixels;

    public ClipCommand(Bitmap image) {
        super(image.getWidth(), image.getHeight());

        int[] temp = new int[image.getWidth() * image.getHeight()];
        pixels = new byte[image.getWidth() * image.getHeight()];

        image.getPixels(temp, 0, getWidth(), 0, 0, getWidth(), getHeight());
        for (int i = 0; i < temp.length; i++) {
            // The cast keeps only the low byte of each ARGB pixel, which is its blue channel.
            pixels[i] = (byte) temp[i];
        }
    }

    @Override
    public byte[] getMatrix() {
        return pixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Row y starts at offset y × width, and the caller's array must hold at least width bytes.
        System.arraycopy(pixels, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
