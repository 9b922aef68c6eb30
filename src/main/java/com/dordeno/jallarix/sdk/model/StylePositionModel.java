/*
 * Holds an effect's centre, size and rotation degree, with getters and setters and a conversion to
 * an axis-aligned rectangle. Copies go through the copy constructor.
 */
package com.dordeno.jallarix.sdk.model;

import android.graphics.RectF;

/**
 * Where a styled effect sits in the stream: its centre, size and rotation.
 */
public class StylePositionModel implements Cloneable {
    private float mCenterPosX;
    private float mCenterPosY;
    private float mWidth;
    private float mHeight;
    public float degree;

    public StylePositionModel() {
    }

    public StylePositionModel(float centerX, float centerY, float width, float height) {
        this.mCenterPosX = centerX;
        this.mCenterPosY = centerY;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * A null source leaves every field at zero.
     */
    public StylePositionModel(StylePositionModel other) {
        if (other != null) {
            mCenterPosX = other.mCenterPosX;
            mCenterPosY = other.mCenterPosY;
            mWidth = other.mWidth;
            mHeight = other.mHeight;
            degree = other.degree;
        }
    }

    public float getmCenterPosX() {
        return mCenterPosX;
    }

    public void setmCenterPosX(float x) {
        mCenterPosX = x;
    }

    public float getmCenterPosY() {
        return mCenterPosY;
    }

    public void setmCenterPosY(float y) {
        mCenterPosY = y;
    }

    public float getmWidth() {
        return mWidth;
    }

    public void setmWidth(float width) {
        mWidth = width;
    }

    public float getmHeight() {
        return mHeight;
    }

    public void setmHeight(float height) {
        mHeight = height;
    }

    /**
     * Spans half the size on each side of the centre and ignores degree. For example, centre (100,
     * 50) with size 40×20 gives left 80, top 40, right 120, bottom 60.
     */
    public RectF getRectArea() {
        return new RectF(mCenterPosX - mWidth / 2f, mCenterPosY - mHeight / 2f,
                mCenterPosX + mWidth / 2f, mCenterPosY + mHeight / 2f);
    }

    /**
     * Builds the new object through the copy constructor instead of Object.clone, so there is no
     * CloneNotSupportedException path.
     */
    @Override
    public StylePositionModel clone() {
        return new StylePositionModel(this);
    }
}
