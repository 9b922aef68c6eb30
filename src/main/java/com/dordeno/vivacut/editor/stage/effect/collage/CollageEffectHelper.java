/*
 * Stateless static helpers that read a QStoryboard's effect groups 8 and 20, or the clip cache
 * built from them, to answer collage questions for the editor. They report whether another video
 * collage would reach a limit, whether any locked template, overlay or material sub-item is in
 * use, whether colour curves or param adjustments are applied, and which template ids are
 * involved. Lock checks funnel into isLockedTemplate, isOverlayLocked and
 * FilterUtils.isTemplateLocked, and RestrictionManager's restriction-free state short-circuits the
 * first two. The remaining helpers shift a sticker model's keyframes so none lies before zero, and
 * build a new EffectDataModel from picked media.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStore;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.EditorFrameworkUtils;
import com.dordeno.vivacut.editor.promotion.editor.PromotionTodoManager;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayTemplates;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigKeys;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.jallarix.sdk.constant.AssetConstants;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.StyleLayoutUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jallarix.engine.QEngine;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.storyboard.QStoryboard;

/**
 * 拼接模式工具类
 */
public class CollageEffectHelper {
    public static boolean checkCollageAddLimit(int playerCurPos, int playerLength, final int limitCount, QStoryboard qStoryboard, VeMSize veMSize) {
        PromotionTodoManager promotionTodoManager = PromotionTodoManager.Companion.getInstance();
        if (promotionTodoManager.getTodoCode() == 290008) {
            return false;
        }
        if (!CollageSpHelper.getCollageSp().getBoolean("collage_video_add_limit_tip", true)) {
            return false;
        }
        CopyOnWriteArrayList<EffectDataModel> list = ClipCacheFactory.getEffectList(qStoryboard, 20, veMSize);
        if (list == null || list.isEmpty()) {
            return false;
        }
        List<EffectDataModel> editList = new ArrayList<>();
        for (EffectDataModel effectDataModel : list) {
            // Only models with a style state whose path is a video file are kept, so image and GIF
            // collages never count toward the limit.
            if (effectDataModel.getStyleState() != null && MediaFileUtils.isVideoFileType(MediaFileUtils.getFileType(effectDataModel.getStyleState().mStylePath))) {
                editList.add(effectDataModel);
            }
        }
        if (editList.isEmpty()) {
            return false;
        }
        // Sorting by start position lets startIndex become the first clip that starts after the
        // cursor, and makes endIndex refer to that same ordering.
        Collections.sort(editList, new PositionComparator());
        // Both counters start at 1, so with limitCount 3, two clips covering playerCurPos raise
        // countStart to 3 and the method returns true.
        int countStart = 1, countEnd = 1, startIndex = -1, endIndex = -1;
        // In one pass: countStart counts the clips whose range contains playerCurPos, and countEnd
        // those containing playerLength. startIndex latches on the first clip starting after
        // playerCurPos, and endIndex keeps moving to the last clip whose limit value is below
        // playerLength.
        for (int i = 0; i < editList.size(); i++) {
            EffectDataModel effectDataModel = editList.get(i);
            if (effectDataModel.getTimeRange().contains(playerCurPos)) {
                countStart++;
            }
            if (effectDataModel.getTimeRange().contains(playerLength)) {
                countEnd++;
            }
            if (playerCurPos < effectDataModel.getTimeRange().getmPosition() && startIndex == -1) {
                startIndex = i;
            }
            if (playerLength > effectDataModel.getTimeRange().getLimitValue()) {
                endIndex = i;
            }
        }
        if (countStart == limitCount) {
            return true;
        }
        if (countEnd == limitCount) {
            return true;
        }
        // When neither index was set, both stay -1 and this returns true. It also returns true
        // when only startIndex was set, because any index is at least -1.
        if (startIndex >= endIndex) {
            return true;
        }
        return false;
    }

    /**
     * Orders effect models ascending by the start position of their time range, using
     * Integer.compare rather than subtraction.
     */
    static class PositionComparator implements Comparator<EffectDataModel> {
        @Override
        public int compare(EffectDataModel o1, EffectDataModel o2) {
            return Integer.compare(o1.getTimeRange().getmPosition(), o2.getTimeRange().getmPosition());
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }

    /**
     * Counts the group 20 clips whose style path is a video file and whose time range contains the
     * value passed as targetStyleId. Models without a style state or time range are skipped, and a
     * null or empty cache list gives 0.
     */
    public static int countValidStyleClips(int targetStyleId, QStoryboard qStoryboard, VeMSize stageSize) {
        CopyOnWriteArrayList<EffectDataModel> editList = ClipCacheFactory.getEffectList(qStoryboard, 20, stageSize);
        if (editList == null || editList.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (EffectDataModel effectDataModel : editList) {
            if (effectDataModel.getStyleState() != null && effectDataModel.getTimeRange() != null && MediaFileUtils.isVideoFileType(MediaFileUtils.getFileType(effectDataModel.getStyleState().mStylePath))) {
                if (effectDataModel.getTimeRange().contains(targetStyleId)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 是否使用了任何受限的效果
     *
     * @param qStoryboard QStoryboard
     */
    public static boolean hasAnyEffect(QStoryboard qStoryboard) {
        // Checks run in this order and stop at the first true: locked templates on group 8, locked
        // overlays on groups 20 and 8, then locked material sub-items on groups 20 and 8.
        if (hasRestrictedTemplate(qStoryboard)) {
            return true;
        }
        if (hasCollageOverlay(qStoryboard)) {
            return true;
        }
        if (hasMaterialSubItem(qStoryboard)) {
            return true;
        }
        return false;
    }

    /**
     * Walks every effect of each given track and reads its sub-item sources between 2001 and 3000.
     * It resolves each source path through TemplateApi and appends the template's ttidHexStr
     * followed by the separator. Null or empty inputs give an empty string.
     */
    public static String joinTtidHexes(QStoryboard qStoryboard, int[] trackIds, String separator) {
        if (trackIds == null || trackIds.length == 0 || qStoryboard == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < trackIds.length; i++) {
            int effectCount = EffectUtils.getEffectCount(qStoryboard, trackIds[i]);
            if (effectCount <= 0) {
                continue;
            }
            for (int j = 0; j < effectCount; j++) {
                QEffect qEffect = EffectUtils.getEffect(qStoryboard, trackIds[i], j);
                if (qEffect == null) {
                    continue;
                }
                QEffect.QEffectSubItemSource[] subItemSources = qEffect.getSubItemSourceList(2001, 3000);
                if (CollectionUtils.isEmpty(subItemSources)) {
                    continue;
                }
                for (QEffect.QEffectSubItemSource subItemSource : subItemSources) {
                    if (subItemSource.m_mediaSource == null) {
                        continue;
                    }
                    // The media source is cast to String, so a source of any other type throws
                    // ClassCastException here.
                    String mediaPath = (String) subItemSource.m_mediaSource.getSource();
                    if (TextUtils.isEmpty(mediaPath)) {
                        continue;
                    }
                    XytInfo xytInfo = TemplateApi.getXytInfo(mediaPath);
                    if (xytInfo == null) {
                        continue;
                    }
                    sb.append(xytInfo.ttidHexStr);
                    sb.append(separator);
                }
            }
        }
        // Only one trailing character is deleted, so a single-character separator is expected; for
        // example, ids a and b with "," build "a,b," and return "a,b".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Unlike joinTtidHexes, this reads each effect's own template path rather than its sub-items.
     * It puts the separator before every id after the first, so ids a then b with ";" give "a;b"
     * with nothing to trim. Effects whose path is empty or does not resolve are skipped.
     */
    public static String getTtidHexesForTrack(QStoryboard qStoryboard, int trackId, String separator) {
        if (qStoryboard == null) return "";
        int count = EffectUtils.getEffectCount(qStoryboard, trackId);
        if (count <= 0) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            QEffect qEffect = EffectUtils.getEffect(qStoryboard, trackId, i);
            if (qEffect == null) continue;
            String path = EffectPropertyUtils.getEffectTemplatePath(qEffect);
            if (TextUtils.isEmpty(path)) continue;
            XytInfo xytInfo = TemplateApi.getXytInfo(path);
            if (xytInfo == null) continue;
            if (sb.length() > 0) sb.append(separator);
            sb.append(xytInfo.ttidHexStr);
        }
        return sb.toString();
    }

    /**
     * 是否有加禁用特效
     *
     * @param qStoryboard QStoryboard
     */
    public static boolean hasRestrictedTemplate(QStoryboard qStoryboard) {
        if (qStoryboard == null) {
            return false;
        }

        // Only group 8 is scanned; the first effect whose template path isLockedTemplate accepts
        // ends the search.
        int[] effectTrack = {8};
        int itemCount;
        for (int trackId : effectTrack) {
            itemCount = EffectUtils.getEffectCount(qStoryboard, trackId);
            if (itemCount <= 0) {
                continue;
            }
            for (int index = 0; index < itemCount; index++) {
                QEffect qEffect = EffectUtils.getEffect(qStoryboard, trackId, index);
                if (qEffect == null) {
                    continue;
                }
                String templateFilePath = EffectPropertyUtils.getEffectTemplatePath(qEffect);
                if (isLockedTemplate(templateFilePath)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses getStoryboardEffectCount, a different counter from the getEffectCount used elsewhere,
     * and returns true as soon as any listed track reports at least one effect.
     */
    public static boolean hasEffectsInTracks(QStoryboard storyboard, int[] trackIds) {
        if (storyboard == null || trackIds == null || trackIds.length == 0) {
            return false;
        }
        for (int trackId : trackIds) {
            int itemCount = EffectUtils.getStoryboardEffectCount(storyboard, trackId);
            if (itemCount > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSpecialMediaSource(QStoryboard storyboard) {
        if (storyboard == null) {
            return false;
        }
        // Scans groups 8 and 20 for sub-item sources between 2001 and 3000, and returns true on
        // the first media path that EditorFrameworkUtils.isTtidDownloaded accepts.
        int[] tracks = {8, 20};
        int effectCount;
        for (int trackId : tracks) {
            effectCount = EffectUtils.getEffectCount(storyboard, trackId);
            if (effectCount <= 0) {
                continue;
            }
            for (int index = 0; index < effectCount; index++) {
                List<QEffect.QEffectSubItemSource> itemSourceList = EffectPropertyUtils.getSubItemSources(storyboard, trackId, index, 2001, 3000);
                if (CollectionUtils.isEmptyList(itemSourceList)) {
                    continue;
                }
                for (QEffect.QEffectSubItemSource subItemSource : itemSourceList) {
                    if (subItemSource.m_mediaSource == null) {
                        continue;
                    }
                    String path = (String) subItemSource.m_mediaSource.getSource();
                    if (EditorFrameworkUtils.isTtidDownloaded(path)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 第8组效果是否有调色
     *
     * @param qStoryboard QStoryboard
     */
    public static boolean hasColorCurveOnOverlayTrack(QStoryboard qStoryboard) {
        // Null storyboard or an empty group gives false; otherwise each effect is passed to
        // isColorCurveActive and the first match returns true.
        if (qStoryboard == null) {
            return false;
        }
        int[] overlayTrack = {8};
        int itemCount;
        for (int trackId : overlayTrack) {
            itemCount = EffectUtils.getEffectCount(qStoryboard, trackId);
            if (itemCount <= 0) {
                continue;
            }
            for (int index = 0; index < itemCount; index++) {
                QEffect qEffect = EffectUtils.getEffect(qStoryboard, trackId, index);
                if (qEffect == null) {
                    continue;
                }
                if (isColorCurveActive(qEffect)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 第20组效果是否有调色
     *
     * @param qStoryboard QStoryboard
     */
    public static boolean hasColorCurveOnMainTrack(QStoryboard qStoryboard) {
        // Same scan as hasColorCurveOnOverlayTrack, applied to group 20.
        if (qStoryboard == null) {
            return false;
        }
        int[] mainTrack = {20};
        int itemCount;
        for (int trackId : mainTrack) {
            itemCount = EffectUtils.getEffectCount(qStoryboard, trackId);
            if (itemCount <= 0) {
                continue;
            }
            for (int index = 0; index < itemCount; index++) {
                QEffect qEffect = EffectUtils.getEffect(qStoryboard, trackId, index);
                if (qEffect == null) {
                    continue;
                }
                if (isColorCurveActive(qEffect)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An effect counts as colour graded when its first colour-curve keyframe has at least one
     * channel (rgb, red, green or blue) that ClipUtils.isCurveValid accepts. Missing curve data,
     * values or channels all give false.
     */
    public static boolean isColorCurveActive(QEffect qEffect) {
        if (qEffect == null) {
            return false;
        }

        QKeyFrameColorCurveData colorCurveData = EffectPropertyUtils.getColorCurveData(qEffect);
        if (colorCurveData == null) {
            return false;
        }

        if (colorCurveData.values == null) {
            return false;
        }

        // Only the first entry of values is examined; later keyframes never affect the result.
        if (colorCurveData.values[0] == null) {
            return false;
        }

        if (colorCurveData.values[0].rgb == null &&
                colorCurveData.values[0].red == null &&
                colorCurveData.values[0].green == null &&
                colorCurveData.values[0].blue == null) {
            return false;
        }

        // 判断各通道曲线是否有有效数据
        if (ClipUtils.isCurveValid(colorCurveData.values[0].rgb) ||
                ClipUtils.isCurveValid(colorCurveData.values[0].red) ||
                ClipUtils.isCurveValid(colorCurveData.values[0].green) ||
                ClipUtils.isCurveValid(colorCurveData.values[0].blue)) {
            return true;
        }

        return false;
    }

    /**
     * Checks run in order: an empty path, the single exempt package path and restriction-free
     * access each give false. A path TemplateApi cannot resolve also gives false, and only then is
     * the template lock store asked about the ttidHexStr.
     */
    public static boolean isLockedTemplate(final String templateFilePath) {
        if (TextUtils.isEmpty(templateFilePath)) {
            return false;
        }
        //   模板包白名单
        if ("assets_android://jallarix/bubbleframe/0x090000000000025D.xyt".equals(templateFilePath)) {
            return false;
        }

        if (RestrictionManager.INSTANCE.isRestrictionFree()) {
            return false;
        }

        XytInfo xytInfo = TemplateApi.getXytInfo(templateFilePath);
        if (xytInfo == null) {
            return false;
        }

        xytInfo = TemplateApi.getXytInfo(templateFilePath);
        TemplateLockStore templateLockStore = TemplateDatabase.getInstance().getTemplateLockStore();
        // With no lock store available the template is treated as unlocked.
        return templateLockStore == null ? false : templateLockStore.isTemplateLocked(xytInfo.ttidHexStr);

    }

    /**
     * check if template is locked in the template database
     *
     * @param ttid template id
     * @return is locked
     */
    public static boolean isTemplateInDatabase(String ttid) {
        // Performs the same store lookup as the last step of isLockedTemplate, but it takes the id
        // directly and skips the exemption and restriction-free checks.
        if (TextUtils.isEmpty(ttid)) {
            return false;
        }
        TemplateLockStore templateLockStore = TemplateDatabase.getInstance().getTemplateLockStore();
        return templateLockStore == null ? false : templateLockStore.isTemplateLocked(ttid);
    }

    /**
     * 判断是否使用了锁定的叠加素材
     *
     * @param input QStoryboard
     */
    public static boolean hasCollageOverlay(QStoryboard input) {
        if (input == null) {
            return false;
        }
        // Group 20 is scanned before group 8. Each effect's sub-item 15 at time 0 supplies the
        // overlay path that isOverlayLocked judges.
        int[] collageTracks = {20, 8};

        int itemCount;
        for (int trackId : collageTracks) {
            itemCount = EffectUtils.getEffectCount(input, trackId);
            if (itemCount <= 0) {
                continue;
            }
            for (int index = 0; index < itemCount; index++) {
                QEffect qEffect = EffectUtils.getEffect(input, trackId, index);
                if (qEffect == null) {
                    continue;
                }
                QEffect.QEffectSubItemSource subItemSource = qEffect.getSubItemSource(15, 0.0F);
                if (subItemSource != null && subItemSource.m_mediaSource != null) {
                    if (isOverlayLocked((String) subItemSource.m_mediaSource.getSource())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断是否使用了锁定的素材模板
     */
    public static boolean hasMaterialSubItem(QStoryboard qStoryboard) {
        if (qStoryboard == null) {
            return false;
        }
        // Reads sub-item 2 at time 0 of each effect in groups 20 and 8, and defers the lock
        // decision for its path to FilterUtils.isTemplateLocked.
        int[] tracks = {20, 8};
        int effectCount;
        for (int trackId : tracks) {
            effectCount = EffectUtils.getEffectCount(qStoryboard, trackId);
            if (effectCount <= 0) {
                continue;
            }
            for (int i = 0; i < effectCount; i++) {
                QEffect effect = EffectUtils.getEffect(qStoryboard, trackId, i);
                if (effect == null) {
                    continue;
                }
                QEffect.QEffectSubItemSource subItemSource = effect.getSubItemSource(2, 0.0F);
                if (subItemSource != null && subItemSource.m_mediaSource != null) {
                    if (FilterUtils.isTemplateLocked((String) subItemSource.m_mediaSource.getSource())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Collects the hex ids of group 20 overlays (sub-item 15) whose path is one of
     * OverlayTemplates.getSharedPaths(). Long.toHexString gives lowercase hex without padding, so
     * id 255 becomes "ff", and repeated ids are added once. There is no restriction-free check
     * here, unlike isOverlayLocked.
     */
    public static List<String> getOverlayTemplateIds(final QStoryboard storyboard) {
        List<String> ttidHexList = new ArrayList<>();
        int effectCount = EffectUtils.getEffectCount(storyboard, 20);
        if (effectCount <= 0) {
            return ttidHexList;
        }
        for (int i = 0; i < effectCount; i++) {
            QEffect effect = EffectUtils.getEffect(storyboard, 20, i);
            if (effect == null) {
                continue;
            }
            QEffect.QEffectSubItemSource subItemSource = effect.getSubItemSource(15, 0.0F);
            if (subItemSource != null && subItemSource.m_mediaSource != null) {
                String path = (String) subItemSource.m_mediaSource.getSource();
                for (String vipOverlayPath : OverlayTemplates.getSharedPaths()) {
                    if (vipOverlayPath != null && vipOverlayPath.equals(path)) {
                        long ttid = TemplateManager.getInstance().getTemplateID(path);
                        if (!ttidHexList.contains(Long.toHexString(ttid))) {
                            ttidHexList.add(Long.toHexString(ttid));
                        }
                    }
                }
            }
        }
        return ttidHexList;
    }

    /**
     * Lists the hex ids of group 8 effects whose template isLockedTemplate reports as locked.
     * There is no de-duplication, so a template used by two effects appears twice.
     */
    public static List<String> getRestrictedTemplateIds(final QStoryboard storyboard) {
        List<String> ttidList = new ArrayList<>();
        int effectCount = EffectUtils.getEffectCount(storyboard, 8);
        if (effectCount <= 0) {
            return ttidList;
        }
        for (int i = 0; i < effectCount; i++) {
            QEffect effect = EffectUtils.getEffect(storyboard, 8, i);
            if (effect == null) {
                continue;
            }
            String path = EffectPropertyUtils.getEffectTemplatePath(effect);
            boolean locked = isLockedTemplate(path);
            if (locked) {
                long ttid = TemplateManager.getInstance().getTemplateID(path);
                ttidList.add(Long.toHexString(ttid));
            }
        }
        return ttidList;
    }

    /**
     * check if overlay is locked
     */
    public static boolean isOverlayLocked(final String path) {
        // 路径为空,未锁定
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Restriction-free access unlocks every overlay.
        if (RestrictionManager.INSTANCE.isRestrictionFree()) {
            return false;
        }
        // 是否是社交免费
        boolean isInTestFree = isInFreeOverlayList(path);
        // 用户是否已经社交分享到免广
        if (isInTestFree && EditorTipPrefs.Companion.getPrefs().getBoolean("has_share_to_free_use", false)) {
            // A share-free overlay is unlocked only after the has_share_to_free_use pref is set;
            // until then it falls through to the shared-path test below.
            return false;
        }
        // Any path outside the shared overlay list is reported unlocked.
        List<String> list = OverlayTemplates.getSharedPaths();
        return list.contains(path);
    }

    /**
     * check if overlay is in the share-free list
     */
    public static boolean isInFreeOverlayList(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The share-free list applies only while the shareUnlockSwitcher AB value is non-zero; a
        // zero switch makes every path non-free.
        int shareSwitch = TestABConfigHelper.getConfigInt(TestABConfigKeys.UiKeys.shareUnlockSwitcher);
        if (shareSwitch == 0) {
            return false;
        }
        List<String> freeUseList = OverlayTemplates.getVipPaths();
        return freeUseList.contains(path);
    }


    /**
     * Mutates the sticker model in place. It shifts all five keyframe lists (position, rotation,
     * mask, opacity, scale) forward by the magnitude of the most negative relative time, then
     * grows the time length to reach the latest keyframe. For example, position at -200, 0, 500
     * and opacity at -50, 300 give offset 200. The lists become 0, 200, 700 and 150, 500, so a
     * length of 600 becomes 700.
     */
    public static void normalizeKeyFrames(final AnimatorQRcodeModel stickerModel) {
        if (stickerModel == null) {
            return;
        }
        EffectKeyFrameCollection keyframeCollection = stickerModel.getKeyframecollection();
        if (keyframeCollection == null) {
            return;
        }
        int offset = Math.max(getMinKeyFrameOffset(keyframeCollection.getPositionList()), 0);
        offset = Math.max(getMinKeyFrameOffset(keyframeCollection.getRotationList()), offset);
        offset = Math.max(getMinKeyFrameOffset(keyframeCollection.getMaskList()), offset);
        offset = Math.max(getMinKeyFrameOffset(keyframeCollection.getOpacityList()), offset);
        offset = Math.max(getMinKeyFrameOffset(keyframeCollection.getScaleList()), offset);

        // Every list moves by the same offset so the keyframes keep their timing relative to one
        // another.
        if (offset != 0) {
            shiftKeyFrames(offset, keyframeCollection.getPositionList());
            shiftKeyFrames(offset, keyframeCollection.getRotationList());
            shiftKeyFrames(offset, keyframeCollection.getMaskList());
            shiftKeyFrames(offset, keyframeCollection.getOpacityList());
            shiftKeyFrames(offset, keyframeCollection.getScaleList());
        }

        int maxTime = getMaxKeyFrameTime(keyframeCollection.getPositionList());
        maxTime = Math.max(getMaxKeyFrameTime(keyframeCollection.getRotationList()), maxTime);
        maxTime = Math.max(getMaxKeyFrameTime(keyframeCollection.getMaskList()), maxTime);
        maxTime = Math.max(getMaxKeyFrameTime(keyframeCollection.getOpacityList()), maxTime);
        maxTime = Math.max(getMaxKeyFrameTime(keyframeCollection.getScaleList()), maxTime);

        // The length only ever grows; a max keyframe time below the current length leaves it
        // unchanged.
        stickerModel.setTimeLength(Math.max(maxTime, stickerModel.getTimeLength().intValue()));
    }

    /**
     * Starts from 0, so an empty list or one holding only negative times yields 0.
     */
    private static int getMaxKeyFrameTime(List<? extends BaseKeyFrameModel> list) {
        if (CollectionUtils.isEmptyList(list)) {
            return 0;
        }
        int maxTime = 0;
        for (BaseKeyFrameModel model : list) {
            if (model.getRelativeTime() > maxTime) {
                maxTime = model.getRelativeTime();
            }
        }
        return maxTime;
    }

    /**
     * Returns the most negative relative time as a positive shift, e.g. times -30 and -120 give
     * 120; with no negative time it returns 0.
     */
    private static int getMinKeyFrameOffset(List<? extends BaseKeyFrameModel> list) {
        if (CollectionUtils.isEmptyList(list)) {
            return 0;
        }
        int minOffset = 0;
        for (BaseKeyFrameModel model : list) {
            if (model.getRelativeTime() < 0 && Math.abs(model.getRelativeTime()) > minOffset) {
                minOffset = -model.getRelativeTime();
            }
        }
        return minOffset;
    }

    /**
     * Adds the offset to each keyframe's relative time in place; empty or null lists are left
     * alone.
     */
    private static void shiftKeyFrames(int offset, List<? extends BaseKeyFrameModel> list) {
        if (CollectionUtils.isEmptyList(list)) {
            return;
        }
        for (BaseKeyFrameModel model : list) {
            model.setRelativeTime(model.getRelativeTime() + offset);
        }
    }

    /**
     * Returns null for a null engine or size, or an empty path. When the layout utils yield no
     * state it shows the invalid-file toast and still returns null. Exceptions are printed and
     * turned into null as well.
     */
    public static ScaleRotateViewState getStyleViewState(String stylePath, QEngine qEngine, VeMSize stageSize) {
        if (qEngine == null || stageSize == null || TextUtils.isEmpty(stylePath)) {
            return null;
        }
        try {
            ScaleRotateViewState viewState = StyleLayoutUtils.createViewState(qEngine, stylePath, stageSize);
            if (viewState == null) {
                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_invalid_file_title, 0);
            }
            return viewState;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies resourceModel and fills the copy from the picked media, leaving the original
     * untouched. model must be non-null because isVideo is called on it unguarded.
     */
    public static EffectDataModel updateClipWithMedia(VeMSize stageSize, QStoryboard qStoryboard, EffectDataModel resourceModel, MediaMissionModel model, ScaleRotateViewState viewState, boolean isPasterSource) {
        if (resourceModel == null) {
            return null;
        }
        EffectDataModel clipModel = null;
        try {
            clipModel = resourceModel.copy();
        } catch (CloneNotSupportedException e) {
            // A failed copy returns clipModel while it is still null.
            return clipModel;
        }
        if (model.isVideo()) {
            VeRange rangeInFile;
            // Without a raw file path the picked range inside the file is reused; with one, the
            // whole file from 0 to its duration is taken.
            if (TextUtils.isEmpty(model.getRawFilepath())) {
                rangeInFile = new VeRange(model.getRangeInFile().getPosition(), model.getRangeInFile().getLength());
            } else {
                rangeInFile = new VeRange(0, (int) model.getDuration());
            }
            clipModel.setSrcRange(rangeInFile);
            clipModel.setRawRange(rangeInFile);
            clipModel.fileType = 1;
        } else {
            // Non-video media becomes type 2 when the path is a GIF and type 0 otherwise; videos
            // were set to 1 above.
            clipModel.fileType = MediaFileUtils.isGifFile(model.getFilePath()) ? 2 : 0;
        }
        // The new clip stays muted when the replaced clip was muted or was not a video, e.g.
        // replacing an image (type 0) always yields a muted clip.
        clipModel.isMute = resourceModel.isMute || resourceModel.fileType != 1;
        clipModel.setFilePath(model.getFilePath());
        clipModel.getStyleState().mStylePath = model.getFilePath();
        VideoSpec videoSpec = model.getVideoSpec();
        // Paster sources take the view state with the spec length, or 0 when there is no spec.
        // Other sources either apply the view state or, when a crop spec exists, store the crop
        // instead.
        if (isPasterSource) {
            EffectPropertyUtils.applyPasterViewState(clipModel.getStyleState(), viewState, videoSpec == null ? 0 : videoSpec.length);
        } else {
            if (videoSpec == null || videoSpec.isEmpty()) {
                EffectPropertyUtils.applyViewState(clipModel.getStyleState(), viewState);
                StylePositionModel posInfo = resourceModel.getStyleState().mPosInfo;
                // Keeps the centre of the replaced clip but takes its frame width and height from
                // the new view state.
                clipModel.positionInfo = new StylePositionModel(posInfo.getmCenterPosX(), posInfo.getmCenterPosY(), viewState.mFrameWidth, viewState.mFrameHeight);
            } else {
                // This is the SDK cache VideoSpec, a different class from the router VideoSpec
                // imported above, built from the same crop edges and length.
                clipModel.getStyleState().mCrop = new com.dordeno.jallarix.sdk.editor.cache.VideoSpec(videoSpec.left, videoSpec.top, videoSpec.right, videoSpec.bottom, videoSpec.length);
            }
        }
        return clipModel;
    }

    /** Whether an effect on the overlay track (20) has its picture adjusted. */
    public static boolean hasAdjustInMainGroup(QStoryboard storyboard) {
        return hasAdjustInGroup(storyboard, 20);
    }

    /** Whether an effect on the sticker track (8) has its picture adjusted. */
    public static boolean hasAdjustInOtherGroup(QStoryboard storyboard) {
        return hasAdjustInGroup(storyboard, 8);
    }

    /**
     * An effect is adjusted when one of its param-adjust values is off the template's default, or
     * its colour curve is not the straight one.
     */
    private static boolean hasAdjustInGroup(QStoryboard storyboard, int groupId) {
        if (storyboard == null) {
            return false;
        }
        // Default values are read once with a null effect and then compared against each effect's
        // values by index, so both arrays are expected to share order and length.
        QStyle.QEffectPropertyData[] defaults = EffectPropertyUtils.getPropertyData(storyboard.getEngine(), null, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
        int count = EffectUtils.getEffectCount(storyboard, groupId);
        for (int i = 0; i < count; i++) {
            QEffect effect = EffectUtils.getEffect(storyboard, groupId, i);
            if (effect == null) {
                continue;
            }
            QStyle.QEffectPropertyData[] values = EffectPropertyUtils.getPropertyData(storyboard.getEngine(), effect, AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID);
            for (int j = 0; j < values.length; j++) {
                // Any single value that differs from its default marks the group as adjusted and
                // ends the scan.
                if (values[j].mValue != defaults[j].mValue) {
                    return true;
                }
            }
            // An effect with default parameters still counts as adjusted when EffectStageBase
            // reports its colour curve as non-default.
            if (!EffectStageBase.isDefaultColorCurve(EffectPropertyUtils.getColorCurveData(effect))) {
                return true;
            }
        }
        return false;
    }
}
