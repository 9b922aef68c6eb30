/*
 * Answers template queries by looking up template info through TemplateApi by numeric ttid or by
 * code, and deriving from it a file path, ttid, directory name, localized title, rendered
 * thumbnail or stored database record. Title lookup tries the title as JSON keyed by language
 * type, then falls back to TitleParser. Thumbnails are sized by template type, drawn by the engine
 * into a blank native bitmap and converted to an Android Bitmap.
 */
package com.dordeno.mobile.platform.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.utils.XytUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.title.TitleParser;
import com.dordeno.jallarix.sdk.display.DisplayInfo;
import com.dordeno.jallarix.sdk.language.LanguageUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.utils.QAndroidBitmapFactory;
import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;
import jallarix.utils.QColorSpace;

/**
 * 与template相关的接口调用
 */
public class TemplateManager {
    private final static String TAG = "d";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static TemplateManager instance;

    private TemplateManager() {
    }

    public static TemplateManager getInstance() {
        // The outer check avoids locking once built; the inner one stops two threads that both saw
        // null from each creating an instance.
        if (instance == null) {
            synchronized (TemplateManager.class) {
                if (instance == null) {
                    instance = new TemplateManager();
                }
            }
        }
        return instance;
    }

    private Context mContext;

    {
        // Runs on construction, so AppHolder must already hold the application when getInstance is
        // first called.
        mContext = AppHolder.getApplication().getApplicationContext();
    }

    /**
     * 获取模板的文件路径。
     *
     * @param ttid: 模板 ttid
     * @return 模板的文件路径
     */
    public String getFilePath(long ttid) {
        String path = null;
        XytInfo xytInfo = TemplateApi.getInfoById(ttid);
        if (xytInfo != null) {
            path = xytInfo.filePath;
        }
        return path;
    }

    /**
     * 根据模板 code 获取模板 ttid
     *
     * @param code: 模板 code
     * @return: 模板 ttid.
     */
    public long getTemplateID(String code) {
        if (TextUtils.isEmpty(code)) {
            // -1 means no template, both for an empty code and for a code with no info.
            return -1;
        }
        XytInfo xytInfo = TemplateApi.getInfoByPath(code);
        return xytInfo != null ? xytInfo.ttidLong : -1;
    }

    /**
     * 根据 code 获取模板文件目录
     *
     * @param templateCode 模板 code
     * @return: 模板文件目录
     */
    public String getTemplateDirByCode(String templateCode) {
        // An empty or unknown code passes -1 to formatTtid.
        return XytUtils.formatTtid(getTemplateID(templateCode));
    }

    /**
     * 根据 ttid 获取模板文件目录
     *
     * @param ttid 模板 ttid
     * @return: 模板文件目录
     */
    public String getTemplateDirById(long ttid) {
        return XytUtils.formatTtid(ttid);
    }

    /**
     * 获取模板标题
     *
     * @param code:     模板code
     * @param language: 语言
     * @return
     */
    public String getTitle(String code, Locale language) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        XytInfo xytInfo = TemplateApi.getInfoByPath(code);
        if (xytInfo == null) {
            return null;
        }
        String title = xytInfo.title;
        // The language type, as a decimal string, is the key read from the title JSON.
        int languageType = LanguageUtils.getLanguageType(language);
        String titleByLocal = null;
        try {
            JSONObject jsonObject = new JSONObject(title);
            titleByLocal = jsonObject.optString(String.valueOf(languageType));
        } catch (JSONException e) {
            // A title that is not JSON is logged and left to the parser fallback below.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(titleByLocal)) {
            return titleByLocal;
        }
        // Reached when the JSON lacks the language key or the title is not JSON at all.
        return TitleParser.parseTitle(xytInfo.filePath, title, languageType);
    }


    /**
     * 50 dp in pixels, used for any requested side of 0 or less.
     */
    private static final int defaultThumbSize = DensityUtils.dipToPx(50.0F);
    /**
     * 50 times display density, used only for type-12 templates.
     */
    private static final int scaledThumbSize = (int) (DisplayInfo.density * 50.0F);
    private static final long[] specialTtids = new long[]{
            288230376151711744L,
            216172782113783808L,
            72057594037927936L,
            432345564227567616L,
            648518346341351424L,
            504403158265495552L,
            576460752303423488L,
            648518346341352029L,
    };

    /**
     * 创建模板缩略图
     *
     * @param ttid:    模板ttid
     * @param thumbW:  缩略图宽度
     * @param thumbH:  缩略图高度
     * @param qEngine: 引擎
     * @return
     */
    public Bitmap createThumbnail(long ttid, int thumbW, int thumbH, QEngine qEngine) {
        Bitmap bitmap = null;
        XytInfo xytInfo = TemplateApi.getInfoById(ttid);
        if (xytInfo != null && xytInfo.filePath != null) {
            if (thumbW <= 0) {
                thumbW = defaultThumbSize;
            }
            if (thumbH <= 0) {
                thumbH = defaultThumbSize;
            }
            int templateType = QStyle.QTemplateIDUtils.getTemplateType(ttid);
            // Type 8 sets both sides to 0, type 12 picks an aspect ratio from layoutFlag, and type
            // 9 turns any side not above the default into one and a half times the default; other
            // types keep the requested size.
            switch (templateType) {
                case 8:
                    thumbW = 0;
                    thumbH = 0;
                    break;

                case 12:
                    // Bit 8 is tested before bit 2, so a flag with both gives 16:9. Example: a
                    // scaled size of 100 gives height 100 and width 1600/9 = 177 by integer
                    // division.
                    if ((xytInfo.layoutFlag & 8) == 8) {
                        // 16:9
                        thumbH = scaledThumbSize;
                        thumbW = thumbH * 16 / 9;
                    } else if ((xytInfo.layoutFlag & 2) == 2) {
                        // 4:3
                        thumbH = scaledThumbSize;
                        thumbW = thumbH * 4 / 3;
                    } else {
                        thumbW = scaledThumbSize;
                        thumbH = thumbW;
                    }
                    break;

                case 9:
                    // Example: a default of 150 px and a request of 120 gives 225, while a request
                    // of 200 stays 200.
                    if (thumbW <= defaultThumbSize) {
                        thumbW = defaultThumbSize * 3 / 2;
                    }
                    if (thumbH <= defaultThumbSize) {
                        thumbH = defaultThumbSize * 3 / 2;
                    }
                    break;
            }

            // A blank 32-bit ARGB bitmap of the final size, which the engine draws into.
            QBitmap qBitmap = QBitmapFactory.createQBitmapBlank_noSkia(thumbW, thumbH, QColorSpace.QPAF_RGB32_A8R8G8B8);
            if (qBitmap == null) {
                return null;
            }
            QStyle qStyle = new QStyle();
            try {
                // 0 is treated as success; conversion happens only when both loading the template
                // file and rendering succeed, otherwise null is returned.
                int templateRet = qStyle.create(xytInfo.filePath, null, 1);
                if (templateRet == 0) {
                    int result = qStyle.getThumbnail(qEngine, qBitmap);
                    if (result == 0) {
                        bitmap = QAndroidBitmapFactory.createBitmapFromQBitmap(qBitmap, false);
                    }
                }
            } catch (Throwable throwable) {

            }
            // Runs after a caught failure as well, releasing the style and the native bitmap on
            // every path past its creation.
            qStyle.destroy();
            qBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Resolves the path to template info, then looks up the database record by the ttid's hex
     * string; a missing path, info or hex string returns null.
     */
    public static QETemplateInfo getDbTemplateInfo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        XytInfo xytInfo = TemplateApi.getInfoByPath(filePath);
        if (xytInfo == null) {
            return null;
        }
        String ttidStr = xytInfo.getTtidHexStr();
        if (TextUtils.isEmpty(ttidStr)) {
            return null;
        }
        TemplateDatabase templateDatabase = TemplateDatabase.getInstance();
        return templateDatabase.getTemplateInfoStore().getTemplateInfo(ttidStr);
    }
}
