/*
 * Static checks for the editor. Pro status comes from the IAP router. A template, given as an
 * item, a template code or a file path, is looked up in the template database's lock store. Music
 * is pro-locked only when the config says so and the user is not pro. Every template check returns
 * false when its input is null or empty, the path cannot be parsed, or the lock store is
 * unavailable.
 */
package com.dordeno.vivacut.editor.framework;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStore;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.iap.IapRouter;

/** @noinspection ALL*/
public final class EditorFrameworkUtils {

    public static final boolean isProUser(){
        return IapRouter.isProUser();
    }

    public static final boolean isTemplateInfoDownloaded(TemplateItem item) {
        // A null item or an item with no template info gives false; otherwise the item's template
        // code goes through the same lookup as isTemplateCodeDownloaded.
        if (item == null || item.getTemplateInfo() == null) {
            return false;
        }

        return isTemplateCodeDownloaded(item.getTemplateInfo().templateCode);
    }

    public static final boolean isTtidDownloaded(String ttid) {
        // The path is parsed into XytInfo, and the lock store is queried with its hex ttid string
        // rather than a template code.
        XytInfo xytInfo = TemplateApi.getInfoByPath(ttid);
        if (xytInfo != null) {
            TemplateLockStore templateLockStore = TemplateDatabase.getInstance().getTemplateLockStore();
            if (templateLockStore != null) {
                return templateLockStore.isTemplateLocked(xytInfo.ttidHexStr);
            }
        }
        return false;
    }

    public static final boolean isTemplateCodeDownloaded(String templateCode) {
        if (TextUtils.isEmpty(templateCode)) {
            return false;
        }
        TemplateLockStore templateLockStore = TemplateDatabase.getInstance().getTemplateLockStore();
        if (templateLockStore != null) {
            return templateLockStore.isTemplateLocked(templateCode);
        }
        return false;
    }

    public static boolean isMusicProLocked() {
        // Pro users are never reported as locked, whatever the config says.
        return AppConfigProxy.isMusicPro() && !isProUser();
    }
}
