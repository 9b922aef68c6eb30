/*
 * Stage view that shows the attribute list of one plugin and hosts a board view for editing the
 * selected attribute, leaving the logic to a PluginStageController created in initView. Attribute
 * taps, the "more" button, board callbacks such as setCurrentTime and setEditEnabled, and timeline
 * drags and seeks all go to the controller. The controller calls back through the
 * PluginAttributeView methods to fill the adapter, mark the selection and show boards. At most one
 * board view exists at a time, because showBoard and release remove the previous one from the
 * board container. adjustItemBean clamps timeline drags of the effect and passes the final range
 * to the controller when a drag ends.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AlignmentAnimator;
import com.dordeno.vivacut.editor.stage.plugin.adapter.AttributeAdapter;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardPluginHost;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardPluginView;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.BoardPluginFactory;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.widget.pop.ItemListPopup;
import com.dordeno.vivacut.editor.widget.pop.ItemSelectListener;
import com.dordeno.vivacut.editor.widget.pop.PopupItem;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.List;

public class AttributeStageView extends BaseStage<PluginItem> implements BoardPluginHost, PluginAttributeView {

    /**
     * Created in initView, so it is null until the stage view is initialised.
     */
    protected PluginStageController presenter;
    /**
     * Copy of the effect taken at the start of a drag; at the end of the drag it goes to
     * applyRangeEdit as the state before the edit.
     */
    protected EffectDataModel effectDataModel;
    private AttributeAdapter adapter;
    private BoardPluginView boardView;
    /**
     * True between drags. The first in-progress drag call clears it after copying the model, and
     * the end of the drag sets it again.
     */
    private boolean needLoadModel = true;

    public AttributeStageView(FragmentActivity fragmentActivity, EditStage stage) {
        super(fragmentActivity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_attr_layout;
    }

    @Override
    public void initView() {
        // The controller is created first because seekIntoRange below and every click handler call
        // into it.
        presenter = new PluginStageController(this, keyFrameBase);
        initRecyclerView();
        presenter.seekIntoRange();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rc_view);
        adapter = new AttributeAdapter(new AttributeItemListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Clicks on the "more" button pass through ClickThrottle before MoreClickListener receives
        // them.
        ClickThrottle.throttleClicks(new MoreClickListener(this), findViewById(R.id.more));
    }

    final void onAttributeClicked(int position, XPAttribute attribute) {
        presenter.selectAttribute(attribute, position);
    }

    final void onMoreClicked(View source) {
        presenter.showPopMenu();
    }

    @Override
    public void showPopupMenu(List<PopupItem> items, ItemSelectListener<PopupItem> listener) {
        ItemListPopup popup = new ItemListPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, listener);
        popup.setItems(items);
        // Anchored at the bottom right, 8dp from the right edge and 60dp plus the navigation bar
        // height above the bottom.
        popup.showAtLocation(AttributeStageView.this, Gravity.BOTTOM | Gravity.RIGHT, DensityUtils.dipToPxRounded(getContext(), 8), DensityUtils.dipToPxRounded(getContext(), 60) + DimenUtils.getNavigationBarHeight(getContext()));
    }

    @Override
    public void release() {
        removeBoardView();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * The board is released before it is detached, and the field is cleared so that later
     * callbacks skip the board.
     */
    private void removeBoardView() {
        if (boardView != null) {
            boardView.release();
            getBoardService().getBoardContainer().removeView(boardView);
            boardView = null;
        }
    }

    @Override
    public void showBoard(int subType, XPAttribute attribute) {
        // Any existing board is removed first. If the factory returns null for this sub type, no
        // board is shown and the old one is already gone.
        removeBoardView();
        BoardPluginView plugin = BoardPluginFactory.createBoardPlugin(subType, getContext(), this, this);
        if (plugin != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getBoardService().getBoardContainer().addView(plugin, params);
            boardView = plugin;
            boardView.updateSupportKey(attribute);
            presenter.seekIntoRange();
        }
    }

    @Override
    public void showAttributes(List<XPAttribute> list) {
        adapter.setData(list);
    }

    @Override
    public void onAttributeSelected(XPAttribute attribute, int index) {
        adapter.setSelectedPosition(index);
    }

    @Override
    public void onPlayerSeek(int position, int curStreamPosition, boolean fromUser) {
        if (boardView != null) {
            // The board is told whether the current stream position lies within the effect's
            // range, as the controller decides it.
            boardView.onPlayerSeek(position, curStreamPosition, presenter.inRange(curStreamPosition));
        }
    }

    @Override
    public void onAttributeApplied(XPAttribute attribute) {
        if (boardView != null) {
            boardView.onAttributeApplied(attribute);
        }
    }

    @Override
    public void updateKeyFrames(List<AttributeKeyFrameModel> keyFrameModelList, EffectOperation operation) {
        boardView.updateKeyFrames(keyFrameModelList, operation);
    }

    @Override
    public boolean onClipDrag(TrackItemBean trackItemBean, long point, long inPoint, KeyFrameType keyFrameType) {
        if (boardView == null) {
            return false;
        }
        return boardView.acceptDrop(trackItemBean, point, inPoint, keyFrameType);
    }

    @Override
    public void onKeyFramesChanged(TrackItemBean trackItemBean, List<KeyFrameBean> mKeyFrameList) {
        super.onKeyFramesChanged(trackItemBean, mKeyFrameList);
        // Seeks to the first key frame in timeline time, which is track start plus frame point.
        // For example, start 1000 and point 250 seek to 1250.
        if (trackItemBean != null && mKeyFrameList != null && !mKeyFrameList.isEmpty()) {
            KeyFrameBean frameBean = mKeyFrameList.get(0);
            if (frameBean != null) {
                getPlayerService().seekWithSync((int) (trackItemBean.start + frameBean.point), false);
            }
        }
    }

    @Override
    public boolean tryHandleSeek(int position, int offset, int length) {
        return presenter.applyKeyFrameChange(position, offset, length);
    }

    @Override
    public void setEditEnabled(boolean enabled) {
        // Enabled state travels the same path as a time value, converted to an int by
        // BoardPluginFactory.boolToInt.
        presenter.updateAttributeValue(BoardPluginFactory.boolToInt(enabled));
    }

    @Override
    public void setCurrentTime(final int position) {
        presenter.updateAttributeValue(position);
    }

    @Override
    public void setPluginController(AttributeEasePresenter controller) {
        // The board's ease controller gets this stage's controller as its attribute host.
        controller.setAttributeHost(presenter);
    }

    @Override
    public void onRangeChanged(Long visibleStart, Long visibleEnd, final KeyFrameType keyFrameType) {
        super.onRangeChanged(visibleStart, visibleEnd, keyFrameType);
        if (boardView != null) {
            boardView.updateTimeRange(visibleStart, visibleEnd, keyFrameType);
        }
    }

    @Override
    public int getCurrentTime() {
        return presenter.getCurrentTime();
    }

    @Override
    public void onAlignmentRequested(AlignmentAnimator.AlignmentCallback callback) {
        AlignmentAnimator animator = new AlignmentAnimator(getHostActivity(), callback);
        animator.show();
    }

    @Override
    public void setMoreOperateResource(int resource) {
        ImageView more = findViewById(R.id.more);
        more.setImageResource(resource);
    }

    @Override
    public void refreshAttributes() {
        if (null != boardView) {
            boardView.refreshVisibility();
            presenter.seekIntoRange();
        }
    }

    @Override
    public RangeAdjust adjustItemBean(TrackItemBean trackItemBean, RangeAdjust srcAdjust, int type, ActionState state, Alignment align) {
        // keep a copy of the model taken when the drag begins
        if (state == ActionState.Ing && needLoadModel) {
            // The flag is cleared first so that only the first in-progress call copies the model;
            // if duplicate throws, the previous copy stays in effectDataModel.
            needLoadModel = false;
            try {
                effectDataModel = presenter.getCurEffectDataModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null == presenter) {
            return srcAdjust;
        }
        EffectDataModel model = presenter.getCurEffectDataModel();
        if (null == model) {
            return srcAdjust;
        }
        // New VeRange objects are built here so that the edits below leave the model's own ranges
        // untouched.
        VeRange range = new VeRange(model.getSrcRange());
        VeRange baseRange = new VeRange(model.getRawRange());
        if (align == Alignment.Left) {
            // A left-edge drag keeps the end fixed. For example, start 1000 and length 500 give
            // end 1500, and a new start of 1480 is clamped to 1467, leaving the minimum length of
            // 33.
            int end = (int) (trackItemBean.start + trackItemBean.length);
            int val = range.getLimitValue();
            if (srcAdjust.newOutStart > end - 33) {
                srcAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                srcAdjust.newOutStart = end - 33;
            }
            if (srcAdjust.newOutStart <= 0) {
                srcAdjust.newOutStart = 0;
                srcAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }
            // For type 1, the length may not exceed range.getLimitValue() -
            // baseRange.getmPosition(). For example, 1800 - 1000 = 800, and with end 1500 any
            // start at or before 700 is pinned to 700.
            if (model.fileType == 1 && (srcAdjust.newLength >= range.getLimitValue() - baseRange.getmPosition() || srcAdjust.newOutStart <= end - (range.getLimitValue() - baseRange.getmPosition()))) {
                srcAdjust.newOutStart = end - (range.getLimitValue() - baseRange.getmPosition());
                srcAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }
            srcAdjust.newLength = (end - srcAdjust.newOutStart);
            if (model.fileType == 1) {
                // The source range is moved so that it still ends at its old limit. For example,
                // val 1800 and length 800 give position 1000, and the inner start is that position
                // minus the raw position.
                range.setmPosition((int) (val - srcAdjust.newLength));
                range.setmTimeLength((int) srcAdjust.newLength);
                srcAdjust.newInnerStart = range.getmPosition() - baseRange.getmPosition();
            }
            long newStart = srcAdjust.newOutStart;
            if (null != boardView) {
                // The board gets the new start together with the model's unique id.
                boardView.updateValue(newStart, model.getUniqueId());
            }
        } else if (align == Alignment.Right) {
            // A right-edge drag keeps the start and enforces a length of at least 33. For type 1,
            // the length is also capped at the raw limit minus the source position.
            if (srcAdjust.newLength <= 33) {
                srcAdjust.newLength = 33;
                srcAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }
            if (model.fileType == 1) {
                if (srcAdjust.newLength >= baseRange.getLimitValue() - range.getmPosition()) {
                    srcAdjust.newLength = baseRange.getLimitValue() - range.getmPosition();
                    srcAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
                }
                range.setmTimeLength((int) srcAdjust.newLength);
            }
        } else if (align == Alignment.Center) {
            // Moving the whole item before zero pins its start at 0 and restores the original
            // length.
            if (srcAdjust.newOutStart <= 0) {
                srcAdjust.newOutStart = 0;
                srcAdjust.newLength = trackItemBean.length;
                srcAdjust.adjustType = RangeAdjust.AdjustType.DisableAutoScroll;
            }
        }
        // At drag end the flag resets for the next drag and playback pauses. Type 1 files apply
        // the range edit with the copy taken at drag start; other types apply start and length as
        // an attribute value.
        if (state == ActionState.End) {
            needLoadModel = true;
            if (getPlayerService() != null) {
                getPlayerService().pause();
            }
            if (model.fileType == 1) {
                presenter.applyRangeEdit(effectDataModel, (int) srcAdjust.newOutStart, (int) srcAdjust.newLength, range, align == Alignment.Center);
            } else {
                presenter.applyAttributeValue((int) srcAdjust.newOutStart, (int) srcAdjust.newLength, align == Alignment.Center);
            }
        }
        // The same srcAdjust object is returned, possibly changed, so the timeline uses the
        // clamped values.
        return srcAdjust;
    }

    @Override
    public XPAttribute getCurrentAttribute() {
        return presenter.getCurrentAttribute();
    }

}
