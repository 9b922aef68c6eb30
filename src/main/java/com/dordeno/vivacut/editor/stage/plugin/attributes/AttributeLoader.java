/*
 * Turns a template file path into a list of XPAttribute objects, one per effect property the
 * engine reports for that template. The path is resolved to a template ID through TemplateManager,
 * the properties are read with TemplateUtils, and each is wrapped by XPAttribute.buildXpAttribute
 * along with the same path.
 */
package com.dordeno.vivacut.editor.stage.plugin.attributes;

import android.text.TextUtils;

import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.jallarix.sdk.template.TemplateUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;

public class AttributeLoader {
    public static List<XPAttribute> loadAttributes(QEngine qEngine, String path) {
        List<XPAttribute> arrayList = new ArrayList<>();
        // A null or empty path returns an empty, mutable list rather than null.
        if (TextUtils.isEmpty(path)) {
            return arrayList;
        }
        long templateID = TemplateManager.getInstance().getTemplateID(path);
        // An ID of -1 skips the lookup, so the caller gets an empty list.
        if (templateID != -1) {
            QStyle.QEffectPropertyInfo[] qEffectPropertyInfoArr = TemplateUtils.getEffectPropertyInfos(qEngine, templateID);
            for (int i = 0; i < qEffectPropertyInfoArr.length; i++) {
                arrayList.add(XPAttribute.buildXpAttribute(path, qEffectPropertyInfoArr[i]));
            }
        }
        return arrayList;
    }
}
