/*
 * Runs the chroma-key editing stage for a collage clip. It builds the tool strip, lays a
 * ChromaView over the player's PlayerFakeView for touch color picking, and manages an accuracy
 * slider. Touches on the ChromaView are mapped into the clip's rect and passed to ChromaStage,
 * which applies the color range and reports back through the ChromaStageCallback methods here. A
 * PositionListener resets the picker and enables or disables tools as the playback range changes.
 * Most methods rely on effectHandler, toolAdapter and chromaView, which initCollageViews sets up.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayChangeCallback;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.MaskEffectOperation;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.RectUtils;

import jallarix.utils.LogUtils;

public class CollageChromaStageView extends CollageEffectStage<ChromaStage> implements ChromaStageCallback {

    private ChromaView chromaView;
    private CustomRecyclerViewAdapter toolAdapter;

    /**
     * Lets the first range event of type 4 pass without resetting the view, then is cleared for
     * good.
     */
    private boolean firstPlayerEvent = true;
    /**
     * True while the last range event had type 3; tool clicks then only pause playback instead of
     * running the tool.
     */
    private boolean pickingColor;
    /**
     * Adapter position of the tool that loses focus when a tool with a different mode is clicked;
     * -1 means none.
     */
    private int selectedToolIndex = -1;
    /**
     * Filled by indexToolModes; it stays -1 if no mode-2152 tool exists, and the notify calls in
     * onProgressChanged are skipped then.
     */
    private int accuracyIndex = -1;
    private OverlayBoardView accuracyBar;
    /**
     * Positions of the mode-2151 and mode-2153 tools; both stay 0 if their modes are not in the
     * list.
     */
    private int pickerIndex;
    private int resetIndex;
    private RecyclerView recyclerView;

    public CollageChromaStageView(@NonNull FragmentActivity activity, @NonNull EditStage editStage) {
        super(activity, editStage);
    }

    @Override
    public int getLayoutId() {
        // Collage-ChromaKey界面
        if (ScreenUtils.isWideScreen(getContext())) {
            // 悬浮容器-工具横向tab的使用适配版
            return R.layout.editor_big_screen_chroma_stage_view_layout;
        }
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void initCollageViews() {
        // 获取 playerFakeView 后期添加 ChromaView 用于处理 ChromaView 对拷贝视频的点选事件
        View lastChild = getPlayerService().getPreviewLayout().getChildAt(getPlayerService().getPreviewLayout().getChildCount() - 1);
        if (!(lastChild instanceof PlayerFakeView)) {
            return;
        }
        // A missing keyFrameBase yields index -1, which stops setup below; group id 8 only sets
        // the moduleChromaKey flag handed to ChromaStage.
        int effectIndex = keyFrameBase == null ? -1 : keyFrameBase.getClipIndex();
        boolean moduleChromaKey = keyFrameBase != null && keyFrameBase.getGroupId() == 8;
        if (effectIndex == -1) {
            return;
        }
        // 获取 collage ChromaKeyEffect 对象list
        effectHandler = new ChromaStage(effectIndex, getEngineService().getStoryboardHelper(), this, moduleChromaKey);
        // 未处于有效编辑区间
        if (effectHandler.getCurrentEffectModel() == null) {
            return;
        }
        playerFakeView = (PlayerFakeView) lastChild;
        recyclerView = findViewById(R.id.rc_view);
        // Wide screens wrap the tools across rows with space between them; narrow screens use one
        // horizontal scrolling row and get the item decoration added below.
        if (ScreenUtils.isWideScreen(getContext())) {
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            recyclerView.setLayoutManager(flexboxLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }
        toolAdapter = new CustomRecyclerViewAdapter();
        boolean isWideScreen = ScreenUtils.isWideScreen(getContext());
        // The tool list depends on whether the clip already has a chroma effect. Every tool
        // reports the handler's current precision as its degree and is adjustable.
        toolAdapter.setData(ChromaToolFactory.buildToolList(effectHandler.hasChromaEffect(), new EffectItemListener() {
            @Override
            public void onItemSelected(StageItemConfig model) {
                if (pickingColor) {
                    pause();
                } else {
                    onToolClicked(model);
                }
            }

            @Override
            public int getDegree(int mode) {
                return effectHandler.getPrecision();
            }

            @Override
            public boolean isAdjustable(int mode) {
                return true;
            }
        }));
        if (!isWideScreen) {
            CommonToolItemDecoration decoration = new CommonToolItemDecoration(DimenUtils.dpToPixel(37.0f), DimenUtils.dpToPixel(60.0f), DimenUtils.dpToPixel(32.0f));
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(toolAdapter);
        getPlayerService().addPlayerListener(playerListener);
        // 查找 入口参数相关的 index;
        indexToolModes();
        // Order matters: indexToolModes must run before setupChromaView, which reads pickerIndex
        // to preselect the picker.
        setupChromaView();
        addMaskFromCurrent();
        // Outside the clip's time range, the picker is hidden and all tools start disabled.
        if (!isPlayheadInRange()) {
            resetView(false);
            setAllToolsEnabled(false);
        }
    }

    /**
     * Scans the adapter once and records the position of each mode of interest. If a mode appears
     * twice, the last position wins.
     */
    private void indexToolModes() {
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            StageItemConfig model = (StageItemConfig) toolAdapter.getItemAt(i).getData();
            if (model != null) {
                if (model.getMode() == 2151) {
                    pickerIndex = i;
                } else if (model.getMode() == 2152) {
                    accuracyIndex = i;
                } else if (model.getMode() == 2153) {
                    resetIndex = i;
                }
            }
        }
    }

    private void setupChromaView() {
        if (effectHandler.getCurrentEffectModel() == null) {
            return;
        }
        // The ChromaView is placed on the fake player view and fitted to the clip's current rect.
        // It starts visible only when the playhead is inside the clip and no chroma effect exists
        // yet, and only then does the picker count as the selected tool.
        chromaView = playerFakeView.addChromaView();
        applyRectState(getPlayerService().getPlayerCurrentTime(), effectHandler.getCurrentEffectModel().getScaleRotateViewState());
        chromaView.setVisibility(isPlayheadInRange() && !effectHandler.hasChromaEffect() ? View.VISIBLE : View.GONE);
        selectedToolIndex = isPlayheadInRange() && !effectHandler.hasChromaEffect() ? pickerIndex : -1;

        // listen ChromaView touch event and pick up color
        chromaView.setOnTouchListener(new ChromaView.ChromaViewListener() {

            @Override
            public void onDragStart(double[] normalizedPos) {
                // Starting a drag makes the accuracy and reset tools usable and redraws the whole
                // list.
                convertTouchToRect(normalizedPos);
                setToolEnabled(accuracyIndex, true);
                setToolEnabled(resetIndex, true);
                toolAdapter.notifyDataSetChanged();
                CollageEventTracker.trackChromaPickerMove();
            }

            @Override
            public int getColor(double[] normalizedPos) {
                // Looks up the color range under the touch, applies it as a move frame, and
                // returns its first element as the displayed color. It returns 0 when no
                // four-element range is found.
                int[] targetColor = convertTouchToRect(normalizedPos);
                if (targetColor != null && targetColor.length == 4) {
                    effectHandler.applyRange(targetColor, effectHandler.getCurEditEffectIndex(), MaskEffectOperation.FrameParams.move, true, false);
                    return targetColor[0];
                }
                return 0;
            }

            @Override
            public void onDragEnd(double[] normalizedPos) {
                // Ending a drag applies the range under the final touch with moveStop, the same
                // way getColor applies it with move.
                int[] targetColor = convertTouchToRect(normalizedPos);
                if (targetColor != null && targetColor.length == 4) {
                    effectHandler.applyRange(targetColor, effectHandler.getCurEditEffectIndex(), MaskEffectOperation.FrameParams.moveStop, true, false);
                }
            }

            @Override
            public void onSingleTap(MotionEvent event) {
                // A tap forwards its raw view coordinates to the main stage view.
                Point point = new Point((int) event.getX(), (int) event.getY());
                getStageService().getMainStageView().onPointChanged(point);
            }
        });
    }

    // map displayed surface view's region to normalized device coordinate
    private int[] convertTouchToRect(double[] normalizedPos) {
        // The coordinates are in the same space as the limit rect, whose left and top are
        // subtracted. Example: left 100, top 50 and a touch at (300, 150) give touchedX 200 and
        // touchedY 100; each is passed with the rect width or height and 10000 to
        // calcRelativeValue. The method returns null unless the rect exists, exactly two
        // coordinates are given and findNearbyColor returns four values.
        RectF limitRect = chromaView.getLimitRectF();
        if (limitRect != null && normalizedPos.length == 2) {
            int touchedX = (int) (normalizedPos[0] - limitRect.left);
            int touchedY = (int) (normalizedPos[1] - limitRect.top);
            int colorX = RectUtils.calcRelativeValue(touchedX, (int) limitRect.width(), 10000);
            int colorY = RectUtils.calcRelativeValue(touchedY, (int) limitRect.height(), 10000);
            int[] range = effectHandler.findNearbyColor(colorX, colorY, (int) limitRect.width(), (int) limitRect.height());
            if (range != null && range.length == 4) {
                return range;
            }
        }
        return null;
    }

    private void addMaskFromCurrent() {
        // Adds the mask effect for the clip being edited; it runs once during setup, after the
        // ChromaView exists.
        effectHandler.addMaskEffect(effectHandler.getCurEditEffectIndex());
    }

    @Override
    protected void onReleased() {
        // Tears down in this order: removes the ChromaView and the accuracy bar, restores the
        // clip's scale-rotate view state if the playhead is still inside it, releases the handler,
        // and stops listening to the player.
        if (playerFakeView != null) {
            playerFakeView.removeChromaView();
        }
        if (accuracyBar != null) {
            accuracyBar.destroy();
            getBoardService().getBoardContainer().removeView(accuracyBar);
            accuracyBar = null;
        }
        if (playerFakeView != null) {
            if (isPlayheadInRange() && effectHandler.getCurrentEffectModel() != null) {
                applyViewState(effectHandler.getCurrentEffectModel().getScaleRotateViewState());
            }
        }
        if (effectHandler != null) {
            effectHandler.release();
        }
        getPlayerService().removePlayerListener(playerListener);
    }

    @Nullable
    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    private void onToolClicked(StageItemConfig model) {
        // Runs one tool. 2151 toggles the picker and hides the accuracy bar; 2152 creates or
        // toggles the accuracy bar and hides the picker; 2153 hides the bar and calls commitRange.
        // Afterwards, focus moves from the previously selected tool to this one.
        switch (model.getMode()) {
            case 2151:
                //ChromaView 触点选色跟踪
                applyRectState(getPlayerService().getPlayerCurrentTime(), effectHandler.getCurrentEffectModel() == null ? null : effectHandler.getCurrentEffectModel().getScaleRotateViewState());
                chromaView.setVisibility(chromaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                hideAccuracyBar();
                CollageEventTracker.trackChromaTools("picker");
                break;
            case 2152:
                // 覆盖精度调节条UI加载
                if (accuracyBar == null) {
                    accuracyBar = new OverlayBoardView(getContext(), accuracyBarListener, 215);
                    showAccuracyBar();
                    if (ScreenUtils.isWideScreen(getContext())) {
                        //悬浮容器精度条的使用适配
                        accuracyBar.setMarginPercent(0.0f);
                        ((RelativeLayout) findViewById(R.id.rl_bottom_container)).addView(accuracyBar);
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        getBoardService().getBoardContainer().addView(accuracyBar, params);
                    }
                } else {
                    if (accuracyBar.getVisibility() == View.VISIBLE) {
                        hideAccuracyBar();
                    } else {
                        showAccuracyBar();
                    }
                }
                // Each click resyncs the bar with the handler's precision, whether the bar was
                // just shown or hidden.
                accuracyBar.setProgress(effectHandler.getPrecision());
                chromaView.setVisibility(View.GONE);
                CollageEventTracker.trackChromaTools("Accuracy");
                break;
            case 2153:
                // Reset hides the accuracy bar and calls commitRange but leaves the picker's
                // visibility as it is.
                hideAccuracyBar();
                effectHandler.commitRange();
                CollageEventTracker.trackChromaTools("reset");
                break;
            default:
                break;
        }
        // 组合参数变化，更新 Item主 UI 选中效果变化
        if (toolAdapter.getItemAt(selectedToolIndex) != null && toolAdapter.getItemAt(selectedToolIndex).getData() != null) {
            StageItemConfig selectedModel = (StageItemConfig) toolAdapter.getItemAt(selectedToolIndex).getData();
            if (selectedModel.getMode() != model.getMode()) {
                selectedModel.setFocus(false);
                toolAdapter.notifyDataSetChanged();
            }
        }
        // Stores the first adapter position whose mode matches the clicked tool as the new
        // selection.
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            if (toolAdapter.getItemAt(i).getData() instanceof StageItemConfig) {
                if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == model.getMode()) {
                    selectedToolIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void onEffectChanged() {
        // Adds the chroma effect for the edited clip, then enables the accuracy and reset tools
        // and redraws the list.
        effectHandler.addChromaEffect(effectHandler.getCurEditEffectIndex());
        setToolEnabled(accuracyIndex, true);
        setToolEnabled(resetIndex, true);
        toolAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        // 精度变化后刷新 UI
        if (accuracyBar == null) {
            String par = String.valueOf(ChromaStage.DEFAULT_PRECISION / 100);
            if (accuracyIndex != -1) {
                toolAdapter.notifyItemChanged(accuracyIndex, par);
            }
        } else {
            int curProgress = (int) (progress / 0.5f);
            String par = String.valueOf(curProgress);
            if (accuracyIndex != -1) {
                toolAdapter.notifyItemChanged(accuracyIndex, par);
            }
            if (!fromUser) {
                accuracyBar.setProgress(curProgress);
            }
        }
    }

    @Override
    public void onChromaFinished() {
        // A finished chroma edit resets the view and disables the accuracy and reset tools.
        resetView(true);
    }

    @Override
    public void onColorChanged(int newColor) {
        // Shows the new color on the picker and enables the accuracy and reset tools.
        chromaView.setColor(newColor);
        setToolEnabled(accuracyIndex, true);
        setToolEnabled(resetIndex, true);
        toolAdapter.notifyDataSetChanged();
    }

    // 编辑相关View恢复到缺省设置
    private void resetView(boolean disableTools) {
        // Clears and hides the picker, recycles the handler and hides the bar; with disableTools
        // set, the accuracy and reset tools are turned off. The list is redrawn only if tools were
        // disabled or some focus was cleared.
        if (chromaView != null) {
            chromaView.reset();
            chromaView.setVisibility(View.GONE);
        }
        effectHandler.recycle();
        hideAccuracyBar();
        if (disableTools) {
            setToolEnabled(accuracyIndex, false);
            setToolEnabled(resetIndex, false);
        }
        boolean clearTool = clearToolFocus();
        if (disableTools || clearTool) {
            LogUtils.d("CollageChromaStageView", "resetView:  notifyDataSetChanged");
            toolAdapter.notifyDataSetChanged();
        }
    }

    private void hideAccuracyBar() {
        if (accuracyBar != null) {
            accuracyBar.setVisibility(View.GONE);
        }
    }

    private void showAccuracyBar() {
        if (accuracyBar != null) {
            accuracyBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On every range event, clears the scale-rotate view and hides the accuracy bar. It then
     * resets the view, except on the first type-4 event, and finally enables tools only while the
     * playhead is inside the clip.
     */
    PositionListener playerListener = new PositionListener() {
        @Override
        public void onPositionChanged(int type, Point playerControlPoint) {
        }

        @Override
        public void onRangeChanged(int type, int newPos, boolean needFixPos) {
            // Remembered for tool clicks: while this is true, they only pause playback.
            pickingColor = type == 3;
            playerFakeView.clearScaleRotateView();
            hideAccuracyBar();
            if (firstPlayerEvent && type == 4) {
                firstPlayerEvent = false;
            } else {
                resetView(false);
            }
            setAllToolsEnabled(isPlayheadInRange());
        }
    };

    /**
     * Reverses the scaling in onProgressChanged: the bar offset is halved, so 75 becomes 37.5. A
     * size is passed only when value is 2, otherwise -1; value 2 is also tracked, and value 0
     * calls ProgressSyncUtil.seekToPosition with the current effect model.
     */
    OverlayChangeCallback accuracyBarListener = new OverlayChangeCallback() {
        @Override
        public void onValueChanged(int offset, int size, int value, int defaultValue) {
            float offsetNormalized = offset * 0.5f;
            if (accuracyBar != null) {
                float sizeNormalized = value == 2 ? size * 0.5f : -1f;
                // 设置精度
                effectHandler.pickColor(offsetNormalized, sizeNormalized);
            }
            if (value == 2) {
                CollageEventTracker.trackChromaAccuracy();
            }
            if (value == 0 && effectHandler != null) {
                ProgressSyncUtil.seekToPosition(CollageChromaStageView.this, effectHandler.getCurrentEffectModel());
            }
        }
    };

    @Override
    protected void bindEffectData(EffectDataModel model) {
        // Clears the scale-rotate view. For a model with a range, it then enables or disables all
        // tools by whether the playhead is inside the clip, resetting the view when it is not.
        playerFakeView.clearScaleRotateView();
        if (model == null || model.getRange() == null) {
            return;
        }
        if (!isPlayheadInRange()) {
            resetView(false);
            setAllToolsEnabled(false);
        } else {
            setAllToolsEnabled(true);
        }
    }

    @Override
    public void onEditingStopped() {
    }

    private void setAllToolsEnabled(boolean enabled) {
        // The mode-2151 tool always follows enabled. Other tools change only once the clip has a
        // chroma effect, so before that they keep their current state. The list redraws only if
        // some flag actually changed.
        boolean needNotify = false;
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            if (toolAdapter.getItemAt(i).getData() instanceof StageItemConfig) {
                StageItemConfig model = (StageItemConfig) toolAdapter.getItemAt(i).getData();
                if (model.getMode() == 2151) {
                    if (model.isEnable() != enabled) {
                        model.setEnable(enabled);
                        needNotify = true;
                    }
                } else if (effectHandler.hasChromaEffect()) {
                    if (model.isEnable() != enabled) {
                        model.setEnable(enabled);
                        needNotify = true;
                    }
                }
            }
        }
        if (needNotify) {
            toolAdapter.notifyDataSetChanged();
            LogUtils.d("CollageChromaStageView", "changeAllToolEnableState:  notifyDataSetChanged");
        }
    }

    private void setToolEnabled(int index, boolean enabled) {
        // Only updates the flag; callers redraw the list themselves.
        if (toolAdapter.getItemAt(index) != null && toolAdapter.getItemAt(index).getData() instanceof StageItemConfig) {
            ((StageItemConfig) toolAdapter.getItemAt(index).getData()).setEnable(enabled);
        }
    }

    // 清除所有工具的 setFocus 标志
    private boolean clearToolFocus() {
        // Returns true if at least one tool lost focus, which tells resetView to redraw.
        boolean isDirty = false;
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            StageItemConfig model = ((StageItemConfig) toolAdapter.getItemAt(i).getData());
            if (model != null && model.isFocus()) {
                model.setFocus(false);
                isDirty = true;
            }
        }
        return isDirty;
    }

    /**
     * Sets the picker's region. The keyframe transform rect and rotation at curPos take priority;
     * without a rect, it falls back to the state's rect area and mDegree, and with neither it
     * changes nothing. It does nothing before the ChromaView exists.
     */
    private void applyRectState(int curPos, ScaleRotateViewState state) {
        if (chromaView == null) {
            return;
        }
        Rect rect = effectHandler.getTransformRect(effectHandler.getKeyframeTransformValue(curPos));
        float degree = effectHandler.getTransformRotation(effectHandler.getKeyframeTransformValue(curPos));
        if (rect == null) {
            if (state != null) {
                RectF rectArea = state.getRectArea();
                float rotation = state.mDegree;
                chromaView.updateRegion(rectArea, rotation);
            }
        } else {
            chromaView.updateRegion(new RectF(rect), degree);
        }
    }
}
