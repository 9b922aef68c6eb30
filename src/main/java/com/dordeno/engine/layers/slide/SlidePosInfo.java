/*
 * Placement of a slide: rotation angle, centre and size; clone is a field copy, complete because
 * every field is a primitive.
 */
package com.dordeno.engine.layers.slide;

import java.io.Serializable;

public class SlidePosInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1145243149227333410L;
    public int mAngle = 0;
    public float centerX;
    public float centerY;
    public float width;
    public float height;

    @Override
    public SlidePosInfo clone(){
        try {
            return (SlidePosInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
