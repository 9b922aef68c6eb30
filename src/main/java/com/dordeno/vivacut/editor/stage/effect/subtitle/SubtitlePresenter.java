/*
 * Connects the subtitle stage's view to the editing engine. It turns style, animation and position
 * changes on the current text effect into engine commands, and reacts to finished commands through
 * one EditEventListener registered in the constructor. Style work runs through
 * ScaleRotateViewState: the bubble text is prepared, a scale is computed from the surface size,
 * the style is scaled, and the rectangle is written to the engine effect. changeAnimation records
 * animationType and animationDuration, which the observer later reads to seek the player over the
 * animated span.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.SubtitleEffectStage;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.AnimationChangeCommand;
import com.dordeno.jallarix.sdk.editor.command.AnimationCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand;
import com.dordeno.jallarix.sdk.editor.command.DuplicateEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectUpdateCommand;
import com.dordeno.jallarix.sdk.editor.command.FontCommand;
import com.dordeno.jallarix.sdk.editor.command.PairSwapCommand;
import com.dordeno.jallarix.sdk.editor.command.ResultCommand;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;
import com.dordeno.jallarix.sdk.editor.command.StyleCommand;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.model.editor.TextBubbleInfo;
import com.dordeno.jallarix.sdk.utils.RectUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.StyleLayoutUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.TextTemplateStrPrepareUtils;

import jallarix.engine.clip.QEffect;
import jallarix.utils.QRect;

public class SubtitlePresenter extends SubtitleEffectStage<SubtitleStageView> {

    /**
     * Replaces symbols in bubble text whose state asks for translation; when this is null, the
     * bubble text is blanked instead.
     */
    private TextTemplateStrPrepareUtils textTranslator;
    /**
     * The effect store this presenter listens to; it is the same object handed to the super
     * constructor.
     */
    private EffectEditor effectData;
    private SubtitleStageView stageView;

    /**
     * Set by changeAnimation and read when a normal AnimationChangeCommand succeeds, to choose the
     * preview span: 2 for the start of the effect, 3 for its end, anything else for the whole
     * effect.
     */
    private int animationType;
    /**
     * The clamped or manual duration from changeAnimation, in the unit toSeconds divides by 1000;
     * zero makes the completion handler skip the preview seek.
     */
    private int animationDuration;

    /**
     * Dispatches each finished edit operation by its command class to the matching view update; it
     * stays attached from the constructor until removeObserver is called.
     */
    private EditEventListener editObserver = new EditEventListener() {
        @Override
        public void onEditEvent(EditOperation editOperation) {
            if (editOperation instanceof EffectAddCommand) {
                // 添加特效后，选中最后一个特效并通知界面
                setCurEffectIndex(effectData.getClipsAt(getGroupId()).size() - 1);
                SubtitlePresenter.this.getView().onEffectAdded(
                        getCurEffectDataModel(), false);
            } else if (editOperation instanceof EffectUpdateCommand) {
                // 撤销更新且为当前编辑特效时，刷新特效状态
                EffectUpdateCommand updateCommand = (EffectUpdateCommand) editOperation;
                if (editOperation.isUndoing() && updateCommand.getIndex() == getCurEditEffectIndex()) {
                    SubtitlePresenter.this.getView().refreshEffectState();
                }
                // Any update that is not an undo refreshes the view regardless of index, so
                // together with the check above only undos of other effects are ignored.
                if (!editOperation.isUndoing()) {
                    SubtitlePresenter.this.getView().refreshEffectState();
                }
            } else if (editOperation instanceof DuplicateEffectCommand) {
                // A duplicate is appended like an add, so the last index is selected here too, but
                // the view is told the effect came from duplication and a toast confirms it.
                setCurEffectIndex(effectData.getClipsAt(getGroupId()).size() - 1);
                SubtitlePresenter.this.getView().onEffectAdded(
                        getCurEffectDataModel(), true);
                ToastUtils.showBottomResToast(AppHolder.getApplication(),R.string.ve_editor_duplicate_sucess);
            } else if (editOperation instanceof StateEffect) {
                // Only operations whose type is not normal, such as undo, are mirrored into the
                // view controls and passed to onEffectEdited.
                if (editOperation.operationType != EngineWorker.OperationType.normal) {
                    applyPropertyChange(((StateEffect) editOperation).getEffectInfo(), ((StateEffect) editOperation).getMode());
                    stageView.onEffectEdited(((StateEffect) editOperation).getEffectInfo());
                }
                // For group 3 with mode 18, the mode changeStylePath also passes to
                // updateEffectFull, the player seeks over the current effect's whole time range
                // and the operation's rectangle is rewritten at scale 1; this check runs for every
                // operation type.
                if(((StateEffect) editOperation).getGroupId()==3&&((StateEffect) editOperation).getMode()==18){
                    EffectDataModel effectDataModel = getCurEffectDataModel();
                    int mPosition = effectDataModel.getTimeRange().getmPosition();
                    int datamTimeLength = effectDataModel.getTimeRange().getmTimeLength();
                    getView().getPlayerService().seekPlayer(mPosition, datamTimeLength, true, mPosition);
                    StateEffect opt= (StateEffect) editOperation;
                    EffectDataModel eMo=opt.getEffectInfo();
                    if(eMo!=null&&eMo.getScaleRotateViewState()!=null) {
                        applyEffectRect(eMo.getScaleRotateViewState(),1.0f);
                    }
                }
            } else if (editOperation instanceof FontCommand) {
                // Only the undo of a font command is reported to the view, with the font file path
                // the command carries.
                if (editOperation.operationType == EngineWorker.OperationType.undo) {
                    SubtitlePresenter.this.getView().onFontUndone(((FontCommand) editOperation).getFontFilePath());
                }
            } else if (editOperation instanceof AnimationCommand) {
                AnimationCommand animationCommand = (AnimationCommand) editOperation;
                SubtitlePresenter.this.getView().setAnimationProgress(animationCommand.isAnimationIn(), animationCommand.getProgress(), editOperation.isUndoing());
            } else if (editOperation instanceof StyleCommand) {
                if (editOperation.operationType != EngineWorker.OperationType.normal) {
                    SubtitlePresenter.this.getView().onStyleChanged();
                }
            } else if (editOperation instanceof PairSwapCommand) {
                SubtitlePresenter.this.getView().onTextEdited();
            } else if (editOperation instanceof ResultCommand) {
                if (!editOperation.isSucceeded()) {

                }
            } else if (editOperation instanceof AnimationChangeCommand) {
                if (editOperation.isSucceeded()) {
                    // Normal completions preview the animation using the fields from the last
                    // changeAnimation call; other operation types instead hand the command's model
                    // to the view.
                    if (editOperation.operationType == EngineWorker.OperationType.normal) {
                        if (animationDuration == 0) {
                            return;
                        }
                        EffectDataModel effectDataModel = getCurEffectDataModel();
                        int mPosition = effectDataModel.getTimeRange().getmPosition();
                        int datamTimeLength = effectDataModel.getTimeRange().getmTimeLength();

                        // Example with position 2000, length 5000 and duration 800: type 2 seeks
                        // with (2000, 800, true, 2000); type 3 starts at 2000 + 5000 - 800 = 6200
                        // and seeks with (6200, 799, true, 6200); any other type seeks with (2000,
                        // 5000, true, 2000).
                        if (animationType == 2) {
                            getView().getPlayerService().seekPlayer(mPosition, animationDuration, true, mPosition);
                        } else if (animationType == 3) {
                            getView().getPlayerService().seekPlayer(mPosition + datamTimeLength - animationDuration,
                                    animationDuration - 1, true, mPosition + datamTimeLength - animationDuration);
                        } else {
                            getView().getPlayerService().seekPlayer(mPosition, datamTimeLength, true, mPosition);
                        }
                    } else {
                        stageView.onAnimationChanged(((AnimationChangeCommand) editOperation).getEffectDataModel());
                    }
                }

            }

        }
    };

    /**
     * Keeps the effect store for later lookups, creates the text translator and registers
     * editObserver, so command callbacks can arrive as soon as construction ends.
     */
    public SubtitlePresenter(int groupId, EffectEditor effectStateData, SubtitleStageView stageView) {
        super(groupId, effectStateData, stageView);
        this.effectData = effectStateData;
        this.textTranslator = new TextTemplateStrPrepareUtils();
        this.stageView = stageView;
        addObserver();
    }

    /**
     * Builds the style state and applies it at scale 1. When a surface size is available, it then
     * resizes the state to 80% of the surface width while keeping the aspect ratio. Returns null
     * when the state cannot be built.
     */
    ScaleRotateViewState loadStyleState(String resPath) {
        ScaleRotateViewState state = buildStyleState(resPath);
        if (state == null) {
            return null;
        }
        applyStyleState(state, 1.0f);
        if (getView() != null && getView().getPlayerService() != null && getView().getPlayerService().getSurfaceSize() != null) {
            VeMSize veMSize = getView().getPlayerService().getSurfaceSize();
            final float fInitWidth = state.mPosInfo.getmWidth();
            final float fInitHeight = state.mPosInfo.getmHeight();
            // Example: a surface width of 1000 gives 800; an initial 400 x 100 box gets scale 2
            // and becomes 800 x 200.
            float fExpectedWidth = veMSize.width * 0.8F;
            float fScale = fExpectedWidth / fInitWidth;
            float fTransW = fInitWidth * fScale;
            float fTransH = fInitHeight * fScale;
            state.mPosInfo.setmWidth(fTransW);
            state.mPosInfo.setmHeight(fTransH);
        }
        return state;
    }

    private ScaleRotateViewState buildStyleState(String resPath) {
        VeMSize streamSize = getSurfaceSize();
        return StyleLayoutUtils.createViewState(getEngine(), resPath, streamSize);
    }

    /**
     * Sets the bubble text first and then scales the style to the surface size with the given
     * initial scale; symbols are replaced only when bNeedTranslate is set, and a null translator
     * blanks the text.
     */
    public void applyStyleState(ScaleRotateViewState state, float initScale) {
        if (state == null) {
            return;
        }

        String bubbleText = state.getTextBubbleText();

        if (textTranslator != null) {
            if (state.bNeedTranslate) {
                bubbleText = textTranslator.replaceSymbols(bubbleText);
            }
        } else {
            bubbleText = "";
        }

        state.setTextBubbleText(bubbleText);
        VeMSize streamSize = getSurfaceSize();
        StyleLayoutUtils.applyStyleScale(state, state.mStylePath, streamSize, initScale);
    }

    /**
     * Turns the state's position into a rectangle relative to the surface and writes it to the
     * current engine effect as property 4208. Width and height are first divided by initScale, so
     * with initScale 2 an 800 x 200 box is laid out as 400 x 100. Does nothing if the effect,
     * state or position is missing, or if the conversion returns null.
     */
    public void applyEffectRect(ScaleRotateViewState state, float initScale) {
        QEffect qEffect = getCurrentEffect();
        if (qEffect == null || state == null || state.mPosInfo == null
        ) {
            return;
        }
        StylePositionModel positionModel = state.mPosInfo;
        float contentWidth = positionModel.getmWidth() / initScale;
        float contentHeight = positionModel.getmHeight() / initScale;
        RectF contentRect = StyleLayoutUtils.createRect(positionModel, contentWidth, contentHeight);
        Rect rect = StyleLayoutUtils.toRelativeRect(contentRect, getSurfaceSize().width, getSurfaceSize().height);
        if (rect == null) {
            return;
        }
        qEffect.setProperty(4208, new QRect(rect.left, rect.top, rect.right, rect.bottom));
    }

    /**
     * Runs the same text preparation as applyStyleState, then returns the scale StyleLayoutUtils
     * computes for the surface; a null state gives 1.
     */
    public float calculateStyleScale(ScaleRotateViewState state) {
        if (state == null) {
            return 1.0f;
        }

        String bubbleText = state.getTextBubbleText();

        if (textTranslator != null) {
            if (state.bNeedTranslate) {
                bubbleText = textTranslator.replaceSymbols(bubbleText);
            }
        } else {
            bubbleText = "";
        }
        state.setTextBubbleText(bubbleText);
        VeMSize streamSize = getSurfaceSize();
        return StyleLayoutUtils.getStyleScale(state, state.mStylePath, streamSize);
    }

    /**
     * Shadow counts as on only when the model, state, bubble and shadow info all exist and the
     * bubble's shadow flag is set.
     */
    public boolean isShadowEnabled(EffectDataModel effectData) {
        if (effectData == null) {
            return false;
        }
        ScaleRotateViewState state = effectData.getScaleRotateViewState();
        if (state == null) {
            return false;
        }
        TextBubbleInfo.TextBubble textBubble = state.getTextBubble();
        if (textBubble == null || textBubble.mShadowInfo == null) {
            return false;
        }
        return textBubble.mShadowInfo.isbEnableShadow();
    }

    /**
     * Returns an empty string when the model or its state is missing, otherwise the font path
     * stored on the state.
     */
    public String getFontPath(EffectDataModel effectData) {
        if (effectData == null) {
            return "";
        }
        ScaleRotateViewState state = effectData.getScaleRotateViewState();
        if (state == null) {
            return "";
        }
        return state.getTextFontPath();
    }

    /**
     * Falls back to Color.WHITE when there is no model or state.
     */
    public int getTextColor(EffectDataModel effect) {
        if (effect == null) {
            return Color.WHITE;
        }
        ScaleRotateViewState state = effect.getScaleRotateViewState();
        if (state == null) {
            return Color.WHITE;
        }
        return state.getTextColor();
    }

    /**
     * Every missing piece, whether model, state, style path, bubble or stroke info, yields -1; a
     * stroke colour is read only when the state has a style path.
     */
    public int getStrokeColor(EffectDataModel effect) {
        if (effect == null) {
            return -1;
        }
        ScaleRotateViewState state = effect.getScaleRotateViewState();
        if (state == null) {
            return -1;
        }
        if (TextUtils.isEmpty(state.mStylePath)) {
            return -1;
        }
        TextBubbleInfo.TextBubble bubble = state.getTextBubble();
        if (bubble == null || bubble.mStrokeInfo == null) {
            return -1;
        }
        return bubble.mStrokeInfo.strokeColor;
    }

    public int getStrokeWidth(EffectDataModel effect) {
        if (effect == null) {
            return 0;
        }
        ScaleRotateViewState state = effect.getScaleRotateViewState();
        if (state == null) {
            return 0;
        }
        if (TextUtils.isEmpty(state.mStylePath)) {
            return 0;
        }
        TextBubbleInfo.TextBubble bubble = state.getTextBubble();
        if (bubble == null || bubble.mStrokeInfo == null) {
            return 0;
        }
        // The stored stroke fraction is reported in steps of 0.005, and the int cast drops any
        // remainder: 0.012 divides to 2.4 and gives 2.
        return (int) (bubble.mStrokeInfo.strokeWPersent / 0.005F);
    }

    /**
     * Order matters: the scale is computed from the prepared text, then used both to scale the
     * style and, as a divisor, when the rectangle is written to the engine.
     */
    public void refreshStyle(EffectDataModel effectDataModel) {
        if (effectDataModel == null || effectDataModel.getScaleRotateViewState() == null) {
            return;
        }
        ScaleRotateViewState state = effectDataModel.getScaleRotateViewState();
        float initScale = calculateStyleScale(state);
        applyStyleState(state, initScale);
        applyEffectRect(state, initScale);
    }

    public String getBubbleText(EffectDataModel effectDataModel) {
        if (effectDataModel == null || effectDataModel.getScaleRotateViewState() == null) {
            return "";
        }

        ScaleRotateViewState state = effectDataModel.getScaleRotateViewState();
        return state.getTextBubbleText();
    }

    /**
     * Copies the current model before mutating its state, so the previous version can go into
     * updateEffectFull; if copying throws, null is passed in its place.
     */
    public void changeStylePath(String resPath) {
        if (getCurEffectDataModel() == null) {
            return;
        }
        EffectDataModel newEffectDataModel = getCurEffectDataModel();
        ScaleRotateViewState state = newEffectDataModel.getScaleRotateViewState();
        if (state == null) {
            return;
        }
        EffectDataModel oldEffectDataModel = null;
        try {
            oldEffectDataModel = getCurrentEffectModel().copy();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The new path is stored on both the state and the model. The style and rectangle are then
        // recomputed and the view updated before the engine update is issued.
        state.mStylePath = resPath;
        newEffectDataModel.setScaleRotateViewState(state);
        newEffectDataModel.setStylePath(resPath);
        refreshStyle(newEffectDataModel);
        getView().updateEffectData(newEffectDataModel);
        updateEffectFull(getCurEditEffectIndex(), oldEffectDataModel, state, 0,
                18, false, null, null, null);
    }

    /**
     * The attached file's design time is clamped to the effect length unless manualAdjusted, in
     * which case the given duration wins. For example, design 1500 on a 1000-long effect gives
     * 1000, while a manual 600 gives 600.
     */
    public void changeAnimation(long animationId, int duration, int animationType, boolean manualAdjusted, String animationName) {
        if (getCurEffectDataModel() == null) {
            return;
        }
        EffectDataModel newEffectDataModel = getCurEffectDataModel();
        EffectDataModel oldEffectDataModel = null;
        try {
            oldEffectDataModel = getCurrentEffectModel().copy();
        }catch (Exception e){
            e.printStackTrace();
        }

        int designTime = getAnimationDesignTime(animationId);
        if (designTime > getTimeLength()) {
            designTime = getTimeLength();
        }
        if (manualAdjusted) {
            designTime = duration;
        }
        // Stored before updateEffectTiming is issued, because the observer reads them when the
        // resulting AnimationChangeCommand completes.
        animationDuration = designTime;
        this.animationType = animationType;
        stageView.setAnimationDuration(toSeconds(getTimeLength()), toSeconds(animationDuration));
        // Types 1, 2 and 3 are reported as loop, in and out; any other type is reported as an
        // empty string.
        SubtitleEventReporter.reportAnimationAdd(animationType == 1 ? "loop" : (animationType == 2 ? "in" : (animationType == 3 ? "out" : "")),
                animationName, String.valueOf(designTime));
        updateEffectTiming(newEffectDataModel, oldEffectDataModel, getCurEditEffectIndex(), animationId, designTime, animationType);
    }

    /**
     * Divides by 1000, so 1500 becomes 1.5f, before EditorUtils.roundToOneDecimal is applied.
     */
    public float toSeconds(int duration) {
        return EditorUtils.roundToOneDecimal(duration / 1000f);
    }

    public int getTimeLength() {
        return getCurEffectDataModel().getTimeRange().getmTimeLength();
    }

    /**
     * Looks up the current effect in the storyboard, lets the engine fill an attach-file info for
     * the given id, and returns that info's designTime.
     */
    public int getAnimationDesignTime(long animationId) {
        QEffect qEffect = EffectUtils.getStoryBoardEffect(stageView.getStoryBoard(),
                getGroupId(), getCurEditEffectIndex());
        final QEffect.QEffectTextAttachFileInfo fileInfo = new QEffect.QEffectTextAttachFileInfo();
        qEffect.getTextAttachFileInfoById(animationId, fileInfo);
        return fileInfo.designTime;
    }

    public int getAnimationDuration() {
        QEffect qEffect = EffectUtils.getStoryBoardEffect(stageView.getStoryBoard(),
                getGroupId(), getCurEditEffectIndex());
        // 附件类型：1 循环，2 入场，3 出场
        long attachedIn = qEffect.getTextAttachID(2);
        long attachedOut = qEffect.getTextAttachID(3);
        long attachedLoop = qEffect.getTextAttachID(1);
        int duration = 0;
        // Each later check overwrites the earlier one, so loop beats out and out beats in; with
        // nothing attached the result stays 0.
        if (0L != attachedIn) {
            duration = qEffect.getTextAttachDuration(2);
        }
        if (0L != attachedOut) {
            duration = qEffect.getTextAttachDuration(3);
        }
        if (0L != attachedLoop) {
            duration = qEffect.getTextAttachDuration(1);
        }
        return duration;
    }

    /** The current effect's key frames as they were when a move of the text began. */
    private com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection keyFramesBeforeMove;

    /**
     * Saves EffectDataModel.copyKeyFrameCollection of the current model's key frames, or null when
     * there is no current model.
     */
    public void saveKeyFramesBeforeMove() {
        EffectDataModel model = getCurEffectDataModel();
        keyFramesBeforeMove = model == null ? null : EffectDataModel.copyKeyFrameCollection(model.keyFrameCollection);
    }

    /** The attached animation of the current effect (loop over out over in), 0 for none. */
    public long getAnimationId() {
        QEffect qEffect = EffectUtils.getStoryBoardEffect(stageView.getStoryBoard(),
                getGroupId(), getCurEditEffectIndex());
        if (qEffect == null) {
            return 0L;
        }
        long id = qEffect.getTextAttachID(1);
        id = id != 0L ? id : qEffect.getTextAttachID(3);
        return id != 0L ? id : qEffect.getTextAttachID(2);
    }
    /**
     * Maps a replayed state change to the view by mode: 9 sets the shadow switch, 5 the font, 6
     * the text colour, 7 the stroke colour and 8 the stroke width. Modes 5, 8, 10 and 14 also
     * recompute the style and push the updated model.
     */
    private void applyPropertyChange(EffectDataModel effectStateData, int mode) {
        if (mode == 9) {
            boolean enabled = isShadowEnabled(effectStateData);
            getView().setSubtitleShadowSwitchState(enabled);
        } else if (mode == 5) {
            String path = getFontPath(effectStateData);
            getView().setSubtitleFontFocus(path);
            refreshStyle(effectStateData);
            getView().updateEffectData(effectStateData);
        } else if (mode == 6) {
            int color = getTextColor(effectStateData);
            getView().setSubtitleColor(color);
        } else if (mode == 7) {
            int color = getStrokeColor(effectStateData);
            getView().setStrokeColor(color);
        } else if (mode == 8) {
            int width = getStrokeWidth(effectStateData);
            getView().setStrokeWidth(width);
            refreshStyle(effectStateData);
            getView().updateEffectData(effectStateData);
        } else if (mode == 10) {
            refreshStyle(effectStateData);
            getView().updateEffectData(effectStateData);
        } else if (mode == 18) {

        } else if (mode == 14) {
            refreshStyle(effectStateData);
            getView().updateEffectData(effectStateData);
        }
    }
    /**
     * Already called by the constructor; removeObserver detaches the same listener so the store
     * stops calling editObserver.
     */
    public void addObserver() {
        effectData.addListener(editObserver);
    }

    public void removeObserver() {
        effectData.removeListener(editObserver);
    }

}
