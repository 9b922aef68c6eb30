/*
 * Declares storage for template packages by template group type: a bulk save, a query and a delete
 * of all packages for one type.
 */
package com.dordeno.mobile.platform.template.db.a;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;

import java.util.List;

public interface TemplatePackageStore {
    boolean savePackages(TemplateGroupType type, List<QETemplatePackage> list);

    List<QETemplatePackage> queryPackages(TemplateGroupType type);

    void deletePackages(TemplateGroupType type);
}
