/*
 * Settings for one text animation of a fixed kind, with an id, default and current scale and
 * duration, and a string field xyt.
 */
package com.dordeno.engine.layers.model.effect;

public final class TextAnim {

    public enum Type {
        NONE(0),
        LOOP(1),
        ENTER(2),
        EXIT(3),
        ;

        private final int type;

        Type(int type) {
            this.type = type;
        }

        /**
         * Returns the int code given to the constant, which runs from 0 to 3 in declaration order.
         */
        public int value() {
            return type;
        }
    }

    public final Type type;

    public long tid = 0L;
    public int defDuration = 0;
    public float defScale = 1.0f;
    public float scale = 1.0f;
    public int duration = 0;
    public String xyt;

    public TextAnim(Type type) {
        this.type = type;
    }
}
