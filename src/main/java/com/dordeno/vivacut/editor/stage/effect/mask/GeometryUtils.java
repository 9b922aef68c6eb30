/*
 * Plane geometry helpers for the mask gesture view: finger distance and angle from the first two
 * pointers of a MotionEvent, and rotation of a point about a pivot, where a negated angle undoes a
 * canvas rotation.
 */
package com.dordeno.vivacut.editor.stage.effect.mask;

import android.graphics.PointF;
import android.view.MotionEvent;

public class GeometryUtils {
    // 获得两点之间的距离
    static float pointerDistance(MotionEvent event) {
        float ex = event.getX(0) - event.getX(1);
        float ey = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(ex * ex + ey * ey);
    }

    // 多点触控，获得两点的角度
    public static float pointerAngle(MotionEvent event) {
        return computeAngle(event.getX(0), event.getY(1), event.getX(1), event.getY(0));
    }

    /**
     * 旋转坐标
     *
     * @param point    坐标
     * @param pivot    旋转轴中心
     * @param rotation 增加的旋转角度
     */
    static PointF rotatePoint(PointF point, PointF pivot, float rotation) {
        // Standard 2D rotation about the pivot; with screen y pointing down, a positive angle
        // turns clockwise as Canvas.rotate does, and the result is truncated to whole pixels.
        double radian = Math.toRadians(rotation);
        double cos = Math.cos(radian);
        double sin = Math.sin(radian);
        float rx = (float) ((point.x - pivot.x) * cos - (point.y - pivot.y) * sin + pivot.x);
        float ry = (float) ((point.x - pivot.x) * sin + (point.y - pivot.y) * cos + pivot.y);
        return new PointF((int) rx, (int) ry);
    }

    // 计算两点角度
    static float computeAngle(float sx, float sy, float ex, float ey) {
        float deltaY = ey - sy;
        float deltaX = ex - sx;
        // atan2 gives -180..180; positive angles become 360 minus the angle and the rest their
        // absolute value, so 45 gives 315 and -45 gives 45, and results lie in 0..360.
        float angle = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
        if (angle > 0) {
            while (angle > 360) {
                angle -= 360;
            }
            angle = 360 - angle;
        } else {
            angle = Math.abs(angle);
            while (angle >= 360) {
                angle -= 360;
            }
        }
        return angle;
    }
}
