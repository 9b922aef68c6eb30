package com.dordeno.jallarix.sdk.model.editor;

/**
 * A text effect's text and its style: font, colour and alignment.
 */
public class TextBubbleInfo {
    public String mText;
    public String mDftText;
    public String mFontPath;
    public int mTextColor = 0xFFFFFFFF;
    public int mTextAlignment;

    public TextBubbleInfo() {
    }

    public TextBubbleInfo(TextBubbleInfo other) {
        if (other != null) {
            mText = other.mText;
            mDftText = other.mDftText;
            mFontPath = other.mFontPath;
            mTextColor = other.mTextColor;
            mTextAlignment = other.mTextAlignment;
        }
    }
}
