/*
 * Runs the keyframe-animation panel for a collage effect, tying a tool strip and a
 * KeyFramePanelController to a CollageKeyFrameAnimator that reads and writes the effect's keyframe
 * data. initCollageViews builds the animator and controller first, then the tool strip, the
 * preview hookup and the initial seek, because that setup calls into both. The controller calls
 * back through the KeyFrameStageView and ICollageKeyFrameAnimator methods for the current
 * rotation, scale, opacity, anchor and ease curve, most of them worked out at the player's current
 * time. An edit listener added to the animator's effect manager during setup is removed in
 * onReleased, and the preview's PlayerFakeView is put into simple mode on setup and taken out on
 * release.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFramePanelController;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFrameStageView;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage.c.KeyFrameGroup;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.vivacut.editor.widget.transform.BezierPointHost;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.PairSwapCommand;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.clipcache.StyleLayoutUtils;
import com.dordeno.jallarix.common.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jallarix.engine.clip.QKeyFrameTransformData;

public final class KeyframeAnimatorStageView 
        extends CollageEffectStage<CollageKeyFrameAnimator>
        implements KeyFrameStageView, ICollageKeyFrameAnimator {

    /**
     * Tool strip list, assigned in initPanels, so it stays null until initCollageViews has run.
     */
    private RecyclerView mRecyclerView;

    /**
     * Adapter for the tool strip, set in initPanels; every tool focus, indicator, enable and
     * highlight call below goes through it and needs setup to have run.
     */
    private CommonToolAdapter toolAdapter;

    /**
     * Panel controller built in initController with this view as its host, and released in
     * onReleased.
     */
    private KeyFramePanelController uiController;

    /**
     * Added to the animator's effect manager in initController and removed in onReleased; the same
     * final instance is used for both, so the removal matches the add.
     */
    private final EditEventListener editEventListener = new EditEventListener() {

        @Override
        public final void onEditEvent(EditOperation operation) {
            // After a PairSwapCommand edit, the curve background is redrawn with the ease curve id
            // recomputed at the player's current time, so it matches the keyframe list as it now
            // stands.
            if (operation instanceof PairSwapCommand)
                getUiController(KeyframeAnimatorStageView.this).updateCurveBackground(getCurEaseCurveId());
        }
    };

    /**
     * Static accessor the anonymous listeners below use to reach the view's controller; it reads
     * the field when called, so it sees the controller set in initController.
     */
    private static final KeyFramePanelController getUiController(KeyframeAnimatorStageView stageView) {
        return stageView.uiController;
    }

    @Override
    public BezierPointHost getTransformView() {
        // Exposes the fake view as a Bezier point host; a null fake view passes through the cast
        // as null.
        return (BezierPointHost) getFakerView();
    }

    public KeyframeAnimatorStageView(FragmentActivity mActivity, EditStage stage) {
        super(mActivity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    /**
     * Order matters here: initController creates effectHandler and uiController, and initPanels
     * and updateOpacityTool both read them.
     */
    @Override
    protected void initCollageViews() {
        initController();
        initPanels();
        updateOpacityTool();
    }

    private final void initController() {
        // Defaults to -1 when there is no keyframe task, the same value getCurEditEffectIndex
        // reports in that case.
        int clipIndex = -1;

        MediaKeyFrameTask task = this.keyFrameBase;
        if (task != null) {
            clipIndex = task.getClipIndex();
        }

        MediaKeyFrameTask task1 = this.keyFrameBase;
        // True only when a task exists and its group id equals 8; the animator receives this as
        // its group flag, which later picks the stage name and group type in getStageViewName and
        // resetState.
        boolean isStickerGroup = task1 != null && task1.getGroupId() == 8;

        EngineService engineService = this.getEngineService();
        EffectEditor effectAPI = engineService.getStoryboardHelper();

        // Stored in the superclass field effectHandler, which every getter below reads.
        super.effectHandler = new CollageKeyFrameAnimator(clipIndex, effectAPI, this, isStickerGroup);

        KeyFramePanelController.Companion companion = KeyFramePanelController.Companion;
        Context context = getContext();
        this.uiController = new KeyFramePanelController(context, this);

        // The listener is attached only after uiController exists, because the listener calls into
        // the controller.
        effectHandler.effectManager.addListener(editEventListener);
    }

    private final void initPanels() {
        View rcView = this.findViewById(R.id.rc_view);
        this.mRecyclerView = (RecyclerView) rcView;
        this.toolAdapter = new CommonToolAdapter(this.getContext(), false);

        CommonToolAdapter toolAdapter = this.toolAdapter;

        // Fills the strip with the default collage tool items before the click listener, focus,
        // layout manager and adapter are set.
        toolAdapter.submitItems(CollageToolItems.DEFAULT.getCommonItems());

        toolAdapter = this.toolAdapter;

        toolAdapter.setItemClickListener((ToolClickListener) (new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig model) {
                // Tapping a tool switches the controller to the mode in that item's config; the
                // tapped position plays no part.
                getUiController(KeyframeAnimatorStageView.this).switchMode(model.getMode());
            }
        }));

        toolAdapter = this.toolAdapter;

        toolAdapter.setItemFocus(2221, true);

        RecyclerView recyclerView = this.mRecyclerView;
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed, so the tools are laid out
        // side by side.
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(this.getContext(), 0, false)));

        recyclerView = this.mRecyclerView;
        toolAdapter = this.toolAdapter;

        recyclerView.setAdapter((RecyclerView.Adapter) toolAdapter);
        // get View instance
        PlayerService playerService = this.getPlayerService();
        EffectKeyFrameCollection collection = null;

        // The fake view is taken to be the last child of the preview layout; a missing preview
        // layout or a last child that is not a PlayerFakeView sets playerFakeView to null, and a
        // missing player service leaves it as it was.
        if (playerService != null) {
            RelativeLayout previewLayout = playerService.getPreviewLayout();
            View childAt;

            if (previewLayout != null) {
                RelativeLayout previewLayout1 = playerService.getPreviewLayout();
                childAt = previewLayout.getChildAt(previewLayout1.getChildCount() - 1);
            } else {
                childAt = null;
            }

            playerFakeView = ((PlayerFakeView) (childAt instanceof PlayerFakeView ? childAt : null));
        }

        if (playerFakeView != null) {
            // Simple mode stays on while this stage is open and is switched back off in
            // onReleased.
            playerFakeView.setSimpleMode(true);
        }

        BoardService enterBoardService = this.getBoardService();
        if (enterBoardService != null) {
            enterBoardService.onBoardEnter();
        }

        // The controller is initialised only after the board has been told it was entered.
        uiController.init();
        BoardService boardService = this.getBoardService();

        // Timeline progress falls back to 0 when the board service or its timeline service is
        // missing.
        int curProgress;

        if (boardService != null) {
            TimelineCallback timelineService = boardService.getTimelineService();

            if (timelineService != null) {
                curProgress = timelineService.getCurProgress();
            } else {
                curProgress = 0;
            }
        } else {
            curProgress = 0;
        }

        // If the timeline progress lies outside the effect's range, ends included, the player
        // seeks to one past the range start, e.g. a range starting at 3000 seeks to 3001; with no
        // model or range the seek goes to 0.
        if (!this.isAnchorAt(curProgress)) {
            PlayerService seekPlayerService = this.getPlayerService();
            EffectDataModel currentModel = this.effectHandler.getCurrentEffectModel();
            VeRange range;
            int seekTime;
            if (currentModel != null && (range = currentModel.getRange()) != null) {
                seekTime = range.getmPosition() + 1;
            } else {
                seekTime = 0;
            }
            seekPlayerService.seekWithSync(seekTime, false);
        }
        // Syncing from the player is posted to the strip's message queue, so it runs after this
        // setup pass has finished and after the seek above was issued.
        mRecyclerView.post((Runnable) (new Runnable() {
            @Override
            public final void run() {
                getUiController(KeyframeAnimatorStageView.this).syncFromPlayer();
            }
        }));
        CollageKeyFrameAnimator effectHandler = this.effectHandler;
        EffectDataModel dataModel;
        // The effect key and the collection both stay null when there is no animator or model, and
        // are passed on to refreshKeyFrames as they are.
        String effectKey = null;

        if (effectHandler != null) {
            dataModel = effectHandler.getCurrentEffectModel();
            if (dataModel != null) {
                effectKey = dataModel.getUniqueId();
            }
        }

        effectHandler = this.effectHandler;
        if (effectHandler != null) {
            dataModel = effectHandler.getCurrentEffectModel();
            if (dataModel != null) {
                collection = dataModel.keyFrameCollection;
            }
        }

        refreshKeyFrames(effectKey, collection);
    }

    @Override
    protected void onEntered() {
        // Entering the stage sets the keyframe board to position keyframes and to mode 1, each
        // only if the board exists.
        EffectKeyFrameButton effectView = this.getEffectView();
        if (effectView != null) {
            effectView.setKeyFrameType(KeyFrameType.POSITION);
        }

        effectView = this.getEffectView();
        if (effectView != null) {
            effectView.setKeyFrameMode(1);
        }

        // The board reads its opacity percent from the controller's fine-tuning progress each time
        // it asks, not a value captured here.
        this.keyFrameBoard.setOpacityProvider((EffectKeyFrameButton.OpacityProvider) (new EffectKeyFrameButton.OpacityProvider() {
            @Override
            public final int getOpacityPercent() {
                return getUiController(KeyframeAnimatorStageView.this).getFineTuningProgress();
            }
        }));
    }

    private final void updateOpacityTool() {
        // getCurOpacityDegree is the level ratio times 100, truncated to an int here: a ratio of
        // 0.5 gives 50, shown as the indicator, while a ratio of 0.015 gives 1.5, truncated to 1,
        // which is shown as 0.
        int opacity = (int) this.getCurOpacityDegree();

        CommonToolAdapter toolAdapter;
        if (opacity == 1) {
            toolAdapter = this.toolAdapter;

            toolAdapter.setItemIndicator(2224, 0);
        } else {
            toolAdapter = this.toolAdapter;

            toolAdapter.setItemIndicator(2224, opacity);
        }
    }

    @Override
    protected void bindEffectData(EffectDataModel dataModel) {
        KeyFramePanelController controller = this.uiController;

        PlayerService playerService;
        boolean contains2;

        // Keyframe controls are shown only when the player's current time lies inside the effect's
        // range, ends included; a missing model or range hides them.
        if (dataModel != null) {
            VeRange range = dataModel.getRange();

            if (range != null) {
                playerService = this.getPlayerService();
                contains2 = range.containsInclusive(playerService.getPlayerCurrentTime());
            } else {
                contains2 = false;
            }
        } else {
            contains2 = false;
        }

        controller.setKeyFrameVisible(contains2);
        controller = uiController;

        playerService = this.getPlayerService();
        // Thumbnail visibility is updated from the player's current time on every bind, whatever
        // the model.
        controller.updateThumbnailVisibility(playerService.getPlayerCurrentTime());
    }

    @Override
    protected void onReleased() {
        // Release undoes setup: simple mode is turned off, the edit listener removed and the
        // controller released.
        PlayerFakeView fakeView = this.playerFakeView;
        if (fakeView != null) {
           fakeView.setSimpleMode(false);
        }

        effectHandler.effectManager.removeListener(editEventListener);
        KeyFramePanelController controller = this.uiController;

        controller.release();
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return this.mRecyclerView;
    }

    @Override
    public void setKeyFrameEnabled(int type, boolean enabled) {
        CommonToolAdapter adapter = this.toolAdapter;

        // Enabling a keyframe type focuses its tool item, and disabling it removes that focus.
        adapter.setItemFocus(type, enabled);
    }

    public RelativeLayout getRootLayout() {
        return this.getRootContentLayout();
    }

    @Override
    public boolean onDragMove(float x, float y, boolean isVertical) {
        // A vertical drag whose y passes 200dp, converted to pixels, is consumed here and returns
        // true without reaching the superclass; every other drag goes to the superclass.
        if (isVertical && y > DimenUtils.dpToPixel(200.0F)) {
            return true;
        } else {
            return super.onDragMove(x, y, isVertical);
        }
    }

    @Override
    protected void onKeyFrameChanged() {
        KeyFramePanelController controller = this.uiController;

        // Any keyframe change redraws the Bezier points through the controller.
        controller.showBezierPoints();
    }

    @Override
    public void updateKeyFrame(int startTime, int curveType, int radian) {
        PlayerFakeView fakeView = this.playerFakeView;
        // Anchor updates are dropped while there is no fake view or no scale-rotate view inside
        // it.
        if (fakeView != null && fakeView.getScaleRotateView() != null) {
            fakeView = this.playerFakeView;
            fakeView.getScaleRotateView().updateKeyFrameAnchor(radian, startTime, curveType);
        }

    }

    @Override
    public void setLocked(boolean locked) {
        if (this.playerFakeView != null) {
            // The lock flag is handed straight to the fake view's touch interception; without a
            // fake view nothing happens.
            this.playerFakeView.setInterceptTouchEvent(locked);
        }
    }

    @Override
    public void setPivot(int curveType, float dx, float dy) {
        PlayerFakeView fakeView = this.playerFakeView;
        // The pivot is forwarded only when a fake view with a scale-rotate view exists.
        if (fakeView != null && fakeView.getScaleRotateView() != null) {
            fakeView = this.playerFakeView;
            fakeView.getScaleRotateView().setPivotValue(curveType, dy);
        }

    }

    @Override
    public void setOffset(int offsetX, float offsetY, float centerY) {
        PlayerFakeView fakeView = this.playerFakeView;
        if (fakeView != null) {
            ScaleRotateView scaleRotateView = fakeView.getScaleRotateView();
            if (scaleRotateView != null) {
                // centerY is read as a percentage, so 50 becomes a ratio of 0.5.
                float ratio = centerY / (float) 100;

                StylePositionModel positionModel;
                CollageKeyFrameAnimator animator = this.effectHandler;
                RectF rectF = null;

                if (animator != null) {
                    EffectDataModel dataModel = animator.getCurrentEffectModel();
                    if (dataModel != null) {
                        positionModel = dataModel.stylePositionModel;
                        if (positionModel != null) {
                            rectF = positionModel.getRectArea();
                        }
                    }
                }

                // rectF is the effect's position rectangle, or null when the animator, model or
                // position model is missing.
                scaleRotateView.setOffsetValue(offsetX, ratio, rectF);
            }
        }
    }

    @Override
    public void onOpacityChanged(int smooth, boolean fromOpacity, boolean override) {
        // An opacity change re-attaches the current effect model to the keyframe board, passing on
        // the fromOpacity and override flags.
        if (this.keyFrameBoard != null) {
            EffectKeyFrameButton keyFrameButton = this.keyFrameBoard;
            keyFrameButton.attachEffectData(effectHandler.getCurrentEffectModel(), true, fromOpacity, override);
        }

    }

    @Override
    public float getCurRotation() {
        // Rotation prefers the keyframe-interpolated transform at the player's current time;
        // without one it falls back to the model's static scale-rotate degree, and to 0 when
        // neither is there.
        QKeyFrameTransformData.Value transformValue = null;

        CollageKeyFrameAnimator animator = this.effectHandler;

        if (animator != null) {
            PlayerService playerService = this.getPlayerService();
            transformValue = animator.getKeyframeTransformValue(playerService.getPlayerCurrentTime());
        }

        float rotation = 0.0F;

        ScaleRotateViewState state;
        if (transformValue != null) {
           animator = this.effectHandler;

            if (animator != null) {
                rotation = animator.getTransformRotation(transformValue);
            }

            return rotation;
        } else {
            animator = this.effectHandler;

            if (animator != null) {
                EffectDataModel dataModel = animator.getCurrentEffectModel();

                if (dataModel != null) {
                    state = dataModel.getScaleRotateViewState();
                    if (state != null) {
                        rotation = state.mDegree;
                    }
                }
            }

            return rotation;
        }
    }

    @Override
    public float getCurScale() {
        // Both branches below use the effect's position rectangle, which is null when the
        // animator, model or position model is missing.
        StylePositionModel stylePositionModel = null;

        CollageKeyFrameAnimator animator = this.effectHandler;

        if (animator != null) {
            EffectDataModel dataModel = animator.getCurrentEffectModel();
            if (dataModel != null) {
                stylePositionModel = dataModel.stylePositionModel;
            }
        }

        RectF rectF = null;
        if (stylePositionModel != null) {
            rectF = stylePositionModel.getRectArea();
        }

        QKeyFrameTransformData.Value value = null;

        CollageKeyFrameAnimator effectHandler = this.effectHandler;

        if (effectHandler != null) {
            PlayerService playerService = this.getPlayerService();

            value = effectHandler.getKeyframeTransformValue(playerService.getPlayerCurrentTime());
        }

        // With an interpolated transform at the current time, the animator works out the scale;
        // otherwise the fake view's scale-rotate view measures it; 1.0 is returned when neither
        // source exists.
        float scale = 1.0F;

        if (value != null) {
            effectHandler = this.effectHandler;
            if (effectHandler != null) {
                scale = effectHandler.getTransformScale(value, rectF);
            }

            return scale;
        } else {
            PlayerFakeView fakeView = this.playerFakeView;
            if (fakeView != null) {
                ScaleRotateView scaleRotateView = fakeView.getScaleRotateView();
                if (scaleRotateView != null) {
                    scale = scaleRotateView.getScale(rectF);
                }
            }

            return scale;
        }
    }

    @Override
    public float getCurOpacityDegree() {
        CollageKeyFrameAnimator animator = this.effectHandler;
        PlayerService playerService = this.getPlayerService();

        // The animator's level ratio at the player's current time, scaled to a percentage, e.g.
        // 0.8 gives 80.0; effectHandler must already be set.
        return animator.getLevelRatioAtTime(playerService.getPlayerCurrentTime()) * 100;

    }

    @Override
    public void setToolIndicator(int value, int id) {
        CommonToolAdapter adapter;

        // Same mapping as updateOpacityTool: a value of 1 is shown as indicator 0, any other value
        // as itself.
        if (value == 1) {
            adapter = this.toolAdapter;

            adapter.setItemIndicator(id, 0);
        } else {
            adapter = this.toolAdapter;

            adapter.setItemIndicator(id, value);
        }

    }

    @Override
    public BoardService getHostBoardService() {
        return this.getBoardService();
    }

    @Override
    public PlayerService getHostPlayerService() {
        return this.getPlayerService();
    }

    @Override
    public HoverService getHostHoverService() {
        return this.getHoverService();
    }

    @Override
    public StageService getHostStageService() {
        return this.getStageService();
    }

    public PlayerFakeView getFakerView() {
        return playerFakeView;
    }

    @Override
    public EffectKeyFrameButton getEffectView() {
        return keyFrameBoard;
    }

    @Override
    public TimePoint getTimePointAt(int timePoint) {
        // Reads the value the shared KeyFrameDataHolder gives for this time; getTimePoints is
        // where this view stores keyframes into that holder.
        QKeyFrameTransformData.Value value = KeyFrameDataHolder.DEFAULT.getValueAt(timePoint);

        if (value != null && this.getSurfaceSize() != null) {
            // x and y are scaled by convertToPixel against the surface width and height with the
            // fixed 10000 argument, and the point keeps the value's timestamp.
            int centerX = StyleLayoutUtils.convertToPixel(value.x, this.getSurfaceSize().width,10000);
            int centerY = StyleLayoutUtils.convertToPixel(value.y,this.getSurfaceSize().height,10000);

            return new TimePoint(centerX, centerY, value.ts);
        }

        // null when the holder has no value for the time or the surface size is unknown.
        return null;
    }

    @Override
    public TimePoint getCurAnchorPoint() {
        CollageKeyFrameAnimator animator = this.effectHandler;
        PlayerService playerService = this.getPlayerService();

        // The interpolated transform at the player's current time decides which branch below
        // builds the point.
        QKeyFrameTransformData.Value value = animator.getKeyframeTransformValue(playerService.getPlayerCurrentTime());
        CollageKeyFrameAnimator effectHandler = this.effectHandler;

        if (effectHandler != null) {
            EffectDataModel dataModel = effectHandler.getCurrentEffectModel();
            if (dataModel != null) {
                ScaleRotateViewState state = dataModel.getScaleRotateViewState();
                if (state != null) {
                    StylePositionModel mPosInfo = state.mPosInfo;

                    // Both branches need the state's position info; without it, or without a model
                    // or state, the method returns null.
                    if (mPosInfo != null) {
                        if (value != null) {
                            TimePoint point = null;
                            // With an interpolated value, the point is its x and y converted to
                            // surface pixels, or null if the surface size is unknown.
                            if (this.getSurfaceSize() != null) {
                                int centerX = StyleLayoutUtils.convertToPixel(value.x, this.getSurfaceSize().width, 10000);
                                int centerY = StyleLayoutUtils.convertToPixel(value.y, this.getSurfaceSize().height, 10000);
                                int ts = value.ts;

                                point = new TimePoint(centerX, centerY, ts);
                            }
                            return point;
                        } else {
                            // Without one, the static center of the position info is used as it
                            // is, with the player time turned into an effect-relative time by
                            // getRelativeTime2.
                            float centerX1 = mPosInfo.getmCenterPosX();
                            float centerY1 = mPosInfo.getmCenterPosY();
                            CollageKeyFrameAnimator currentAnimator = this.effectHandler;
                            PlayerService currentPlayerService = this.getPlayerService();

                            int relativeTime = currentAnimator.getRelativeTime2(currentPlayerService.getPlayerCurrentTime());
                            return new TimePoint(centerX1, centerY1, relativeTime);
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public List<TimePoint> getTimePoints(TimePoint curPoint) {
        // Turns the position keyframes into TimePoints, stores them with the animator's transform
        // data in the shared KeyFrameDataHolder, then returns the animator's own position points.
        EffectKeyFrameCollection keyFrames = null;
        CollageKeyFrameAnimator effectHandler = this.effectHandler;
        ArrayList<PositionModel> positionList = null;

        if (effectHandler != null) {
            EffectDataModel dataModel = effectHandler.getCurrentEffectModel();
            if (dataModel != null) {
                keyFrames = dataModel.keyFrameCollection;
            }

            if (keyFrames != null) {
                positionList = keyFrames.getPositionList();
            }
        }

        List list;

        // One TimePoint per position keyframe, in list order, from its center and relative time;
        // the list is null when there is no animator, model or collection.
        if (positionList != null) {
            Iterable<PositionModel> list1 = positionList;
            Collection timePoints = new ArrayList(positionList.size());

            for (PositionModel model : list1) {
                TimePoint arg = new TimePoint(model.getCenterX(), model.getCenterY(), model.getRelativeTime());
                timePoints.add(arg);
            }

            list = (List) timePoints;
        } else {
            list = null;
        }

        QKeyFrameTransformData data = null;
        CollageKeyFrameAnimator effectHandler1 = this.effectHandler;

        if (effectHandler1 != null) {
            data = effectHandler1.buildTransformData();
        }

        KeyFrameDataHolder.DEFAULT.setKeyFrames(list, data);
        // The transform data's base x and y are truncated to ints, e.g. a base of 12.7 gives 12,
        // and each is 0 when there is no data.
        List<TimePoint> points = this.effectHandler.getPositionTimePoints(data != null ? (int) data.baseX : 0, data != null ? (int) data.baseY : 0);
        // An empty list replaces null, so callers never get null from this method.
        return points == null ? new ArrayList<TimePoint>() : points;
    }

    @Override
    public boolean isAnchorAt(int timePoint) {
        CollageKeyFrameAnimator effectHandler = this.effectHandler;
        if (effectHandler != null) {
            EffectDataModel dataModel = effectHandler.getCurrentEffectModel();
            if (dataModel != null) {
                VeRange range = dataModel.getRange();
                if (range != null) {
                    // Ends of the range are included; a missing animator, model or range gives
                    // false.
                    return range.containsInclusive(timePoint);
                }
            }
        }

        return false;
    }

    @Override
    public boolean isKeyFrameAt(int timePoint) {
        CollageKeyFrameAnimator effectHandler = this.effectHandler;

        // Delegates to the animator, and gives false when there is none.
        return effectHandler != null ? effectHandler.isTimeInCurrentEffect(timePoint) : false;
    }

    /**
     * Picks the keyframe list for the board's current type: position, rotate, scale, transparency
     * or mask. The type defaults to position when the board or its type is null, and each branch
     * gives null when the animator, model or collection is missing.
     */
    private final List<BaseKeyFrameModel> getKeyFrameModelListByType() {
        List list = null;

        EffectKeyFrameButton keyFrameBoard = this.keyFrameBoard;

        KeyFrameType keyFrameType;
        if (keyFrameBoard != null) {
            keyFrameType = keyFrameBoard.getKeyFrameType();
        } else {
            keyFrameType = null;
        }

        List result;

        if (keyFrameType == null) {
            keyFrameType = KeyFrameType.POSITION;
        }

        int code = keyFrameType.code;

        List dataModel;

        if (code == KeyFrameType.POSITION.code) {
            CollageKeyFrameAnimator effectHandler = this.effectHandler;
            if (effectHandler != null) {
                EffectDataModel model = effectHandler.getCurrentEffectModel();
                if (model != null) {
                    EffectKeyFrameCollection keyFrames = model.keyFrameCollection;
                    if (keyFrames != null) {
                        list = keyFrames.getPositionList();
                    }
                }
            }

            dataModel = list;
        } else {
            if (code == KeyFrameType.ROTATE.code) {
                CollageKeyFrameAnimator effectHandler1 = this.effectHandler;
                if (effectHandler1 != null) {
                    EffectDataModel model = effectHandler1.getCurrentEffectModel();
                    if (model != null) {
                        EffectKeyFrameCollection keyFrames = model.keyFrameCollection;
                        if (keyFrames != null) {
                            list = keyFrames.getRotationList();
                        }
                    }
                }

                result = list;
                return result;
            }

            if (code == KeyFrameType.SCALE.code) {
                CollageKeyFrameAnimator effectHandler1 = this.effectHandler;
                if (effectHandler1 != null) {
                    EffectDataModel model = effectHandler1.getCurrentEffectModel();
                    if (model != null) {
                        EffectKeyFrameCollection keyFrames = model.keyFrameCollection;
                        if (keyFrames != null) {
                            list = keyFrames.getScaleList();
                        }
                    }
                }

                result = list;
                return result;
            }

            if (code == KeyFrameType.TRANSPARENCY.code) {
                CollageKeyFrameAnimator effectHandler1 = this.effectHandler;
                if (effectHandler1 != null) {
                    EffectDataModel model = effectHandler1.getCurrentEffectModel();
                    if (model != null) {
                        EffectKeyFrameCollection keyFrames = model.keyFrameCollection;
                        if (keyFrames != null) {
                            list = keyFrames.getOpacityList();
                        }
                    }
                }

                result = list;
                return result;
            }

            // Any type code other than the five handled here ends with null.
            if (code != KeyFrameType.MASK.code) return null;

            CollageKeyFrameAnimator effectHandler1 = this.effectHandler;
            if (effectHandler1 != null) {
                EffectDataModel model = effectHandler1.getCurrentEffectModel();
                if (model != null) {
                    EffectKeyFrameCollection keyFrames = model.keyFrameCollection;
                    if (keyFrames != null) {
                        list = (List) keyFrames.getMaskList();
                    }
                }
            }

            dataModel = list;
        }

        return dataModel;
    }

    @Override
    public int getEaseCurveIdAt(int timePoint) {
        // Finds the segment that holds the player's current time and returns the index of the
        // keyframe that starts it, or -1; the list depends on the board's keyframe type.
        List<BaseKeyFrameModel> keyFrameModelListByType = this.getKeyFrameModelListByType();

        if (keyFrameModelListByType != null) {
            PlayerService playerService = this.getPlayerService();
            int curTime = playerService.getPlayerCurrentTime();

            int size = keyFrameModelListByType.size();
            int next;
            // Each pass checks the half-open span from keyframe index to index+1. With keyframes
            // at 0, 1000 and 2000, a time of 1500 returns 1, while 2500 or a time before 0 runs
            // out of pairs and returns -1, as does a list of zero or one keyframes.
            for (int index = 0; index < size; index = next) {

                BaseKeyFrameModel current = keyFrameModelListByType.get(index);

                next = index + 1;
                if (next >= keyFrameModelListByType.size()) {
                    return -1;
                }

                BaseKeyFrameModel following = keyFrameModelListByType.get(next);
                if (curTime >= current.getCurTime() && curTime < following.getCurTime()) {
                    return index;
                }
            }
        }

        return -1;
    }

    @Override
    public int getCurEditEffectIndex() {
        MediaKeyFrameTask task = this.keyFrameBase;
        // -1 when there is no keyframe task.
        return task != null ? task.getClipIndex() : -1;
    }

    @Override
    public int getGroupId() {
        MediaKeyFrameTask task = this.keyFrameBase;

        // 0 when there is no keyframe task.
        return task != null ? task.getGroupId() : 0;
    }

    @Override
    public int getCurEaseCurveId() {
        PlayerService playerService = this.getPlayerService();

        // The ease curve id is the easing id of the keyframe that starts the current segment; it
        // is 0 when there is no segment, list or easing info, and the long id is narrowed to int.
        int keyFrameIndex = this.getEaseCurveIdAt(playerService.getPlayerCurrentTime());
        long id = 0L;

        if (keyFrameIndex != -1) {
            List keyFrames = this.getKeyFrameModelListByType();
            if (keyFrames == null) {
                return (int) id;
            }

            QKeyFrameTransformData.EasingInfo easingInfo = ((BaseKeyFrameModel) keyFrames.get(keyFrameIndex)).getEasingInfo();
            if (easingInfo != null) {
                id = easingInfo.id;
            }
        }

        return (int) id;
    }

    @Override
    public void setVisible(boolean enabled) {
        // Every mode id in the controller's list has its tool item enabled or disabled together.
        for (Number mode : KeyFramePanelController.Companion.getModeIdList()) {
            int type = mode.intValue();

            CommonToolAdapter adapter = this.toolAdapter;
            adapter.setItemEnable(type, enabled);
        }

    }

    @Override
    public RectF getOriginRectF() {
        // Gives the effect's position rectangle, or null when the animator, model or position
        // model is missing.
        CollageKeyFrameAnimator effectHandler = this.effectHandler;
        if (effectHandler != null) {
            EffectDataModel dataModel = effectHandler.getCurrentEffectModel();
            if (dataModel != null) {
                StylePositionModel positionModel = dataModel.stylePositionModel;
                if (positionModel != null) {
                    return positionModel.getRectArea();
                }
            }
        }

        return null;
    }

    @Override
    public void onScaleRotateChanged(ScaleRotateViewState state, int curTime, boolean isOrigin) {
        // The degree is logged, or the text "null" when the state is null.
        StringBuilder builder = (new StringBuilder()).append("onFakerViewChange==");

        QKeyFrameTransformData data = null;
        Float degree;
        degree = state != null ? Float.valueOf(state.mDegree) : null;

        LogUtils.d("Collage", builder.append(degree).toString());

        KeyFramePanelController controller = this.uiController;

        // Kotlin default-argument bridge: only the state is passed explicitly
        KeyFramePanelController.updateFromState$default(controller, state, false, 0.0F, 6, null);
        // Only origin changes write back: the animator's transform data supplies the base x and y,
        // 0 each when absent, the current time is made relative by getRelativeTime2,
        // setEffectValue stores them, and the Bezier points are redrawn.
        if (isOrigin) {
            CollageKeyFrameAnimator animator = this.effectHandler;
            if (animator != null) {
                data = animator.buildTransformData();
            }

            int relativeTime = this.effectHandler.getRelativeTime2(curTime);
            this.effectHandler.setEffectValue(relativeTime, data != null ? (int) data.baseX : 0, data != null ? (int) data.baseY : 0);
            controller = this.uiController;

            controller.showBezierPoints();
        }

    }

    @Override
    public void removeKeyFrame(int mode) {
        // Mode 1 resets the hover state, mode 2 locks it, and any other mode does nothing.
        if (mode == 1) {
            this.getHoverService().resetHover();
        } else if (mode == 2) {
            this.getHoverService().lockHover();
        }

    }

    @Override
    public String getStageViewName() {
        // Gives "sticker" when the animator's primaryGroup flag is set, otherwise "overlay".
        return effectHandler.primaryGroup ? "sticker" : "overlay";
    }

    @Override
    public void resetState() {
        // Group type is 8 with primaryGroup set and 20 otherwise; it goes to the KeyFrameGroup
        // builder below.
        int groupType = this.effectHandler.primaryGroup ? 8 : 20;
        StageService stageService = this.getStageService();
        EditStage editStage = EditStage.EASE_CURVE_SELECTE;
        PlayerService playerService = this.getPlayerService();

        // The group gets the current segment index, the edit index, the current ease curve id and
        // the board's keyframe type code; keyFrameBoard must be non-null here.
        int keyFrameIndex = this.getEaseCurveIdAt(playerService.getPlayerCurrentTime());
        int curEditEffectIndex = effectHandler.getCurEditEffectIndex();
        int curEaseCurveId = this.getCurEaseCurveId();
        EffectKeyFrameButton keyFrameBoard = this.keyFrameBoard;

        EffectKeyFrameButton keyFrameHelper = keyFrameBoard;
        int keyFrameTypeCode = keyFrameHelper.getKeyFrameType().code;
        KeyFrameBase keyFrameBase =
                (new KeyFrameGroup.Builder(keyFrameIndex, curEditEffectIndex, groupType, curEaseCurveId, keyFrameTypeCode))
                .setListener((KeyFrameGroup.TransformListener) (new KeyFrameGroup.TransformListener() {
                    @Override
                    public boolean onTransform(QKeyFrameTransformData.EasingInfo info, int startTime, int duration) {
                        // The transform hook gives false for every call.
                        return false;
                    }

                    @Override
                    public void onIndexChanged(int index) {
                        // When the group's index changes, the controller's touch interception is
                        // turned off.
                        getUiController(KeyframeAnimatorStageView.this).setInterceptEnabled(false);
                    }
                })).build();

        // The built group is bound to the ease curve selection stage through the stage service.
        stageService.bindStageView(editStage, keyFrameBase);
    }

    @Override
    protected void applyKeyFrames(String effectKey, EffectKeyFrameCollection collection) {
        // Keyframe flags are refreshed at the player's current time only when a player service
        // exists; control values are synced in every case.
        PlayerService playerService = this.getPlayerService();
        if (playerService != null) {
            KeyFramePanelController controller = this.uiController;

            controller.refreshKeyFrameFlags(playerService.getPlayerCurrentTime());
        }

        KeyFramePanelController syncController = this.uiController;

        syncController.syncControlValues();
    }

    @Override
    public void setKeyFrameSelected(int index, boolean isActive) {
        CommonToolAdapter adapter = this.toolAdapter;

        // Highlights or clears the tool item at this index according to isActive.
        adapter.setItemHighlight(index, isActive);
    }

    @Override
    public EffectKeyFrameCollection getKeyFrameCollection() {
        // null when the animator or its current model is missing.
        EffectKeyFrameCollection keyFrames = null;
        CollageKeyFrameAnimator effectHandler = this.effectHandler;
        if (effectHandler != null) {
            EffectDataModel dataModel = effectHandler.getCurrentEffectModel();
            if (dataModel != null) {
                keyFrames = dataModel.keyFrameCollection;
            }
        }

        return keyFrames;
    }
}
