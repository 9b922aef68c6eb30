/*
 * Runs the advanced subtitle style editor: a horizontal tool strip whose items open one of seven
 * style boards (preset, fill, stroke, shadow, background, spacing, alignment), while a
 * SubtitleAdvancePresenter held in effectStage applies the style changes to the effect. Boards
 * call back through AdvanceBoardCallback, and most calls go straight to the presenter; slider
 * changes that are not forwarded at once pass first through one of two throttled Rx streams. The
 * presenter reports back through SubtitleAdvanceView, and the stage then refreshes one board or
 * the alignment tool icon. A board is created the first time its tool is picked and kept after
 * that. It is shown in the right-side panel on wide screens and in the shared board container
 * otherwise, with currentMode and boardInitialized tracking the selection. Setup must create the
 * presenter, then the tool list, then the streams; teardown removes the boards, releases the
 * presenter and disposes the streams.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.AdvanceBoardBase;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.AdvanceBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.AdvancePreStyleBoardView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.AlignmentBoard;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.BackgroundBoard;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.FillBoardPanel;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.ShadowBoard;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.SpaceBoard;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.StrokeBoard;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.ProgressTypeInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.inherit.SubtitleStyleStore;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.BaseSubtitleStage;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jallarix.engine.clip.QEffectTextAdvStyle;

/**
 * 字幕花字编辑页面
 */
public final class AdvancedSubtitleStage extends BaseSubtitleStage<SubtitleAdvancePresenter> implements AdvanceBoardCallback, SubtitleAdvanceView {

    /**
     * Horizontal tool strip, filled in initViews and exposed through getContentRecyclerView.
     */
    private RecyclerView mRecyclerView;
    /**
     * Assigned when the 70 ms stream in bindProgressStreams is subscribed; the stroke, shadow and
     * background slider setters push into it when they do not forward directly.
     */
    private ObservableEmitter<ProgressTypeInfo> progressEmitter;
    /**
     * Assigned when the 150 ms stream is subscribed; only the word and line spacing setters push
     * into it.
     */
    private ObservableEmitter<ProgressTypeInfo> spaceProgressEmitter;
    private CommonToolAdapter mAdapter;
    /**
     * Each board field is set the first time its tool is picked in selectTool and reused after
     * that, so any of them may still be null.
     */
    private FillBoardPanel fillBoard;
    private StrokeBoard strokeBoard;
    private ShadowBoard shadowBoard;
    private BackgroundBoard backgroundBoard;
    private SpaceBoard spaceBoard;
    private AlignmentBoard alignmentBoard;
    private AdvancePreStyleBoardView preStyleBoard;
    /**
     * Mode of the focused tool item, or -1 when none is focused; selectTool ignores a repeat pick
     * of this mode, and onStageResume uses it to show the same board again.
     */
    private int currentMode = -1;
    /**
     * False until the first pick after setup or after cancelEdit; that pick only calls
     * showIfNotTablet, while later picks hide the other created boards and show the chosen one.
     */
    private boolean boardInitialized;

    /** Whether a tool board sits in the board container (narrow screens). */
    private boolean toolBoardShown;

    private void setToolBoardShown(boolean shown) {
        toolBoardShown = shown;
    }
    /**
     * Holds both progress subscriptions so that releaseSubtitleViews can dispose them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public AdvancedSubtitleStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    protected void initSubtitleViews() {
        // The controller must exist before initViews, because initViews ends with
        // onOpacityChanged, which reads the current alignment from effectStage.
        createController();
        initViews();
        // The non-forwarded progress setters push into the emitters assigned here, so the streams
        // must be bound before any board can report a slider change; boards only come into being
        // when a tool is picked, after this setup.
        bindProgressStreams();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    private void createController() {
        // Without a keyframe task the presenter gets clip index -1.
        int clipIndex = (keyFrameBase == null) ? -1 : keyFrameBase.getClipIndex();
        effectStage = new SubtitleAdvancePresenter(clipIndex, getEngineService().getStoryboardHelper(), this);
    }


    /**
     * Fills the tool strip from AdvanceTools, routes item taps to selectTool and lays the items
     * out horizontally; the closing onOpacityChanged sets the alignment tool's icon to match the
     * presenter's current alignment.
     */
    private void initViews() {
        mRecyclerView = findViewById(R.id.rc_view);
        mAdapter = new CommonToolAdapter(getContext(), false);
        mAdapter.submitItems(AdvanceTools.instance.createToolItems());
        mAdapter.setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig focusedItem) {
                selectTool(focusedItem);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
        onOpacityChanged();
    }

    // Progress changes that are not forwarded at once go through these two streams to the presenter.
    private void bindProgressStreams() {
        // Both streams keep only the newest pending value (LATEST), and throttleLast passes on
        // just the last value seen in each window. For example, ten slider events within one 70 ms
        // window reach the presenter as one onProgressChanged call carrying the tenth.
        Disposable fastDisposable = Observable.create(new ObservableOnSubscribe<ProgressTypeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ProgressTypeInfo> emitter) throws Exception {
                progressEmitter = emitter;
            }
        })
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleLast(70L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProgressTypeInfo>() {
                    @Override
                    public void accept(ProgressTypeInfo progressInfo) throws Exception {
                        if (effectStage != null) {
                            effectStage.onProgressChanged(progressInfo);
                        }
                    }
                }, (Consumer<Throwable>) NoOpErrorConsumer.INSTANCE);
        // The spacing stream works the same way but with a 150 ms window, so word and line spacing
        // reach the presenter at most once per window.
        Disposable slowDisposable = Observable.create(new ObservableOnSubscribe<ProgressTypeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ProgressTypeInfo> emitter) throws Exception {
                spaceProgressEmitter = emitter;
            }
        })
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleLast(150L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProgressTypeInfo>() {
                    @Override
                    public void accept(ProgressTypeInfo progressInfo) throws Exception {
                        if (effectStage != null) {
                            effectStage.onProgressChanged(progressInfo);
                        }
                    }
                }, (Consumer<Throwable>) NoOpDelayedErrorConsumer.INSTANCE);
        compositeDisposable.add(fastDisposable);
        compositeDisposable.add(slowDisposable);
    }


    /**
     * Reports the tap to SubtitleEvents, shows the tool's board (creating it on first use) and
     * moves the focus highlight to the new item. A null item counts as mode -1: it returns early
     * when nothing is focused, and otherwise it passes the check but does nothing.
     */
    private void selectTool(StageItemConfig focusedItem) {
        if (currentMode == (focusedItem == null ? -1 : focusedItem.getMode())) {
            return;
        }
        if (focusedItem != null) {
            // Runs for any non-null item before the switch, including a mode that no case handles.
            ProgressSyncUtil.seekToPosition(this, effectStage.getCurEffectDataModel());
            switch (focusedItem.getMode()) {
                // Each case follows the same pattern: report the tap, create the board if needed,
                // pass it to showBoard with its title, then take the first-pick or later-pick
                // branch. For example, picking fill and then stroke first creates FillBoardPanel
                // and calls showIfNotTablet, then creates StrokeBoard, hides fillBoard and makes
                // strokeBoard visible.
                case 3331:
                    SubtitleEvents.instance.reportStyleClick("default_style");
                    if (preStyleBoard == null) {
                        preStyleBoard = new AdvancePreStyleBoardView(getHostActivity(), this);
                    }
                    // showBoard already places the board and makes it visible before the branch
                    // below decides what happens to the other boards.
                    showBoard(preStyleBoard,
                            getContext().getResources().getString(R.string.ve_tool_pre_style));
                    // First pick since setup or cancelEdit: only showIfNotTablet is called, and
                    // other boards that already exist are left as they are.
                    if (!boardInitialized) {
                        if (preStyleBoard != null) {
                            preStyleBoard.showIfNotTablet();
                        }
                        boardInitialized = true;
                    } else {
                        if (fillBoard != null) {
                            fillBoard.setVisibility(View.GONE);
                        }
                        if (strokeBoard != null) {
                            strokeBoard.setVisibility(View.GONE);
                        }
                        if (shadowBoard != null) {
                            shadowBoard.setVisibility(View.GONE);
                        }
                        if (backgroundBoard != null) {
                            backgroundBoard.setVisibility(View.GONE);
                        }
                        if (alignmentBoard != null) {
                            alignmentBoard.setVisibility(View.GONE);
                        }
                        if (spaceBoard != null) {
                            spaceBoard.setVisibility(View.GONE);
                        }
                        if (preStyleBoard != null) {
                            preStyleBoard.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 3332:
                    SubtitleEvents.instance.reportStyleClick("fill");
                    if (fillBoard == null) {
                        fillBoard = new FillBoardPanel(getHostActivity(), this);
                    }
                    showBoard(fillBoard,
                            getContext().getResources().getString(R.string.ve_tool_adv_fill));
                    if (!boardInitialized) {
                        if (fillBoard != null) {
                            fillBoard.showIfNotTablet();
                        }
                        boardInitialized = true;
                    } else {
                        if (fillBoard != null) {
                            fillBoard.setVisibility(View.VISIBLE);
                        }
                        if (strokeBoard != null) {
                            strokeBoard.setVisibility(View.GONE);
                        }
                        if (shadowBoard != null) {
                            shadowBoard.setVisibility(View.GONE);
                        }
                        if (backgroundBoard != null) {
                            backgroundBoard.setVisibility(View.GONE);
                        }
                        if (spaceBoard != null) {
                            spaceBoard.setVisibility(View.GONE);
                        }
                        if (alignmentBoard != null) {
                            alignmentBoard.setVisibility(View.GONE);
                        }
                        if (preStyleBoard != null) {
                            preStyleBoard.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3333:
                    SubtitleEvents.instance.reportStyleClick("stroke");
                    if (strokeBoard == null) {
                        strokeBoard = new StrokeBoard(getHostActivity(), this);
                    }
                    showBoard(strokeBoard,
                            getContext().getResources().getString(R.string.ve_subtitle_stroke_title));
                    if (!boardInitialized) {
                        if (strokeBoard != null) {
                            strokeBoard.showIfNotTablet();
                        }
                        boardInitialized = true;
                    } else {
                        if (fillBoard != null) {
                            fillBoard.setVisibility(View.GONE);
                        }
                        if (strokeBoard != null) {
                            strokeBoard.setVisibility(View.VISIBLE);
                        }
                        if (shadowBoard != null) {
                            shadowBoard.setVisibility(View.GONE);
                        }
                        if (backgroundBoard != null) {
                            backgroundBoard.setVisibility(View.GONE);
                        }
                        if (spaceBoard != null) {
                            spaceBoard.setVisibility(View.GONE);
                        }
                        if (alignmentBoard != null) {
                            alignmentBoard.setVisibility(View.GONE);
                        }
                        if (preStyleBoard != null) {
                            preStyleBoard.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3334:
                    SubtitleEvents.instance.reportStyleClick("shadow");
                    if (shadowBoard == null) {
                        shadowBoard = new ShadowBoard(getHostActivity(), this);
                    }
                    showBoard(shadowBoard, getContext().getResources().getString(R.string.ve_subtitle_shadow_title));
                    if (!boardInitialized) {
                        if (shadowBoard != null) {
                            shadowBoard.showIfNotTablet();
                        }
                        boardInitialized = true;
                    } else {
                        if (fillBoard != null) {
                            fillBoard.setVisibility(View.GONE);
                        }
                        if (strokeBoard != null) {
                            strokeBoard.setVisibility(View.GONE);
                        }
                        if (shadowBoard != null) {
                            shadowBoard.setVisibility(View.VISIBLE);
                        }
                        if (backgroundBoard != null) {
                            backgroundBoard.setVisibility(View.GONE);
                        }
                        if (spaceBoard != null) {
                            spaceBoard.setVisibility(View.GONE);
                        }
                        if (alignmentBoard != null) {
                            alignmentBoard.setVisibility(View.GONE);
                        }
                        if (preStyleBoard != null) {
                            preStyleBoard.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3335:
                    SubtitleEvents.instance.reportStyleClick("background");
                    if (backgroundBoard == null) {
                        backgroundBoard = new BackgroundBoard(getHostActivity(), this);
                    }
                    showBoard(backgroundBoard,
                            getContext().getResources().getString(R.string.ve_tools_background_title));
                    if (!boardInitialized) {
                        if (backgroundBoard != null) {
                            backgroundBoard.showIfNotTablet();
                        }
                        boardInitialized = true;
                    } else {
                        if (fillBoard != null) {
                            fillBoard.setVisibility(View.GONE);
                        }
                        if (strokeBoard != null) {
                            strokeBoard.setVisibility(View.GONE);
                        }
                        if (shadowBoard != null) {
                            shadowBoard.setVisibility(View.GONE);
                        }
                        if (spaceBoard != null) {
                            spaceBoard.setVisibility(View.GONE);
                        }
                        if (alignmentBoard != null) {
                            alignmentBoard.setVisibility(View.GONE);
                        }
                        if (backgroundBoard != null) {
                            backgroundBoard.setVisibility(View.VISIBLE);
                        }
                        if (preStyleBoard != null) {
                            preStyleBoard.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3336:
                    SubtitleEvents.instance.reportStyleClick("space");
                    if (spaceBoard == null) {
                        spaceBoard = new SpaceBoard(getHostActivity(), this);
                    }
                    showBoard(spaceBoard,
                            getContext().getResources().getString(R.string.ve_tools_adv_space));
                    if (!boardInitialized) {
                        if (spaceBoard != null) {
                            spaceBoard.showIfNotTablet();
                        }
                        boardInitialized = true;
                    } else {
                        if (fillBoard != null) {
                            fillBoard.setVisibility(View.GONE);
                        }
                        if (strokeBoard != null) {
                            strokeBoard.setVisibility(View.GONE);
                        }
                        if (shadowBoard != null) {
                            shadowBoard.setVisibility(View.GONE);
                        }
                        if (backgroundBoard != null) {
                            backgroundBoard.setVisibility(View.GONE);
                        }
                        if (alignmentBoard != null) {
                            alignmentBoard.setVisibility(View.GONE);
                        }
                        if (spaceBoard != null) {
                            spaceBoard.setVisibility(View.VISIBLE);
                        }
                        if (preStyleBoard != null) {
                            preStyleBoard.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3337:
                    SubtitleEvents.instance.reportStyleClick("alignment");
                    if (alignmentBoard == null) {
                        alignmentBoard = new AlignmentBoard(getHostActivity(), this);
                    }
                    showBoard(alignmentBoard,
                            getContext().getResources().getString(R.string.ve_tool_align));
                    if (!boardInitialized) {
                        if (alignmentBoard != null) {
                            alignmentBoard.showIfNotTablet();
                        }
                        boardInitialized = true;
                    } else {
                        if (fillBoard != null) {
                            fillBoard.setVisibility(View.GONE);
                        }
                        if (strokeBoard != null) {
                            strokeBoard.setVisibility(View.GONE);
                        }
                        if (shadowBoard != null) {
                            shadowBoard.setVisibility(View.GONE);
                        }
                        if (backgroundBoard != null) {
                            backgroundBoard.setVisibility(View.GONE);
                        }
                        if (alignmentBoard != null) {
                            alignmentBoard.setVisibility(View.VISIBLE);
                        }
                        if (spaceBoard != null) {
                            spaceBoard.setVisibility(View.GONE);
                        }
                        if (preStyleBoard != null) {
                            preStyleBoard.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // Unfocus the old mode first (it is -1 on the first pick), then focus the new one, and
            // only then record it, so that currentMode names the focused item.
            mAdapter.setItemFocus(currentMode, false);
            mAdapter.setItemFocus(focusedItem.getMode(), true);
            currentMode = focusedItem.getMode();
        }
    }

    /**
     * Detaches each board from the shared board container, releases the presenter, then disposes
     * both progress subscriptions, after which values pushed into the emitters no longer reach the
     * presenter.
     */
    @Override
    protected void releaseSubtitleViews() {
        getBoardService().getBoardContainer().removeView(fillBoard);
        getBoardService().getBoardContainer().removeView(strokeBoard);
        getBoardService().getBoardContainer().removeView(shadowBoard);
        getBoardService().getBoardContainer().removeView(backgroundBoard);
        getBoardService().getBoardContainer().removeView(spaceBoard);
        getBoardService().getBoardContainer().removeView(alignmentBoard);
        getBoardService().getBoardContainer().removeView(preStyleBoard);
        effectStage.release();
        // The isDisposed guard makes a second call skip the dispose and clear.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void onCurEffectChanged(EffectDataModel curEffectDataModel) {

    }

    /**
     * The callbacks from here up to the progress setters pass their arguments straight to the
     * presenter and add no logic of their own.
     */
    @Override
    public void setFillColor(ColorWheelItem colorStatus) {
        effectStage.applyTextColor(colorStatus);
    }

    @Override
    public void addStroke(int color) {
        effectStage.addStroke(color);
    }

    @Override
    public void addShadow(int color) {
        effectStage.addShadow(color);
    }

    /**
     * The stroke and shadow color setters pass CloneNotSupportedException up from the presenter to the
     * board that called them.
     */
    @Override
    public void applyShadowColor(ColorWheelItem colorStatus, int index) throws CloneNotSupportedException {
        effectStage.applyShadowColor(colorStatus, index);
    }

    @Override
    public void resetShadow(int index) {
        effectStage.resetShadow(index);
    }

    /**
     * These getters return the presenter's current values to whichever board asks for them.
     */
    @Override
    public QEffectTextAdvStyle.TextStrokeItem[] getCurStrokes() {
        return effectStage.getCurStrokes();
    }

    @Override
    public QEffectTextAdvStyle.TextShadowItem[] getCurShadow() {
        return effectStage.getCurShadow();
    }

    @Override
    public QEffectTextAdvStyle.TextBoardConfig getCurBackGround() {
        return effectStage.getCurBackGround();
    }

    @Override
    public float getCurLineSpace() {
        return effectStage.getCurLineSpace();
    }

    @Override
    public float getCurWordSpace() {
        return effectStage.getCurWordSpace();
    }

    @Override
    public QEffectTextAdvStyle.TextAdvanceFill getCurFillColor() {
        return effectStage.getCurFillColor();
    }

    @Override
    public int getCurAlignment() {
        return effectStage.getCurAlignment();
    }

    @Override
    public void applyStrokeColor(ColorWheelItem colorStatus, int index) throws CloneNotSupportedException {
        effectStage.applyStrokeColor(colorStatus, index);
    }

    /**
     * Each progress setter takes one of two paths. With forwardProgress true, the value goes
     * straight to the matching presenter setter with true as the last argument; otherwise it
     * enters the 70 ms stream and later reaches onProgressChanged.
     */
    @Override
    public void setStrokeWidthProgress(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.setStrokeWidth(progressInfo.getProgress(), progressInfo.getPosition(), true);
        } else {
            progressEmitter.onNext(progressInfo);
        }
    }

    @Override
    public void setStrokeOpacityProgress(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.setStrokeOpacity(progressInfo.getProgress(), progressInfo.getPosition(), true);
        } else {
            progressEmitter.onNext(progressInfo);
        }
    }

    /**
     * The presenter gets only the ProgressTypeInfo, whichever setter pushed it. Because the stream
     * keeps only the last value per window, a stroke-width value followed within 70 ms by a
     * shadow-angle value delivers only the shadow-angle one.
     */
    @Override
    public void setBackgroundOpacityProgress(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.setBackgroundOpacity(progressInfo.getProgress(), progressInfo.getPosition(), true);
        } else {
            progressEmitter.onNext(progressInfo);
        }
    }

    @Override
    public void setShadowOpacityProgress(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.setShadowOpacity(progressInfo.getProgress(), progressInfo.getPosition(), true);
        } else {
            progressEmitter.onNext(progressInfo);
        }
    }

    @Override
    public void setShadowSizeProgress(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.setShadowSize(progressInfo.getProgress(), progressInfo.getPosition(), true);
        } else {
            progressEmitter.onNext(progressInfo);
        }
    }

    @Override
    public void setShadowSpreadProgress(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.setShadowSpread(progressInfo.getProgress(), progressInfo.getPosition(), true);
        } else {
            progressEmitter.onNext(progressInfo);
        }
    }

    @Override
    public void setShadowDistanceProgress(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.setShadowDistance(progressInfo.getProgress(), progressInfo.getPosition(), true);
        } else {
            progressEmitter.onNext(progressInfo);
        }
    }

    @Override
    public void setShadowAngleProgress(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.setShadowAngle(progressInfo.getProgress(), progressInfo.getPosition(), true);
        } else {
            progressEmitter.onNext(progressInfo);
        }
    }

    /**
     * Spacing uses the 150 ms stream; when forwarded, the whole ProgressTypeInfo goes to
     * updateWordSpace rather than its progress and position.
     */
    @Override
    public void setWordSpace(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.updateWordSpace(progressInfo, true);
        } else {
            spaceProgressEmitter.onNext(progressInfo);
        }
    }

    @Override
    public void setLineSpace(ProgressTypeInfo progressInfo, boolean forwardProgress) {
        if (forwardProgress) {
            effectStage.updateLineSpace(progressInfo, true);
        } else {
            spaceProgressEmitter.onNext(progressInfo);
        }
    }

    @Override
    public void applyTextAlignment(int alignment) {
        effectStage.setTextAlignment(alignment);
    }

    @Override
    public void setPreAdvSubtitleInfo(PreAdvSubtitleInfos.PreAdvSubtitleInfo item) {
        effectStage.setPreAdvSubtitleInfo(item);
    }

    @Override
    public void resetStyle() {
        effectStage.resetAdvStyle();
    }

    @Override
    public QEffectTextAdvStyle getCurAdv() {
        return effectStage.getCurAdv();
    }

    /**
     * Clears the tool focus and selection and resets boardInitialized, so the next pick takes the
     * first-pick path through showIfNotTablet; boards already created are kept.
     */
    @Override
    public void cancelEdit() {
        mAdapter.setItemFocus(currentMode, false);
        currentMode = -1;
        boardInitialized = false;
    }

    @Override
    public void removeShadow(int index) {
        effectStage.removeShadow(index);
    }

    @Override
    public void applyBackgroundColor(ColorWheelItem colorStatus) throws CloneNotSupportedException {
        effectStage.applyBackgroundColor(colorStatus);
    }

    @Override
    public void hideBackground() {
        effectStage.hideBackground();
    }

    @Override
    public void removeStroke(int index) {
        effectStage.removeStroke(index);
    }

    @Override
    public void resetStroke(int index) {
        effectStage.resetStroke(index);
    }

    /**
     * Each presenter notification below touches at most one board, and only if it exists; the
     * pairings are as coded, e.g. onStyleChanged and onFillChanged both act on strokeBoard, while
     * onStrokeChanged acts on fillBoard.
     */
    @Override
    public void onStyleChanged() {
        if (strokeBoard != null) {
            strokeBoard.refreshAll();
        }
    }

    @Override
    public void onFillChanged() {
        if (strokeBoard != null) {
            strokeBoard.selectLastStroke();
        }
    }

    @Override
    public void onStrokeChanged() {
        if (fillBoard != null) {
            fillBoard.refreshColorList();
        }
    }

    @Override
    public void onShadowChanged() {
        if (shadowBoard != null) {
            shadowBoard.refreshAll();
        }
    }

    /**
     * Acts on shadowBoard, as onShadowChanged and onDefaultStyleChanged also do, by reselecting
     * its last shadow.
     */
    @Override
    public void onBackgroundChanged() {
        if (shadowBoard != null) {
            shadowBoard.selectLastShadow();
        }
    }

    /**
     * Acts on backgroundBoard by refreshing its state.
     */
    @Override
    public void onSpaceChanged() {
        if (backgroundBoard != null) {
            backgroundBoard.refreshBoardState();
        }
    }

    /**
     * Acts on spaceBoard by syncing its seek bar progress.
     */
    @Override
    public void onAlignChanged() {
        if (spaceBoard != null) {
            spaceBoard.syncSeekBarProgress();
        }
    }

    /**
     * 将新的 scaleRotateViewState 交给关键帧任务的回调
     */
    @Override
    public void setScaleRotateState(ScaleRotateViewState scaleRotateViewState) {
        if(keyFrameBase != null) {
            MediaKeyFrameTask.ResultCallback resultCallback = keyFrameBase.getCallback();
            if(resultCallback != null) {
                resultCallback.onResult(scaleRotateViewState);
            }
        }
    }

    /**
     * Acts on alignmentBoard by refreshing its alignment icons.
     */
    @Override
    public void onColorChanged() {
        if (alignmentBoard != null) {
            alignmentBoard.refreshAlignmentIcons();
        }
    }

    /**
     * Highlights the given preset in the preset board, if that board has been created.
     */
    @Override
    public void applyPresetInfo(PreAdvSubtitleInfos.PreAdvSubtitleInfo subtitleInfo) {
        if (preStyleBoard != null) {
            preStyleBoard.highlightStyle(subtitleInfo);
        }
    }

    /**
     * Sets the icons of the tool item with mode 3337, whose board is AlignmentBoard, from the
     * presenter's current alignment: 1 picks the left icons, 2 the right icons and any other value
     * the center ones. For example, alignment 2 sets both the plain and selected icons to the
     * right variants and redraws only that adapter position. Nothing changes if the adapter has no
     * item list or no item with that mode.
     */
    @Override
    public void onOpacityChanged() {

        int alignmentPosition = mAdapter.findPositionByMode(3337);
        List<StageItemConfig> it = mAdapter.getItems();
        if (it != null) {
            if (alignmentPosition != -1) {
                int curAlignment = effectStage.getCurAlignment();
                if (curAlignment == 1) {
                    it.get(alignmentPosition).setIconResId(R.drawable.ic_adv_subtitle_adv_ali_left);
                    it.get(alignmentPosition).setSelectedIconResId(R.drawable.ic_adv_subtitle_adv_ali_left_slc);
                } else if (curAlignment == 2) {
                    it.get(alignmentPosition).setIconResId(R.drawable.ic_adv_subtitle_adv_ali_right);
                    it.get(alignmentPosition).setSelectedIconResId(R.drawable.ic_adv_subtitle_adv_ali_right_slc);
                } else {
                    it.get(alignmentPosition).setIconResId(R.drawable.ic_adv_subtitle_adv_ali_center);
                    it.get(alignmentPosition).setSelectedIconResId(R.drawable.ic_adv_subtitle_adv_ali_center_slc);
                }
                mAdapter.notifyItemChanged(alignmentPosition);
            }
        }
    }


    /**
     * Acts on strokeBoard, moving it to its previous stroke; onDefaultStyleChanged does the same
     * for shadowBoard.
     */
    @Override
    public void onLayerChanged() {
        if (strokeBoard != null) {
            strokeBoard.selectPreviousStroke();
        }
    }

    @Override
    public void onDefaultStyleChanged() {
        if (shadowBoard != null) {
            shadowBoard.selectPrevShadow();
        }
    }

    /**
     * The base release runs first; then, if the presenter exists, its current effect model is
     * saved through SubtitleStyleStore.
     */
    @Override
    public void release() {
        super.release();
        if (effectStage != null) {
            Context appContext = getContext();
            SubtitleStyleStore.saveStyle(appContext, effectStage.getCurrentEffectModel());
        }
    }

    /**
     * Shows the selected tool's board again, with the same title selectTool used but without the
     * visibility toggling or focus changes; with no selection (-1) no board is shown. After that
     * the stroke, shadow, space and alignment boards refresh their layout, but the fill and preset
     * boards do not.
     */
    @Override
    public void onStageResume() {
        super.onStageResume();
        switch (currentMode) {
            case 3331:
                showBoard(preStyleBoard, getContext().getResources().getString(R.string.ve_tool_pre_style));
                break;
            case 3332:
                showBoard(fillBoard, getContext().getResources().getString(R.string.ve_tool_adv_fill));
                break;
            case 3333:
                showBoard(strokeBoard, getContext().getResources().getString(R.string.ve_subtitle_stroke_title));
                break;
            case 3334:
                showBoard(shadowBoard, getContext().getResources().getString(R.string.ve_subtitle_shadow_title));
                break;
            case 3335:
                showBoard(backgroundBoard, getContext().getResources().getString(R.string.ve_tools_background_title));
                break;
            case 3336:
                showBoard(spaceBoard, getContext().getResources().getString(R.string.ve_tools_adv_space));
                break;
            case 3337:
                showBoard(alignmentBoard, getContext().getResources().getString(R.string.ve_tool_align));
                break;
            default://do nothing
        }
        if (strokeBoard != null) {
            strokeBoard.refreshLayout();
        }
        if (shadowBoard != null) {
            shadowBoard.refreshLayout();
        }
        if (spaceBoard != null) {
            spaceBoard.refreshLayout();
        }
        if (alignmentBoard != null) {
            alignmentBoard.refreshLayout();
        }
    }

    /**
     * On wide screens the board is taken out of the board container if it is there, then shown in
     * the right operate view with the title and no down arrow. Otherwise it is marked shown, added
     * to the board container once and given a down arrow, and the title is not used. In both cases
     * a non-null board ends up visible, and a null board is ignored.
     */
    public void showBoard(final AdvanceBoardBase newBoard, String title) {
        if (ScreenUtils.isWideScreen(getContext())) {
            if (newBoard != null) {
                // The board is cast to View here, so any AdvanceBoardBase passed in must also be a
                // View.
                View boardView = (View) newBoard;
                boolean added =
                        getBoardService().getBoardContainer().indexOfChild(boardView) == -1 ? false : true;
                // A view can have only one parent, so it must leave the board container before it
                // goes into the right panel.
                if (added) {
                    getBoardService().getBoardContainer().removeView(boardView);
                }
                showRightOperateView(boardView, title, null);
                newBoard.setArrowDownVisible(false);
            }
        } else {
            if (newBoard != null) {
                setToolBoardShown(true);
                View boardView = (View) newBoard;
                boolean added = getBoardService().getBoardContainer().indexOfChild(boardView) != -1 ? true : false;
                // Added only when it is not already a child, so repeat picks and resumes do not
                // add it twice.
                if (!added) {
                    getBoardService().getBoardContainer().addView(boardView);
                }
                newBoard.setArrowDownVisible(true);
            }
        }
        if (newBoard != null) {
            newBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the base refresh, only the preset and fill boards are told to dismiss; the other
     * boards are left alone.
     */
    @Override
    public void onStageRefresh() {
        super.onStageRefresh();
        if (preStyleBoard != null) {
            preStyleBoard.onDismiss();
        }
        if (fillBoard != null) {
            fillBoard.onDismiss();
        }
    }

}
