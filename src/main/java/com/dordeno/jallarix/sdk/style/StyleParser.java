/*
 * Reads a template JSON string through an engine QStyle object and copies its ID, category, layout
 * flags, export size, configure count, titles and external-file list into a StyleInfo record.
 * parseStyle creates the QStyle, fills the record using the two private JSON builders, then
 * destroys the QStyle in a finally block. Any failure while creating or reading the style returns
 * null rather than a partly filled record.
 */
package com.dordeno.jallarix.sdk.style;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jallarix.engine.base.QStyle;
import jallarix.utils.QSize;

public class StyleParser {


    //从模板字符串里获取StyleInfo
    public static StyleInfo parseStyle(String templateJson) {
        StyleInfo styleInfo = new StyleInfo();
        QStyle qStyle = null;

        try {
            qStyle = new QStyle();
            // A non-zero result means creation failed; the finally block still destroys qStyle
            // before null is returned.
            if (qStyle.create(templateJson, null, 1) != 0) {
                return null;
            }
            styleInfo.extraInfo = buildExternalFileJson(qStyle.getExternalFileInfos());
            styleInfo.ttidLong = qStyle.getID();
            styleInfo.catagoryID = qStyle.getCategroyID();
            styleInfo.any = qStyle.getSubPasterID();
            styleInfo.layoutFlag = qStyle.getSupportedLayouts();
            styleInfo.templateType = QStyle.QTemplateIDUtils.getTemplateType(styleInfo.ttidLong);
            styleInfo.title = buildTemplateTitle(qStyle);

            QSize qSize = new QSize();
            // Width and height are set only when this returns 0; otherwise they stay 0.
            if (qStyle.getThemeExportSize(qSize) == 0) {
                styleInfo.streamWidth = qSize.mWidth;
                styleInfo.streamHeight = qSize.mHeight;
            }

            styleInfo.configureCount = qStyle.getConfigureCount();
            styleInfo.needDownload = qStyle.getDummyFlag();

        } catch (Throwable e) {

            // Catches any Throwable, including Errors, so callers see only a null result.
            return null;

        } finally {
            // qStyle is still null only if its constructor threw, in which case there is nothing
            // to destroy.
            if (qStyle == null) {
                return null;
            } else {
                qStyle.destroy();
            }
        }
        return styleInfo;

    }

    /**
     * Builds a JSON object keyed by the numeric code as a string, skipping empty names, e.g.
     * {"4":"A","1033":"B"}; returns null only on a JSONException.
     */
    private static String buildTemplateTitle(QStyle qStyle) {
        try {
            JSONObject titleJsonObj = new JSONObject();
            String zhCn = qStyle.getTemplateName(4);
            if (!TextUtils.isEmpty(zhCn)) {
                titleJsonObj.put(String.valueOf(4), zhCn);
            }
            String enCn = qStyle.getTemplateName(1033);
            if (!TextUtils.isEmpty(enCn)) {
                titleJsonObj.put(String.valueOf(1033), enCn);
            }
            String esUs = qStyle.getTemplateName(1025);
            if (!TextUtils.isEmpty(esUs)) {
                titleJsonObj.put(String.valueOf(1025), esUs);
            }
            return titleJsonObj.toString();
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return null;
    }

    private static String buildExternalFileJson(QStyle.QExternalFileInfo[] externalFileInfos) {
        // A null or empty array yields null rather than "[]", so extraInfo is null for templates
        // without external files.
        if (null == externalFileInfos || 0 == externalFileInfos.length) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            // Emits one object per entry, in array order, holding fileID, subTemplateID and
            // fileName.
            for (QStyle.QExternalFileInfo info : externalFileInfos) {
                JSONObject json = new JSONObject();
                json.put("fileID", info.fileID);
                json.put("subTemplateID", info.subTemplateID);
                json.put("fileName", info.fileName);
                jsonArray.put(json);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            return null;
        }
    }

    //模板实体
    public static class StyleInfo {
        public int catagoryID;
        public long ttidLong;
        public int streamWidth;
        public int streamHeight;
        /**
         * parseStyle never sets this, so it stays 0.
         */
        public int version;
        public int templateType;
        public int configureCount;
        public String extraInfo;        //json字符串
        public String title;            //json字符串
        public int layoutFlag;
        public int any;
        public boolean needDownload;
    }
}
