/*
 * Backs a RecyclerView list of quick-cut clips, with one row per QCClipItem plus a trailing footer
 * row. It keeps each row's timeline status (0 to 3) in step with taps, fold toggles, drags and the
 * player position. Row taps, long presses and toolbar buttons are wired once per view holder in
 * onCreateViewHolder. They go to selectClip, toggleFold and startDrag, or out to the delete, copy,
 * split, trim and move listeners with the row's current layout position. State changes are written
 * onto the items first, then pushed as notifyItemChanged payloads carrying the new status, which
 * the payload bind path renders without reloading thumbnails. curPos is the shared selection
 * index, read and written by the player observer, selectClip, startDrag and onItemMoved.
 */
package com.dordeno.vivacut.editor.quickcut.widget;

import android.annotation.SuppressLint;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.quickcut.callback.ClipChangeListener;
import com.dordeno.vivacut.editor.quickcut.callback.ClipDragCallback;
import com.dordeno.vivacut.editor.quickcut.QuickCutReporter;
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutPlayerCallback;
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutThumbnailProvider;
import com.dordeno.vivacut.editor.quickcut.model.PlayerPosItem;
import com.dordeno.vivacut.editor.quickcut.model.QCClipItem;
import com.dordeno.vivacut.editor.quickcut.utils.TimelinePositionKt;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多片段列表适配器
 *
 */
public final class QCClipItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ClipChangeListener {
    /**
     * Empty holder with only a private constructor; it carries no members.
     */
    public static final Companion Companion = new Companion();
    private final Context context;
    /**
     * The same list object the caller passed in; updateClipList and onItemMoved refill and reorder
     * it in place, so the caller sees these changes. Index i maps to adapter position i, and
     * position size() is the footer.
     */
    private List<QCClipItem> clipList;
    /**
     * When true, rows show the sort icon and a long press starts a drag; it is changed only
     * through setEditMode, which rebinds every row.
     */
    private boolean editMode;
    private final QuickCutThumbnailProvider playerProvider;
    private final ClipDragCallback dragListener;
    /**
     * The listener fields stay null until set; every call site checks for null and skips the call
     * when unset.
     */
    private Function1<? super Integer, Unit> deleteListener;
    private Function1<? super Integer, Unit> copyListener;
    private Function2<? super Integer, ? super Integer, Unit> splitListener;
    private Function2<? super Integer, ? super Integer, Unit> moveListener;
    /**
     * Receives the layout position plus the new left and right range values, after they have
     * already been written into the clip's ClipModel.
     */
    private Function3<? super Integer, ? super Integer, ? super Integer, Unit> trimListener;
    /**
     * 当前选中的片段索引
     */
    private int curPos;

    /**
     * Loaded once here, so binds only swap references; selectedBackground marks statuses 2 and 3
     * on the left index button, normalBackground statuses 0 and 1.
     */
    private final Drawable selectedBackground;
    private final Drawable normalBackground;
    /**
     * Icons for the toolbar fold button; status 2 shows unfoldIcon, and toggleFold swaps in
     * foldIcon when it moves a row to status 3.
     */
    private final Drawable unfoldIcon;
    private final Drawable foldIcon;

    /**
     * Requires a non-null context, list, provider and drag callback. All fields are set before the
     * observer step, so an early return there only skips the playback-position observer and leaves
     * the adapter usable.
     */
    public QCClipItemAdapter(Context context, List<QCClipItem> qcClipList, QuickCutThumbnailProvider provider,
                             ClipDragCallback dragListener) {
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(qcClipList, "qcClipList");
        Intrinsics.checkNotNullParameter(provider, "provider");
        Intrinsics.checkNotNullParameter(dragListener, "dragListener");
        this.context = context;
        clipList = qcClipList;
        playerProvider = provider;
        this.dragListener = dragListener;
        // -1 means no row is selected; getOrNull on -1 yields null, and startDrag checks curPos >=
        // 0, so every reader treats it as nothing selected.
        this.curPos = -1;
        this.selectedBackground = ContextCompat.getDrawable(context, R.drawable.editor_quick_cut_serial_select_bg);
        this.normalBackground = ContextCompat.getDrawable(context, R.drawable.editor_quick_cut_serial_normal_bg);
        this.unfoldIcon = ContextCompat.getDrawable(context, R.drawable.editor_tool_quick_cut_unfold);
        this.foldIcon = ContextCompat.getDrawable(context, R.drawable.editor_tool_quick_cut_fold);
        //监听播放进度变化
        if (context instanceof LifecycleOwner) {
            QuickCutPlayerCallback playerCallback = provider.getCallback();
            if (playerCallback == null) {
                return;
            }
            // Observing happens only when the context is a LifecycleOwner and the provider has
            // both a callback and this LiveData, so the observer lives as long as that owner's
            // lifecycle.
            MutableLiveData<PlayerPosItem> playerPosLiveData = playerCallback.getPlayerPosLiveData();
            if (playerPosLiveData == null) {
                return;
            }
            playerPosLiveData.observe((LifecycleOwner) context, new Observer<PlayerPosItem>() {
                @Override
                public void onChanged(PlayerPosItem playerPosItem) {
                    // Moves the view highlight (status 1) to the row the player now reports.
                    // Example: curPos is 0 at status 1 and the player reports index 2, whose item
                    // is at status 0. Item 0 goes back to 0, curPos becomes 2 and item 2 goes to
                    // 1, each notified with its status as payload. A target row at status 1, 2 or
                    // 3 never gets the highlight here.
                    int index = playerPosItem.getIndex();
                    //当前选中和要修改的片段一致，或超出范围，则不处理
                    if (curPos == index) {
                        return;
                    }
                    QCClipItem targetItem = kotlin.collections.CollectionsKt.getOrNull(getClipList(), index);
                    if (targetItem == null) {
                        return;
                    }
                    //目标片段不是常规状态，则不处理
                    if (targetItem.getTimelineStatus() != 0) {
                        return;
                    }
                    //从查看状态修改为正常，然后修改指定的片段为看状态

                    QCClipItem curItem = kotlin.collections.CollectionsKt.getOrNull(getClipList(), curPos);
                    //当前已经是正常状态，则不处理
                    if (curItem != null && curItem.getTimelineStatus() != 0) {
                        // Only a non-zero old row is reset and rebound; if it is already 0, curPos
                        // still moves but no notify is sent for it.
                        getClipList().get(curPos).setTimelineStatus(0);
                        notifyItemChanged(curPos, 0);
                    }
                    curPos = index;
                    getClipList().get(index).setTimelineStatus(1);
                    notifyItemChanged(index, 1);
                }
            });
        }

    }

    /**
     * Returns the live backing list, not a copy; callers that change it must notify the adapter
     * themselves.
     */
    public final List<QCClipItem> getClipList() {
        return clipList;
    }

    public final int getCurPos() {
        return curPos;
    }

    /**
     * Only stores the index; no row is rebound, so row statuses are not changed to match.
     */
    public final void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    public final boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds every row, because sort icon visibility depends on this flag for all of them.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * 设置删除监听
     *
     * @param listener 删除监听
     */
    public final void setDeleteListener(Function1<? super Integer, Unit> listener) {
        this.deleteListener = listener;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * The stored field accepts a wider wildcard type; these getters cast it back for the click
     * handlers, which pass only Integer positions.
     */
    public final Function1<Integer, Unit> getDeleteListener() {
        return (Function1<Integer, Unit>) deleteListener;
    }

    public final Function1<Integer, Unit> getCopyListener() {
        return (Function1<Integer, Unit>) copyListener;
    }

    public final void setCopyListener(Function1<? super Integer, Unit> listener) {
        this.copyListener = listener;
    }

    public final void setSplitListener(Function2<? super Integer, ? super Integer, Unit> splitListener) {
        this.splitListener = splitListener;
    }

    public final Function2<Integer, Integer, Unit> getSplitListener() {
        return (Function2<Integer, Integer, Unit>) splitListener;
    }

    public final void setMoveListener(Function2<? super Integer, ? super Integer, Unit> moveListener) {
        this.moveListener = moveListener;
    }

    public final void setTrimListener(Function3<? super Integer, ? super Integer, ? super Integer, Unit> trimListener) {
        this.trimListener = trimListener;
    }

    public final Function3<Integer, Integer, Integer, Unit> getTrimListener() {
        return (Function3<Integer, Integer, Integer, Unit>) trimListener;
    }

    /**
     * 还原选中片段
     */
    public final void restoreActiveItem() {
        // Finds the first row at status 2 or 3 and drops it back to status 1; later matches are
        // left as they are, and nothing changes if none is found.
        int selectPos = -1;
        int count = clipList.size();
        for (int i = 0; i < count; i++) {
            QCClipItem item = clipList.get(i);
            if (item.getTimelineStatus() == 2
                    || item.getTimelineStatus() == 3) {
                selectPos = i;
                break;
            }
        }
        if (selectPos != -1) {
            clipList.get(selectPos).setTimelineStatus(1);
            notifyItemChanged(selectPos, 1);
        }
    }

    //更新剪辑列表
    public final void updateClipList(List<QCClipItem> list) {
       Intrinsics.checkNotNullParameter(list, "new");
        // DiffCallback is given clipList itself as the old list, so the diff must be computed
        // before clear below, or it would compare against an empty list. calculateDiff runs
        // synchronously, and its results are dispatched only after the refill.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(clipList, list));
        Intrinsics.checkNotNullExpressionValue(diffResult,"DiffUtil.calculateDiff(D\u2026allback(qcClipList, new))");
        // Refilled in place rather than reassigned, so the caller's list reference stays the
        // adapter's data.
        clipList.clear();
        clipList.addAll(list);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Footer rows (view type 2) get a plain holder with no listeners; clip rows get all their
     * listeners here, once per holder. The handlers read vh.getLayoutPosition() at click time
     * instead of capturing a position, so they still match the right row after rows move or are
     * inserted.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       Intrinsics.checkNotNullParameter(parent,"parent");
        if (viewType == 2) {
            //底部的占位 View
            View view = LayoutInflater.from(context).inflate(R.layout.editor_footer_quick_cut_clip, parent, false);
            Intrinsics.checkNotNullExpressionValue(view,"view");
            return new QCClipFooterVH(view);
        }

        //填充片段项
        View view = LayoutInflater.from(context).inflate(R.layout.editor_item_quick_cut_clip, parent, false);
        Intrinsics.checkNotNullExpressionValue(view,"view");
        QCClipItemVH vh = new QCClipItemVH(view);
        //删除
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {

                // Matches bindClipItem, which dims the delete button to 0.2 alpha when one clip is
                // left; the tap is swallowed without reporting.
                if (getClipList().size() <= 1) {
                    //至少需要保留一个片段
                    return;
                }

                QuickCutReporter.INSTANCE.reportToolsClick("delete");
                Function1<Integer, Unit> deleteListener = getDeleteListener();
                if (deleteListener != null) {
                    deleteListener.invoke(vh.getLayoutPosition());
                }
            }
        }, vh.getDeleteItem());

        //复制
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                QuickCutReporter.INSTANCE.reportToolsClick("copy");
                Function1<Integer, Unit> copyListener = getCopyListener();
                if (copyListener != null) {
                    copyListener.invoke(vh.getLayoutPosition());
                }
            }
        }, vh.getDuplicateItem());

        //拆分
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                QuickCutReporter.INSTANCE.reportToolsClick("split");
                Function2<Integer, Integer, Unit> splitListener = getSplitListener();
                if (splitListener != null) {
                    // Passes the row position and the timeline's relative time as the split point.
                    splitListener.invoke(vh.getLayoutPosition(), vh.getTimeLine().getRelativeTime());
                }
            }
        }, vh.getSplitItem());

        //折叠/展开
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                QuickCutReporter.INSTANCE.reportToolsClick("clipzoom");
                // Reports first; toggleFold then acts only if the row is at status 2 or 3.
                toggleFold(vh);
            }
        }, vh.getFoldItem());

        //点击该条目
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                selectClip(vh);
            }
        }, vh.itemView);

        //长按该条目
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // Returning false outside edit mode leaves the long press unconsumed; in edit mode
                // it is consumed and the drag begins.
                if (!isEditMode()) {
                    //非编辑模式下不允许调整序列
                    return false;
                }
                startDrag(vh);
                return true;
            }
        });

        //监听滑动时间轴
        class RangeChangeCallback extends kotlin.jvm.internal.Lambda implements Function2 {
            /**
             * Arity 2 is passed to the Lambda base because this adapts the timeline's two-argument
             * range callback.
             */
            RangeChangeCallback() {
                super(2);
            }

            @Override
            public Object invoke(Object newLeft, Object newRight) {
                // Values arrive as Number and are unboxed to int before the typed handler runs;
                // Unit is returned to satisfy Function2.
                onRangeChange(((Number) newLeft).intValue(), ((Number) newRight).intValue());
                return Unit.INSTANCE;
            }

            public void onRangeChange(int newLeft, int newRight) {
                //更新裁剪范围
                QCClipItem item = kotlin.collections.CollectionsKt.getOrNull(getClipList(), vh.getLayoutPosition());
                // getOrNull guards positions that map to no clip, such as -1 when the holder is
                // not laid out. Otherwise the new left and right are written straight into the
                // clip model before the trim listener is told.
                if (item != null) {
                    ClipModel clip = item.getClip();
                    clip.setRangeLeft(newLeft);
                    clip.setRangeRight(newRight);
                    Function3<Integer, Integer, Integer, Unit> trimListener = getTrimListener();
                    if (trimListener != null) {
                        trimListener.invoke(vh.getLayoutPosition(), newLeft, newRight);
                    }
                }
            }
        }
        // The timeline calls this callback with the new left and right values whenever its range
        // changes.
        vh.getTimeLine().setRangeChange((Function2) new RangeChangeCallback());
        return vh;
    }

    /**
     * Full bind: uses the item's own stored status and reloads thumbnails through bindClip; the
     * footer position is skipped.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       Intrinsics.checkNotNullParameter(holder,"holder");
        if (getItemViewType(position) != 1) {
            return;
        }
        QCClipItem item = kotlin.collections.CollectionsKt.getOrNull(clipList, position);
        if (item != null) {
            bindClipItem(position, (QCClipItemVH) holder, item, item.getTimelineStatus(), true);
        }
    }

    /**
     * Partial bind. When payloads are empty, super forwards to the full two-argument bind, after
     * which getOrNull returns null and the method ends. Otherwise only the first payload is read;
     * an Integer is taken as the status to show, and the row is updated without reloading
     * thumbnails.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
       Intrinsics.checkNotNullParameter(holder,"holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        if (getItemViewType(position) != 1) {
            return;
        }
        if (payloads.isEmpty()) {
            //如果 payloads 是空的，则调用全局更新 View 操作
            super.onBindViewHolder(holder, position, payloads);
        }
        Object payload = kotlin.collections.CollectionsKt.getOrNull(payloads, 0);
        if (payload == null) {
            return;
        }

        if (payload instanceof Integer) {
            //更新条目的展示状态
            QCClipItem item = kotlin.collections.CollectionsKt.getOrNull(clipList, position);
            if (item != null) {
                // The payload status, not the item's stored status, drives this bind; every
                // notifyItemChanged call in this adapter stores the same status on the item before
                // notifying.
                bindClipItem(position, (QCClipItemVH) holder, item, (Integer) payload, false);
            }
        }
    }

    //状态：0 常规，1 查看，2 选中（原始），3 选中（逐帧展开）
    private final void bindClipItem(int position, QCClipItemVH holder, QCClipItem item, int status, boolean reloadBitmap) {
        // Runs for both full and payload binds; reloadBitmap picks bindClip, which is given the
        // thumbnail provider, or updateClip, which is not.
        if (isEditMode()) {
            holder.getSortIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getSortIcon().setVisibility(View.GONE);
        }


        // An unknown status falls to default and keeps the row's previous styling, but the index,
        // delete alpha and timeline are still updated below.
        switch (status) {
            case 0:
                //常规状态
                holder.getLeftButton().setBackground(normalBackground);
                holder.getToolbar().setVisibility(View.GONE);
                holder.getUnfoldBg().setVisibility(View.GONE);
                holder.getLineView().setVisibility(View.GONE);
                holder.getTimeLine().setAlpha(0.7f);
                holder.getSortIcon().setAlpha(0.7f);
                break;
            // Status 3 leaves the fold button's icon and title untouched; toggleFold sets them
            // directly on the holder before notifying.
            case 3:
                holder.getLeftButton().setBackground(selectedBackground);
                holder.getToolbar().setVisibility(View.VISIBLE);
                holder.getUnfoldBg().setVisibility(View.VISIBLE);
                holder.getLineView().setVisibility(View.VISIBLE);
                holder.getTimeLine().setAlpha(1f);
                holder.getSortIcon().setAlpha(1f);
                break;
            // Status 2 resets the fold button to its unfold icon and text, so a row that reaches 2
            // by any path shows the matching toggle.
            case 2:
                holder.getLeftButton().setBackground(selectedBackground);
                holder.getFoldItem().getIcon().setImageDrawable(unfoldIcon);
                holder.getFoldItem().getTitle().setText(R.string.editor_quick_cut_unfold);
                holder.getToolbar().setVisibility(View.VISIBLE);
                holder.getUnfoldBg().setVisibility(View.GONE);
                holder.getLineView().setVisibility(View.GONE);
                holder.getTimeLine().setAlpha(1f);
                holder.getSortIcon().setAlpha(1f);
                break;
            case 1:
                //查看状态
                holder.getLeftButton().setBackground(normalBackground);
                holder.getToolbar().setVisibility(View.GONE);
                holder.getUnfoldBg().setVisibility(View.GONE);
                holder.getLineView().setVisibility(View.GONE);
                holder.getTimeLine().setAlpha(1f);
                holder.getSortIcon().setAlpha(1f);
                break;
            default:
                break;
        }

        // Shows a 1-based index; rows renumber when onItemMoved rebinds the moved range.
        holder.getLeftButton().setText(String.valueOf(position + 1));
        if (clipList.size() <= 1) {
            holder.getDeleteItem().setAlpha(0.2f);
        } else {
            holder.getDeleteItem().setAlpha(1f);
        }

        //计算当前节点在完全轴上的位置
        //先计算当前的之前的所有片段的长度
        List<ClipModel> preClipList = new ArrayList<>();

        // Builds the full clip model list on each bind. trimLengthBefore takes it with this row's
        // position to give the row's start offset, which is passed to the timeline together with
        // the item's init time.
        for (QCClipItem clipItem : clipList) {
            preClipList.add(clipItem.getClip());
        }
        int startOffset = TimelinePositionKt.trimLengthBefore(preClipList, position);
        if (reloadBitmap) {
            holder.getTimeLine().bindClip(item.getClip(), startOffset, item.getInitTime(), playerProvider, status);
        } else {
            holder.getTimeLine().updateClip(item.getClip(), startOffset, item.getInitTime(), status);
        }
    }

    /**
     * One extra position for the footer row, so an empty clip list still yields one row.
     */
    @Override
    public int getItemCount() {
        return clipList.size() + 1;
    }

    /**
     * Type 2 is the footer at index size(); every other position is a clip row of type 1, which
     * both bind methods check before casting the holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == clipList.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    /* 开始拖拽 */
    private final void startDrag(RecyclerView.ViewHolder holder) {
        // curPos itself is not changed here. Dragging a different row resets the old selected row
        // to 0 if curPos is a valid index; dragging the selected row instead demotes whichever row
        // is at status 2 or 3 to 1.
        if (holder.getLayoutPosition() != curPos) {
            //选中一个新的条目, 取消之前选中条目的状态
            int count = clipList.size();
            if (curPos >= 0 && count > curPos) {
                clipList.get(curPos).setTimelineStatus(0);
                notifyItemChanged(curPos, 0);
            }
        } else {
            //已选中，则直接还原
            restoreActiveItem();
        }
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view,"holder.itemView");
        // Enlarges the row to 1.1 to mark the drag; onItemMoved sets the scale back to 1.
        animateScale(view, 1f, 1.1f);
        // Hands the holder to the drag callback to start the drag.
        dragListener.onDragStarted(holder);
    }


    /* 选中指定的片段 */
    private final void selectClip(QCClipItemVH holder) {
        // A tap pauses playback first. Tapping the already selected row at 2 or 3 then does
        // nothing. Otherwise the old selection is reset and the tapped row goes to 2, or to 1 in
        // edit mode, with the player limited to its range. A tapped row already at 2 or 3 that is
        // not curPos only has its play range reset and goes to 1.
        final int pos = holder.getLayoutPosition();

        QuickCutPlayerCallback playerCallback = playerProvider.getCallback();
        if (playerCallback != null) {
            playerCallback.pause();
        }

        QCClipItem curItem = kotlin.collections.CollectionsKt.getOrNull(clipList, curPos);
        if (curPos == pos && ((curItem != null && curItem.getTimelineStatus() == 3)
                        || (curItem != null && curItem.getTimelineStatus() == 2))) {
            //不处理
            return;
        }

        // The old row is reset only when it differs from the tapped row and is not already at 0.
        if (curItem != null && curPos != pos && curItem.getTimelineStatus() != 0) {
            //非当前选中 Clip 且样式和选中状态不同，则需要更新样式
            curItem = kotlin.collections.CollectionsKt.getOrNull(clipList, curPos);
            if (curItem != null) {
                curItem.setTimelineStatus(0);
            }
            notifyItemChanged(curPos, 0);
        }

        // curPos moves even if the tapped position has no item, in which case no status is set.
        curPos = pos;
        int status = 2;
        //更新选中状态下的时间渲染

        QCClipItem item = kotlin.collections.CollectionsKt.getOrNull(clipList, pos);
        if (item != null) {
            if (item.getTimelineStatus() == 0
                    || item.getTimelineStatus() == 1) {
                //计算当前节点在完全轴上的位置
                List<ClipModel> preClipList = new ArrayList<>();
                for (QCClipItem info : clipList) {
                    preClipList.add(info.getClip());
                }
                int startOffset = TimelinePositionKt.trimLengthBefore(preClipList, pos);
                int duration = item.getClip().getClipTrimLength();
                //设置播放范围
                int timelinePos = 0;
                QuickCutPlayerCallback callback = playerProvider.getCallback();
                if (callback != null) {
                    timelinePos = callback.getPlayerPosition();
                }
                //若之前的进度在当前片段范围内，则继续当前进度，否则播放第一帧
                if (timelinePos < startOffset || timelinePos >= (startOffset + duration)) {
                    // Keeps the player position when it falls inside this clip and otherwise jumps
                    // to the clip's start. Example: startOffset 5000 and duration 2000 give the
                    // range 5000 to 6999; a position of 6000 is kept, while 7000 or 4000 becomes
                    // 5000.
                    timelinePos = startOffset;
                }
                QuickCutPlayerCallback trimCallback = playerProvider.getCallback();
                if (trimCallback != null) {
                    // Passes the clip's start, its trimmed length and the chosen position to the
                    // player.
                    trimCallback.setPlayRange(startOffset, duration, timelinePos);
                }
                // Stored so that the bind triggered below passes this starting time to the row's
                // timeline.
                clipList.get(pos).setInitTime(timelinePos);
                // In edit mode the tap only gives status 1, without the toolbar that status 2
                // shows.
                if (isEditMode()) {
                    status = 1;
                }
            } else {
                //片段已处于展开状态，重置播放范围并切换为查看状态
                QuickCutPlayerCallback callback = playerProvider.getCallback();
                if (callback != null) {
                    callback.resetPlayRange();
                }
                status = 1;
            }
            // The new status is stored before notifying, so a later full bind shows the same
            // state.
            clipList.get(pos).setTimelineStatus(status);
            notifyItemChanged(pos, status);
        }

    }


    /* 展开/折叠条目 */
    private final void toggleFold(QCClipItemVH holder) {
        // Only rows at status 2 or 3 toggle: 2 becomes 3 and 3 becomes 2, and the fold button on
        // the holder is updated right away. Playback is paused even when the row does not toggle.
        final int pos = holder.getLayoutPosition();

        QuickCutPlayerCallback playerCallback = playerProvider.getCallback();
        if (playerCallback != null) {
            playerCallback.pause();
        }

        QCClipItem item = kotlin.collections.CollectionsKt.getOrNull(clipList, pos);
        if (item == null) {
            return;
        }
        if (item.getTimelineStatus() != 2
                && item.getTimelineStatus() != 3) {
            return;
        }

        // folded holds the new status; the report sends "origin" when going to 2 and
        // "frame_by_frame" when going to 3.
        int folded = 3;
        if (item.getTimelineStatus() == 2) {
            holder.getFoldItem().getIcon().setImageDrawable(foldIcon);
            holder.getFoldItem().getTitle().setText(R.string.editor_quick_cut_fold);
        } else {
            folded = 2;
            holder.getFoldItem().getIcon().setImageDrawable(unfoldIcon);
            holder.getFoldItem().getTitle().setText(R.string.editor_quick_cut_unfold);
        }
        //压缩展开事件上报
        QuickCutReporter.INSTANCE.reportClipZoomClick(folded == 2 ? "origin" : "frame_by_frame");
        //计算当前节点在完全轴上的位置
        List<ClipModel> preClipList = new ArrayList<>();
        for (QCClipItem info : clipList) {
            preClipList.add(info.getClip());
        }
        int startOffset = TimelinePositionKt.trimLengthBefore(preClipList, pos);
        int duration = item.getClip().getClipTrimLength();
        //设置播放范围
        int timelinePos = 0;
        QuickCutPlayerCallback callback = playerProvider.getCallback();
        if (callback != null) {
            timelinePos = callback.getPlayerPosition();
        }
        //若之前选中项在当前片段范围内，则继续当前进度，否则播放第一帧
        if (timelinePos < startOffset || timelinePos >= (startOffset + duration)) {
            // Same clamp as selectClip: a position outside the clip's range resets to its start.
            // Unlike selectClip, no play range is set here; the result is only stored as the
            // item's init time.
            timelinePos = startOffset;
        }
        clipList.get(pos).setTimelineStatus(folded);
        clipList.get(pos).setInitTime(timelinePos);
        // The status payload makes the row rebind through updateClip rather than reload
        // thumbnails.
        notifyItemChanged(pos, folded);
    }

    /**
     * Only moves rows on screen; clipList is not reordered here. A target at or past size() is
     * ignored, so a clip cannot be moved onto the footer position.
     */
    @Override
    public void onItemsChanged(int fromPos, int toPos) {
        if (toPos >= clipList.size()) {
            //非法索引判断
            return;
        }
        notifyItemMoved(fromPos, toPos);

    }

    /**
     * Commits a finished move: the item is moved in clipList, the rows are rebound and the
     * listener is told. The scale is reset first, even when the positions are out of range or
     * equal.
     */
    @Override
    public void onItemMoved(int fromPos, int toPos, RecyclerView.ViewHolder holder) {
       Intrinsics.checkNotNullParameter(holder,"holder");
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view,"holder.itemView");
        view.setScaleX(1f);
        holder.itemView.setScaleY(1f);
        if (fromPos < clipList.size() && fromPos >= 0
                && toPos < clipList.size() && fromPos != toPos && toPos >= 0) {
            //更新item的选中状态
            clipList.get(fromPos).setTimelineStatus(1);

            // The status 1 set just above lands on the moved item because it is set before
            // rotating. Rotating the sublist moves that item and shifts the rest by one. From 1 to
            // 3 on A,B,C,D,E: the sublist B,C,D rotated by -1 gives C,D,B, so the list becomes
            // A,C,D,B,E. From 3 to 1, B,C,D rotated by 1 gives D,B,C.
            if (fromPos <= toPos) {
                Collections.rotate(clipList.subList(fromPos, toPos + 1), -1);
            } else {
                Collections.rotate(clipList.subList(toPos, fromPos + 1), 1);
            }
            QuickCutReporter.INSTANCE.reportMediaLongPress();
            // Rebinds every row between the two positions without a payload, so each gets a full
            // bind with its new 1-based index and start offset. Example: positions 1 and 3 give
            // start 1 and count 3.
            notifyItemRangeChanged(kotlin.ranges.RangesKt.coerceAtMost(fromPos, toPos), Math.abs(fromPos - toPos) + 1);
            Function2<? super Integer, ? super Integer, Unit> moveListener = this.moveListener;
            if (moveListener != null) {
                moveListener.invoke(fromPos, toPos);
            }
            // The moved row becomes the selection at its new position.
            curPos = toPos;
        }
    }

    /**
     * Scales X and Y together from fromScale to toScale over 200 ms with a decelerating
     * interpolator; the end values stay on the view afterwards.
     */
    private final void animateScale(View view, float fromScale, float toScale) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
        ObjectAnimator objAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new LinearOutSlowInInterpolator());
        animatorSet.play(objAnimator1).with(objAnimator2);
        animatorSet.start();
    }
}
