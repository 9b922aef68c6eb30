/*
 * Adjust layer that carries an enable flag, a color int and an accuracy, built through a Builder
 * that passes 1 to the adjust base. A new builder starts enabled, with color 0 and accuracy
 * DEFAULT_ACCURACY. newBuilder copies all three so one value can change and the layer can be
 * rebuilt.
 */
package com.dordeno.engine.layers.model.newlayer.impl;

import com.dordeno.engine.layers.model.newlayer.AdjustLayer;

public final class ChromaLayer extends AdjustLayer {

    /**
     * Starting accuracy for every new Builder; accuracy(int) accepts any int without a range
     * check.
     */
    public static final int DEFAULT_ACCURACY = 1000;

    private final boolean enable;
    private final int color;
    private final int accuracy;

    public boolean isEnable() {
        return enable;
    }

    public int getColor() {
        return color;
    }

    public int getAccuracy() {
        return accuracy;
    }

    private ChromaLayer(Builder b) {
        super(b);
        enable = b.enable;
        color = b.color;
        accuracy = b.accuracy;
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends AdjustLayer.Builder<ChromaLayer, Builder> {

        private boolean enable = true;
        /**
         * No initializer, so a new builder's color is the int default of 0 until color() is
         * called.
         */
        private int color;
        private int accuracy = DEFAULT_ACCURACY;

        public Builder enable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder accuracy(int accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder() {
            super(1);
        }

        private Builder(ChromaLayer ol) {
            super(ol);
            enable = ol.enable;
            color = ol.color;
            accuracy = ol.accuracy;
        }

        @Override
        public ChromaLayer build() {
            return new ChromaLayer(this);
        }
    }
}
