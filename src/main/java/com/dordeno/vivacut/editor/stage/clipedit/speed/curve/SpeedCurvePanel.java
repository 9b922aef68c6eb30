/*
 * Shows a horizontal list of eight speed-curve presets for the host's clip, two duration labels,
 * and a full-screen curve editor held in the host's board container. A tap on an item goes through
 * itemSelectListener, which either asks CurveSpeedController to apply the preset or opens the
 * editor. Engine operations come back through onOperate, which stores the clip's curve speed in
 * the controller's SparseArray keyed by mode and then marks the matching item through
 * selectTemplate. currentIndex links the selected position in curveItems with the same position in
 * the adapter. While the board is shown, key frames and player taps are off, and hideBoard turns
 * them back on.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.SpecialLanguageUtil;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.onlinegallery.TabItemHorizontalDecoration;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.clipedit.speed.analytics.SpeedAnalytics;
import com.dordeno.vivacut.editor.stage.clipedit.speed.range.ClipSpeedRanges;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.BulletTimePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurveSpeedMapper;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CustomPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.FlashInPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.FlashOutPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.HeroMomentPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.JumperPreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.MontagePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.NonePreset;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.edit.CurveEditCallback;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.edit.CurveSpeedEditStage;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget.CurveTemplate;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget.SpeedCurveItem;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipPositionCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeCurveSpeedCommand;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class SpeedCurvePanel extends BaseStageBoard<SpeedCurveHostCallback> implements CurveEditCallback,
        SpeedCurveClipCallback {

    /**
     * Built on first getValue with this panel; the constructor's setupTemplateList triggers that.
     */
    private final Lazy<CurveSpeedController> mController = LazyKt.lazy(new Function0<CurveSpeedController>() {
        @Override
        public CurveSpeedController invoke() {
            return new CurveSpeedController(SpeedCurvePanel.this);
        }
    });

    /**
     * The view lookups run on first access, so they need the layout to be inflated by then.
     */
    private final Lazy<TextView> mOriginTv = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            return findViewById(R.id.speed_curve_origin_tv);
        }
    });

    private final Lazy<TextView> mResultTv = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            return findViewById(R.id.speed_curve_result_tv);
        }
    });

    private final Lazy<RecyclerView> mTemplateRv = LazyKt.lazy(new Function0<RecyclerView>() {
        @Override
        public RecyclerView invoke() {
            return findViewById(R.id.speed_curve_template_rv);
        }
    });

    /**
     * The shared factory creates the adapter once, on first access.
     */
    private final Lazy<CustomRecyclerViewAdapter> mTemplateAdapter = LazyKt.lazy(SpeedCurveAdapterFactory.INSTANCE);

    /**
     * Created on first use and added full-size to the host's board container, then hidden until
     * showCurveEdit makes it visible. If the container is null, the view is still returned but
     * never attached.
     */
    private final Lazy<CurveSpeedEditStage> mEditBoardView = LazyKt.lazy(new Function0<CurveSpeedEditStage>() {
        @Override
        public CurveSpeedEditStage invoke() {
            CurveSpeedEditStage view = new CurveSpeedEditStage(context, SpeedCurvePanel.this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            RelativeLayout container = host.getBoardContainer();
            if (container != null) {
                container.addView(view, layoutParams);
            }
            view.setVisibility(View.GONE);
            return view;
        }
    });

    private final Context context;

    /**
     * Written only in selectTemplate, and always with the same value as currentIndex.
     */
    private int lastSelectedIndex = -1;

    /**
     * The position of the selected preset in both curveItems and the adapter, or -1 before any
     * selection.
     */
    private int currentIndex = -1;

    /**
     * The order is fixed: positions 0..7 are the indexes compared with getCurveModeIndex and used
     * as keys in the controller's curve-speed array.
     */
    private List<SpeedCurveItem> curveItems;

    public SpeedCurvePanel(@NonNull Context context, @NonNull SpeedCurveHostCallback callback) {
        super(context, callback);
        this.context = context;
        // itemSelectListener is already set here: field initializers run before the constructor
        // body, even though the field is declared lower in the file.
        this.curveItems = CollectionsKt.listOf(
                new SpeedCurveItem(context, CurveSpeedMapper.mapTemplate(
                        NonePreset.instance), itemSelectListener),
                new SpeedCurveItem(context, CurveSpeedMapper.mapTemplate(
                        CustomPreset.instance), itemSelectListener),
                new SpeedCurveItem(context, CurveSpeedMapper.mapTemplate(
                        MontagePreset.instance), itemSelectListener),
                new SpeedCurveItem(context, CurveSpeedMapper.mapTemplate(
                        HeroMomentPreset.instance), itemSelectListener),
                new SpeedCurveItem(context, CurveSpeedMapper.mapTemplate(
                        BulletTimePreset.instance), itemSelectListener),
                new SpeedCurveItem(context, CurveSpeedMapper.mapTemplate(
                        JumperPreset.instance), itemSelectListener),
                new SpeedCurveItem(context, CurveSpeedMapper.mapTemplate(
                        FlashInPreset.instance), itemSelectListener),
                new SpeedCurveItem(context, CurveSpeedMapper.mapTemplate(
                        FlashOutPreset.instance), itemSelectListener)
        );
        // This first call creates the controller, the list views and the adapter through their
        // lazy fields.
        setupTemplateList();
    }

    private void setupTemplateList() {
        getMTemplateRv().setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        getMTemplateRv().addItemDecoration(new TabItemHorizontalDecoration(DimenUtils.dpToPx(
                8.0f), DimenUtils.dpToPx(16.0f)));
        getMTemplateRv().setHasFixedSize(true);
        getMTemplateRv().setAdapter(getMTemplateAdapter());

        // A mode outside 0..7, such as -1, makes getOrNull return null, so nothing is selected and
        // currentIndex stays -1.
        int mode = getMController().getCurveModeIndex();
        SpeedCurveItem item = CollectionsKt.getOrNull(curveItems, mode);
        if (item != null) {
            item.getData().setSelected(true);
            // 保存一份当前模式
            SparseArray<ClipCurveSpeed> space = getMController().getCurveSpeeds();
            ClipModel clip = getMController().getCurrentClipCache();
            // Stores the clip's current curve speed under its mode, or null when the controller
            // has no cached clip.
            space.put(mode, clip != null ? clip.getCurveSpeed() : null);
            getMEditBoardView().setCurveMode(item.getData());
            currentIndex = mode;
        }
        // The adapter receives a new list holding the same item objects, so a selected flag set
        // through curveItems is what the adapter draws.
        getMTemplateAdapter().setData(new ArrayList<>(curveItems));
        getMTemplateRv().smoothScrollToPosition(mode);
        updateTime();
    }

    /**
     * Moves the selection to index. For example, with currentIndex 2 and index 5, item 2 is
     * unmarked and refreshed with payload false, then item 5 is marked and refreshed with payload
     * true.
     */
    private void selectTemplate(int index) {
        RecyclerItem oldItem = getMTemplateAdapter().getItemAt(currentIndex);
        Object itemData = oldItem != null ? oldItem.getData() : null;
        CurveTemplate oldTemplate = itemData instanceof CurveTemplate ? (CurveTemplate) itemData : null;
        // When index equals currentIndex, the deselect step is skipped and the same item is marked
        // again.
        if (oldTemplate != null && oldTemplate.getSelected() && currentIndex != index) {
            SpeedCurveItem oldSelectIndex = CollectionsKt.getOrNull(curveItems, currentIndex);
            if (oldSelectIndex != null) {
                CurveTemplate oldSelectData = oldSelectIndex.getData();
                if (oldSelectData != null) {
                    oldSelectData.setSelected(false);
                }
            }
            getMTemplateAdapter().notifyItemChanged(currentIndex, false);
        }
        currentIndex = index;

        lastSelectedIndex = index;
        // 保存一份当前模式
        SparseArray<ClipCurveSpeed> space = getMController().getCurveSpeeds();
        ClipModel clip = getMController().getCurrentClipCache();
        // Each selection overwrites the saved curve speed for that mode with the clip's current
        // one, or null if there is no cached clip.
        space.put(index, clip != null ? clip.getCurveSpeed() : null);
        SpeedCurveItem newSelectIndex = CollectionsKt.getOrNull(curveItems, index);
        if (newSelectIndex != null) {
            CurveTemplate newSelectData = newSelectIndex.getData();
            if (newSelectData != null) {
                newSelectData.setSelected(true);
            }
        }
        getMTemplateAdapter().notifyItemChanged(lastSelectedIndex, true);
        SpeedCurveItem item = CollectionsKt.getOrNull(curveItems, index);
        CurveTemplate template = item != null ? item.getData() : null;

        // An index outside the list falls back to a freshly mapped None template, so the edit
        // board always receives a mode.
        getMEditBoardView().setCurveMode(template != null ? template :
                CurveSpeedMapper.mapTemplate(NonePreset.instance));
    }

    /**
     * Fills the two labels from ClipSpeedRanges: the first from the speed range, formatted with
     * getDurationText, and the second from the trim range, formatted with formatDuration. Either
     * label is cleared when there is no clip API or no range.
     */
    private void updateTime() {
        TextView originTv = getMOriginTv();
        ClipEditCallback callback = getClipApi();
        String originText = null;
        if (callback != null) {
            VeRange range = ClipSpeedRanges.getSpeedRange(callback, getEngineService(), getClipIndex());
            if (range != null) {
                Context context = getContext();
                originText = ClipSpeedRanges.getDurationText(range.getmTimeLength(), context);
            }
        }
        originTv.setText(originText);
        TextView resultTv = getMResultTv();
        ClipEditCallback callback2 = getClipApi();
        String resultText = null;
        if (callback2 != null) {
            VeRange range2 = ClipSpeedRanges.getTrimRange(callback2, getClipIndex());
            if (range2 != null) {
                resultText = ClipSpeedRanges.formatDuration(range2.getmTimeLength());
            }
        }
        resultTv.setText(resultText);
    }

    /**
     * Forwards the point index to the edit board so it redraws that curve point.
     */
    public final void applyEditBoardValue(int index) {
        getMEditBoardView().refreshCurvePoint(index);
    }

    /**
     * Reacts to each engine operation on the clip and always forwards it to the edit board, except
     * in the early-return case.
     */
    public final void onOperate(@NonNull EditOperation operate) {
        if (operate instanceof ChangeCurveSpeedCommand) {
            ChangeCurveSpeedCommand cmd = (ChangeCurveSpeedCommand) operate;
            // Only committed curve-speed changes with a curve are handled here, and only while the
            // editor's curve is inactive; preview commands and changes made during editing skip
            // this block.
            if (cmd.getCurveSpeed() != null && !cmd.isPreview() && !getMEditBoardView().isCurveActive()) {
                // 时间不满足的
                if (!ClipSpeedRanges.checkSpeedLimit(getClipApi(), getClipIndex())) {
                    getMController().commitCurve();
                    return;
                }
                SparseArray<ClipCurveSpeed> space = getMController().getCurveSpeeds();
                // Keyed by the command's own curveMode, so a later switch back to that mode can
                // find this curve.
                space.put(cmd.getCurveSpeed().curveMode, cmd.getCurveSpeed());
                selectTemplate(getMController().getCurveModeIndex());
            }
        } else if (operate instanceof ChangeClipPositionCommand) {
            // After a clip moves, the selection is re-derived from the controller's mode for the
            // clip.
            selectTemplate(getMController().getCurveModeIndex());
        }
        updateTime();
        getMEditBoardView().onEditOperate(operate);
    }

    public final void showBoard() {
        super.show();
    }

    /**
     * Undoes what onShowFinished did: it hides and re-enables key frames and allows taps on the
     * player again before the base hide runs.
     */
    public final void hideBoard(boolean isAnimator) {
        BoardService boardService = getBoardService();
        if (boardService != null) boardService.hideKeyFrameView();
        BoardService boardService1 = getBoardService();
        if (boardService1 != null) boardService1.setKeyFrameEnabled(true);
        host.setPlayerClickEnable(true);
        super.hide(isAnimator);
    }

    /**
     * Returns true when an open curve editor was closed and this board stays up; otherwise it
     * hides this board without animation and returns false.
     */
    public final boolean closeEditBoardIfVisible() {
        if (getMEditBoardView().getVisibility() == View.VISIBLE) {
            getMEditBoardView().closeCurveEdit(false);
            return true;
        } else {
            hideBoard(false);
            return false;
        }
    }

    /**
     * getValue creates the edit board here if it was never needed before, so release always
     * reaches a built instance.
     */
    public final void release() {
        getMEditBoardView().release();
        getMController().release();
    }

    /**
     * Runs after the board has appeared; it exits the board service, turns key frames off and
     * blocks taps on the player until hideBoard runs.
     */
    @Override
    protected void onShowFinished() {
        BoardService boardService = getBoardService();
        if (boardService != null) boardService.onBoardExit();
        BoardService boardService1 = getBoardService();
        if (boardService1 != null) boardService1.setKeyFrameEnabled(false);
        host.setPlayerClickEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_speed_curve_layout;
    }

    @Override
    public void initView() {

    }

    /**
     * These accessors forward to the host, so any code that holds this panel as a
     * SpeedCurveClipCallback reads the host's services and clip.
     */
    @Override
    public EngineService getEngineService() {
        return host.getEngineService();
    }

    @Override
    public BoardService getBoardService() {
        return host.getBoardService();
    }

    public FragmentActivity getHostActivity() {
        return host.getHostActivity();
    }

    @Override
    public PlayerService getPlayerService() {
        return host.getPlayerService();
    }

    @Override
    public int getClipIndex() {
        return host.getClipIndex();
    }

    @Override
    public ClipEditCallback getClipApi() {
        return host.getClipApi();
    }

    @Override
    public void setPlayerClickEnable(boolean enable) {
        host.setPlayerClickEnable(enable);
    }

    /**
     * Each getter reads a lazy field: the first call builds the value, and later calls return that
     * same instance.
     */
    private CurveSpeedController getMController() {
        return mController.getValue();
    }

    private CurveSpeedEditStage getMEditBoardView() {
        return mEditBoardView.getValue();
    }

    private TextView getMOriginTv() {
        return mOriginTv.getValue();
    }

    private TextView getMResultTv() {
        return mResultTv.getValue();
    }

    private CustomRecyclerViewAdapter getMTemplateAdapter() {
        return mTemplateAdapter.getValue();
    }

    private RecyclerView getMTemplateRv() {
        return mTemplateRv.getValue();
    }

    /**
     * Receives the tapped position. It reads the previous and new templates from the adapter, not
     * from curveItems.
     */
    private final Function1<Integer, Unit> itemSelectListener = new Function1<Integer, Unit>() {
        @Override
        public Unit invoke(Integer integer) {
            RecyclerItem oldItem = getMTemplateAdapter().getItemAt(currentIndex);
            Object itemData = oldItem != null ? oldItem.getData() : null;
            CurveTemplate oldCurve = itemData instanceof CurveTemplate ? (CurveTemplate) itemData : null;
            RecyclerItem newItem = getMTemplateAdapter().getItemAt(integer);
            Object itemData1 = newItem != null ? newItem.getData() : null;
            final CurveTemplate curve = itemData1 instanceof CurveTemplate ? (CurveTemplate) itemData1 : null;
            if (curve != null) {
                // A second tap on an item that is already selected opens the curve editor, except
                // for None. Tapping the selected None, or any unselected item, falls through to
                // apply the mode instead.
                if (curve.getSelected() && curve.getIndex() != NonePreset.instance.getIndex()) {
                    SpeedAnalytics.INSTANCE.trackCurveModelEditClick(SpecialLanguageUtil.getString(
                            context, curve.getName()));

                    getMEditBoardView().showCurveEdit();
                } else {
                    SpeedAnalytics.INSTANCE.trackCurveModelClick(SpecialLanguageUtil.getString(
                            context, curve.getName()));
                    // The controller receives both the new template and the previous one; oldCurve
                    // is null when nothing was selected yet.
                    getMController().setCurveMode(curve, oldCurve);
                    // 选中自定义
                    if (curve.getIndex() == CustomPreset.instance.getIndex()) {
                        getMEditBoardView().showCurveEdit();
                    }
                }
            }
            return Unit.INSTANCE;
        }
    };

}
