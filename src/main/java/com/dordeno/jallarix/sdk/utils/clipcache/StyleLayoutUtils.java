package com.dordeno.jallarix.sdk.utils.clipcache;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.RectUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.utils.QRect;

/**
 * Lays out a text or sticker style on the surface: the style's default region (relative units,
 * 10000 a whole side) gives its size at scale 1; a state's scale is its width against that size.
 */
public final class StyleLayoutUtils {

    private StyleLayoutUtils() {
    }

    /** A value on the given base (10000: a whole side) as pixels of a side of the given size. */
    public static int convertToPixel(float value, int size, int base) {
        if (base <= 0) {
            return 0;
        }
        return Math.round(value * size / base);
    }

    /** A rectangle of the given size (pixels) centred on the position. */
    public static RectF createRect(StylePositionModel position, float width, float height) {
        return new RectF(position.getmCenterPosX() - width / 2f, position.getmCenterPosY() - height / 2f,
                position.getmCenterPosX() + width / 2f, position.getmCenterPosY() + height / 2f);
    }

    /** A rectangle in pixels of the surface as the engine's relative units. */
    public static Rect toRelativeRect(RectF rect, int width, int height) {
        if (rect == null || width <= 0 || height <= 0) {
            return null;
        }
        return new Rect(RectUtils.calcRelativeValue(Math.round(rect.left), width, RectUtils.RELATIVE_UNIT),
                RectUtils.calcRelativeValue(Math.round(rect.top), height, RectUtils.RELATIVE_UNIT),
                RectUtils.calcRelativeValue(Math.round(rect.right), width, RectUtils.RELATIVE_UNIT),
                RectUtils.calcRelativeValue(Math.round(rect.bottom), height, RectUtils.RELATIVE_UNIT));
    }

    /**
     * The state of a style placed at the centre of the stage at its default size, showing a text
     * style's default words; null when the style can't be opened.
     */
    public static ScaleRotateViewState createViewState(QEngine engine, String stylePath, VeMSize stageSize) {
        RectF region = defaultRegion(stylePath, stageSize);
        if (region == null) {
            return null;
        }
        ScaleRotateViewState state = new ScaleRotateViewState();
        state.mStylePath = stylePath;
        state.mPosInfo = new StylePositionModel(stageSize.width / 2f, stageSize.height / 2f, region.width(), region.height());
        state.mFrameWidth = region.width();
        state.mFrameHeight = region.height();
        state.mTextBubbleInfo.mDftText = getDefaultText(stylePath);
        state.mTextBubbleInfo.mText = state.mTextBubbleInfo.mDftText;
        return state;
    }

    /** The words a text style shows until the user types his own; null for another style. */
    public static String getDefaultText(String stylePath) {
        QStyle style = new QStyle();
        try {
            return style.create(stylePath, null, 0) != 0 ? null : style.getDefaultText();
        } finally {
            style.destroy();
        }
    }

    /** The state's width against the style's default width (1 when either is unknown). */
    public static float getStyleScale(ScaleRotateViewState state, String stylePath, VeMSize stageSize) {
        RectF region = defaultRegion(stylePath, stageSize);
        if (state == null || state.mPosInfo == null || region == null || region.width() <= 0
                || state.mPosInfo.getmWidth() <= 0) {
            return 1.0f;
        }
        return state.mPosInfo.getmWidth() / region.width();
    }

    /** Sizes the state to the style's default size times scale, about its centre. */
    public static void applyStyleScale(ScaleRotateViewState state, String stylePath, VeMSize stageSize, float scale) {
        RectF region = defaultRegion(stylePath, stageSize);
        if (state == null || region == null) {
            return;
        }
        if (state.mPosInfo == null) {
            state.mPosInfo = new StylePositionModel(stageSize.width / 2f, stageSize.height / 2f, 0, 0);
        }
        state.mFrameWidth = region.width();
        state.mFrameHeight = region.height();
        state.mPosInfo.setmWidth(region.width() * scale);
        state.mPosInfo.setmHeight(region.height() * scale);
    }

    /** The style's default region in pixels of the stage, or null. */
    private static RectF defaultRegion(String stylePath, VeMSize stageSize) {
        if (TextUtils.isEmpty(stylePath) || stageSize == null || stageSize.width <= 0 || stageSize.height <= 0) {
            return null;
        }
        QStyle style = new QStyle();
        try {
            if (style.create(stylePath, null, 0) != 0) {
                return null;
            }
            QStyle.QAnimatedFrameTemplateInfo info = style.getAnimatedFrameTemplateInfo(stageSize.width, stageSize.height);
            QRect r = info == null ? null : info.defaultRegion;
            if (r == null) {
                return null;
            }
            return new RectF(r.left * (float) stageSize.width / RectUtils.RELATIVE_UNIT,
                    r.top * (float) stageSize.height / RectUtils.RELATIVE_UNIT,
                    r.right * (float) stageSize.width / RectUtils.RELATIVE_UNIT,
                    r.bottom * (float) stageSize.height / RectUtils.RELATIVE_UNIT);
        } finally {
            style.destroy();
        }
    }
}
