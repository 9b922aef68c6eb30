/*
 * Holds the text content and look of a text bubble: string, colour, font path, alignment flags,
 * default text and colour, shadow, stroke, bold and italic, plus ttid and line and word spacing.
 * reset() rolls text and colour back to the defaults. save() copies nearly every field from
 * another bubble. copyInfo() copies text and look but keeps this bubble's id and defaults. clone()
 * gives a copy with its own shadow and stroke objects.
 */
package com.dordeno.engine.layers.model.effect;

import com.dordeno.engine.layers.model.QObj;

public class TextBubble implements QObj<TextBubble> {

    private static final long serialVersionUID = 7382502216227169004L;

    public int mParamID;                // 参数 id

    public int mTextColor = 0xFFFFFFFF;              // 文字颜色;
    public String mText = "";                   // 字幕字符串
    public String mFontPath = "";          // 字体文件路径
    public int mTextAlignment = ALIGNMENT_NONE;    //aligment
    /**
     * Each non-zero alignment constant is a distinct single bit, so several fit in one int, e.g.
     * ALIGNMENT_LEFT | ALIGNMENT_TOP is 5. ALIGNMENT_FREE_STYLE is 0, the same as ALIGNMENT_NONE.
     */
    public static final int ALIGNMENT_NONE = 0;    //aligment
    public static final int ALIGNMENT_LEFT = (1);    //aligment
    public static final int ALIGNMENT_RIGHT = (1 << 1);    //aligment
    public static final int ALIGNMENT_TOP = (1 << 2);    //aligment
    public static final int ALIGNMENT_BOTTOM = (1 << 3);    //aligment
    public static final int ALIGNMENT_MIDDLE = (1 << 4);    //aligment
    public static final int ALIGNMENT_HOR_CENTER = (1 << 5);    //aligment
    public static final int ALIGNMENT_VER_CENTER = (1 << 6);    //aligment
    public static final int ALIGNMENT_HOR_FULLFILL = (1 << 7);    //aligment
    public static final int ALIGNMENT_VER_FULLFILL = (1 << 8);    //aligment
    public static final int ALIGNMENT_UNDER_CENTER = (1 << 9);    //aligment
    public static final int ALIGNMENT_ABOVE_CENTER = (1 << 10);    //aligment
    public static final int ALIGNMENT_FREE_STYLE = ALIGNMENT_NONE;    //aligment

    public String mDftText = "";                // 模版默认文本
    public int mDftTextColor = 0xFFFFFFFF;          // 模版默认文本颜色;

    /**
     * save and copyInfo call save on these two objects rather than replacing them, so they must
     * not be null when those methods run.
     */
    public ShadowInfo mShadowInfo = new ShadowInfo();
    public StrokeInfo mStrokeInfo = new StrokeInfo();

    public boolean isBold = false;
    public boolean isItalic = false;

    public long ttid = -1;

    // 行间距
    public float lineSpace = 0f;
    // 字间距
    public float wordSpace = 0f;

    /**
     * Only text and colour return to the template defaults; font, alignment, shadow, stroke and
     * styles keep their current values.
     */
    public void reset() {
        this.mText = mDftText;
        this.mTextColor = mDftTextColor;
    }

    /**
     * Returns this for chaining, and a null argument changes nothing. ttid, lineSpace and
     * wordSpace are not copied. Shadow and stroke are copied into this bubble's own objects, so no
     * nested object ends up shared with the source.
     */
    public TextBubble save(TextBubble subTitlePlugParam) {
        if (subTitlePlugParam == null) {
            return this;
        }

        this.mParamID = subTitlePlugParam.mParamID;
        this.mText = subTitlePlugParam.mText;
        this.mTextColor = subTitlePlugParam.mTextColor;
        this.mDftText = subTitlePlugParam.mDftText;
        this.mDftTextColor = subTitlePlugParam.mDftTextColor;
        this.mFontPath = subTitlePlugParam.mFontPath;
        this.mTextAlignment = subTitlePlugParam.mTextAlignment;
        this.mShadowInfo.save(subTitlePlugParam.mShadowInfo);
        this.mStrokeInfo.save(subTitlePlugParam.mStrokeInfo);
        this.isBold = subTitlePlugParam.isBold;
        this.isItalic = subTitlePlugParam.isItalic;

        return this;
    }

    /**
     * Like save, but leaves mParamID, mDftText and mDftTextColor alone, so this bubble keeps its
     * own id and reset() target while taking the source's text and look. ttid and spacing are not
     * copied either.
     */
    public TextBubble copyInfo(TextBubble subTitlePlugParam) {
        if (subTitlePlugParam == null) {
            return this;
        }
        this.mText = subTitlePlugParam.mText;
        this.mTextColor = subTitlePlugParam.mTextColor;
        this.mFontPath = subTitlePlugParam.mFontPath;
        this.mTextAlignment = subTitlePlugParam.mTextAlignment;
        this.mShadowInfo.save(subTitlePlugParam.mShadowInfo);
        this.mStrokeInfo.save(subTitlePlugParam.mStrokeInfo);
        this.isBold = subTitlePlugParam.isBold;
        this.isItalic = subTitlePlugParam.isItalic;
        return this;
    }

    @Override
    public TextBubble clone() {
        try {
            // super.clone() would leave the shadow and stroke objects shared. Each is replaced by
            // its own clone, so edits to the copy's shadow or stroke leave this bubble's
            // untouched.
            TextBubble modelObj = (TextBubble) super.clone();
            modelObj.mShadowInfo = mShadowInfo != null ? mShadowInfo.clone() : null;
            modelObj.mStrokeInfo = mStrokeInfo != null ? mStrokeInfo.clone() : null;
            return modelObj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "TextBubble{" +
                "mParamID=" + mParamID +
                ", mTextColor=" + mTextColor +
                ", mText='" + mText + '\'' +
                ", mFontPath='" + mFontPath + '\'' +
                ", mTextAlignment=" + mTextAlignment +
                ", mDftText='" + mDftText + '\'' +
                ", mDftTextColor=" + mDftTextColor +
                ", mShadowInfo=" + mShadowInfo +
                ", mStrokeInfo=" + mStrokeInfo +
                ", isBold=" + isBold +
                ", isItalic=" + isItalic +
                '}';
    }
}
