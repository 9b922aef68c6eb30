/*
 * Runs the collage mask editing stage, made of a list of mask shape items, a gesture view over the
 * player preview and mask keyframe controls. initCollageViews creates a MaskEditHelper for the
 * clip and reads the mask at the playhead to preselect an item. It then subscribes the debounced
 * mask stream and attaches the gesture view. Item taps and gestures push MaskData into
 * maskSubject, applyMaskOnWorker hands it to the helper, and the helper's observer reports results
 * back through onMaskEffectUpdated. Playhead callbacks enable items only inside the effect's
 * range, and onReleased removes the listeners, views, timeline settings and subscription.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.mask.CusMaskGestureView;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MaskStageView extends CollageEffectStage<MaskEditHelper> implements CollageMaskEffectListener {

    RecyclerView recyclerView;
    CustomRecyclerViewAdapter recyclerAdapter;
    private ArrayList<RecyclerItem> itemList;
    private CusMaskGestureView maskGestureView;
    /**
     * Mode of the selected item. Mode 0 hides the keyframe buttons, and at setup it also disables
     * timeline keyframes.
     */
    private int maskMode = 0;
    private boolean maskInverse = false;
    /**
     * Adapter position of the selected item, -1 until findSelectedItem finds one. The next tap
     * uses it to redraw the old selection.
     */
    private int selectedIndex2 = -1;
    private Disposable maskDisposable;
    /**
     * Emitter that MaskSubjectSetter sets when the stream is subscribed. It is null before that,
     * so every producer checks it before calling onNext.
     */
    private ObservableEmitter<MaskData> maskSubject;
    /**
     * Whether the playhead is inside the effect's range; refreshMaskView does nothing while this
     * is false.
     */
    private boolean itemsEnabled = true;
    /**
     * Set when the user stops a timeline drag, so the next setItemsEnabled call reloads the mask
     * view once and then clears it.
     */
    private boolean userTracking = false;
    private boolean keyFrameAtPosition = false;
    /**
     * Engine-form snapshot of the mask, taken at touch-down or before a mode change. Each applied
     * change carries it as the keyframe model.
     */
    private EffectMaskModel pendingMaskData;
    /**
     * Time of the last accepted item tap in ms, -1 before any tap; taps within 500 ms of it are
     * refused.
     */
    private long lastClickTime = -1;

    public MaskStageView(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_big_screen_stage_view_layout;
    }

    @Override
    protected void initCollageViews() {
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        initRecyclerView();
        boolean isSingleMode = false;
        // Without a keyframe base, the index is -1 and setup stops before any adapter, helper or
        // gesture view exists.
        int effectIndex = (keyFrameBase == null) ? -1 : keyFrameBase.getClipIndex();
        // Group id 8 builds the helper in single mode.
        if (keyFrameBase != null && keyFrameBase.getGroupId() == 8) {
            isSingleMode = true;
        }
        if (effectIndex == -1) {
            return;
        }
        effectHandler = new MaskEditHelper(effectIndex, getEngineService().getStoryboardHelper(), this, isSingleMode);
        // Without an effect model there is nothing to mask. The adapter, subscription and gesture
        // view stay unset, and the null checks elsewhere then turn most callbacks into no-ops.
        if (effectHandler.getCurrentEffectModel() == null) {
            return;
        }
        // Refreshes the rect and rotation at the playhead before reading mask data, so the
        // conversion does not use the values cached at construction.
        effectHandler.refreshRectArea(getPlayerService().getPlayerCurrentTime());

        recyclerAdapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        MaskData maskData = effectHandler.getMaskDataAt(getPlayerService().getPlayerCurrentTime());
        if (maskData != null) {
            maskMode = maskData.maskMode;
            maskInverse = maskData.invert;
        }
        // Items are built from the mode and inversion read from the effect, so the current mask
        // shows as selected.
        itemList = MaskItemFactory.createMaskItems(itemClickListener, maskMode, maskInverse);
        findSelectedItem();
        recyclerAdapter.setData(itemList);
        // The stream is created before the gesture view is attached, so gesture callbacks have a
        // pipeline to push into.
        subscribeMaskData();
        setupMaskGesture(maskData);
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setKeyFrameType(KeyFrameType.MASK);
            if (maskMode == 0) {
                setTimelineEnabled(false);
            }
        }
        // Takes the clip index, not the edit index, to make sure the effect carries the mask
        // sub-item.
        effectHandler.ensureMaskSubItem(effectIndex);
        // Items start disabled when the playhead is outside the effect's range.
        if (!isPlayheadInRange()) {
            setItemsEnabled(false);
        }
        refreshKeyFrames();
        if(ScreenUtils.isWideScreen(getContext())){
            TextView tvMiddleTitle = findViewById(R.id.tv_midddle_title);
            tvMiddleTitle.setVisibility(VISIBLE);
            if(tvMiddleTitle != null){
                tvMiddleTitle.setText(getContext().getResources().getString(R.string.editor_mask_Inverse_select_tips));
            }
        }
    }

    /**
     * Runs at setup and on every resume. It removes the first existing decoration so that repeated
     * calls do not stack spacing.
     */
    private void initRecyclerView() {
        if(recyclerView.getItemDecorationCount() != 0){
            recyclerView.removeItemDecorationAt(0);
        }
        if (ScreenUtils.isWideScreen(getContext())) {
            // On wide screens, items go in a grid whose span count and item spacing ScreenUtils
            // derives from a third of the screen width.
            int screenWidth = ScreenUtils.getScreenWidth(getContext()) / 3;
            int spanCount = ScreenUtils.getSpanCount(getContext(), screenWidth, 56.0F, 8.0F);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            int padding = ScreenUtils.getItemSpacing(getContext(), screenWidth, 56.0F, spanCount);
            recyclerView.addItemDecoration(new TabItemHorizontalBigScreenDecoration(padding));
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
            recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPx(37.0F),
                    DimenUtils.dpToPx(60.0F), DimenUtils.dpToPx(4.0F)));
        }
        // On resume the adapter already exists, so the list redraws and scrolls back to the first
        // item.
        if(recyclerView.getAdapter() != null){
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Sends the effect's keyframes to the timeline under its unique id. A missing helper, model,
     * collection or id skips the update.
     */
    private void refreshKeyFrames() {
        if (effectHandler == null) {
            return;
        }
        EffectDataModel effectDataModel = effectHandler.getCurrentEffectModel();
        if (effectDataModel == null) {
            return;
        }
        EffectKeyFrameCollection effectKeyFrameCollection = effectDataModel.keyFrameCollection;
        if (effectKeyFrameCollection == null) {
            return;
        }
        if (TextUtils.isEmpty(effectDataModel.getUniqueId())) {
            return;
        }
        List<KeyFrameBean> list = buildKeyFrameBeans(effectKeyFrameCollection, true);
        getBoardService().getTimelineService().updateKeyFrames(effectDataModel.getUniqueId(), list);
    }

    /**
     * Switches the keyframe board to mode 16 with the mask type, then shows its buttons only for a
     * non-zero mode.
     */
    @Override
    protected void onEntered() {
        if (keyFrameBoard != null) {
            keyFrameBoard.setKeyFrameMode(16);
            keyFrameBoard.setKeyFrameType(KeyFrameType.MASK);
        }
        setKeyFrameEnable(maskMode);
    }

    /**
     * Converts the mask at the playhead into pendingMaskData using the cached rect and rotation.
     * When no mask data is available, the previous snapshot is kept.
     */
    private void updateMaskData() {
        MaskData maskData = effectHandler.getMaskDataAt(getPlayerService().getPlayerCurrentTime());
        if (maskData != null) {
            pendingMaskData = CollageMaskUtils.toEffectParam(maskData, effectHandler.rectArea,effectHandler.rotateDegree);
        }
    }

    /**
     * Records the first selected item's position. When none is selected, selectedIndex2 keeps its
     * old value.
     */
    private void findSelectedItem() {
        for (int i = 0; i < itemList.size(); i++) {
            RecyclerItem item = itemList.get(i);
            if (item instanceof CollageMaskAdapter) {
                MaskItem dataItem = ((CollageMaskAdapter) item).getData();
                if (dataItem.selected) {
                    selectedIndex2 = i;
                    break;
                }
            }
        }
    }

    private CollageMaskAdapter.MaskToolListener itemClickListener = new CollageMaskAdapter.MaskToolListener() {
        @Override
        public boolean isInteractionLocked() {
            // Taps within 500 ms of the last accepted tap are locked, and locked taps do not
            // restart the window. For example, with taps at 0, 300 and 600 ms, the tap at 300 is
            // refused and the tap at 600 is accepted.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return true;
            }
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        @Override
        public void onItemChosen(MaskItem item, int position) {
            if (itemList == null || !item.enable || itemList.size() < 1) {
                return;
            }
            // Selects the tapped mode's item, or flips its inversion when it is already selected
            // and clickable, and deselects every other item. A disabled item, or a non-clickable
            // item that is already selected, ends the loop early.
            for (RecyclerItem i : itemList) {
                if (!(i instanceof CollageMaskAdapter)) {
                    continue;
                }
                MaskItem dataItem = ((CollageMaskAdapter) i).getData();
                if (dataItem == null || !dataItem.enable) {
                    return;
                }
                if (item.mode == dataItem.mode) {
                    if (!dataItem.selected) {
                        dataItem.selected = true;
                        // Both a newly selected item and each deselected item start inverted only
                        // when the tapped mode is 0.
                        dataItem.inverted = (item.mode == 0);
                    } else if (dataItem.clickable) {
                        dataItem.inverted = !dataItem.inverted;
                    } else {
                        return;
                    }
                    maskMode = dataItem.mode;
                    maskInverse = dataItem.inverted;
                } else {
                    dataItem.selected = false;
                    dataItem.inverted = (item.mode == 0);
                }
            }
            // Redraws the tapped position with payload true and the previous selection with
            // payload false.
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemChanged(position, true);
                if (selectedIndex2 > -1) {
                    recyclerView.getAdapter().notifyItemChanged(selectedIndex2, false);
                }
            }
            // Applies the item while selectedIndex2 still points at the previous selection, then
            // moves it to the tapped position.
            applyMaskItem(item, item.titleResId);
            selectedIndex2 = position;
        }

        @Override
        public void onMaskGeometryChanged(int position, float positionOffset, int positionOffsetPixels) {
            // A zero pixel offset hides the hover. Otherwise, on narrow screens, the hover scrolls
            // to position plus half the offset; for example, position 2 with offset 0.4 gives 2.2.
            if (positionOffsetPixels == 0 && getHoverService() != null) {
                getHoverService().hideHover();
            } else if (getHoverService() != null && !ScreenUtils.isWideScreen(getContext())) {
                float value = 0;
                if (recyclerAdapter == null) {
                    value = 0;
                } else {
                    value = position + positionOffset / 2;
                }
                getHoverService().scrollHover(value, positionOffset);
            }
        }
    };

    private void applyMaskItem(MaskItem item, int titleResId) {
        if (maskGestureView == null || effectHandler == null) {
            return;
        }
        // Snapshot is taken before the gesture view changes mode, so the change that is sent
        // carries the previous mask as its keyframe model.
        updateMaskData();
        setKeyFrameEnable(item.mode);
        getHoverService().hideHover();
        effectHandler.refreshRectArea(getPlayerService().getPlayerCurrentTime());
        // Reloads the mask at the playhead with a fresh rect and rotation before switching the
        // gesture view to the new mode.
        maskGestureView.setMaskDataWithVisibility(effectHandler.getMaskDataAt(getPlayerService().getPlayerCurrentTime()),

                effectHandler.rectArea, effectHandler.rotateDegree, false);
        maskGestureView.updateMode(item.mode, item.inverted);
        MaskData maskData = maskGestureView.getMaskData();
        if (maskSubject != null && maskData != null) {
            maskData.maskChanged = true;
            // State 100 is used for a non-inverted item or for mode 0, and state 104 for an
            // inverted item in any other mode. maskChanged and enabled are forced to true before
            // the data enters the stream.
            if (!item.inverted || item.mode == 0) {
                maskData.state = 100;
            } else {
                maskData.state = 104;
            }
            maskData.enabled = true;
            maskSubject.onNext(maskData);
        }
    }

    private void setKeyFrameEnable(int mode) {
        if (keyFrameBoard == null || keyFrameBoard.getButtonLayout() == null) {
            return;
        }
        // Mode 0 hides the keyframe buttons and any other mode shows them; nothing happens without
        // a board or button layout.
        int visibility = (mode == 0) ? View.GONE : View.VISIBLE;
        keyFrameBoard.getButtonLayout().setVisibility(visibility);
    }

    private void setupMaskGesture(MaskData maskData) {
        // The gesture view attaches only when the preview layout's last child is a PlayerFakeView.
        // Otherwise controllerListener is not registered either.
        View childAt = getPlayerService().getPreviewLayout().getChildAt(getPlayerService().getPreviewLayout().getChildCount() - 1);
        if (!(childAt instanceof PlayerFakeView)) {
            return;
        }
        playerFakeView = (PlayerFakeView) childAt;
        // Removes the scale and rotate handles before the mask view is added on top.
        playerFakeView.clearScaleRotateView();
        maskGestureView = playerFakeView.addCustomMaskView();
        maskGestureView.setMaskData(maskData, effectHandler.rectArea,  effectHandler.rotateDegree, new CusMaskGestureView.MaskGestureListener() {
            @Override
            public void onTouchDown() {
                // Takes the snapshot at touch-down, so that each change from this drag carries the
                // mask as it was before the drag.
                updateMaskData();
            }

            @Override
            public void onMaskChanged() {
                // Marks the value as not changed while the drag is still moving; the debounce
                // keeps only the last value of a burst that arrives less than 50 ms apart.
                if (maskSubject != null) {
                    MaskData maskData = maskGestureView.getMaskData();
                    maskData.maskChanged = false;
                    maskSubject.onNext(maskData);
                }
            }

            @Override
            public void onOperationEnd(int operation) {
                // At the end of a gesture, the operation code becomes the state and the data is
                // marked as changed.
                if (maskSubject != null) {
                    MaskData maskData = maskGestureView.getMaskData();
                    maskData.state = operation;
                    maskData.maskChanged = true;
                    maskSubject.onNext(maskData);
                }
            }

            @Override
            public void onTap() {
                // A tap pauses playback and reloads the effect's base mask rather than its
                // keyframe value.
                getPlayerService().pause();
                if (effectHandler != null && maskGestureView != null) {
                    effectHandler.refreshRectArea(getPlayerService().getPlayerCurrentTime());
                    maskGestureView.setMaskDataWithVisibility(effectHandler.getInitialMaskData(), effectHandler.rectArea, effectHandler.rotateDegree, false);
                }
            }
        });
        getPlayerService().addPlayerListener(controllerListener);
    }

    private void subscribeMaskData() {
        // The emitter reaches maskSubject only once subscribed. Until then maskSubject is null and
        // every sender skips. Values pass through debounce with 50 ms before MaskResultConsumer applies
        // them; errors go to MaskErrorLogger.
        maskDisposable = Observable.create(new MaskSubjectSetter(this)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(50L, TimeUnit.MILLISECONDS)
                .subscribe(new MaskResultConsumer(this), ErrorConsumer.INSTANCE);
    }

    final void setMaskSubject(ObservableEmitter maskSubject) throws Exception {
        this.maskSubject = maskSubject;
    }

    /**
     * Receives each debounced value and hands it to the helper with the current pendingMaskData.
     * If no snapshot exists yet, the helper builds a fresh model tagged 1010.
     */
    void applyMaskOnWorker(MaskData maskData) throws Exception {
        if (effectHandler != null) {
            effectHandler.applyMaskData(maskData, pendingMaskData);
        }
    }

    static void onMaskError(Throwable error) throws Exception {
        LogUtilsV2.d("mask --> error" + error);
    }

    /**
     * Clears the scale and rotate handles on every range change. A middle value other than 3
     * reloads the mask view, and 3 hides the gesture view's operation handles.
     */
    PositionListener controllerListener = new PositionListener() {
        @Override
        public void onRangeChanged(int middle, int end, boolean reduceSeekSync) {
            if (playerFakeView != null) {
                playerFakeView.clearScaleRotateView();
            }
            if (middle != 3) {
                refreshMaskView();
            } else {
                if (maskGestureView != null) {
                    maskGestureView.setHideOperaView(true);
                }
            }
        }

        @Override
        public void onPositionChanged(int position, Point point) {

        }
    };

    @Override
    public void onPlayheadChanged(long streamPosition, boolean isKeyFrameAtPosition) {
        keyFrameAtPosition = isKeyFrameAtPosition;
        if (effectHandler == null || effectHandler.getCurrentEffectModel() == null || effectHandler.getCurrentEffectModel().getDestRange() == null) {
            return;
        }
        // The long stream position is cast to int and checked with containsInclusive against the
        // effect's destination range. Items are enabled only when that check passes.
        boolean inRange = effectHandler.getCurrentEffectModel().getDestRange().containsInclusive((int) streamPosition);
        setItemsEnabled(inRange);
    }

    @Override
    public void onStopTrackingTouch() {
        // Only sets a flag, so that the next setItemsEnabled call reloads the mask view.
        userTracking = true;
    }

    @Override
    protected void bindEffectData(EffectDataModel dataModel) {
        if (dataModel == null || dataModel.getDestRange() == null) {
            return;
        }
        // When effect data is rebound, item enabling is brought back in line with the playhead;
        // this requires a destination range.
        boolean inRange = isPlayheadInRange();
        if (!inRange) {
            setItemsEnabled(false);
        } else {
            setItemsEnabled(true);
        }
    }

    private void setItemsEnabled(boolean enable) {
        // Stored first, so the refresh below runs only when enabling, because refreshMaskView
        // checks itemsEnabled.
        itemsEnabled = enable;
        if (userTracking) {
            refreshMaskView();
        }
        userTracking = false;
        if (maskGestureView != null && !enable) {
            maskGestureView.setHideOperaView(true);
        }
        if (recyclerAdapter == null) {
            return;
        }
        boolean needUpdate = false;
        // Notifies the adapter only when at least one MaskItem's enable flag actually changed.
        for (int i = 0; i < recyclerAdapter.getItemCount(); i++) {
            if (recyclerAdapter.getItemAt(i).getData() instanceof MaskItem) {
                MaskItem item = (MaskItem) recyclerAdapter.getItemAt(i).getData();
                if (item.enable != enable) {
                    needUpdate = true;
                    item.enable = enable;
                }
            }
        }
        if (needUpdate) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onReleased() {
        getPlayerService().removePlayerListener(controllerListener);
        // Restores the MIX keyframe type and board mode 7 only when the board has a button layout.
        // The timeline is also updated when the board service provides one.
        if(keyFrameBoard != null && keyFrameBoard.getButtonLayout() != null){
            if (getBoardService() != null && getBoardService().getTimelineService() != null) {
                getBoardService().getTimelineService().setKeyFrameType(KeyFrameType.MIX);
                getBoardService().getTimelineService().setKeyFrameEnabled(true);
            }
            keyFrameBoard.clearMaskKeyFrames();
            keyFrameBoard.setKeyFrameType(KeyFrameType.MIX);
            keyFrameBoard.setKeyFrameMode(7);
            keyFrameBoard.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.SHOW);
        }
        if (effectHandler != null) {
            effectHandler.removeObserver();
        }
        if (maskGestureView != null) {
            maskGestureView.release();
        }
        if (playerFakeView != null) {
            playerFakeView.removeCustomMaskView();
        }
        if(effectHandler != null){
            EffectDataModel effectDataModel = effectHandler.getCurrentEffectModel();
            // Reapplies the effect's scale and rotate view state only while the playhead is inside
            // its range.
            if (effectDataModel != null && isPlayheadInRange()) {
                applyViewState(effectDataModel.getScaleRotateViewState());
            }
        }
        // Disposing stops further debounced values from reaching applyMaskOnWorker after release.
        if (maskDisposable != null && !maskDisposable.isDisposed()) {
            maskDisposable.dispose();
            maskDisposable = null;
        }
    }

    private void refreshMaskView() {
        // Reloads the rect, rotation and keyframe mask at the playhead and shows the view. It is
        // skipped while items are disabled.
        if (itemsEnabled && effectHandler != null && maskGestureView != null) {
            effectHandler.refreshRectArea(getPlayerService().getPlayerCurrentTime());
            maskGestureView.setMaskDataWithVisibility(effectHandler.getMaskDataAt(getPlayerService().getPlayerCurrentTime()),
                    effectHandler.rectArea, effectHandler.rotateDegree, true);
        }
    }

    @Override
    public void onMaskEffectUpdated(EffectMaskModel primary, boolean isUndoing, int layerId) {
        if (primary == null) {
            return;
        }
        // maskType 1010 keeps timeline keyframes disabled. Any other type enables them and
        // clears the mask keyframes on the board.
        if (primary.maskType == 1010) {
            setTimelineEnabled(false);
        } else {
            setTimelineEnabled(true);
            if (keyFrameBoard != null) {
                keyFrameBoard.clearMaskKeyFrames();
            }
        }
        // After an undo, the items and the mask view are rebuilt from the engine state.
        if (isUndoing) {
            refreshAfterMaskChange();
        }
        if (keyFrameBoard == null) {
            return;
        }
        // For a forward edit whose primary model is disabled, maskChanged and the layer id are
        // passed to the board's applyMaskKeyFrame.
        if (!isUndoing && !primary.enabled) {
            keyFrameBoard.applyMaskKeyFrame(primary.maskChanged,layerId);
        }
    }

    private void setTimelineEnabled(boolean enable){
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setKeyFrameEnabled(enable);
        }
    }

    /**
     * Rebuilds the items from the mask at the playhead, in the same way as setup. The selected
     * item's mode and inversion then drive the keyframe buttons and the gesture view.
     */
    private void refreshAfterMaskChange() {
        if (maskGestureView == null || effectHandler == null || recyclerAdapter == null) {
            return;
        }
        MaskData maskData = effectHandler.getMaskDataAt(getPlayerService().getPlayerCurrentTime());
        if (maskData != null) {
            maskMode = maskData.maskMode;
            maskInverse = maskData.invert;
        }
        itemList = MaskItemFactory.createMaskItems(itemClickListener, maskMode, maskInverse);
        findSelectedItem();
        recyclerAdapter.setData(itemList);
        MaskItem dataItem = (MaskItem) recyclerAdapter.getItemAt(selectedIndex2).getData();
        setKeyFrameEnable(dataItem.mode);
        getHoverService().hideHover();
        effectHandler.refreshRectArea(getPlayerService().getPlayerCurrentTime());
        maskGestureView.setMaskDataWithVisibility(effectHandler.getMaskDataAt(getPlayerService().getPlayerCurrentTime()),
                effectHandler.rectArea, effectHandler.rotateDegree, false);
        maskGestureView.updateMode(dataItem.mode, dataItem.inverted);
    }

    @Override
    public void onKeyFrameUpdated() {
        refreshMaskView();
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        // Rebuilds the layout manager and decoration, so the list follows the current wide-screen
        // check.
        initRecyclerView();
    }
}
