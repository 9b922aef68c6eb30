package com.dordeno.vivacut.editor.widget.scalerotate;

/**
 * Plane geometry of the scale-rotate frame: points are {x, y}.
 */
final class ClipCommand {

    private ClipCommand() {
    }

    /** The distance between two points. */
    static double calcDistance(float[] from, float[] to) {
        return Math.hypot(to[0] - from[0], to[1] - from[1]);
    }

    /** The angle in degrees of point about center, counted from the x axis. */
    static double calcAngle(float[] point, float[] center) {
        return Math.toDegrees(Math.atan2(point[1] - center[1], point[0] - center[0]));
    }
}
