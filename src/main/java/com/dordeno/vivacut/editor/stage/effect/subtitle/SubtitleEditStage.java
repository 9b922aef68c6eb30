/*
 * Runs the editing session for one subtitle text effect. It wires a horizontal tool bar, a
 * text-entry overlay with soft-keyboard handling, a draggable preview frame over the player, and
 * three boards (style, bubble, animation). Tool clicks, board callbacks, the text watcher and the
 * frame's gesture and move listeners all route edits into the SubtitlePresenter held in
 * effectStage. The presenter calls back through the SubtitleStageView methods to refresh the
 * boards, the tool states and the frame. initSubtitleViews must run first, because it creates the
 * presenter, boards and frame that every other method reads. releaseSubtitleViews undoes that
 * setup, and selectedMode records which tool's board is open so a resumed stage can put it back.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.keyframe.AnimatorEventTracker;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.db.room.RoomEditorDataBase;
import com.dordeno.vivacut.editor.db.room.a.SubtitleStyleInherit;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionIndexParams;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.AdvancedSubtitleStage;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.AdvSubtitleStyleJsonModel;
import com.dordeno.vivacut.editor.stage.effect.subtitle.board.SoftKeyboardScrollListener;
import com.dordeno.vivacut.editor.stage.effect.subtitle.board.SubtitleAnimationBoard;
import com.dordeno.vivacut.editor.stage.effect.subtitle.board.SubtitleBoardPresenter;
import com.dordeno.vivacut.editor.stage.effect.subtitle.board.SubtitleBoardView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.board.SubtitleBoardView2;
import com.dordeno.vivacut.editor.stage.effect.subtitle.board.SubtitleBoardView3;
import com.dordeno.vivacut.editor.stage.effect.subtitle.board.SubtitleBubbleBoard;

import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.BaseSubtitleStage;
import com.dordeno.vivacut.editor.stage.effect.subtitle.inherit.SubtitleStyleStore;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.factory.ToolListFactory;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.KeyboardUtils;
import com.dordeno.vivacut.editor.util.StageToolUtil;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.editor.widget.nps.NpsTracker;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.model.editor.TextBubbleInfo;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.jallarix.sdk.utils.clipcache.RotateCommand;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The generic argument types effectStage as SubtitlePresenter. The SubtitleStageView interface is
 * the channel the presenter uses to push state back into this stage, through methods such as
 * onEffectAdded, setStrokeWidth and onCurEffectChanged.
 */
public class SubtitleEditStage extends BaseSubtitleStage<SubtitlePresenter> implements SubtitleStageView {

    /**
     * Holds the mode code of the tool whose board is open, or -1 when none is open. onToolSelected
     * reads it to ignore a repeated tap. releaseSubtitleViews saves the style when it is 232, and
     * onStageResume reads it to re-show the right board.
     */
    private int selectedMode = -1;
    /**
     * Holds the last ttid given to applyFontFile. Its only use is as the font value sent by
     * reportStyleStats, and it stays empty if no font file was applied.
     */
    private String fontName = "";
    /**
     * Created lazily in addKeyboardListener and set back to null on detach, so each attach of the
     * edit overlay gets a fresh listener bound to that root view.
     */
    private SoftKeyboardScrollListener keyboardLayoutListener;
    /**
     * Inflated without a parent and added to the root content layout. Its visibility is also what
     * isBackIntercepted reports.
     */
    private FrameLayout editLayout;
    private SubtitleBoardPresenter styleBoard;
    private SubtitleBubbleBoard bubbleBoard;
    private SubtitleAnimationBoard animationBoard;
    private EditText subtitleEditText;
    private ImageView deleteIcon;
    private TextView confirmText;
    private View moveRootView;
    /**
     * The subscription for the per-project style load. releaseSubtitleViews disposes it, so a load
     * still running at teardown does not go on to add an effect.
     */
    private Disposable loadDisposable;

    /**
     * Copy of the effect taken in onStrokeSeekStart. Every onStrokeSeek call of the same drag
     * passes this same copy as the prior model.
     */
    private EffectDataModel preInstantMoveModel;
    /**
     * Copy of the effect as it stood before text editing. It is set by onGestureBegin and by tool
     * 231, and by the text watcher only while it is still null. The confirm button compares its
     * font path with the current one.
     */
    private EffectDataModel textBackupModel;
    /**
     * Package-visible so the tool list can be reached by getContentRecyclerView and by code in
     * this package.
     */
    RecyclerView recyclerView;
    CommonToolAdapter toolAdapter;
    /**
     * Path of a fixed built-in template. initPreviewView hands it to loadStyleState when a new
     * subtitle is created.
     */
    private String templateCode;

    public SubtitleEditStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void initSubtitleViews() {
        // A clip index of -1, used when there is no keyFrameBase, sends initPreviewView down the
        // branch that creates a new subtitle instead of editing an existing one.
        int index = keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
        // The presenter must exist before initToolAdapter runs, because that method reads the
        // alpha percent and layer count from it.
        effectStage = new SubtitlePresenter(index, getEngineService().getStoryboardHelper(), this);

        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The tool adapter is built before the boards. This works because its setup only touches
        // the presenter and the player service.
        initToolAdapter();
        // Paired with removePlayerListener in releaseSubtitleViews. Range changes arrive through
        // this listener and drive the frame visibility and the tool enabling.
        getPlayerService().addPlayerListener(playerEventListener);
        templateCode = TemplateManager.getInstance().getFilePath(648518346341352029L);
        styleBoard = new SubtitleBoardPresenter(getContext(), styleBoardCallback);
        bubbleBoard = new SubtitleBubbleBoard(getContext(), bubbleBoardCallback);
        animationBoard = new SubtitleAnimationBoard(getContext(), animationBoardCallback);
        // The fake view has to exist before createEditLayout and initPreviewView, because
        // initPreviewView adds it to the preview layout and attaches all its listeners.
        playerFakeView = new PlayerFakeView(getContext());
        createEditLayout();
        initPreviewView(index);
        // Registers this stage for the PromotionIndexParams event handled in onEventMainThread.
        // releaseSubtitleViews unregisters it.
        EventBus.getDefault().register(this);
        getBoardService().getTimelineService().setKeyFrameType(KeyFrameType.MIX);
        // Loads the stored key frames of the current effect onto the timeline. For an existing
        // effect, initPreviewView applies them again after selecting it.
        if (effectStage.getCurEffectDataModel() != null) {
            applyKeyFrames(effectStage.getCurEffectDataModel().getUniqueId(), effectStage.getCurEffectDataModel().keyFrameCollection);
        }
    }

    private void createEditLayout() {
        // The overlay is inflated with a null parent. It only joins the hierarchy when addView
        // puts it into the root content layout further down.
        editLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.editor_item_subtitle_edit, null, false);

        moveRootView = editLayout.findViewById(R.id.move_root);
        // The keyboard layout listener lives only while moveRootView is in a window. That way the
        // view-tree registration is paired with its removal on detach.
        moveRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                addKeyboardListener(moveRootView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removeKeyboardListener(moveRootView);
            }
        });

        subtitleEditText = editLayout.findViewById(R.id.subtitle_edittext);
        subtitleEditText.setOnFocusChangeListener(onFocusChangeListener);

        deleteIcon = editLayout.findViewById(R.id.text_delete);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field goes through the text watcher. With empty text, onTextChanged
                // writes the default bubble text back into the state, so the subtitle shows the
                // default rather than nothing.
                subtitleEditText.setText("");
            }
        });
        HoverUtils.setHoverCursor(deleteIcon);
        confirmText = editLayout.findViewById(R.id.text_confirm);
        HoverUtils.setHoverCursor(confirmText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Resets any scroll that SoftKeyboardScrollListener applied while the keyboard was
                // up, so the overlay is back at rest before it hides.
                moveRootView.scrollTo(0, 0);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editLayout.getWindowToken(), 0);
                    // Hiding the overlay sits inside the null check, so it runs only when an input
                    // method manager was obtained.
                    hideSubtitleEdit();
                }
                // Runs only when the font path of the pre-edit copy differs from the current one
                // and a current state exists. In that case the change is pushed as a full update
                // that carries textBackupModel as the prior model.
                if (!TextUtils.equals(effectStage.getFontPath(textBackupModel),
                        effectStage.getFontPath(effectStage.getCurEffectDataModel())) && effectStage.getCurrentEffectModel() != null && effectStage.getCurrentEffectModel().getScaleRotateViewState() != null) {
                    effectStage.updateEffectFull(effectStage.getCurEditEffectIndex(), textBackupModel, effectStage.getCurrentEffectModel().getScaleRotateViewState(), 0, 10, false, null, null, null);
                }
            }
        });
        hideSubtitleEdit();
        if (getRootContentLayout() != null) {
            getRootContentLayout().addView(editLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        subtitleEditText.addTextChangedListener(textWatcher);
    }


    /**
     * The focus listener is a shared constant from SubtitleFocusListener. The edit field installs
     * it in createEditLayout.
     */
    View.OnFocusChangeListener onFocusChangeListener = SubtitleFocusListener.FOCUS_LISTENER;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Takes the copy only on the first change after it was cleared or never set. Later
            // keystrokes keep the original pre-edit copy.
            if (textBackupModel == null) {
                try {
                    textBackupModel = effectStage.getCurrentEffectModel().duplicate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Returns early when there is no current effect or no state. In that case even the
            // delete icon visibility is left unchanged.
            if (effectStage.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState scaleRotateViewState = effectStage.getCurEffectDataModel().getScaleRotateViewState();
            if (scaleRotateViewState == null) {
                return;
            }
            // The delete icon is updated before the default-text check. It therefore tracks
            // emptiness even when the text equals the default and nothing else is applied.
            deleteIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            // Typing exactly the default bubble text applies nothing. The state already shows that
            // text.
            if (TextUtils.equals(scaleRotateViewState.getTextBubbleDftText(), s.toString())) {
                return;
            }
            // The style scale is measured from the state before its text is replaced. The same
            // factor is then reused by applyStyleState and applyEffectRect.
            float curScale = effectStage.calculateStyleScale(scaleRotateViewState);
            if (TextUtils.isEmpty(s)) {
                scaleRotateViewState.setTextBubbleText(scaleRotateViewState.getTextBubbleDftText());
            } else {
                scaleRotateViewState.setTextBubbleText(s.toString());
            }
            effectStage.applyStyleState(scaleRotateViewState, curScale);
            effectStage.applyEffectRect(scaleRotateViewState, curScale);
            // Flag 0 matches the one the other plain state updates in this stage use.
            effectStage.updateEffectStateAt(effectStage.getCurEditEffectIndex(), scaleRotateViewState, 0);
            // The preview frame is refreshed only when the playhead lies inside the effect's
            // destination range. Outside the range the frame stays as it was.
            if (effectStage.getCurEffectDataModel() != null && effectStage.getCurEffectDataModel().getDestRange() != null) {
                if (effectStage.getCurEffectDataModel().getDestRange().contains(getPlayerService().getPlayerCurrentTime())) {
                    applyScaleRotateIfInEffect(scaleRotateViewState);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Besides clearing focus, this makes the field unfocusable and sets TYPE_NULL. Touching the
     * hidden field therefore cannot bring the keyboard back until showSubtitleEdit restores these
     * settings.
     */
    private void hideSubtitleEdit() {
        subtitleEditText.clearFocus();
        subtitleEditText.setFocusable(false);
        subtitleEditText.setFocusableInTouchMode(false);
        subtitleEditText.setInputType(InputType.TYPE_NULL);
        editLayout.setVisibility(View.GONE);
    }

    private void showSubtitleEdit() {
        // A TextView keeps a list of watchers. Removing this one before adding it back at the end
        // keeps exactly one copy registered, however often the editor is shown.
        subtitleEditText.removeTextChangedListener(textWatcher);
        subtitleEditText.setFocusable(true);
        subtitleEditText.setFocusableInTouchMode(true);
        subtitleEditText.requestFocus();
        // Restores a text input type and multi-line entry, undoing the TYPE_NULL that
        // hideSubtitleEdit set.
        subtitleEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        subtitleEditText.setSingleLine(false);
        editLayout.setVisibility(View.VISIBLE);
        subtitleEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Delivered on the main thread. A PromotionIndexParams event selects tool 232, the one whose
     * board reports as fonts when hidden, as if it had been tapped. Nothing happens if the adapter
     * lacks that item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PromotionIndexParams params) {
        StageItemConfig item = toolAdapter.getItemByMode(232);
        if (item != null) {
            onToolSelected(item);
        }
    }

    @Override
    protected void onKeyFrameViewReady() {
        super.onKeyFrameViewReady();
        // The same key frame type and mode are set both here and in onEnterFinished. Whichever of
        // the two runs later leaves the view in this configuration.
        keyFrameView.setKeyFrameType(KeyFrameType.MIX);
        keyFrameView.setKeyFrameMode(7);
    }

    @Override
    protected void onEnterFinished() {
        super.onEnterFinished();
        keyFrameView.setKeyFrameType(KeyFrameType.MIX);
        keyFrameView.setKeyFrameMode(7);
    }

    @Override
    public void onActivityResume() {
        if (styleBoard != null) {
            styleBoard.onActivityResume();
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    /**
     * Teardown order: cancel the pending style load, save the style if the font board (232) is
     * open, and unregister from EventBus. Then hide the effect and the keyboard, and report the
     * final style while the model is still reachable. Only after that are the overlay, boards,
     * fake view, listeners and key frame views removed.
     */
    @Override
    protected void releaseSubtitleViews() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (effectStage != null && selectedMode == 232) {
            SubtitleStyleStore.saveStyle(getContext(), effectStage.getCurrentEffectModel());
        }
        EventBus.getDefault().unregister(this);
        effectStage.updateEffectVisibility(false);
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editLayout.getWindowToken(), 0);
        }
        // Reads the current model's font, color and stroke. It therefore runs before the presenter
        // observer is removed further down.
        reportStyleStats();
        hideSubtitleEdit();
        if (getRootContentLayout() != null) {
            getRootContentLayout().removeView(editLayout);
        }
        // The style board is destroyed without a null check, since initSubtitleViews always
        // creates it. The bubble and animation boards are checked before use.
        styleBoard.destroy();

        if (bubbleBoard != null) {
            bubbleBoard.destroy();
            getBoardService().getBoardContainer().removeView(bubbleBoard);
        }
        if (animationBoard != null) {
            animationBoard.destroy();
            getBoardService().getBoardContainer().removeView(animationBoard);
        }
        getBoardService().getBoardContainer().removeView(styleBoard);
        getPlayerService().getPreviewLayout().removeView(playerFakeView);
        effectStage.removeObserver();
        getPlayerService().removePlayerListener(playerEventListener);
        if (keyFrameContainer != null && getBoardService() != null && getBoardService().getBoardContainer() != null) {
            getBoardService().getBoardContainer().removeView(keyFrameContainer);
        }
        // Clears the stage service's reference to this stage's presenter, so nothing reaches it
        // after release.
        getStageService().setEffectStage(null);
        NpsTracker.Companion.init(0, getContext());
        if (getStoryBoard() != null) {
            // Seeks across the whole storyboard range to the timeline's current progress. The same
            // call appears in onToolSelected and in the board close callbacks.
            getPlayerService().seekPlayer(0, getStoryBoard().getDuration(), false, getBoardService().getTimelineService().getCurProgress());
        }
        if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
            if (keyFrameView != null) {
                getBoardService().getBoardContainer().removeView(keyFrameView.getButtonLayout());
            }
        }
        if (keyFrameView != null) {
            keyFrameView.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.HIDE);
        }
    }

    /**
     * When the soft keyboard disappears, for example after the system back key dismisses it, the
     * text overlay is hidden too.
     */
    SoftKeyboardScrollListener.SoftKeyboardCallback keyboardCallback = new SoftKeyboardScrollListener.SoftKeyboardCallback() {
        @Override
        public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
            if (!keyboardVisible) {
                hideSubtitleEdit();
            }
        }
    };

    /**
     * Also called from onStageResume when tool 243 was open on a wide screen. Each call builds a
     * new adapter and a new tool list and replaces the old ones.
     */
    private void initToolAdapter() {

        toolAdapter = new CommonToolAdapter(getContext(), false);
        toolAdapter.setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig item) {
                onToolSelected(item);
            }
        });
        recyclerView.setAdapter(toolAdapter);
        List<StageItemConfig> items = ToolListFactory.buildToolItems(getContext());
        toolAdapter.submitItems(items);
        int progress = effectStage.getEffectAlphaPercent();
        // An alpha percent of exactly 1 shows as 0 on the opacity tool's indicator. For example, 1
        // becomes 0 while 50 stays 50. setAnimationProgress applies the same rule.
        toolAdapter.setItemIndicator(242, progress == 1 ? 0 : progress);
        disableKeyFrameToolIfNeeded();
    }

    /**
     * Only ever disables tool 243 (setEnable(false)); enabling it again is left to
     * updateKeyFrameToolState. For example, a layer count of 1 disables it. A count of 3 with the
     * playhead inside the effect leaves it as it is.
     */
    private void disableKeyFrameToolIfNeeded() {
        int count = effectStage.getLayerCountAt(getPlayerService().getPlayerCurrentTime());
        EffectDataModel curEffectModel = effectStage.getCurEffectDataModel();
        if (count <= 1 || (curEffectModel != null && !curEffectModel.getDestRange().contains(getPlayerService().getPlayerCurrentTime()))) {
            StageItemConfig keyItem = toolAdapter.getItemByMode(243);
            if (keyItem == null) {
                return;
            }
            int keyIndex = toolAdapter.findPositionByMode(243);
            keyItem.setEnable(false);
            keyItem.setFocus(false);
            toolAdapter.notifyItemChanged(keyIndex);
        }
    }

    private void initPreviewView(int effectIndex1) {
        // On narrow screens the style board sits in the board container from the start. On wide
        // screens onStageResume shows it in the right-hand panel instead.
        if (!ScreenUtils.isWideScreen(getContext())) {
            getBoardService().getBoardContainer().addView(styleBoard);
        }
        getPlayerService().getPreviewLayout().addView(playerFakeView);
        // Sizes the fake view to the player surface so the frame's coordinates match the rendered
        // video.
        playerFakeView.setFakeViewSize(getPlayerService().getSurfaceSize(), true);
        playerFakeView.setEnableFlip(true);
        playerFakeView.setAlignListener(alignListener);
        playerFakeView.setOnDelListener(new SubtitlePlayerTapListener(this));
        playerFakeView.setGestureListener(gestureListener);
        playerFakeView.setOnMoveListener(new PlayerFakeView.MoveListener() {
            @Override
            public void onRectChanged(RectF rectNow, float rotate, int expandstate) {
                if (effectStage.getCurEffectDataModel() != null) {
                    effectStage.copyStatePosition(effectStage.getCurEffectDataModel().getScaleRotateViewState(), playerFakeView.getScaleRotateView().getScaleViewState());
                    effectStage.updateEffectStateAt(effectStage.getCurEditEffectIndex(), effectStage.getCurEffectDataModel().getScaleRotateViewState(), 1);
                    BaseStage lastStage = getStageService().getLastStageView();
                    if (lastStage != null) {
                        lastStage.onScaleRotateChanged(playerFakeView.getScaleRotateView().getScaleViewState(), selectedIndex, expandstate == 64);
                    }
                }
            }

            @Override
            public void onPositionChanged(int mode, boolean isStartPinch, boolean hasChange) {
                // With isStartPinch true, this branch syncs key frames and commits the frame
                // state. With it false, only the stored key frame collection is written back
                // through updateKeyFrames.
                if (isStartPinch) {
                    boolean hasKeyFrame = false;
                    int controlType = 0;
                    if (keyFrameView != null) {
                        // controlType becomes 1 only when the previous stage is one of the three
                        // subtitle stage types. It decides both the survey call and which key
                        // frame update runs.
                        if (getStageService().getLastStageView() instanceof com.dordeno.vivacut.editor.stage.effect.subtitle.ui.SubtitleStageView || getStageService().getLastStageView() instanceof SubtitleEditStage || getStageService().getLastStageView() instanceof AdvancedSubtitleStage) {
                            controlType = 1;
                        }
                        if (hasChange && controlType != 0) {
                            NpsTracker.Companion.recordShow(0);
                        }
                        // hasKeyFrame comes from the effect's own collection. It is then passed to
                        // updateEffectWithStateFlag, so the commit knows whether key frames exist.
                        if (effectStage.getCurEffectDataModel() != null && RotateCommand.hasKeyFrame(effectStage.getCurEffectDataModel().keyFrameCollection, null)) {
                            hasKeyFrame = true;
                        }
                        if (hasKeyFrame) {
                            keyFrameView.setKeyFrameMode(7);
                            if (controlType != 0) {
                                // With controlType 1, key frames are rebuilt from selectedIndex
                                // and effectData, the values captured in onMoveFinished. Otherwise
                                // only the frame's offset model is pushed as a transform change.
                                keyFrameView.updateKeyFrames(true, selectedIndex, effectData);
                            } else {
                                FakeViewModel curModel = playerFakeView.getScaleRotateView().getOffsetModel();
                                keyFrameView.onTransformChanged(curModel, false);
                            }
                        }
                    }
                    if (effectStage.getCurEffectDataModel() != null) {
                        effectStage.copyStatePosition(effectStage.getCurEffectDataModel().getScaleRotateViewState(), playerFakeView.getScaleRotateView().getScaleViewState());
                        effectStage.updateEffectWithStateFlag(effectStage.getCurEditEffectIndex(), effectData, effectStage.getCurEffectDataModel().getScaleRotateViewState(), 2, hasKeyFrame);
                    }

                    // A mode of 32 is reported as a scale gesture and 64 as a move. The same split
                    // chooses the animator tracking events below.
                    if (mode == 32) {
                        SubtitleEventReporter.reportScale();
                    } else if (mode == 64) {
                        SubtitleEventReporter.reportMove();
                    }
                    if (hasChange) {
                        BaseStage lastStage = getStageService().getLastStageView();
                        if (lastStage instanceof com.dordeno.vivacut.editor.stage.effect.subtitle.ui.SubtitleStageView || lastStage instanceof SubtitleEditStage) {

                            if (mode == 32) {
                                AnimatorEventTracker.trackRotateAdjust("gesture");
                                AnimatorEventTracker.trackScaleAdjust("gesture");
                            } else if (mode == 64) {
                                AnimatorEventTracker.trackPositionAdjust("gesture");
                            }

                        }
                    }
                } else {
                    if (effectStage.getCurEffectDataModel() != null) {
                        effectStage.updateKeyFrames(null, effectStage.getCurEffectDataModel().keyFrameCollection, null, false, false, -1);
                        LogUtils2.d("moveKeyframe", "onMoveStop--------> updateEffectKeyFrame");
                    }
                }
            }

            @Override
            public void onMoveFinished() {
                // Records the playhead time and a copy of the effect before the drag changes it.
                // onPositionChanged later passes selectedIndex and effectData to
                // keyFrameView.updateKeyFrames.
                selectedIndex = getPlayerService().getPlayerCurrentTime();
                effectStage.saveKeyFramesBeforeMove();
                LogUtils2.d("moveKeyframe", "onDown--------> removeAndSaveKeyFrameBeforeInstantMove");
                try {
                    effectData = effectStage.getCurrentEffectModel().duplicate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // An index of 0 or more means an existing effect is edited. The else branch creates a new
        // subtitle.
        if (effectIndex1 > -1) {
            EffectDataModel effectDataModel;
            effectStage.setCurEffectIndex(effectIndex1);
            // Looks up the model by the presenter's group id and the given index in the storyboard
            // helper's clip list.
            effectDataModel = getEngineService().getStoryboardHelper().getClipsAt(effectStage.getGroupId()).get(effectIndex1);

            // A missing model or state ends setup here, before the effect is selected, shown or
            // reported.
            if (effectDataModel == null || playerFakeView == null)
                return;
            ScaleRotateViewState scaleRotateViewState = effectDataModel.getScaleRotateViewState();
            if (scaleRotateViewState == null)
                return;
            getBoardService().getTimelineService().selectEffect(effectStage.getCurEffectDataModel());
            // The frame is drawn only when the playhead is inside the range or exactly at its
            // limit value. Posting delays the update until the queued view work has run.
            if (effectDataModel.getDestRange().contains(getPlayerService().getPlayerCurrentTime()) || effectDataModel.getDestRange().getLimitValue() == getPlayerService().getPlayerCurrentTime()) {
                post(new SubtitleUpdateTask(this, scaleRotateViewState));
            }
            // Commits the state once with a null prior model and flag 0, with the key frame
            // argument set to true.
            effectStage.updateEffectWithStateFlag(effectStage.getCurEditEffectIndex(), null, scaleRotateViewState, 0, true);
            if (effectStage.getCurEffectDataModel() != null) {
                applyKeyFrames(effectStage.getCurEffectDataModel().getUniqueId(), effectStage.getCurEffectDataModel().keyFrameCollection);
            }
            effectStage.updateEffectVisibility(true);
            SubtitleEventReporter.reportSelect(keyFrameBase == null ? "" : keyFrameBase.getLabel());
        } else {
            // New subtitle path: the editor opens straight away. The built-in template's style
            // state then goes through loadAdvancedStyle, which adds the effect.
            showSubtitleEdit();
            loadAdvancedStyle(effectStage.loadStyleState(templateCode));
        }
    }

    PlayerFakeView.AlignListener alignListener = new PlayerFakeView.AlignListener() {
        @Override
        public void onAlignLine(String name) {
            // Reports the name of the alignment line the frame snapped to.
            SubtitleEventReporter.reportLock(name);
        }
    };

    ScaleRotateView.GestureListener gestureListener = new ScaleRotateView.GestureListener() {

        @Override
        public void onGestureBegin(MotionEvent event) {
            // A tap on the frame opens the text editor for the current subtitle, unless there is
            // no current model or state.
            if (effectStage.getCurEffectDataModel() == null || effectStage.getCurEffectDataModel().getScaleRotateViewState() == null) {
                return;
            }
            try {
                textBackupModel = effectStage.getCurrentEffectModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showSubtitleEdit();
            String textBubbleStr = effectStage.getCurEffectDataModel().getScaleRotateViewState().getTextBubbleText();
            // The watcher is detached while the existing text is loaded, so loading it does not
            // count as an edit. If the text equals the default bubble text, the field keeps its
            // previous content.
            subtitleEditText.removeTextChangedListener(textWatcher);
            if (textBubbleStr != null && !textBubbleStr.equals(effectStage.getCurEffectDataModel().getScaleRotateViewState().getTextBubbleDftText())) {
                subtitleEditText.setText(textBubbleStr);
            }
            subtitleEditText.addTextChangedListener(textWatcher);
            // Puts the cursor after the last character so typing appends to the existing text.
            if (!TextUtils.isEmpty(textBubbleStr) && subtitleEditText.getText() != null) {
                subtitleEditText.setSelection(subtitleEditText.getText().length());
            }
        }

        @Override
        public void onGestureTouch(MotionEvent event) {
            // Forwards each touch point, cast to int pixels, to the previous stage.
            Point point = new Point((int) event.getX(), (int) event.getY());
            getStageService().getLastStageView().onPointChanged(point);
        }

        @Override
        public void onGestureFinish() {

        }

        @Override
        public void onGestureCancel(MotionEvent event) {

        }

        @Override
        public void onScaleStateChanged(boolean scaleEnabled) {
        }

        @Override
        public void onRotateStateChanged(boolean rotateEnabled) {

        }
    };

    final void onCornerIconClick() {
        effectStage.updateEffectVisibility(false);
        // The font path is read before deleteEffect so the report still has it. It falls back to
        // "" when there is no model or state.
        String curFontPath = effectStage.getCurEffectDataModel() != null && effectStage.getCurEffectDataModel().getScaleRotateViewState() != null ? effectStage.getCurrentEffectModel().getScaleRotateViewState().getTextFontPath() : "";
        effectStage.deleteEffect(effectStage.getCurEditEffectIndex());
        SubtitleEventReporter.reportDelete("corner_icon", curFontPath);
    }

    final void refreshTextState(final ScaleRotateViewState targetTextState) {
        // Kept as a package-level entry point. It only forwards the state to
        // applyScaleRotateIfInEffect.
        applyScaleRotateIfInEffect(targetTextState);
    }

    private void loadAdvancedStyle(final ScaleRotateViewState scaleRotateViewState) {
        ProjectItem projectItem = ProjectManager.getInstance().getCurrentProjectItem();
        // Without a saved project (no item, no data item, or an id of 0 or less), nothing can be
        // looked up. The subtitle is added at once with the template state.
        if (projectItem == null || projectItem.mProjectDataItem == null || projectItem.mProjectDataItem._id <= 0) {
            addEffectAtCurrentTime(scaleRotateViewState);
            return;
        }
        final long projectId = projectItem.mProjectDataItem._id;
        loadDisposable = Single.create(new SingleOnSubscribe<ScaleRotateViewState>() {
            @Override
            public void subscribe(SingleEmitter<ScaleRotateViewState> emitter) throws Exception {
                // Runs on the RxJava io scheduler. It reads the style row saved for this project
                // id from the Room database.
                SubtitleStyleInherit subtitleStyleInherit = RoomEditorDataBase.getDatabase(getContext()).getSubtitleStyleInheritDao().getByProjectId(projectId);
                if (subtitleStyleInherit != null) {
                    AdvSubtitleStyleJsonModel subtitleStyleJsonModel = new Gson().fromJson(subtitleStyleInherit.getStyleJson(), AdvSubtitleStyleJsonModel.class);
                    scaleRotateViewState.mTextBubbleInfo.advStyle = subtitleStyleJsonModel.getAdvStyle();
                    scaleRotateViewState.mTextBubbleInfo.textBoardConfig = subtitleStyleJsonModel.getTextBoardConfig();
                    scaleRotateViewState.mTextBubbleInfo.setTextLineSpace(subtitleStyleJsonModel.getLineSpace());
                    scaleRotateViewState.mTextBubbleInfo.setTextWordSpace(subtitleStyleJsonModel.getWordSpace());
                    // The font path is overwritten only when the stored one is non-empty. An empty
                    // saved path keeps the template's font.
                    String fontPath = subtitleStyleJsonModel.getFontPath();
                    if (!TextUtils.isEmpty(fontPath)) {
                        scaleRotateViewState.mTextBubbleInfo.setFontPath(fontPath);
                    }
                    scaleRotateViewState.mTextBubbleInfo.setTextAlignment(subtitleStyleJsonModel.getAlignment());
                }
                // Emits the same state object whether or not a row was found. The main-thread
                // consumer then adds it.
                emitter.onSuccess(scaleRotateViewState);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onStateLoaded((ScaleRotateViewState) o);
                    }

                    public void onStateLoaded(ScaleRotateViewState scaleRotateViewState) throws Exception {
                        addEffectAtCurrentTime(scaleRotateViewState);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the read or parse fails, the subtitle is still added, using the state
                        // object as it stands at that point.
                        addEffectAtCurrentTime(scaleRotateViewState);
                    }
                });
    }

    /**
     * 将模板添加到当前播放位置
     */
    private void addEffectAtCurrentTime(ScaleRotateViewState scaleRotateViewState) {
        int startPos = getPlayerService().getPlayerCurrentTime();
        // The new range starts at the playhead and is 3000 units long. For example, a playhead at
        // 12000 gives VeRange(12000, 3000).
        effectStage.addEffectFromState(scaleRotateViewState, new VeRange(startPos, 3000), 0, -1);
    }

    /**
     * Callback through which the style board reads and changes the current subtitle. Each setter
     * takes a backup copy before changing the state and then pushes it with a flag that differs by
     * the kind of change.
     */
    SubtitleBoardView2 styleBoardCallback = new SubtitleBoardView2() {
        @Override
        public void applyFont(String filePath) {
            if (effectStage.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState currentState = effectStage.getCurEffectDataModel().getScaleRotateViewState();
            if (currentState == null) {
                return;
            }
            // Fonts are applied only to states that carry a style path. Without one the call does
            // nothing.
            if (TextUtils.isEmpty(currentState.mStylePath)) {
                return;
            }
            EffectDataModel backupModel = null;
            try {
                backupModel = effectStage.getCurrentEffectModel().duplicate();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The scale is measured before the font changes. The new font is then laid out with
            // the factor the old one had.
            float scalingFactor = effectStage.calculateStyleScale(currentState);
            currentState.setFontPath(filePath);
            effectStage.applyStyleState(currentState, scalingFactor);
            effectStage.applyEffectRect(currentState, scalingFactor);
            // Flag 5 marks this as a font change in the full update. The backup copy is taken
            // before setFontPath runs.
            effectStage.updateEffectFull(effectStage.getCurEditEffectIndex(), backupModel, currentState, 0, 5, false, null, null, null);
            applyScaleRotateIfInEffect(currentState);
        }

        @Override
        public void applyFontFile(String ttid) {
            // Only records the id for reportStyleStats. It changes nothing on the effect.
            fontName = ttid;
        }

        @Override
        public boolean hasFontFile(String ttid) {
            if (effectStage.getCurEffectDataModel() == null) {
                return false;
            }
            ScaleRotateViewState currentState = effectStage.getCurEffectDataModel().getScaleRotateViewState();
            if (currentState == null) {
                return false;
            }
            // An empty font path matches only an empty ttid. For example, "" with "" gives true,
            // and "" with "a.ttf" gives false. A non-empty path must equal ttid exactly.
            if (TextUtils.isEmpty(currentState.getTextFontPath())) {
                return TextUtils.isEmpty(ttid);
            }
            return currentState.getTextFontPath().equals(ttid);
        }

        @Override
        public String getFontPath() {
            return effectStage.getFontPath(effectStage.getCurEffectDataModel());
        }

        @Override
        public PlayerService getPlayerController() {
            return getPlayerService();
        }

        @Override
        public StageServices getMvpStageView() {
            return SubtitleEditStage.this;
        }

        @Override
        public void showTip(View view, String text) {
            SubtitleEditStage.this.showRightOperateView(view, text, null);
        }

        @Override
        public void prepareLayerOverlay() {
            // Hides this stage's view while the board shows its layer overlay. onStageResume makes
            // it visible again on narrow screens.
            setStageVisibility(View.INVISIBLE);
        }

        @Override
        public void onStrokeSeekStart() {
            try {
                preInstantMoveModel = effectStage.getCurrentEffectModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each step passes the copy taken in onStrokeSeekStart as the prior model, so a whole drag
        // shares one starting point. The value is used only in the report.
        @Override
        public void onStrokeSeek(int value) {
            if (effectStage.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState scaleRotateViewState = effectStage.getCurEffectDataModel().getScaleRotateViewState();
            effectStage.updateEffectFull(effectStage.getCurEditEffectIndex(), preInstantMoveModel, scaleRotateViewState, 0, 8, false, null, null, null);
            float scalingFactor = effectStage.calculateStyleScale(scaleRotateViewState);
            effectStage.applyEffectRect(scaleRotateViewState, scalingFactor);
            applyScaleRotateIfInEffect(scaleRotateViewState);
            SubtitleEventReporter.reportStrokeThicknessClick(String.valueOf(value));
        }

        @Override
        public void onFontColorChanged(int textColor) {
            if (effectStage.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState scaleRotateViewState = effectStage.getCurEffectDataModel().getScaleRotateViewState();
            if (scaleRotateViewState == null) {
                return;
            }
            EffectDataModel backup = null;
            try {
                backup = effectStage.getCurrentEffectModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            scaleRotateViewState.setTextColor(textColor);
            effectStage.updateEffectFull(effectStage.getCurEditEffectIndex(), backup, scaleRotateViewState, 0, 6, false, null, null, null);
            SubtitleEventReporter.reportColorClick(textColor);
        }

        @Override
        public void onStrokeColorPicked(int strokeColor, boolean isAdd) {
            if (effectStage.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState scaleRotateViewState = effectStage.getCurEffectDataModel().getScaleRotateViewState();
            if (scaleRotateViewState == null) {
                return;
            }
            // When a stroke is newly added, its width starts at 7.5 percent, stored as 0.075.
            // Under the width * 0.005 rule of onStrokeWidthChanged, that matches a slider value of
            // 15.
            if (isAdd) {
                float scalingFactor = effectStage.calculateStyleScale(scaleRotateViewState);
                TextBubbleInfo.TextBubble textBubble = scaleRotateViewState.getTextBubble();
                if (textBubble == null || textBubble.mStrokeInfo == null) {
                    // do nothing
                } else {
                    textBubble.mStrokeInfo.strokeWPersent = 7.5f * 0.01f;
                    effectStage.applyStyleState(scaleRotateViewState, scalingFactor);
                }
            }
            EffectDataModel backup = null;
            try {
                backup = effectStage.getCurrentEffectModel().duplicate();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            TextBubbleInfo.TextBubble textBubble = scaleRotateViewState.getTextBubble();
            // If the bubble has no stroke info, the color is not stored. The full update with flag
            // 7 and the report still run.
            if (textBubble == null || textBubble.mStrokeInfo == null) {
                // do nothing
            } else {
                textBubble.mStrokeInfo.strokeColor = strokeColor;
            }
            effectStage.updateEffectFull(effectStage.getCurEditEffectIndex(), backup, scaleRotateViewState, 0, 7, false, null, null, null);
            SubtitleEventReporter.reportStrokeColorClick(strokeColor);
        }

        @Override
        public void onShadowToggled(boolean isOn) {
            if (effectStage.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState scaleRotateViewState = effectStage.getCurEffectDataModel().getScaleRotateViewState();
            if (scaleRotateViewState == null) {
                return;
            }
            EffectDataModel backupModel = null;
            try {
                backupModel = effectStage.getCurrentEffectModel().duplicate();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            TextBubbleInfo.TextBubble textBubble = scaleRotateViewState.getTextBubble();
            if (textBubble == null || textBubble.mShadowInfo == null) {
                // do nothing
            } else {
                // The XOR sets the flag only when it differs from the requested value. The update
                // with flag 9 is pushed either way.
                if (textBubble.mShadowInfo.isbEnableShadow() ^ isOn) {
                    textBubble.mShadowInfo.setbEnableShadow(isOn);
                }
            }
            effectStage.updateEffectFull(effectStage.getCurEditEffectIndex(), backupModel, scaleRotateViewState, 0, 9, false, null, null, null);
            SubtitleEventReporter.reportShadowSwitch(isOn ? "on" : "off");
        }

        @Override
        public void onStrokeWidthChanged(int width) {
            if (effectStage.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState scaleRotateViewState = effectStage.getCurEffectDataModel().getScaleRotateViewState();
            if (scaleRotateViewState == null) {
                return;
            }
            // Like applyFont, this needs a style path. Unlike the color picker, it also returns
            // early when there is no stroke info.
            if (TextUtils.isEmpty(scaleRotateViewState.mStylePath)) {
                return;
            }
            float scalingFactor = effectStage.calculateStyleScale(scaleRotateViewState);
            TextBubbleInfo.TextBubble textBubble = scaleRotateViewState.getTextBubble();
            if (textBubble == null || textBubble.mStrokeInfo == null) {
                return;
            } else {
                // The slider value is scaled by 0.005. For example, 20 becomes 0.1, and
                // reportStyleStats divides by 0.005 to get 20 back.
                textBubble.mStrokeInfo.strokeWPersent = width * 0.005f;
            }
            effectStage.applyStyleState(scaleRotateViewState, scalingFactor);
            // This update passes a null prior model and true for the flag. The other setters here
            // pass a backup copy and false.
            effectStage.updateEffectFull(effectStage.getCurEditEffectIndex(), null, scaleRotateViewState, 0, 8, true, null, null, null);
            applyScaleRotateIfInEffect(scaleRotateViewState);
        }

        @Override
        public int getTextColor() {
            return effectStage.getTextColor(effectStage.getCurEffectDataModel());
        }

        @Override
        public int getStrokeWidth() {
            return effectStage.getStrokeWidth(effectStage.getCurEffectDataModel());
        }

        @Override
        public boolean isShadowEnabled() {
            return effectStage.isShadowEnabled(effectStage.getCurEffectDataModel());
        }

        @Override
        public int getStrokeColor() {
            return effectStage.getStrokeColor(effectStage.getCurEffectDataModel());
        }

        @Override
        public void onOpacityChanged(int proRealValue, int displayValue, boolean isSeek) {
            // The real and displayed opacity values go to the presenter along with the seek flag,
            // so dragging and releasing can be told apart.
            effectStage.updateEffectRange(effectStage.getCurEditEffectIndex(), proRealValue, displayValue, true, isSeek);
        }

        @Override
        public int getOpacityProgress() {
            return effectStage.getEffectAlphaPercent();
        }

        @Override
        public SubtitlePresenter getEffectController() {
            return effectStage;
        }

        @Override
        public void deleteEffect() {
            effectStage.updateEffectVisibility(false);
            // Same as onCornerIconClick, except that the deletion is reported as coming from the
            // toolbar icon.
            String fontPath = effectStage.getCurEffectDataModel() != null && effectStage.getCurEffectDataModel().getScaleRotateViewState() != null ? effectStage.getCurrentEffectModel().getScaleRotateViewState().getTextFontPath() : "";
            effectStage.deleteEffect(effectStage.getCurEditEffectIndex());
            SubtitleEventReporter.reportDelete("toolbar_icon", fontPath);
        }

        @Override
        public void maskEffect() {
            // Opens the mask stage with task mode 238. onSubStageExit puts focus back on 238 when
            // that stage closes.
            getStageService().bindStageView(EditStage.EFFECT_SUBTITLE_MASK, new MediaKeyFrameTask.Builder(238, effectStage.getCurEditEffectIndex()).build());
        }

        @Override
        public void splitEffect() {
            // Splits the current effect at the playhead time reported by the player service.
            effectStage.splitEffectAtPosition(effectStage.getCurEditEffectIndex(), getPlayerController().getPlayerCurrentTime());
        }

        @Override
        public void animatorEffect() {
            getStageService().bindStageView(EditStage.EFFECT_SUBTITLE_KEY_FRAME_ANIMATOR, new MediaKeyFrameTask.Builder(240, effectStage.getCurEditEffectIndex()).setGroupId(effectStage.getGroupId()).build());
        }

        @Override
        public void glitchEffect() {
            // Hides the key frame buttons before the effects stage is bound for mode 239.
            if (keyFrameView != null && keyFrameView.getButtonLayout() != null) {
                keyFrameView.getButtonLayout().setVisibility(View.GONE);
            }
            getStageService().bindStageView(EditStage.EFFECT_FX, new MediaKeyFrameTask.Builder(239, effectStage.getCurEditEffectIndex()).setGroupId(effectStage.getGroupId()).build());
        }

        @Override
        public Activity getActivity() {
            return getHostActivity();
        }

        @Override
        public void copyEffect() {
            effectStage.duplicateEffect(effectStage.getCurEditEffectIndex());
        }

        @Override
        public void onBoardHidden(int code) {
            // Closing any board clears the selection. Only the font board (232) also saves the
            // current style, the same as releaseSubtitleViews does.
            selectedMode = -1;
            toolAdapter.setItemFocus(code, false);
            String Stats = "";
            // Codes other than 232 to 235 report an empty label.
            switch (code) {
                case 232:
                    Stats = "fonts";
                    if (effectStage != null) {
                        SubtitleStyleStore.saveStyle(getContext(), effectStage.getCurrentEffectModel());
                    }
                    break;
                case 233:
                    Stats = "color";
                    break;
                case 234:
                    Stats = "stroke";
                    break;
                case 235:
                    Stats = " shadow";
                    break;
            }
            SubtitleEventReporter.reportPadHide(Stats);
        }

        @Override
        public BoardService getBoardHost() {
            return getBoardService();
        }
    };

    SubtitleBoardView3 bubbleBoardCallback = new SubtitleBoardView3() {
        @Override
        public void setGroupCode(String groupCode) {
            // Hands the chosen bubble group code to the presenter, which changes the effect's
            // style path.
            effectStage.changeStylePath(groupCode);
        }

        @Override
        public void setTabPosition(int currentPos) {
            // Treats the bubble board closing like any other board close: the selection is cleared
            // and the player is re-sought to the timeline's progress.
            selectedMode = -1;
            toolAdapter.setItemFocus(currentPos, false);
            getPlayerService().seekPlayer(0, getStoryBoard().getDuration(), false, getBoardService().getTimelineService().getCurProgress());
        }

        @Override
        public Activity getActivity() {
            return getHostActivity();
        }
    };

    SubtitleBoardView animationBoardCallback = new SubtitleBoardView() {

        @Override
        public void applyTemplate(long ttid, int totalLength, int showLength, boolean isAni, String animTtid) {
            // Passes the chosen animation template and its total and shown lengths through to the
            // presenter unchanged.
            effectStage.changeAnimation(ttid, totalLength, showLength, isAni, animTtid);
        }

        @Override
        public void closeBoard(int modeId) {
            selectedMode = -1;
            toolAdapter.setItemFocus(modeId, false);
            getPlayerService().seekPlayer(0, getStoryBoard().getDuration(), false, getBoardService().getTimelineService().getCurProgress());
        }

        @Override
        public Activity getActivity() {
            return getHostActivity();
        }
    };

    /**
     * Bubble and animation boards are removed from the container on every tap, so a newly chosen
     * tool never sits on top of them. The rest of the method branches on the item's mode code.
     */
    private void onToolSelected(final StageItemConfig item) {
        if (item.isEnable() && effectStage != null) {
            // The shared click handling runs only for enabled items, and only when the presenter
            // exists.
            StageToolUtil.onToolItemClick(getPlayerService(), effectStage.getCurEffectDataModel());
        }
        if (bubbleBoard != null) {
            getBoardService().getBoardContainer().removeView(bubbleBoard);
        }
        if (animationBoard != null) {
            getBoardService().getBoardContainer().removeView(animationBoard);
        }
        getPlayerService().seekPlayer(0, getStoryBoard().getDuration(), false, getBoardService().getTimelineService().getCurProgress());
        if (item.getMode() == 246) {
            // Mode 246 opens the advanced subtitle stage. Its result callback applies any returned
            // state to the frame. The method then returns with no tool left selected, because that
            // board belongs to the other stage.
            getStageService().bindStageView(EditStage.EFFECT_ADVANCE_SUBTITLE, new MediaKeyFrameTask.Builder(246, effectStage.effectIndex).setGroupId(effectStage.getGroupId()).setCallback(new MediaKeyFrameTask.ResultCallback() {
                @Override
                public void onResult(Object o) {
                    if (o instanceof ScaleRotateViewState) {
                        applyScaleRotateIfInEffect((ScaleRotateViewState) o);
                    }
                }
            }).build());
            toolAdapter.setItemFocus(selectedMode, false);
            styleBoard.showOperation(item.getMode());
            selectedMode = -1;
            SubtitleEventReporter.reportToolbarClick("text_style");
            return;
        }
        if (item.getMode() == 231) {
            // The pre-edit copy is taken before the text is loaded. Because textBackupModel is
            // then non-null, the watcher's beforeTextChanged keeps this copy.
            try {
                textBackupModel = effectStage.getCurrentEffectModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showSubtitleEdit();
            SubtitleEventReporter.reportToolbarClick("modify");
            if (effectStage.getCurEffectDataModel() != null && effectStage.getCurEffectDataModel().getScaleRotateViewState() != null) {
                String text = effectStage.getCurEffectDataModel().getScaleRotateViewState().getTextBubbleText();
                // Unlike onGestureBegin, the watcher stays attached here, so loading the text
                // passes through onTextChanged.
                subtitleEditText.setText(text);
                if (!TextUtils.isEmpty(text)) {
                    subtitleEditText.setSelection(text.length());
                }
            }
            styleBoard.hideHideLayout();
        } else {
            hideSubtitleEdit();
        }
        if (item.getMode() == 242) {
            // Mode 242 hides the key frame buttons. This line assumes keyFrameView has been
            // created.
            keyFrameView.getButtonLayout().setVisibility(View.GONE);
        }
        if (item.getMode() == 237 || item.getMode() == 239 || item.getMode() == 240 || item.getMode() == 241) {
            // these tools are handled again even when already selected
        } else if (item.getMode() == selectedMode) {
            return;
        }
        // Unfocusing the old item before focusing the new one keeps at most one highlighted.
        // selectedMode is then updated so a later tap on the same tool is ignored.
        toolAdapter.setItemFocus(selectedMode, false);
        toolAdapter.setItemFocus(item.getMode(), true);
        selectedMode = item.getMode();
        styleBoard.showOperation(item.getMode());
        if (item.getMode() == 244) {
            // Wide screens show the board in the right-hand panel. Narrow screens add it to the
            // board container and open it.
            if (ScreenUtils.isWideScreen(getContext())) {
                showRightOperateView(bubbleBoard, getContext().getResources().getString(R.string.ve_tools_text_bubble), null);
            } else {
                getBoardService().getBoardContainer().addView(bubbleBoard);
                bubbleBoard.showBoard();
            }
            if (effectStage != null) {
                updateBubbleBoard(effectStage.getCurEffectDataModel());
            }
            SubtitleEventReporter.reportToolbarClick("bubble");
        }
        if (item.getMode() == 245) {
            if (ScreenUtils.isWideScreen(getContext())) {
                showRightOperateView(animationBoard, getContext().getResources().getString(R.string.ve_tools_text_animation), null);
            } else {
                getBoardService().getBoardContainer().addView(animationBoard);
                animationBoard.showBoard();
            }
            if (effectStage != null) {
                updateAnimationBoard(effectStage.getCurEffectDataModel());
            }
            SubtitleEventReporter.reportToolbarClick("animation");
        }

    }

    private void updateAnimationBoard(EffectDataModel editEffectDataModel) {
        if (animationBoard == null || effectStage == null) {
            return;
        }
        // Both the effect's length and the animation length are converted with the presenter's
        // toSeconds before being passed to the board.
        float timelineDuration = effectStage.toSeconds(effectStage.getTimeLength());
        float animationDuration = effectStage.toSeconds(effectStage.getAnimationDuration());
        String animationGroupCode = getAnimationGroupCode(editEffectDataModel);
        long selectedId = getAnimationId(editEffectDataModel);
        animationBoard.applyTemplateSelection(timelineDuration, animationDuration, animationGroupCode, selectedId);
    }

    private void updateBubbleBoard(EffectDataModel editEffectDataModel) {
        if (bubbleBoard != null) {
            // Selects the bubble by its group code and effect path. With a null model, both are
            // empty or null.
            bubbleBoard.selectBubble(getBubbleGroupCode(editEffectDataModel), getBubbleTtid(editEffectDataModel));
        }
    }

    private long getAnimationId(EffectDataModel editEffectDataModel) {
        // The model is used only as a null check. The id itself comes from the presenter, and a
        // null model gives 0.
        return editEffectDataModel != null ? effectStage.getAnimationId() : 0L;
    }

    private String getBubbleTtid(EffectDataModel editEffectDataModel) {
        return editEffectDataModel != null ? editEffectDataModel.getEffectPath() : null;
    }

    private String getAnimationGroupCode(EffectDataModel editEffectDataModel) {
        // Returns "" unless both the template info for the animation id and its template database
        // row exist.
        String groupCode = "";
        XytInfo animationXytInfo = TemplateApi.getInfoById(getAnimationId(editEffectDataModel));
        if (animationXytInfo != null) {
            String ttid = animationXytInfo.getTtidHexStr();
            QETemplateInfo qeTemplateInfo = TemplateDatabase.getInstance().getTemplateInfoStore().getTemplateInfo(ttid);
            if (qeTemplateInfo != null) {
                groupCode = qeTemplateInfo.groupCode;
            }
        }
        return groupCode;
    }

    /**
     * A null model yields "". The method also returns "" when there is no template info or
     * database row.
     */
    private String getBubbleGroupCode(EffectDataModel editEffectDataModel) {
        String groupCode = "";
        XytInfo bubbleXytInfo = editEffectDataModel != null ? TemplateApi.getInfoByPath(editEffectDataModel.getEffectPath()) : null;
        if (bubbleXytInfo != null) {
            String ttid = bubbleXytInfo.getTtidHexStr();
            QETemplateInfo qeTemplateInfo = TemplateDatabase.getInstance().getTemplateInfoStore().getTemplateInfo(ttid);
            if (qeTemplateInfo != null) {
                groupCode = qeTemplateInfo.groupCode;
            }
        }
        return groupCode;
    }

    /**
     * Static helper that shows or hides the soft keyboard for the given view through
     * KeyboardUtils.
     */
    static void toggleKeyboard(View view, boolean show) {
        if (show) {
            KeyboardUtils.showKeyboard(view);
        } else {
            KeyboardUtils.hideKeyboard(view);
        }
    }

    PositionListener playerEventListener = new PositionAdapter() {
        @Override
        public void onPositionChanged(int currentMode, Point point) {
        }

        @Override
        public void onRangeChanged(int rangeMode, int index, boolean isChange) {
            EffectDataModel curEffectDataModel = effectStage.getCurEffectDataModel();
            if (curEffectDataModel == null || playerFakeView == null || playerFakeView.getScaleRotateView() == null) {
                return;
            }
            if (keyFrameView != null) {
                keyFrameView.setEnabled(isPlayheadInEffect());
            }
            // Range mode 3 always clears a visible frame. Other modes show the frame when the
            // index is inside the effect's range and clear it when the index is outside.
            if (rangeMode == 3) {
                if (playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                    playerFakeView.clearScaleRotateView();
                }
                if (keyFrameView != null) keyFrameView.updateScaleView(getPlayerService().getPlayerCurrentTime());
            } else {
                if (curEffectDataModel.getDestRange().contains(index)) {
                    if (playerFakeView.getScaleRotateView().getVisibility() != View.VISIBLE && effectStage.getCurEffectDataModel() != null) {
                        applyScaleRotateIfInEffect(effectStage.getCurEffectDataModel().getScaleRotateViewState());
                    }
                    if (keyFrameView != null) keyFrameView.updateScaleView(getPlayerService().getPlayerCurrentTime());
                } else if (!curEffectDataModel.getDestRange().contains(index)) {
                    if (playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                        playerFakeView.clearScaleRotateView();
                    }
                }
            }
            // Tool 241 is enabled exactly while the index is inside the effect's range.
            // setItemEnable is called only when the state actually changes.
            StageItemConfig item = toolAdapter.getItemByMode(241);
            boolean itemEnable = item.isEnable();
            if (curEffectDataModel.getDestRange().contains(index)) {
                if (!itemEnable) {
                    toolAdapter.setItemEnable(241, true);
                }
            } else {
                if (itemEnable) {
                    toolAdapter.setItemEnable(241, false);
                }
            }
            // The key frame tool is then re-evaluated against the playhead, the layer count and
            // the range.
            updateKeyFrameToolState();
        }
    };

    @Override
    public void refreshEffectState() {
        // Clears the frame and leaves this stage by popping it off the stage stack.
        if (playerFakeView != null) {
            playerFakeView.clearScaleRotateView();
        }
        getStageService().popTopStage();
    }

    @Override
    public void onEffectAdded(EffectDataModel model, boolean isEditMode) {
        if (model == null) {
            return;
        }
        if (keyFrameView != null) {
            keyFrameView.setEnabled(isPlayheadInEffect());
        }
        // In edit mode the key frames of the current effect are loaded onto the timeline before
        // the new model is selected.
        if (isEditMode && effectStage.getCurEffectDataModel() != null) {
            applyKeyFrames(effectStage.getCurEffectDataModel().getUniqueId(), effectStage.getCurEffectDataModel().keyFrameCollection);
        }
        SubtitleEventReporter.reportAddSucceed();
        getBoardService().getTimelineService().selectEffect(model);
        // The frame is drawn from the added model's own state, and the presenter's effect is then
        // made visible.
        applyScaleRotateIfInEffect(model.getScaleRotateViewState());
        effectStage.updateEffectVisibility(true);
    }

    @Override
    public void setSubtitleShadowSwitchState(boolean isOn) {
        styleBoard.setShadowEnabled(isOn);
    }

    @Override
    public void setSubtitleFontFocus(String ttid) {
        styleBoard.setFontFocus(ttid);
    }

    @Override
    public void setSubtitleColor(int color) {
        styleBoard.setFontColor(color);
    }

    @Override
    public void setStrokeColor(int color) {
        styleBoard.setStrokeColor(color);
    }

    @Override
    public void setStrokeWidth(int progress) {
        styleBoard.setStrokeWidth(progress);
    }

    @Override
    public void onFontUndone(String targetFileName) {
        // Leaves the stage when there is no current model, or when the undone target matches the
        // current model's unique id.
        if (effectStage.getCurrentEffectModel() == null || TextUtils.equals(targetFileName, effectStage.getCurrentEffectModel().getUniqueId())) {
            if (playerFakeView != null) {
                playerFakeView.clearScaleRotateView();
            }
            getStageService().popTopStage();
        }
    }

    @Override
    public void setAnimationProgress(boolean isEdit, int percentValue, boolean animModeEnable) {
        // Percent 1 is shown as 0, as in initToolAdapter. The key frame view gets the raw percent
        // over 100; for example, 80 becomes an opacity of 0.8.
        toolAdapter.setItemIndicator(242, percentValue == 1 ? 0 : percentValue);
        if (animModeEnable) {
            styleBoard.setOpacityValue(percentValue == 1 ? 0 : percentValue);
        }
        if (keyFrameView != null) {
            float opacity = percentValue / 100f;
            keyFrameView.setOpacity(opacity);
        }
    }

    @Override
    public void onStyleChanged() {
        styleBoard.refreshLayerOverlay();
    }

    /**
     * Inside the range with one layer or none, tool 243 is disabled and its overlay hidden. With
     * more layers it is enabled, or, if already enabled, its overlay is refreshed. Outside the
     * range it is disabled. Notifications are sent only when the enabled state actually flips.
     */
    private void updateKeyFrameToolState() {
        EffectDataModel curEffectDataModel = effectStage.getCurEffectDataModel();
        int playerCurrentTime = getPlayerService().getPlayerCurrentTime();
        if (curEffectDataModel == null) {
            return;
        }
        StageItemConfig keyItem = toolAdapter.getItemByMode(243);
        if (keyItem == null) {
            return;
        }
        boolean isKeyEnable = keyItem.isEnable();
        if (curEffectDataModel.getDestRange().contains(playerCurrentTime)) {
            if (effectStage.getLayerCountAt(getPlayerService().getPlayerCurrentTime()) <= 1) {
                if (isKeyEnable) {
                    int keyIndex = toolAdapter.findPositionByMode(243);
                    keyItem.setEnable(false);
                    keyItem.setFocus(false);
                    toolAdapter.notifyItemChanged(keyIndex);
                    styleBoard.setLayerOverlayVisible(false);
                    // Disabling the tool also clears selectedMode, so a later resume does not try
                    // to restore its board.
                    selectedMode = -1;
                }
            } else {
                if (!isKeyEnable) {
                    int keyIndex = toolAdapter.findPositionByMode(243);
                    keyItem.setEnable(true);
                    keyItem.setFocus(false);
                    toolAdapter.notifyItemChanged(keyIndex);
                } else {
                    styleBoard.refreshLayerOverlay();
                }
            }
        } else {
            if (isKeyEnable) {
                int keyIndex = toolAdapter.findPositionByMode(243);
                keyItem.setEnable(false);
                keyItem.setFocus(false);
                toolAdapter.notifyItemChanged(keyIndex);
                styleBoard.setLayerOverlayVisible(false);
                selectedMode = -1;
            }
        }
    }

    @Override
    public void onTextEdited() {
        // Edited text can change the layer layout, so the key frame tool state is checked again.
        updateKeyFrameToolState();
    }

    @Override
    public void setAnimationDuration(float inAnimDuration, float outAnimDuration) {
        if (animationBoard != null) {
            animationBoard.updateDurationText(inAnimDuration, outAnimDuration);
        }
    }

    @Override
    public void onAnimationChanged(EffectDataModel editEffectDataModel) {
        updateAnimationBoard(editEffectDataModel);
    }

    @Override
    public void onEffectEdited(EffectDataModel targetModel) {
        if (targetModel != null) {
            updateBubbleBoard(targetModel);
        }
    }

    @Override
    public void updateEffectData(EffectDataModel targetModel) {
        if (targetModel != null) {
            applyScaleRotateIfInEffect(targetModel.getScaleRotateViewState());
        }
    }

    @Override
    public void onCurEffectChanged(EffectDataModel newEffect) {
        if (newEffect == null || newEffect.getDestRange() == null) {
            return;
        }
        // Shows the frame when the new effect covers the playhead and the frame is hidden. Clears
        // it when the effect does not cover the playhead and the frame is visible.
        if (newEffect.getDestRange().contains(getPlayerService().getPlayerCurrentTime()) && playerFakeView.getScaleRotateView().getVisibility() != View.VISIBLE) {
            if (effectStage.getCurEffectDataModel() != null) {
                applyScaleRotateIfInEffect(effectStage.getCurEffectDataModel().getScaleRotateViewState());
            }
        } else if (!newEffect.getDestRange().contains(getPlayerService().getPlayerCurrentTime()) && playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
            playerFakeView.clearScaleRotateView();
        }
    }

    private void addKeyboardListener(View rootView) {
        // Reuses the listener if one already exists. addOnGlobalLayoutListener then registers it
        // with this view's tree observer.
        if (keyboardLayoutListener == null) {
            keyboardLayoutListener = new SoftKeyboardScrollListener(rootView, keyboardCallback);
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    private void removeKeyboardListener(View rootView) {
        if (keyboardLayoutListener != null) {
            // Nulling the field after removal lets the next attach build a listener for the new
            // view tree.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
    }

    @Override
    public void duplicate() {
        // The base class duplicate runs first. The presenter then copies the current effect and
        // the copy is tracked.
        super.duplicate();
        if (effectStage != null) {
            effectStage.duplicateEffect(effectStage.getCurEditEffectIndex());
        }
        ClipEditTracker.trackCopyClick("text", "2");
    }

    @Override
    public void delete() {
        super.delete();
        if (effectStage != null) {
            effectStage.updateEffectVisibility(false);
            // The font path is read before deleteEffect removes the model. It falls back to ""
            // when there is no model or state.
            ClipEditTracker.trackTextDelete(effectStage.getCurEffectDataModel() != null && effectStage.getCurEffectDataModel().getScaleRotateViewState() != null ? effectStage.getCurrentEffectModel().getScaleRotateViewState().getTextFontPath() : "");
            effectStage.deleteEffect(effectStage.getCurEditEffectIndex());
        }
        ClipEditTracker.trackDeleteClick("text", "2");
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        // On wide screens, boards leave the bottom container and reappear in the right-hand panel.
        // For tool 243 the tool list is rebuilt first.
        if (ScreenUtils.isWideScreen(getContext())) {
            if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
                if ((selectedMode == 232 || selectedMode == 243 || selectedMode == 242) && animationBoard != null) {
                    if (selectedMode == 243) {
                        initToolAdapter();
                    }
                    styleBoard.hideOverlays();
                    getBoardService().getBoardContainer().removeView(styleBoard);
                } else if (selectedMode == 245 && animationBoard != null) {
                    getBoardService().getBoardContainer().removeView(animationBoard);
                } else if (selectedMode == 244 && bubbleBoard != null) {
                    getBoardService().getBoardContainer().removeView(bubbleBoard);
                }
            }
            if (selectedMode == 232 && styleBoard != null) {
                showRightOperateView(styleBoard, getContext().getResources().getString(R.string.ve_tool_font_title), null);
            } else if (selectedMode == 242 && styleBoard != null) {
                showRightOperateView(styleBoard, getContext().getResources().getString(R.string.opacity), null);
                styleBoard.restoreOverlay(242);
            } else if (selectedMode == 245 && animationBoard != null) {
                showRightOperateView(animationBoard, getContext().getResources().getString(R.string.ve_tools_text_animation), null);
            } else if (selectedMode == 244 && bubbleBoard != null) {
                showRightOperateView(bubbleBoard, getContext().getResources().getString(R.string.ve_tools_text_bubble), null);
            }
        } else {
            // On narrow screens the stage is made visible again, undoing prepareLayerOverlay. The
            // open tool's board is then added back to the container.
            setStageVisibility(View.VISIBLE);
            if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
                if (selectedMode == 232 && styleBoard != null) {
                    getBoardService().getBoardContainer().addView(styleBoard);
                } else if (selectedMode == 242 && styleBoard != null) {
                    getBoardService().getBoardContainer().addView(styleBoard);
                    styleBoard.restoreOverlay(242);
                } else if (selectedMode == 243 && styleBoard != null) {
                    styleBoard.restoreOverlay(243);
                    getBoardService().getBoardContainer().addView(styleBoard);
                } else if (selectedMode == 245 && animationBoard != null) {
                    getBoardService().getBoardContainer().addView(animationBoard);
                } else if (selectedMode == 244 && bubbleBoard != null) {
                    getBoardService().getBoardContainer().addView(bubbleBoard);
                }
            }
        }
    }

    public void refreshPreview() {
        if (effectStage != null && effectStage.getCurrentEffectModel() != null) {
            if (playerFakeView != null) {
                // Resizes the fake view to the current surface before drawing the state, so a size
                // change is reflected in the frame.
                playerFakeView.updateLayoutSize(getSurfaceSize());
            }
            applyScaleRotateState(effectStage.getCurrentEffectModel().getScaleRotateViewState());
        }
    }

    private void reportStyleStats() {
        EffectDataModel curEffectDataModel = effectStage.getCurEffectDataModel();
        if (curEffectDataModel == null || curEffectDataModel.getScaleRotateViewState() == null) {
            return;
        }

        //font
        ScaleRotateViewState state = curEffectDataModel.getScaleRotateViewState();
        String strFontPathTtid = state.getTextFontPath();
        //color
        int color = state.getTextColor();
        //stroke
        int strokeColor = -1;
        // -1 marks a missing stroke. Otherwise the width is the stored fraction divided by 0.005;
        // for example, 0.075 becomes 15.
        int strokeWidth = -1;
        TextBubbleInfo.TextBubble textbubble = state.getTextBubble();
        if (textbubble != null && textbubble.mStrokeInfo != null) {
            strokeColor = textbubble.mStrokeInfo.strokeColor;
            strokeWidth = (int) (textbubble.mStrokeInfo.strokeWPersent / 0.005f);
        }

        // The font value reported is fontName from applyFontFile, not the path read from the
        // state.
        SubtitleEventReporter.reportDone(fontName, color, strokeColor, String.valueOf(strokeWidth));
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (toolAdapter != null) {
            // Leaving the app clears the tool selection, so no board is restored as open when the
            // stage resumes.
            toolAdapter.setItemFocus(selectedMode, false);
            selectedMode = -1;
        }
    }

    @Override
    public void onSubStageExit(BaseStage stageView, String keyFramePosData) {
        super.onSubStageExit(stageView, keyFramePosData);
        if (toolAdapter == null) {
            return;
        }
        // Returning from the mask stage focuses tool 238 and records it as the open tool.
        if (stageView.getStage() == EditStage.EFFECT_SUBTITLE_MASK) {
            selectedMode = 238;
            toolAdapter.setItemFocus(238, true);
        }
    }

    @Override
    public void onStageRefresh() {
        super.onStageRefresh();
        refreshPreview();
        if (bubbleBoard != null) {
            // After a refresh, the preview is redrawn, and the bubble and animation boards update
            // their layouts.
            bubbleBoard.updateHideButtonLayout();
        }
        if (animationBoard != null) {
            animationBoard.updateViewVisibility();
        }
    }

    @Override
    public boolean isBackIntercepted() {
        // Returns true while the text overlay is shown, so back is intercepted during text entry.
        return editLayout.getVisibility() == View.VISIBLE;
    }


}
