/*
 * Tracks one clip of group 1 by index and edits it through the engine helper, caching volume and
 * fade flags that the stage reads and updates. setEffectIndex reloads those caches from the
 * current model and the storyboard effect. Range, remove and fade edits first confirm that the
 * clip at effectIndex still has the current model's id. When no current model exists, these edits
 * pop the stage instead.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.widget.Toast;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QEffect;

public class MusicEffectController extends EffectStageBase<MusicEngineHost> {
    private final EngineService engineService;
    private final MusicEngineHost stageHost;
    /**
     * Package-private so BaseMusicStage can set them from engine fade events; both are true until
     * a model is loaded.
     */
    boolean fadeInEnabled = true, fadeOutEnabled = true;
    /**
     * Copied from the model on selection; set to 100 when there is no model.
     */
    int volume;

    public MusicEffectController(EffectEditor effectEditor, MusicEngineHost effectStageHost, int index) {
        super(effectEditor, effectStageHost, index);
        stageHost = effectStageHost;
        engineService = effectStageHost.getEngineService();
        // Runs after the super constructor so the caches match the starting index.
        setEffectIndex(index);
    }

    @Override
    public final int getGroupId() {
        // Fixed group used to filter engine events and to look up clips and storyboard effects.
        return 1;
    }

    public void setEffectIndex(int i) {
        effectIndex = i;
        EffectDataModel clipModel = getCurrentEffectModel();
        // With no model or no board service, the caches reset to volume 100 with both fades on,
        // and the timeline is not touched.
        if (clipModel == null || stageHost.getBoardService() == null) {
            volume = 100;
            fadeInEnabled = true;
            fadeOutEnabled = true;
            return;
        }
        stageHost.getBoardService().getTimelineService().updateTrackItem(clipModel);
        volume = clipModel.volume;
        // Without a storyboard, the fade flags keep their previous values while the volume is
        // still updated.
        if (engineService.getStoryboard() != null) {
            QEffect qEffect = EffectUtils.findEffect(engineService.getStoryboard(), getGroupId(), effectIndex);
            // The same storyboard effect is read twice: true queries the fade-in, false the
            // fade-out.
            fadeInEnabled = EffectPropertyUtils.isFadeEnabled(
                    qEffect,
                    true);
            //fadeOut
            fadeOutEnabled = EffectPropertyUtils.isFadeEnabled(
                    qEffect,
                    false);
        }
    }

    void applyRange(int start, int duration) {
        EffectDataModel targetModel = getCurrentEffectModel();
        if (targetModel != null) {
            if (!isEffectValid()) {
                return;
            }
            // The storyboard effect at this index is disabled before the helper writes the new
            // position and length.
            disableStoryboardEffect();
            engineService.getStoryboardHelper().setClipPosition(effectIndex, targetModel, start, duration);
            MusicEventTracker.trackVolumeAdjust();
        } else {
            // Without a selected model the stage closes instead.
            stageHost.getStageService().popTopStage();
        }
    }

    void removeEffect() {
        if (getCurrentEffectModel() == null) {
            stageHost.getStageService().popTopStage();
            return;
        }
        if (!isEffectValid()) {
            return;
        }
        // Playback is paused before the helper removes the clip at effectIndex.
        stageHost.getPlayerService().pause();
        engineService.getStoryboardHelper().removeClip(effectIndex, getCurrentEffectModel());
    }

    private boolean isEffectValid() {
        List<EffectDataModel> clips = engineService.getStoryboardHelper().getClipsAt(getGroupId());
        EffectDataModel targetModel = null;
        // An out-of-range index leaves the target null, so validation fails and edits return
        // silently.
        if (clips != null && effectIndex >= 0 && clips.size() > effectIndex) {
            targetModel = clips.get(effectIndex);
        }
        // Passes when the engine's model id ends with the current model's id; for example, ids
        // "a12" and "12" pass.
        return targetModel != null && getCurrentEffectModel() != null
                && targetModel.getId().endsWith(getCurrentEffectModel().getId());
    }

    private void disableStoryboardEffect() {
        if (engineService.getStoryboard() == null) {
            return;
        }
        QEffect qEffect = EffectUtils.findEffect(engineService.getStoryboard(), getGroupId(), effectIndex);
        // Nothing is disabled when no storyboard effect exists at this group and index.
        if (qEffect != null) {
            EffectPropertyUtils.setEnabled(qEffect, false);
        }
    }

    void applyFade(boolean stretch) {
        if (getCurrentEffectModel() == null) {
            stageHost.getStageService().popTopStage();
            return;
        }
        if (!isEffectValid()) {
            return;
        }
        VeRange effectTimelineRange = getCurrentEffectModel().getRange();
        if (effectTimelineRange == null) {
            return;
        }
        // The helper receives its own copy of the timeline range.
        VeRange copy = new VeRange(effectTimelineRange.getmPosition(), effectTimelineRange.getmTimeLength());
        // Clips of length 1000 or less can't take a fade; a toast explains this and nothing
        // changes.
        if (copy.getmTimeLength() <= 1000) {
            ToastUtils.showResToast(AppHolder.getApplication().getApplicationContext(),
                    R.string.editor_bgm_duration_short_for_fade_in_out,
                    Toast.LENGTH_SHORT
            );
            return;
        }

        // toggle the current fade state
        boolean enabled = stretch ? !fadeInEnabled : !fadeOutEnabled;
        // For example, with fade-in currently on and stretch true, enabled is false and event code
        // 3 is tracked; codes 2 and 3 cover fade-in, 4 and 5 cover fade-out.
        if (stretch) {
            MusicEventTracker.trackToolbarClick(enabled ? 2 : 3);
        } else {
            MusicEventTracker.trackToolbarClick(enabled ? 4 : 5);
        }
        stageHost.getPlayerService().pause();
        // The cached flags are not changed here; the stage writes them when a successful
        // EnableEffectCommand arrives.
        engineService.getStoryboardHelper().setClipRange(
                effectIndex, getCurrentEffectModel(), stretch, enabled, copy);

    }

    @Override
    public int getCurEditEffectIndex() {
        return effectIndex;
    }

    public void setRelatedIds(ArrayList<Long> newIds) {
        // A null or empty list leaves the model's existing related ids unchanged.
        if (getCurrentEffectModel() != null && !CollectionUtils.isEmpty(newIds)) {
            getCurrentEffectModel().relatedIds = newIds;
        }
    }

}
