/*
 * Runs the sticker variant of the collage editing stage. It turns sticker mode on and builds a
 * StickerBoardPanel when attached. On wide screens the panel goes into the side operate area;
 * otherwise it is added over the key frame layout. Media picked in the board comes back through
 * addMediaMission, which gives later stickers in the same group a random on-screen center. Exit
 * paths (collage ready, processing hidden, back press) pop stages from the stage service, and how
 * many depends on screen width and on whether an effect index was set.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import android.app.Activity;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStage;
import com.dordeno.vivacut.editor.stage.effect.sticker.board.StickerBoardPanel;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class StickerBoardView extends CollageStage implements CollageCallback {

    /**
     * Built in onAttachedToWindow; release, back handling and the processing callback dereference
     * it, so they rely on attachment having happened first.
     */
    private StickerBoardPanel boardView;

    public StickerBoardView(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    protected void initCollageViews() {
        // Set before the base setup runs so the flag is already true during
        // super.initCollageViews().
        stickerMode = true;
        super.initCollageViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initBoardView();
    }

    private void initBoardView() {
        boardView = new StickerBoardPanel(getContext(), this);
        if (ScreenUtils.isWideScreen(getContext())) {
            // On wide screens the panel is attached once the main queue is idle
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public final boolean queueIdle() {
                    showRightOperateView(boardView, null, null);
                    // Returning false removes the idle handler, so the panel is shown once rather
                    // than on every idle.
                    return false;
                }
            });
        } else {
            // Narrow screens: the panel fills the key frame layout and is opened at once; if the
            // service or layout is null it is not added, but showBoard still runs.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (getBoardService() != null && getBoardService().getKeyFrameLayout() != null) {
                getBoardService().getKeyFrameLayout().addView(boardView, layoutParams);
            }
            boardView.showBoard();
        }

    }

    @Override
    protected void onReleased() {
        super.onReleased();
        // Releases the panel, detaches it from the key frame layout and then calls onPlayStart on
        // the timeline service; each service step is skipped when the service or layout is null.
        boardView.release();
        if (getBoardService() != null && getBoardService().getKeyFrameLayout() != null) {
            getBoardService().getKeyFrameLayout().removeView(boardView);
        }
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().onPlayStart();
        }
    }


    @Override
    public void addMediaMission(MediaMissionModel missionModel) {
        if (missionModel != null) {
            // When the effect group already holds effects, the new one is placed at a random
            // center instead of using the plain loadMission overload.
            if (EffectUtils.getEffectCount(getStoryBoard(), effectHandler.getGroupId()) > 0) {
                loadMission(missionModel, clampPosition(effectHandler.parseViewState(missionModel.getFilePath())), "");

            } else {
                loadMission(missionModel, "");
            }
            // Locked templates also refresh the hover service after loading.
            if (CollageEffectHelper.isLockedTemplate(missionModel.getFilePath())) {
                HoverService hoverService = getHoverService();
                if (hoverService != null) {
                    hoverService.refreshHover();
                }
            }
        }
    }


    @Override
    public Activity getActivity() {
        // The host must be an Activity for this cast to succeed.
        return (Activity) getHostActivity();
    }

    @Override
    public void onCollageReady() {
        // Wide screens: with a non-negative effect index the collage stage is bound for that
        // effect, otherwise the key frame group is finished; either way one stage is popped.
        // Narrow screens pop two stages when the effect index is negative and one otherwise.
        if (ScreenUtils.isWideScreen(getContext())) {
            if (effectHandler.effectIndex >= 0) {
                getStageService().bindStageView(EditStage.EFFECT_COLLAGE,
                        new MediaKeyFrameTask.Builder(21, effectHandler.effectIndex)
                                .setGroupId(8).build());
            } else {
                if (keyFrameBase != null && keyFrameBase.getGroup() != null) {
                    keyFrameBase.getGroup().onDone();
                }
            }
            getStageService().popTopStage();

        } else {
            if (effectHandler.effectIndex < 0) {
                StageService stageService = getStageService();
                if (stageService != null) {
                    stageService.popTopStage();
                }
            }
            getStageService().popTopStage();
        }
    }


    @Override
    public boolean isTemplateLocked(String filePath) {
        // Delegates to isSupportedFormat, which answers whether the path is a locked template.
        return isSupportedFormat(filePath);
    }


    @Override
    public boolean isCollageVisible() {
        // False on wide screens, where the board is shown through the side operate area instead.
        return !ScreenUtils.isWideScreen(getContext());
    }

    // Moves the view to a random center that keeps it fully inside the surface, or to the
    // surface center on an axis where the view is larger than the surface
    private ScaleRotateViewState clampPosition(ScaleRotateViewState viewState) {
        // Returns null without change when the state, its position info or the surface size is
        // missing.
        if (viewState == null || viewState.mPosInfo == null || getSurfaceSize() == null) {
            return null;
        }
        int width = (int) viewState.mPosInfo.getmWidth();
        int height = (int) viewState.mPosInfo.getmHeight();
        int outW = getSurfaceSize().width;
        int outH = getSurfaceSize().height;
        // IntRange is inclusive at both ends, so a 200 px wide view on a 1080 px surface gets a
        // center X from 100 to 980, while a 1200 px view gets 540.
        int RandX = width > outW ? outW / 2 : RangesKt.random(new IntRange(width / 2, outW - (width / 2)), Random.Default);
        int RandY = height > outH ? outH / 2 : RangesKt.random(new IntRange(height / 2, outH - (height / 2)), Random.Default);
        viewState.mPosInfo.setmCenterPosX(RandX);
        viewState.mPosInfo.setmCenterPosY(RandY);
        return viewState;
    }

    private boolean isSupportedFormat(String filePath) {
        return CollageEffectHelper.isLockedTemplate(filePath);
    }

    @Override
    public void setProcessingVisible(boolean visible) {
        // Any scale-rotate frame on the player is cleared first in every case.
        if (playerFakeView != null) {
            playerFakeView.clearScaleRotateView();
        }
        // Hiding processing pops the top stage; showing it pops only when the board has already
        // been hidden, otherwise the stage stays.
        if (!visible) {
            StageService stageService = getStageService();
            if (stageService != null) {
                stageService.popTopStage();
            }
            return;
        }

        if (boardView.getVisibility() == View.GONE) {
            StageService stageService = getStageService();
            if (stageService != null) {
                stageService.popTopStage();
            }
            return;
        }
    }

    @Override
    public boolean onBackPressed(boolean result) {
        // The exit is tracked on every back press, before deciding who handles it.
        ClipEditTracker.trackMaterialPageExit("sticker_Exit", boardView.getTrackInfo());

        // A back press on a visible board only hides it and consumes the event, also popping the
        // stage when the effect index is negative; once hidden, later presses go to the base
        // stage.
        if (boardView.getVisibility() != View.GONE) {
            boardView.setVisibility(View.GONE);
            if (effectHandler.effectIndex < 0) {
                StageService stageService = getStageService();
                if (stageService != null) {
                    stageService.popTopStage();
                }
            }
            return true;
        }
        return super.onBackPressed(result);
    }

}
