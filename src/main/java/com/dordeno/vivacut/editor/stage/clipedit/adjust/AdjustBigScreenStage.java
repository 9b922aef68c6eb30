/*
 * Shows a vertical list of adjustment sliders for a clip or collage effect and passes slider and
 * colour-curve events to a presenter picked in initView from the key-frame source. initView builds
 * an Observable and keeps its emitter, so colour-curve changes made mid-drag go through the stream
 * while the final change goes straight to the presenter. Timeline operation is turned off until
 * release turns it back on. The presenter calls back through updateValues and setApplyEnabled to
 * refresh rows and the apply-all button. The adapter is created in a posted runnable, so it can
 * still be null just after initView, and every method that touches it checks for that.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustBigScreenAdapter;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustBigScreenModel;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustItem;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustItemFactory;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustProgressListener;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.ColorCurveCallBack;
import com.dordeno.vivacut.editor.stage.effect.collage.adjust.CollageAdjustEffect;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jallarix.engine.clip.QKeyFrameColorCurveData;

public class AdjustBigScreenStage extends BaseStage<KeyFrameClip> implements ColorCurveCallBack, AdjustCallback {
    /**
     * Emitter captured when the Observable in initView is subscribed; onCurveChanged pushes
     * mid-drag curve data through it.
     */
    private ObservableEmitter<QKeyFrameColorCurveData> curveSubject;
    /**
     * Subscription to the curve stream; release disposes it and clears the reference.
     */
    private Disposable disposable;

    private RecyclerView recyclerView;
    private LinearLayout applyAllLayout;
    private TextView applyAllText;
    private ImageView applyAllIcon;

    private AdjustBigScreenAdapter adapter;
    private AdjustPresenterBase adjustController;
    //Key的顺位标记
    private int clipIndex = 0;
    /**
     * A value of 0 selects AdjustPresenter; any other value selects CollageAdjustEffect, and 2
     * passes true as its third constructor argument.
     */
    int fromType = 0;
    /**
     * Set by onSaveState from the clip cache and used by onRestoreState to find the clip again.
     */
    private String clipKey;

    public AdjustBigScreenStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_adjust_big_screen_stage_layout;
    }

    @Override
    public void initView() {
        fromType = 0;
        // Local copy that shadows the field; the field is only assigned after the presenter and
        // views are set up.
        int clipIndex = 0;
        // A missing key frame or a negative index keeps the defaults, which means clip 0 with
        // AdjustPresenter.
        if (keyFrameBase != null && keyFrameBase.getClipIndex() > -1) {
            clipIndex = keyFrameBase.getClipIndex();
            fromType = keyFrameBase.getFrom();
        }
        if (fromType == 0) {
            adjustController = new AdjustPresenter(this, clipIndex);
        } else {
            adjustController = new CollageAdjustEffect(this, clipIndex, fromType == 2);
        }
        // The create callback only stores the emitter. Each value that arrives is applied with
        // false, while onCurveChanged applies the final curve with true.
        disposable = Observable.create(new ObservableOnSubscribe<QKeyFrameColorCurveData>() {
            @Override
            public void subscribe(ObservableEmitter<QKeyFrameColorCurveData> emitter) {
                curveSubject = emitter;
            }
        }).subscribe(new Consumer<QKeyFrameColorCurveData>() {
            @Override
            public void accept(QKeyFrameColorCurveData data) {
                adjustController.setColorCurve(data, false);
            }
        });
        recyclerView = findViewById(R.id.rc_view);
        applyAllLayout = findViewById(R.id.apply_all_ll);
        HoverUtils.setHoverCursor(applyAllLayout);
        applyAllText = findViewById(R.id.apply_all_tv);
        applyAllIcon = findViewById(R.id.iv_apply_all);
        applyAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyAllClick(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Runs before the posted initAdapter, so getCurData reads cached values after the clip has
        // been reloaded.
        adjustController.reloadClip();
        // Creating the adapter is deferred to the view's message queue, so it runs after initView
        // returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                initAdapter();
            }
        });
        // Records the index the presenter started with, so onPlayheadChanged can detect when the
        // presenter has moved to another clip.
        AdjustBigScreenStage.this.clipIndex = clipIndex;
        // Timeline editing stays off while this stage is open; release re-enables it.
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setOperationEnabled(false);
        }
        // Passing true makes the apply-all button dimmed and unclickable when every clip already
        // has the same properties.
        setApplyEnabled(adjustController.isAllClipPropertiesSame());
    }

    /**
     * 处理全局应用按钮的点击事件
     *
     * @param need 是否需要应用全局
     */
    private void onApplyAllClick(boolean need) {
        // The click listener always passes true. The presenter is then called with mode 0, a null
        // title, position 0, a null state and the apply-all flag set.
        if (need) {
            UserBehaviourHelper.onKVEvent("VE_Clip_Edit_Adjust_Apply_All", new HashMap<>());
            adjustController.updateEffect(0, null, 0, null, true);
        }
    }

    @Override
    public boolean onBackPressed(boolean enable) {
        return super.onBackPressed(enable);
    }

    /**
     * A seek-progress event applies its value with isFinish true. A value-changed event applies
     * only when select is true, and then uses value -1 with isFinish false.
     */
    private void initAdapter() {
        adapter = new AdjustBigScreenAdapter(getContext());
        adapter.setNewData(getCurData());
        adapter.setProgressListener(new AdjustProgressListener() {
            @Override
            public void onSeekProgress(int pos, int progress, AdjustBigScreenModel model) {
                prepareItemClick();
                applyAdjustMode(pos, progress, true, model);
            }

            @Override
            public void onSeekValueChanged(int pos, boolean select, AdjustBigScreenModel model) {
                if (select) {
                    applyAdjustMode(pos, -1, false, model);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Builds one row per default AdjustItem, in factory order, each seeded with the presenter's
     * cached value for its mode.
     */
    private List<AdjustBigScreenModel> getCurData() {
        List<AdjustBigScreenModel> curData = new ArrayList<>();
        List<AdjustItem> items = AdjustItemFactory.createDefaultItems();
        for (int i = 0; i < items.size(); i++) {
            AdjustItem item = items.get(i);
            int cachedValue = adjustController.getCachedValue(item.mode);
            AdjustBigScreenModel model = new AdjustBigScreenModel(item.mode, item.unselectedIconRes, item.titleResId, cachedValue);
            curData.add(model);
        }
        return curData;
    }


    /**
     * A ClipState is built only when isFinish is true; otherwise updateEffect gets a null state,
     * so the -1 value sent by onSeekValueChanged never reaches buildEffectParam.
     */
    private void applyAdjustMode(int position, int value, boolean isFinish, AdjustBigScreenModel model) {
        if (adapter == null || adjustController == null) return;
        // The title is resolved from the model's string resource through the application's
        // resources rather than the stage context.
        String title = AppHolder.getApplication().getResources().getString(model.getTitleRes());
        ChangeClipSpeedCommand.ClipState modeState = null;
        if (isFinish) {
            modeState = adjustController.buildEffectParam(model.getMode(), title, value);
        }
        adjustController.updateEffect(model.getMode(), title, position, modeState, false);

    }


    /**
     * Releases the presenter, then disposes the curve subscription, then re-enables timeline
     * operation.
     */
    @Override
    public void release() {
        if (adjustController != null) {
            adjustController.release();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setOperationEnabled(true);
        }
    }

    /**
     * When allEffect is true, every row is refreshed from the presenter's cache and the cache
     * argument is ignored. Otherwise only the row for type is updated, with cache.get(type) as the
     * payload, which is 0 if type has no entry.
     */
    @Override
    public void updateValues(int type, SparseIntArray cache, boolean allEffect) {
        if (allEffect) {
            refreshAdapterItems();
        } else if (adapter != null) {
            int pos = adapter.indexOfMode(type);
            // indexOfMode returns -1 when no row has this mode, and then nothing is updated.
            if (pos != -1) {
                adapter.notifyItemChanged(pos, cache.get(type));
            }
        }
    }

    /**
     * The value is inverted: true makes the button unclickable with the dimmed colour and disabled
     * icon, and false makes it clickable and white.
     */
    @Override
    public void setApplyEnabled(boolean enable) {
        if (enable) {
            applyAllLayout.setClickable(false);
            applyAllText.setTextColor(getResources().getColor(R.color.opacity_3_white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all_unenable);
        } else {
            applyAllLayout.setClickable(true);
            applyAllText.setTextColor(getResources().getColor(R.color.white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all);
        }
    }

    @Override
    public void setValueCache(SparseIntArray cache) {

    }

    /**
     * Public accessor for the base stage's getHoverService.
     */
    public HoverService getMHoverService() {
        return getHoverService();
    }

    /**
     * Only applies to AdjustPresenter. If the clip cache is null, the previously saved key is left
     * as it is.
     */
    public void onSaveState() {
        if (!(adjustController instanceof AdjustPresenter)) return;
        ClipModel clipModel = ((AdjustPresenter) adjustController).getClipCache();
        if (clipModel == null) return;
        clipKey = clipModel.getClipKey();
    }

    /**
     * A collage controller clears the saved key. AdjustPresenter receives the key as it is, which
     * is null if no save has ever stored one.
     */
    public void onRestoreState() {
        if (!(adjustController instanceof AdjustPresenter)) {
            clipKey = null;
            return;
        }
        ((AdjustPresenter) adjustController).setClipIndexByPath(clipKey);
    }

    /**
     * Only the collage controller handles timeline drags; with AdjustPresenter the range is
     * returned unchanged.
     */
    @Override
    public RangeAdjust adjustItemBean(TrackItemBean itemBean, RangeAdjust rangeAdjust, int rawDuration, ActionState state, Alignment alignment) {
        if (!(adjustController instanceof CollageAdjustEffect)) return rangeAdjust;
        return ((CollageAdjustEffect) adjustController).onDragTimeline(itemBean, rangeAdjust, rawDuration, state, alignment);
    }

    @Override
    public void onClipUpdated(ClipBean clipBean, int dstPos, int srcPos) {

    }

    @Override
    public void onCurveChanged(QKeyFrameColorCurveData data, boolean end) {
        // Mid-drag values go through the emitter to the subscriber, which applies them with false;
        // the final value is applied directly with true.
        if (!end) {
            curveSubject.onNext(data);
        } else {
            adjustController.setColorCurve(data, true);
        }
    }

    @Override
    public void applyColorCurve(QKeyFrameColorCurveData data) {
    }

    @Override
    public QKeyFrameColorCurveData getCurColorCurveData() {
        return adjustController.getCurColorCurveData();
    }

    /**
     * Nothing happens, not even a reload, when the board or timeline service is missing.
     */
    @Override
    public void onPlayheadChanged(long pos, boolean isKeyPrev) {
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().seekTo(pos);

            // For example, if the recorded index is 0 and the presenter now reports 2, the
            // presenter reloads, every row refreshes, and 2 is recorded.
            if (adjustController != null && clipIndex != adjustController.getClipIndex()) {
                adjustController.reloadClip();
                refreshAdapterItems();
                clipIndex = adjustController.getClipIndex();
            }
        }
    }

    /**
     * Sends each row its mode's cached value as a change payload, following the adapter's row
     * order.
     */
    private void refreshAdapterItems() {
        if (adapter != null && adjustController != null) {
            List<AdjustBigScreenModel> items = adapter.getDataList();
            for (int i = 0; i < items.size(); i++) {
                int mode = items.get(i).getMode();
                int cachedValue = adjustController.getCachedValue(mode);
                adapter.notifyItemChanged(i,cachedValue);
            }
        }
    }

    /**
     * Empty hook, called at the start of each seek-progress event before the value is applied.
     */
    private void prepareItemClick() {
    }
}
