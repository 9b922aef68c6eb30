package com.dordeno.jallarix.sdk.model.editor;

import com.dordeno.jallarix.sdk.model.StylePositionModel;

/**
 * The on-screen state of a text or sticker effect: its style template, position, rotation and
 * text.
 */
public class ScaleRotateViewState {
    public String mStylePath;
    public StylePositionModel mPosInfo = new StylePositionModel();
    public float mDegree;
    public float mFrameWidth;
    public float mFrameHeight;
    public TextBubbleInfo mTextBubbleInfo = new TextBubbleInfo();
    private boolean horFlip;
    private boolean verFlip;

    public ScaleRotateViewState() {
    }

    public ScaleRotateViewState(ScaleRotateViewState other) {
        if (other != null) {
            mStylePath = other.mStylePath;
            mPosInfo = new StylePositionModel(other.mPosInfo);
            mDegree = other.mDegree;
            mFrameWidth = other.mFrameWidth;
            mFrameHeight = other.mFrameHeight;
            mTextBubbleInfo = new TextBubbleInfo(other.mTextBubbleInfo);
            horFlip = other.horFlip;
            verFlip = other.verFlip;
        }
    }

    public String getTextBubbleText() {
        return mTextBubbleInfo == null ? null : mTextBubbleInfo.mText;
    }

    public void setTextBubbleText(String text) {
        if (mTextBubbleInfo == null) {
            mTextBubbleInfo = new TextBubbleInfo();
        }
        mTextBubbleInfo.mText = text;
    }

    /** The effect's frame on the stream: its position's rectangle. */
    public android.graphics.RectF getRectArea() {
        return mPosInfo == null ? new android.graphics.RectF() : mPosInfo.getRectArea();
    }

    public boolean isHorFlip() {
        return horFlip;
    }

    public void setHorFlip(boolean horFlip) {
        this.horFlip = horFlip;
    }

    public boolean isVerFlip() {
        return verFlip;
    }

    public void setVerFlip(boolean verFlip) {
        this.verFlip = verFlip;
    }
}
