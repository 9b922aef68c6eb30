/*
 * Declares lock storage: saving locks from a group response, an emptiness check, and locked tests
 * for template and group codes.
 */
package com.dordeno.mobile.platform.template.db.a;

import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;

public interface TemplateLockStore {
    boolean isEmpty();

    boolean saveLocks(SpecificTemplateGroupResponse response);

    boolean isTemplateLocked(String str);

    boolean isGroupLocked(String str);
}
