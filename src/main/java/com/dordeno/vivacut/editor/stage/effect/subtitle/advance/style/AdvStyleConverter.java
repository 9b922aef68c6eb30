/*
 * Converts subtitle style presets to and from the engine's QEffectTextAdvStyle, in both
 * directions, through one shared Companion instance. toAdvStyle copies the font fill and gradient,
 * then sorts the preset's single layer list into stroke and shadow arrays by the sign of each
 * item's spread. toSubtitleInfo does the reverse: it flattens strokes and shadows back into one
 * layer list and marks strokes with a negative spread so a later toAdvStyle sorts them the same
 * way. Both methods build fresh objects on every call and keep no state between calls.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.style;

import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QEffectTextAdvStyle;

/**
 * QEffectTextAdvStyle 转换类
 */
public final class AdvStyleConverter {

    /**
     * The single entry point for both conversions; callers use AdvStyleConverter.instance because
     * the Companion constructor is private.
     */
    public static final Companion instance = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * 将预设实体转换成对应的QEffectTextAdvStyle样式
         *
         * @param info 预设字幕样式
         */
        public final QEffectTextAdvStyle toAdvStyle(PreAdvSubtitleInfos.PreAdvSubtitleInfo info) {
            // Parts whose source is null are not filled in here, so the new style keeps whatever
            // its constructor sets for them.
            QEffectTextAdvStyle qEffectTextAdvStyle = new QEffectTextAdvStyle();
            // Inside this branch the fill color is read without a null check, so a preset with a
            // fill must also carry a fill color.
            if (info.getFontFill() != null) {
                QEffectTextAdvStyle.TextAdvanceFill textAdvanceFill = new QEffectTextAdvStyle.TextAdvanceFill();
                textAdvanceFill.opacity = info.getFontFill().getOpacity();
                textAdvanceFill.fillColor = new QEffectTextAdvStyle.MColorRGB();
                textAdvanceFill.fillColor.R = info.getFontFill().getFillColor().getR();
                textAdvanceFill.fillColor.G = info.getFontFill().getFillColor().getG();
                textAdvanceFill.fillColor.B = info.getFontFill().getFillColor().getB();
                textAdvanceFill.opacity = info.getFontFill().getOpacity();
                textAdvanceFill.fillType = info.getFontFill().getFillType();
                // The gradient is copied only when it and its point list both exist; an empty
                // point list still yields a gradient with a zero-length points array.
                if (info.getFontFill().getGradient() != null && info.getFontFill().getGradient().getPoints() != null) {
                    textAdvanceFill.gradient = new QEffectTextAdvStyle.TextGradientStyle();
                    textAdvanceFill.gradient.angle = info.getFontFill().getGradient().getAngle();
                    textAdvanceFill.gradient.scale = info.getFontFill().getGradient().getScale();
                    // The array is sized to the point count, and each point keeps its list index,
                    // so the color stops stay in preset order.
                    textAdvanceFill.gradient.points = new QEffectTextAdvStyle.TextGradientPoint[info.getFontFill().getGradient().getPoints().size()];
                    for (int i = 0; i < info.getFontFill().getGradient().getPoints().size(); i++) {
                        QEffectTextAdvStyle.TextGradientPoint point = new QEffectTextAdvStyle.TextGradientPoint();
                        point.color = new QEffectTextAdvStyle.MColorRGB();
                        point.color.R = info.getFontFill().getGradient().getPoints().get(i).getColor().getR();
                        point.color.G = info.getFontFill().getGradient().getPoints().get(i).getColor().getG();
                        point.color.B = info.getFontFill().getGradient().getPoints().get(i).getColor().getB();
                        point.position = info.getFontFill().getGradient().getPoints().get(i).getPosition();
                        textAdvanceFill.gradient.points[i] = point;
                    }
                }
                qEffectTextAdvStyle.fontFill = textAdvanceFill;
            }
            // The layer list is read only when it is present; otherwise neither strokes nor
            // shadows are assigned.
            if (info.getLayerItem() != null) {
                List<PreAdvSubtitleInfos.PreAdvSubtitleInfo.LayerItem> strokes = new ArrayList<>();
                List<PreAdvSubtitleInfos.PreAdvSubtitleInfo.LayerItem> shadows = new ArrayList<>();
                // 负的spread表示描边, 其余为阴影
                for (PreAdvSubtitleInfos.PreAdvSubtitleInfo.LayerItem item : info.getLayerItem()) {
                    // Only a strictly negative spread counts as a stroke, so a spread of exactly
                    // zero goes to shadows. For example, spreads [0.5, -2, 0] give strokes [-2]
                    // and shadows [0.5, 0], each group keeping its original relative order.
                    if (item.getSpread() < 0) {
                        strokes.add(item);
                    } else {
                        shadows.add(item);
                    }
                }
                // Both arrays are sized from the split lists, so an empty group becomes a
                // zero-length array, not null.
                QEffectTextAdvStyle.TextStrokeItem[] strokeItems = new QEffectTextAdvStyle.TextStrokeItem[strokes.size()];
                QEffectTextAdvStyle.TextShadowItem[] shadowItems = new QEffectTextAdvStyle.TextShadowItem[shadows.size()];
                // A stroke takes only color, opacity and size; its spread, distance and angle are
                // dropped.
                for (int i = 0; i < strokes.size(); i++) {
                    QEffectTextAdvStyle.TextStrokeItem strokeItem = new QEffectTextAdvStyle.TextStrokeItem();
                    strokeItem.color = new QEffectTextAdvStyle.MColorRGB();
                    strokeItem.color.R = strokes.get(i).getColor().getR();
                    strokeItem.color.G = strokes.get(i).getColor().getG();
                    strokeItem.color.B = strokes.get(i).getColor().getB();
                    strokeItem.opacity = strokes.get(i).getOpacity();
                    strokeItem.size = strokes.get(i).getSize();
                    strokeItems[i] = strokeItem;
                }
                qEffectTextAdvStyle.strokes = strokeItems;
                // Unlike strokes, shadows also carry distance, spread and angle, so a shadow's
                // spread of zero or more survives the conversion.
                for (int i = 0; i < shadows.size(); i++) {
                    QEffectTextAdvStyle.TextShadowItem shadowItem = new QEffectTextAdvStyle.TextShadowItem();
                    shadowItem.color = new QEffectTextAdvStyle.MColorRGB();
                    shadowItem.color.R = shadows.get(i).getColor().getR();
                    shadowItem.color.G = shadows.get(i).getColor().getG();
                    shadowItem.color.B = shadows.get(i).getColor().getB();
                    shadowItem.opacity = shadows.get(i).getOpacity();
                    shadowItem.size = shadows.get(i).getSize();
                    shadowItem.distance = shadows.get(i).getDistance();
                    shadowItem.spread = shadows.get(i).getSpread();
                    shadowItem.angle = shadows.get(i).getAngle();
                    shadowItems[i] = shadowItem;
                }
                qEffectTextAdvStyle.shadows = shadowItems;
            }
            return qEffectTextAdvStyle;
        }

        /**
         * 将QEffectTextAdvStyle样式转换成对应的预设实体
         *
         * @param advStyle QEffectTextAdvStyle样式
         */
        public final PreAdvSubtitleInfos.PreAdvSubtitleInfo toSubtitleInfo(QEffectTextAdvStyle advStyle) {
            // The gradient is never copied in this direction, so a round trip through both methods
            // drops it.
            PreAdvSubtitleInfos.PreAdvSubtitleInfo advSubtitleInfo = new PreAdvSubtitleInfos.PreAdvSubtitleInfo();
            // All output, the layer items included, is built only inside this branch. A style
            // whose fontFill is null comes back with no fill and no layer list, even if it has
            // strokes or shadows.
            if (advStyle.fontFill != null) {
                advSubtitleInfo.setFontFill(new PreAdvSubtitleInfos.PreAdvSubtitleInfo.FontFill());
                // Fill type and opacity are copied only together with the color, so a fill without
                // a color leaves them at their defaults.
                if (advStyle.fontFill.fillColor != null) {
                    PreAdvSubtitleInfos.PreAdvSubtitleInfo.ColorBean colorBean = new PreAdvSubtitleInfos.PreAdvSubtitleInfo.ColorBean();
                    colorBean.setR(advStyle.fontFill.fillColor.R);
                    colorBean.setG(advStyle.fontFill.fillColor.G);
                    colorBean.setB(advStyle.fontFill.fillColor.B);
                    advSubtitleInfo.getFontFill().setFillColor(colorBean);
                    advSubtitleInfo.getFontFill().setFillType(advStyle.fontFill.fillType);
                    advSubtitleInfo.getFontFill().setOpacity(advStyle.fontFill.opacity);
                }
                // The list is attached before it is filled. Strokes are added before shadows, so
                // the preset's original mixed order is not restored.
                List<PreAdvSubtitleInfos.PreAdvSubtitleInfo.LayerItem> itemList = new ArrayList<>();
                advSubtitleInfo.setLayerItem(itemList);
                if (advStyle.strokes != null) {
                    for (QEffectTextAdvStyle.TextStrokeItem strokeItem : advStyle.strokes) {
                        PreAdvSubtitleInfos.PreAdvSubtitleInfo.LayerItem layerItem = new PreAdvSubtitleInfos.PreAdvSubtitleInfo.LayerItem();
                        layerItem.setSize(strokeItem.size);
                        layerItem.setOpacity(strokeItem.opacity);
                        // The real stroke spread is not kept. -1 is stored only so that
                        // toAdvStyle's negative-spread test sorts the item back into strokes. For
                        // example, a preset stroke with spread -2 returns with spread -1.
                        layerItem.setSpread(-1.0F);
                        PreAdvSubtitleInfos.PreAdvSubtitleInfo.ColorBean strokeColor = new PreAdvSubtitleInfos.PreAdvSubtitleInfo.ColorBean();
                        layerItem.setColor(strokeColor);
                        strokeColor.setR(strokeItem.color.R);
                        strokeColor.setG(strokeItem.color.G);
                        strokeColor.setB(strokeItem.color.B);
                        itemList.add(layerItem);
                    }
                }
                // Shadow items keep their own spread, so a round trip leaves a shadow with spread
                // 0.5 as a shadow with spread 0.5.
                if (advStyle.shadows != null) {
                    for (QEffectTextAdvStyle.TextShadowItem shadowItem : advStyle.shadows) {
                        PreAdvSubtitleInfos.PreAdvSubtitleInfo.LayerItem layerItem = new PreAdvSubtitleInfos.PreAdvSubtitleInfo.LayerItem();
                        layerItem.setSize(shadowItem.size);
                        layerItem.setOpacity(shadowItem.opacity);
                        layerItem.setSpread(shadowItem.spread);
                        layerItem.setAngle(shadowItem.angle);
                        layerItem.setDistance(shadowItem.distance);
                        PreAdvSubtitleInfos.PreAdvSubtitleInfo.ColorBean shadowColor = new PreAdvSubtitleInfos.PreAdvSubtitleInfo.ColorBean();
                        layerItem.setColor(shadowColor);
                        shadowColor.setR(shadowItem.color.R);
                        shadowColor.setG(shadowItem.color.G);
                        shadowColor.setB(shadowItem.color.B);
                        itemList.add(layerItem);
                    }
                }
            }
            // The returned preset is always a new object, even when advStyle holds nothing to
            // copy.
            return advSubtitleInfo;
        }
    }
}
