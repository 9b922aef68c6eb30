/*
 * Static helpers decide whether a filter template is locked and summarize the filters used across
 * a storyboard's clips. isTemplateLocked applies its rules in a fixed order, and hasLockedFilter
 * reuses it for each clip's filter path. getTemplateHexIds and joinTemplateIds walk the same clips
 * to build id lists for reporting.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStore;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.editor.widget.filtergroup.FilterGroupManager;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigKeys;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class FilterUtils {

    /**
     * Stops at the first clip whose filter is locked. A null or empty storyboard gives false, and
     * null clips are skipped.
     */
    public static boolean hasLockedFilter(QStoryboard storyboard) {
        if (storyboard == null) {
            return false;
        }
        int filterSize = EffectUtils.getClipCount(storyboard);
        if (filterSize <= 0) {
            return false;
        }
        for (int i = 0; i < filterSize; i++) {
            QClip clip = EffectUtils.getClip(storyboard, i);
            if (clip == null) {
                continue;
            }
            String path = EffectUtils.getClipFilterPath(clip);
            if (isTemplateLocked(path)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTemplateLocked(String templatePath) {
        // An empty path, meaning no filter, is never locked.
        if (TextUtils.isEmpty(templatePath)) {
            return false;
        }
        // The share-to-free preference is read only when the share switch is on and the path is in
        // the sample list.
        if (isInShareFreeList(templatePath)) {
            if (EditorTipPrefs.Companion.getPrefs().getBoolean("has_share_to_free_use", false)) {
                return false;
            }
        }
        // When restrictions are lifted, every template counts as unlocked, including those in the
        // group list below.
        if (RestrictionManager.INSTANCE.isRestrictionFree()) {
            return false;
        }
        // Any path in the group manager's full name list is locked without a database lookup.
        if (FilterGroupManager.getInstance().getAllTemplateNames().contains(templatePath)) {
            return true;
        }
        // Other paths fall back to the template lock store, keyed by ttidHexStr. A path with no
        // template info, or a missing store, counts as unlocked.
        XytInfo info = TemplateApi.getInfoByPath(templatePath);
        if (info == null) {
            return false;
        }
        TemplateLockStore store = TemplateDatabase.getInstance().getTemplateLockStore();
        return store != null && store.isTemplateLocked(info.ttidHexStr);
    }

    public static boolean isInShareFreeList(String templatePath) {
        if (TextUtils.isEmpty(templatePath)) {
            return false;
        }
        int keyGroupFree = TestABConfigHelper.getConfigInt(TestABConfigKeys.UiKeys.shareUnlockSwitcher);
        // A config value of 0 turns off the share-free list for every path.
        if (keyGroupFree == 0) {
            return false;
        }
        return FilterGroupManager.getInstance().getSampleNames().contains(templatePath);
    }

    /**
     * Collects the ids of clip filters that appear in the group manager's name list. The result is
     * empty for a null or empty storyboard. Ids appear in order of first use and are not repeated.
     */
    public static List<String> getTemplateHexIds(QStoryboard storyboard) {
        List<String> list = new ArrayList<>();
        if (storyboard == null) {
            return list;
        }
        int filterSize = EffectUtils.getClipCount(storyboard);
        if (filterSize <= 0) {
            return list;
        }

        List<String> allTemplateNames = FilterGroupManager.getInstance().getAllTemplateNames();
        for (int i = 0; i < filterSize; i++) {
            QClip clip = EffectUtils.getClip(storyboard, i);
            if (clip == null) {
                continue;
            }
            String path = EffectUtils.getClipFilterPath(clip);
            for (String name : allTemplateNames) {
                if (!TextUtils.isEmpty(name)) {
                    if (name.equals(path)) {
                        long templateID = TemplateManager.getInstance().getTemplateID(name);
                        // Long.toHexString gives lower-case text with no leading zeros, so an id
                        // of 255 becomes "ff".
                        String hexId = Long.toHexString(templateID);
                        if (!list.contains(hexId)) {
                            list.add(hexId);
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * Joins the ttidHexStr of every clip filter that has template info, using splitSymbol. Clips
     * without a filter or without info add nothing, and a null storyboard gives "". For example,
     * three clips with ids a, b and c and separator "," give "a,b,c".
     */
    public static String joinTemplateIds(QStoryboard storyboard, String splitSymbol) {
        if (storyboard == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Unlike the helpers above, this reads clips straight from the storyboard rather than
        // through EffectUtils.
        int filterSize = storyboard.getClipCount();
        for (int i = 0; i < filterSize; i++) {
            QClip clip = storyboard.getClip(i);
            if (clip == null) {
                continue;
            }

            String path = EffectUtils.getClipFilterPath(clip);
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            XytInfo info = TemplateApi.getInfoByPath(path);
            if (info != null) {
                builder.append(info.ttidHexStr);
                // The separator is skipped only after the clip at the final index.
                if (i != filterSize - 1) {
                    builder.append(splitSymbol);
                }
            }
        }
        return builder.toString();
    }

}
