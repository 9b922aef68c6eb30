/*
 * Shows the overlay transform tools and turns each tap into a flip, a 90-degree turn or a fit to
 * the surface on the current collage effect. initCollageViews creates the TransformController,
 * which registers this stage as its listener, and fills the tool grid. applyTransformMode edits
 * the effect's ScaleRotateViewState in place and sends the old and new states, plus two offset
 * models, to updateEffectFull. When a StateEffect event arrives, onOperate redraws the fake player
 * view from the model and, on undo, keeps the fit toggle in step. fitOut, originOffset and
 * lastOffset carry state from one tap to the next.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.transform;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.ratio.RatioSelectListener;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.factory.ToolListProvider;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

import jallarix.engine.clip.QKeyFrameTransformData;

/**
 * Title: TransformStage
 * <p>
 * Description: 画中画的镜像、旋转与适应屏幕变换
 * <p>
 */
public final class TransformStage extends CollageEffectStage<TransformController> implements TransformOperateListener {

    private RecyclerView mRecyclerView;
    private TransformAdapter transformAdapter;
    /**
     * Set from the controller on rotate and fit taps; a flip event sets it back to null when
     * keyFrameBoard and effectHandler exist.
     */
    private QKeyFrameTransformData keyFrameData;
    /**
     * Starts false. A fit tap picks its label from the old value, then flips it and fits with the
     * new value, so the first tap shows the fit-in label and calls fitToSurface with true.
     */
    private boolean fitOut;
    /**
     * Reused by every rotate and fit tap: it is started at the state before the change and applied
     * at the state after it.
     */
    private FakeViewModel originOffset = new FakeViewModel();        // 本次变换的偏移
    /**
     * Seeds each tap's newOffset; only rotate and fit replace it, so flips leave it unchanged.
     */
    private FakeViewModel lastOffset = new FakeViewModel();     // 上一次变换的偏移

    public TransformStage(FragmentActivity mActivity, EditStage mStage) {
        super(mActivity, mStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void initCollageViews() {
        RelativeLayout previewLayout = getPlayerService().getPreviewLayout();
        // The fake view must be the last child of the preview layout; otherwise the method returns
        // before a controller exists, effectHandler stays null and onOperate is never called.
        View view = previewLayout.getChildAt(previewLayout.getChildCount() - 1);
        if (!(view instanceof PlayerFakeView)) {
            return;
        }
        playerFakeView = (PlayerFakeView) view;
        // Without keyFrameBase the clip index is -1 and collage mode is off; collage mode requires
        // group id 8.
        int clipIndex = keyFrameBase == null ? -1 : keyFrameBase.getClipIndex();
        boolean isCollageMode = keyFrameBase != null && keyFrameBase.getGroupId() == 8;
        // The controller's constructor registers its observer, so onOperate calls can start from
        // this point.
        effectHandler = new TransformController(clipIndex, getEngineService().getStoryboardHelper(), this, isCollageMode);
        mRecyclerView = findViewById(R.id.rc_view);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        // 设置是否换行
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        mRecyclerView.setLayoutManager(layoutManager);

        Context context = getContext();
        transformAdapter = new TransformAdapter(context);
        transformAdapter.setRatioListener(new RatioSelectListener() {
            @Override
            public void onItemSelected(StageItemConfig item, int position) throws CloneNotSupportedException {
                applyTransformMode(item);
            }

            @Override
            public boolean isItemSelected(int position) {
                // No item is reported as selected here; the fit item's highlight is set directly
                // through setItemSelected.
                return false;
            }
        });
        mRecyclerView.setAdapter(transformAdapter);
        transformAdapter.setItems(ToolListProvider.getToolsForMode(EditStage.EFFECT_COLLAGE_TRANSFORM));
    }

    private void applyTransformMode(StageItemConfig item) throws CloneNotSupportedException {
        if (effectHandler == null || item == null || playerFakeView == null) {
            return;
        }

        ProgressSyncUtil.seekToPosition(this, effectHandler.getCurrentEffectModel());
        EffectDataModel effectDataModel = effectHandler.getCurrentEffectModel();
        // The model is fetched again after the seek, and the tap changes nothing if the model or
        // its scale-rotate state is null.
        if (effectDataModel == null) {
            return;
        }

        ScaleRotateViewState scaleRotateState = effectDataModel.getScaleRotateViewState();
        if(scaleRotateState == null) {
            return;
        }
        // oldState is built before the switch edits scaleRotateState, and the model cloned from it
        // goes to updateEffectFull as the state before the edit.
        ScaleRotateViewState oldState = new ScaleRotateViewState(scaleRotateState);
        EffectDataModel oldEffectModel = effectHandler.cloneCurrentEffectState(oldState);
        // Stays 0 for unknown item modes; otherwise it holds the codes onOperate switches on (2
        // horizontal flip, 1 vertical flip, 3 rotate, 4 fit). Item modes differ, e.g. item 41
        // gives action 2.
        int action = 0;
        String displayName = null;
        Application context = AppHolder.getApplication();
        Resources resource = context.getResources();
        // Copies the last rotate or fit result; if that copy is idle, the rotate and fit cases
        // seed it below.
        FakeViewModel newOffset = copyOffset(lastOffset);

        switch (item.getMode()) {
            case 41: // 水平镜像
                action = 2;
                scaleRotateState.setHorFlip(!scaleRotateState.isHorFlip);
                displayName = resource.getString(R.string.ve_editor_transform_mirror_horizontal);
                break;
            case 40: // 垂直镜像
                action = 1;
                scaleRotateState.setVerFlip(!scaleRotateState.isVerFlip);
                displayName = resource.getString(R.string.ve_editor_transform_mirror_vertical);
                break;
            case 42: // 旋转
                action = 3;
                keyFrameData = effectHandler.getTransformKeyFrameData();
                originOffset.startTransform(0, 0, scaleRotateState.mDegree, scaleRotateState.getRectArea());
                // Only with no earlier offset does the start use the old angle and the on-screen
                // draw rect, or an empty RectF when the view has none.
                if (newOffset.isIdle()) {
                    float degree = oldState.mDegree;
                    RectF drawRectF = playerFakeView == null || playerFakeView.getScaleRotateView() == null
                            ? null : playerFakeView.getScaleRotateView().getDrawRectF();
                    if (drawRectF == null) {
                        drawRectF = new RectF();
                    }
                    newOffset.startTransform(0, 0, degree, drawRectF);
                }
                // The angle is not wrapped, so taps go 0, 90, 180, 270, 360.
                scaleRotateState.mDegree += 90;
                originOffset.applyTransform(0, 0, scaleRotateState.mDegree, scaleRotateState.getRectArea());
                lastOffset = copyOffset(originOffset);
                displayName = resource.getString(R.string.ve_editor_transform_rotate);
                break;
            case 44: // 适应屏幕
                action = 4;
                RectF drawRectF = playerFakeView == null || playerFakeView.getScaleRotateView() == null
                        ? null : playerFakeView.getScaleRotateView().getDrawRectF();
                if (drawRectF == null) {
                    drawRectF = new RectF();
                }
                // Started from the on-screen rect before fitToSurface changes the size and
                // position.
                originOffset.startTransform(0, 0, scaleRotateState.mDegree, drawRectF);

                keyFrameData = effectHandler.getTransformKeyFrameData();
                displayName = fitOut ? resource.getString(R.string.ve_editor_transform_fit_out) :
                        resource.getString(R.string.ve_editor_transform_fit_in);
                fitOut = !fitOut;
                // The returned object is scaleRotateState itself, so the result is already in
                // place; e.g. an angle of 100 becomes 90, centered and rescaled.
                effectHandler.fitToSurface(fitOut, scaleRotateState, getEngineService().getSurfaceSize());

                originOffset.applyTransform(0, 0, scaleRotateState.mDegree, scaleRotateState.getRectArea());
                if (newOffset.isIdle()) {
                    newOffset.applyTransform(0, 0, scaleRotateState.mDegree, scaleRotateState.getRectArea());
                    newOffset.setOriginRectF(copyOffset(originOffset).getOriginRectF());
                }
                lastOffset = copyOffset(originOffset);
                // Highlights the fit item when fitOut is now true and clears it otherwise.
                transformAdapter.setItemSelected(getFitItemPosition(), fitOut);
                break;
            default:
                break;
        }

        // The 2 and false arguments are the same for every tap; only action, label and offsets
        // vary.
        effectHandler.updateEffectFull(effectHandler.getCurEditEffectIndex(), oldEffectModel, scaleRotateState,
                2, action, false, displayName, newOffset, copyOffset(originOffset));
    }

    /**
     * Builds a new model from all eight properties, so the stage's fields and the models handed to
     * the controller are separate instances.
     */
    private FakeViewModel copyOffset(FakeViewModel offset) {
        FakeViewModel result = new FakeViewModel();
        result.setOpacity(offset.getOpacity());
        result.setCurrentRectF(offset.getCurrentRectF());
        result.setOriginRectF(offset.getOriginRectF());
        result.setRotate(offset.getRotate());
        result.setScale(offset.getScale());
        result.setShiftX(offset.getShiftX());
        result.setShiftY(offset.getShiftY());
        result.setIdle(offset.isIdle());
        return result;
    }

    @Override
    public void onOperate(StateEffect operate) {
        // Mode values here are the action codes set in applyTransformMode.
        switch (operate.getMode()) {
            case 2: // 水平镜像
            case 1: // 垂直镜像
                if (playerFakeView != null) {
                    EffectDataModel effectDataModel = effectHandler.getCurrentEffectModel();
                    // Redraws the overlay from the model's current state, or passes null when
                    // there is no model.
                    playerFakeView.applyScaleViewState(effectDataModel != null ? effectDataModel.getScaleRotateViewState() : null);
                }
                if (keyFrameData != null && keyFrameBoard != null && effectHandler != null) {
                    keyFrameData = null;
                }
                break;
            case 4: // 适应屏幕
            case 3: // 旋转
                // Only an undone fit flips fitOut back and moves the highlight; a redo leaves both
                // as they are.
                if (operate.isUndoing() && operate.getMode() == 4) {
                    // 如果撤销了适应屏幕的操作，自动切换按钮
                    fitOut = !fitOut;
                    transformAdapter.setItemSelected(getFitItemPosition(), fitOut);
                }
                if (playerFakeView != null) {
                    EffectDataModel effectDataModel = effectHandler.getCurrentEffectModel();
                    playerFakeView.applyScaleViewState(effectDataModel != null ? effectDataModel.getScaleRotateViewState() : null);
                }
                // Stops unless a keyframe board exists and the effect has a keyframe collection.
                if (effectHandler == null || keyFrameBoard == null
                        || effectHandler.getCurrentEffectModel() == null || effectHandler.getCurrentEffectModel().keyFrameCollection == null) {
                    return;
                }
                EffectKeyFrameCollection keyFrameCollection = effectHandler.getCurrentEffectModel().keyFrameCollection;
                // Also stops when the rotation, position and scale keyframe lists are all null or
                // empty.
                if ((keyFrameCollection.getRotationList() == null || keyFrameCollection.getRotationList().isEmpty())
                        && (keyFrameCollection.getPositionList() == null || keyFrameCollection.getPositionList().isEmpty())
                        && (keyFrameCollection.getScaleList() == null || keyFrameCollection.getScaleList().isEmpty())) {
                    return;
                }
                if (effectHandler != null && effectHandler.getCurrentEffectModel() != null &&
                        effectHandler.getCurrentEffectModel().getScaleRotateViewState() != null) {
                    if (operate.operationType == EngineWorker.OperationType.undo && operate.getPreviousEffect() != null) {
                        FakeViewModel oldOffset = copyOffset(operate.getPreviousEffect());
                        // Undone fit: the copied rects swap when the current width is below the
                        // origin width while fitOut is true, or above it while false; e.g. current
                        // 300, origin 500 and fitOut true give current 500 and origin 300.
                        if (operate.getMode() == 4 && fitOut &&
                                oldOffset.getCurrentRectF().right - oldOffset.getCurrentRectF().left < oldOffset.getOriginRectF().right - oldOffset.getOriginRectF().left) {
                            RectF tempRect = oldOffset.getOriginRectF();
                            oldOffset.setOriginRectF(oldOffset.getCurrentRectF());
                            oldOffset.setCurrentRectF(tempRect);
                        }
                        if (operate.getMode() == 4 && !fitOut &&
                                oldOffset.getCurrentRectF().right - oldOffset.getCurrentRectF().left > oldOffset.getOriginRectF().right - oldOffset.getOriginRectF().left) {
                            RectF tempRect = oldOffset.getOriginRectF();
                            oldOffset.setOriginRectF(oldOffset.getCurrentRectF());
                            oldOffset.setCurrentRectF(tempRect);
                        }
                    } else {
                        if (operate.operationType == EngineWorker.OperationType.redo && operate.getPreviousEffect() != null) {
                            FakeViewModel oldOffset = copyOffset(operate.getPreviousEffect());
                            // Redo uses the mirror rule: swap when narrower while fitOut is false,
                            // or wider while it is true.
                            if (operate.getMode() == 4 && !fitOut &&
                                    oldOffset.getCurrentRectF().right - oldOffset.getCurrentRectF().left < oldOffset.getOriginRectF().right - oldOffset.getOriginRectF().left) {
                                RectF tempRect = oldOffset.getOriginRectF();
                                oldOffset.setOriginRectF(oldOffset.getCurrentRectF());
                                oldOffset.setCurrentRectF(tempRect);
                            }
                            if (operate.getMode() == 4 && fitOut &&
                                    oldOffset.getCurrentRectF().right - oldOffset.getCurrentRectF().left > oldOffset.getOriginRectF().right - oldOffset.getOriginRectF().left) {
                                RectF tempRect = oldOffset.getOriginRectF();
                                oldOffset.setOriginRectF(oldOffset.getCurrentRectF());
                                oldOffset.setCurrentRectF(tempRect);
                            }
                        } else {
                            // Reached when the operation is neither an undo nor a redo, or has no
                            // previous effect.
                            break;
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    private int getFitItemPosition() {
        // The fit item is the one with mode 44.
        return transformAdapter.findPositionByMode(44);
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void onReleased() {
        if (effectHandler != null) {
            // Removes the controller's observer, so this stage gets no more onOperate calls.
            effectHandler.release();
        }
    }

    /**
     * Nothing is bound here; taps and events read the effect from the controller when they need
     * it.
     */
    @Override
    protected void bindEffectData(EffectDataModel effectDataModel) {
    }

    @Override
    public void onStageShow() {
        super.onStageShow();
        if (effectHandler != null) {
            // Each time the stage is shown, the effect at the current edit index is duplicated
            // before seekToPosition runs with the current model.
            effectHandler.duplicateEffect(effectHandler.getCurEditEffectIndex());
            ProgressSyncUtil.seekToPosition(this, effectHandler.getCurrentEffectModel());
        }
        // Logged on every show, even when effectHandler is null.
        ClipEditTracker.trackCopyClick("overlay", "3");
    }

    @Override
    public void delete() {
        super.delete();
        if (effectHandler != null) {
            // The effect is hidden, then deleted at the same index.
            effectHandler.updateEffectVisibility(false);
            effectHandler.deleteEffect(effectHandler.getCurEditEffectIndex());
        }
        ClipEditTracker.trackDeleteClick("overlay", "3");
    }
}
