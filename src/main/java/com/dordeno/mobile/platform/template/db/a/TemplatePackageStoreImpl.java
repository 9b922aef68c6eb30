/*
 * Stores template packages through a DAO and selects them by matching the group type's value
 * against the model column. Deleting a type first queries its rows, then removes them in one
 * transaction.
 */
package com.dordeno.mobile.platform.template.db.a;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.templatex.db.QETemplatePackageDao;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;

import java.util.ArrayList;
import java.util.List;

public class TemplatePackageStoreImpl implements TemplatePackageStore {
    private QETemplatePackageDao packageDao;

    public TemplatePackageStoreImpl(TemplateDaoSession session) {
        packageDao = session.getTemplatePackageDao();
    }

    @Override
    public boolean savePackages(TemplateGroupType type, List<QETemplatePackage> list) {
        // insertInTx inserts every row in one transaction, and true is returned whenever it does
        // not throw.
        packageDao.insertInTx(list);
        return true;
    }

    @Override
    public List<QETemplatePackage> queryPackages(TemplateGroupType type) {
        // The type must not be null; an empty or null result becomes a new empty list.
        List<QETemplatePackage> list = packageDao.queryBuilder()
                .where(QETemplatePackageDao.Properties.Model.eq(type.getValue()))
                .build()
                .list();

        if (list != null && list.size() > 0) {
            return list;
        }
        return new ArrayList<>();
    }

    @Override
    public void deletePackages(TemplateGroupType type) {
        // Deletion works from the query result, so it removes only the rows whose model equals the
        // type's value.
        List<QETemplatePackage> list = queryPackages(type);
        packageDao.deleteInTx(list);
    }

}
