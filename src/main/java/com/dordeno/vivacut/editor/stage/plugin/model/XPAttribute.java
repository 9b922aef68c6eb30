/*
 * Holds one adjustable effect property: its names, value range, current and initial values,
 * display settings and optional sub-tabs, tied to a template path and a property ID.
 * buildXpAttribute fills it from an engine property info, or makes a delete-mode entry when the
 * info is null. dump copies every field into a new object and builds a new sub-tab list from each
 * Tab's dump, and hasAttrModified compares the current value with the initial one.
 */
package com.dordeno.vivacut.editor.stage.plugin.model;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.model.Tab;
import com.dordeno.vivacut.editor.stage.plugin.util.DegreeUtils;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.base.QStyle;

public class XPAttribute {

    // 调节模式

    public static final int MODE_DELETE = 1;
    public static final int MODE_NORMAL = 0;

    /**
     * Starts as MODE_NORMAL; within this class only buildXpAttribute switches it to MODE_DELETE,
     * when no property info is given, and dump carries it over.
     */
    int mode = MODE_NORMAL;

    public String getName() {
        return name;
    }

    public String getZhName() {
        return nameZh;
    }

    public int getAdjustPos() {
        return adjustPos;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getXytPath() {
        return xytPath;
    }

    public int getId() {
        return id;
    }

    String name;

    private String nameZh;

    private String attrName;

    /**
     * Public and mutable; hasAttrModified compares it with initValue, so any change here marks the
     * attribute as modified.
     */
    public int curValue;

    public int viewType;

    public int minValue;

    public int maxValue;

    /**
     * Set from the engine's cur_value at build time, the same source as curValue, so a freshly
     * built attribute reports no modification.
     */
    public int initValue;

    public boolean isSupportKey;

    public int unit;

    public int precision;

    public boolean isUnlimitedMode;

    public int step;

    // 显示位置
    private int adjustPos;

    public boolean selected;

    public List<Tab> getSubContent() {
        return subContent;
    }

    private List<Tab> subContent;

    public void setSubContent(List<Tab> subContent) {
        this.subContent = subContent;
    }

    final String xytPath;
    final int id;

    public XPAttribute(String xytPath, int id) {
        this.xytPath = xytPath;
        this.id = id;
    }

    public boolean hasAttrModified() {
        return initValue != curValue;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getUnitString() {
        return DegreeUtils.get(unit);
    }

    public XPAttribute dump() {
        XPAttribute attr = new XPAttribute(xytPath, id);
        attr.name = name;
        attr.maxValue = maxValue;
        attr.minValue = minValue;
        attr.curValue = curValue;
        attr.initValue = initValue;
        attr.selected = selected;
        attr.step = step;
        attr.isSupportKey = isSupportKey;
        attr.viewType = viewType;
        attr.attrName = attrName;
        attr.nameZh = nameZh;
        attr.isUnlimitedMode = isUnlimitedMode;
        attr.precision = precision;
        attr.unit = unit;
        attr.adjustPos = adjustPos;
        // When CollectionUtils.isEmpty reports the list empty, the copy gets null rather than an
        // empty list.
        if (!CollectionUtils.isEmpty(subContent)) {
            List<Tab> newTabList = new ArrayList<>();
            for (Tab tab : subContent) {
                newTabList.add(tab.dump());
            }
            attr.setSubContent(newTabList);
        } else {
            attr.setSubContent(null);
        }
        attr.mode = mode;
        return attr;
    }

    public int getMode() {
        return mode;
    }


    // 工厂方法
    public static XPAttribute buildXpAttribute(String xytPath, QStyle.QEffectPropertyInfo info) {
        // A null info gives ID 0 and a delete-mode entry named with the localized delete string;
        // all of its numeric fields stay 0.
        XPAttribute xpAttribute = new XPAttribute(xytPath, info == null ? 0 : info.id);
        if (info == null) {
            xpAttribute.mode = XPAttribute.MODE_DELETE;
            xpAttribute.name = AppHolder.getApplication().getString(R.string.ve_plugin_delete);

        } else {
            // name, attrName and nameZh all start as the engine's name; setName and setNameZh can
            // later change the display names, while attrName keeps the original.
            xpAttribute.name = info.name;
            xpAttribute.attrName = info.name;
            xpAttribute.nameZh = info.name;
            xpAttribute.step = info.step;
            xpAttribute.viewType = info.control_type;
            xpAttribute.curValue = info.cur_value;
            xpAttribute.minValue = info.min_value;
            xpAttribute.maxValue = info.max_value;
            // The maximum is raised so curValue never exceeds it, e.g. min 0, max 100 and cur 150
            // give max 150; the minimum is not adjusted.
            if (xpAttribute.curValue > xpAttribute.maxValue) {
                xpAttribute.maxValue = xpAttribute.curValue;
            }
            xpAttribute.initValue = info.cur_value;
            xpAttribute.isSupportKey = info.is_support_key;
            xpAttribute.isUnlimitedMode = info.is_unlimited_mode;
            xpAttribute.unit = info.unit;
            xpAttribute.precision = info.precision;
            xpAttribute.adjustPos = info.adjust_pos;
        }
        return xpAttribute;
    }


}
