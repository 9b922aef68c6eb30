package com.dordeno.engine.layers;

import com.dordeno.engine.component.template.XytManager;
import com.dordeno.engine.layers.model.effect.SubPluginAttrItem;
import com.dordeno.engine.layers.template.TemplateEffectInfo;
import com.dordeno.engine.layers.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.base.QStyle;

/**
 * Template and theme utility methods
 */
public class QEXytUtil {

    /**
     * ttid long to Hex String
     */
    public static String ttidLongToHex(long value) {
        return XytManager.ttidLongToHex(value);
    }

    /**
     * ttid Hex String to long
     */
    public static long ttidHexStrToLong(String value) {
        return XytManager.ttidHexStrToLong(value);
    }


    /**
     * Is it an MV theme?
     */
    public static boolean isMVTheme(long lTemplateID) {
        return ThemeUtils.isMVTheme(lTemplateID);
    }

    /**
     * Get MV cover position
     */
    public static int getThemeCoverPos(String filePath) {
        return ThemeUtils.getThemeCoverPos(filePath);
    }

    /**
     * The transition frame length of the MV theme
     */
    public static int getTranDuration(String filePath) {
        return ThemeUtils.getTranDuration(filePath);
    }

    /**
     * Whether the MV theme scene time is adjustable
     */
    public static boolean getTranEditable(String filePath) {
        return ThemeUtils.getTranEditable(filePath);
    }

    /**
     * Whether the theme supports sub-special effects
     */
    public static boolean isSupportSubFx(String filePath) {
        return ThemeUtils.isSupportSubFx(filePath);
    }

    /**
     * Get the plug-in property info of the theme template
     *
     * @see SubPluginAttrItem
     */
    public static List<SubPluginAttrItem> getIEPropertyInfo(long templateId) {
        // Prepare runs on every call before the template lookup, so callers need no engine setup
        // of their own.
        EngineWorkerImpl.getInstance().prepare();
        QStyle.QEffectPropertyInfo[] effectPropertyInfos = TemplateEffectInfo.getEffectPropertyInfos(templateId);
        // Never null: a template with no property infos yields an empty list.
        List<SubPluginAttrItem> subPluginAttrItems = new ArrayList<>();
        if (effectPropertyInfos != null) {
            for (QStyle.QEffectPropertyInfo propertyInfo : effectPropertyInfos) {
                // Each field is copied into a new item, so the returned list does not hold the
                // engine's QEffectPropertyInfo objects.
                SubPluginAttrItem subPluginAttrItem = new SubPluginAttrItem();
                subPluginAttrItem.id = propertyInfo.id;
                subPluginAttrItem.min_value = propertyInfo.min_value;
                subPluginAttrItem.max_value = propertyInfo.max_value;
                subPluginAttrItem.cur_value = propertyInfo.cur_value;
                subPluginAttrItem.step = propertyInfo.step;
                subPluginAttrItem.control_type = propertyInfo.control_type;
                subPluginAttrItem.is_support_key = propertyInfo.is_support_key;
                subPluginAttrItem.is_unlimited_mode = propertyInfo.is_unlimited_mode;
                subPluginAttrItem.name = propertyInfo.name;
                subPluginAttrItem.wildcard = propertyInfo.wildcard;
                subPluginAttrItem.unit = propertyInfo.unit;
                subPluginAttrItem.precision = propertyInfo.precision;
                subPluginAttrItem.adjust_pos = propertyInfo.adjust_pos;
                subPluginAttrItems.add(subPluginAttrItem);
            }
        }

        return subPluginAttrItems;
    }


    /**
     * Get the plug-in property names of the theme template
     */
    public static List<String> getIEPropertyNames(long templateId) {
        EngineWorkerImpl.getInstance().prepare();
        QStyle.QEffectPropertyInfo[] effectPropertyInfos = TemplateEffectInfo.getEffectPropertyInfos(templateId);
        // One name per property, in the engine's order, duplicates included. An unknown template
        // gives an empty list, not null.
        List<String> nameList = new ArrayList<>();
        if (effectPropertyInfos != null) {
            for (QStyle.QEffectPropertyInfo propertyInfo : effectPropertyInfos) {
                nameList.add(propertyInfo.name);
            }
        }
        return nameList;
    }


    /**
     * Get the scene information of each slideshow theme template
     */
    public static QStyle.QSlideShowSceCfgItem[] getSceneInfoArray(String templateId) {
        // Unlike the property lookups above, this takes the template id as a String, not a long.
        return ThemeUtils.getSceneInfoArray(templateId);
    }
}
