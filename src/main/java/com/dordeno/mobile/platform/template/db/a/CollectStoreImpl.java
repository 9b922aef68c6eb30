/*
 * Implements collect storage over a DAO taken from the session. Each query filters on the type's
 * value in the Mode column. The single lookup also matches group and template codes.
 */
package com.dordeno.mobile.platform.template.db.a;

import android.text.TextUtils;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.templatex.db.QECollectDao;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;

import java.util.ArrayList;
import java.util.List;

public class CollectStoreImpl implements CollectStore {
    private QECollectDao collectDao;

    public CollectStoreImpl(TemplateDaoSession session) {
        this.collectDao = session.getCollectDao();
    }

    @Override
    public boolean saveCollect(QECollect qeCollect) {
        // A null record is rejected with false and never reaches the DAO.
        if (qeCollect == null) {
            return false;
        }
        // insertOrReplace overwrites a row with the same key, so saving twice updates that row
        // instead of adding another. True comes back whenever the call does not throw.
        collectDao.insertOrReplace(qeCollect);
        return true;
    }

    @Override
    public List<QECollect> queryCollects(TemplateGroupType type) {
        // A null type yields null, not an empty list, so callers must handle both.
        if (type == null) {
            return null;
        }

        List<QECollect> list = collectDao.queryBuilder()
                .where(QECollectDao.Properties.Mode.eq(type.getValue()))
                .build().list();
        // A null result from the query is turned into an empty list.
        if (list == null) {
            list = new ArrayList<>(0);
        }
        return list;
    }

    @Override
    public QECollect queryCollect(TemplateGroupType type, String groupCode, String templateCode) {
        // Any null type or empty code gives null before the database is touched.
        if (type == null || TextUtils.isEmpty(groupCode) || TextUtils.isEmpty(templateCode)) {
            return null;
        }

        // The three where calls are combined with AND, and unique() yields null when no row
        // matches.
        return (QECollect) collectDao.queryBuilder()
                .where(QECollectDao.Properties.Mode.eq(type.getValue()))
                .where(QECollectDao.Properties.GroupCode.eq(groupCode))
                .where(QECollectDao.Properties.TemplateCode.eq(templateCode))
                .build().unique();
    }
}
