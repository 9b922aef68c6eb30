/*
 * Mutable state of an on-screen text or sticker effect: style path, a StylePositionModel, a
 * separate mDegree, frame size, flips, translation flag, crop, and a TextBubbleInfo for text, font
 * and colour. Text getters tolerate a null bubble by returning null or a default, while setters
 * create one on demand through bubbleInfo().
 */
package com.dordeno.jallarix.sdk.model.editor;

import com.dordeno.jallarix.sdk.editor.cache.VideoSpec;
import com.dordeno.jallarix.sdk.model.StylePositionModel;

import jallarix.engine.clip.QEffectTextAdvStyle;

/**
 * The on-screen state of a text or sticker effect: its style template, position, rotation and
 * text.
 */
public class ScaleRotateViewState {
    public String mStylePath;
    /**
     * Both defaults are non-null, so the null checks below only matter after a caller assigns
     * null.
     */
    public StylePositionModel mPosInfo = new StylePositionModel();
    public float mDegree;
    public float mFrameWidth;
    public float mFrameHeight;
    public TextBubbleInfo mTextBubbleInfo = new TextBubbleInfo();
    public boolean isHorFlip;
    public boolean isVerFlip;
    /** Whether the text's symbols are translated for the user's language before it is laid out. */
    public boolean bNeedTranslate;
    /** The crop of a picture or video overlay's source. */
    public VideoSpec mCrop;

    public ScaleRotateViewState() {
    }

    /**
     * Position and bubble are copied into new objects, so edits to the copy leave the source
     * alone. mCrop, however, is the same VideoSpec object in both.
     */
    public ScaleRotateViewState(ScaleRotateViewState other) {
        if (other != null) {
            mStylePath = other.mStylePath;
            // A null source position becomes an all-zero position rather than null.
            mPosInfo = new StylePositionModel(other.mPosInfo);
            mDegree = other.mDegree;
            mFrameWidth = other.mFrameWidth;
            mFrameHeight = other.mFrameHeight;
            mTextBubbleInfo = new TextBubbleInfo(other.mTextBubbleInfo);
            isHorFlip = other.isHorFlip;
            isVerFlip = other.isVerFlip;
            bNeedTranslate = other.bNeedTranslate;
            mCrop = other.mCrop;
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
        // Returns an empty rectangle instead of null when there is no position.
        return mPosInfo == null ? new android.graphics.RectF() : mPosInfo.getRectArea();
    }

    public boolean isHorFlip() {
        return isHorFlip;
    }

    public void setHorFlip(boolean horFlip) {
        this.isHorFlip = horFlip;
    }

    public boolean isVerFlip() {
        return isVerFlip;
    }

    public void setVerFlip(boolean verFlip) {
        this.isVerFlip = verFlip;
    }

    public TextBubbleInfo.TextBubble getTextBubble() {
        return mTextBubbleInfo == null ? null : mTextBubbleInfo.getDftTextBubble();
    }

    public String getTextBubbleDftText() {
        return mTextBubbleInfo == null ? null : mTextBubbleInfo.mDftText;
    }

    public String getTextFontPath() {
        return mTextBubbleInfo == null ? null : mTextBubbleInfo.mFontPath;
    }

    public void setFontPath(String fontPath) {
        bubbleInfo().setFontPath(fontPath);
    }

    public int getTextColor() {
        // Returns opaque white, in ARGB, when no bubble exists.
        return mTextBubbleInfo == null ? 0xFFFFFFFF : mTextBubbleInfo.mTextColor;
    }

    public void setTextColor(int color) {
        bubbleInfo().setTextColor(color);
    }

    public QEffectTextAdvStyle getAdvStyle() {
        return mTextBubbleInfo == null ? null : mTextBubbleInfo.advStyle;
    }

    public QEffectTextAdvStyle.TextBoardConfig getTextBoardConfig() {
        return mTextBubbleInfo == null ? null : mTextBubbleInfo.textBoardConfig;
    }

    /**
     * Creates the bubble on first write so setters never see null; getters use their own null
     * checks so that reading never creates one.
     */
    private TextBubbleInfo bubbleInfo() {
        if (mTextBubbleInfo == null) {
            mTextBubbleInfo = new TextBubbleInfo();
        }
        return mTextBubbleInfo;
    }

    /** Takes the other state's position (centre, size, degree). */
    public void copyPosInfo(ScaleRotateViewState other) {
        // Ignores a null state or position and copies only the position's fields, including its
        // degree. mDegree, frame size and flips are left as they are.
        if (other != null && other.mPosInfo != null) {
            mPosInfo = new StylePositionModel(other.mPosInfo);
        }
    }
}
