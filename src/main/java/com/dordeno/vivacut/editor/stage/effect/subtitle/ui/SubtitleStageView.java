/*
 * Shows the subtitle transform key-frame panel: a horizontal tool list over the player preview's
 * PlayerFakeView, where a click on an item switches the KeyFramePanelController to that item's
 * mode. TransformKeyFrame, held in effectStage, supplies the current effect, transform values and
 * key-frame lists. The class implements the stage-view and animator callbacks through which
 * rotation, scale, opacity, anchor points and easing are read and through which tool items and the
 * scale-rotate view are updated. initSubtitleViews must run first because it creates effectStage
 * and uiController, and getTimePoints fills the shared KeyFrameDataHolder.DEFAULT that
 * getTimePointAt reads.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.ui;

import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFramePanelController;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFrameStageView;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameGroup;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageToolItems;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.ICollageKeyFrameAnimator;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyFrameDataHolder;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.BaseSubtitleStage;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.vivacut.editor.widget.transform.BezierPointHost;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.clipcache.StyleLayoutUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QKeyFrameTransformData;

/**
 * Subtitle stage view for editing transform key frames
 * (position, rotation, scale, opacity and mask).
 */
public final class SubtitleStageView extends BaseSubtitleStage<TransformKeyFrame> implements KeyFrameStageView, ICollageKeyFrameAnimator {
    /**
     * Horizontal tool list built in setupViews and handed out by getContentRecyclerView.
     */
    private RecyclerView mRecyclerView;
    /**
     * Holds the tool items; focus, highlight, enable state and indicators are all set through
     * their item ids.
     */
    private CommonToolAdapter toolAdapter;
    /**
     * Created in initEditController with this view as its host, and released in
     * releaseSubtitleViews.
     */
    private KeyFramePanelController uiController;

    public SubtitleStageView(@NonNull FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void initSubtitleViews() {
        // Order matters: setupViews reads effectStage and uiController, and updateOpacityItem
        // needs the toolAdapter that setupViews creates.
        initEditController();
        setupViews();
        updateOpacityItem();
    }

    private void initEditController() {
        // With no keyFrameBase the edit index is -1, the same fallback that getCurEditEffectIndex
        // uses.
        int editIndex = keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
        effectStage = new TransformKeyFrame(editIndex, getEngineService().getStoryboardHelper(), this);
        uiController = new KeyFramePanelController(getContext(), this);
    }

    private void setupViews() {
        mRecyclerView = findViewById(R.id.rc_view);
        toolAdapter = new CommonToolAdapter(getContext(), false);
        toolAdapter.submitItems(CollageToolItems.DEFAULT.getAllItems());
        toolAdapter.setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, @NonNull StageItemConfig model) {
                // Each tool item carries its own mode, so a click is passed straight to the
                // controller.
                uiController.switchMode(model.getMode());
            }
        });
        toolAdapter.setItemFocus(2221, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(toolAdapter);

        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            RelativeLayout group = playerService.getPreviewLayout();
            // The preview's last child is taken as the fake view; any other view type leaves
            // playerFakeView null, and the later steps then skip it.
            View view = group != null ? group.getChildAt(group.getChildCount() - 1) : null;
            playerFakeView = view instanceof PlayerFakeView ? (PlayerFakeView) view : null;
        }
        if (playerFakeView != null) {
            playerFakeView.setSimpleMode(true);
        }

        BoardService boardService = getBoardService();
        if (boardService != null) {
            boardService.onBoardEnter();
        }
        uiController.init();

        PlayerService playerService1 = getPlayerService();
        // If the playhead lies outside the current effect's inclusive range, it is moved just
        // inside, for example to 3001 for a range starting at 3000, or to 0 when there is no
        // effect or range.
        if (!isAnchorAt(playerService1.getPlayerCurrentTime())) {
            EffectDataModel curEffect = effectStage.getCurEffectDataModel();
            VeRange range = curEffect != null ? curEffect.getRange() : null;
            getPlayerService().seekWithSync(range != null ? range.getmPosition() + 1 : 0, false);
        }
        // Posting defers the sync until after the pending seek and list setup have been handled on
        // the UI thread.
        mRecyclerView.post(new Runnable() {
            @Override
            public final void run() {
                uiController.syncFromPlayer();
            }
        });
        EffectDataModel curEffectModel = effectStage != null ? effectStage.getCurEffectDataModel() : null;
        // Passes the current effect's path and key frames, or nulls when there is no current
        // effect.
        refreshKeyFrames(curEffectModel != null ? curEffectModel.getEffectPath() : null, curEffectModel != null ? curEffectModel.keyFrameCollection : null);
    }

    /**
     * The degree is a percentage truncated to int. An exact 1 is shown as a 0 indicator, the same
     * rule setToolIndicator uses.
     */
    private void updateOpacityItem() {
        // The cast truncates, so a level ratio of 0.456 becomes 45.
        int opacityValue = (int) getCurOpacityDegree();
        if (opacityValue == 1) {
            toolAdapter.setItemIndicator(2224, 0);
        } else {
            toolAdapter.setItemIndicator(2224, opacityValue);
        }
    }

    @Override
    protected void onKeyFrameViewReady() {
        // Starts the key-frame button in position type with mode 1, the same setup that
        // onEnterFinished applies.
        if (keyFrameView != null) {
            keyFrameView.setKeyFrameType(KeyFrameType.POSITION);
            keyFrameView.setKeyFrameMode(1);
        }
    }

    @Override
    protected void onCurEffectChanged(@Nullable EffectDataModel curEffect) {
        VeRange range = curEffect != null ? curEffect.getRange() : null;
        // Key-frame controls are shown only while the playhead lies inside the effect's range,
        // endpoints included; a null effect or null range hides them.
        uiController.setKeyFrameVisible(range != null && range.containsInclusive(getPlayerService().getPlayerCurrentTime()));
        uiController.updateThumbnailVisibility(getPlayerService().getPlayerCurrentTime());
    }

    @Override
    protected void releaseSubtitleViews() {
        // Turns off the simple mode that setupViews switched on.
        if (playerFakeView != null) {
            playerFakeView.setSimpleMode(false);
        }
        uiController.release();
    }

    @NotNull
    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public BezierPointHost getTransformView() {
        // Casts the fake view, so the view must also be a BezierPointHost; a null view passes
        // through as null.
        return (BezierPointHost) getPlayerFakeView();
    }

    @Override
    public void setKeyFrameEnabled(int item, boolean checked) {
        toolAdapter.setItemFocus(item, checked);
    }

    @NotNull
    public RelativeLayout getRootLayout() {
        return getRootContentLayout();
    }

    @Override
    public boolean onDragMove(float locationX, float locationY, boolean isDown) {
        // A down event more than 200 dp below the top is consumed here and never reaches the base
        // handling; other events go to the base class.
        if (isDown && locationY > DimenUtils.dpToPixel(200.0f)) {
            return true;
        }
        return super.onDragMove(locationX, locationY, isDown);
    }

    @Override
    protected void onKeyFrameUpdated2() {
        uiController.showBezierPoints();
    }

    @Override
    public void updateKeyFrame(int x, int y, int index) {
        // Does nothing until a fake view with a scale-rotate view exists; setPivot guards the same
        // way.
        if (playerFakeView == null || playerFakeView.getScaleRotateView() == null) {
            return;
        }
        playerFakeView.getScaleRotateView().updateKeyFrameAnchor(index, x, y);
    }

    @Override
    public void setLocked(boolean lock) {
        if (playerFakeView != null) {
            // While locked, the fake view intercepts touch events.
            playerFakeView.setInterceptTouchEvent(lock);
        }
    }

    @Override
    public void setPivot(int index, float borderWidth, float currentPivotValue) {
        if (playerFakeView == null || playerFakeView.getScaleRotateView() == null) {
            return;
        }
        playerFakeView.getScaleRotateView().setPivotValue(index, currentPivotValue);
    }

    @Override
    public void setOffset(int index, float borderWidth, float currentOffsetValue) {
        if (playerFakeView != null) {
            ScaleRotateView playerTextEditView = playerFakeView.getScaleRotateView();
            if (playerTextEditView != null) {
                EffectDataModel curModel = effectStage != null ? effectStage.getCurrentEffectModel() : null;
                StylePositionModel stylePosition = curModel != null ? curModel.stylePositionModel : null;
                // The offset arrives as a percentage and is scaled to a fraction, so 50 becomes
                // 0.5, and it is applied against the effect's original rect area.
                playerTextEditView.setOffsetValue(index, currentOffsetValue / 100.0f, stylePosition != null ? stylePosition.getRectArea() : null);
            }
        }
    }

    @Override
    public float getCurRotation() {
        // A key-frame transform value at the playhead wins; otherwise the stored scale-rotate
        // state's degree is used, and 0 when neither exists.
        QKeyFrameTransformData.Value value = effectStage != null ? effectStage.getKeyframeTransformValue(getPlayerService().getPlayerCurrentTime()) : null;
        float rotation = 0.0f;
        if (value != null) {
            rotation = effectStage != null ? effectStage.getTransformRotation(value) : 0.0f;
        } else {
            ScaleRotateViewState scaleRotateViewState = effectStage != null && effectStage.getCurEffectDataModel() != null ? effectStage.getCurEffectDataModel().getScaleRotateViewState() : null;
            if (scaleRotateViewState != null) {
                rotation = scaleRotateViewState.mDegree;
            }
        }
        return rotation;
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

    public PlayerFakeView getPlayerFakeView() {
        return playerFakeView;
    }

    @Override
    public EffectKeyFrameButton getEffectView() {
        return keyFrameView;
    }

    @Override
    public TimePoint getTimePointAt(int index) {
        // Reads the shared holder that getTimePoints fills, so it returns null until then, or when
        // the index has no value or the surface size is unknown.
        QKeyFrameTransformData.Value value = KeyFrameDataHolder.DEFAULT.getValueAt(index);
        if (value == null || getSurfaceSize() == null) {
            return null;
        }

        // Key-frame coordinates are converted to surface pixels using 10000 as the reference
        // scale, the same conversion that getCurAnchorPoint uses.
        int x = StyleLayoutUtils.convertToPixel(value.x, getSurfaceSize().width, 10000);
        int y = StyleLayoutUtils.convertToPixel(value.y, getSurfaceSize().height, 10000);
        return new TimePoint(x, y, value.ts);
    }

    @Override
    public TimePoint getCurAnchorPoint() {
        QKeyFrameTransformData.Value keyValue = effectStage.getKeyframeTransformValue(getPlayerService().getPlayerCurrentTime());
        ScaleRotateViewState scaleState = effectStage != null && effectStage.getCurEffectDataModel() != null ? effectStage.getCurEffectDataModel().getScaleRotateViewState() : null;
        StylePositionModel posInfo = scaleState != null ? scaleState.mPosInfo : null;
        // Without position info the result is null, even when a key-frame value exists.
        if (posInfo == null) {
            return null;
        }

        // A key-frame value gives a pixel point stamped with its own time; otherwise the position
        // info's center is used with the playhead converted to effect-relative time.
        if (keyValue != null) {
            if (getSurfaceSize() == null) {
                return null;
            }
            int x = StyleLayoutUtils.convertToPixel(keyValue.x, getSurfaceSize().width, 10000);
            int y = StyleLayoutUtils.convertToPixel(keyValue.y, getSurfaceSize().height, 10000);
            return new TimePoint(x, y, keyValue.ts);
        }
        return new TimePoint(posInfo.getmCenterPosX(), posInfo.getmCenterPosY(), effectStage.getRelativeTime2(getPlayerService().getPlayerCurrentTime()));
    }

    @Override
    public List<TimePoint> getTimePoints(TimePoint curPoint) {
        QKeyFrameTransformData curTransformData;
        EffectKeyFrameCollection collection = effectStage != null && effectStage.getCurEffectDataModel() != null ? effectStage.getCurEffectDataModel().keyFrameCollection : null;
        List<PositionModel> models = collection != null ? collection.getPositionList() : null;
        List<TimePoint> points = null;
        if (models != null) {
            // One point per stored position key frame, keeping its center and relative time.
            points = new ArrayList<>(models.size());
            for (PositionModel model : models) {
                points.add(new TimePoint(model.getCenterX(), model.getCenterY(), model.getRelativeTime()));
            }
        }
        curTransformData = effectStage != null ? effectStage.buildKeyFrameTransform() : null;
        // Publishes the points and the current transform to the shared holder that getTimePointAt
        // reads.
        KeyFrameDataHolder.DEFAULT.setKeyFrames(points, curTransformData);

        // Position points are requested relative to the transform's base x and y, with 0 when
        // there is no transform; a null result becomes an empty list.
        List<TimePoint> modelList = effectStage.getPositionTimePoints(curTransformData != null ? (int) curTransformData.baseX : 0, curTransformData != null ? (int) curTransformData.baseY : 0);
        return modelList != null ? modelList : new ArrayList<>();
    }

    @Override
    public boolean isAnchorAt(int time) {
        EffectDataModel effect = effectStage.getCurrentEffectModel();
        if (effect == null) {
            return false;
        } else {
            VeRange range = effect.getRange();
            // Both range endpoints count as inside, as in onCurEffectChanged.
            return range != null && range.containsInclusive(time);
        }
    }

    @Override
    public boolean isKeyFrameAt(int time) {
        return effectStage.isTimeInCurrentEffect(time);
    }

    @Override
    public int getEaseCurveIdAt(int time) {
        // Works on the list for the key-frame type currently selected and uses the player's
        // current time. It returns the index i of the segment that satisfies key[i] ≤ time <
        // key[i+1]. With keys at 0, 1000 and 2000, time 1500 gives 1, while 2000, any time before
        // 0, an empty list or a null list gives -1.
        List<BaseKeyFrameModel> curList = getKeyFrameModelListByType();
        if (curList != null) {
            int editTime = getPlayerService().getPlayerCurrentTime();
            int size = curList.size();
            for (int i = 0; i < size; i++) {
                BaseKeyFrameModel frameModel = curList.get(i);
                int next = i + 1;
                // Reaching the last frame means no later frame bounds a segment, so the search
                // ends with -1.
                if (next >= curList.size()) {
                    return -1;
                }
                BaseKeyFrameModel nextModel = curList.get(next);
                if (editTime >= frameModel.getCurTime() && editTime < nextModel.getCurTime()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCurEditEffectIndex() {
        return keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
    }

    @Override
    public void setVisible(boolean visible) {
        // Enables or disables every mode item the controller lists, all at once.
        for (Number mode : KeyFramePanelController.Companion.getModeIdList()) {
            toolAdapter.setItemEnable(mode.intValue(), visible);
        }
    }

    @Override
    public float getCurScale() {
        EffectDataModel curModel = effectStage != null ? effectStage.getCurrentEffectModel() : null;
        StylePositionModel stylePosition = curModel != null ? curModel.stylePositionModel : null;
        RectF rectF = stylePosition != null ? stylePosition.getRectArea() : null;
        QKeyFrameTransformData.Value value = effectStage != null ? effectStage.getKeyframeTransformValue(getPlayerService().getPlayerCurrentTime()) : null;
        // With a key-frame value at the playhead, the scale is taken from it relative to the
        // original rect; otherwise the scale-rotate view measures it. 1.0 is the fallback when
        // either source is missing.
        if (value != null) {
            return effectStage != null ? effectStage.getTransformScale(value, rectF) : 1.0f;
        }
        return playerFakeView != null && playerFakeView.getScaleRotateView() != null ? playerFakeView.getScaleRotateView().getScale(rectF) : 1.0f;
    }

    @Nullable
    @Override
    public RectF getOriginRectF() {
        return effectStage != null && effectStage.getCurEffectDataModel() != null && effectStage.getCurEffectDataModel().stylePositionModel != null ? effectStage.getCurEffectDataModel().stylePositionModel.getRectArea() : null;
    }

    @Override
    public void removeKeyFrame(int mode) {
        // Mode 1 resets the hover, mode 2 locks it, and any other mode does nothing.
        if (mode == 1) {
            getHoverService().resetHover();
        } else if (mode == 2) {
            getHoverService().lockHover();
        }
    }

    @Override
    protected void applyKeyFrames(@Nullable String effectPath, @Nullable EffectKeyFrameCollection keyFrames) {
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            // Key-frame flags are refreshed for the playhead position before the control values
            // are synced.
            uiController.refreshKeyFrameFlags(playerService.getPlayerCurrentTime());
        }
        uiController.syncControlValues();
    }

    @Override
    protected void onEnterFinished() {
        if (keyFrameView != null) {
            keyFrameView.setKeyFrameType(KeyFrameType.POSITION);
            keyFrameView.setKeyFrameMode(1);
            // The provider is read when the button needs it, so it always reports the controller's
            // current fine-tuning progress.
            keyFrameView.setOpacityProvider(new EffectKeyFrameButton.OpacityProvider() {
                @Override
                public final int getOpacityPercent() {
                    return uiController.getFineTuningProgress();
                }
            });
        }
    }

    @Override
    public int getGroupId() {
        // The same group id 3 is passed to the ease-curve stage in resetState.
        return 3;
    }

    @Override
    public void onOpacityChanged(int index, boolean lock, boolean showMode) {
        if (keyFrameView != null) {
            keyFrameView.attachEffectData(effectStage.getCurEffectDataModel(), true, lock, showMode);
        }
    }

    @Override
    public float getCurOpacityDegree() {
        return effectStage.getLevelRatioAtTime(getPlayerService().getPlayerCurrentTime()) * 100;
    }

    @Override
    public void setToolIndicator(int index, int id) {
        // Same rule as updateOpacityItem: an index of exactly 1 is shown as 0.
        if (index == 1) {
            toolAdapter.setItemIndicator(id, 0);
        } else {
            toolAdapter.setItemIndicator(id, index);
        }
    }

    @Override
    public void resetState() {
        // Opens the ease-curve stage with the segment index at the playhead, the edited effect
        // index, group 3, the segment's current curve id and the selected key-frame type code.
        getStageService().bindStageView(EditStage.EASE_CURVE_SELECTE, new KeyFrameGroup.Builder(getEaseCurveIdAt(getPlayerService().getPlayerCurrentTime()), effectStage.getCurEditEffectIndex(), 3, getCurEaseCurveId(), keyFrameView.getKeyFrameType().code)
                .setListener(new KeyFrameGroup.TransformListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        // Index 0 leaves the curve background unchanged, but interception is
                        // turned off for every index.
                        if (index != 0) {
                            uiController.updateCurveBackground(index);
                        }
                        uiController.setInterceptEnabled(false);
                    }

                    @Override
                    public boolean onTransform(@Nullable QKeyFrameTransformData.EasingInfo curData, int oldIndex, int operator) {
                        // Returns false for every easing change, without acting on it.
                        return false;
                    }
                }).build());
    }

    @NonNull
    @Override
    public String getStageViewName() {
        return "text";
    }

    @Nullable
    private List<BaseKeyFrameModel> getKeyFrameModelListByType() {
        List<BaseKeyFrameModel> extractor = null;
        KeyFrameType modeCode = keyFrameView != null ? keyFrameView.getKeyFrameType() : null;
        // With no key-frame button the type falls back to position; a type outside the five
        // handled here yields null.
        int codeMode = modeCode == null ? KeyFrameType.POSITION.code : modeCode.code;
        if (codeMode == KeyFrameType.POSITION.code) {
            EffectKeyFrameCollection collection = effectStage != null && effectStage.getCurEffectDataModel() != null ? effectStage.getCurEffectDataModel().keyFrameCollection : null;
            extractor = collection != null ? (List) collection.getPositionList() : null;
        } else if (codeMode == KeyFrameType.ROTATE.code) {
            EffectKeyFrameCollection collection = effectStage != null && effectStage.getCurEffectDataModel() != null ? effectStage.getCurEffectDataModel().keyFrameCollection : null;
            extractor = collection != null ? (List) collection.getRotationList() : null;
        } else if (codeMode == KeyFrameType.SCALE.code) {
            EffectKeyFrameCollection collection = effectStage != null && effectStage.getCurEffectDataModel() != null ? effectStage.getCurEffectDataModel().keyFrameCollection : null;
            extractor = collection != null ? (List) collection.getScaleList() : null;
        } else if (codeMode == KeyFrameType.TRANSPARENCY.code) {
            EffectKeyFrameCollection collection = effectStage != null && effectStage.getCurEffectDataModel() != null ? effectStage.getCurEffectDataModel().keyFrameCollection : null;
            extractor = collection != null ? (List) collection.getOpacityList() : null;
        } else if (codeMode == KeyFrameType.MASK.code) {
            EffectKeyFrameCollection collection = effectStage != null && effectStage.getCurEffectDataModel() != null ? effectStage.getCurEffectDataModel().keyFrameCollection : null;
            extractor = collection != null ? (List) collection.getMaskList() : null;
        }
        return extractor;
    }


    @Override
    public int getCurEaseCurveId() {
        int curEase = getEaseCurveIdAt(getPlayerService().getPlayerCurrentTime());
        long curreId = 0;
        if (curEase != -1) {
            List<BaseKeyFrameModel> list = getKeyFrameModelListByType();
            if (list == null) {
                return 0;
            }
            // The easing belongs to the frame that starts the segment found by getEaseCurveIdAt; a
            // missing segment or missing easing gives 0.
            QKeyFrameTransformData.EasingInfo easingInfo = list.get(curEase).getEasingInfo();
            if (easingInfo != null) {
                curreId = easingInfo.id;
            }
        }
        // The id is held as a long and narrowed to int on return.
        return (int) curreId;
    }

    @Override
    public void setKeyFrameSelected(int mode, boolean selected) {
        toolAdapter.setItemHighlight(mode, selected);
    }

    @Nullable
    @Override
    public EffectKeyFrameCollection getKeyFrameCollection() {
        // Reads the current effect through getCurrentEffectModel, which other methods here also
        // use alongside getCurEffectDataModel.
        return effectStage != null && effectStage.getCurrentEffectModel() != null ? effectStage.getCurrentEffectModel().keyFrameCollection : null;
    }

    @Override
    public void onScaleRotateChanged(@Nullable ScaleRotateViewState state, int time, boolean isSave) {
        // The controller follows every scale-rotate change, whether or not it is saved.
        uiController.updateFromState(state, false, 0.0f);
        if (isSave) {
            // Only a save writes the value: the transform's base x and y, or 0 and 0 without a
            // transform, are stored at the effect-relative time, and the Bezier points are redrawn
            // afterwards.
            QKeyFrameTransformData curTransformData = effectStage != null ? effectStage.buildKeyFrameTransform() : null;
            effectStage.setEffectValue(effectStage.getRelativeTime2(time), curTransformData != null ? (int) curTransformData.baseX : 0, curTransformData != null ? (int) curTransformData.baseY : 0);
            uiController.showBezierPoints();
        }
    }
}
