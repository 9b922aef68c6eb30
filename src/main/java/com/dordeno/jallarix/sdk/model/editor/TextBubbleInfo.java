/*
 * Holds a text effect's plain settings in public fields and keeps the engine's advanced style in
 * step with them. Every styling setter reaches advStyle through style(), which creates the style
 * and its font fill on first use, seeded from mTextColor. Strokes and shadows are arrays on the
 * style: adding and deleting copy them into a list, change it and write a new array back, while
 * the other setters change one item in place by index and ignore an index out of range. The copy
 * constructor copies the style objects through Java serialization and the default bubble through
 * its own copy constructor.
 */
package com.dordeno.jallarix.sdk.model.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jallarix.engine.clip.QEffectTextAdvStyle;

/**
 * A text effect's text and its style: font, colour, alignment, spacing, and the advanced style the
 * engine draws it with (fill or gradient, strokes, shadows, background board). The bubble the
 * template gives (its default text, spacing, stroke and shadow) is kept as the default bubble.
 */
public class TextBubbleInfo {
    /** Passed as the index of a stroke or shadow, adds a new one at the end. */
    public static final int NEW_ITEM_INDEX = 10000;

    public String mText;
    public String mDftText;
    public String mFontPath;
    /**
     * Opaque white by default; it is the colour a fresh font fill takes when style() has to create
     * one.
     */
    public int mTextColor = 0xFFFFFFFF;
    public int mTextAlignment;
    public float mLineSpace;
    public float mWordSpace;
    /**
     * Stays null until the first styling setter runs, because style() creates it on demand.
     */
    public QEffectTextAdvStyle advStyle;
    /**
     * After setAdvTextBackGround this is the same object as advStyle.board, so later changes to it
     * reach the style too.
     */
    public QEffectTextAdvStyle.TextBoardConfig textBoardConfig;
    private TextBubble dftTextBubble = new TextBubble();

    public TextBubbleInfo() {
    }

    /**
     * A null other leaves every field at its default.
     */
    public TextBubbleInfo(TextBubbleInfo other) {
        if (other != null) {
            mText = other.mText;
            mDftText = other.mDftText;
            mFontPath = other.mFontPath;
            mTextColor = other.mTextColor;
            mTextAlignment = other.mTextAlignment;
            mLineSpace = other.mLineSpace;
            mWordSpace = other.mWordSpace;
            // Serializing and reading back gives the copy its own stroke and shadow items, so
            // editing one bubble does not change the other; if serialization fails, copy returns
            // the same object and both share it.
            advStyle = copy(other.advStyle);
            // Copied on its own, so in the copy it is a separate object from advStyle.board until
            // setAdvTextBackGround runs again.
            textBoardConfig = copy(other.textBoardConfig);
            dftTextBubble = new TextBubble(other.dftTextBubble);
        }
    }

    /** The bubble of the text's template: its default text, spacing, stroke and shadow. */
    public TextBubble getDftTextBubble() {
        return dftTextBubble;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public void setTextAlignment(int alignment) {
        mTextAlignment = alignment;
    }

    public void setFontPath(String fontPath) {
        mFontPath = fontPath;
    }

    public void setTextLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
    }

    public void setTextWordSpace(float wordSpace) {
        mWordSpace = wordSpace;
    }

    /** A solid fill of the colour (its alpha as the opacity). */
    public void setTextColor(int color) {
        // Set before style() so that a font fill created inside style() is also seeded from the
        // new colour.
        mTextColor = color;
        QEffectTextAdvStyle.TextAdvanceFill fill = style().fontFill;
        // Type 0 is a solid fill, the same type setAdvTextBackGround uses; the gradient is cleared
        // below so no gradient data is left on the fill.
        fill.fillType = 0;
        fill.fillColor = rgb(color);
        // The alpha byte becomes the opacity, e.g. 0x80FF0000 gives red at 128/255, about 0.50.
        fill.opacity = alphaOf(color);
        fill.gradient = null;
    }

    /** A gradient fill of the colours at the positions (0..1), at the angle and scale given. */
    public void setTextGriantColor(int[] colors, float[] positions, float angle, float scale) {
        QEffectTextAdvStyle.TextGradientStyle gradient = new QEffectTextAdvStyle.TextGradientStyle();
        gradient.angle = angle;
        gradient.scale = scale;
        gradient.points = new QEffectTextAdvStyle.TextGradientPoint[colors.length];
        for (int i = 0; i < colors.length; i++) {
            QEffectTextAdvStyle.TextGradientPoint point = new QEffectTextAdvStyle.TextGradientPoint();
            point.color = rgb(colors[i]);
            // Without a position for this colour the colours are spread evenly, e.g. three colours
            // at 0, 0.5 and 1, and a single colour at 0; colors itself must not be null.
            point.position = positions != null && i < positions.length ? positions[i]
                    : (colors.length == 1 ? 0f : (float) i / (colors.length - 1));
            gradient.points[i] = point;
        }
        QEffectTextAdvStyle.TextAdvanceFill fill = style().fontFill;
        fill.fillType = 1;
        fill.gradient = gradient;
        // Gradient points hold only RGB, so the fill is made fully opaque; fillColor is left as it
        // was.
        fill.opacity = 1f;
    }

    /** The colour of stroke index; NEW_ITEM_INDEX (or any index past the last) adds a stroke. */
    public void setAdvTextStrokeColor(int color, int index) {
        List<QEffectTextAdvStyle.TextStrokeItem> strokes = strokes();
        // Any out-of-range index, negative ones included, appends a stroke with newStroke's
        // defaults.
        if (index < 0 || index >= strokes.size()) {
            strokes.add(newStroke(color));
        } else {
            strokes.get(index).color = rgb(color);
        }
        // strokes() works on a list copy, so the new array must be written back or an added stroke
        // would be lost.
        style().strokes = strokes.toArray(new QEffectTextAdvStyle.TextStrokeItem[0]);
    }

    public void setAdvTextStrokeOpacity(float opacity, int index) {
        // An index out of range does nothing here, so a stroke must first exist through
        // setAdvTextStrokeColor.
        QEffectTextAdvStyle.TextStrokeItem item = itemAt(style().strokes, index);
        if (item != null) {
            item.opacity = opacity;
        }
    }

    public void setAdvTextStrokeWidth(float size, int index) {
        QEffectTextAdvStyle.TextStrokeItem item = itemAt(style().strokes, index);
        if (item != null) {
            item.size = size;
        }
    }

    public void deleteAdvStroke(int index) {
        List<QEffectTextAdvStyle.TextStrokeItem> strokes = strokes();
        // An out-of-range index leaves the array untouched.
        if (index >= 0 && index < strokes.size()) {
            strokes.remove(index);
            style().strokes = strokes.toArray(new QEffectTextAdvStyle.TextStrokeItem[0]);
        }
    }

    /** Stroke index back to a new stroke of its colour. */
    public void resetStroke(int index) {
        QEffectTextAdvStyle.TextStrokeItem item = itemAt(style().strokes, index);
        if (item != null) {
            // Only the RGB survives; opacity and width go back to newStroke's values, and the
            // alpha becomes opaque through colorOf.
            style().strokes[index] = newStroke(colorOf(item.color));
        }
    }

    /** The colour of shadow index; NEW_ITEM_INDEX (or any index past the last) adds a shadow. */
    public void setAdvTextShadowColor(int color, int index) {
        List<QEffectTextAdvStyle.TextShadowItem> shadows = shadows();
        // Same rule as for strokes: any out-of-range index appends a shadow with newShadow's
        // defaults.
        if (index < 0 || index >= shadows.size()) {
            shadows.add(newShadow(color));
        } else {
            shadows.get(index).color = rgb(color);
        }
        // Written back because shadows() returns a list copy of the array.
        style().shadows = shadows.toArray(new QEffectTextAdvStyle.TextShadowItem[0]);
    }

    public void setAdvTextShadowOpacity(float opacity, int index) {
        // As with strokes, this and the other shadow setters ignore an out-of-range index.
        QEffectTextAdvStyle.TextShadowItem item = itemAt(style().shadows, index);
        if (item != null) {
            item.opacity = opacity;
        }
    }

    public void setAdvTextShadowSize(float size, int index) {
        QEffectTextAdvStyle.TextShadowItem item = itemAt(style().shadows, index);
        if (item != null) {
            item.size = size;
        }
    }

    public void setAdvTextShadowSpread(float spread, int index) {
        QEffectTextAdvStyle.TextShadowItem item = itemAt(style().shadows, index);
        if (item != null) {
            item.spread = spread;
        }
    }

    public void setAdvTextShadowDistance(float distance, int index) {
        QEffectTextAdvStyle.TextShadowItem item = itemAt(style().shadows, index);
        if (item != null) {
            item.distance = distance;
        }
    }

    public void setAdvTextShadowAngle(int angle, int index) {
        QEffectTextAdvStyle.TextShadowItem item = itemAt(style().shadows, index);
        if (item != null) {
            item.angle = angle;
        }
    }

    public void deleteAdvShadow(int index) {
        List<QEffectTextAdvStyle.TextShadowItem> shadows = shadows();
        if (index >= 0 && index < shadows.size()) {
            shadows.remove(index);
            style().shadows = shadows.toArray(new QEffectTextAdvStyle.TextShadowItem[0]);
        }
    }

    /** Shadow index back to a new shadow of its colour. */
    public void resetShadow(int index) {
        QEffectTextAdvStyle.TextShadowItem item = itemAt(style().shadows, index);
        if (item != null) {
            style().shadows[index] = newShadow(colorOf(item.color));
        }
    }

    /** Shows the background board in the colour at the opacity. */
    public void setAdvTextBackGround(int color, float opacity) {
        // Reused once made, so settings already on the board are kept.
        if (textBoardConfig == null) {
            textBoardConfig = new QEffectTextAdvStyle.TextBoardConfig();
        }
        QEffectTextAdvStyle.TextAdvanceFill fill = new QEffectTextAdvStyle.TextAdvanceFill();
        fill.fillType = 0;
        fill.fillColor = rgb(color);
        fill.opacity = opacity;
        textBoardConfig.showBoard = true;
        textBoardConfig.boardFill = fill;
        // The board is the same object as textBoardConfig, so both stay in step.
        style().board = textBoardConfig;
    }

    /**
     * Creates the style and its font fill on first use, so every caller gets a non-null style with
     * a non-null fontFill.
     */
    private QEffectTextAdvStyle style() {
        if (advStyle == null) {
            advStyle = new QEffectTextAdvStyle();
        }
        if (advStyle.fontFill == null) {
            advStyle.fontFill = new QEffectTextAdvStyle.TextAdvanceFill();
            // Seeded from mTextColor so a newly made fill draws the colour already set.
            advStyle.fontFill.fillColor = rgb(mTextColor);
            advStyle.fontFill.opacity = alphaOf(mTextColor);
        }
        return advStyle;
    }

    private List<QEffectTextAdvStyle.TextStrokeItem> strokes() {
        QEffectTextAdvStyle.TextStrokeItem[] items = style().strokes;
        // A new list over the array's items: adding or removing needs the array written back, but
        // items taken from it are the same objects the style holds.
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }

    private List<QEffectTextAdvStyle.TextShadowItem> shadows() {
        QEffectTextAdvStyle.TextShadowItem[] items = style().shadows;
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }

    private static <T> T itemAt(T[] items, int index) {
        // Null for a null array or any index out of range; callers treat null as nothing to
        // change.
        return items != null && index >= 0 && index < items.length ? items[index] : null;
    }

    /** A stroke as the board adds it: opaque, a tenth of the widest (0.5). */
    private static QEffectTextAdvStyle.TextStrokeItem newStroke(int color) {
        QEffectTextAdvStyle.TextStrokeItem item = new QEffectTextAdvStyle.TextStrokeItem();
        item.color = rgb(color);
        item.opacity = 1f;
        item.size = 0.05f;
        return item;
    }

    /** A shadow as the board adds it: half opaque, a little blurred, offset down-right. */
    private static QEffectTextAdvStyle.TextShadowItem newShadow(int color) {
        QEffectTextAdvStyle.TextShadowItem item = new QEffectTextAdvStyle.TextShadowItem();
        item.color = rgb(color);
        item.opacity = 0.5f;
        item.size = 0.1f;
        item.spread = 0f;
        item.distance = 0.1f;
        item.angle = 315f;
        return item;
    }

    private static QEffectTextAdvStyle.MColorRGB rgb(int color) {
        QEffectTextAdvStyle.MColorRGB rgb = new QEffectTextAdvStyle.MColorRGB();
        // Only the low 24 bits are used, e.g. 0x80FF8000 gives R 255, G 128, B 0; alpha is
        // dropped.
        rgb.R = (color >> 16) & 0xFF;
        rgb.G = (color >> 8) & 0xFF;
        rgb.B = color & 0xFF;
        return rgb;
    }

    private static int colorOf(QEffectTextAdvStyle.MColorRGB rgb) {
        // The alpha byte is always 0xFF, and a null colour gives opaque black.
        return rgb == null ? 0xFF000000 : 0xFF000000 | (rgb.R << 16) | (rgb.G << 8) | rgb.B;
    }

    private static float alphaOf(int color) {
        // The unsigned shift keeps the alpha positive, e.g. 0xFF000000 gives 1.0 rather than a
        // negative value.
        return ((color >>> 24) & 0xFF) / 255f;
    }

    @SuppressWarnings("unchecked")
    private static <T extends java.io.Serializable> T copy(T value) {
        if (value == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                    new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (Exception e) {
            // Any failure returns the same object, so the caller then shares it instead of holding
            // a copy.
            return value;
        }
    }

    /** One bubble of a text template: its default text, colour, spacing, stroke and shadow. */
    public static class TextBubble {
        public String mText = "";
        public String mDftText = "";
        public int mTextColor = 0xFFFFFFFF;
        public float mLineSpace;
        public float mWordSpace;
        public StrokeInfo mStrokeInfo = new StrokeInfo();
        public ShadowInfo mShadowInfo = new ShadowInfo();

        public TextBubble() {
        }

        /**
         * A null other leaves the defaults; the strings are shared, as Java strings cannot change.
         */
        public TextBubble(TextBubble other) {
            if (other != null) {
                mText = other.mText;
                mDftText = other.mDftText;
                mTextColor = other.mTextColor;
                mLineSpace = other.mLineSpace;
                mWordSpace = other.mWordSpace;
                // Copied into this bubble's own StrokeInfo, so changing one bubble's stroke does
                // not change the other's.
                mStrokeInfo.strokeColor = other.mStrokeInfo.strokeColor;
                mStrokeInfo.strokeWPersent = other.mStrokeInfo.strokeWPersent;
                // Only the on/off flag is copied, into this bubble's own ShadowInfo.
                mShadowInfo.setbEnableShadow(other.mShadowInfo.isbEnableShadow());
            }
        }
    }

    /** A bubble's stroke: its colour and width (a share of the text size). */
    public static class StrokeInfo {
        public int strokeColor;
        public float strokeWPersent;
    }

    /** Whether a bubble's shadow is on. */
    public static class ShadowInfo {
        private boolean bEnableShadow;

        public boolean isbEnableShadow() {
            return bEnableShadow;
        }

        public void setbEnableShadow(boolean enable) {
            bEnableShadow = enable;
        }
    }
}
