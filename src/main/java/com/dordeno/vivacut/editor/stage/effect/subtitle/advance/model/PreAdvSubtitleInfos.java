/*
 * Models a list of preset advanced subtitle styles, each with a preview image given as a resource
 * id or a string, a name, one font fill and a list of layer items. Equality is nested: an entry
 * compares its layer list and font fill, a fill compares type, opacity, color and gradient, layer
 * items and gradient points compare their numbers and colors, and colors compare their three
 * channels. Name, image and image id take no part in any equality, so two entries that differ only
 * there are equal. Every setter simply assigns, with no checks on the value.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model;

import java.util.List;
import java.util.Objects;

/**
 * Holds the entry list by reference: setInfos stores the given list and getInfos returns that same
 * instance, so changes made to it elsewhere show through here.
 */
public class PreAdvSubtitleInfos {

    private List<PreAdvSubtitleInfo> infos;

    public List<PreAdvSubtitleInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<PreAdvSubtitleInfo> infos) {
        this.infos = infos;
    }

    public static class PreAdvSubtitleInfo {
        private int imageResId;
        private String image;
        private String name;
        private FontFill fontFill;
        private List<LayerItem> layerItem;

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public FontFill getFontFill() {
            return fontFill;
        }

        public void setFontFill(FontFill fontFill) {
            this.fontFill = fontFill;
        }

        public List<LayerItem> getLayerItem() {
            return layerItem;
        }

        public void setLayerItem(List<LayerItem> layerItem) {
            this.layerItem = layerItem;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof rejects null and lets a subclass instance compare equal to this class.
            if (!(o instanceof PreAdvSubtitleInfo)) return false;
            PreAdvSubtitleInfo that = (PreAdvSubtitleInfo) o;
            // The same list instance on both sides, including both null, leaves only the font fill.
            if (getLayerItem() == that.getLayerItem()) {
                return Objects.equals(getFontFill(), that.getFontFill());
            }
            // A missing list on one side matches only an empty one. Mutual containsAll ignores
            // order and how often an item repeats, so [a, a, b] matches [b, a].
            boolean layerItemEqls =
                    getLayerItem() == null ? that.getLayerItem().isEmpty()
                            : that.getLayerItem() == null ? getLayerItem().isEmpty()
                            : getLayerItem().containsAll(that.getLayerItem())
                                    && that.getLayerItem().containsAll(getLayerItem());
            return layerItemEqls && Objects.equals(getFontFill(), that.getFontFill());
        }

        @Override
        public int hashCode() {
            // Hashes only the font fill, which equals also requires to match, so equal entries
            // share a hash even when their layer lists differ in order, repeats, or null against
            // empty.
            return Objects.hash(getFontFill());
        }

        public static class FontFill {
            private int fillType;
            private float opacity;
            private ColorBean fillColor;
            private Gradient gradient;

            public int getFillType() {
                return fillType;
            }

            public void setFillType(int fillType) {
                this.fillType = fillType;
            }

            public float getOpacity() {
                return opacity;
            }

            public void setOpacity(float opacity) {
                this.opacity = opacity;
            }

            public ColorBean getFillColor() {
                return fillColor;
            }

            public void setFillColor(ColorBean fillColor) {
                this.fillColor = fillColor;
            }

            public Gradient getGradient() {
                return gradient;
            }

            public void setGradient(Gradient gradient) {
                this.gradient = gradient;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof FontFill)) return false;
                FontFill fontFill = (FontFill) o;
                // Float.compare treats NaN as equal to NaN and keeps 0.0f apart from -0.0f, unlike
                // ==, and hashCode below boxes the same four values so it agrees with this.
                return getFillType() == fontFill.getFillType()
                        && Float.compare(fontFill.getOpacity(), getOpacity()) == 0
                        && Objects.equals(getFillColor(), fontFill.getFillColor())
                        && Objects.equals(getGradient(), fontFill.getGradient());
            }

            @Override
            public int hashCode() {
                return Objects.hash(
                        getFillType(), getOpacity(), getFillColor(), getGradient());
            }

            /**
             * Declares no equals or hashCode, so FontFill equality and hashing treat gradients by
             * identity: two fills match on this field only when both have none or both hold the
             * same Gradient instance.
             */
            public static class Gradient {

                private float scale;

                private float angle;

                private List<Point> points;

                public float getScale() {
                    return scale;
                }

                public void setScale(float scale) {
                    this.scale = scale;
                }

                public float getAngle() {
                    return angle;
                }

                /**
                 * Takes an int while the field is a float, so this setter can only store whole
                 * numbers.
                 */
                public void setAngle(int angle) {
                    this.angle = angle;
                }

                public List<Point> getPoints() {
                    return points;
                }

                public void setPoints(List<Point> points) {
                    this.points = points;
                }

                public static class Point {

                    private ColorBean color;
                    private float position;

                    public ColorBean getColor() {
                        return color;
                    }

                    public void setColor(ColorBean color) {
                        this.color = color;
                    }

                    public float getPosition() {
                        return position;
                    }

                    public void setPosition(float position) {
                        this.position = position;
                    }

                    @Override
                    public boolean equals(Object o) {
                        if (this == o) return true;
                        if (!(o instanceof Point)) return false;
                        Point point = (Point) o;
                        // Matches on position and color, with position compared through
                        // Float.compare as in FontFill.
                        return Float.compare(point.getPosition(), getPosition()) == 0
                                && Objects.equals(getColor(), point.getColor());
                    }

                    @Override
                    public int hashCode() {
                        return Objects.hash(getColor(), getPosition());
                    }
                }
            }
        }

        public static class LayerItem {

            private float opacity;
            private float size;
            private ColorBean color;
            /**
             * Starts at -1 rather than 0, so an item whose spread was never set is unequal to one
             * set to 0.
             */
            private float spread = -1;
            private float distance;
            private float angle;

            public float getOpacity() {
                return opacity;
            }

            public void setOpacity(float opacity) {
                this.opacity = opacity;
            }

            public float getSize() {
                return size;
            }

            public void setSize(float size) {
                this.size = size;
            }

            public ColorBean getColor() {
                return color;
            }

            public void setColor(ColorBean color) {
                this.color = color;
            }

            public float getSpread() {
                return spread;
            }

            public void setSpread(float spread) {
                this.spread = spread;
            }

            public float getDistance() {
                return distance;
            }

            public void setDistance(float distance) {
                this.distance = distance;
            }

            public float getAngle() {
                return angle;
            }

            public void setAngle(float angle) {
                this.angle = angle;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof LayerItem)) return false;
                LayerItem layerItem = (LayerItem) o;
                // Every float goes through Float.compare, so for example sizes 0.0f and -0.0f make
                // two items unequal, and this is what containsAll in the entry's equals relies on.
                return Float.compare(layerItem.getOpacity(), getOpacity()) == 0
                        && Float.compare(layerItem.getSize(), getSize()) == 0
                        && Float.compare(layerItem.getSpread(), getSpread()) == 0
                        && Float.compare(layerItem.getDistance(), getDistance()) == 0
                        && Float.compare(layerItem.getAngle(), getAngle()) == 0
                        && Objects.equals(getColor(), layerItem.getColor());
            }

            @Override
            public int hashCode() {
                return Objects.hash(
                        getOpacity(),
                        getSize(),
                        getColor(),
                        getSpread(),
                        getDistance(),
                        getAngle());
            }
        }

        /**
         * RGB color whose channels are plain ints with no range check; equality and hashing use
         * all three channels.
         */
        public static class ColorBean {

            private int R;
            private int G;
            private int B;

            public int getR() {
                return R;
            }

            public void setR(int r) {
                R = r;
            }

            public int getG() {
                return G;
            }

            public void setG(int g) {
                G = g;
            }

            public int getB() {
                return B;
            }

            public void setB(int b) {
                B = b;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof ColorBean)) return false;
                ColorBean colorBean = (ColorBean) o;
                return getR() == colorBean.getR()
                        && getG() == colorBean.getG()
                        && getB() == colorBean.getB();
            }

            @Override
            public int hashCode() {
                // Worked example: R=1, G=2, B=3 gives 1, then 31*1+2=33, then 31*33+3=1026.
                int result = getR();
                result = 31 * result + getG();
                result = 31 * result + getB();
                return result;
            }
        }
    }
}
