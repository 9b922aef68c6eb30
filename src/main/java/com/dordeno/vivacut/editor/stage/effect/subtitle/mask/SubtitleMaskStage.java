/*
 * Drives the mask panel for a subtitle effect. It builds a list of mask shapes, overlays a gesture
 * view on the player preview and writes mask changes back through SubtitleMaskHandler. Item taps
 * and drag gestures push MaskData into an RxJava emitter, and the stream is debounced by 50 ms.
 * applyMaskData then hands the last value, with the cached maskParam, to the handler. The handler
 * answers through onMaskChanged, which toggles timeline key-frame editing and may rebuild the
 * items. releaseSubtitleViews undoes the setup and disposes the stream.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskAdapter;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskItem;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskItemFactory;
import com.dordeno.vivacut.editor.stage.effect.mask.CusMaskGestureView;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.BaseSubtitleStage;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SubtitleMaskStage extends BaseSubtitleStage<SubtitleMaskHandler> implements MaskChangeListener {
    /**
     * Mode of the selected mask item. Mode 0 hides the key-frame buttons and makes timeline key
     * frames non-editable.
     */
    private int curMode = 0;
    private boolean curReverse = false;
    /**
     * Adapter position of the selected item, or -1 until one is found. It is used to clear the old
     * highlight when another item is tapped.
     */
    private int selectedIndex = -1;
    /**
     * Time of the last accepted click in milliseconds, for the 500 ms repeat-click guard.
     */
    private long lastClickTime = -1;
    private RecyclerView recyclerView;
    private CustomRecyclerViewAdapter itemAdapter;
    private ArrayList<RecyclerItem> itemList;
    private CusMaskGestureView maskGestureView;
    /**
     * Set by MaskEmitterSubscriber once the stream is subscribed and null before that, so every
     * push checks it first.
     */
    private ObservableEmitter<MaskData> maskEmitter;
    /**
     * SDK mask parameters captured by updateMaskParam on touch-down or item selection. They are
     * passed with each debounced MaskData to the handler and stay null until the first capture.
     */
    private EffectMaskModel maskParam;
    /**
     * Kept so releaseSubtitleViews can dispose the mask stream.
     */
    private Disposable maskDisposable;

    public SubtitleMaskStage(FragmentActivity hostActivity, EditStage parent) {
        super(hostActivity, parent);
    }

    @Override
    protected void initSubtitleViews() {
        // With no key-frame base there is no clip index, and with no current effect data model
        // there is nothing to mask, so the panel stays empty in both cases.
        int effectIndex = keyFrameBase == null ? -1 : keyFrameBase.getClipIndex();

        if (effectIndex == -1) {
            return;
        }
        effectStage = new SubtitleMaskHandler(effectIndex, getEngineService().getStoryboardHelper(), this);
        if (effectStage.getCurEffectDataModel() == null) {
            return;
        }
        // The mask rect is refreshed at the playhead before the items and overlay are built from
        // it.
        effectStage.refreshMaskRect(getPlayerService().getPlayerCurrentTime());
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        setupRecyclerLayout();
        initMaskItems();

        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().switchKeyFrameType(KeyFrameType.MASK);
            // Key-frame editing stays off while the initial mask mode is 0.
            setTimelineEnabled(curMode != 0);
        }
        if (keyFrameView != null) {
            keyFrameView.setKeyFrameMode(16);
            keyFrameView.setKeyFrameType(KeyFrameType.MASK);
        }

        effectStage.ensureMaskEffect(effectIndex);
        // If the playhead lies outside the effect when the panel opens, the items and gesture
        // handles start disabled.
        if (!isPlayheadInEffect()) {
            setItemsEnabled(false);
        }
        syncTimelineKeyFrames();
    }

    /**
     * Runs on entry and on each stage refresh. The previous decoration at index 0 is removed first
     * so decorations do not stack up across calls.
     */
    private void setupRecyclerLayout() {
        if (recyclerView.getItemDecorationCount() != 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (ScreenUtils.isWideScreen(getContext())) {
            // Wide screens get a grid based on a third of the screen width; for example, 1800 px
            // gives an itemWidth of 600.
            int itemWidth = ScreenUtils.getScreenWidth(getContext()) / 3;
            int columnCount = ScreenUtils.getSpanCount(getContext(), itemWidth, 56, 8);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
            int maxOffset = ScreenUtils.getSpanCount(getContext(), itemWidth, 56, columnCount);
            recyclerView.addItemDecoration(new TabItemHorizontalBigScreenDecoration(maxOffset));
        } else {
            // Narrow screens get one horizontal row, and the override keeps horizontal scrolling
            // on.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
            recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(37f), DimenUtils.dpToPixel(60f), DimenUtils.dpToPixel(4f)));
        }
        // On a refresh the adapter already exists, so its data is rebound and the list scrolled
        // back to the first item.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
    }

    /**
     * 将已有的蒙版关键帧复制到时间轴轨道上，以便用户可以看到和编辑。
     */
    private void syncTimelineKeyFrames() {
        if (effectStage == null) return;
        EffectDataModel effectDataModel = effectStage.getCurEffectDataModel();
        if (effectDataModel == null) return;
        com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection keyFrames = effectDataModel.keyFrameCollection;
        // The timeline identifies the track by the effect's unique id, so nothing is pushed
        // without one.
        if (keyFrames != null && !TextUtils.isEmpty(effectDataModel.getUniqueId())) {
            java.util.List<KeyFrameBean> keyFrameBeans = buildKeyFrameBeans(keyFrames, true);
            getBoardService().getTimelineService().updateKeyFrames(effectDataModel.getUniqueId(), keyFrameBeans);
        }
    }

    @Override
    protected void onEnterFinished() {
        if (keyFrameView != null) {
            keyFrameView.setKeyFrameMode(16);
            keyFrameView.setKeyFrameType(KeyFrameType.MASK);
        }
        // Key-frame buttons are shown only when curMode is not 0.
        setKeyFrameEnable(curMode);
    }

    @Override
    protected void onKeyFrameViewReady() {
        super.onKeyFrameViewReady();
        keyFrameView.setKeyFrameType(KeyFrameType.MASK);
        keyFrameView.setKeyFrameMode(16);
    }

    private void initMaskItems() {
        itemAdapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(itemAdapter);

        // The mask at the current playhead decides which item starts selected and whether it is
        // inverted. A null result leaves mode 0 and not inverted.
        MaskData effectData = effectStage.createMaskEffect(getPlayerService().getPlayerCurrentTime());
        if (effectData != null) {
            curMode = effectData.maskMode;
            curReverse = effectData.invert;
        }

        itemList = MaskItemFactory.createMaskItems(itemClickListener, curMode, curReverse);
        // Must run after itemList is rebuilt so that selectedIndex points into the new list.
        findSelectedIndex();
        itemAdapter.setData(itemList);

        // subscribeOn uses the main-thread scheduler, so maskEmitter may be set only after this
        // method returns. Every push therefore checks it for null.
        subscribeMaskData();
        attachMaskView(effectData);
    }

    /**
     * Shared by MaskItemFactory on the first build and in refreshMaskItems.
     */
    private CollageMaskAdapter.MaskToolListener itemClickListener = new CollageMaskAdapter.MaskToolListener() {
        @Override
        public boolean isInteractionLocked() {
            // 500ms 内的重复点击不处理
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return true;
            }
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        @Override
        public void onItemChosen(MaskItem clickedItem, int position) {
            // With no list, or when the tapped item is disabled, nothing changes.
            if (itemList == null || !clickedItem.enable || itemList.size() < 1) {
                return;
            }
            for (RecyclerItem item : itemList) {
                // Only CollageMaskAdapter entries carry a MaskItem, and other entries are skipped.
                if (!(item instanceof CollageMaskAdapter)) {
                    continue;
                }
                MaskItem maskItem = ((CollageMaskAdapter) item).getData();
                if (maskItem == null || !maskItem.enable) {
                    // A null or disabled mask item stops the handler here, before the notify and
                    // selection steps below.
                    return;
                }
                // A newly selected item starts inverted only for mode 0. Tapping the selected item
                // again flips its inversion if it is clickable and stops otherwise. Every other
                // item is deselected and its inversion reset to whether the tapped mode is 0.
                if (clickedItem.mode == maskItem.mode) {
                    if (!maskItem.selected) {
                        maskItem.selected = true;
                        maskItem.inverted = clickedItem.mode == 0;
                    } else if (!maskItem.clickable) {
                        return;
                    } else {
                        maskItem.inverted = !maskItem.inverted;
                    }
                    curMode = maskItem.mode;
                    curReverse = maskItem.inverted;
                } else {
                    maskItem.selected = false;
                    maskItem.inverted = clickedItem.mode == 0;
                }
            }
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                // Rebinds the tapped position with payload true and the previous selection with
                // false, instead of rebinding the whole list.
                recyclerView.getAdapter().notifyItemChanged(position, Boolean.valueOf(true));
                if (selectedIndex > -1) {
                    recyclerView.getAdapter().notifyItemChanged(selectedIndex, Boolean.valueOf(false));
                }
            }
            // selectedIndex is updated only after the notify calls, so the old position can still
            // be cleared above.
            onMaskItemSelected(clickedItem, clickedItem.titleResId);
            selectedIndex = position;
        }

        @Override
        public void onMaskGeometryChanged(int gestureState, float shapeScale, int maskMode) {
            // Mode 0 hides the hover tips. Other modes show them only on narrow screens.
            if (maskMode == 0 && getHoverService() != null) {
                getHoverService().hideHoverTips();
            } else if (getHoverService() != null && !ScreenUtils.isWideScreen(getContext())) {
                float anchorY = itemAdapter == null ? 0 : gestureState + shapeScale / 2;
                getHoverService().showHoverTips();
            }
        }
    };

    /**
     * Registered in attachMaskView and removed in releaseSubtitleViews.
     */
    PositionListener playerListener = new PositionListener() {
        @Override
        public void onPositionChanged(int playState, Point currentPos) {
        }

        @Override
        public void onRangeChanged(int seekType, int trimStart, boolean forceUpdate) {
            if (playerFakeView != null) {
                playerFakeView.clearScaleRotateView();
            }
            // Seek type 3 only hides the overlay's handles. Every other type reloads the mask at
            // the playhead into the overlay.
            if (seekType != 3) {
                syncMaskToPlayer();
            } else if (maskGestureView != null) {
                maskGestureView.setHideOperaView(true);
            }
        }
    };

    private void onMaskItemSelected(MaskItem data, int titleResId) {
        // Does nothing until attachMaskView has created the overlay.
        if (maskGestureView == null) {
            return;
        }
        // maskParam is captured before the mode changes, so the debounced apply uses parameters
        // from this moment.
        updateMaskParam();
        setKeyFrameEnable(data.mode);
        getHoverService().hideHoverTips();
        effectStage.refreshMaskRect(getPlayerService().getPlayerCurrentTime());
        maskGestureView.updateMode(data.mode, data.inverted);
        MaskData maskData = maskGestureView.getMaskData();
        if (maskEmitter != null && maskData != null) {
            maskData.maskChanged = true;
            // State is 104 only for an inverted non-zero mode and 100 otherwise; for example, mode
            // 0 inverted still gives 100. maskChanged is true here, as in onOperationEnd, while
            // gesture moves in progress send false.
            maskData.state = (data.inverted && data.mode != 0) ? 104 : 100;
            maskData.enabled = true;
            maskEmitter.onNext(maskData);
        }
    }

    private void setKeyFrameEnable(int maskMode) {
        if (keyFrameView != null && keyFrameView.getButtonLayout() != null) {
            int visibility = maskMode == 0 ? View.GONE : View.VISIBLE;
            keyFrameView.getButtonLayout().setVisibility(visibility);
        }
    }

    private void subscribeMaskData() {
        // Pushes that arrive less than 50 ms apart collapse into the last one. An exception from
        // applyMaskData reaches MaskErrorConsumer, and the stream ends after any error.
        maskDisposable = Observable.create(new MaskEmitterSubscriber(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaskDataConsumer(this), MaskErrorConsumer.INSTANCE);
    }

    /**
     * Called by MaskEmitterSubscriber when the stream is subscribed.
     */
    final void setMaskEmitter(ObservableEmitter emitter) throws Exception {
        maskEmitter = emitter;
    }

    void applyMaskData(MaskData data) throws Exception {
        // Ignored once the handler is gone.
        if (effectStage != null) {
            effectStage.applyMask(data, maskParam);
        }
    }

    static void logMaskError(Throwable error) throws Exception {
        LogUtilsV2.d("mask --> error" + error);
    }

    private void attachMaskView(MaskData effectData) {
        // The topmost child of the preview layout must be a PlayerFakeView. Otherwise no overlay
        // is added, and later paths that check maskGestureView do nothing.
        View previewView = getPlayerService().getPreviewLayout().getChildAt(
                getPlayerService().getPreviewLayout().getChildCount() - 1);
        if (!(previewView instanceof PlayerFakeView)) {
            return;
        }
        EffectDataModel currentEffect = effectStage.getCurEffectDataModel();
        // The effect needs a scale-rotate state, or no overlay is added.
        if (currentEffect == null || currentEffect.getScaleRotateViewState() == null) {
            return;
        }

        playerFakeView = (PlayerFakeView) previewView;
        // Existing scale-rotate handles are cleared before the custom mask view is added in their
        // place.
        playerFakeView.clearScaleRotateView();
        maskGestureView = playerFakeView.addCustomMaskView();
        // Movement is limited to the surface-size rect, and the initial angle is 0.
        maskGestureView.setMaskData(effectData, getLimitMoveRectF(), 0, new CusMaskGestureView.MaskGestureListener() {
            @Override
            public void onTouchDown() {
                // Captures maskParam at the start of each gesture for the applies that follow.
                updateMaskParam();
            }

            @Override
            public void onMaskChanged() {
                if (maskEmitter != null) {
                    MaskData moveData = maskGestureView.getMaskData();
                    // Moves in progress send maskChanged false. onOperationEnd sends the final
                    // state with maskChanged true.
                    moveData.maskChanged = false;
                    maskEmitter.onNext(moveData);
                }
            }

            @Override
            public void onOperationEnd(int state) {
                if (maskEmitter != null) {
                    MaskData moveData = maskGestureView.getMaskData();
                    moveData.state = state;
                    moveData.maskChanged = true;
                    maskEmitter.onNext(moveData);
                }
            }

            @Override
            public void onTap() {
            }
        });
        // The player listener is added only when the overlay exists.
        getPlayerService().addPlayerListener(playerListener);
    }

    private void updateMaskParam() {
        // Converts the mask at the playhead using the surface rect and the handler's degree. A
        // null result keeps the previous maskParam.
        MaskData effectData = effectStage.createMaskEffect(getPlayerService().getPlayerCurrentTime());
        if (effectData != null) {
            VeMSize videoSize = getSurfaceSize();
            maskParam = MaskConverter.toSdkMaskParam(effectData,
                    new RectF(0, 0, videoSize.width, videoSize.height), effectStage.maskDegree);
        }
    }

    private void findSelectedIndex() {
        // The first selected item wins. selectedIndex is not reset, so with no selected item it
        // keeps its previous value.
        for (int i = 0; i < itemList.size(); i++) {
            RecyclerItem item = itemList.get(i);
            if (item instanceof CollageMaskAdapter) {
                MaskItem maskItem = ((CollageMaskAdapter) item).getData();
                if (maskItem.selected) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    private RectF getLimitMoveRectF() {
        VeMSize videoSize = getSurfaceSize();
        // Null when the surface size is unknown.
        return videoSize != null ? new RectF(0, 0, videoSize.width, videoSize.height) : null;
    }

    @Override
    protected void releaseSubtitleViews() {
        // The listener is removed first, so no seek callback reaches the overlay while it is
        // released.
        getPlayerService().removePlayerListener(playerListener);
        // Only when key-frame buttons exist is the timeline and key-frame view switched back to
        // MIX with mode 7 and editing turned on.
        if (keyFrameView != null && keyFrameView.getButtonLayout() != null) {
            getBoardService().getTimelineService().switchKeyFrameType(KeyFrameType.MIX);
            if (getBoardService() != null && getBoardService().getTimelineService() != null) {
                getBoardService().getTimelineService().setKeyFrameEditable(true);
            }
            keyFrameView.refreshKeyFrameState();
            keyFrameView.setKeyFrameType(KeyFrameType.MIX);
            keyFrameView.setKeyFrameMode(7);
            keyFrameView.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.SHOW);
        }
        if (effectStage != null) {
            effectStage.removeObserver();
        }
        if (maskGestureView != null) {
            maskGestureView.release();
        }
        if (playerFakeView != null) {
            playerFakeView.removeCustomMaskView();
        }
        // The overlay is released and removed before the effect's scale-rotate state is reapplied
        // to the preview.
        if (effectStage != null && playerFakeView != null && effectStage.getCurEffectDataModel() != null) {
            applyScaleRotateIfInEffect(effectStage.getCurEffectDataModel().getScaleRotateViewState());
        }
        // Disposing last also drops any debounced value not yet applied.
        if (maskDisposable != null && !maskDisposable.isDisposed()) {
            maskDisposable.dispose();
            maskDisposable = null;
        }
    }

    @Override
    public void onPlayheadChanged(long position, boolean moveSuccess) {
        super.onPlayheadChanged(position, moveSuccess);
        if (effectStage != null && effectStage.getCurEffectDataModel() != null && effectStage.getCurEffectDataModel().getDestRange() != null) {
            // containsInclusive counts both ends; for a range of 1000 to 3000, position 3000 still
            // enables the items.
            boolean inRange = effectStage.getCurEffectDataModel().getDestRange().containsInclusive((int) position);
            setItemsEnabled(inRange);
            if (keyFrameView != null) {
                keyFrameView.setEnabled(inRange);
            }
        }
    }

    private void syncMaskToPlayer() {
        if (effectStage != null && maskGestureView != null) {
            // The rect is refreshed before the mask is read, in the same order as
            // initSubtitleViews.
            effectStage.refreshMaskRect(getPlayerService().getPlayerCurrentTime());
            maskGestureView.updateMaskData(effectStage.createMaskEffect(getPlayerService().getPlayerCurrentTime()));
        }
    }

    @Override
    protected void onCurEffectChanged(EffectDataModel effectDataModel) {
        // Only effects with a destination range change the enabled state.
        if (effectDataModel != null && effectDataModel.getDestRange() != null) {
            if (!isPlayheadInEffect()) {
                setItemsEnabled(false);
            } else {
                setItemsEnabled(true);
            }
        }
    }

    private void refreshMaskItems() {
        // Rebuilds the items from the mask at the playhead, like initMaskItems, but keeps the
        // existing adapter and overlay.
        if (maskGestureView != null && effectStage != null && itemAdapter != null) {
            MaskData effectData = effectStage.createMaskEffect(getPlayerService().getPlayerCurrentTime());
            if (effectData != null) {
                curMode = effectData.maskMode;
                curReverse = effectData.invert;
            }
            itemList = MaskItemFactory.createMaskItems(itemClickListener, curMode, curReverse);
            findSelectedIndex();
            itemAdapter.setData(itemList);

            // The cast needs selectedIndex to point at a MaskItem entry in the rebuilt list.
            MaskItem selectedItem = (MaskItem) itemAdapter.getItemAt(selectedIndex).getData();
            setKeyFrameEnable(selectedItem.mode);
            getHoverService().hideHoverTips();
            effectStage.refreshMaskRect(getPlayerService().getPlayerCurrentTime());
            // The overlay is reloaded with the refreshed rect and degree before its mode is set
            // from the selected item.
            maskGestureView.setMaskDataWithVisibility(
                    effectStage.createMaskEffect(getPlayerService().getPlayerCurrentTime()),
                    effectStage.maskRect, effectStage.maskDegree, false);
            maskGestureView.updateMode(selectedItem.mode, selectedItem.inverted);
        }
    }

    private void setItemsEnabled(boolean enabled) {
        if (maskGestureView != null) {
            // Handles are hidden whenever the items are disabled.
            maskGestureView.setHideOperaView(!enabled);
        }
        if (itemAdapter == null) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < itemAdapter.getItemCount(); i++) {
            if (itemAdapter.getItemAt(i).getData() instanceof MaskItem) {
                MaskItem maskItem = (MaskItem) itemAdapter.getItemAt(i).getData();
                if (maskItem.enable != enabled) {
                    maskItem.enable = enabled;
                    changed = true;
                }
            }
        }
        // The adapter is notified only when some item actually changed, so repeated calls with the
        // same value cause no rebind.
        if (changed) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMaskChanged(EffectMaskModel maskModel, boolean forceRefresh, int result) {
        if (maskModel == null) {
            return;
        }
        // Mask type 1010 turns timeline key-frame editing off. Any other type turns it on and
        // refreshes the key-frame view.
        if (maskModel.maskType == 1010) {
            setTimelineEnabled(false);
        } else {
            setTimelineEnabled(true);
            if (keyFrameView != null) {
                keyFrameView.refreshKeyFrameState();
            }
        }

        if (forceRefresh) {
            refreshMaskItems();
        }
        if (keyFrameView == null) {
            return;
        }
        // A key frame is applied only for changes that are neither forced refreshes nor mode
        // switches.
        if (!forceRefresh && !maskModel.modeSwitched) {
            keyFrameView.applyMaskKeyFrame(maskModel.maskChanged, result);
        }
    }

    private void setTimelineEnabled(boolean enabled) {
        // Does nothing when the board or timeline service is absent.
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setKeyFrameEditable(enabled);
        }
    }

    @Override
    protected void onKeyFrameUpdated() {
        // A key-frame update reloads the overlay from the mask at the playhead.
        syncMaskToPlayer();
    }

    @Override
    public void onStageRefresh() {
        super.onStageRefresh();
        // Reruns the layout, so a change in screen width can switch between grid and row.
        setupRecyclerLayout();
    }
}
