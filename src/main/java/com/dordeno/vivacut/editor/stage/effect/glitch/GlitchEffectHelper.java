/*
 * Decides whether a storyboard uses Pro-locked glitch, sub-item, transition or collage templates,
 * and collects the ids of those templates. Each storyboard scan walks effects by index through
 * EffectUtils for one effect type and skips null effects. The boolean checks stop at the first
 * locked effect, while the id collectors keep going to build a list. Glitch lock state for a path
 * is decided in isLockedEffectPath, which checks the preset path list, then the template lock
 * store, then a flag in the current project's extra data. The only state is the preset list,
 * filled once in the static initializer.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.alibaba.android.arouter.utils.TextUtils;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStore;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.ProjectExtraUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/** 故障特效相关的 Pro 锁定判断与 ID 解析工具 */
public final class GlitchEffectHelper {

    /**
     * Stateless singleton; hasGlitchEffect goes through it to reach the private instance method
     * hasGlitchOnTrack, while every other method is static.
     */
    public static final GlitchEffectHelper INSTANCE = new GlitchEffectHelper();

    /**
     * Exact asset paths compared with String.equals through contains, so a path differing in case
     * or prefix is not treated as a preset; filled once by the static block and not changed
     * afterwards.
     */
    private static final ArrayList<String> presetTemplatePaths = new ArrayList<>();

    static {
        // 内置的故障模板，始终视为需要 Pro
        presetTemplatePaths.add("assets_android://jallarix/imageeffect/0x060000000000011C.xyt");
        presetTemplatePaths.add("assets_android://jallarix/imageeffect/0x060000000000011E.xyt");
        presetTemplatePaths.add("assets_android://jallarix/imageeffect/0x0600000000000121.xyt");
        presetTemplatePaths.add("assets_android://jallarix/imageeffect/0x0600000000000113.xyt");
        presetTemplatePaths.add("assets_android://jallarix/imageeffect/0x0600000000000117.xyt");
        presetTemplatePaths.add("assets_android://jallarix/imageeffect/0x0600000000000118.xyt");
    }

    private GlitchEffectHelper() {}

    /** 用法：
     * GlitchEffectHelper.hasGlitchEffect(stb) 返回故障是否锁
     */
    public static final boolean hasGlitchEffect(QStoryboard stb) {
        // Track effects of type 6 are checked first and sub-item sources second; a true from the
        // first ends the check, so the sub-item scan only runs when the track holds nothing
        // locked.
        if (INSTANCE.hasGlitchOnTrack(stb)) {
            return true;
        }
        if (hasGlitchInSubItems(stb)) {
            return true;
        }
        return false;
    }

    /**
     * Scans only effect type 6 and tests each effect's template path with isLockedEffectPath; a
     * null storyboard or a non-positive count gives false without querying further.
     */
    private final boolean hasGlitchOnTrack(QStoryboard stb) {
        if (stb == null) {
            return false;
        }

        int count = EffectUtils.getEffectCount(stb, 6);
        if (count <= 0) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            QEffect effect = EffectUtils.getEffect(stb, 6, i);
            if (effect != null) {
                String refPath = EffectPropertyUtils.getEffectTemplatePath(effect);
                if (isLockedEffectPath(refPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks inside effects of types 20, 8 and 3 for sub-item media sources in the range passed as
     * 1000 to 2000, and returns true as soon as one source path is locked; effects with no
     * sub-item list are skipped, so a storyboard with only plain effects gives false.
     */
    public static final boolean hasGlitchInSubItems(QStoryboard stb) {
        if (stb == null) {
            return false;
        }
        int[] types = {20, 8, 3};

        for (int type : types) {
            int count = EffectUtils.getEffectCount(stb, type);
            if (count <= 0) {
                continue;
            }

            for (int i = 0; i < count; i++) {
                QEffect effect = EffectUtils.getEffect(stb, type, i);
                if (effect == null) {
                    continue;
                }
                QEffect.QEffectSubItemSource[] sourceList =
                        effect.getSubItemSourceList(1000, 2000);
                if (sourceList == null || sourceList.length == 0) {
                    continue;
                }

                for (QEffect.QEffectSubItemSource qEffectSubItemSource : sourceList) {
                    if (qEffectSubItemSource == null) {
                        continue;
                    }

                    // 对于不同子项，监查子项路径是否锁定
                    QMediaSource m_mediaSource = qEffectSubItemSource.m_mediaSource;
                    // The media source is turned into a string and judged like a template path, so
                    // the same preset list and lock store rules apply to sub-items.
                    String refPath = m_mediaSource.getSource().toString();
                    if (isLockedEffectPath(refPath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** 判断转场锁 */
    public static final boolean hasTransitionEffect(QStoryboard stb) {
        if (stb == null) {
            return false;
        }

        int count = EffectUtils.getEffectCount(stb, 3);
        if (count <= 0) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            QEffect effect = EffectUtils.getEffect(stb, 3, i);
            if (effect == null) {
                continue;
            }
            if (TransitionTemplateUtils.isPaidTemplate(getEffectId(effect))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan of type 3 effects as hasTransitionEffect, but the lock decision comes from
     * CollageEffectHelper on the template path rather than from the effect id.
     */
    public static final boolean hasCollageEffect(QStoryboard stb) {
        if (stb == null) {
            return false;
        }

        int count = EffectUtils.getEffectCount(stb, 3);
        if (count <= 0) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            QEffect effect = EffectUtils.getEffect(stb, 3, i);
            if (effect == null) {
                continue;
            }
            if (CollageEffectHelper.isLockedTemplate(
                    EffectPropertyUtils.getEffectTemplatePath(effect))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one id from three text attach slots; each non-zero value overwrites the previous one,
     * so slot 1 wins over slot 3, which wins over slot 2. For example slot 2 = 5, slot 3 = 7, slot
     * 1 = 0 gives "7"; if all three are zero none of the branches runs and the result is null.
     */
    public static final String getEffectId(QEffect effect) {
        String strData = null;
        Long iTemplateId =
                effect != null ? effect.getTextAttachID(2) : null;
        Long iGroupId =
                effect != null ? effect.getTextAttachID(3) : null;
        Long iId =
                effect != null ? effect.getTextAttachID(1) : null;
        if (iTemplateId == null || 0 != iTemplateId) {
            strData = String.valueOf(iTemplateId);
        }
        if (iGroupId == null || 0 != iGroupId) {
            strData = String.valueOf(iGroupId);
        }
        if (iId == null || 0 != iId) {
            strData = String.valueOf(iId);
        }
        return strData;
    }

    /**
     * Collects the ids of type 3 effects that TransitionTemplateUtils reports as paid, in index
     * order and keeping duplicates; a null or empty storyboard gives an empty list, not null.
     */
    public static final List<String> getTransitionIds(QStoryboard stb) {
        ArrayList<String> ttidList = new ArrayList<>();
        if (stb == null) {
            return ttidList;
        }
        int count = EffectUtils.getEffectCount(stb, 3);
        if (count <= 0) {
            return ttidList;
        }
        for (int i = 0; i < count; i++) {
            QEffect effect = EffectUtils.getEffect(stb, 3, i);
            if (effect == null) {
                continue;
            }
            String transitionId = getEffectId(effect);
            if (TransitionTemplateUtils.isPaidTemplate(transitionId) && transitionId != null) {
                ttidList.add(transitionId);
            }
        }
        return ttidList;
    }

    /**
     * Collects ttids of locked collage templates among type 3 effects; a locked path whose
     * template info TemplateApi cannot find is left out, so the list can be shorter than the
     * number of locked effects.
     */
    public static final List<String> getCollageTtids(QStoryboard stb) {
        ArrayList<String> ttidList = new ArrayList<>();
        if (stb == null) {
            return ttidList;
        }
        int count = EffectUtils.getEffectCount(stb, 3);
        if (count <= 0) {
            return ttidList;
        }
        for (int i = 0; i < count; i++) {
            QEffect effect = EffectUtils.getEffect(stb, 3, i);
            if (effect == null) {
                continue;
            }
            String templatePath =
                    EffectPropertyUtils.getEffectTemplatePath(effect);
            if (!CollageEffectHelper.isLockedTemplate(templatePath)) {
                continue;
            }
            XytInfo xytInfo = TemplateApi.getInfoByPath(templatePath);
            if (xytInfo != null) {
                ttidList.add(xytInfo.ttidHexStr);
            }
        }
        return ttidList;
    }

    /**
     * Order of checks matters: an empty path is never locked, and a restriction-free state returns
     * false before the preset list is consulted, so presets count as unlocked then too.
     */
    public static final boolean isLockedEffectPath(String refPath) {
        if (TextUtils.isEmpty(refPath)) {
            return false;
        }
        if (RestrictionManager.INSTANCE.isRestrictionFree()) {
            return false;
        }
        if (presetTemplatePaths.contains(refPath)) {
            return true;
        }

        // Paths unknown to TemplateApi fall through to false, so only presets and registered
        // templates can be locked.
        XytInfo xytInfo = TemplateApi.getInfoByPath(refPath);
        if (xytInfo != null) {
            TemplateLockStore dbInstance =
                    TemplateDatabase.getInstance().getTemplateLockStore();
            // The lock store answers by ttid when available; only when getTemplateLockStore
            // returns null does the decision fall back to the prj_pro_fx_flag boolean in the
            // current project's extra string, and with no project data either the result is false.
            if (dbInstance != null) {
                return dbInstance.isTemplateLocked(xytInfo.ttidHexStr);
            }
            ProjectItem currentProject =
                    ProjectManager.getInstance().getCurrentProjectItem();
            if (currentProject != null && currentProject.mProjectDataItem != null) {
                return ProjectExtraUtils.getBoolean(currentProject.mProjectDataItem.strExtra, "prj_pro_fx_flag");
            }
        }
        return false;
    }

    /**
     * Like hasGlitchOnTrack but collects the ttid of every locked type 6 effect instead of
     * stopping at the first; preset paths count as locked here too, provided TemplateApi has info
     * for them.
     */
    public static final List<String> getGlitchTtids(QStoryboard stb) {
        ArrayList<String> ttidList = new ArrayList<>();
        if (stb == null) {
            return ttidList;
        }
        int count = EffectUtils.getEffectCount(stb, 6);
        if (count <= 0) {
            return ttidList;
        }
        for (int i = 0; i < count; i++) {
            QEffect effect = EffectUtils.getEffect(stb, 6, i);
            if (effect == null) {
                continue;
            }
            String refPath = EffectPropertyUtils.getEffectTemplatePath(effect);
            if (!isLockedEffectPath(refPath)) {
                continue;
            }
            XytInfo xytInfo = TemplateApi.getInfoByPath(refPath);
            if (xytInfo != null) {
                ttidList.add(xytInfo.ttidHexStr);
            }
        }
        return ttidList;
    }

    /**
     * Decodes the code with NumberUtils.decodeLong to find template info, treats a preset file
     * path as locked, and otherwise asks the lock store with the original code string; unlike
     * isLockedEffectPath it never consults RestrictionManager or the project flag.
     */
    public static final boolean isTemplateCodeLocked(String templateCode) {
        if (TextUtils.isEmpty(templateCode)) {
            return false;
        }
        XytInfo xytInfo =
                TemplateApi.getInfoById(NumberUtils.decodeLong(templateCode));
        if (xytInfo != null && presetTemplatePaths.contains(xytInfo.filePath)) {
            return true;
        }

        TemplateLockStore dbInstance =
                TemplateDatabase.getInstance().getTemplateLockStore();
        if (dbInstance != null) {
            return dbInstance.isTemplateLocked(templateCode);
        }
        return false;
    }

    /**
     * True only for non-null info whose non-empty file path is one of the preset paths.
     */
    public static final boolean isPresetXyt(XytInfo xytInfo) {
        if (xytInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(xytInfo.filePath)) {
            return false;
        }
        return presetTemplatePaths.contains(xytInfo.filePath);
    }

    /**
     * Lock store lookup only, with no preset check; an empty code or a missing store gives false.
     */
    public static final boolean isTemplateLockedByCode(String templateCode) {
        if (TextUtils.isEmpty(templateCode)) {
            return false;
        }
        TemplateLockStore dbInstance =
                TemplateDatabase.getInstance().getTemplateLockStore();
        if (dbInstance != null) {
            return dbInstance.isTemplateLocked(templateCode);
        }
        return false;
    }

    /** True for the built-in glitch templates (the presets), which only the glitch stage lists. */
    public static final boolean isGlitchTemplate(XytInfo xytInfo) {
        // A null file path is not contained in the list, so it gives false without the empty check
        // that isPresetXyt makes.
        return xytInfo != null && presetTemplatePaths.contains(xytInfo.filePath);
    }
}
