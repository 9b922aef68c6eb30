/*
 * Reads a pixel colour from a bitmap at a position given in the effect's coordinates. The bitmap
 * is held until recycle() releases it. A first pixel value of 0 counts as no colour, which makes
 * getColorByPosition probe eight nearby points before giving up.
 */
package com.dordeno.engine.layers.entity;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.utils.RectTransUtils;

import java.util.Arrays;

import jallarix.utils.QBitmap;

public class ChromaColor {

    private static final String TAG = "ChromaColor";
    private QBitmap mQBitmap;
    private final PositionInfo effectPosInfo;

    public ChromaColor(QBitmap qBitmap, PositionInfo effectPosInfo) {
        this.mQBitmap = qBitmap;
        this.effectPosInfo = effectPosInfo;
    }

    /**
     * Nulling the field makes a second call a no-op. Later getColorByPosition calls then return 0.
     */
    public void recycle() {
        if (null != mQBitmap) {
            mQBitmap.recycle();
            mQBitmap = null;
        }
    }

    /**
     * x and y are mapped to bitmap coordinates through RectTransUtils.getScaleValue, using the
     * effect's width and height. Any missing input returns 0.
     */
    public int getColorByPosition(float x, float y) {
        if (null == mQBitmap || null == effectPosInfo) {
            QELogger.e(TAG, "getColorByPosition no mQBitmap or effectPosInfo");
            return 0;
        }
        // 计算 bitmap 坐标
        int rx = RectTransUtils.getScaleValue(x, (int) effectPosInfo.size.x);
        int ry = RectTransUtils.getScaleValue(y, (int) effectPosInfo.size.y);
        // 取色，取不到就在周围 8 个位置依次继续取色
        int[] colors = mQBitmap.getBitmapPointColorValue(rx, ry);
        QELogger.d(TAG, "getColorByPosition() x: " + x +
                ", y: " + y + ", rx: " + rx + ", ry: " + ry +
                ", colors: " + Arrays.toString(colors) + ", QBitmap@0x" + Integer.toHexString(System.identityHashCode(mQBitmap)));
        if (null == colors) {
            QELogger.e(TAG, "getColorByPosition no color");
            return 0;
        }
        // Element 0 of the result is the colour. A value of 0 is treated as empty, so the
        // neighbours are tried.
        if (0 != colors[0]) {
            return colors[0];
        }
        int[] centerColors = colors;

        // The probe offset is 3 * 10000 / size. For example, a width of 1000 gives imX = 30, and a
        // width of 300 gives 100.
        int imX = (int) (10000 * 1f / effectPosInfo.size.x * 3);
        int imY = (int) (10000 * 1f / effectPosInfo.size.y * 3);

        // Probes go left, right, up and down first, then the four diagonals. The first non-null,
        // non-zero value wins.
        colors = mQBitmap.getBitmapPointColorValue(rx - imX, ry);
        if (null != colors && 0 != colors[0]) {
            return colors[0];
        }
        colors = mQBitmap.getBitmapPointColorValue(rx + imX, ry);
        if (null != colors && 0 != colors[0]) {
            return colors[0];
        }
        colors = mQBitmap.getBitmapPointColorValue(rx, ry - imY);
        if (null != colors && 0 != colors[0]) {
            return colors[0];
        }
        colors = mQBitmap.getBitmapPointColorValue(rx, ry + imY);
        if (null != colors && 0 != colors[0]) {
            return colors[0];
        }
        colors = mQBitmap.getBitmapPointColorValue(rx + imX, ry + imY);
        if (null != colors && 0 != colors[0]) {
            return colors[0];
        }
        colors = mQBitmap.getBitmapPointColorValue(rx - imX, ry + imY);
        if (null != colors && 0 != colors[0]) {
            return colors[0];
        }
        colors = mQBitmap.getBitmapPointColorValue(rx + imX, ry - imY);
        if (null != colors && 0 != colors[0]) {
            return colors[0];
        }
        colors = mQBitmap.getBitmapPointColorValue(rx - imX, ry - imY);
        if (null != colors && 0 != colors[0]) {
            return colors[0];
        }
        QELogger.e(TAG, "getColorByPosition default");
        // This point is reached only when the centre value was 0, so it returns 0.
        return centerColors[0];
    }

}
