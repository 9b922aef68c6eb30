/*
 * Reads clip timing from the clip list behind a clip-editing API and turns it into ranges,
 * duration text and a minimum-length check. Every lookup goes through getClipCache, which turns a
 * missing API, a missing list or an out-of-range index into null. Callers that get null must treat
 * the clip as absent.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.range;

import android.content.Context;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

import jallarix.engine.clip.QClip;

/**
 * 描述：获取区间信息
 */
public final class ClipSpeedRanges {

    /**
     * 获取原区间段参数
     *
     * @param clipEdit        Clip剪切api
     * @param indexInTemplate 项目中片段索引
     */
    public static final VeRange getTrimRange(ClipEditCallback clipEdit,
            int indexInTemplate) {
        // The cache is looked up twice, once for the start and once for the length; both calls
        // read the same list with the same index.
        ClipModel clipCache = getClipCache(clipEdit, indexInTemplate);
        if (clipCache != null) {
            final int clipTrimStart = clipCache.getClipTrimStart();

            ClipModel clipCache2 = getClipCache(clipEdit, indexInTemplate);
            if (clipCache2 != null) {
                final int clipTrimLength = clipCache2.getClipTrimLength();
                return new VeRange(clipTrimStart, clipTrimLength);
            }

        }

        // Reached when the index has no clip, so callers get null rather than an empty range.
        return null;
    }

    /**
     * 根据storyboard中的片段换算原区间段
     */
    public static final VeRange getSpeedRange(ClipEditCallback clipEdit,
            EngineService engineService,
            int indexInTemplate) {
        // The trim range is already source time (the time scale applies on top of it), so it is
        // the speed range as it is. Without the storyboard clip the method returns null.
        QClip qClip = EffectUtils.getClip(engineService == null ? null : engineService.getStoryboard(), indexInTemplate);

        // The storyboard clip only gates the result; its own values are not read.
        if (qClip != null) {
            ClipModel clipCache = getClipCache(clipEdit, indexInTemplate);
            if (clipCache != null) {
                final int clipTrimLength = clipCache.getClipTrimLength();

                ClipModel clipCache2 = getClipCache(clipEdit, indexInTemplate);
                if (clipCache2 != null) {
                    final int clipTrimStart = clipCache2.getClipTrimStart();

                    return new VeRange(clipTrimStart, clipTrimLength);
                }
            }
        }

        return null;
    }

    public static final String getDurationText(int time, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Dividing as a float keeps the fraction of a second; for 1500 ms the value passed on is
        // 1.5f, while integer division would give 1.
        String duration = EditorUtils.roundToOneDecimal((float) time / 1000) + "s";
        String string = context.getString(R.string.ve_template_center_duration, duration);

        // getString fills the formatted duration into the localized template, and the result is
        // checked for null before it is returned.
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(\n     …tDecimal(it) }}s\"\n      )");
        return string;
    }

    /**
     * Same text as the duration part of getDurationText but without the localized wrapper.
     */
    public static final String formatDuration(int time) {
        return EditorUtils.roundToOneDecimal((float) time / 1000) + "s";
    }

    public static final ClipModel getClipCache(
            ClipEditCallback clipEdit,
            int indexInTemplate) {
        List<ClipModel> clipList = clipEdit == null ? null : clipEdit.getClipList();
        // getOrNull returns null both for a negative index and for one past the end, so no index
        // exception reaches the caller.
        return clipList == null ? null : CollectionsKt.getOrNull(clipList, indexInTemplate);
    }

    /**
     * 检查Clip长度限制，检查时间必须大于100ms
     *
     * @param indexInTemplate 项目中片段索引
     * @return true：满足限制，false：不满足限制
     */
    public static final boolean checkSpeedLimit(ClipEditCallback clipEdit, int indexInTemplate) {
        // A clip that cannot be found gives false without a toast, so the user sees nothing in
        // that case.
        VeRange range = getTrimRange(clipEdit, indexInTemplate);

        boolean b = false;
        if (range != null) {
            // The limit is inclusive: a 100 ms clip fails and shows the toast, while a 101 ms clip
            // passes.
            if (range.getmTimeLength() <= 100) {
                ToastUtils.showBottomResToast(AppHolder.getApplication(), R.string.ve_speed_limit_time_toast);
            } else {
                b = true;
            }
        }
        return b;
    }
}
