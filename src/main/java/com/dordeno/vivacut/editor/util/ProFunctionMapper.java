/*
 * Works out which paid features a storyboard uses and turns them into display labels.
 * getProFunctions runs a fixed series of checks on the storyboard and maps each EffectType found
 * to a string resource ID. The two mapping methods then resolve those IDs to text, one through
 * SpecialLanguageUtil and one through the application's plain getString. Both keep the insertion
 * order of the LinkedHashMap, so the order of the checks becomes the order of the labels.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.SpecialLanguageUtil;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectHelper;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.jallarix.sdk.editor.EffectType;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.EditorManager;

import java.util.LinkedHashMap;
import java.util.Map;

import jallarix.engine.storyboard.QStoryboard;

public final class ProFunctionMapper {
    /**
     * Each EffectType appears at most once, since a later put for the same key replaces the
     * earlier one. A null storyboard gives an empty map.
     */
    public final static Map<EffectType, Integer> getProFunctions(QStoryboard qStoryboard) {
        Map<EffectType, Integer> proFunctions = new LinkedHashMap<>();
        if (qStoryboard == null) {
            return proFunctions;
        }
        if (TransitionTemplateUtils.hasProTransition(qStoryboard)) {
            // The map values are string resource IDs, resolved to text later by the mapping
            // methods.
            proFunctions.put(EffectType.Transition, R.string.iap_str_pro_home_privilege_advanced_transition);
        }
        if (CollageEffectHelper.hasRestrictedTemplate(qStoryboard)) {
            proFunctions.put(EffectType.Sticker, R.string.iap_str_pro_sticker);
        }
        if (FilterUtils.hasLockedFilter(qStoryboard) || CollageEffectHelper.hasMaterialSubItem(qStoryboard)) {
            proFunctions.put(EffectType.Filter, R.string.iap_str_pro_home_privilege_advanced_filter);
        }

        // 画中画
        if (CollageEffectHelper.hasCollageOverlay(qStoryboard)) {
            proFunctions.put(EffectType.Collage_Overlay, R.string.iap_str_pro_home_privilege_overlay);
        }
        //故障
        if (GlitchEffectHelper.hasGlitchEffect(qStoryboard)) {
            proFunctions.put(EffectType.Glitch, R.string.iap_str_pro_home_privilege_glitch);
        }
        // Adjustment settings count as paid only when the storyboard uses them and the app config
        // marks them as paid.
        if (ClipUtils.hasAdjustParam(EditorManager.getInstance().getEngine(), qStoryboard)
                && AppConfigProxy.isAdjustParamPro()) {
            proFunctions.put(EffectType.Adjust, R.string.ve_tool_adjust_title);
        }
        if (ClipUtils.hasColorCurve(EditorManager.getInstance().getEngine(), qStoryboard)) {
            // The three color-curve entries differ in EffectType key but share one title string.
            proFunctions.put(EffectType.ColorCurve, R.string.ve_param_adjust_curve_title);
        }
        if (CollageEffectHelper.hasColorCurveOnMainTrack(qStoryboard)) {
            proFunctions.put(EffectType.CollageColorCurve, R.string.ve_param_adjust_curve_title);
        }
        if (CollageEffectHelper.hasColorCurveOnOverlayTrack(qStoryboard)) {
            proFunctions.put(EffectType.StickerColorCurve, R.string.ve_param_adjust_curve_title);
        }
        if (CollageEffectHelper.hasSpecialMediaSource(qStoryboard)) {
            proFunctions.put(EffectType.CollagePlugin, R.string.ve_tools_plugin_title);
        }
        // The sound and music entries are considered only when the app config marks music as paid.
        if (AppConfigProxy.isMusicPro()) {
            if (CollageEffectHelper.hasEffectsInTracks(qStoryboard, new int[]{})) {
                proFunctions.put(EffectType.Sound, R.string.iap_str_pro_home_music_sound);
            }

            if (CollageEffectHelper.hasEffectsInTracks(qStoryboard, new int[]{})) {
                proFunctions.put(EffectType.Music, R.string.iap_str_pro_home_music);
            }
        }

        if (GlitchEffectHelper.hasTransitionEffect(qStoryboard)) {
            proFunctions.put(EffectType.Subtitle_Animation, R.string.ve_text_pro_subtitle_animation);
        }
        if (GlitchEffectHelper.hasCollageEffect(qStoryboard)) {
            proFunctions.put(EffectType.Subtitle_Bubble, R.string.ve_text_pro_bubble);
        }
        return proFunctions;
    }

    /**
     * funcs must not be null, and each value must be a string resource ID. The application is
     * fetched for every entry and must be available.
     */
    public final static Map<EffectType, String> mapToLocalizedNames(Map<EffectType, Integer> funcs) {
        Map<EffectType, String> localizeLabels = new LinkedHashMap<>();
        if (funcs.isEmpty()) {
            return localizeLabels;
        }
        for (Map.Entry<EffectType, Integer> entry : funcs.entrySet()) {
            EffectType key = entry.getKey();
            int value = entry.getValue();
            Application ins = AppHolder.getApplication();
            // Unlike mapToStringResNames, the text is looked up through SpecialLanguageUtil.
            String str = SpecialLanguageUtil.getString(ins.getApplicationContext(), value);
            localizeLabels.put(key, str);
        }
        return localizeLabels;
    }


    /**
     * Resolves each resource ID with the application's own getString. funcs must not be null, and
     * the application must exist.
     */
    public final static Map<EffectType, String> mapToStringResNames(Map<EffectType, Integer> funcs) {
        Map<EffectType, String> temp = new LinkedHashMap<>();
        if (funcs.isEmpty()) {
            return temp;
        }
        for (Map.Entry<EffectType, Integer> entry : funcs.entrySet()) {
            EffectType key = entry.getKey();
            int strResId = entry.getValue();
            String str = AppHolder.getApplication().getString(strResId);
            temp.put(key, str);
        }
        return temp;
    }
}
