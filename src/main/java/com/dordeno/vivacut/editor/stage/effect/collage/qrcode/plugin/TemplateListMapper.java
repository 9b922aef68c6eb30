/*
 * Flattens a map from template packages to their item lists into one item list. It then marks the
 * items that the collect store records as collected for the plugin group. It runs as the map step
 * on the IO scheduler between the repository request and TemplateFilter, since it queries the
 * template database.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import io.reactivex.functions.Function;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class TemplateListMapper<T, R>
    implements Function {
    /**
     * Shared stateless instance used as the map step in the presenter's template request.
     */
    public static final TemplateListMapper INSTANCE = new TemplateListMapper();

    public Object apply(Object value) {
        return buildTemplateList((LinkedHashMap)value);
    }

    /**
     * The template database is queried only when the map has entries. In that case the list built
     * by toTemplateItems is returned itself, after markCollected has been applied to it with the
     * plugin group's collect records.
     */
    public final List<TemplateItem> buildTemplateList(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageMap) {
        // Stays empty when the package map is null or empty.
        List<TemplateItem> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(packageMap)) {
            List<TemplateItem> values = TemplateEntityMapper.toTemplateItems(packageMap, null);
            TemplateDatabase database = TemplateDatabase.getInstance();
            TemplateEntityMapper.markCollected(values, database.getCollectStore().queryCollects(TemplateGroupType.PLUGIN));
            result = values;
        }
        return result;
    }
}
