/*
 * Declares storage for template info records: a bulk save, lookups by template code, group code or
 * model, and deletion by group or by group type.
 */
package com.dordeno.mobile.platform.template.db.a;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;

import java.util.List;

public interface TemplateInfoStore {
    boolean saveTemplateInfos(List<QETemplateInfo> list);

    /**
     * @param templateCode 模板唯一码
     */
    QETemplateInfo getTemplateInfo(String templateCode);

    /**
     * @param groupCode 分组唯一码
     */
    List<QETemplateInfo> getTemplateInfosByGroup(String groupCode);

    List<QETemplateInfo> getTemplateInfosByModel(String model);

    void deleteByGroup(String templateGroupCode);

    void deleteByMode(TemplateGroupType type);

}
