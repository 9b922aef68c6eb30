/*
 * Clip keyframe stage that ties an on-screen transform view in the player preview to a presenter
 * that stores the clip's keyframes. initStageViews creates the presenter and the panel controller
 * first, then the tool strip, because the strip's click listener and addTouchLayout reach both.
 * The player, hover and board services come from the base stage. The presenter in clipModel
 * answers questions about keyframe times, values and the clip range. fakeView is read for the
 * current rotation, scale and centre. Keyframe positions reach the screen through getScreenRect,
 * which maps model coordinates to surface pixels and then through the transform view.
 */
package com.dordeno.vivacut.editor.stage.clipedit.clip;

import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFramePanelController;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFrameStageView;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageToolItems;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyFrameDataHolder;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.widget.nps.NpsTracker;
import com.dordeno.vivacut.editor.widget.transform.BezierPointHost;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QKeyFrameTransformData;

/**
 * Final stage view whose presenter is a ClipKeyFrameAnimatorPresenter; it acts as both the
 * keyframe panel's view and the transform callback.
 */
public final class ClipEditStageView
        extends ClipEditBaseStage<ClipKeyFrameAnimatorPresenter>
        implements KeyFrameStageView, ClipEditStageContract {

    /**
     * Horizontal tool strip, bound in initViews and returned by getContentRecyclerView.
     */
    private RecyclerView mRecyclerView;

    /**
     * Adapter for the transform tool items; setKeyFrameEnabled and setVisible change its focus and
     * enable flags by item id.
     */
    private CommonToolAdapter mToolAdapter;

    /**
     * Keyframe panel controller; mode switches, bezier point drawing and value syncing all go
     * through it, so it must exist before initViews runs.
     */
    private KeyFramePanelController mUiController;

    public ClipEditStageView(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    protected void initStageViews() {
        // Order matters: initViews gives mUiController a click listener and calls
        // clipModel.addTouchLayout, so both must already exist.
        initController();
        initViews();
    }

    private void initController() {
        // -1 stands for no clip when the base stage has no keyframe data; getCurEditEffectIndex
        // uses the same fallback.
        int clipIndex = -1;
        if (keyFrameBase != null) {
            clipIndex = keyFrameBase.getClipIndex();
        }
        clipModel = new ClipKeyFrameAnimatorPresenter(clipIndex, this);
        mUiController = new KeyFramePanelController(getContext(), this);
        // The panel starts out not editable.
        mUiController.setEditable(false);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.rc_view);
        mToolAdapter = new CommonToolAdapter(getContext(), false);
        // The strip is filled from the shared DEFAULT transform item set.
        mToolAdapter.submitItems(CollageToolItems.DEFAULT.getTransformItems());
        mToolAdapter.setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int id, StageItemConfig model) {
                // A tap switches the panel to the mode stored on the tapped item's config.
                mUiController.switchMode(model.getMode());
            }
        });

        mToolAdapter.setItemFocus(2221, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mToolAdapter);
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            // When a player service exists, the transform view is taken as the last child of the
            // preview layout. If that child is some other view, fakeView becomes null and every
            // fakeView-guarded call below does nothing.
            RelativeLayout it = playerService.getPreviewLayout();
            View lastView = null;
            if (it != null) {
                // On an empty preview layout the index is -1, so getChildAt returns null, and the
                // instanceof check below turns that into a null fakeView.
                lastView = it.getChildAt(playerService.getPreviewLayout().getChildCount() - 1);
            }
            fakeView = lastView instanceof TransformFakeView ? (TransformFakeView) lastView : null;
        }
        BoardService boardService = getBoardService();
        if (boardService != null) {
            // The board is notified before the controller is initialised and before the touch
            // layout is added.
            boardService.onBoardEnter();
        }
        mUiController.init();
        // Runs last, after fakeView is resolved and the controller is initialised.
        clipModel.addTouchLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void setControlsEnabled(boolean enabled) {
        // The keyframe state follows the enabled flag; without a presenter the call is dropped.
        if (clipModel != null) {
            clipModel.applyKeyFrameState(enabled);
        }
    }

    @Override
    protected void onStageRelease() {
        // Release resets the NPS tracker with 0 and then frees the controller and the presenter.
        // Neither is null-checked, so initController must have run first.
        NpsTracker.Companion.init(0, getContext());
        mUiController.release();
        clipModel.release();
    }

    /**
     * Get the contentRecyclerView of this stage
     *
     * @return The contentRecyclerView of this stage
     */
    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void setKeyFrameEnabled(int id, boolean enabled) {
        // A key frame's enabled state is shown as focus on the tool item with that id.
        mToolAdapter.setItemFocus(id, enabled);
    }

    public RelativeLayout getRootLayout() {
        return getRootContentLayout();
    }

    @Override
    public boolean onDragMove(float x, float y, boolean hitInTimelineBoard) {
        // A drag on the timeline board with y past 210 dp, converted to pixels, is reported as
        // handled and never reaches the base stage. Every other drag falls through to the base
        // stage.
        if (hitInTimelineBoard && y > DimenUtils.dpToPixel(210.0F)) {
            return true;
        }
        return super.onDragMove(x, y, hitInTimelineBoard);
    }

    public void refreshControls() {
        // Bezier points are redrawn before the control values are synced.
        mUiController.showBezierPoints();
        mUiController.syncControlValues();
    }

    @Override
    public EffectKeyFrameButton getEffectView() {
        return KeyFrameStageView.Defaults.getDefaultStageEffect(this);
    }

    @Override
    public void updateKeyFrame(int degree, int scale, int x) {
        if (fakeView != null) {
            // moveBy receives x first, then degree, then scale. Without a transform view nothing
            // moves.
            fakeView.moveBy(x, degree, scale);
        }
    }

    @Override
    public void setPivot(int pivotX, float pivotY, float degree) {
        if (fakeView != null) {
            // The rotation is set from pivotX and degree.
            fakeView.setRotate(pivotX, degree);
        }
    }

    @Override
    public void setOffset(int offsetX, float offsetY, float scale) {
        if (fakeView != null) {
            // Scale arrives as a percentage and is divided by 100, so 150 becomes a factor of 1.5
            // on the view.
            fakeView.setScale(offsetX, scale / 100.0F);
        }
    }

    @Override
    public float getCurOpacityDegree() {
        return KeyFrameStageView.Defaults.getDefaultOpacityDegree(this);
    }

    @Override
    public float getCurRotation() {
        // A keyframe at the playhead takes priority, and the presenter turns its value into an
        // angle. Off a keyframe the transform view's live rotation is used. With neither, the
        // angle stays 0.
        float curAngle = 0;
        QKeyFrameTransformData.Value value = null;
        if (clipModel != null) {
            value = clipModel.getKeyframeValueAt(getPlayerService().getPlayerCurrentTime());
        }
        if (value != null) {
            curAngle = clipModel != null ? clipModel.getRotation(value) : 0;
        } else if (fakeView != null) {
            curAngle = fakeView.getRotate();
        }
        return curAngle;
    }

    @Override
    public float getCurScale() {
        // Defaults to 1.0, meaning no scaling, when there is no transform view.
        float curScale = 1.0F;
        if (fakeView != null) {
            curScale = fakeView.getScale();
        }
        return curScale;
    }

    @Override
    public int getCurEaseCurveId() {
        // 0 is returned for every clip; no per-keyframe curve is read here.
        return 0;
    }

    @Override
    public EffectKeyFrameCollection getKeyFrameCollection() {
        return KeyFrameStageView.Defaults.getDefaultKeyFrames(this);
    }

    @Override
    public void setKeyFrameSelected(int index, boolean selected) {
        KeyFrameStageView.Defaults.onKeyFrameSelected(this, index, selected);
    }

    @Override
    public void onOpacityChanged(int index, boolean focused, boolean animated) {
        KeyFrameStageView.Defaults.onKeyFrameChanged(this, index, focused, animated);
    }

    @Override
    public void setToolIndicator(int index, int value) {
        KeyFrameStageView.Defaults.onPointMoved(this, index, value);
    }

    @Override
    public RectF getOriginRectF() {
        return KeyFrameStageView.Defaults.getDefaultOriginRect(this);
    }

    @Override
    public void resetState() {
    }

    @Override
    public BoardService getHostBoardService() {
        return getBoardService();
    }

    @Override
    public PlayerService getHostPlayerService() {
        return getPlayerService();
    }

    @Override
    public HoverService getHostHoverService() {
        return getHoverService();
    }

    @Override
    public StageService getHostStageService() {
        return getStageService();
    }

    @Override
    public BezierPointHost getTransformView() {
        // Null when no transform view was found; otherwise the TransformFakeView found in
        // initViews is cast to BezierPointHost.
        return (BezierPointHost) fakeView;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public boolean isAnchorAt(int curPosition) {
        // An anchor only needs the time to fall inside the clip's range, while isKeyFrameAt needs
        // an actual keyframe at that time.
        return clipModel.isTimeInClipRange(curPosition);
    }

    @Override
    public boolean isKeyFrameAt(int curPosition) {
        return clipModel != null && clipModel.hasKeyFrameAt(curPosition);
    }

    @Override
    public int getCurEditEffectIndex() {
        return keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
    }
    @Override
    public void setVisible(boolean visible) {
        // All panel mode ids are enabled or disabled together on the tool strip.
        for (int id : KeyFramePanelController.Companion.getModeIdList()) {
            mToolAdapter.setItemEnable(id, visible);
        }
    }

    @Override
    public TimePoint getTimePointAt(int index) {
        // Reads the shared DEFAULT cache, which getTimePoints fills with the clip's keyframes in
        // model coordinates. Each value is mapped to screen space before use. An index with no
        // value gives null.
        KeyFrameDataHolder.KeyFrameManager cache = KeyFrameDataHolder.DEFAULT;
        QKeyFrameTransformData.Value value = cache.getValueAt(index);
        if (value != null) {
            RectF rect = getScreenRect(value.x, value.y);
            return new TimePoint(rect.centerX(), rect.centerY(), value.ts);
        }
        return null;
    }

    @Override
    public TimePoint getCurAnchorPoint() {
        return getKeyFrameTimePoint();
    }

    /**
     * This returns the keyframe at the playhead when there is one. Otherwise it uses the centre of
     * the transform view's current rectangle, with the time converted to a clip-relative position.
     * It returns null without a presenter, or off a keyframe without a transform view.
     */
    private TimePoint getKeyFrameTimePoint() {
        if (clipModel != null) {
            QKeyFrameTransformData.Value value = clipModel.getKeyframeValueAt(getPlayerService().getPlayerCurrentTime());
            if (value != null) {
                RectF rect = getScreenRect(value.x, value.y);
                return new TimePoint(rect.centerX(), rect.centerY(), value.ts);
            }
            if (fakeView == null) {
                return null;
            }
            float centerX;
            float centerY;
            TimePoint point;
            RectF rectF = new RectF();
            // The rectangle is measured at the view's own shift, so its centre is where the view
            // sits now.
            RectF rect = fakeView.getTransformedRect(fakeView.getShiftX(), fakeView.getShiftY(), rectF);
            centerX = rect.centerX();
            centerY = rect.centerY();
            // The playhead time goes through the presenter so that the point's time is on the same
            // scale as the keyframe times.
            point = new TimePoint(centerX, centerY, clipModel.toClipPosition(getPlayerService().getPlayerCurrentTime()));
            return point;
        }
        return null;
    }

    @Override
    public List<TimePoint> getTimePoints(TimePoint curPoint) {
        // Builds two lists from the same keyframes: screen-space points, which are returned, and
        // model-space points, which are stored in the shared cache for getTimePointAt.
        ClipModel currentClip = clipModel.getCurrentClip();
        // With no current clip or keyframe list, collection stays null, so the cache is set with
        // null and an empty list is returned.
        List<ClipKeyFrame> keyFrames = currentClip != null ? currentClip.getKeyFrameList() : null;
        ArrayList<TimePoint> points = new ArrayList<>();
        List<TimePoint> collection = null;
        if (keyFrames != null) {
            collection = new ArrayList<>(keyFrames.size());
            for (ClipKeyFrame keyFrame : keyFrames) {
                RectF rect = getScreenRect(keyFrame.centerX, keyFrame.centerY);
                points.add(new TimePoint(rect.centerX(), rect.centerY(), keyFrame.relativeTime));
                collection.add(new TimePoint(keyFrame.centerX, keyFrame.centerY, keyFrame.relativeTime));
            }
        }
        // Stores the model-space points in the shared cache and leaves the second argument at its
        // default.
        KeyFrameDataHolder.KeyFrameManager.setKeyFrames$default(KeyFrameDataHolder.DEFAULT, collection, null, 2, null);
        return points;
    }

    @Override
    public int getEaseCurveIdAt(int index) {
        // -1 marks no ease curve, whatever the index.
        return -1;
    }

    @Override
    public void onFakeViewChanged(FakeViewModel baseFakeViewModel, int curPosition) {
        if (clipModel != null) {
            // The presenter updates keyframes at the position before the panel is refreshed.
            clipModel.updateKeyFrames(curPosition, baseFakeViewModel);
        }
        ScaleRotateViewState state = toRotateViewState(baseFakeViewModel);
        // Scale is passed separately because toRotateViewState copies only the rotation degree
        // into the state.
        mUiController.updateFromState(state, true, baseFakeViewModel.getScale());
        mUiController.showBezierPoints();
    }

    private ScaleRotateViewState toRotateViewState(FakeViewModel fakeViewModel) {
        ScaleRotateViewState state = new ScaleRotateViewState();
        state.mDegree = fakeViewModel.getRotate();
        return state;
    }

    /**
     * Model values are turned into ratios by modelValueToRatio and multiplied by the surface size
     * to get pixel centres. For example, a ratio of 0.5 on a 1080-wide surface gives x 540. The
     * transform view then maps that centre to its rectangle. A missing player service, surface
     * size, transform view or result yields an empty RectF centred at (0, 0), so callers never get
     * null.
     */
    private RectF getScreenRect(float relativeX, float relativeY) {
        VeMSize veMSize;
        RectF rect = null;
        // Calculate the center position
        float centerX, centerY;
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            veMSize = playerService.getSurfaceSize();
            if (veMSize != null) {
                centerX = ClipRangeUtils.modelValueToRatio(relativeX) * veMSize.width;
                centerY = ClipRangeUtils.modelValueToRatio(relativeY) * veMSize.height;
                if (fakeView != null) {
                    rect = fakeView.getTransformedRect(centerX, centerY, new RectF());
                }
                if (rect != null) {
                    return rect;
                }
            }
        }

        return new RectF();
    }

    @Override
    public void onPlayheadChanged(long seekTime, boolean fromSeek) {
        if (clipModel != null) {
            // The keyframe state is refreshed first. The keyframe button is then enabled only
            // while the seek time, cast from long to int, lies inside the clip's range.
            clipModel.refreshKeyFrameState(true, false);
        }
        boolean enabled = clipModel.isTimeInClipRange((int) seekTime);
        if (keyFrameView != null) {
            keyFrameView.setEnabled(enabled);
        }
    }

    @Override
    public void removeKeyFrame(int timeType) {
        HoverService hoverService = getHoverService();
        if (hoverService != null) {
            // Type 1 resets the hover and type 2 locks it; any other value leaves the hover
            // untouched.
            if (timeType == 1) {
                hoverService.resetHover();
            } else if (timeType == 2) {
                hoverService.lockHover();
            }
        }
    }


    @Override
    public void onClipDeselected() {
        ClipModel clipCache = clipModel != null ? clipModel.getClipCache() : null;
        // Remembers the deselected clip's key so onClipTouchEnd can reselect it; the key is null
        // when there is no presenter or clip cache.
        lastClipKey = clipCache == null ? null : clipCache.getClipKey();

        if (keyFrameLayout != null) {
            // Keyframe controls stay hidden until onClipUpdated shows them again.
            keyFrameLayout.setVisibility(View.GONE);
        }
        mUiController.setKeyFrameVisible(false);
    }

    @Override
    public void onClipUpdated(ClipBean clip, int type, int index) {
        if (keyFrameLayout != null) {
            keyFrameLayout.setVisibility(View.VISIBLE);
        }
        mUiController.setKeyFrameVisible(true);
    }

    /**
     * Reselects the clip remembered at deselection. The bezier points and touch interception are
     * refreshed only when that selection succeeds and a player service exists. lastClipKey is
     * cleared on every path, so a stale key is never reused by a later touch.
     */
    public void onClipTouchEnd() {
        if (clipModel == null) {
            lastClipKey = null;
            return;
        }
        if (clipModel.selectClipByKey(lastClipKey)) {
            PlayerService service = getPlayerService();
            if (service != null) {
                mUiController.showBezierPoints();
                // Interception is on only while the playhead lies inside the clip's range.
                mUiController.setInterceptEnabled(isAnchorAt(getPlayerService().getPlayerCurrentTime()));
            }
        }
        lastClipKey = null;
    }

    @Override
    public boolean onTrimRange(ClipBean clip, long sourceIndex, long targetIndex) {
        // The move is tracked as a normal clip keyframe move before the presenter adds the
        // keyframe, and the presenter's result is returned.
        EditorTracker.trackKeyframeMove("normal", "clip");
        return clipModel.addKeyFrame(clip, sourceIndex, targetIndex);
    }

    public final int getClipIndex() {
        // Needs the presenter created in initController.
        return clipModel.getClipIndex();
    }

    @Override
    public int getIndex() {
        return getClipIndex();
    }

    @Override
    public String getStageViewName() {
        return "clip";
    }

    @Override
    public void setLocked(boolean locked) {

    }
}
