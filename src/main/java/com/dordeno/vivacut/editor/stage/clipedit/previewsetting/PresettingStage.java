/*
 * Stage that shows the preview setting panel over the editor and applies chosen options through
 * the engine's clip model. initView adds the panel at full size to the root content layout and
 * pauses playback. Each tap on a new option reaches onOptionSelected, which pauses again and
 * issues a clip operation carrying either a size derived from the stream size and resolution code,
 * or a frame rate. Confirm pops this stage from the stage service, and release hides the panel.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.ResolutionOperation;
import com.dordeno.jallarix.sdk.editor.presetting.PresettingSizeUtil;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.VeMSize;

public class PresettingStage extends BaseStage<KeyFrameClip> implements PresettingCallback {

    private PresettingPanel panel;

    public Activity getHostActivityRef() {
        return getHostActivity();
    }

    public PresettingStage(FragmentActivity activity, EditStage hostStage) {
        super(activity, hostStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }

    @Override
    public void initView() {
        // The stage passes itself as the callback, so the panel's taps and confirm come back to
        // this class.
        panel = new PresettingPanel(getHostActivity(), this);
        if (getRootContentLayout() != null) {
            // -1 for both sizes is MATCH_PARENT, so the panel fills the content layout; without
            // that layout the panel is built but never shown.
            getRootContentLayout().addView(panel, -1, -1);
            panel.showPanel();
        }

        getIPlayerService().pause();
    }

    @Override
    public EngineService getIEngineService() {
        return getEngineService();
    }

    public PlayerService getIPlayerService() {
        return getPlayerService();
    }

    public HoverService getIHoverService() {
        return getHoverService();
    }

    /**
     * Returns null when the engine service is absent.
     */
    public ClipEditCallback getIClipApi() {
        if (getEngineService() == null) {
            return null;
        }
        return getEngineService().getClipModel();
    }

    public int getClipIndex() {
        return keyFrameBase.getClipIndex();
    }

    @Override
    public void onConfirm() {
        if (getStageService() != null) {
            getStageService().popTopStage();
        }
    }

    @Override
    public void onOptionSelected(SegmentItem.SegmentOption option) {
        // A null option returns before playback is paused.
        if (option == null) {
            return;
        }
        getPlayerService().pause();
        ClipEditCallback clipApi = getIClipApi();
        ProjectItem projectItem = getEngineService().getProjectItem();
        // Without project data nothing is sent to the engine, though playback has already been
        // paused.
        if (projectItem == null) {
            return;
        }
        if (projectItem.mProjectDataItem == null) {
            return;
        }
        if (option instanceof ResolutionSegmentItem.ResolutionOption) {
            ResolutionSegmentItem.ResolutionOption resolutionOption = (ResolutionSegmentItem.ResolutionOption) option;
            // The resolution code and the current stream size decide the target size, which is
            // sent together with the code.
            VeMSize size = PresettingSizeUtil.adjustToResolution(getEngineService().getStreamSize(),
                    resolutionOption.type);
            clipApi.swapAudioState(0, new ResolutionOperation.ResolutionParams(size, resolutionOption.type), null);
        } else if (option instanceof FpsSegmentItem.FpsOption) {
            FpsSegmentItem.FpsOption fpsOption = (FpsSegmentItem.FpsOption) option;
            // Frame-rate changes use the fps-only parameter form; the default entry sends 0.
            clipApi.swapAudioState(0, new ResolutionOperation.ResolutionParams(fpsOption.fps), null);
        }
    }

    @Override
    public boolean onBackPressed(boolean onlyDestroyMidStage) {
        return super.onBackPressed(onlyDestroyMidStage);
    }

    @Override
    public void release() {
        if (panel != null) {
            panel.release();
        }
    }
}
