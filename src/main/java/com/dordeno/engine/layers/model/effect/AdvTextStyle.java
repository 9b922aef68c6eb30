/*
 * Plain mutable holder for an advanced text look: a fill for the glyphs, any number of strokes and
 * shadows, and an optional background board with its own fill. The nested classes only carry
 * defaults and have no methods, so whatever reads them decides how the values are used.
 */
package com.dordeno.engine.layers.model.effect;

import android.graphics.Color;

import androidx.core.util.Pair;

public final class AdvTextStyle {

    public static class Fill {

        public enum Type {
            PURE_COLOR,
            PATH_STROKE,
            GRADIENT_COLOR,
            FILL_IMAGE,
        }

        public Type fillType = Type.PURE_COLOR;
        public float opacity = 1.0f;
        public int fillColor = Color.rgb(255, 255, 255);
        public float pathStrokeSize = 0.0f;
        public Gradient gradient;
        public String fillImagePath;
    }

    public static class Gradient {
        /**
         * Each entry pairs a float with a packed colour int; the two default entries are 0.0 with
         * opaque black and 1.0 with opaque white.
         */
        public Pair<Float, Integer>[] points = new Pair[2];
        public float angle = 0.0f;
        public float scale = 1.0f;

        public Gradient() {
            points[0] = Pair.create(0.0f, Color.rgb(0, 0, 0));
            points[1] = Pair.create(1.0f, Color.rgb(255, 255, 255));
        }
    }

    public static class Stroke {
        public float opacity = 1.0f;
        public float size = 0.0f;
        public int color = Color.rgb(255, 255, 255);
    }

    public static class Shadow {
        public float opacity = 1.0f;
        public float size = 0.0f;
        public float spread = 0.0f;
        public float angle = 0.0f;
        public float distance = 0.0f;
        public int color = Color.rgb(255, 255, 255);
    }

    public static class Board {
        public boolean showBoard = false;
        public float boardRound = 0.0f;
        public Fill boardFill = new Fill();
    }

    public Fill fontFill = new Fill();
    /**
     * strokes and shadows start as empty arrays rather than null, so they can be iterated without
     * a null check.
     */
    public Stroke[] strokes = new Stroke[0];
    public Shadow[] shadows = new Shadow[0];
    /**
     * Left null by default, unlike fontFill, so readers have to check it before use.
     */
    public Board board;
}
