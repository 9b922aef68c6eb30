/*
 * Stage management a controller exposes: the main, selected and last stage views, and creating,
 * adding, binding and removing stage views for EditStage values. It also pops the top stage and
 * runs the transform tools and fake view. It stores references that other controllers read back as
 * setter and getter pairs for the transform fake view, effect key frame button and clip key frame
 * helper. Its TimelineCallback comes from the stage package. BoardService returns one from the
 * timeline package under the same simple name.
 */
package com.dordeno.vivacut.editor.controller.service;

import android.widget.RelativeLayout;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.controller.base.ControllerService;
import com.dordeno.vivacut.editor.stage.TimelineCallback;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.ClipKeyFrameHelper;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

public interface StageService extends ControllerService {

    BaseStage getMainStageView();

    BaseStage getSelectedStageView();

    EffectKeyFrameButton getEffectStageView();

    ClipKeyFrameHelper getKeyFrameStageView();

    void onStageEnter();

    void onStageExit();

    void onStageRefresh();

    TimelineCallback getTimelineCallback();

    boolean popTopStage();

    void resetStage();

    BaseStage createStageView(EditStage editStage);

    void addStageView(EditStage stage, RelativeLayout.LayoutParams params, KeyFrameBase keyFrameStageView, boolean isAnim);

    void addStageItem(ClipBean bean, int startTime, int endTime);

    void removeStageView(EditStage lastEditStage);

    void clearStageSelection();

    void bindStageView(EditStage stage, KeyFrameBase keyFrameStageView);

    void unbindStageView(EditStage stage, KeyFrameBase keyFrameStageView);

    /**
     * bind, unbind and rebind take the same EditStage and KeyFrameBase pair.
     */
    void rebindStageView(EditStage stage, KeyFrameBase keyFrameStageView);

    void clearTopRightOperate(boolean hide);

    BaseStage getLastStageView();

    // Transform

    void showStageTools();

    void hideStageTools();

    void showTransformFake();

    void hideTransformFake();

    TransformFakeView getTransformFakeView();

    void setMediaList(List<MediaMissionModel> mediaList, int mode);

    void setMediaMission(MediaMissionModel mediaMission, int mode);

    /**
     * Read back through getTransformFakeView.
     */
    void setTransformFake(TransformFakeView transformFake);

    void setEffectStage(EffectKeyFrameButton effectStage);

    void setKeyFrameHelper(ClipKeyFrameHelper keyFrameStage);
}
