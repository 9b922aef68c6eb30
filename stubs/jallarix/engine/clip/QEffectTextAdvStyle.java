// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** The advanced style of a text: its fill, strokes, shadows and board (background). */
public class QEffectTextAdvStyle implements java.io.Serializable {
    public TextAdvanceFill fontFill;
    public TextStrokeItem[] strokes;
    public TextShadowItem[] shadows;
    public TextBoardConfig board;

    public QEffectTextAdvStyle() {
    }

    public static class MColorRGB implements java.io.Serializable {
        public int R;
        public int G;
        public int B;

        public MColorRGB() {
        }
    }

    public static class TextGradientPoint implements java.io.Serializable {
        public MColorRGB color;
        public float position;

        public TextGradientPoint() {
        }
    }

    public static class TextGradientStyle implements java.io.Serializable {
        public float angle;
        public float scale;
        public TextGradientPoint[] points;

        public TextGradientStyle() {
        }
    }

    /** A fill: 0 a plain colour, 2 a gradient; opacity -1 for none. */
    public static class TextAdvanceFill implements java.io.Serializable {
        public int fillType;
        public float opacity;
        public MColorRGB fillColor;
        public TextGradientStyle gradient;

        public TextAdvanceFill() {
        }
    }

    public static class TextStrokeItem implements java.io.Serializable {
        public MColorRGB color;
        public float opacity;
        public float size;

        public TextStrokeItem() {
        }
    }

    public static class TextShadowItem implements java.io.Serializable {
        public MColorRGB color;
        public float opacity;
        public float size;
        public float spread;
        public float distance;
        public float angle;

        public TextShadowItem() {
        }
    }

    public static class TextBoardConfig implements java.io.Serializable {
        public boolean showBoard;
        public TextAdvanceFill boardFill;

        public TextBoardConfig() {
        }
    }
}
