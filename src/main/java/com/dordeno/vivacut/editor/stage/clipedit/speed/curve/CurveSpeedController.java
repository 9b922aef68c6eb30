/*
 * Builds a table of curve-speed settings, one per preset, and applies them to the clip that the
 * view host selects through its clip-editing API. The constructor fills the table; setCurveMode
 * picks a current and a target entry from it by template index and applies them at once, and
 * commitCurve later applies the same pair with the roles swapped. Both share the stored pair and
 * the clip start position rule, so setCurveMode must run before commitCurve, or commitCurve passes
 * null curves. After release the table is empty and later lookups give null.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve;

import android.util.SparseArray;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurveSpeedMapper;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurvePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.BulletTimePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CustomPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.FlashInPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.FlashOutPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.HeroMomentPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.JumperPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.MontagePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.NonePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget.CurveTemplate;
import com.dordeno.vivacut.editor.stage.clipedit.speed.range.ClipSpeedRanges;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CurveSpeedController extends ViewRef<SpeedCurveClipCallback> {
    /**
     * Keyed by each preset's getIndex(); if two presets ever report the same index, the later put
     * replaces the earlier one.
     */
    private final SparseArray<ClipCurveSpeed> curveSpeeds;
    /**
     * Set only by setCurveMode and read by both apply calls; null until the first setCurveMode
     * call.
     */
    private ClipCurveSpeed currentCurve;
    /**
     * Null when setCurveMode received no target template or when its index is not in the table.
     */
    private ClipCurveSpeed targetCurve;

    public CurveSpeedController(SpeedCurveClipCallback curveSpeedBoardView) {
        super(curveSpeedBoardView);
        Intrinsics.checkNotNullParameter(curveSpeedBoardView, "curveSpeedBoardView");
        SparseArray<ClipCurveSpeed> curveSpeeds = new SparseArray<>();

        // Each preset is mapped once here, so later lookups reuse these same objects and do no
        // mapping.
        curveSpeeds.put(NonePreset.instance.getIndex(), CurveSpeedMapper.mapClipCurveSpeed((CurvePreset) NonePreset.instance));
        curveSpeeds.put(CustomPreset.instance.getIndex(), CurveSpeedMapper.mapClipCurveSpeed((CurvePreset) CustomPreset.instance));
        curveSpeeds.put(MontagePreset.instance.getIndex(), CurveSpeedMapper.mapClipCurveSpeed((CurvePreset) MontagePreset.instance));
        curveSpeeds.put(HeroMomentPreset.instance.getIndex(), CurveSpeedMapper.mapClipCurveSpeed((CurvePreset) HeroMomentPreset.instance));
        curveSpeeds.put(BulletTimePreset.instance.getIndex(), CurveSpeedMapper.mapClipCurveSpeed((CurvePreset) BulletTimePreset.instance));
        curveSpeeds.put(JumperPreset.instance.getIndex(), CurveSpeedMapper.mapClipCurveSpeed((CurvePreset) JumperPreset.instance));
        curveSpeeds.put(FlashInPreset.instance.getIndex(), CurveSpeedMapper.mapClipCurveSpeed((CurvePreset) FlashInPreset.instance));
        curveSpeeds.put(FlashOutPreset.instance.getIndex(), CurveSpeedMapper.mapClipCurveSpeed((CurvePreset) FlashOutPreset.instance));

        this.curveSpeeds = curveSpeeds;
        Unit unit = Unit.INSTANCE;
    }

    /**
     * Returns the live table itself, so changes made by a caller also change what setCurveMode
     * finds.
     */
    public final SparseArray<ClipCurveSpeed> getCurveSpeeds() {
        return this.curveSpeeds;
    }

    /**
     * Gives null when the host has no clip API or when its clip index is outside the clip list,
     * because the lookup uses getOrNull.
     */
    public final ClipModel getCurrentClipCache() {
        ClipModel result = null;
        ClipEditCallback clipApi = this.getView().getClipApi();
        if (clipApi != null) {
            result = ClipSpeedRanges.getClipCache(clipApi, this.getView().getClipIndex());
        }

        return result;
    }

    /**
     * Falls back to 0 when there is no clip cache or no curve on it.
     */
    public final int getCurveModeIndex() {
        ClipModel clipCache = this.getCurrentClipCache();
        int result = 0;
        ClipCurveSpeed speed;
        if (clipCache != null) {
            speed = clipCache.getClipCurveSpeed();
            if (speed != null) {
                // Negative modes are clamped, so a stored mode of -1 reads as 0.
                result = kotlin.ranges.RangesKt.coerceAtLeast(speed.curveMode, 0);
            }
        }

        return result;
    }

    /**
     * Applies the stored pair with targetCurve passed first and currentCurve fourth, the reverse
     * of setCurveMode, and with the sixth flag false. Nothing happens when there is no clip cache
     * or no clip API.
     */
    public final void commitCurve() {
        ClipModel currentClipCache = this.getCurrentClipCache();
        if (currentClipCache != null) {
            ClipEditCallback clipApi;
            int clipStart;
            com.dordeno.vivacut.editor.controller.service.EngineService engineService = this.getView().getEngineService();
            // The storyboard start position is preferred; without an engine service, the clip's
            // own trim start is used.
            if (engineService != null) {
                clipStart = EffectUtils.getClipStartPosition(engineService.getStoryboard(), this.getView().getClipIndex());
            } else {
                clipStart = currentClipCache.getClipTrimStart();
            }

            clipApi = this.getView().getClipApi();
            if (clipApi != null) {
                clipApi.applySpeedCurve(this.getView().getClipIndex(), this.targetCurve, currentClipCache, this.currentCurve, clipStart, false, false);
            }

        }
    }

    /**
     * Stores the curves before the clip-cache check, so they are kept even when the early return
     * skips the apply call. A template index missing from the table yields a null curve, because
     * SparseArray.get returns null for unknown keys.
     */
    public final void setCurveMode(CurveTemplate curMode, CurveTemplate targetMode) {
        Intrinsics.checkNotNullParameter(curMode, "curMode");
        this.currentCurve = this.curveSpeeds.get(curMode.getIndex());
        this.targetCurve = targetMode == null ? null : this.curveSpeeds.get(targetMode.getIndex());
        ClipModel clipCache = this.getCurrentClipCache();
        if (clipCache == null) {
            return;
        }

        int clipStart;
        com.dordeno.vivacut.editor.controller.service.EngineService engineService = this.getView().getEngineService();
        if (engineService != null) {
            clipStart = EffectUtils.getClipStartPosition(engineService.getStoryboard(), this.getView().getClipIndex());
        } else {
            clipStart = clipCache.getClipTrimStart();
        }

        ClipEditCallback clipApi = this.getView().getClipApi();
        if (clipApi != null) {
            // Same arguments as commitCurve but in the order current then target, and with the
            // sixth flag true.
            clipApi.applySpeedCurve(this.getView().getClipIndex(), this.currentCurve, clipCache, this.targetCurve, clipStart, true, false);
        }
    }

    /**
     * Empties the shared table, so later setCurveMode calls find no curves and store null.
     */
    public final void release() {
        this.curveSpeeds.clear();
    }
}
