/*
 * Converts catalog responses into stored rows, and stored rows into the TemplateItem lists the
 * panels show. Each method builds and returns a new list or map, which is empty rather than null
 * for a null input. Packages are joined with template rows by group code, and items with collect
 * records by group and template code. Each join is a nested scan, so the work grows with the
 * product of the two list sizes.
 */
package com.dordeno.mobile.platform.template.db;

import android.text.TextUtils;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.api.model.AudioClassListResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoClassListResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategoryList;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse;
import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the catalog's responses into the stored entities and the stored entities into the items the
 * template panels show. A null response or list maps to an empty result.
 */
public class TemplateEntityMapper {

    /**
     * The groups of one model; each package's model is the type's value, the key the package store
     * queries by.
     */
    public static List<QETemplatePackage> toTemplatePackages(TemplateGroupType type, TemplateGroupListResponse response) {
        List<QETemplatePackage> list = new ArrayList<>();
        if (response == null || response.data == null) {
            return list;
        }
        for (TemplateGroupListResponse.Data data : response.data) {
            QETemplatePackage qePackage = new QETemplatePackage();
            qePackage.groupCode = data.groupCode;
            qePackage.title = data.title;
            qePackage.intro = data.intro;
            qePackage.icon = data.icon;
            qePackage.banner = data.banner;
            qePackage.lang = data.lang;
            // The model comes from the requested type, not from data.model, so every package of
            // one call is stored under the key the store is later queried by, whatever the server
            // put in the item.
            qePackage.model = type.getValue();
            qePackage.orderNo = data.orderNo;
            qePackage.newcount = data.newcount;
            qePackage.size = data.size;
            qePackage.publishTime = data.publishTime;
            qePackage.expiretime = data.expiretime;
            qePackage.extend = data.extend;
            qePackage.event = data.event;
            qePackage.showEditFlag = data.showEditFlag;
            qePackage.flagForGroup = data.flagForGroup;
            list.add(qePackage);
        }
        return list;
    }

    /**
     * The templates of the asked groups, as rows of the template info store.
     */
    public static List<QETemplateInfo> toTemplateInfoList(SpecificTemplateGroupResponse response) {
        List<QETemplateInfo> list = new ArrayList<>();
        if (response == null || response.data == null) {
            return list;
        }
        for (SpecificTemplateGroupResponse.Data data : response.data) {
            QETemplateInfo info = new QETemplateInfo();
            info.templateCode = data.templateCode;
            info.groupCode = data.groupCode;
            // Unlike packages, a template keeps the model the server sent, so a template row and
            // its package can carry different models.
            info.model = data.model;
            // Title, icon, order number and publish time go into the FromTemplate columns; title,
            // icon, orderNo and publishTime stay null or 0 on these rows.
            info.titleFromTemplate = data.title;
            info.iconFromTemplate = data.icon;
            info.downUrl = data.downUrl;
            info.version = data.version;
            info.orderNoFromTemplate = data.orderNo;
            info.publishTimeFromTemplate = data.publishTime;
            info.lang = data.lang;
            info.eventFromTemplateInfo = data.eventFromTemplateInfo;
            info.templateExtend = data.templateExtend;
            list.add(info);
        }
        return list;
    }

    /**
     * Each package in its order with the items of its group code, each item's source the type.
     */
    public static LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> buildPackageMap(List<QETemplatePackage> packages,
                                                                                           List<QETemplateInfo> infos,
                                                                                           TemplateGroupType type) {
        // A LinkedHashMap keeps the packages in the order given, which the map overload of
        // toTemplateItems follows when it flattens the map.
        LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map = new LinkedHashMap<>();
        if (packages == null) {
            return map;
        }
        for (QETemplatePackage qePackage : packages) {
            ArrayList<TemplateItem> items = new ArrayList<>();
            if (infos != null) {
                for (QETemplateInfo info : infos) {
                    // TextUtils.equals treats two nulls as equal, so a package without a group
                    // code collects every info without one. An info that matches no package is
                    // dropped, and one that matches two packages with the same code becomes two
                    // separate items. With 10 packages and 500 infos this runs 5000 comparisons.
                    if (TextUtils.equals(qePackage.groupCode, info.groupCode)) {
                        TemplateItem item = new TemplateItem(info);
                        item.setSource(type);
                        items.add(item);
                    }
                }
            }
            map.put(qePackage, items);
        }
        return map;
    }

    /**
     * Makes one item per info, in list order. Here type is set as given, null included, while the
     * map overload leaves the source alone when type is null.
     */
    public static ArrayList<TemplateItem> toTemplateItems(List<QETemplateInfo> infos, TemplateGroupType type) {
        ArrayList<TemplateItem> items = new ArrayList<>();
        if (infos == null) {
            return items;
        }
        for (QETemplateInfo info : infos) {
            TemplateItem item = new TemplateItem(info);
            item.setSource(type);
            items.add(item);
        }
        return items;
    }

    /**
     * The items of all packages in one list, in the packages' order; a non-null type becomes each
     * item's source.
     */
    public static ArrayList<TemplateItem> toTemplateItems(Map<QETemplatePackage, ? extends List<TemplateItem>> packageMap,
                                                          TemplateGroupType type) {
        ArrayList<TemplateItem> items = new ArrayList<>();
        if (packageMap == null) {
            return items;
        }
        // values() follows the map's own order, which for a map from buildPackageMap is the
        // packages' order. The items are the same objects the map holds, so setting the source
        // here also changes them there.
        for (List<TemplateItem> group : packageMap.values()) {
            if (group == null) {
                continue;
            }
            for (TemplateItem item : group) {
                if (type != null) {
                    item.setSource(type);
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Gives each item its collect record (same group and template code) and returns the items
     * that are collected.
     */
    public static List<TemplateItem> markCollected(List<TemplateItem> items, List<QECollect> collects) {
        List<TemplateItem> collected = new ArrayList<>();
        if (items == null || collects == null) {
            return collected;
        }
        for (TemplateItem item : items) {
            QETemplateInfo info = item.getTemplateInfo();
            if (info == null) {
                continue;
            }
            // Only the first collect with both codes equal is taken, and the break skips any later
            // duplicate. setCollect runs before the check, so a record with status 0 is attached
            // too, and an item with no matching record keeps whatever collect it had before.
            for (QECollect collect : collects) {
                if (TextUtils.equals(collect.templateCode, info.templateCode)
                        && TextUtils.equals(collect.groupCode, info.groupCode)) {
                    item.setCollect(collect);
                    if (item.isCollected()) {
                        collected.add(item);
                    }
                    break;
                }
            }
        }
        return collected;
    }

    /**
     * Makes one category per server entry, with index taken from audioClassCode; coverUrl is not
     * mapped and stays null.
     */
    public static TemplateAudioCategoryList toAudioCategoryList(AudioClassListResponse response) {
        TemplateAudioCategoryList result = new TemplateAudioCategoryList();
        // The list is created before the null check, so callers always get a list to iterate.
        result.audioCategoryList = new ArrayList<>();
        if (response == null || response.data == null) {
            return result;
        }
        for (AudioClassListResponse.Data data : response.data) {
            TemplateAudioCategory category = new TemplateAudioCategory();
            category.index = data.audioClassCode;
            category.name = data.name;
            result.audioCategoryList.add(category);
        }
        return result;
    }

    public static TemplateAudioInfoList toAudioInfoList(AudioInfoClassListResponse response) {
        TemplateAudioInfoList result = new TemplateAudioInfoList();
        result.audioInfoList = new ArrayList<>();
        if (response == null || response.data == null) {
            return result;
        }
        // count is taken before the list is checked, so a page with a null list still reports the
        // total: totalCount 37 with no list gives count 37 and an empty audioInfoList.
        result.count = response.data.totalCount;
        if (response.data.list == null) {
            return result;
        }
        for (AudioInfoClassListResponse.Item data : response.data.list) {
            // used stays false and categoryIndex stays null; the caller has to set the category
            // the page was asked for.
            TemplateAudioInfo info = new TemplateAudioInfo();
            info.index = data.audioCode;
            info.name = data.name;
            info.author = data.author;
            info.audioUrl = data.audioUrl;
            info.coverUrl = data.coverUrl;
            info.duration = data.duration;
            info.extend = data.extend;
            result.audioInfoList.add(info);
        }
        return result;
    }
}
