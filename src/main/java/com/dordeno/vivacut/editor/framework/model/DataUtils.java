/*
 * Static helpers that move plugin data between template items, the engine's storyboard sub-effects
 * and panel models such as XPluginInfo, XPAttribute and ThePluginModel. Plugin lists are built by
 * matching sub-effects to template items on ttidLong. Attribute lists are filtered against a JSON
 * config. Keyframe lists keyed by attribute id are copied, edited and re-sorted by relative time
 * before being wrapped in a ParamKeyFrameCommand.ParamSpec. Many helpers return an empty list,
 * null or -1 on missing input instead of throwing.
 */
package com.dordeno.vivacut.editor.framework.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.template.TemplateUtils;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/** @noinspection ALL*/
public class DataUtils {

    /***
     * 给模型结构数据 TemplateItem 保存老的状态 oldSatus 用
     */
    public static QECollect dumpOldStatus(TemplateItem item) {
        // With an existing collect record, the result is whatever its copy call returns; otherwise
        // a new record marked INVILID_ID is built.
        QECollect collect = item.getCollect();
        if (collect != null) {
            return collect.copy(collect);
        }
        collect = new QECollect();
        collect.set_id(QECollect.INVILID_ID);
        QETemplateInfo info = item.getTemplateInfo();
        // Without template info the new record carries only the invalid id; with it, the record is
        // filled as a plugin-mode entry for the current user with status 0.
        if (info != null) {
            collect.setGroupCode(info.groupCode);
            collect.setMode(TemplateGroupType.PLUGIN.getValue());
            collect.setTemplateCode(info.templateCode);
            collect.setUserId(UserCenter.getUid());
            collect.setStatus(0);
        }
        return collect;
    }

    /**
     * 返回收藏区域的数据
     *
     * @param sourceList 输入源
     * @return result
     */
    public static List<TemplateItem> extractCollected(List<TemplateItem> sourceList) {
        // Only the leading run of collected items is returned, because the loop stops at the first
        // uncollected item; [collected, plain, collected] yields just the first.
        List<TemplateItem> result = new ArrayList<>();
        for (TemplateItem item : sourceList) {
            if (item.isCollected()) {
                result.add(item);
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * 重新组合 数据
     */
    public static List<XPluginInfo> buildXPluginInfos(
            List<QEffect.QEffectSubItemSource> sourceSubEffect,
            List<TemplateItem> serverXPluginList
    ) {
        // If either list is empty, the result is an empty list.
        if (CollectionUtils.isEmpty(sourceSubEffect) || CollectionUtils.isEmpty(serverXPluginList)) {
            return new ArrayList<>(0);
        }
        List<XPluginInfo> result = new ArrayList<>();
        // Each sub-effect with a media source and a parseable path yields at most one XPluginInfo:
        // from the first template item with the same ttidLong and non-null template info.
        // Unmatched sub-effects are dropped, so the result can be shorter than the input but keeps
        // its order.
        for (QEffect.QEffectSubItemSource sourceItem : sourceSubEffect) {
            QMediaSource qMediaSource = sourceItem.m_mediaSource;
            if (qMediaSource == null) continue;
            // The media source is cast to a String path and parsed so its ttid can be compared.
            String sourcePath = (String) qMediaSource.getSource();
            XytInfo sourceXytInfo = TemplateApi.getInfoByPath(sourcePath);
            if(sourceXytInfo == null) continue;
            for (TemplateItem serverTemplateItem : serverXPluginList) {
                QETemplateInfo serverTemplateInfo = serverTemplateItem.getTemplateInfo();
                boolean isGetPath = serverTemplateItem.getXytInfo() != null
                        && (sourceXytInfo.ttidLong == serverTemplateItem.getXytInfo().ttidLong);
                if (isGetPath && serverTemplateInfo != null) {
                    // The path and subtype come from the engine sub-effect; the title, image,
                    // extend data and code come from the matching template item.
                    result.add(new XPluginInfo(
                            sourceXytInfo.filePath,
                            serverTemplateInfo.getTitleFromTemplate(),
                            serverTemplateInfo.showImg,
                            sourceItem.m_nEffctSubType,
                            serverTemplateInfo.templateExtend,
                            serverTemplateInfo.templateCode
                            )
                    );
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 返回带subType的 XPluginInfo
     */
    public static XPluginInfo buildXPluginInfo(TemplateItem templateItem, int subType) {
        // There are no null checks here, so the item must carry both XytInfo and template info.
        XytInfo xytInfo = templateItem.getXytInfo();
        QETemplateInfo templateInfo = templateItem.getTemplateInfo();
        return new XPluginInfo(
                xytInfo.filePath,
                templateInfo.getTitleFromTemplate(),
                templateInfo.showImg,
                subType,
                templateInfo.templateExtend,
                templateInfo.templateCode
        );
    }

    /**
     * 同步服务器上的配置
     */
    public static List<XPAttribute> syncXAttributeWithServerConfig(List<XPAttribute> localXPAttributeList, String dataSource) {
        // An empty config string or empty local list gives an empty list, while unparseable JSON
        // returns the local list untouched.
        if (TextUtils.isEmpty(dataSource) || CollectionUtils.isEmpty(localXPAttributeList)) {
            return new ArrayList<>(0);
        }
        List<XPAttribute> result = new ArrayList<>();
        AttributesModel model;
        try {
            Gson gson = new Gson();
            model = gson.fromJson(dataSource, AttributesModel.class);
        } catch (Exception e) {
            return localXPAttributeList;
        }
        // The locale list drives matching and the zh-Hans list supplies Chinese names at the same
        // index, so a length mismatch or an empty locale list gives an empty result.
        List<AttributeConfig> attributeConfig = model.getAttributeConfig();
        List<AttributeConfig> zhAttributeConfig = model.getZhAttributeConfig();
        if (CollectionUtils.isEmpty(attributeConfig) || attributeConfig.size() != zhAttributeConfig.size()) {
            return new ArrayList<>(0);
        }
        // 对比筛选掉服务器不需要的值
        for (int i = 0; i < attributeConfig.size(); i++) {
            AttributeConfig serverConfig = attributeConfig.get(i);
            for (XPAttribute localAttr : localXPAttributeList) {
                if (TextUtils.equals(serverConfig.key, localAttr.getAttrName())) {
                    // 只更新存在的
                    localAttr.setName(serverConfig.name);
                    if (CollectionUtils.isValidIndex(zhAttributeConfig, i)) {
                        localAttr.setNameZh(zhAttributeConfig.get(i).name);
                    }
                    // The locale entry's selectList becomes the attribute's sub-content.
                    localAttr.setSubContent(serverConfig.selectList);
                    result.add(localAttr);
                }
            }
        }
        return result;
    }

    /**
     * 找到待删除锚点 索引
     *
     * @return 待删除锚点索引
     */
    public static int findUnExistItemIndex(QStoryboard storyboard, int groupId, int dstClipIndex, List<XPluginInfo> panelSourceArray) {
        // Returns -1 for a null storyboard or an empty panel list.
        if (storyboard == null || CollectionUtils.isEmpty(panelSourceArray))
            return -1;
        // Sub-effects of the clip are fetched with the fixed bounds 2001 and 3000, the same as in
        // getAllPlugin.
        List<QEffect.QEffectSubItemSource> effectSubSource = EffectPropertyUtils.getSubItemSources(
                storyboard,
                groupId,
                dstClipIndex,
                2001,
                3000);
        if (CollectionUtils.isEmpty(effectSubSource)) {
            // When the clip has no such sub-effects, the last panel entry is reported.
            return panelSourceArray.size() - 1;
        }
        int index = -1;
        // Otherwise the first panel entry whose subtype matches no sub-effect is returned, or -1
        // if all match. For example, panel subtypes [5, 6, 7] against engine subtypes [5, 7] give
        // index 1.
        for (int panelPos = 0; panelPos < panelSourceArray.size(); panelPos++) {
            boolean isExist = false;
            for (QEffect.QEffectSubItemSource item : effectSubSource) {
                int subType = item.m_nEffctSubType;
                if (panelSourceArray.get(panelPos).getSubType() == subType) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                index = panelPos;
                break;
            }
        }
        return index;
    }


    /**
     * 属性关键帧 转 时间轴关键帧
     */
    public static List<KeyFrameBean> toKeyFrames(List<AttributeKeyFrameModel> models) {
        // One ATTRIBUTE-type timeline keyframe is made per model, at its relative time; null or
        // empty input gives an empty list.
        List<KeyFrameBean> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(models)) return list;
        for (AttributeKeyFrameModel item : models) {
            list.add(new KeyFrameBean(item.getRelativeTime(), KeyFrameType.ATTRIBUTE));
        }
        return list;
    }

    /**
     * 移除指定相对时间的关键帧，其余拷贝
     */
    public static List<AttributeKeyFrameModel> removeThenCopy(List<AttributeKeyFrameModel> keyFrameModels, long relativeTime) {
        // Every model at exactly relativeTime is skipped, so duplicates at that time all go. Each
        // remaining model is added through copy().
        if (CollectionUtils.isEmpty(keyFrameModels)) return new ArrayList<>();
        List<AttributeKeyFrameModel> result = new ArrayList<>();
        for (AttributeKeyFrameModel item : keyFrameModels) {
            if (item.getRelativeTime() == relativeTime) {
                continue;
            }
            result.add(item.copy());

        }
        return result;
    }

    /**
     * Null or empty input gives an empty map, never null. Otherwise each key maps to a new list
     * built from copy() of every model.
     */
    public static HashMap<String, List<AttributeKeyFrameModel>> deepCopy(HashMap<String, List<AttributeKeyFrameModel>> array) {
        HashMap<String, List<AttributeKeyFrameModel>> result = new HashMap<>();
        if (CollectionUtils.isMapEmpty(array)) {
            return result;
        }
        for (Map.Entry<String, List<AttributeKeyFrameModel>> entry : array.entrySet()) {
            List<AttributeKeyFrameModel> value = entry.getValue();
            List<AttributeKeyFrameModel> list = new ArrayList<>();
            for (AttributeKeyFrameModel model : value) {
                list.add(model.copy());
            }
            result.put(entry.getKey(), list);
        }
        return result;
    }

    /**
     * 将旧相对时间的关键帧移到新相对时间，拷贝后排序
     */
    public static List<AttributeKeyFrameModel> replaceThenCopy(List<AttributeKeyFrameModel> attributeKeyFrameModels, long oldRelativeTime, long newRelativeTime) {
        if (CollectionUtils.isEmpty(attributeKeyFrameModels)) return new ArrayList<>();
        List<AttributeKeyFrameModel> result = new ArrayList<>();
        for (AttributeKeyFrameModel item : attributeKeyFrameModels) {
            if (item.getRelativeTime() == oldRelativeTime) {
                // The absolute time keeps its offset from the relative time: curTime 1500 at
                // relative 500, moved to relative 800, becomes 1800. Both values are narrowed to
                // int.
                int curTime = (int) (item.getCurTime() - item.getRelativeTime() + newRelativeTime);
                // 原位置拷贝
                AttributeKeyFrameModel temp = item.copy();
                temp.setCurTime(curTime);
                temp.setRelativeTime((int) newRelativeTime);
                result.add(temp);
            } else {
                result.add(item.copy());
            }
        }
        // Sorting is needed because a moved frame may now be out of time order.
        sortKeyFrameModel(result);
        return result;
    }


    /**
     * Changes sourceParamMap in place. The list for attrId is created if missing, a frame already
     * at the cursor time is replaced by pendingItemInfo, and the list is re-sorted. The same map
     * is then wrapped with the effect id and value range.
     */
    public static ParamKeyFrameCommand.ParamSpec buildPendingData(
            int effectId,
            String attrId,
            int curPropCursorReleativeTime,
            int minValue,
            int maxValue,
            HashMap<String, List<AttributeKeyFrameModel>> sourceParamMap,
            AttributeKeyFrameModel pendingItemInfo
    ) {
        List<AttributeKeyFrameModel> frameModels = sourceParamMap.get(attrId);
        if (frameModels == null) {
            frameModels = new ArrayList<>();
            sourceParamMap.put(attrId, frameModels);
        }

        // Only the first frame at that time is removed; the int cursor is widened to float for the
        // comparison.
        int index = containAtTime(curPropCursorReleativeTime, frameModels);
        if (index >= 0) {
            frameModels.remove(index);
        }
        frameModels.add(pendingItemInfo);
        sortKeyFrameModel(frameModels);
        return new ParamKeyFrameCommand.ParamSpec(
                sourceParamMap,
                effectId,
                minValue,
                maxValue
        );

    }

    /**
     * Linear search for the first model whose relative time equals the given time; -1 when there
     * is none.
     */
    private static int containAtTime(float relativeTime, List<AttributeKeyFrameModel> frameModels) {
        int index = -1;
        for (int i = 0; i < frameModels.size(); i++) {
            if (frameModels.get(i).getRelativeTime() == relativeTime) {
                return i;
            }
        }
        return index;
    }

    public static void sortKeyFrameModel(List<? extends BaseKeyFrameModel> list) {
        // Sorts in ascending relative time. Collections.sort is stable, so frames with equal times
        // keep their order.
        Collections.sort(list, new Comparator<BaseKeyFrameModel>() {
            @Override
            public int compare(BaseKeyFrameModel o1, BaseKeyFrameModel o2) {
                if (o1.getRelativeTime() > o2.getRelativeTime()) return 1;
                if (o1.getRelativeTime() < o2.getRelativeTime()) return -1;
                return 0;
            }
        });
    }

    /**
     * Keeps the first attribute for each name, in the original order. The map serves as a set with
     * one shared placeholder value.
     */
    public static List<XPAttribute> uniqAttrName(List<XPAttribute> originXPAttrList) {
        List<XPAttribute> result = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        Object object = new Object();
        for (XPAttribute attrItem : originXPAttrList) {
            if (!map.containsKey(attrItem.getAttrName())) {
                result.add(attrItem);
                map.put(attrItem.getAttrName(), object);
            }
        }
        return result;
    }


    /**
     * 同步 engine 属性面板Value 到 uiAttrs 中 的value
     */
    public static void syncValuesWithEngine(QStoryboard storyboard, int groupId, int dstClipIndex, List<XPAttribute> panelSourceArray, int subType) {
        // This is a no-op for a null storyboard, a negative group or clip index, an empty list, or
        // a missing sub-effect for subType.
        if (storyboard == null || groupId < 0 || dstClipIndex < 0 || CollectionUtils.isEmpty(panelSourceArray)) {
            return;
        }

        QEffect effect = EffectPropertyUtils.getSubItemEffect(storyboard, groupId, dstClipIndex, subType);
        if (effect == null) return;
        for (XPAttribute originAttr : panelSourceArray) {
            // Each attribute's curValue is overwritten with the engine property of the same id,
            // narrowed from long to int.
            long val = EffectPropertyUtils.getPropertyValue(effect, originAttr.getId());
            originAttr.curValue = (int) val;
        }
    }

    /**
     * 复制 特效上的属性到 新的属性模型上
     */
    public static List<ThePluginModel.Attribute> prepareAttributes(QEngine qEngine, String xytPath, QEffect newEffect) {
        List<ThePluginModel.Attribute> newAttrArray = new ArrayList<>();
        // An empty path, or a path the template manager maps to -1, gives an empty list.
        if (TextUtils.isEmpty(xytPath)) return newAttrArray;
        long oldTtidByPath = TemplateManager.getInstance().getTemplateID(xytPath);
        if (oldTtidByPath != -1) {
            // Property ids come from the template definition, but values are read from newEffect.
            // Each entry pairs a template property id with the effect's current value.
            QStyle.QEffectPropertyInfo[] oldStylePropertyList = TemplateUtils.getEffectPropertyInfos(qEngine, oldTtidByPath); // 特效模板的属性
            for (int i = 0; i < oldStylePropertyList.length; i++) {
                QStyle.QEffectPropertyInfo oldProp = oldStylePropertyList[i];
                int oldPropId = oldProp.id;
                long oldPropVal = EffectPropertyUtils.getPropertyValue(newEffect, oldPropId);
                // 新的属性 保存所有属性值
                newAttrArray.add(
                        new ThePluginModel.Attribute(
                                (int) oldPropVal,
                                oldPropId
                        )
                );
            }
        }
        return newAttrArray;
    }

    /**
     * Returns null when the clip has no sub-effect of subType. Otherwise the model gets the path,
     * subtype, current values from prepareAttributes, the effect's keyframe map and the code from
     * getTemplateDirByCode.
     */
    public static ThePluginModel duplicatePlugin(QStoryboard storyboard, int effectGroup, int indexAtGroup, int subType, String xytPath) {
        // 找到特效
        QEffect oldEffect = EffectPropertyUtils.getSubItemEffect(storyboard, effectGroup, indexAtGroup, subType);
        if (oldEffect == null) {
            return null;
        }
        List<ThePluginModel.Attribute> newAttrArray = prepareAttributes(storyboard.getEngine(), xytPath, oldEffect);
        // 复制 keyframe
        Map<String, List<AttributeKeyFrameModel>> oldKeyFrameListMap = EffectPropertyUtils.getKeyFrameMap(oldEffect, null);
        String templateCode = TemplateManager.getInstance().getTemplateDirByCode(xytPath);
        return new ThePluginModel(
                xytPath,
                subType,
                templateCode,
                newAttrArray,
                oldKeyFrameListMap
        );
    }

    public static void syncValueWithNewMode(List<ThePluginModel.Attribute> newAttrArray, List<XPAttribute> xpAttributes) {
        if (CollectionUtils.isEmpty(newAttrArray) || CollectionUtils.isEmpty(xpAttributes)) {
            return;
        }
        for (XPAttribute panelSourceItem : xpAttributes) {
            for (ThePluginModel.Attribute item : newAttrArray) {
                // Each panel attribute takes the value of the first entry with the same param id;
                // attributes with no match keep their curValue.
                if (item.mParamId == panelSourceItem.getId()) {
                    panelSourceItem.curValue = item.mValue;
                    break;
                }
            }
        }
    }

    /**
     * 返回带subType的 XPluginInfo
     *
     * @param xpluginInfoList XPluginInfo
     */
    public static XPluginInfo dumpPluginInfo(List<XPluginInfo> xpluginInfoList, String xytPath, int subType) {
        // The first entry with an equal path is passed to obtain with the subtype; no match gives
        // null.
        for (XPluginInfo item : xpluginInfoList) {
            if (TextUtils.equals(item.getXytPath(), xytPath)) {
                return item.obtain(subType);
            }
        }
        return null;
    }

    /**
     * 返回 clip 上的所有插件
     */
    public static List<ThePluginModel> getAllPlugin(QStoryboard storyboard, int groupId, int dstClipIndex) {
        QEffect groupEffect = EffectUtils.getStoryboardEffect(storyboard, groupId, dstClipIndex);
        // Returns null, not an empty list, when the clip has no group effect or no sub-effects in
        // the 2001 and 3000 bounds.
        if (groupEffect == null) return null;
        // 找到所有的插件
        List<QEffect.QEffectSubItemSource> allChildPlugin = EffectPropertyUtils.getSubItemSources(
                storyboard,
                groupId,
                dstClipIndex,
                2001,
                3000
        );
        if (CollectionUtils.isEmpty(allChildPlugin)) return null;
        List<ThePluginModel> result = new ArrayList<>();
        for (QEffect.QEffectSubItemSource sourceItem : allChildPlugin) {
            String path = "";
            if (sourceItem.m_mediaSource != null) {
                path = (String) sourceItem.m_mediaSource.getSource();
            }
            // 找到老的特效
            QEffect oldEffect = groupEffect.getSubItemEffect(sourceItem.m_nEffctSubType, 0.0f);
            // A sub-effect with no source path or no sub-item effect at time 0 is skipped. Each
            // other one becomes a model filled as in duplicatePlugin.
            if (!TextUtils.isEmpty(path) && oldEffect != null) {
                ThePluginModel model = new ThePluginModel(
                        path,
                        sourceItem.m_nEffctSubType
                );
                model.setAttributes(prepareAttributes(storyboard.getEngine(), path, oldEffect));
                model.setArrayMap(EffectPropertyUtils.getKeyFrameMap(oldEffect, null));
                model.setTemplateCode(TemplateManager.getInstance().getTemplateDirByCode(path));
                result.add(model);
            }
        }
        return result;
    }
}
