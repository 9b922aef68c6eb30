/*
 * Adjust layer that holds four tone curves as point lists (rgb, red, green, blue), plus a
 * timestamp and a colorCurveSet flag. Each new Builder starts every curve with two points, (0,0)
 * and (255,255), a straight line that maps each value in 0 to 255 to itself. The setters replace a
 * whole list. The layer and its builders keep the same list objects instead of copying them, so a
 * list passed in, or carried over by newBuilder, is shared.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import android.graphics.Point;

import com.dordeno.engine.layers.model.newlayer.AdjustLayer;

import java.util.ArrayList;
import java.util.List;

public final class ColorCurveLayer extends AdjustLayer {

    private final int ts;
    private final List<Point> rgb;
    private final List<Point> red;
    private final List<Point> green;
    private final List<Point> blue;

    /**
     * False by default and set only through colorCurveSet(); replacing curve lists does not change
     * it.
     */
    private final boolean colorCurveSet;

    public boolean isColorCurveSet() {
        return colorCurveSet;
    }

    public int getTimestamp() {
        return ts;
    }

    public List<Point> getRgb() {
        return rgb;
    }

    public List<Point> getRed() {
        return red;
    }

    public List<Point> getGreen() {
        return green;
    }

    public List<Point> getBlue() {
        return blue;
    }

    private ColorCurveLayer(Builder b) {
        super(b);

        ts = b.ts;
        rgb = b.rgb;
        red = b.red;
        green = b.green;
        blue = b.blue;

        colorCurveSet = b.colorCurveSet;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends AdjustLayer.Builder<ColorCurveLayer, Builder> {

        private int ts;
        /**
         * Each anonymous ArrayList subclass runs its instance initializer per Builder, so every
         * new builder gets its own four lists with two points each.
         */
        private List<Point> rgb = new ArrayList<Point>() {
            {
                add(new Point(0, 0));
                add(new Point(255, 255));
            }
        };
        private List<Point> red = new ArrayList<Point>() {
            {
                add(new Point(0, 0));
                add(new Point(255, 255));
            }
        };
        private List<Point> green = new ArrayList<Point>() {
            {
                add(new Point(0, 0));
                add(new Point(255, 255));
            }
        };
        private List<Point> blue = new ArrayList<Point>() {
            {
                add(new Point(0, 0));
                add(new Point(255, 255));
            }
        };
        private boolean colorCurveSet = false;

        /**
         * Stored as given; the layer exposes it as getTimestamp.
         */
        public Builder timestamp(int ts) {
            this.ts = ts;
            return this;
        }

        /**
         * The list is kept by reference, so later changes to the passed list are seen by the layer
         * built from this builder.
         */
        public Builder rgb(List<Point> rgb) {
            this.rgb = rgb;
            return this;
        }

        public Builder red(List<Point> red) {
            this.red = red;
            return this;
        }

        public Builder green(List<Point> green) {
            this.green = green;
            return this;
        }

        public Builder blue(List<Point> blue) {
            this.blue = blue;
            return this;
        }

        public Builder colorCurveSet(boolean colorCurveSet) {
            this.colorCurveSet = colorCurveSet;
            return this;
        }

        public Builder() {
            // 106 is passed as the layer type to the adjust base.
            super(106);
        }

        private Builder(ColorCurveLayer ol) {
            super(ol);

            // The old layer's lists are taken by reference, so a rebuilt layer and the original
            // share the same curve lists until a setter replaces one.
            this.ts = ol.ts;
            this.rgb = ol.rgb;
            this.red = ol.red;
            this.green = ol.green;
            this.blue = ol.blue;
            this.colorCurveSet = ol.colorCurveSet;
        }

        @Override
        public ColorCurveLayer build() {
            return new ColorCurveLayer(this);
        }
    }
}
