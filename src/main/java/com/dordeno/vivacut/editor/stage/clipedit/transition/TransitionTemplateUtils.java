/*
 * Decides whether transition templates count as paid and summarizes the transitions used in a
 * storyboard. isProTransition is the core check: paths on a fixed built-in list are paid, then
 * restriction-free mode, non-organic users on a fixed hex list, share-to-free unlocks, the
 * template lock store and finally a project extra flag are consulted in that order. isPaidTemplate
 * maps a hex code to an installed path and back into isProTransition, and loadTransitionLists uses
 * it to split installed transitions into free and paid path lists kept in static fields. The
 * storyboard helpers walk each clip's transition to test for paid content or to join identifiers
 * and stored extras into strings. All lookup lists are static and filled once by the static
 * initializer.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.text.TextUtils;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.a.TemplateInfoStore;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStore;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.vivacut.editor.kvstore.MmkvStore;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigKeys;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.ProjectExtraUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jallarix.engine.storyboard.QStoryboard;

public class TransitionTemplateUtils {

    /**
     * Filled lazily by loadTransitionLists, which clears both lists before refilling them.
     */
    private static ArrayList<String> freeTransitionPaths = new ArrayList<>();
    /**
     * getPaidTransitionPaths reloads whenever this is empty, which also clears and refills
     * freeTransitionPaths.
     */
    private static ArrayList<String> paidTransitionPaths = new ArrayList<>();

    /**
     * Template ids that loadTransitionLists skips whatever their type or paid status, compared
     * against XytInfo.ttidLong.
     */
    private static ArrayList<Long> excludedTemplateIds = new ArrayList<>();
    /**
     * Exact file paths for which isProTransition returns true before any other check, even in
     * restriction-free mode.
     */
    private static ArrayList<String> builtInAssetPaths = new ArrayList<>();

    /**
     * Hex ttid strings counted as paid only for non-organic users; matching is exact string
     * equality, so letter case must agree.
     */
    private static final String[] noneOrganicTtidHexCodes = new String[]{
            "0x030060000000002F",
            "0x030060000000001D",
            "0x030000000000013C",
            "0x0300000000000136",
            "0x0300000000000137",
            "0x0300000000000132"
    };

    /**
     * Ids accepted by isShareToFreeTemplate while the share-unlock switch is on, compared with the
     * long decoded from a hex code.
     */
    private static ArrayList<Long> shareToFreeTemplateIds = new ArrayList<>();

    static {
        // Fills the static lists at class load, before any public method can read them.
        initializeDefaultExclusions();
        initializeBuiltInAssets();
        initializeShareToFreeTemplates();
    }

    private static void initializeDefaultExclusions() {
        excludedTemplateIds.add(216172782113784100L);
        excludedTemplateIds.add(216172782113784099L);
        excludedTemplateIds.add(216172782113784098L);
        excludedTemplateIds.add(216172782113784110L);
        excludedTemplateIds.add(216172782113784109L);
        excludedTemplateIds.add(216172782113784108L);
        excludedTemplateIds.add(216172782113784107L);
        excludedTemplateIds.add(216172782113784105L);
        excludedTemplateIds.add(216172782113784106L);
        excludedTemplateIds.add(216172782113784103L);
        excludedTemplateIds.add(216172782113784104L);
        excludedTemplateIds.add(216172782113784101L);
        excludedTemplateIds.add(216172782113784102L);
        excludedTemplateIds.add(216172782113784112L);
        excludedTemplateIds.add(216172782113784111L);
        excludedTemplateIds.add(216172782113783808L);
    }

    private static void initializeBuiltInAssets() {
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300000000000131.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300000000000133.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300000000000134.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300000000000135.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300000000000138.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300000000000139.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030000000000013A.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030000000000013B.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300600000000010.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300600000000011.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300600000000012.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300600000000013.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300600000000018.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x0300600000000019.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030060000000001A.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030060000000001B.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030060000000001C.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030060000000002A.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030060000000002B.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030060000000002C.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030060000000002D.xyt");
        builtInAssetPaths.add("assets_android://jallarix/transition/0x030060000000002E.xyt");
    }

    private static void initializeShareToFreeTemplates() {
        shareToFreeTemplateIds.add(216172782113784114L);
        shareToFreeTemplateIds.add(216172782113784119L);
        shareToFreeTemplateIds.add(216172782113784118L);
        shareToFreeTemplateIds.add(216172782113784123L);
    }

    public static boolean isProTransition(String templatePath) {
        if (TextUtils.isEmpty(templatePath)) {
            return false;
        }

        if (builtInAssetPaths.contains(templatePath)) {
            return true;
        }

        // In restriction-free mode everything except the built-in asset paths counts as free.
        if (RestrictionManager.INSTANCE.isRestrictionFree()) {
            return false;
        }

        // Paths with no template info are treated as free.
        XytInfo xytInfo = TemplateApi.getInfoByPath(templatePath);
        if (xytInfo == null) {
            return false;
        }

        String templateCode = xytInfo.ttidHexStr;
        IEditorService service = ComponentManager.getComponent(IEditorService.class);
        // A missing editor service counts as an organic user, so the hex-list rule below is
        // skipped.
        boolean isNoneOrganicUser = service != null && service.getIsNoneOrganicUser();

        if (!TextUtils.isEmpty(templateCode)
                && Arrays.asList(noneOrganicTtidHexCodes).contains(templateCode)
                && isNoneOrganicUser) {
            return true;
        }

        // A share-to-free template is free once the "has_share_to_free_use" preference is true;
        // otherwise checking continues.
        if (isShareToFreeTemplate(templateCode)
                && EditorTipPrefs.Companion.getPrefs().getBoolean("has_share_to_free_use", false)) {
            return false;
        }

        TemplateLockStore lockStore = TemplateDatabase.getInstance().getTemplateLockStore();
        // When the lock store exists its answer is final, and the project flag below is read only
        // when it is null.
        if (lockStore != null) {
            return lockStore.isTemplateLocked(templateCode);
        }

        ProjectItem projectItem = ProjectManager.getInstance().getCurrentProjectItem();
        if (projectItem == null) {
            return false;
        }

        DataItemProject projectDataItem = projectItem.mProjectDataItem;
        if (projectDataItem == null) {
            return false;
        }

        // Last fallback: the current project's extra flag decides, and no project or project data
        // means free.
        return ProjectExtraUtils.getBoolean(projectDataItem.strExtra, "prj_pro_transition_flag");
    }

    public static boolean isShareToFreeTemplate(String templateCode) {
        if (TextUtils.isEmpty(templateCode)) {
            return false;
        }

        int switchValue = TestABConfigHelper.getConfigInt(
                TestABConfigKeys.UiKeys.shareUnlockSwitcher);
        // A switch value of 0 turns share-to-free off for every code.
        if (switchValue == 0) {
            return false;
        }

        if (shareToFreeTemplateIds.contains(NumberUtils.decodeLong(templateCode))) {
            return true;
        }

        TemplateLockStore lockStore = TemplateDatabase.getInstance().getTemplateLockStore();
        if (lockStore == null) {
            return false;
        }

        // Codes not on the fixed id list fall back to the lock store's group-lock state.
        return lockStore.isGroupLocked(templateCode);
    }

    public static boolean hasProTransition(QStoryboard storyboard) {
        if (storyboard == null) {
            return false;
        }

        ArrayList<String> transitionCodes = new ArrayList<>();
        int clipCount = storyboard.getClipCount();

        for (int i = 0; i < clipCount; i++) {
            String filePath = EffectUtils.getClipTransitionPath(storyboard, i);
            // Paths accepted by isShareToFreeTemplate are skipped before the paid check.
            if (TextUtils.isEmpty(filePath) || isShareToFreeTemplate(filePath)) {
                continue;
            }
            transitionCodes.add(filePath);
        }

        boolean hasProTransitions = false;
        // Stops at the first paid path, so the result is true exactly when any collected path is
        // paid and false when none were collected.
        for (String code : transitionCodes) {
            hasProTransitions = isProTransition(code);
            if (hasProTransitions) {
                break;
            }
        }

        return hasProTransitions;
    }

    public static String joinTtidHexCodes(QStoryboard storyboard, String separator) {
        if (storyboard == null) {
            return "";
        }

        int clipCount = storyboard.getClipCount();
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < clipCount; i++) {
            String filePath = EffectUtils.getClipTransitionPath(storyboard, i);
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            XytInfo xytInfo = TemplateApi.getInfoByPath(filePath);
            if (xytInfo == null) {
                continue;
            }

            // With three clips whose transitions resolve to A, B and C and separator ",", this
            // yields "A,B,C"; clips that do not resolve add nothing.
            result.append(xytInfo.ttidHexStr);
            if (i != clipCount - 1) {
                result.append(separator);
            }
        }

        return result.toString();
    }

    public static String joinProjectExtras(QStoryboard storyboard, String separator) {
        if (storyboard == null) {
            return "";
        }

        int clipCount = storyboard.getClipCount();
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < clipCount; i++) {
            // The clip property with this id is read as a String and used as an MmkvStore key.
            String tag = (String) EffectUtils.getClip(storyboard, i).getProperty(12348);

            if (TextUtils.isEmpty(tag)) {
                continue;
            }

            // Tags with no stored extra are skipped.
            String extra = MmkvStore.getString(tag, "");
            if (TextUtils.isEmpty(extra)) {
                continue;
            }

            result.append(extra);
            if (i != clipCount - 1) {
                result.append(separator);
            }
        }

        return result.toString();
    }

    public static ArrayList<String> collectTransitionCodes(QStoryboard storyboard) {
        // Returned as an empty list when the storyboard is null.
        ArrayList<String> transitionCodes = new ArrayList<>();
        if (storyboard == null) {
            return transitionCodes;
        }

        ArrayList<String> validCodes = new ArrayList<>();
        int clipCount = storyboard.getClipCount();

        for (int i = 0; i < clipCount; i++) {
            String filePath = EffectUtils.getClipTransitionPath(storyboard, i);
            if (TextUtils.isEmpty(filePath) || isShareToFreeTemplate(filePath)) {
                continue;
            }

            XytInfo xytInfo = TemplateApi.getInfoByPath(filePath);
            if (xytInfo == null) {
                continue;
            }

            // Only transitions that resolve to template info contribute their hex ttid, in clip
            // order.
            validCodes.add(xytInfo.ttidHexStr);
        }

        return validCodes;
    }

    /**
     * Reloads whenever this list is empty. loadTransitionLists clears both lists before refilling
     * them.
     */
    public static ArrayList<String> getFreeTransitionPaths() {
        if (freeTransitionPaths.isEmpty()) {
            loadTransitionLists();
        }
        // Returns the shared static list itself, so a caller holding it sees it cleared and
        // refilled by later reloads.
        return freeTransitionPaths;
    }

    public static ArrayList<String> getPaidTransitionPaths() {
        // An empty paid list triggers a reload even if the free list is filled, so with no paid
        // transitions installed every call reloads.
        if (paidTransitionPaths.isEmpty()) {
            loadTransitionLists();
        }
        return paidTransitionPaths;
    }

    private static void loadTransitionLists() {
        freeTransitionPaths.clear();
        paidTransitionPaths.clear();
        // Combines every installed template with the database's transition entries, which may be
        // missing when the info store is null.
        HashMap<Long, XytInfo> allInfos = TemplateApi.getAllInfos();
        TemplateInfoStore infoStore = TemplateDatabase.getInstance().getTemplateInfoStore();

        List<QETemplateInfo> templateInfoList = null;
        if (infoStore != null) {
            templateInfoList = infoStore.getTemplateInfosByModel(TemplateGroupType.TRANSITION.getValue());
        }

        for (XytInfo xytInfo : allInfos.values()) {
            // template type 3 is a transition
            if (xytInfo.templateType != 3) {
                continue;
            }

            if (excludedTemplateIds.contains(xytInfo.ttidLong)) {
                continue;
            }

            // A non-empty database list restricts output to templates it also lists; with no
            // database entries every installed transition is split into free or paid.
            if (templateInfoList != null && !templateInfoList.isEmpty()) {
                if (!containsTemplateCode(xytInfo.ttidHexStr, templateInfoList)) {
                    continue;
                }

                if (isPaidTemplate(xytInfo.ttidHexStr)) {
                    paidTransitionPaths.add(xytInfo.filePath);
                } else {
                    freeTransitionPaths.add(xytInfo.filePath);
                }
            } else {
                if (isPaidTemplate(xytInfo.ttidHexStr)) {
                    paidTransitionPaths.add(xytInfo.filePath);
                } else {
                    freeTransitionPaths.add(xytInfo.filePath);
                }
            }
        }
    }

    private static boolean containsTemplateCode(String templateCode, List<QETemplateInfo> templateInfoList) {
        // Linear scan with exact string equality against each entry's templateCode.
        for (QETemplateInfo queueInfo : templateInfoList) {
            if (templateCode.equals(queueInfo.templateCode)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPaidTemplate(String templateCode) {
        if (TextUtils.isEmpty(templateCode)) {
            return false;
        }

        // An installed template is judged by its file path through isProTransition; otherwise the
        // lock store decides, and a null store means free.
        XytInfo xytInfo = TemplateApi.getInfoById(NumberUtils.decodeLong(templateCode));
        if (xytInfo != null) {
            return isProTransition(xytInfo.filePath);
        }

        TemplateLockStore lockStore = TemplateDatabase.getInstance().getTemplateLockStore();
        if (lockStore == null) {
            return false;
        }

        return lockStore.isTemplateLocked(templateCode);
    }
}
