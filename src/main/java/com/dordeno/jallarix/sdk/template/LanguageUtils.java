package com.dordeno.jallarix.sdk.template;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.utils.VeMSize;

import jallarix.engine.base.QStyle;

/**
 * Reads what a template file says about its own layout.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * The animated-frame info (default region, in 1/10000 of the stage) of the template at path
     * for a stage of the size; null when the template can't be opened.
     */
    public static QStyle.QAnimatedFrameTemplateInfo getAnimatedFrameInfo(String path, VeMSize size) {
        if (TextUtils.isEmpty(path) || size == null) {
            return null;
        }
        QStyle style = new QStyle();
        try {
            return style.create(path, null, 0) != 0 ? null : style.getAnimatedFrameTemplateInfo(size.width, size.height);
        } finally {
            style.destroy();
        }
    }
}
