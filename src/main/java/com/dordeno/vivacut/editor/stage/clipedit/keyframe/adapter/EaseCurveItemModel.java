package com.dordeno.vivacut.editor.stage.clipedit.keyframe.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * One ease curve of the key frame curve grid, read by Gson from the local curve list
 * ({@link EaseCurveGroup}): its id, its preview image and its two bezier control points.
 * The selection flag is the grid's own state and is not part of the data.
 */
public class EaseCurveItemModel implements Serializable {

    private int id;
    private String imageUrl;
    private List<Point> points;
    private transient boolean slected;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Point> getPoints() {
        return points;
    }

    public boolean isSlected() {
        return slected;
    }

    public void setSlected(boolean slected) {
        this.slected = slected;
    }

    /**
     * A control point of the curve, in the curve view's coordinates.
     */
    public static class Point implements Serializable {
        private int x;
        private int y;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
