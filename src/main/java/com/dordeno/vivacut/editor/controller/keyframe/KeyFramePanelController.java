/*
 * Drives the key frame adjustment panel of an editor stage. It lazily builds five overlay
 * controls: a position nudge pad, an ease curve thumbnail, rotation and scale gears, and an
 * opacity board. It places them in the host board container and turns their input into calls on
 * the wrapped KeyFrameStageView. currentMode picks the visible control through the ids 2221 to
 * 2224, while 223 and 224 hand off to a tiles or QR code sub stage and restore the panel when it
 * completes. init adds the bezier overlay and registers a player listener that keeps the per-mode
 * markers, panel visibility and thumbnail in step with playback, and release undoes that
 * registration and detaches the views.
 */
package com.dordeno.vivacut.editor.controller.keyframe;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.BezierPointView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.GearChangeListener;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.GearRotationView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.GearScaleView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.PositionFineTuningControlView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayChangeCallback;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.widget.nps.NpsTracker;
import com.dordeno.vivacut.editor.widget.transform.BezierPointHost;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.rect.EditorRectUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画关键帧效果页面
 */
public final class KeyFramePanelController
        extends ViewRef<KeyFrameStageView>
{
    /**
     * Holds the static helpers; the outer static getModeName delegates to it.
     */
    public static final Companion Companion = new Companion();

    /**
     * The four key frame mode ids in position, rotation, scale and opacity order, matching the
     * cases in switchMode, getViewByMode and refreshKeyFrameFlags.
     */
    private final static List<Integer> modeIds = CollectionsKt.listOf(2221, 2222, 2223, 2224);

    public static final class Companion
    {
        private Companion()
        {
        }

        /**
         * Returns the shared static list itself rather than building a new one.
         */
        public final List<Integer> getModeIdList()
        {
            return modeIds;
        }

        /**
         * Maps a key frame type to a lowercase label; TRANSPARENCY becomes "opacity", and null or
         * any type without a case here yields "normal".
         */
        public final String getModeName(KeyFrameType keyType)
        {
            if (keyType != null) {
                switch (keyType) {
                    case POSITION:
                        return "position";
                    case ROTATE:
                        return "rotate";
                    case SCALE:
                        return "scale";
                    case MASK:
                        return "mask";
                    case TRANSPARENCY:
                        return "opacity";
                    default:
                        break;
                }
            }
            return "normal";
        }
    }

    /**
     * Context used to build every overlay control and passed to NpsTracker.init on release.
     */
    private final Context context;

    /**
     * 是否展示调节面板
     */
    private boolean active;

    /**
     * Currently selected mode id, starting at 2221 (position). switchMode also stores 223 or 224
     * here while a tiles or QR code sub stage is open, and hasKeyFrameNear skips whatever id is
     * stored.
     */
    private int currentMode;
    /**
     * Bezier overlay added to the transform view in init; it stays null when the stage has no
     * transform view, so every use checks it.
     */
    private BezierPointView bezierView;
    /**
     * Last step chosen on the position pad, kept so resetPositionTask can replay it with state 1
     * after a tap.
     */
    private int deltaX;
    private int deltaY;
    /**
     * Set once the first state-0 event of a gear drag is forwarded and cleared only by the rotate
     * and scale reset tasks. Both gears share it, so while it is set, state-0 events from either
     * gear are dropped.
     */
    private boolean touching;
    /**
     * Last control hidden by hideAllViewsTemporarily, shown again when that method is called with
     * true; nothing resets it afterwards.
     */
    private View hiddenView;
    /**
     * Latest new values reported by the rotation and scale gears, read back by resetRotateTask and
     * resetScaleTask.
     */
    private float rotateValue;
    private float scaleValue;
    /**
     * Boxed flag for whether the curve thumbnail may show. Every assignment in this class stores a
     * non-null value, and it is compared against true or false with Intrinsics.areEqual.
     */
    private Boolean enabled;
    /**
     * Kotlin lazy holders for the five controls, each built on first access through its getter.
     * All but the curve thumbnail add themselves to the board container when built, if one exists.
     * The rotation, scale and opacity values read from the stage at that moment become the
     * starting values.
     */
    private final Lazy positionView$delegate;
    private final Lazy curveThumbnailView$delegate;
    private final Lazy rotationView$delegate;
    private final Lazy scaleView$delegate;
    private final Lazy opacityView$delegate;

    public final Context getContext()
    {
        return context;
    }

    /**
     * Only records state and prepares the runnables and listener; no view is built here, because
     * the lazy delegates defer each control until its getter is first called.
     */
    public KeyFramePanelController(Context context, KeyFrameStageView keyFrameStageView)
    {
        super(keyFrameStageView);
        this.context = context;
        enabled = Boolean.valueOf(true);
        currentMode = 2221;
        positionView$delegate = LazyKt.lazy(() -> createFineTuningView(getContext()));
        curveThumbnailView$delegate = LazyKt.lazy(() -> createCurveThumbnailView(getContext()));
        rotationView$delegate = LazyKt.lazy(() -> createRotationGear(getContext(), getView().getCurRotation()));
        scaleView$delegate = LazyKt.lazy(() -> createScaleGear(getContext(), getView().getCurScale() * 100));
        opacityView$delegate = LazyKt.lazy(() -> createOpacityGear(getContext(), getView().getCurOpacityDegree()));
        active = true;
        // Runs 300 ms after a tap on the position pad and follows the state-2 update from that tap
        // with a state-1 update carrying the same step.
        resetPositionTask = new Runnable() {
            @Override
            public final void run()
            {
                KeyFramePanelController.this.getView().updateKeyFrame(deltaX, deltaY, 1);
            }
        };
        // Closes a rotation tap by sending state 1 with the last gear value as both old and new.
        // It then clears touching so the first state-0 event of the next drag passes through.
        resetRotateTask = new Runnable() {
            @Override
            public final void run()
            {
                KeyFramePanelController.this.getView().setPivot(1, rotateValue, rotateValue);
                touching = false;
            }
        };
        // Same as resetRotateTask but for scale, sending scaleValue through setOffset.
        resetScaleTask = new Runnable() {
            @Override
            public final void run()
            {
                KeyFramePanelController.this.getView().setOffset(1, scaleValue, scaleValue);
                touching = false;
            }
        };
        // On each player range change, refreshes the per-mode markers and shows the panel only
        // when the stage reports an anchor at the new time. It then updates the curve thumbnail
        // for that time.
        playerListener = new PositionAdapter() {
            @Override
            public void onRangeChanged(int status, int progress, boolean fromUser)
            {
                refreshKeyFrameFlags(progress);
                setKeyFrameVisible(KeyFramePanelController.this.getView().isAnchorAt(progress));
                updateThumbnailVisibility(progress);
            }
        };
    }

    /**
     * Adds the bezier overlay to the transform view and wires its callback to the stage's time
     * points. It shows the position pad and leaves the three other controls gone, so the panel
     * starts in position mode to match currentMode 2221. It also points the timeline at POSITION,
     * registers playerListener and, while EditorTipPrefs says the fine tuning tip has not been
     * shown, sets the hover offset and records the tip as shown.
     */
    public final void init()
    {
        BezierPointView bezierpointview;
        BezierPointHost bezierpointhost = getView().getTransformView();
        if (bezierpointhost != null)
        {
            bezierpointview = bezierpointhost.addBezierView();
        } else
        {
            bezierpointview = null;
        }
        bezierView = bezierpointview;
        if (bezierpointview != null)
        {
            // Lets the bezier view query the stage: the point at a time, the current anchor point,
            // the segment points for a given point, and whether a key frame sits at a time.
            bezierpointview.setCallBack(new BezierPointView.BezierCallBack() {
                @Override
                public TimePoint getPointAt(int time)
                {
                    return KeyFramePanelController.this.getView().getTimePointAt(time);
                }

                @Override
                public TimePoint getCurAnchorPoint()
                {
                    return KeyFramePanelController.this.getView().getCurAnchorPoint();
                }

                @Override
                public List<TimePoint> getSegmentPoints(TimePoint curPoint)
                {
                    return KeyFramePanelController.this.getView().getTimePoints(curPoint);
                }

                @Override
                public boolean hasPointAt(int time)
                {
                    return KeyFramePanelController.this.getView().isKeyFrameAt(time);
                }
            });
        }
        getPositionView().setVisibility(View.VISIBLE);
        // With editing enabled, the thumbnail follows the current player time; without a player
        // service the time is -1, which makes updateThumbnailVisibility return without touching
        // it.
        if (Intrinsics.areEqual(enabled, Boolean.valueOf(true)))
        {
            KeyFrameStageView stageView = getView();
            PlayerService playerservice;
            int playerCurrentTime;
            if (stageView != null && (playerservice = stageView.getHostPlayerService()) != null)
            {
                playerCurrentTime = playerservice.getPlayerCurrentTime();
            } else
            {
                playerCurrentTime = -1;
            }
            updateThumbnailVisibility(playerCurrentTime);
        } else
        {
            // Disabled editing hides the thumbnail; this getter builds it without adding it to the
            // board container.
            getCurveThumbnailView().setVisibility(8);
        }
        // If these gears are not built yet, reading them here builds them and adds each to the
        // board container before it is hidden.
        getRotationView().setVisibility(8);
        getScaleView().setVisibility(8);
        getOpacityView().setVisibility(8);
        KeyFrameStageView stageView = getView();
        if (stageView != null)
        {
            BoardService boardservice = stageView.getHostBoardService();
            if (boardservice != null)
            {
                TimelineCallback timelinecallback = boardservice.getTimelineService();
                if (timelinecallback != null)
                {
                    timelinecallback.setKeyFrameType(KeyFrameType.POSITION);
                }
            }
        }
        PlayerService playerservice = getView().getHostPlayerService();
        if (playerservice != null)
        {
            playerservice.addPlayerListener(playerListener);
        }
        if (!EditorTipPrefs.Companion.hasShownFineTuningTip())
        {
            HoverService hoverservice = getView().getHostHoverService();
            if (hoverservice != null)
            {
                hoverservice.setHoverOffset(25, 36);
            }
            EditorTipPrefs.Companion.setShownFineTuningTip(true);
        }
    }

    /**
     * Recomputes the mode markers from the player's current time; does nothing when there is no
     * stage view or player service.
     */
    public final void syncFromPlayer()
    {
        KeyFrameStageView stageView = getView();
        if (stageView != null)
        {
            PlayerService playerservice = stageView.getHostPlayerService();
            if (playerservice != null)
            {
                refreshKeyFrameFlags(playerservice.getPlayerCurrentTime());
            }
        }
    }

    /**
     * Because && binds tighter than ||, the guard reads as (active and a different mode) or a
     * sub-stage id. So 223 and 224 always run, while key frame modes are ignored when the panel is
     * inactive or the mode is already selected. For 2221 to 2224 it shows the matching control,
     * points the timeline and effect button at the type and tracks the click. For 223 and 224 it
     * hides everything, disables the thumbnail and opens a tiles or QR code stage whose completion
     * calls onSubStageBack.
     */
    public final void switchMode(int i)
    {
        if (active && i != currentMode || !isKeyFrameMode(i))
        {
            // Every accepted switch resets and then locks the hover; the first switch to rotation
            // or scale also sets hover type 36, guarded by the gear tip flag.
            HoverService hoverservice = getView().getHostHoverService();
            if (hoverservice != null)
            {
                hoverservice.resetHover();
            }
            if (hoverservice != null)
            {
                hoverservice.lockHover();
            }
            if ((i == 2223 || i == 2222) && !EditorTipPrefs.Companion.hasShownGearTip())
            {
                if (hoverservice != null)
                {
                    hoverservice.setHoverType(36);
                }
                EditorTipPrefs.Companion.setShownGearTip(true);
            }
            // Disables the old mode's button and enables the new one; for 223 and 224 the branches
            // below disable i again, so a sub-stage id never stays enabled.
            getView().setKeyFrameEnabled(currentMode, false);
            getView().setKeyFrameEnabled(i, true);
            // currentMode is stored before the markers refresh, so hasKeyFrameNear already skips
            // the new mode.
            currentMode = i;
            KeyFrameStageView stageView = getView();
            if (stageView != null)
            {
                PlayerService playerservice = stageView.getHostPlayerService();
                if (playerservice != null)
                {
                    refreshKeyFrameFlags(playerservice.getPlayerCurrentTime());
                }
            }
            // Any id other than 223 and 224 reaches the key frame switch; ids outside 2221 to 2224
            // match no case there and change only the state set above.
            if (i != 223)
            {
                if (i != 224)
                {
                    switch (i)
                    {
                        case 2221:
                            getPositionView().setVisibility(View.VISIBLE);
                            // The thumbnail is made visible only while editing is enabled; its
                            // attachment and alpha come from updateThumbnailVisibility at the end
                            // of this method.
                            if (Intrinsics.areEqual(enabled, Boolean.valueOf(true)))
                            {
                                getCurveThumbnailView().setVisibility(View.VISIBLE);
                            }
                            getRotationView().setVisibility(8);
                            getScaleView().setVisibility(8);
                            getOpacityView().setVisibility(8);
                            // Passes flag 1 for POSITION; the other cases pass 4 for ROTATE, 2 for
                            // SCALE and 8 for TRANSPARENCY.
                            selectTimelineKeyFrameType(KeyFrameType.POSITION, 1);
                            AnimatorEventTracker.Companion.trackToolClick("position", getView().getStageViewName());
                            break;
                        case 2222:
                            getPositionView().setVisibility(8);
                            if (Intrinsics.areEqual(enabled, Boolean.valueOf(true)))
                            {
                                getCurveThumbnailView().setVisibility(View.VISIBLE);
                            }
                            getRotationView().setVisibility(View.VISIBLE);
                            getScaleView().setVisibility(8);
                            getOpacityView().setVisibility(8);
                            selectTimelineKeyFrameType(KeyFrameType.ROTATE, 4);
                            AnimatorEventTracker.Companion.trackToolClick("rotate", getView().getStageViewName());
                            break;
                        case 2223:
                            getPositionView().setVisibility(8);
                            if (Intrinsics.areEqual(enabled, Boolean.valueOf(true)))
                            {
                                getCurveThumbnailView().setVisibility(View.VISIBLE);
                            }
                            getRotationView().setVisibility(8);
                            getScaleView().setVisibility(View.VISIBLE);
                            getOpacityView().setVisibility(8);
                            selectTimelineKeyFrameType(KeyFrameType.SCALE, 2);
                            AnimatorEventTracker.Companion.trackToolClick("scale", getView().getStageViewName());
                            break;
                        case 2224:
                            getPositionView().setVisibility(8);
                            if (Intrinsics.areEqual(enabled, Boolean.valueOf(true)))
                            {
                                getCurveThumbnailView().setVisibility(View.VISIBLE);
                            }
                            getRotationView().setVisibility(8);
                            getScaleView().setVisibility(8);
                            getOpacityView().setVisibility(View.VISIBLE);
                            selectTimelineKeyFrameType(KeyFrameType.TRANSPARENCY, 8);
                            AnimatorEventTracker.Companion.trackToolClick("opacity", getView().getStageViewName());
                            break;
                        default:
                            break;
                    }
                } else
                {
                    // QR code branch: undoes the enable done above, hides every control and sets
                    // enabled to false until the sub stage returns.
                    getView().setKeyFrameEnabled(i, false);
                    getPositionView().setVisibility(8);
                    getCurveThumbnailView().setVisibility(8);
                    getRotationView().setVisibility(8);
                    getScaleView().setVisibility(8);
                    getOpacityView().setVisibility(8);
                    // The previous enabled value is kept in a final local so the completion
                    // listener can restore it after this method has returned.
                    final Boolean lastEnabled = enabled;
                    enabled = Boolean.valueOf(false);
                    AnimatorEventTracker.Companion.trackToolClick("QR", getView().getStageViewName());
                    BezierPointHost transformView = getView().getTransformView();
                    if (transformView != null)
                    {
                        // Calls setInterceptAndHide(true) on the transform view; onSubStageBack
                        // and clearPendingTasks later call it with false.
                        transformView.setInterceptAndHide(true);
                    }
                    EffectKeyFrameButton effectView = getView().getEffectView();
                    if (effectView != null)
                    {
                        RelativeLayout layout = effectView.getButtonLayout();
                        if (layout != null)
                        {
                            layout.setVisibility(8);
                        }
                    }
                    // Group id 3 opens the subtitle QR code stage; any other group id opens the
                    // collage one.
                    EditStage stage = EditStage.EFFECT_COLLAGE_ANIMATOR_QRCODE;
                    if (getView().getGroupId() == 3)
                    {
                        stage = EditStage.EFFECT_SUBTITLE_ANIMATOR_QRCODE;
                    }
                    KeyFrameStageView stageView1 = getView();
                    if (stageView1 != null)
                    {
                        StageService stageservice = stageView1.getHostStageService();
                        if (stageservice != null)
                        {
                            // The task carries mode 224, the edited effect index and the group id;
                            // its completion listener returns to the panel with the saved enabled
                            // value.
                            stageservice.bindStageView(stage, new MediaKeyFrameTask.Builder(224, getView().getCurEditEffectIndex()).setGroupId(getView().getGroupId()).setGroup(new MediaKeyFrameTask.CompletionListener() {
                                @Override
                                public final void onDone()
                                {
                                    onSubStageBack(lastEnabled, 224);
                                }
                            }).build());
                        }
                    }
                }
            } else
            {
                // Tiles branch: the same steps as the QR code branch without the group check,
                // always opening EFFECT_MOTION_TILE with mode 223.
                getView().setKeyFrameEnabled(i, false);
                getPositionView().setVisibility(8);
                getCurveThumbnailView().setVisibility(8);
                getRotationView().setVisibility(8);
                getScaleView().setVisibility(8);
                getOpacityView().setVisibility(8);
                final Boolean lastEnabled = enabled;
                enabled = Boolean.valueOf(false);
                AnimatorEventTracker.Companion.trackToolClick("tiles", getView().getStageViewName());
                BezierPointHost transformView = getView().getTransformView();
                if (transformView != null)
                {
                    transformView.setInterceptAndHide(true);
                }
                EffectKeyFrameButton effectView = getView().getEffectView();
                if (effectView != null)
                {
                    RelativeLayout layout = effectView.getButtonLayout();
                    if (layout != null)
                    {
                        layout.setVisibility(8);
                    }
                }
                KeyFrameStageView stageView1 = getView();
                if (stageView1 != null)
                {
                    StageService stageservice = stageView1.getHostStageService();
                    if (stageservice != null)
                    {
                        stageservice.bindStageView(EditStage.EFFECT_MOTION_TILE, new MediaKeyFrameTask.Builder(223, getView().getCurEditEffectIndex()).setGroupId(getView().getGroupId()).setGroup(new MediaKeyFrameTask.CompletionListener() {
                            @Override
                            public final void onDone()
                            {
                                onSubStageBack(lastEnabled, 223);
                            }
                        }).build());
                    }
                }
            }
            // Runs for every id that passed the guard, including 223 and 224, and sets the
            // thumbnail background from the stage's current ease curve.
            updateCurveBackground(getView().getCurEaseCurveId());
            // Only key frame modes refresh the thumbnail here; for the sub-stage ids enabled is
            // now false, so that refresh would only hide it.
            if (isKeyFrameMode(i))
            {
                KeyFrameStageView stageView2 = getView();
                PlayerService playerservice;
                int playerCurrentTime;
                if (stageView2 != null && (playerservice = stageView2.getHostPlayerService()) != null)
                {
                    playerCurrentTime = playerservice.getPlayerCurrentTime();
                } else
                {
                    playerCurrentTime = -1;
                }
                updateThumbnailVisibility(playerCurrentTime);
            }
        }
    }

    /**
     * Points the timeline and the effect key frame button at the given key frame type.
     */
    private void selectTimelineKeyFrameType(KeyFrameType type, int flag)
    {
        // Each step checks the stage view for null on its own, so a missing board or timeline
        // service still lets the effect button be updated.
        KeyFrameStageView stageView = getView();
        if (stageView != null)
        {
            BoardService boardservice = stageView.getHostBoardService();
            if (boardservice != null)
            {
                TimelineCallback timelinecallback = boardservice.getTimelineService();
                if (timelinecallback != null)
                {
                    timelinecallback.setKeyFrameType(type);
                }
            }
        }
        if (stageView != null)
        {
            EffectKeyFrameButton effectView = stageView.getEffectView();
            if (effectView != null)
            {
                effectView.setKeyFrameType(type);
            }
        }
        if (stageView != null)
        {
            EffectKeyFrameButton effectView = stageView.getEffectView();
            if (effectView != null)
            {
                effectView.setKeyFrameMode(flag);
            }
        }
    }

    /**
     * Restores the panel after returning from the tiles or QR code stage.
     */
    private void onSubStageBack(Boolean lastEnabled, int subMode)
    {
        // enabled is restored before switchMode, so its position branch can make the thumbnail
        // visible again.
        enabled = lastEnabled;
        EffectKeyFrameButton effectView = getView().getEffectView();
        if (effectView != null)
        {
            RelativeLayout layout = effectView.getButtonLayout();
            if (layout != null)
            {
                layout.setVisibility(View.VISIBLE);
            }
        }
        // switchMode does work here only while active is true, because 2221 is a key frame mode
        // and currentMode still holds 223 or 224. When it runs, it disables the sub-stage button
        // and shows the position pad.
        switchMode(2221);
        // Disables the sub-stage id again, which also covers the case where switchMode returned
        // early on an inactive panel.
        getView().setKeyFrameEnabled(subMode, false);
        BezierPointHost transformView = getView().getTransformView();
        if (transformView != null)
        {
            transformView.setInterceptAndHide(false);
        }
        KeyFrameStageView stageView = getView();
        PlayerService playerservice;
        int playerCurrentTime;
        if (stageView != null && (playerservice = stageView.getHostPlayerService()) != null)
        {
            playerCurrentTime = playerservice.getPlayerCurrentTime();
        } else
        {
            playerCurrentTime = -1;
        }
        // Refreshes the thumbnail for the current player time; without a player service -1 is
        // passed and nothing changes.
        updateThumbnailVisibility(playerCurrentTime);
    }

    /**
     * Builds the position pad pinned to the bottom of the board container and raised by
     * editor_stage_normal_height. Its left margin places a 168 dp block midway in the screen width
     * minus 112 dp. With a 1080 px screen and the two terms at 336 and 504 px, (1080 - 336 - 504)
     * / 2 = 120 px.
     */
    private final PositionFineTuningControlView createFineTuningView(Context context)
    {
        final PositionFineTuningControlView positionfinetuningcontrolview = new PositionFineTuningControlView(context, null);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        layoutparams.addRule(12);
        layoutparams.setMargins((DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(112F) - DimenUtils.dpToPixel(168F)) / 2, 0, 0, (int)context.getResources().getDimension(com.dordeno.vivacut.editor.R.dimen.editor_stage_normal_height));
        positionfinetuningcontrolview.setLayoutParams(layoutparams);
        positionfinetuningcontrolview.setControlFineTuningListener(new PositionFineTuningControlView.ControlTuneListener() {
            @Override
            public void onChildTuned(int direction, int state)
            {
                // Calls removeKeyFrame(1) on the stage for every event, before the direction or
                // state is looked at.
                KeyFramePanelController.this.getView().removeKeyFrame(1);
                // Directions 0 to 3 map to up (0, -2), left (-2, 0), right (2, 0) and down (0, 2),
                // with left keeping the initial dx of -2. Any other direction sends a (0, 0) step
                // with an empty label.
                int dx = -2;
                String s;
                int dy;
                if (direction != 0)
                {
                    if (direction != 1)
                    {
                        if (direction != 2)
                        {
                            if (direction == 3)
                            {
                                s = "down";
                                dx = 0;
                                dy = 2;
                            } else
                            {
                                s = "";
                                dx = 0;
                                dy = 0;
                            }
                        } else
                        {
                            s = "right";
                            dx = 2;
                            dy = 0;
                        }
                    } else
                    {
                        s = "left";
                        dy = 0;
                    }
                } else
                {
                    s = "up";
                    dx = 0;
                    dy = -2;
                }
                deltaX = dx;
                deltaY = dy;
                // State 1 sends the step with state 2 and reschedules resetPositionTask 300 ms out
                // after removing any pending one, so rapid taps lead to a single state-1 call
                // after the last tap. Other states cancel the pending task and pass the step and
                // state through unchanged.
                if (state == 1)
                {
                    NpsTracker.Companion.recordShow(0);
                    KeyFramePanelController.this.getView().updateKeyFrame(dx, dy, 2);
                    positionfinetuningcontrolview.removeCallbacks(resetPositionTask);
                    positionfinetuningcontrolview.postDelayed(resetPositionTask, 300L);
                    AnimatorEventTracker.Companion.trackPositionToolClick(s, KeyFramePanelController.this.getView().getStageViewName());
                    AnimatorEventTracker.Companion.trackPositionAdjust("fine-tune");
                } else
                {
                    positionfinetuningcontrolview.removeCallbacks(resetPositionTask);
                    KeyFramePanelController.this.getView().updateKeyFrame(dx, dy, state);
                }
            }
        });
        // The pad attaches itself to the board container when built; without a board service or
        // container it exists but is never attached.
        BoardService boardservice = getView().getHostBoardService();
        if (boardservice != null)
        {
            RelativeLayout boardContainer = boardservice.getBoardContainer();
            if (boardContainer != null)
            {
                boardContainer.addView(positionfinetuningcontrolview);
            }
        }
        return positionfinetuningcontrolview;
    }

    /**
     * Builds the ease curve thumbnail in the bottom end corner (ALIGN_PARENT_BOTTOM and
     * ALIGN_PARENT_END), 77 dp up and 64 dp in from the end. It starts with the
     * curve_thumbnail_id4 background and is not added to any container here;
     * updateThumbnailVisibility attaches it.
     */
    private final ImageView createCurveThumbnailView(Context context)
    {
        ImageView imageview = new ImageView(context);
        imageview.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), com.dordeno.vivacut.editor.R.drawable.curve_thumbnail_id4));
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        layoutparams.addRule(12);
        layoutparams.addRule(21);
        layoutparams.setMargins(0, 0, 0, DensityUtils.dpToPixel(context, 77));
        layoutparams.setMarginEnd(DensityUtils.dpToPixel(context, 64));
        imageview.setLayoutParams(layoutparams);
        // A tap resets the stage's state and locks it; taps do nothing while
        // updateThumbnailVisibility has made the view unclickable.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view)
            {
                KeyFramePanelController.this.getView().resetState();
                KeyFramePanelController.this.getView().setLocked(true);
            }
        });
        return imageview;
    }

    /**
     * Builds the rotation gear at the stage's current rotation, 36 dp tall at the bottom of the
     * board, with the margin computed as for the position pad but for a 236 dp block.
     */
    private final GearRotationView createRotationGear(Context context, float degree)
    {
        GearRotationView gearrotationview = new GearRotationView(context, null, 0, degree, 6, null);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, DimenUtils.dpToPixel(36F));
        layoutparams.addRule(12);
        layoutparams.setMargins((DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(112F) - DimenUtils.dpToPixel(236F)) / 2, 0, 0, (int)context.getResources().getDimension(com.dordeno.vivacut.editor.R.dimen.editor_stage_normal_height));
        gearrotationview.setLayoutParams(layoutparams);
        gearrotationview.setOnGearChangeListener(new GearChangeListener() {
            @Override
            public boolean isDegreeValid(float value)
            {
                return GearChangeListener.DefaultImpls.isDegreeValid(this, value);
            }

            @Override
            public void onGearScrolled(int state, float oldValue, float newValue)
            {
                // Each gear event first calls removeKeyFrame(2) and records the new value for
                // resetRotateTask.
                KeyFramePanelController.this.getView().removeKeyFrame(2);
                rotateValue = newValue;
                // State 1 applies the change with state 2 and schedules a closing state-1 call 300
                // ms later, as the position pad does. State 0 is forwarded only while touching is
                // false, which it then sets, so repeated state-0 events are dropped until a reset
                // task clears it. Other states cancel the pending reset and pass through.
                if (state == 1)
                {
                    NpsTracker.Companion.recordShow(0);
                    KeyFramePanelController.this.getView().setPivot(2, oldValue, newValue);
                    getRotationView().removeCallbacks(resetRotateTask);
                    getRotationView().postDelayed(resetRotateTask, 300L);
                    AnimatorEventTracker.Companion.trackRotateScroll(KeyFramePanelController.this.getView().getStageViewName());
                    AnimatorEventTracker.Companion.trackRotateAdjust("fine-tune");
                } else if (state == 0)
                {
                    if (!touching)
                    {
                        getRotationView().removeCallbacks(resetRotateTask);
                        KeyFramePanelController.this.getView().setPivot(state, oldValue, newValue);
                        touching = true;
                    }
                } else
                {
                    getRotationView().removeCallbacks(resetRotateTask);
                    KeyFramePanelController.this.getView().setPivot(state, oldValue, newValue);
                }
            }

            // Never blocks a drag, whatever the value or direction.
            @Override
            public boolean shouldBlockDrag(float value, boolean increase)
            {
                return false;
            }
        });
        BoardService boardservice = getView().getHostBoardService();
        if (boardservice != null)
        {
            RelativeLayout boardContainer = boardservice.getBoardContainer();
            if (boardContainer != null)
            {
                boardContainer.addView(gearrotationview);
            }
        }
        return gearrotationview;
    }

    /**
     * Builds the scale gear at the stage's scale as a percentage, so 1.5 starts it at 150. It is
     * full width and 36 dp tall, and otherwise placed like the rotation gear.
     */
    private final GearScaleView createScaleGear(Context context, float scale)
    {
        GearScaleView gearscaleview = new GearScaleView(context, null, 0, scale, 6, null);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, DimenUtils.dpToPixel(36F));
        layoutparams.addRule(12);
        layoutparams.setMargins((DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(112F) - DimenUtils.dpToPixel(236F)) / 2, 0, 0, (int)context.getResources().getDimension(com.dordeno.vivacut.editor.R.dimen.editor_stage_normal_height));
        gearscaleview.setLayoutParams(layoutparams);
        gearscaleview.setOnGearChangeListener(new GearChangeListener() {
            @Override
            public boolean isDegreeValid(float value)
            {
                return GearChangeListener.DefaultImpls.isDegreeValid(this, value);
            }

            @Override
            public void onGearScrolled(int state, float oldValue, float newValue)
            {
                // Mirrors the rotation handler through setOffset, with scaleValue feeding
                // resetScaleTask and the touching flag shared with the rotation gear.
                KeyFramePanelController.this.getView().removeKeyFrame(2);
                scaleValue = newValue;
                if (state == 1)
                {
                    NpsTracker.Companion.recordShow(0);
                    KeyFramePanelController.this.getView().setOffset(2, oldValue, newValue);
                    getScaleView().removeCallbacks(resetScaleTask);
                    getScaleView().postDelayed(resetScaleTask, 300L);
                    AnimatorEventTracker.Companion.trackScaleScroll(KeyFramePanelController.this.getView().getStageViewName());
                    AnimatorEventTracker.Companion.trackScaleAdjust("fine-tune");
                } else if (state == 0)
                {
                    if (!touching)
                    {
                        getScaleView().removeCallbacks(resetScaleTask);
                        KeyFramePanelController.this.getView().setOffset(state, oldValue, newValue);
                        touching = true;
                    }
                } else
                {
                    getScaleView().removeCallbacks(resetScaleTask);
                    KeyFramePanelController.this.getView().setOffset(state, oldValue, newValue);
                }
            }

            @Override
            public boolean shouldBlockDrag(float value, boolean increase)
            {
                return false;
            }
        });
        BoardService boardservice = getView().getHostBoardService();
        if (boardservice != null)
        {
            RelativeLayout boardContainer = boardservice.getBoardContainer();
            if (boardContainer != null)
            {
                boardContainer.addView(gearscaleview);
            }
        }
        return gearscaleview;
    }

    /**
     * Builds the opacity board for mode 2224, 232 dp wide and full height, with a left margin that
     * places it midway in the screen width minus 112 dp. It is attached first and then given the
     * stage's opacity cast to int, so 72.9 becomes 72.
     */
    private final OverlayBoardView createOpacityGear(Context context, float opacity)
    {
        OverlayBoardView overlayboardview = new OverlayBoardView(context, new OverlayChangeCallback() {
            @Override
            public void onValueChanged(int progress, int oldProgress, int state, int mode)
            {
                // State 2 is tracked and reported with the flags (true, false); any other state
                // reports false and whether the state is 0.
                if (state == 2)
                {
                    NpsTracker.Companion.recordShow(0);
                    AnimatorEventTracker.Companion.trackOpacitySlide(KeyFramePanelController.this.getView().getStageViewName());
                    KeyFramePanelController.this.getView().onOpacityChanged(progress, true, false);
                } else
                {
                    KeyFramePanelController.this.getView().onOpacityChanged(progress, false, state == 0);
                }
            }
        }, 2224, false);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(DimenUtils.dpToPixel(232F), -1);
        layoutparams.setMargins((DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(112F) - DimenUtils.dpToPixel(232F)) / 2, 0, 0, 0);
        overlayboardview.setLayoutParams(layoutparams);
        BoardService boardservice = getView().getHostBoardService();
        if (boardservice != null)
        {
            RelativeLayout boardContainer = boardservice.getBoardContainer();
            if (boardContainer != null)
            {
                boardContainer.addView(overlayboardview);
            }
        }
        overlayboardview.setProgress((int)opacity);
        return overlayboardview;
    }

    /**
     * Pushes the stage's current rotation, scale times 100 and opacity into the controls. The
     * opacity is truncated to int and also sent to setToolIndicator for mode 2224.
     */
    public final void syncControlValues()
    {
        getRotationView().setDegree(getView().getCurRotation());
        getScaleView().setScale(getView().getCurScale() * 100);
        int opacity = (int)getView().getCurOpacityDegree();
        getOpacityView().setProgress(opacity);
        getView().setToolIndicator(opacity, 2224);
    }

    /**
     * Static entry that lets callers omit the last two arguments of updateFromState; the trailing
     * Object is ignored.
     */
    public static void updateFromState$default(KeyFramePanelController keyFramePanelController, ScaleRotateViewState scaleRotateViewState, boolean scaleGiven, float scale, int mask, Object unused)
    {
        // Bit 2 of the mask resets scaleGiven to false and bit 4 resets scale to 0. E.g. mask 6 calls
        // updateFromState(state, false, 0f).
        if ((mask & 2) != 0)
        {
            scaleGiven = false;
        }
        if ((mask & 4) != 0)
        {
            scale = 0.0F;
        }
        keyFramePanelController.updateFromState(scaleRotateViewState, scaleGiven, scale);
    }

    /**
     * Updates only gears that are visible (visibility 0), so a hidden gear keeps its old value
     * until syncControlValues runs. A null state changes nothing.
     */
    public final void updateFromState(ScaleRotateViewState scalerotateviewstate, boolean scaleGiven, float scale)
    {
        if (scalerotateviewstate != null)
        {
            if (getRotationView().getVisibility() == 0)
            {
                getRotationView().setDegree(scalerotateviewstate.mDegree);
            }
            if (getScaleView().getVisibility() == 0)
            {
                // When scaleGiven is false, the passed scale is ignored and the scale is recomputed from the
                // state's rect area against the origin rect.
                if (!scaleGiven)
                {
                    StylePositionModel mPosInfo = scalerotateviewstate.mPosInfo;
                    scale = EditorRectUtil.calcScaleRatio(mPosInfo.getRectArea(), getView().getOriginRectF());
                }
                // The ratio is shown as a percentage, so 0.8 becomes 80.
                getScaleView().setScale(scale * 100);
            }
        }
    }

    /**
     * Calls redrawAll on the bezier overlay when it exists, where hideBezierPoints calls
     * redrawCurve instead.
     */
    public final void showBezierPoints()
    {
        if (bezierView != null)
        {
            bezierView.redrawAll();
        }
    }

    public final void hideBezierPoints()
    {
        if (bezierView != null)
        {
            bezierView.redrawCurve();
        }
    }

    /**
     * Reads the opacity board's progress, building the board if this is the first access.
     */
    public final int getFineTuningProgress()
    {
        return getOpacityView().getProgress();
    }

    /**
     * Called from syncFromPlayer, switchMode and the player listener, so markers follow both
     * playback and mode changes.
     */
    public final void refreshKeyFrameFlags(int time)
    {
        int modes[] = new int[4];
        modes[0] = 2221;
        modes[1] = 2222;
        modes[2] = 2223;
        modes[3] = 2224;
        int count = modes.length;
        for (int index = 0; index < count; index++)
        {
            int mode = modes[index];
            // Marks each mode's button as selected when that mode has a key frame within 33 ms of
            // the given time.
            getView().setKeyFrameSelected(mode, hasKeyFrameNear(mode, time));
        }

    }

    /**
     * Returns whether the stage's key frame list for the mode has an entry near the time. The
     * current mode always returns false, so its button is never marked here. An unknown mode, a
     * missing stage view or a missing collection also returns false. With time 1000, a frame at
     * 1030 counts and one at 1033 does not.
     */
    private final boolean hasKeyFrameNear(int mode, int time)
    {
        if (mode == currentMode)
        {
            return false;
        }
        // Raw list filled from the mode's key frame list; each element is cast to
        // BaseKeyFrameModel when read.
        ArrayList list = null;
        switch (mode)
        {
            case 2221:
            {
                KeyFrameStageView stageView = getView();
                if (stageView != null)
                {
                    EffectKeyFrameCollection keyFrameCollection = stageView.getKeyFrameCollection();
                    if (keyFrameCollection != null)
                    {
                        list = keyFrameCollection.getPositionList();
                    }
                }
                break;
            }
            case 2222:
            {
                KeyFrameStageView stageView = getView();
                if (stageView != null)
                {
                    EffectKeyFrameCollection keyFrameCollection = stageView.getKeyFrameCollection();
                    if (keyFrameCollection != null)
                    {
                        list = keyFrameCollection.getRotationList();
                    }
                }
                break;
            }
            case 2223:
            {
                KeyFrameStageView stageView = getView();
                if (stageView != null)
                {
                    EffectKeyFrameCollection keyFrameCollection = stageView.getKeyFrameCollection();
                    if (keyFrameCollection != null)
                    {
                        list = keyFrameCollection.getScaleList();
                    }
                }
                break;
            }
            case 2224:
            {
                KeyFrameStageView stageView = getView();
                if (stageView != null)
                {
                    EffectKeyFrameCollection keyFrameCollection = stageView.getKeyFrameCollection();
                    if (keyFrameCollection != null)
                    {
                        list = keyFrameCollection.getOpacityList();
                    }
                }
                break;
            }
            default:
                break;
        }
        if (list != null)
        {
            int size = list.size();
            for (int index = 0; index < size; index++)
            {
                // a key frame closer than 33 ms to the given time counts as a hit
                if (Math.abs(((BaseKeyFrameModel)list.get(index)).getCurTime() - time) < 33)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the ease curve thumbnail for a player time. A negative time returns at once, which is
     * how callers signal that no player exists, and enabled false hides the thumbnail. Otherwise
     * the background follows the stage's current ease curve, while the curve at the given time
     * sets the look: -1 gives half alpha and no clicks, any other id full alpha and clickable.
     */
    public final void updateThumbnailVisibility(int time)
    {
        if (time < 0)
        {
            return;
        }
        if (Intrinsics.areEqual(enabled, Boolean.valueOf(false)))
        {
            getCurveThumbnailView().setVisibility(8);
            return;
        }
        int easeCurveId = getView().getEaseCurveIdAt(time);
        updateCurveBackground(getView().getCurEaseCurveId());
        getCurveThumbnailView().setVisibility(View.VISIBLE);
        if (easeCurveId != -1)
        {
            getCurveThumbnailView().setAlpha(1.0F);
            getCurveThumbnailView().setClickable(true);
        } else
        {
            getCurveThumbnailView().setAlpha(0.5F);
            getCurveThumbnailView().setClickable(false);
        }
        // Removing and re-adding the thumbnail attaches it the first time and places it last among
        // the board container's children, so it draws above the controls added earlier.
        BoardService boardservice = getView().getHostBoardService();
        if (boardservice != null)
        {
            RelativeLayout boardContainer = boardservice.getBoardContainer();
            if (boardContainer != null)
            {
                boardContainer.removeView(getCurveThumbnailView());
            }
        }
        BoardService boardservice1 = getView().getHostBoardService();
        if (boardservice1 != null)
        {
            RelativeLayout boardContainer = boardservice1.getBoardContainer();
            if (boardContainer != null)
            {
                boardContainer.addView(getCurveThumbnailView());
            }
        }
    }

    /**
     * Forwards the flag to the stage's setLocked.
     */
    public final void setInterceptEnabled(boolean flag)
    {
        getView().setLocked(flag);
    }

    /**
     * Chooses the thumbnail background for an ease curve id. -1 uses curve_thumbnail_custom and 0
     * uses curve_thumbnail_default. Any other id looks up a drawable named curve_thumbnail_id plus
     * the id, so 4 gives curve_thumbnail_id4, and a lookup returning 0 falls back to the default.
     */
    public final void updateCurveBackground(int i)
    {
        if (i == -1)
        {
            getCurveThumbnailView().setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), com.dordeno.vivacut.editor.R.drawable.curve_thumbnail_custom));
            return;
        }
        if (i != 0)
        {
            i = Utils.getResourceByReflect((new StringBuilder()).append("curve_thumbnail_id").append(i).toString());
            if (i != 0)
            {
                getCurveThumbnailView().setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), i));
                return;
            } else
            {
                getCurveThumbnailView().setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), com.dordeno.vivacut.editor.R.drawable.curve_thumbnail_default));
                return;
            }
        } else
        {
            getCurveThumbnailView().setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), com.dordeno.vivacut.editor.R.drawable.curve_thumbnail_default));
            return;
        }
    }

    /**
     * Shows or hides the panel for the current mode. Both paths first sync the controls and redraw
     * the bezier curve. true shows the bezier view, the stage and the mode's control and enables
     * the mode, while false reverses each of these. The outcome is stored in active, which gates
     * switchMode.
     */
    public final void setKeyFrameVisible(boolean flag)
    {
        syncControlValues();
        hideBezierPoints();
        if (flag)
        {
            if (bezierView != null)
            {
                bezierView.setVisibility(View.VISIBLE);
            }
            getView().setVisible(flag);
            getView().setKeyFrameEnabled(currentMode, true);
            // Sub-stage ids have no control, so getViewByMode returns null for 223 and 224.
            View view = getViewByMode(currentMode);
            if (view != null)
            {
                view.setVisibility(View.VISIBLE);
            }
            active = true;
            return;
        }
        if (bezierView != null)
        {
            bezierView.setVisibility(8);
        }
        View modeView = getViewByMode(currentMode);
        if (modeView != null)
        {
            modeView.setVisibility(8);
        }
        getView().setKeyFrameEnabled(currentMode, false);
        getView().setVisible(flag);
        active = false;
    }

    /**
     * Maps the four key frame mode ids to their controls and any other id to null; reading a
     * control builds it if it does not exist yet.
     */
    private final View getViewByMode(int i)
    {
        View view;
        switch (i)
        {
            case 2221:
                view = getPositionView();
                break;
            case 2222:
                view = getRotationView();
                break;
            case 2223:
                view = getScaleView();
                break;
            case 2224:
                view = getOpacityView();
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    /**
     * Calls setInterceptAndHide(false) and cancels the three pending reset tasks so none fires
     * later. It then sends the stage a final (0, 0) step with state 1.
     */
    private void clearPendingTasks()
    {
        BezierPointHost transformView = getView().getTransformView();
        if (transformView != null)
        {
            transformView.setInterceptAndHide(false);
        }
        getPositionView().removeCallbacks(resetPositionTask);
        getRotationView().removeCallbacks(resetRotateTask);
        getScaleView().removeCallbacks(resetScaleTask);
        getView().updateKeyFrame(0, 0, 1);
    }

    /**
     * Detaches all five controls from the board container. A control not yet built is built by its
     * getter, which for all but the thumbnail adds it just before it is removed here.
     */
    private void removeAllViews()
    {
        BoardService boardservice = getView().getHostBoardService();
        if (boardservice != null)
        {
            RelativeLayout boardContainer = boardservice.getBoardContainer();
            if (boardContainer != null)
            {
                boardContainer.removeView(getPositionView());
                boardContainer.removeView(getCurveThumbnailView());
                boardContainer.removeView(getRotationView());
                boardContainer.removeView(getScaleView());
                boardContainer.removeView(getOpacityView());
            }
        }
    }

    /**
     * Resets and then locks the hover, the same pair of calls that switchMode makes.
     */
    private void clearOperationHistory()
    {
        HoverService hoverservice = getView().getHostHoverService();
        if (hoverservice != null)
        {
            hoverservice.resetHover();
        }
        if (hoverservice != null)
        {
            hoverservice.lockHover();
        }
    }

    /**
     * With true and a remembered control, shows that control again and returns. Otherwise it hides
     * whichever of the four controls are visible and remembers the last one checked, in position,
     * rotation, scale, opacity order.
     */
    public final void hideAllViewsTemporarily(boolean flag)
    {
        if (flag && hiddenView != null)
        {
            hiddenView.setVisibility(View.VISIBLE);
            return;
        }
        if (getPositionView().getVisibility() == 0)
        {
            getPositionView().setVisibility(8);
            hiddenView = getPositionView();
        }
        if (getRotationView().getVisibility() == 0)
        {
            getRotationView().setVisibility(8);
            hiddenView = getRotationView();
        }
        if (getScaleView().getVisibility() == 0)
        {
            getScaleView().setVisibility(8);
            hiddenView = getScaleView();
        }
        if (getOpacityView().getVisibility() == 0)
        {
            getOpacityView().setVisibility(8);
            hiddenView = getOpacityView();
        }
    }

    /**
     * Only stores the flag; the thumbnail follows it on the next updateThumbnailVisibility or
     * switchMode call.
     */
    public final void setEditable(boolean flag)
    {
        enabled = Boolean.valueOf(flag);
    }

    /**
     * Tears the panel down in order: clears pending tasks, disables timeline scrolling, resets and
     * locks the hover, removes the player listener, and detaches the controls and the bezier view.
     * Last, it calls NpsTracker.init with the context.
     */
    public final void release()
    {
        clearPendingTasks();
        KeyFrameStageView stageView = getView();
        if (stageView != null)
        {
            BoardService boardservice = stageView.getHostBoardService();
            if (boardservice != null)
            {
                TimelineCallback timelinecallback = boardservice.getTimelineService();
                if (timelinecallback != null)
                {
                    timelinecallback.setScrollEnabled(false);
                }
            }
        }
        clearOperationHistory();
        PlayerService playerservice = getView().getHostPlayerService();
        if (playerservice != null)
        {
            playerservice.removePlayerListener(playerListener);
        }
        removeAllViews();
        BezierPointHost transformView = getView().getTransformView();
        if (transformView != null)
        {
            transformView.removeBezierView();
        }
        NpsTracker.Companion.init(0, context);
    }

    /**
     * Each of these getters resolves its lazy delegate, building the control on the first call.
     */
    private final PositionFineTuningControlView getPositionView()
    {
        return (PositionFineTuningControlView)positionView$delegate.getValue();
    }

    private final ImageView getCurveThumbnailView()
    {
        return (ImageView)curveThumbnailView$delegate.getValue();
    }

    private final GearRotationView getRotationView()
    {
        return (GearRotationView)rotationView$delegate.getValue();
    }

    private final GearScaleView getScaleView()
    {
        return (GearScaleView)scaleView$delegate.getValue();
    }

    private final OverlayBoardView getOpacityView()
    {
        return (OverlayBoardView)opacityView$delegate.getValue();
    }

    /**
     * Static shortcut to Companion.getModeName.
     */
    public static final String getModeName(KeyFrameType keyType)
    {
        return Companion.getModeName(keyType);
    }

    /**
     * Every id except 223 and 224 counts as a key frame mode, including ids outside 2221 to 2224.
     */
    private final boolean isKeyFrameMode(int i)
    {
        boolean flag = true;
        if (i == 223 || i == 224)
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Reset tasks posted on their controls 300 ms after a tap; they are fields so the same
     * instance can be removed before reposting and again in clearPendingTasks.
     */
    private final Runnable resetPositionTask;
    private final Runnable resetRotateTask;
    private final Runnable resetScaleTask;
    /**
     * Player listener added in init and removed in release; removal needs this same instance.
     */
    private final PositionListener playerListener;
}
