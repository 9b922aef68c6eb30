/*
 * Reacts to editor lifecycle and edit events for ClipSplitStage, writing directly into its
 * package-private listener fields and calling its view. On refresh it registers a clip-model
 * observer and a storyboard listener. Then, for non-pro users, it shows the pro flag when the
 * storyboard uses any of the checked features. Clip removals, insertions and splits arrive through
 * EventForwarder and adjust player controls, hover and timeline position. A change of editability
 * unregisters both listeners and can close the activity.
 */
package com.dordeno.vivacut.editor.stage.playback;

import com.dordeno.vivacut.editor.controller.observer.EditorStateAdapter;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectHelper;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.RemoveClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.SplitClipCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Engine/storyboard listener for the clip stage.
 */
class StageListener extends EditorStateAdapter {
    final ClipSplitStage clipSplitStage;

    StageListener(ClipSplitStage clipSplitStage) {
        this.clipSplitStage = clipSplitStage;
    }

    @Override
    public void onRefreshRequested() {
        // The new listeners are stored on the stage before registration, so release and
        // onEditableChanged can later remove the same instances. A null clip model or effect
        // editor just skips that registration.
        clipSplitStage.clipListListener = new EventForwarder(this);
        ClipEditCallback clipEditCallback =
                clipSplitStage.getView().getEngineService().getClipModel();
        if (clipEditCallback != null) {
            clipEditCallback.addObserver(clipSplitStage.clipListListener);
        }
        clipSplitStage.storyboardListener = new BoardStageListener(this);
        EffectEditor effectEditor = clipSplitStage.getView().getEngineService().getStoryboardHelper();
        if (effectEditor != null) {
            effectEditor.addListener(clipSplitStage.storyboardListener);
        }
        // Returning here keeps both listeners registered; only the feature checks and the hover
        // refresh are skipped.
        if (IapRouter.isProUser()) {
            return; // Pro users skip the hover tip and duration checks
        }
        QStoryboard storyboard = clipSplitStage.getView().getEngineService().getStoryboard();
        QEngine boardService = clipSplitStage.getView().getEngineService().getEngine();
        // hasAdjustLayer and audioPro are gated on AppConfigProxy flags, while the colour-curve
        // and media checks are not.
        boolean hasAdjustLayer = AppConfigProxy.isAdjustParamPro() && ClipUtils.hasAdjustParam(boardService, storyboard);
        boolean hasAdvancePro = ClipUtils.hasColorCurve(boardService, storyboard)
                || CollageEffectHelper.hasColorCurveOnMainTrack(storyboard)
                || CollageEffectHelper.hasColorCurveOnOverlayTrack(storyboard);
        boolean hasProMedia = CollageEffectHelper.hasSpecialMediaSource(storyboard);
        boolean audioPro = AppConfigProxy.isMusicPro() &&
                CollageEffectHelper.hasEffectsInTracks(storyboard, new int[]{});
        // Show the hover tip when any pro feature is detected
        if (CollageEffectHelper.hasAnyEffect(storyboard)
                || FilterUtils.hasLockedFilter(storyboard)
                || TransitionTemplateUtils.hasProTransition(storyboard)
                || GlitchEffectHelper.hasGlitchEffect(storyboard)
                || CollageEffectHelper.hasMaterialSubItem(storyboard)
                || GlitchEffectHelper.hasTransitionEffect(storyboard)
                || GlitchEffectHelper.hasCollageEffect(storyboard)
                || CollageEffectHelper.hasRestrictedTemplate(storyboard)
                || hasAdjustLayer
                || hasAdvancePro
                || hasProMedia
                || audioPro
        ) {
            clipSplitStage.getView().getHoverService().showProFlag();
        }
        // Storyboards longer than 300000 also refresh the hover, matching the player range
        // listener in ClipSplitStage.init.
        if (storyboard != null && storyboard.getDuration() > 300000) {
            clipSplitStage.getView().getHoverService().refreshHover();
        }
    }

    /**
     * The three type checks are separate ifs, and an early return inside one of them leaves the
     * whole method. After a removal, an empty or null clip list disables both player controls and
     * hideProFlag(false) is called. After an insertion into a non-empty list, the stage recomputes
     * its control state.
     */
    final void onEngineEvent(EditOperation editOperation) {
        if (editOperation instanceof RemoveClipCommand) {
            if (clipSplitStage.getView() == null || clipSplitStage.getView().getEngineService() == null) {
                return;
            }
            ClipEditCallback clipEditCallback =
                    clipSplitStage.getView().getEngineService().getClipModel();
            if (clipEditCallback == null) {
                return;
            }

            if (clipEditCallback.getClipList() == null || clipEditCallback.getClipList().isEmpty()) {
                clipSplitStage.getView().setPlayerControlsState(false, false);
            }
            clipSplitStage.getView().getHoverService().hideProFlag(false);
        }

        if (editOperation instanceof InsertClipsCommand) {
            if (clipSplitStage.getView() == null || clipSplitStage.getView().getEngineService() == null) {
                return;
            }
            ClipEditCallback clipEditCallback =
                    clipSplitStage.getView().getEngineService().getClipModel();
            if (clipEditCallback == null) {
                return;
            }

            if (clipEditCallback.getClipList() != null && clipEditCallback.getClipList().size() > 0) {
                clipSplitStage.refreshClipState();
            }
        }

        if (editOperation instanceof SplitClipCommand && clipSplitStage.getView() != null
                && clipSplitStage.getView().getBoardService() != null
                && clipSplitStage.getView().getBoardService().getTimelineService() != null
                && clipSplitStage.getView().getBoardService().getTimelineService() != null) {
            // After a split the timeline is re-sought to its current progress, but only when the
            // last stage view is a ToolStageView.
            long curProgress = clipSplitStage.getView().getBoardService().getTimelineService().getCurProgress();
            if (clipSplitStage.getView().getLastStageView() instanceof ToolStageView) {
                clipSplitStage.getView().getBoardService().getTimelineService().seekTo(curProgress);
            }
        }
    }

    /**
     * Only EffectOperation edits call hideProFlag(false), and only when a hover service is
     * present.
     */
    final void onEffectEvent(EditOperation editOperation) {
        if (editOperation instanceof EffectOperation && clipSplitStage.getView() != null
                && clipSplitStage.getView().getHoverService() != null) {
            clipSplitStage.getView().getHoverService().hideProFlag(false);
        }
    }

    /**
     * Calls hideProFlag(true), then unregisters both listeners and nulls the fields so
     * ClipSplitStage.release skips them. When editing becomes impossible, the host activity is
     * finished.
     */
    @Override
    public void onEditableChanged(boolean editable) {
        if (clipSplitStage.getView().getHoverService() != null) {
            clipSplitStage.getView().getHoverService().hideProFlag(true);
        }
        if (clipSplitStage.clipListListener != null) {
            ClipEditCallback clipEditCallback =
                    clipSplitStage.getView().getEngineService().getClipModel();
            if (clipEditCallback != null) {
                clipEditCallback.removeObserver(clipSplitStage.clipListListener);
            }
            clipSplitStage.clipListListener = null;
        }
        if (clipSplitStage.storyboardListener != null) {
            EffectEditor effectEditor = clipSplitStage.getView().getEngineService().getStoryboardHelper();
            if (effectEditor != null) {
                effectEditor.removeListener(clipSplitStage.storyboardListener);
            }
            clipSplitStage.storyboardListener = null;
        }
        // Finish the activity when editing is no longer possible
        if (!editable && clipSplitStage.getView() != null && clipSplitStage.getView().getHostActivity() != null) {
            clipSplitStage.getView().getHostActivity().finish();
        }
    }

}
