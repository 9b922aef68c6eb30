/*
 * Drives the adjust panel for a clip or overlay: a horizontal list of adjust items, a seek bar
 * view added to the board container and a color-curve board added to the timeline container, all
 * backed by one presenter chosen in initView. Item taps reach selectItem, which shows the seek bar
 * or the curve board, or opens a separate QR code stage. Seek bar changes come back through
 * adjustListener into applyValue and the presenter's updateEffect. Curve edits made while not
 * sliding pass through an RxJava stream debounced on the main thread before reaching the
 * presenter; sliding edits go straight to it. initView creates the adapter, views and presenter
 * that the later callbacks use; release removes the added views, releases the presenter, disposes
 * the stream and locks the timeline again.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustAdapter;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustItem;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustItemFactory;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustMode;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.ColorCurveCallBack;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.ColorCurveSelectBoard;
import com.dordeno.vivacut.editor.stage.effect.collage.adjust.CollageAdjustEffect;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jallarix.engine.clip.QKeyFrameColorCurveData;

/**
 * Both the curve board and the presenter are constructed with this stage as their callback, so
 * curve edits and value updates arrive through the overridden interface methods below.
 */
public class AdjustStage2 extends BaseStage<KeyFrameClip> implements ColorCurveCallBack, AdjustCallback {

    private RecyclerView recyclerView;
    /**
     * Set once in initView; later code branches on its concrete type, AdjustPresenter for clips
     * and CollageAdjustEffect for overlays.
     */
    private AdjustPresenterBase adjustController;
    private AdjustAdapter adapter;
    /**
     * Adapter position of the highlighted item, starting at 0; set to -1 after the QR code item is
     * picked. applyValue and reportAdjustEvent read the item at this position.
     */
    private int selectedIndex;
    /**
     * Created once by showSeekBar and hidden while the curve board or QR code item is active.
     */
    private AdjustStage seekBarView;
    // 当前操作的素材在素材列表里的位置
    private int lastClipIndex = 0;
    // 上次选择素材的key
    private String clipKey;
    /**
     * Copied from the key frame task in initView: 0 selects AdjustPresenter, any other value
     * selects CollageAdjustEffect, whose flag is true only for 2.
     */
    int sourceFrom = 0;
    private ColorCurveSelectBoard curveView;
    /**
     * Subscription of the debounced curve stream, created on the first showCurveView and disposed
     * in release.
     */
    private io.reactivex.disposables.Disposable curveDisposable;
    /**
     * Assigned when the curve stream is subscribed; onCurveChanged pushes non-sliding curve edits
     * into it.
     */
    private ObservableEmitter<QKeyFrameColorCurveData> colorCurveEmitter;

    public AdjustStage2(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initView() {
        // Falls back to clip 0 and source 0 when there is no key frame task or its clip index is
        // negative.
        int clipIndex = 0;
        sourceFrom = 0;
        if (keyFrameBase != null && keyFrameBase.getClipIndex() > -1) {
            clipIndex = keyFrameBase.getClipIndex();
            sourceFrom = keyFrameBase.getFrom();
        }
        if (sourceFrom == 0) {
            adjustController = new AdjustPresenter(this, clipIndex);
        } else {
            adjustController = new CollageAdjustEffect(this, clipIndex, sourceFrom == 2);
        }
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and seek bar are built before reloadClip runs, so the presenter's callbacks
        // find the adapter in place.
        setupAdapter();
        showSeekBar();
        adjustController.reloadClip();
        // Remembered so onPlayheadChanged reloads only when the playhead lands on a different
        // clip.
        lastClipIndex = clipIndex;
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            // The timeline stays unlocked while this stage is open; release locks it again.
            getBoardService().getTimelineService().setLocked(false);
        }
    }

    private void setupAdapter() {
        adapter = new AdjustAdapter(getContext());
        adapter.setItemClickListener(new AdjustItemClickListener(this));
        recyclerView.setAdapter(adapter);

        List<AdjustItem> items = AdjustItemFactory.createDefaultItems();
        adapter.setItems(items);
    }

    // 显示拖尾栏
    private void showSeekBar() {
        // Built only once and pinned bottom-center of the board container; adjustListener receives
        // its value changes.
        if (seekBarView == null) {
            seekBarView = new AdjustStage(getHostActivity(), adjustListener);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            seekBarView.setLayoutParams(layoutParams);
            seekBarView.setClickable(false);
            getBoardService().getBoardContainer().addView(seekBarView);
        }
    }

    @Override
    public boolean onBackPressed(boolean fromUser) {
        return super.onBackPressed(fromUser);
    }

    private void applyAllAdjust(boolean isApplyToAll) {
        // Does nothing when the flag is false; otherwise logs the event and asks the presenter to
        // apply the current settings to all clips through updateEffect with the apply-to-all flag
        // set.
        if (isApplyToAll) {
            UserBehaviourHelper.onKVEvent("VE_Clip_Edit_Adjust_Apply_All", new HashMap<>());
            adjustController.updateEffect(0, null, 0, null, true);
        }
    }

    /**
     * Seek bar callbacks. setItemSelected mirrors the value into the list and, only when
     * isSelected is true, applies it without an undo state (old value -1). setItemValue reports
     * the event and applies the value with a state built from the old value. refreshPanel triggers
     * apply-to-all.
     */
    private AdjustView adjustListener = new AdjustView() {
        @Override
        public void setItemSelected(int value, boolean isSelected) {
            if (adapter != null) {
                adapter.setItemValue(selectedIndex, value);
            }
            if (isSelected) {
                applyValue(value, -1, false);
            }

        }

        @Override
        public void setItemValue(int value, int oldValue) {
            reportAdjustEvent();
            applyValue(value, oldValue, true);
        }

        @Override
        public boolean isEffectChanged() {
            if (adjustController != null) {
                // Returns the presenter's isAllClipPropertiesSame result as is, and false when
                // there is no presenter.
                return adjustController.isAllClipPropertiesSame();
            }
            return false;
        }

        @Override
        public void refreshPanel() {
            if (adjustController != null) {
                applyAllAdjust(true);
            }
        }
    };


    /**
     * 选择 item
     */
    void selectItem(int position, AdjustItem adjustItem) {
        // Three paths by item mode: the curve item swaps the seek bar for the curve board, the QR
        // code item hides both and opens another stage, and every other mode drives the seek bar.
        if (adjustItem == null) {
            return;
        }
        if (adjustItem.mode == AdjustMode.CURVE.getId()) {
            if (seekBarView != null) {
                seekBarView.setVisibility(View.GONE);
            }
            // Moves the highlight from the old position to the new one before showing the board.
            adapter.setItemSelected(selectedIndex, false);
            adapter.setItemSelected(position, true);
            if (curveView == null || curveView.getVisibility() != View.VISIBLE) {
                showCurveView();
            }
            selectedIndex = position;
        } else if (adjustItem.mode == AdjustMode.QRCODE.getId()) {
            // Leaves no item highlighted, then binds the QR code stage matching the presenter
            // type. Its task carries the presenter's index, plus the group id for overlays.
            if (seekBarView != null) {
                seekBarView.setVisibility(View.GONE);
            }
            adapter.setItemSelected(selectedIndex, false);
            selectedIndex = -1;
            if (curveView != null) {
                curveView.setVisibility(View.GONE);
            }
            if (adjustController instanceof CollageAdjustEffect) {
                //合成叠加加二维码
                MediaKeyFrameTask task = new MediaKeyFrameTask.Builder(47, adjustController.index)
                        .setGroupId(((CollageAdjustEffect) adjustController).groupId).build();
                getStageService().bindStageView(EditStage.EFFECT_COLLAGE_ADJUST_QRCODE, task);
            } else if (adjustController instanceof AdjustPresenter) {
                KeyFrameClip clipTask = new KeyFrameClip.Builder(47, adjustController.index).build();
                getStageService().bindStageView(EditStage.CLIP_ADJUST_QRCODE, clipTask);
            }
        } else {
            // Plain slider modes: the seek bar is shown, and NOISE alone switches it into center
            // mode.
            if (seekBarView != null) {
                seekBarView.setSeeKBarVisibility(true);
            }
            if (curveView != null) {
                curveView.setVisibility(View.GONE);
            }
            if (adjustItem.mode == AdjustMode.NOISE.getId()) {
                seekBarView.setCenterMode(true);
            } else {
                seekBarView.setCenterMode(false);
            }
            adapter.setItemSelected(selectedIndex, false);
            adapter.setItemSelected(position, true);
            selectedIndex = position;
            // Reads the presenter's cached value for this mode and pushes it into both the list
            // item and the seek bar, so the two show the same number.
            int value = adjustController.getCachedValue(adjustItem.mode);
            // 同步列表项的值
            adapter.setItemValue(position, value);
            recyclerView.scrollToPosition(position);
            // getColorArray returns null for modes other than saturation, temperature and hue.
            seekBarView.setColorArray(getColorArray(adjustItem.mode));
            seekBarView.setProgress(value);
        }

    }

    // 显示曲线
    private void showCurveView() {
        // On first use the curve stream is subscribed before the board is built, and the board
        // gets the fixed editor_board_whole_height height at the bottom of the timeline container.
        if (curveView == null) {
            subscribeCurveData();
            curveView = new ColorCurveSelectBoard(getHostActivity(), this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) AppHolder.getApplication().getResources().getDimension(R.dimen.editor_board_whole_height));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            curveView.setLayoutParams(layoutParams);
            getBoardService().getTimelineContainer().addView(curveView);
        }
        // Runs on every call, so a hidden board is shown again and its layout re-applied.
        curveView.setVisibility(View.VISIBLE);
        curveView.applyRootLayout();
    }

    private void subscribeCurveData() {
        // The emitter reaches onEmitterReady through CurveEmitterSubscriber. Debounce passes on
        // only the last curve after 100 ms of quiet: three edits 30 ms apart yield one
        // applyCurveData call, with the third curve, 100 ms after it.
        curveDisposable = io.reactivex.Observable.create(new CurveEmitterSubscriber(this))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(100L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CurveDataConsumer(this), CurveErrorConsumer.INSTANCE);
    }

    /**
     * Keeps the emitter that the curve stream hands over on subscription.
     */
    final void onEmitterReady(ObservableEmitter emitter) throws Exception {
        colorCurveEmitter = emitter;
    }

    /**
     * End of the debounced path; passes false where the sliding path in onCurveChanged passes
     * true.
     */
    void applyCurveData(QKeyFrameColorCurveData data) throws Exception {
        if (adjustController != null) {
            adjustController.setColorCurve(data, false);
        }
    }

    /**
     * Error handler of the curve stream, reached through CurveErrorConsumer.
     */
    static void handleError(Throwable throwable) throws Exception {

    }

    /**
     * Gradient colors for the seek bar: saturation, temperature and hue each get an array; any
     * other mode gets null.
     */
    public static int[] getColorArray(int adjustMode) {
        int[] colors = null;
        if (adjustMode == AdjustMode.SATURATION.getId()) {
            colors = new int[]{-13092805, -12238776, -11910834, -12503482, -12829599, -13408136, -11760582, -8744165, -4878318, -2927859, -2219991};
        } else if (adjustMode == AdjustMode.TEMPERATURE.getId()) {
            colors = new int[]{-13092702, -5329823};
        } else if (adjustMode == AdjustMode.HUE.getId()) {
            colors = new int[]{-10517685, -9225090};
        }
        return colors;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    // 上报调节事件
    private void reportAdjustEvent() {
        // Mode of the selected item is sent with "overlay" for collage presenters, "clip" for clip
        // presenters, or an empty type for neither.
        int mode = adapter.getItemMode(selectedIndex);
        String adName = AdjustMode.getNameById(mode);
        String type = "";
        if (adjustController instanceof CollageAdjustEffect) {
            type = "overlay";
        } else if (adjustController instanceof AdjustPresenter) {
            type = "clip";
        }
        ClipEditTracker.trackClipEditAdjust(adName, type);
    }

    /**
     * Returns early without an adapter, a presenter or an item at selectedIndex. The item's title
     * string is passed as the effect name, and an undo state is built from the old value only when
     * needCmd is true.
     */
    private void applyValue(int value, int oldClipValue, boolean needCmd) {
        if (adapter == null || adjustController == null) {
            return;
        }
        AdjustItem item = adapter.getItem(selectedIndex);
        if (item == null) {
            return;
        }
        String name = AppHolder.getApplication().getResources().getString(item.titleResId);
        ChangeClipSpeedCommand.ClipState clipState = null;
        if (needCmd) {
            clipState = adjustController.buildEffectParam(item.mode, name, oldClipValue);
        }
        adjustController.updateEffect(item.mode, name, value, clipState, false);
    }

    @Override
    public void release() {
        // Removes the views from the containers they were added to in showSeekBar and
        // showCurveView.
        if (seekBarView != null) {
            getBoardService().getBoardContainer().removeView(seekBarView);
        }
        if (curveView != null) {
            getBoardService().getTimelineContainer().removeView(curveView);
        }
        if (adjustController != null) {
            adjustController.release();
        }
        if (curveDisposable != null) {
            if (!curveDisposable.isDisposed()) {
                curveDisposable.dispose();
                curveDisposable = null;
            }
        }
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            // Restores the timeline lock that initView lifted.
            getBoardService().getTimelineService().setLocked(true);
        }
    }

    @Override
    public void setValueCache(SparseIntArray valueCache) {
        if (adapter == null) {
            return;
        }
        List<AdjustItem> items = adapter.getItems();
        for (AdjustItem item : items) {
            int val = valueCache.get(item.mode);
            item.value = val;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateValues(int mode, SparseIntArray valueCache, boolean isEffectPanelChanged) {
        if (adapter == null) {
            return;
        }
        int index = adapter.indexOfMode(mode);
        if (index != -1) {
            selectItem(index, adapter.getItem(index));
        }
    }


    @Override
    public void setApplyEnabled(boolean isReset) {
        if (seekBarView != null) {
            // Passes the flag to the seek bar's apply-all control.
            seekBarView.updateApplyAllState(isReset);
        }
    }

    @Override
    public void applyColorCurve(QKeyFrameColorCurveData colorCurveData) {
        if (curveView != null) {
            curveView.setCurveData(colorCurveData);
        }
    }

    /**
     * Public access to the base stage's hover service.
     */
    public HoverService getMHoverService() {
        return getHoverService();
    }

    public void onClipMoveStart() {
        // Clip presenters only: the seek bar hides during a move, and the cached clip's key is
        // kept so onClipMoveEnd can find that clip again.
        if (!(adjustController instanceof AdjustPresenter)) {
            return;
        }
        if (seekBarView != null) {
            seekBarView.setVisibility(View.GONE);
        }
        ClipModel cacheClip = ((AdjustPresenter) adjustController).getClipCache();
        if (cacheClip == null) {
            return;
        }
        clipKey = cacheClip.getClipKey();
    }

    @Override
    public void onClipUpdated(ClipBean clipBean, int pos, int length) {
        // Shows the seek bar again after a clip update for clip presenters.
        if (!(adjustController instanceof AdjustPresenter)) {
            return;
        }
        if (seekBarView != null) {
            seekBarView.setVisibility(View.VISIBLE);
        }
    }

    public void onClipMoveEnd() {
        // Overlays just drop the stored key; clip presenters re-locate their clip by the key
        // stored at move start.
        if (!(adjustController instanceof AdjustPresenter)) {
            clipKey = null;
            return;
        }
        ((AdjustPresenter) adjustController).setClipIndexByPath(clipKey);
    }

    @Override
    public RangeAdjust adjustItemBean(TrackItemBean bean, RangeAdjust rangeAdjust, int pos, ActionState state, Alignment alignment) {
        // Only the collage presenter adjusts timeline drags; otherwise the proposed range is
        // returned unchanged.
        if (!(adjustController instanceof CollageAdjustEffect)) {
            return rangeAdjust;
        }
        return ((CollageAdjustEffect) adjustController).onDragTimeline(bean, rangeAdjust, pos, state, alignment);
    }

    @Override
    public void onCurveChanged(QKeyFrameColorCurveData colorCurveData, boolean isSlide) {
        // Non-sliding edits go through the debounced stream; sliding edits go straight to the
        // presenter with the flag true.
        if (!isSlide) {
            colorCurveEmitter.onNext(colorCurveData);
        } else {
            adjustController.setColorCurve(colorCurveData, true);
        }
    }

    @Override
    public QKeyFrameColorCurveData getCurColorCurveData() {
        return adjustController.getCurColorCurveData();
    }

    @Override
    public void onPlayheadChanged(long time, boolean isSeekTo) {
        // Seeks the timeline, then reloads only if the presenter's clip index changed. For
        // example, lastClipIndex 0 and getClipIndex 2: the presenter reloads, values refresh, and
        // lastClipIndex becomes 2, so later seeks inside clip 2 skip the reload.
        if (getBoardService() == null || getBoardService().getTimelineService() == null) {
            return;
        }
        getBoardService().getTimelineService().seekTo(time);
        if (adjustController != null) {
            if (lastClipIndex != adjustController.getClipIndex()) {
                adjustController.reloadClip();
                refreshValues();
                lastClipIndex = adjustController.getClipIndex();
            }
        }
    }

    private void refreshValues() {
        // Every list item gets the presenter's cached value for its mode; the seek bar follows
        // only the selected item, so nothing moves it when selectedIndex is -1.
        List<AdjustItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            AdjustItem item = items.get(i);
            int value = adjustController.getCachedValue(item.mode);
            adapter.setItemValue(i, value);
            if (selectedIndex == i) {
                seekBarView.setProgress(value);
            }
        }
    }

    @Override
    public void onStageRefresh() {
        // Runs the base refresh, then redraws the list if the adapter exists.
        super.onStageRefresh();
        if (adapter != null)
            adapter.refresh();
    }
}
