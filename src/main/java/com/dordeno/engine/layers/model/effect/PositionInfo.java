/*
 * Places an effect by a 3D centre, size, degree vector and anchor offset, and converts between
 * that form and 2D rectangles. Rect and RectF inputs go through save(RectF), which sets only the x
 * and y parts of centre and size. getRectArea() turns centre and size back into a RectF.
 * save(PositionInfo) and clone() copy each vector through its own clone().
 */
package com.dordeno.engine.layers.model.effect;

import android.graphics.Rect;
import android.graphics.RectF;

import com.dordeno.engine.layers.entity.Ve3DDataF;
import com.dordeno.engine.layers.model.QObj;
import com.dordeno.engine.layers.utils.RectFConverter;

public class PositionInfo implements QObj<PositionInfo> {

    private static final long serialVersionUID = -7258408622235143865L;

    // 坐标相关信息
    public Ve3DDataF center = new Ve3DDataF(0.0f, 0.0f, 0.0f);
    public Ve3DDataF size = new Ve3DDataF(0.0f, 0.0f, 0.0f);
    public Ve3DDataF degree = new Ve3DDataF(0.0f, 0.0f, 0.0f);
    public Ve3DDataF anchorOffset = new Ve3DDataF(0.0f, 0.0f, 0.0f);

    public PositionInfo() {
    }

    /**
     * Copies through save, so a null source leaves the all-zero defaults.
     */
    public PositionInfo(PositionInfo posInfo) {
        save(posInfo);
    }

    /**
     * Stores the four references as given, without cloning, so a later save(RectF) writes into the
     * caller's center and size objects.
     */
    public PositionInfo(Ve3DDataF center, Ve3DDataF size, Ve3DDataF degree, Ve3DDataF anchorOffset) {
        this.center = center;
        this.size = size;
        this.degree = degree;
        this.anchorOffset = anchorOffset;
    }

    /**
     * With a null rect the constructor returns before the degree argument is stored, so degree
     * stays at zero.
     */
    public PositionInfo(RectF rect, Ve3DDataF degree) {
        if (rect == null) {
            return;
        }
        save(rect);
        this.degree = degree;
    }

    public PositionInfo(Rect rect, Ve3DDataF degree) {
        this(RectFConverter.toRectF(rect), degree);
    }

    /**
     * degree and anchorOffset keep their zero defaults here.
     */
    public PositionInfo(Rect rect) {
        RectF rectf = RectFConverter.toRectF(rect);
        save(rectf);
    }

    /**
     * Ignores degree and anchorOffset. For centre (100, 50) and size (40, 20) it gives left 80,
     * top 40, right 120, bottom 60.
     */
    public RectF getRectArea() {
        RectF rectArea = new RectF();
        rectArea.set(center.x - size.x / 2, center.y - size.y / 2, center.x + size.x / 2, center.y + size.y / 2);
        return rectArea;
    }

    public void save(PositionInfo positionInfo) {
        if (positionInfo == null) {
            return;
        }
        this.center = positionInfo.center.clone();
        this.size = positionInfo.size.clone();
        this.degree = positionInfo.degree.clone();
        this.anchorOffset = positionInfo.anchorOffset.clone();
    }

    /**
     * Writes into the existing center and size objects instead of replacing them. For example,
     * rect (10, 20, 50, 80) sets centre (30, 50) and size (40, 60). The z values, degree and
     * anchorOffset keep their old values.
     */
    public void save(RectF rect) {
        if (rect == null) {
            return;
        }
        center.x = rect.centerX();
        center.y = rect.centerY();
        size.x = rect.width();
        size.y = rect.height();
    }

    @Override
    public PositionInfo clone() {
        try {
            // Each vector is replaced by its own clone() instead of the shared reference that
            // super.clone() copied, and a null vector stays null.
            PositionInfo modelObj = (PositionInfo) super.clone();
            modelObj.center = center != null ? center.clone() : null;
            modelObj.size = size != null ? size.clone() : null;
            modelObj.degree = degree != null ? degree.clone() : null;
            modelObj.anchorOffset = anchorOffset != null ? anchorOffset.clone() : null;
            return modelObj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "PositionInfo{" +
                "center=" + center +
                ", size=" + size +
                ", degree=" + degree +
                ", anchor=" + anchorOffset +
                '}';
    }
}
