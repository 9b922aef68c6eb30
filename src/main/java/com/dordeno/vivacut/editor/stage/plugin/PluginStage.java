/*
 * Editor stage that shows a horizontal list of the plugins applied to the current effect and lets
 * the user trim or move that effect on the timeline. initView builds the AttributePresenter first,
 * then wires the RecyclerView, the throttled "more" button and the storyboard load, all of which
 * call into the presenter. The presenter reports back through the PluginListView2 methods.
 * adjustItemBean clamps each drag step, then at the end of a drag hands the final start and length
 * back to the presenter.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.PluginEventTracker;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.plugin.adapter.ItemActionListener;
import com.dordeno.vivacut.editor.stage.plugin.adapter.PluginAdapter;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PluginStage extends BaseStage<PluginItem> implements PluginListView2 {
    private PluginAdapter adapter;
    protected AttributePresenter presenter;
    /**
     * True until the first in-progress step of a drag takes a snapshot; it is reset when the drag
     * ends, so each drag takes exactly one snapshot.
     */
    private boolean firstUpdate = true;
    /**
     * Snapshot of the effect taken at the start of a drag, passed to updateEffectRange when the
     * drag ends.
     */
    protected EffectDataModel effectDataModel;

    public PluginStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_plugin_view_layout;
    }

    @Override
    public void initView() {
        // Must run before setupRecyclerView, because the item listener and the storyboard load
        // both use the presenter.
        this.presenter = new AttributePresenter(getEngineService().getStoryboardHelper(), this, keyFrameBase);
        setupRecyclerView();
    }

    /**
     * 标记对应的模版
     *
     * @param info 模版信息
     */
    private void applyTemplate(XPluginInfo info) {
        PluginEventTracker.trackAddedClick(TemplateManager.getInstance().getTitle(info.getXytPath(), Locale.SIMPLIFIED_CHINESE), info.getTemplateCode());
    }

    private void setupRecyclerView() {
        RecyclerView rcView = findViewById(R.id.rc_view);
        adapter = new PluginAdapter(new ItemActionListener<XPluginInfo>() {
            @Override
            public void onItemClicked(int position, XPluginInfo data) {
                applyTemplate(data);
                presenter.addEffectAttribute(data);
            }

            @Override
            public void onAddClicked() {
                // The task carries the presenter's current effect index and group id into the QR
                // code stage that is bound next.
                MediaKeyFrameTask build = new MediaKeyFrameTask.Builder(49, presenter.getCurEditEffectIndex())
                        .setGroupId(presenter.getGroupId()).build();
                getStageService().bindStageView(EditStage.EFFECT_COLLAGE_PLUGINS_QRCODE, build);
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rcView.setAdapter(adapter);
        ClickThrottle.throttleClicks(new PluginMoreClickListener(this), findViewById(R.id.more));//插件更多

        //加载应用的插件
        presenter.loadEffectFromStoryboard(false);
    }

    final void onMoreClicked(View v) {
        presenter.openPluginCenter();
    }

    @Override
    public void release() {
        // The presenter is null if initView never ran, so release can be called safely before
        // setup.
        if (null != presenter) {
            presenter.release();
        }
    }

    @Override
    public void showPluginList(List<XPluginInfo> list) {
        adapter.setData(list);
    }

    @Override
    public void showItemAt(int position) {
        setEmptyStatus(false);
        // Adapter rows are one higher than the presenter's positions: presenter position 0 is
        // adapter row 1. The same offset applies in removeItemAt.
        adapter.notifyItemInserted(position + 1);
    }

    @Override
    public void removeItemAt(int position) {
        adapter.notifyItemRemoved(position + 1);
    }

    @Override
    public void setEmptyStatus(boolean isEmpty) {
        findViewById(R.id.empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public RangeAdjust adjustItemBean(TrackItemBean trackItem, RangeAdjust rangeAdjust, int indexInTrack, ActionState actionState,
                           com.dordeno.mobile.supertimeline.plug.Alignment alignment) {
        // On the first in-progress step of a drag, this copies the current effect. Any exception
        // from the copy, including a missing model, is caught and leaves effectDataModel as it
        // was.
        if (actionState == ActionState.Ing && firstUpdate) {
            firstUpdate = false;
            try {
                effectDataModel = presenter.getCurEffectDataModel().copy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (presenter == null)
            return rangeAdjust;
        EffectDataModel curEffect = presenter.getCurEffectDataModel();
        if (curEffect == null) {//获取的特效为null
            return rangeAdjust;
        }
        // These local ranges are what the code edits; effectRange is later passed to
        // updateEffectRange.
        VeRange effectRange = new VeRange(curEffect.getEffectRange());
        VeRange showRange = new VeRange(curEffect.getShowRange());
        if (alignment == com.dordeno.mobile.supertimeline.plug.Alignment.Left) {
            // Left drag moves the start while the right edge stays fixed. For example, start 1000
            // and length 500 give an end of 1500, and a newOutStart of 1480 is clamped to 1467,
            // which leaves at least 33.
            int groupStart = (int) (trackItem.start + trackItem.length);
            int allDur = effectRange.getLimitValue();
            if (rangeAdjust.newOutStart > groupStart - 33) {
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                rangeAdjust.newOutStart = groupStart - 33;
            }

            if (rangeAdjust.newOutStart <= 0) {
                rangeAdjust.newOutStart = 0;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }

            if (curEffect.fileType == 1) {
                // For fileType 1, the length is limited to effectRange's limit value minus
                // showRange's position. With limit 3000, show position 1000 and end 5000, the
                // start is pinned at 3000, giving a length of 2000. This check uses the incoming
                // newLength, before it is recomputed below.
                if (rangeAdjust.newLength >= effectRange.getLimitValue() - showRange.getmPosition()
                        || rangeAdjust.newOutStart <= groupStart - (effectRange.getLimitValue() - showRange.getmPosition())
                ) {
                    rangeAdjust.newOutStart = groupStart - (effectRange.getLimitValue() - showRange.getmPosition());
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
            }
            // Recomputes the length from the clamped start so the right edge stays where it was.
            rangeAdjust.newLength = groupStart - rangeAdjust.newOutStart;
            if (curEffect.fileType == 1) {
                // Takes the new length from the end of allDur. For example, allDur 3000 and length
                // 1200 give position 1800; with show position 1000, newInnerStart becomes 800.
                effectRange.setmPosition((int) (allDur - rangeAdjust.newLength));
                effectRange.setmTimeLength((int) rangeAdjust.newLength);
                rangeAdjust.newInnerStart = effectRange.getmPosition() - showRange.getmPosition();
            }

            long newStart = rangeAdjust.newOutStart;
            //左移
            if (presenter.getCurEffectDataModel() != null)
                updateKeyFrames(newStart, presenter.getCurEffectDataModel().getUniqueId(), presenter.getCurEffectDataModel().keyFrameCollection);
        } else if (alignment == com.dordeno.mobile.supertimeline.plug.Alignment.Right) {
            //右移或拉长
            if (rangeAdjust.newLength <= 33) {
                // Right drag and stretch keep a minimum length of 33.
                rangeAdjust.newLength = 33;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }

            if (curEffect.fileType == 1) {
                // Limits the length to showRange's limit value minus effectRange's position; for
                // example, limit 4000 and position 1000 give at most 3000.
                if (rangeAdjust.newLength >= showRange.getLimitValue() - effectRange.getmPosition()) {
                    rangeAdjust.newLength = showRange.getLimitValue() - effectRange.getmPosition();
                    rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
                effectRange.setmTimeLength((int) rangeAdjust.newLength);
            }
        } else if (alignment == com.dordeno.mobile.supertimeline.plug.Alignment.Center) {
            // A center drag moves the whole item. When it reaches the left edge, the start is
            // pinned at 0 and the original length is kept.
            if (rangeAdjust.newOutStart <= 0) {
                //拖动位置小于0，达到最左边
                rangeAdjust.newOutStart = 0;
                rangeAdjust.newLength = trackItem.length;
                rangeAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }
        }
        if (actionState == ActionState.End) {
            // Re-arms the snapshot for the next drag and pauses playback before the final range is
            // committed.
            firstUpdate = true;
            if (getPlayerService() != null) getPlayerService().pause();
            if (curEffect.fileType == 1) {
                // fileType 1 effects also send the pre-drag snapshot and the edited effect range.
                // Other effects only send the start and length. The last argument is true only for
                // a center move.
                presenter.updateEffectRange(presenter.getCurEditEffectIndex(), effectDataModel, (int) rangeAdjust.newOutStart,
                        (int) rangeAdjust.newLength, effectRange,
                        alignment == com.dordeno.mobile.supertimeline.plug.Alignment.Center
                );
            } else {
                presenter.updateEffectTime(presenter.getCurEditEffectIndex(), (int) rangeAdjust.newOutStart,
                        (int) rangeAdjust.newLength, alignment == com.dordeno.mobile.supertimeline.plug.Alignment.Center);
            }
        }

        return rangeAdjust;
    }

    /**
     * 左移时，刷新关键帧
     */
    protected void updateKeyFrames(long deltaStart, String trackId, EffectKeyFrameCollection keyFrameModel) {
        // With no key-frame collection, nothing is sent and the timeline keeps its existing key
        // frames.
        if (null == keyFrameModel) {
            return;
        }
        ArrayList<KeyFrameBean> result = new ArrayList<>();
        // Only the position list is read, and every frame from it is tagged as an attribute key
        // frame.
        collectKeyFrames(result, deltaStart, keyFrameModel.getPositionList(), KeyFrameType.ATTRIBUTE);

        getBoardService().getTimelineService().setKeyFrames(trackId, result);
    }

    private void collectKeyFrames(ArrayList<KeyFrameBean> allKeyMap,
                                  long deltaStart, ArrayList<? extends BaseKeyFrameModel> list, KeyFrameType type) {
        if (list != null) {
            for (BaseKeyFrameModel model : list) {
                // Adding the relative time back gives curTime minus deltaStart; for example,
                // curTime 2500 and deltaStart 1000 give 1500. The int cast truncates the
                // intermediate value to 32 bits first.
                long relativeTime = (int) (model.getCurTime() - model.getRelativeTime() - deltaStart);
                allKeyMap.add(new KeyFrameBean(relativeTime + model.getRelativeTime(), type));
            }
        }
    }
}
