/*
 * Describes how a clip's background is filled: a blur, a set of colours with an angle, or an image
 * with its own blur amount and an animation flag. Instances are made only through the nested
 * Builder, either directly or through the three factory methods. To change one, call newBuilder(),
 * adjust fields, then build(); that yields a new object and leaves the old one as it was. Fields
 * that a given type does not use keep the builder defaults.
 */
package com.dordeno.engine.layers.model.clip;

import com.dordeno.engine.layers.model.IModel;

public final class ClipBgInfo implements IModel {

    private final Type type;
    private final int[] colorArray;
    private final int colorAngle;
    private final int blurLen;
    private final String imagePath;
    private final boolean picAnimOn;

    private ClipBgInfo(ClipBgInfo.Builder builder) {
        type = builder.type ;
        colorArray = builder.colorArray;
        colorAngle = builder.colorAngle;
        blurLen = builder.blurLen;
        imagePath = builder.imagePath;
        picAnimOn = builder.picAnimOn;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns the stored array itself, since neither the builder nor this class copies it, so
     * writes through it are seen by this object and by any builder made from it.
     */
    public int[] getColorArray() {
        return colorArray;
    }

    public int getColorAngle() {
        return colorAngle;
    }

    public int getBlurLen() {
        return blurLen;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isPicAnimOn() {
        return picAnimOn;
    }

    @Override
    public ClipBgInfo.Builder newBuilder() {
        return new ClipBgInfo.Builder(this);
    }

    public static ClipBgInfo blur(int blurLen) {
        return new ClipBgInfo.Builder()
                .type(Type.BLUR)
                .blurLen(blurLen)
                .build();
    }

    /**
     * Only type, colours and angle are set here, so the result keeps the builder's default blurLen
     * of 50 and picAnimOn false.
     */
    public static ClipBgInfo color(int[] colorArray, int colorAngle) {
        return new ClipBgInfo.Builder()
                .type(Type.COLOR)
                .colorArray(colorArray)
                .colorAngle(colorAngle)
                .build();
    }

    /**
     * picAnimOn stays false and can only be turned on through a builder, e.g. image(path,
     * 20).newBuilder().picAnimOn(true).build().
     */
    public static ClipBgInfo image(String imagePath, int blurLen) {
        return new ClipBgInfo.Builder()
                .type(Type.PICTURE)
                .imagePath(imagePath)
                .blurLen(blurLen)
                .build();
    }

    public enum Type {
        BLUR, COLOR, PICTURE
    }

    public static final class Builder implements IModel.Builder<ClipBgInfo> {
        /**
         * Defaults apply to anything not set: a bare new Builder().build() gives a BLUR background
         * with blurLen 50, colorAngle 0, picAnimOn false, no colour array and no image path.
         */
        private Type type = Type.BLUR;
        private int[] colorArray;
        private int colorAngle;
        private int blurLen = 50;
        private String imagePath;
        private boolean picAnimOn = false;

        public Builder() {
        }

        private Builder(ClipBgInfo modelObj) {
            type = modelObj.type;
            colorArray = modelObj.colorArray;
            colorAngle = modelObj.colorAngle;
            blurLen = modelObj.blurLen;
            imagePath = modelObj.imagePath;
            picAnimOn = modelObj.picAnimOn;
        }

        public Builder type(Type val) {
            type = val;
            return this;
        }

        public Builder colorArray(int[] val) {
            colorArray = val;
            return this;
        }

        public Builder colorAngle(int val) {
            colorAngle = val;
            return this;
        }

        public Builder blurLen(int val) {
            blurLen = val;
            return this;
        }

        public Builder imagePath(String val) {
            imagePath = val;
            return this;
        }

        public Builder picAnimOn(boolean val) {
            picAnimOn = val;
            return this;
        }

        @Override
        public ClipBgInfo build() {
            return new ClipBgInfo(this);
        }
    }
}
