/*
 * Settings for one brush used in painting: tool kind, line colour, solid or dotted line,
 * thickness, dash detail, and an optional highlight with its own radius and colour, plus edge
 * feathering. The int constants give the values for the tool kind and the line style. Nothing in
 * the class checks that the fields hold one of them.
 */
package com.dordeno.engine.layers.model.effect;

import com.dordeno.engine.layers.model.QObj;

public class PaintItem implements QObj<PaintItem> {

    private static final long serialVersionUID = -11314209437762941L;

    /**
     * Tool codes run from 0 to 5 in declaration order, so a value outside that range matches no
     * constant.
     */
    public static final int PAINT_TYPE_PENCIL = 0;// 手绘
    public static final int PAINT_TYPE_PEN = 1; // 钢笔
    public static final int PAINT_TYPE_WATER_PEN = 2; // 水笔
    public static final int PAINT_TYPE_BRUSH = 3; // 画笔
    public static final int PAINT_TYPE_MARK_PEN = 4; // 马克笔
    public static final int PAINT_TYPE_ERASURE = 5; // 橡皮擦

    public static final int LINE_TYPE_NORMAL = 0; // 实线
    public static final int LINE_TYPE_DOTTED = 1; // 虚线

    public int nType; // 画笔类型
    public int nLineColor;// 线条颜色
    public int nLineType;// 虚线：1，实线：0
    public int fLineThickness; // 线条粗细
    public int fDottedLine; // 虚线细节
    public boolean bEnableLight; // 是否启用高亮模式，默认为 false
    public int fLightRadius;// 高亮半径
    public int nLightColor;// 高亮颜色
    public float fEdgeFeathering;// 边缘平滑

    /**
     * Every field is a primitive, so the shallow copy from super.clone() is already a full copy.
     */
    @Override
    public PaintItem clone() {
        try {
            return (PaintItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "PaintItem{" +
                "nType=" + nType +
                ", nLineColor=" + nLineColor +
                ", nLineType=" + nLineType +
                ", fLineThickness=" + fLineThickness +
                ", fDottedLine=" + fDottedLine +
                ", bEnableLight=" + bEnableLight +
                ", fLightRadius=" + fLightRadius +
                ", nLightColor=" + nLightColor +
                ", fEdgeFeathering=" + fEdgeFeathering +
                '}';
    }
}
