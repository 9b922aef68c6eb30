/*
 * Declares persistence for collect records: saving one, listing all records of a group type, and
 * looking up a single record by type, group code and template code.
 */
package com.dordeno.mobile.platform.template.db.a;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.entity.QECollect;

import java.util.List;

public interface CollectStore {
    boolean saveCollect(QECollect qeCollect);

    List<QECollect> queryCollects(TemplateGroupType type);

    /**
     * 查询指定模板的收藏记录
     *
     * @return 收藏记录，参数无效或不存在时返回 null
     */
    QECollect queryCollect(TemplateGroupType type, String groupCode, String templateCode);
}
