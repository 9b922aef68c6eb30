/*
 * Runs an ease-curve editing step for the span between one key frame of an effect and the key
 * frame after it. initView copies its settings from keyFrameBase, saves the player time, docks an
 * EaseCurveBoard at the bottom of the root layout, pauses playback, limits the player to that span
 * and subscribes to storyboard edit events. release unsubscribes and puts the player back on the
 * full storyboard at the saved time. The board calls back through EaseCurveBoardCallback: each
 * curve edit becomes a one-curve EasingInfo that a TransformListener may take over, or else it is
 * written on the key frame and pushed to the storyboard with undo and redo copies.
 */
package com.dordeno.vivacut.editor.stage.clipedit.easecurve;

import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameGroup;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.command.PairSwapCommand;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import java.util.List;

import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QBezierCurve;
import jallarix.utils.QPoint;

public final class KeyFrameStage extends BaseStage<KeyFrameGroup> implements EaseCurveBoardCallback {
    /**
     * Created in initView and null before that, which the listener and applyKeyFrames check for.
     */
    private EaseCurveBoard keyFrameBoard;
    /**
     * Source of the key frame list for types that are not read from the effect; see
     * getKeyFrameModelListByType.
     */
    private KeyFrameGroup.KeyFrameModelsProvider keyFrameSource;
    private KeyFrameGroup.TransformListener keyFrameListener;
    /**
     * Index of the effect in the storyboard clip list for groupId; -1 means none, and
     * getCurEffectDataModel then returns null.
     */
    private int effectIndex = -1;
    private int groupId;
    /**
     * Position of the edited key frame in the typed list; the edited span runs from it to the
     * entry at keyFrameIndex + 1, and -1 makes onCurveChanged and the getters do nothing.
     */
    private int keyFrameIndex = -1;
    private int layerType = -1;
    /**
     * Compared with KeyFrameType codes to pick which list is edited; UNKNOWN matches none of the
     * typed cases, so it falls through to the provider list.
     */
    private int keyFrameType;
    /**
     * Player position at initView, restored by release.
     */
    private int savedPlayerTime;
    
    /**
     * Registered in initView and removed in release, so it only reacts while the stage is shown.
     */
    private final EditEventListener engineListener = (EditEventListener) new EditEventListener() {
        @Override
        public final void onEditEvent(EditOperation editOperation) {
            // Only these two command kinds re-apply the span, and with reserved true the player
            // seeks at once instead of after a 300 ms delay.
            if (editOperation instanceof PairSwapCommand || editOperation instanceof ParamKeyFrameCommand) {
                applyKeyFrames(true);
                // needsRefresh decides whether the board also redraws its curve from the model.
                if (editOperation.needsRefresh) {
                    EaseCurveBoard easeCurveBoard = keyFrameBoard;
                    if (easeCurveBoard != null) {
                        easeCurveBoard.syncCurveToView();
                    }
                }
            }
        }
    };
    
    /**
     * groupId starts at 3 and the type at UNKNOWN until initView overwrites them from
     * keyFrameBase.
     */
    public KeyFrameStage(FragmentActivity fragmentActivity, EditStage editStage) {
        super(fragmentActivity, editStage);
        this.groupId = 3;
        this.keyFrameType = KeyFrameType.UNKNOWN.code;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }
    
    @Override
    public void initView() {
        PlayerService playerService = getPlayerService();
        this.savedPlayerTime = playerService.getPlayerCurrentTime();
        // Without a keyFrameBase, effectIndex and keyFrameIndex stay at -1, so no effect or key
        // frame is found and the curve callbacks return early.
        this.effectIndex = this.keyFrameBase == null ? -1 : this.keyFrameBase.getClipIndex();
        this.groupId = this.keyFrameBase == null ? 3 : this.keyFrameBase.getGroupId();
        this.keyFrameIndex = this.keyFrameBase == null ? -1 : this.keyFrameBase.getTrackIndex();
        this.keyFrameListener = this.keyFrameBase == null ? null : this.keyFrameBase.getListener();
        // layerType takes getStartTime and keyFrameType takes getEndTime from keyFrameBase;
        // keyFrameType then selects the list in getKeyFrameModelListByType.
        this.layerType = this.keyFrameBase == null ? 0 : this.keyFrameBase.getStartTime();
        this.keyFrameType = this.keyFrameBase == null ? 0 : this.keyFrameBase.getEndTime();
        this.keyFrameSource = this.keyFrameBase == null ? null : this.keyFrameBase.getProvider();
        FragmentActivity hostActivity = getHostActivity();
        // The board is built even when no root layout is found; it is then simply not added or
        // shown.
        this.keyFrameBoard = new EaseCurveBoard((Context) hostActivity, (EaseCurveBoardCallback) this);
        RelativeLayout rootContentLayout = getRootContentLayout();
        if (rootContentLayout != null) {
            Application ins = VivaBaseApplication.getIns();
            int dimensionPixelSize = ins.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            // -1 is MATCH_PARENT width and rule 12 is ALIGN_PARENT_BOTTOM, so the board spans the
            // bottom edge at the fixed board height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, dimensionPixelSize);
            layoutParams.addRule(12);
            rootContentLayout.addView(this.keyFrameBoard, layoutParams);
            EaseCurveBoard easeCurveBoard = this.keyFrameBoard;
            easeCurveBoard.showBoard();
        }
        // Playback is paused before the span is applied, so the player is stopped when the delayed
        // range is set.
        getPlayerService().pause();
        // false posts the range change 300 ms later on the board instead of seeking at once.
        applyKeyFrames(false);
        EngineService engineService = getEngineService();
        // From here on, key frame edits in the storyboard re-apply the span through
        // engineListener.
        engineService.getStoryboardHelper().addListener(this.engineListener);
    }
    
    @Override
    public void release() {
        // Unsubscribing first keeps engineListener from narrowing the range again after it is
        // reset below.
        EngineService engineService = getEngineService();
        engineService.getStoryboardHelper().removeListener(this.engineListener);
        PlayerService playerService = getPlayerService();
        int i = this.savedPlayerTime;
        QStoryboard storyboard = engineService.getStoryboard();
        // Passes 0 and the full storyboard duration as the range, widening it back from the span
        // set by applyKeyFrames, and the time saved in initView as the last argument.
        playerService.seekPlayer(0, storyboard.getDuration(), false, i);
    }
    
    /**
     * Limits playback to the span between the current key frame and the next, both looked up by
     * keyFrameIndex in the typed list. Example: key frames at 1000 and 2500 give start 1000 and
     * length 1500; with reserved true the player seeks there at once and lands on 1000.
     */
    private final void applyKeyFrames(boolean reserved) {
        final List<BaseKeyFrameModel> keyFrameModelListByType = getKeyFrameModelListByType();
        final BaseKeyFrameModel curKeyFrameModel = keyFrameModelListByType == null ? null : CollectionsKt.getOrNull(keyFrameModelListByType, this.keyFrameIndex);
        
        // Held in an ObjectRef so the posted Runnable can read the value assigned after its
        // declaration.
        final Ref.ObjectRef<BaseKeyFrameModel> nextKeyFrameModel = new Ref.ObjectRef<>();
        nextKeyFrameModel.element = null;
        // With keyFrameIndex on the last entry there is no next key frame, so the span is left
        // unchanged.
        if (this.keyFrameIndex + 1 < (keyFrameModelListByType == null ? 0 : keyFrameModelListByType.size())) {
            nextKeyFrameModel.element = keyFrameModelListByType == null ? null : CollectionsKt.getOrNull(keyFrameModelListByType, this.keyFrameIndex + 1);
        }
        // Also covers a null list and a keyFrameIndex of -1 or past the end: nothing is applied
        // then.
        if (curKeyFrameModel == null || nextKeyFrameModel.element == null) {
            return;
        }
        if (reserved) {
            getPlayerService().seekPlayer(curKeyFrameModel.getCurTime(), nextKeyFrameModel.element.getCurTime() - curKeyFrameModel.getCurTime(), true, curKeyFrameModel.getCurTime());
        } else {
            EaseCurveBoard easeCurveBoard = this.keyFrameBoard;
            if (easeCurveBoard != null) {
                // The times are read when the runnable runs, 300 ms later, from the models
                // captured here.
                easeCurveBoard.postDelayed((Runnable) new Runnable() {
                    @Override
                    public final void run() {
                        KeyFrameStage.this.getPlayerService().setPlayerRange(curKeyFrameModel.getCurTime(), nextKeyFrameModel.element.getCurTime() - curKeyFrameModel.getCurTime(), false);
                    }
                }, 300L);
            }
        }
    }
    
    /**
     * Returns the key frame list for keyFrameType, or null when none is available.
     */
    private final List<BaseKeyFrameModel> getKeyFrameModelListByType() {
        KeyFrameGroup.KeyFrameModelsProvider keyFrameModelsProvider = this.keyFrameSource;
        List typedKeyFrames = null;
        List<BaseKeyFrameModel> keyFrameModels = keyFrameModelsProvider == null ? null : (List<BaseKeyFrameModel>) keyFrameModelsProvider.getKeyFrameModels();
        int type = this.keyFrameType;
        // Typed key frame types are read from the current effect; other types come from the provider
        if (type == KeyFrameType.POSITION.code) {
            EffectDataModel curEffectDataModel = getCurEffectDataModel();
            if (curEffectDataModel != null) {
                EffectKeyFrameCollection keyFrameCollection = curEffectDataModel.keyFrameCollection;
                if (keyFrameCollection != null) {
                    typedKeyFrames = keyFrameCollection.getPositionList();
                }
            }
            // For the typed kinds the provider list is replaced even when the effect or its
            // collection is missing, so the result is then null rather than the provider list.
            keyFrameModels = (List<BaseKeyFrameModel>) typedKeyFrames;
        } else if (type == KeyFrameType.ROTATE.code) {
            EffectDataModel curEffectDataModel = getCurEffectDataModel();
            if (curEffectDataModel != null) {
                EffectKeyFrameCollection keyFrameCollection = curEffectDataModel.keyFrameCollection;
                if (keyFrameCollection != null) {
                    typedKeyFrames = keyFrameCollection.getRotationList();
                }
            }
            keyFrameModels = (List<BaseKeyFrameModel>) typedKeyFrames;
        } else if (type == KeyFrameType.SCALE.code) {
            EffectDataModel curEffectDataModel = getCurEffectDataModel();
            if (curEffectDataModel != null) {
                EffectKeyFrameCollection keyFrameCollection = curEffectDataModel.keyFrameCollection;
                if (keyFrameCollection != null) {
                    typedKeyFrames = keyFrameCollection.getScaleList();
                }
            }
            keyFrameModels = (List<BaseKeyFrameModel>) typedKeyFrames;
        } else if (type == KeyFrameType.TRANSPARENCY.code) {
            EffectDataModel curEffectDataModel = getCurEffectDataModel();
            if (curEffectDataModel != null) {
                EffectKeyFrameCollection keyFrameCollection = curEffectDataModel.keyFrameCollection;
                if (keyFrameCollection != null) {
                    typedKeyFrames = keyFrameCollection.getOpacityList();
                }
            }
            keyFrameModels = (List<BaseKeyFrameModel>) typedKeyFrames;
        } else if (type == KeyFrameType.MASK.code) {
            EffectDataModel curEffectDataModel = getCurEffectDataModel();
            if (curEffectDataModel != null) {
                EffectKeyFrameCollection keyFrameCollection = curEffectDataModel.keyFrameCollection;
                if (keyFrameCollection != null) {
                    typedKeyFrames = keyFrameCollection.getMaskList();
                }
            }
            keyFrameModels = (List<BaseKeyFrameModel>) typedKeyFrames;
        }
        return keyFrameModels;
    }
    
    /**
     * Negative effectIndex, a missing clip list or an index past its end all give null; for
     * example effectIndex 2 with two clips returns null.
     */
    public final EffectDataModel getCurEffectDataModel() {
        if (this.effectIndex >= 0) {
            EngineService engineService = getEngineService();
            if (engineService.getStoryboardHelper().getClipsAt(this.groupId) != null) {
                int index = this.effectIndex;
                if (index < engineService.getStoryboardHelper().getClipsAt(this.groupId).size()) {
                    return engineService.getStoryboardHelper().getClipsAt(this.groupId).get(this.effectIndex);
                }
                return null;
            }
            return null;
        }
        return null;
    }
    
    /**
     * Leaves the back decision to the board's handleBackPressed.
     */
    @Override
    public boolean onBackPressed(boolean b) {
        Boolean handled;
        EaseCurveBoard easeCurveBoard = this.keyFrameBoard;
        if (easeCurveBoard == null) {
            handled = null;
        } else {
            handled = easeCurveBoard.handleBackPressed();
        }
        return handled.booleanValue();
    }
    
    /**
     * Closes this stage by popping the top stage when a stage service is present.
     */
    @Override
    public void onCurveConfirmed() {
        if (getStageService() != null) {
            getStageService().popTopStage();
        }
    }
    
    /**
     * Turns the board's control points into easing for the current key frame. The
     * TransformListener gets the first chance; only when it is absent or returns false is the
     * easing set on the key frame model and sent to the storyboard helper.
     */
    @Override
    public void onCurveChanged(final int control0X, final int control0Y, final int control1X, final int control1Y, final int id) {
        try {
            // -1 means no key frame was given, so there is nothing to attach the easing to.
            if (this.keyFrameIndex == -1) {
                return;
            }
            final EffectDataModel curEffectDataModel = getCurEffectDataModel();
            if (curEffectDataModel != null) {
                // The clone is taken before the easing is written: its key frames are the undo
                // side of the update call below, the live ones (with the easing) the redo side.
                final EffectDataModel clone = curEffectDataModel.cloneModel();
                final QKeyFrameTransformData.EasingInfo easingInfo = new QKeyFrameTransformData.EasingInfo();
                QBezierCurve qBezierCurve = new QBezierCurve();
                // The curve is normalized from (0,0) to (10000,10000); only the two control points
                // carry its shape.
                qBezierCurve.start = new QPoint(0, 0);
                qBezierCurve.stop = new QPoint(10000, 10000);
                // The y values of the control points are flipped within the 0..10000 range
                qBezierCurve.c0 = new QPoint(control0X, 10000 - control0Y);
                qBezierCurve.c1 = new QPoint(control1X, 10000 - control1Y);
                // EasingInfo takes an array; one curve is stored, and getInitBezierCurve reads it
                // back from index 0.
                QBezierCurve[] qBezierCurveArr = new QBezierCurve[1];
                for (int i = 0; i < 1; i++) {
                    qBezierCurveArr[i] = qBezierCurve;
                }
                easingInfo.curves = qBezierCurveArr;
                // The id is stored with the curve and read back by getInitEaseCurveInfoId.
                easingInfo.id = id;
                KeyFrameGroup.TransformListener transformListener = this.keyFrameListener;
                // A true result from onTransform means the listener applied the easing itself, so
                // the local write below is skipped.
                if (transformListener == null ? true : !transformListener.onTransform(easingInfo, this.keyFrameType, this.keyFrameIndex)) {
                    List<BaseKeyFrameModel> keyFrameModelListByType = getKeyFrameModelListByType();
                    // getOrNull keeps an index past the list end from throwing; the storyboard
                    // update below still runs without a model.
                    BaseKeyFrameModel curKeyFrameModel = keyFrameModelListByType == null ? null : CollectionsKt.getOrNull(keyFrameModelListByType, this.keyFrameIndex);
                    if (curKeyFrameModel != null) {
                        curKeyFrameModel.setEasingInfo(easingInfo);
                    }
                    EngineService engineService = getEngineService();
                    engineService.getStoryboardHelper().setKeyFrames(this.effectIndex, null, curEffectDataModel, clone.keyFrameCollection, curEffectDataModel.keyFrameCollection, false, false, -102, -1);
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged through rethrow rather than
            // wrapped.
            throw rethrow(throwable);
        }
    }
    
    /**
     * Gives the board its starting curve: the first curve of the current key frame's easing, or
     * null when the index is out of range, the list is missing or there is no easing.
     */
    @Override
    public QBezierCurve getInitBezierCurve() {
        int index = this.keyFrameIndex;
        if (index >= 0) {
            List<BaseKeyFrameModel> keyFrameModelListByType = getKeyFrameModelListByType();
            // The list is fetched twice, once for this bounds check and once for the lookup.
            if (index < (keyFrameModelListByType == null ? 0 : keyFrameModelListByType.size())) {
                
                List<BaseKeyFrameModel> keyFrameModelListByType2 = getKeyFrameModelListByType();
                BaseKeyFrameModel curKeyFrameModel = keyFrameModelListByType2 == null ? null : CollectionsKt.getOrNull(keyFrameModelListByType2, this.keyFrameIndex);
                QKeyFrameTransformData.EasingInfo easingInfo = curKeyFrameModel == null ? null : curKeyFrameModel.getEasingInfo();
                QBezierCurve[] qBezierCurveArr = easingInfo == null ? null : easingInfo.curves;
                if (qBezierCurveArr == null) {
                    return null;
                } else {
                    QBezierCurve qBezierCurve = qBezierCurveArr[0];
                    return qBezierCurve == null ? null : qBezierCurve;
                }
            }
            return null;
        }
        return null;
    }
    
    /**
     * Same lookup as getInitBezierCurve but returns the easing id, with 0 for every missing case.
     */
    @Override
    public int getInitEaseCurveInfoId() {
        int index = this.keyFrameIndex;
        if (index >= 0) {
            List<BaseKeyFrameModel> keyFrameModelListByType = getKeyFrameModelListByType();
            if (index < (keyFrameModelListByType == null ? 0 : keyFrameModelListByType.size())) {
                QKeyFrameTransformData.EasingInfo easingInfo;
                List<BaseKeyFrameModel> keyFrameModelListByType2 = getKeyFrameModelListByType();
                if (keyFrameModelListByType2 == null) {
                    easingInfo = null;
                } else {
                    BaseKeyFrameModel keyFrameModel = CollectionsKt.getOrNull(keyFrameModelListByType2, this.keyFrameIndex);
                    easingInfo = keyFrameModel == null ? null : keyFrameModel.getEasingInfo();
                }
                return easingInfo == null ? 0 : (int) easingInfo.id;
            }
            return 0;
        }
        return 0;
    }
    
    /**
     * Only forwards the chosen curve id to the TransformListener; with no listener it does
     * nothing.
     */
    @Override
    public void setFinalCurveId(int id) {
        KeyFrameGroup.TransformListener transformListener = this.keyFrameListener;
        if (transformListener != null) {
            transformListener.onIndexChanged(id);
        }
    }
    
    /**
     * Either 3 or the group id from keyFrameBase, the same group getCurEffectDataModel reads clips
     * from.
     */
    @Override
    public int getGroupId() {
        return this.groupId;
    }
    
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw rethrow(t) to end the
        // branch; it never returns normally.
        throw (T) thrown;
    }
    
}
