/*
 * Static helpers around the engine's QStyle and QUtils. They read template metadata from a
 * template file, turn engine editability results into this code's own result codes, test single
 * bits of 64-bit template IDs and format IDs as hex. Methods that open a template create a QStyle,
 * query it and destroy it on every return path, so no handle outlives a call.
 */
package com.dordeno.jallarix.sdk.template;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;

import java.util.Locale;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.engine.base.QUtils;
import jallarix.engine.base.QVideoInfo;
import jallarix.utils.QSize;

public class TemplateUtils {
    /**
     * Holds 1L << 41 as a boxed Long; hasBit41 unboxes it on each call.
     */
    private static final Long bit41Mask = 2199023255552L;

    /**
     * A null locale or an unmatched language falls back to the same default code that "en" gets.
     */
    public static int getLanguageCode(Locale locale) {
        int i = 1033;
        if (locale != null) {
            String language = locale.getLanguage();
            if (TextUtils.equals(language, "zh")) {
                i = 4;
            } else if (TextUtils.equals(language, "en")) {
                i = 1033;
            } else if (TextUtils.equals(language, "ar")) {
                i = 1025;
            }
        }
        return i;
    }

    public static QStyle.QAnimatedFrameTemplateInfo getFrameTemplateInfo(String templatePath, VeMSize veMSize) {
        // Returns null for an empty path, a null size or a failed create; the layout mode passed
        // to create comes from the same width and height the frame info is requested for.
        if (!TextUtils.isEmpty(templatePath) && veMSize != null) {
            QStyle qStyle = new QStyle();
            if (qStyle.create(templatePath, null, QUtils.getLayoutMode(veMSize.width, veMSize.height)) == 0) {
                QStyle.QAnimatedFrameTemplateInfo animatedFrameTemplateInfo = qStyle.getAnimatedFrameTemplateInfo(veMSize.width, veMSize.height);
                qStyle.destroy();
                return animatedFrameTemplateInfo;
            }
            qStyle.destroy();
        }
        return null;
    }

    public static int getTemplateSubType(long templateId) {
        return QStyle.QTemplateIDUtils.getTemplateSubType(templateId);
    }

    public static QStyle.QEffectPropertyInfo[] getEffectPropertyInfos(QEngine qEngine, long templateId) {
        if (qEngine == null) {
            return null;
        }
        // IDs of zero or below, including any ID with the sign bit set, return null without
        // querying the engine.
        if (templateId > 0) {
            return QStyle.getIEPropertyInfo(qEngine, templateId);
        }
        return null;
    }

    public static boolean isSupportedVideo(QEngine qEngine, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean supported = true;
        if (qEngine == null) {
            return false;
        }
        QVideoInfo videoInfo = QUtils.getVideoInfo(qEngine, filePath);
        if (videoInfo != null) {
            // Only videos whose info field 2 is 6 or 4 count as supported; a null info or null
            // engine yields false.
            int i = videoInfo.get(2);
            if (!(6 == i || 4 == i)) {
                supported = false;
            }
            return supported;
        }
        return false;
    }

    /**
     * Engine result 0 maps to 1 and 4 maps to 11, and any other nonzero result becomes 13; an
     * empty path or null engine gives 7.
     */
    public static int checkFileEditable(String filePath, QEngine qEngine) {
        if (TextUtils.isEmpty(filePath) || qEngine == null) {
            return 7;
        }
        int isFileEditable = QUtils.isFileEditable(qEngine, filePath, 1);
        if (isFileEditable == 0) {
            return 1;
        }
        if (4 == isFileEditable) {
            return 11;
        }
        return 13;
    }

    /**
     * Uses a different query flag than checkFileEditable and maps more results: 0 gives 1, 2 gives
     * 12, 3 gives 10, 4 gives 11, 6 gives 9, anything else 13, and an empty path 7.
     */
    public static int checkVideoEditable(String filePath, QEngine qEngine) {
        int i;
        if (TextUtils.isEmpty(filePath)) {
            return 7;
        }
        LogUtils2.i("TemplateUtils", "-----CheckVideoEditable: file = " + filePath);
        int isFileEditable = QUtils.isFileEditable(qEngine, filePath, 65539);
        LogUtils2.i("TemplateUtils", "------CheckVideoEditable: iRes = " + isFileEditable);
        if (isFileEditable == 0) {
            return 1;
        }
        if (isFileEditable == 2) {
            i = 12;
        } else if (isFileEditable != 3) {
            if (isFileEditable != 4) {
                if (isFileEditable != 6) {
                    return 13;
                }
                return 9;
            }
            i = 11;
        } else {
            i = 10;
        }
        return i;
    }

    public static boolean hasBit41(long templateId) {
        return (templateId & bit41Mask.longValue()) != 0;
    }

    /**
     * Returns 0 for an empty path or a failed create, the same value as a real cover position of
     * 0.
     */
    public static int getThemeCoverPosition(String templatePath) {
        if (TextUtils.isEmpty(templatePath)) {
            return 0;
        }
        QStyle qStyle = new QStyle();
        if (qStyle.create(templatePath, null, 1) != 0) {
            qStyle.destroy();
            return 0;
        }
        int themeCoverPosition = qStyle.getThemeCoverPosition();
        qStyle.destroy();
        return themeCoverPosition;
    }

    /**
     * Returns null when create or getThemeExportSize reports a nonzero result, otherwise the
     * filled QSize.
     */
    public static QSize getThemeExportSize(String templatePath) {
        QStyle qStyle = new QStyle();
        if (qStyle.create(templatePath, null, 1) != 0) {
            qStyle.destroy();
            return null;
        }
        QSize qSize = new QSize();
        if (qStyle.getThemeExportSize(qSize) != 0) {
            qStyle.destroy();
            return null;
        }
        qStyle.destroy();
        return qSize;
    }

    /**
     * Left-pads to 16 hex digits, so 255 becomes "0x00000000000000FF". Negative IDs already give
     * 16 digits from Long.toHexString and get no padding. If anything throws, the plain decimal
     * form is returned without the prefix.
     */
    public static String toHexId(long templateId) {
        try {
            String upperCase = Long.toHexString(templateId).toUpperCase(Locale.US);
            int length = upperCase.length();
            for (int i = 0; i < 16 - length; i++) {
                upperCase = "0" + upperCase;
            }
            return "0x" + upperCase;
        } catch (Exception e) {
            return "" + templateId;
        }
    }

    /**
     * Queries the engine held by EditorManager and returns the id of the first property whose name
     * equals propertyName, or -1; propertyName must be non-null once any property info comes back.
     */
    public static int findEffectPropertyId(long templateId, String propertyName) {
        QStyle.QEffectPropertyInfo[] iEPropertyInfo = QStyle.getIEPropertyInfo(EditorManager.getInstance().getEngine(), templateId);
        if (iEPropertyInfo != null && iEPropertyInfo.length > 0) {
            for (QStyle.QEffectPropertyInfo qEffectPropertyInfo : iEPropertyInfo) {
                if (propertyName.equals(qEffectPropertyInfo.name)) {
                    return qEffectPropertyInfo.id;
                }
            }
        }
        return -1;
    }

    public static boolean isAssetsAndroidUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("assets_android://");
    }

    public static boolean hasBit56(long templateId) {
        // The constant is 1L << 56, so this tests that single bit of the ID.
        return (templateId & 72057594037927936L) != 0;
    }
}
