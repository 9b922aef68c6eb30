/*
 * Geometry helpers for rectangles and points. They rotate a rect inside a display by right angles,
 * test whether a point lies in a rect rotated about its own center, and rotate points about a
 * center or the origin. They also build rects from a center and size, and convert between absolute
 * stream coordinates and relative values on a 0 to SCALE_NORM scale. The rotated-rect test builds
 * on calcNewPoint, and the stream conversions build on getAbsoluteValue and getScaleValue.
 */
package com.dordeno.engine.layers.utils;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dordeno.engine.layers.entity.VeMSize;

import jallarix.utils.QRect;

public class RectTransUtils {
    /**
     * Relative coordinates use 10000 units for the full stream width or height, so 5000 is the
     * middle.
     */
    public static final int SCALE_NORM = 10_000;

    /**
     * Only 0, 90, 180 and 270 are handled; any other value takes the default branch and copies the
     * rect. For 90 with dpHeight 100, rect (10, 20, 30, 40) gives (60, 10, 80, 30). A new QRect is
     * returned and the input is not changed; null input gives null.
     */
    public static QRect rotateRect(QRect rect, int rotation, int dpWidth, int dpHeight) {
        if (rect == null) {
            return null;
        }

        QRect result = new QRect();
        switch (rotation) {
            default:
            case 0:
                result.set(rect.left, rect.top, rect.right, rect.bottom);
                break;
            case 90:
                result.set(dpHeight - rect.bottom, rect.left, dpHeight - rect.top, rect.right);
                break;
            case 180:
                result.set(dpWidth - rect.right, dpHeight - rect.bottom, dpWidth - rect.left, dpHeight - rect.top);
                break;
            case 270:
                result.set(rect.top, dpWidth - rect.right, rect.bottom, dpWidth - rect.left);
                break;
        }
        return result;
    }

    /**
     * 判断原点是否在旋转后的矩形里
     *
     * @param rPoint
     * @param rotate
     * @param rect
     * @return
     */
    public static boolean checkPointInRectRotate(Point rPoint, float rotate, Rect rect) {
        if (rect == null) {
            return false;
        }
        // Folds the angle into [0, 180) because a rect turned by 180 degrees covers the same area;
        // -179.5 % 180 is -179.5, plus 180 gives 0.5.
        float newRotate = rotate % 180f;
        if (newRotate < 0) {
            newRotate += 180f;
        }
        // Within one degree of 0 or 180 the rotation is treated as none, and the plain bounds are
        // tested.
        if (newRotate <= 1.0f || 180f - newRotate <= 1.0f) {
            //角度为0或180
            return rect.contains(rPoint.x, rPoint.y);
        }


        Point center = new Point(rect.centerX(), rect.centerY());

        //逆向旋转原点，判断原点是否在旋转后的矩形内
        Point rPointReverse = calcNewPoint(rPoint, center, 360f - rotate);
        if (rPointReverse != null) {
            return rect.contains(rPointReverse.x, rPointReverse.y);
        }

        Point leftTop = new Point(rect.left, rect.top);
        Point leftBottom = new Point(rect.left, rect.bottom);
        Point rightTop = new Point(rect.right, rect.top);
        Point rightBottom = new Point(rect.right, rect.bottom);

        //顺向旋转矩形四顶点，判断原点是否在旋转后的矩形内
        Point newPosLeftTop = calcNewPoint(leftTop, center, rotate);
        Point newPosLeftBottom = calcNewPoint(leftBottom, center, rotate);
        Point newPosRightTop = calcNewPoint(rightTop, center, rotate);
        Point newPosRightBottom = calcNewPoint(rightBottom, center, rotate);

        return pInQuadrangle(newPosLeftTop, newPosLeftBottom, newPosRightTop, newPosRightBottom, rPoint);
    }

    /**
     * 计算点顺向旋转rotate(°)后的坐标
     *
     * @param rPoint  点
     * @param center  旋转中心
     * @param rotate  旋转角度（°）
     * @return
     */
    public static Point calcNewPoint(Point rPoint, Point center, float rotate) {
        // The int cast truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2.
        PointF newPoint = calcNewPoint(new PointF(rPoint), new PointF(center), rotate);
        return new Point((int) newPoint.x, (int) newPoint.y);
    }

    /**
     * Applies the standard rotation matrix to the offset from center. With Android's y axis
     * pointing down, a positive angle turns clockwise on screen. Point (10, 0) about (0, 0) by 90
     * gives about (0, 10), with x a tiny float rather than exactly 0.
     */
    public static PointF calcNewPoint(PointF rPoint, PointF center, float rotate) {
        double angle = Math.toRadians(rotate);
        double cosa = Math.cos(angle);
        double sina = Math.sin(angle);
        float newX = (float) (cosa * (rPoint.x - center.x) - sina * (rPoint.y - center.y) + center.x);
        float newY = (float) (sina * (rPoint.x - center.x) + cosa * (rPoint.y - center.y) + center.y);
        return new PointF(newX, newY);
    }

    /**
     * 计算点绕圆心旋转rotate后的坐标 - 原点顺时针（+），逆时针（-）
     * @param rPoint 点
     * @param rotate 旋转角度（弧度）
     */
    public static Point rotate(Point rPoint, double rotate) {
        PointF pointF = rotate(new PointF(rPoint), rotate);
        return new Point((int) pointF.x, (int) pointF.y);
    }
    /**
     * Rotates about the origin with the angle in radians and writes the result into the passed
     * PointF, which is also returned. The Point overload wraps its input in a new PointF, so its
     * own argument stays unchanged. (1, 0) by π/2 gives about (0, 1).
     */
    public static PointF rotate(PointF rPoint, double rotate) {
        float pointX = rPoint.x;
        float pointY = rPoint.y;
        rPoint.x = (float) (pointX * Math.cos(rotate) - pointY * Math.sin(rotate));
        rPoint.y = (float) (pointX * Math.sin(rotate) + pointY * Math.cos(rotate));
        return rPoint;
    }

    /**
     * 判断点是否在四边形内（顺序必须为顺时针或者逆时针）
     *
     * @param A,B,C,D
     * @param point
     * @return
     */
    private static boolean pInQuadrangle(Point A, Point B, Point C, Point D, Point point) {
        // The four triangles formed by the point and each edge sum to the quadrangle's area when
        // the point is inside, and exceed it when outside. The quadrangle's area is taken as ABC
        // plus CDA, and a difference under 1 allows for rounding.
        double S1 = triangleArea(A, B, point);
        double S3 = triangleArea(B, C, point);
        double S5 = triangleArea(C, D, point);
        double S6 = triangleArea(D, A, point);

        double S2 = triangleArea(A, B, C);
        double S4 = triangleArea(C, D, A);
        return S1 + S3 + S5 + S6 - (S2 + S4) < 1;
    }

    private static double triangleArea(Point p1, Point p2, Point p3) {
        // Shoelace formula with an absolute value, so vertex order does not matter: (0,0), (4,0),
        // (0,3) gives 12 / 2 = 6.
        double S = Math.abs((p1.x * p2.y + p2.x * p3.y + p3.x * p1.y - p2.x * p1.y - p3.x * p2.y - p1.x * p3.y) / 2.0);
        return S;
    }

    /**
     * Center (100, 50) with size 20 by 10 gives (90, 45, 110, 55).
     */
    public static RectF getRectF(int cx, int cy, float w, float h) {
        return new RectF(cx - w / 2, cy - h / 2,
                cx + w / 2, cy + h / 2);
    }

    public static RectF getRectF(float cx, float cy, float w, float h) {
        return new RectF(cx - w / 2, cy - h / 2,
                cx + w / 2, cy + h / 2);
    }

    public static Point getAbsolutePoint2StreamPoint(Point relativePos, VeMSize veMSize) {
        // With no usable size the input object is handed back unchanged, still holding relative
        // values.
        if (relativePos == null || veMSize == null || veMSize.width <= 0 || veMSize.height <= 0)
            return relativePos;
        Point point = new Point();
        // 5000 on a 1920 wide stream gives round(5000 * 1920 / 10000) = 960.
        point.x = getAbsoluteValue(relativePos.x, veMSize.width, SCALE_NORM);
        point.y = getAbsoluteValue(relativePos.y, veMSize.height, SCALE_NORM);

        return point;
    }

    public static Rect getAbsoluteRectF2StreamArea(RectF relativeRect, VeMSize veMSize) {
        return getAbsoluteRect2StreamArea(RectFConverter.toRect(relativeRect), veMSize);
    }

    public static Rect getAbsoluteRect2StreamArea(Rect relativeRect, VeMSize veMSize) {
        if (relativeRect == null || veMSize == null || veMSize.width <= 0 || veMSize.height <= 0)
            return relativeRect;
        Rect rect = new Rect();
        rect.left = getAbsoluteValue(relativeRect.left, veMSize.width, SCALE_NORM);
        rect.top = getAbsoluteValue(relativeRect.top, veMSize.height, SCALE_NORM);
        rect.right = getAbsoluteValue(relativeRect.right, veMSize.width, SCALE_NORM);
        rect.bottom = getAbsoluteValue(relativeRect.bottom, veMSize.height, SCALE_NORM);
        return rect;
    }

    public static Rect getRelativeRect(Rect absoluteRect, VeMSize veMSize) {
        RectF rectF = new RectF(absoluteRect);
        return getRelativeRect(rectF, veMSize);
    }

    public static Rect getRelativeRect(RectF absoluteRectF, VeMSize veMSize) {
        // Unlike the absolute conversions, a missing or non-positive size yields null here rather
        // than the input.
        if (absoluteRectF == null || veMSize == null || veMSize.width <= 0 || veMSize.height <= 0)
            return null;

        Rect rect = new Rect();
        // Inverse of getAbsoluteValue: 960 on a 1920 wide stream gives round(960 * 10000 / 1920) =
        // 5000.
        rect.left = getScaleValue(absoluteRectF.left, veMSize.width);
        rect.top = getScaleValue(absoluteRectF.top, veMSize.height);
        rect.right = getScaleValue(absoluteRectF.right, veMSize.width);
        rect.bottom = getScaleValue(absoluteRectF.bottom, veMSize.height);
        return rect;
    }

    /**
     * Computed in float and rounded to nearest; a zero scale gives 0 instead of dividing by zero.
     */
    public static int getAbsoluteValue(int relative, int absolute, int scale) {
        if (scale == 0) {
            return 0;
        }
        return Math.round((float) relative * absolute / scale);
    }

    public static int getScaleValue(float aValue, int relative) {
        if (relative == 0) {
            return 0;
        }
        return Math.round((aValue * SCALE_NORM) / (relative * 1.0f));
    }

    public static Rect getIntersectRect(Rect mainRect, Rect viceRect) {
        // The overlap takes the larger lefts and tops and the smaller rights and bottoms.
        // (0,0,10,10) with (5,5,20,20) gives (5,5,10,10). (0,0,10,10) with (10,0,20,10) only
        // touches, gives left equal to right, and returns null.
        Rect resultRect = new Rect(Math.max(mainRect.left, viceRect.left), Math.max(mainRect.top, viceRect.top), Math.min(mainRect.right, viceRect.right), Math.min(mainRect.bottom, viceRect.bottom));
        return (resultRect.left < resultRect.right && resultRect.top < resultRect.bottom) ? resultRect : null;
    }

    public static float getAbsoluteValue(float relative, float absolute, int scale) {
        if (scale == 0) {
            return 0;
        }
        return relative * absolute / scale;
    }

    /**
     * Float inverse with a caller-chosen scale and no rounding; a zero reference size returns 0.
     */
    public static float getScaleValue(float aValue, float relative, int scale) {
        if (relative == 0) {
            return 0;
        }
        return (aValue * scale) / relative;
    }
}
