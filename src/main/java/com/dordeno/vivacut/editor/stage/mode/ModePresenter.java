/*
 * Replaces the media in template slots with files the user picked, where a slot is either a
 * storyboard clip found by URI or an overlay effect found in effect group 20. applyMission looks
 * the key up as a clip first and then as an effect. A clip replacement waits until the player is
 * ready, and an effect replacement builds a collage clone and swaps it in through the storyboard
 * helper. The constructor registers two edit listeners, and release removes them again. When a
 * ReplaceClipCommand or EffectUpdateCommand completes, these listeners record the result on the
 * view for the pending key and then start the next queued replacement, so a batch runs one slot at
 * a time.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.graphics.Point;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.mode.template.TemplateReplaceItemModel;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.CurveSpec;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.command.ReplaceClipCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectUpdateCommand;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.CurveSpeedUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QRect;

public final class ModePresenter extends ViewRef<ModePoster> {
    /**
     * Key of the slot whose replacement is in flight, set through assignPendingKey. The first
     * matching edit event clears it, so only that event stores a value on the view. Tasks drained
     * from the queue never set it.
     */
    private String pendingKey;
    // Replacements that run one after another, each once the previous edit has finished
    private LinkedList<Runnable> taskQueue = new LinkedList<>();
    /**
     * Receives every EffectUpdateCommand, including ones this presenter did not start. It stores
     * the updated effect's unique ID and style only while a key is pending, but it advances the
     * queue in every case.
     */
    private final EditEventListener effectListener = new EditEventListener() {
        @Override
        public final void onEditEvent(EditOperation operate) {
            if (operate instanceof EffectUpdateCommand) {
                if (!TextUtils.isEmpty(ModePresenter.this.pendingKey)) {
                    ModePresenter.this.pendingKey = null;
                    ModePoster mvpView = ModePresenter.this.getView();
                    EffectDataModel effect = ((EffectUpdateCommand) operate).getEffectInfo();
                    String uniqueId = effect.getUniqueID();
                    String style = ((EffectUpdateCommand) operate).getEffectInfo().getmStyle();
                    mvpView.storeValue(uniqueId, style);
                    TemplateReport.instance.trackReplaceDone("Overlay");
                }
                ModePresenter.this.runNextTask();
            }
        }
    };
    /**
     * After a ReplaceClipCommand, it looks the clip up again by the pending URI and stores that
     * clip's key and file path on the view. Like the effect listener, it advances the queue
     * whether or not a key was pending.
     */
    private final ClipEvent clipListener = new ClipEvent() {
        @Override
        public final void onEditEvent(EditOperation editOperation) {
            if (editOperation instanceof ReplaceClipCommand) {
                if (!TextUtils.isEmpty(ModePresenter.this.pendingKey)) {
                    String clipUri = ModePresenter.this.pendingKey;
                    ModePresenter.this.pendingKey = null;
                    EngineService engineService = ModePresenter.this.getView().getEngineService();
                    ClipModel findClipByUri = engineService.getClipModel().findClipByUri(clipUri);
                    ModePoster mvpView = ModePresenter.this.getView();
                    String clipKey = findClipByUri.getClipKey();
                    String clipFilePath = findClipByUri.getClipFilePath();
                    mvpView.storeValue(clipKey, clipFilePath);
                    TemplateReport.instance.trackReplaceDone("clip");
                }
                ModePresenter.this.runNextTask();
            }
        }
    };

    /**
     * The listeners are attached for the presenter's whole life, so release must be called to stop
     * them reacting to later edits.
     */
    public ModePresenter(ModePoster stage) {
        super(stage);
        EngineService engineService = getView().getEngineService();
        engineService.getClipModel().addObserver(this.clipListener);
        engineService.getStoryboardHelper().addListener(this.effectListener);
    }

    /**
     * Takes the head of the queue and does nothing when the queue is empty. The task is handed to
     * the view's posting helper rather than run directly, so it does not execute inside the
     * edit-event callback that triggered it.
     */
    private final void runNextTask() {
        Runnable poll = this.taskQueue.poll();
        if (poll != null) {
            ModePoster.DefaultImpls.postDelayedDefault(getView(), poll, 0L, 2, null);
        }
    }

    public final void assignPendingKey(String engine) {
        this.pendingKey = engine;
    }

    /**
     * Returns the path the slot currently shows. For an overlay this is the effect's style, and
     * for a clip it is the clip's file path, so any earlier replacement is reflected. When the
     * engine has no match, it falls back to the template's source path.
     */
    public final String resolveSourcePath(TemplateReplaceItemModel model, boolean isOverlay) {
        String key = model.getEngineId();
        if (isOverlay) {
            EffectDataModel curEffectDataModel = findEffect(key, 20);
            if (curEffectDataModel != null) {
                return curEffectDataModel.getmStyle();
            }
            return model.getSrcPath();
        }
        ClipModel curModel = findClipModel(key);
        if (curModel != null) {
            return curModel.getClipFilePath();
        }
        return model.getSrcPath();
    }

    /**
     * Describes the slot's area on screen. An overlay uses its effect rectangle measured at the
     * current surface size, and a missing overlay gets the -1 rectangle. A clip always starts at
     * the origin, so a 1920x1080 clip gives VideoSpec(0, 0, 1920, 1080, duration).
     */
    public final VideoSpec computeVideoSpec(TemplateReplaceItemModel model, boolean isOverlay) {
        String key = model.getEngineId();
        if (isOverlay) {
            EffectDataModel curEffectDataModel = findEffect(key, 20);
            if (curEffectDataModel != null) {
                EngineService engineService = getView().getEngineService();
                QStoryboard storyboard = engineService.getStoryboard();
                int groupId = curEffectDataModel.groupId;
                int effectIndex = curEffectDataModel.getEffectIndex();
                QRect rect = EffectPropertyUtils.getEffectRect(storyboard, groupId, effectIndex, engineService.getSurfaceSize());
                return new VideoSpec(rect.left, rect.top, rect.right, rect.bottom, model.getDuration());
            }
            return new VideoSpec(-1, -1, -1, -1, model.getDuration());
        }
        EngineService engineService = getView().getEngineService();
        VeMSize clipSize = ClipRangeUtils.getClipSize(engineService.getStoryboard(), key);
        return new VideoSpec(0, 0, clipSize.width, clipSize.height, model.getDuration());
    }

    /**
     * A clip match takes priority over an effect match. A clip seeks to the start position of its
     * index, and an effect seeks to the start of its range. A null key, or one that matches
     * nothing, leaves the player where it is.
     */
    public final void seekToClip(String key) {
        if (key != null) {
            ClipModel curModel = findClipModel(key);
            if (curModel != null) {
                EngineService engineService = getView().getEngineService();
                QStoryboard storyboard = engineService.getStoryboard();
                int position = EffectUtils.getClipStartPosition(storyboard, curModel.getClipIndex());
                ModePoster mvpView = getView();
                mvpView.getPlayerService().seekWithSync(position, false);
                return;
            }
            EffectDataModel curEffectDataModel = findEffect(key, 20);
            // An effect without a range has no position to seek to, so it is skipped.
            if ((curEffectDataModel != null ? curEffectDataModel.getRange() : null) != null) {
                ModePoster mvpView = getView();
                mvpView.getPlayerService().seekWithSync(curEffectDataModel.getRange().getmPosition(), false);
            }
        }
    }

    /**
     * Loads the keys the view stored under this key and queues one task per entry, all using the
     * same media. For a stored list [a, b], task a runs before task b. Each task calls
     * applyMission with batch false, so it cannot queue the list again.
     */
    private final void queueMissionTasks(final MediaMissionModel mediaMissionModel, String key) {
        if (key != null) {
            final List<String> list = getView().loadStringList(key);
            if (list != null && !CollectionUtils.isEmpty(list)) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    final int index = i;
                    this.taskQueue.offer(new Runnable() {
                        @Override
                        public final void run() {
                            ModePresenter.this.applyMission(mediaMissionModel, false, list.get(index));
                        }
                    });
                }
            }
        }
    }

    // Default-argument bridge: bit 4 of the mask means the key falls back to pendingKey
    public static void applyMissionDefault(ModePresenter modePresenter, MediaMissionModel mediaMissionModel, boolean batch, String key, int mask, Object marker) {
        if ((mask & 4) != 0) {
            key = modePresenter.pendingKey;
        }
        modePresenter.applyMission(mediaMissionModel, batch, key);
    }

    /**
     * A null key does nothing. In batch mode the follow-up tasks are queued before this key is
     * applied, but they start only when an edit event calls runNextTask. The clip path rejects a
     * null mission with a NullPointerException. The effect path accepts one, and
     * applyCollageEffect then skips it.
     */
    public final void applyMission(MediaMissionModel mediaMissionModel, boolean batch, String key) {
        if (key != null) {
            if (batch) {
                queueMissionTasks(mediaMissionModel, key);
            }
            ClipModel findClipModel = findClipModel(key);
            if (findClipModel != null) {
                Objects.requireNonNull(mediaMissionModel);
                applyWhenReady(mediaMissionModel, findClipModel);
            } else if (findEffect(key, 20) != null) {
                String filePath = mediaMissionModel != null ? mediaMissionModel.getFilePath() : null;
                ModePoster mvpView = getView();
                EngineService engineService = mvpView.getEngineService();
                QEngine engine = engineService.getEngine();
                VeMSize surfaceSize = engineService.getSurfaceSize();
                // The view state for the collage is derived from the picked file at the current
                // engine and surface size.
                applyCollageEffect(key, mediaMissionModel, CollageEffectHelper.getStyleViewState(filePath, engine, surfaceSize));
            }
        }
    }

    /**
     * Does nothing when the view has no player service. When the player is ready, the clip is
     * replaced at once. Otherwise the replacement waits for the first range event with code 2, and
     * the listener then removes itself so it fires only once.
     */
    private final void applyWhenReady(final MediaMissionModel mediaMissionModel, final ClipModel clipModel) {
        ModePoster mvpView = getView();
        if (mvpView.getPlayerService() != null) {
            PlayerService playerService = mvpView.getPlayerService();
            if (playerService.isPlayerReady()) {
                replaceClip(mediaMissionModel, clipModel);
                return;
            }
            mvpView.getPlayerService().addPlayerListener(new PositionAdapter() {
                @Override
                public void onRangeChanged(int rangeEvent, int value, boolean stop) {
                    if (rangeEvent == 2) {
                        ModePresenter.this.replaceClip(mediaMissionModel, clipModel);
                        ModePoster view = ModePresenter.this.getView();
                        view.getPlayerService().removePlayerListener(this);
                    }
                }
            });
        }
    }

    /**
     * The new clip model is built from the mission. The source copy keeps the old clip's values,
     * but its speed length is recalculated from the source length and the clip's current speed
     * scale. Both are passed to replaceClip at the new model's index.
     */
    private final void replaceClip(MediaMissionModel mediaMissionModel, ClipModel clipModel) {
        Objects.requireNonNull(mediaMissionModel);
        ClipModel clipModelV2 = EditorUtils.updateClipFromMission(mediaMissionModel, clipModel);
        ClipModel src = new ClipModel();
        src.copyFrom(clipModel);
        src.setSpeedLength(ClipUtils.getScaledLength(src.getSrcLength(), getClipSpeedScale(clipModel.getClipIndex())));
        ModePoster mvpView = getView();
        EngineService engineService = mvpView.getEngineService();
        ClipEditCallback clipEditCallback = engineService.getClipModel();
        clipEditCallback.replaceClip(clipModelV2.getClipIndex(), clipModelV2, src);
    }

    /**
     * Nothing happens when there is no file path, when the effect has disappeared, or when the
     * collage helper returns no clone.
     */
    private final void applyCollageEffect(String key, MediaMissionModel mediaMissionModel, ScaleRotateViewState scaleRotateViewState) {
        if (mediaMissionModel != null && !TextUtils.isEmpty(mediaMissionModel.getFilePath())) {
            EffectDataModel effectDataModel = findEffect(key, 20);
            if (effectDataModel != null) {
                EngineService engineService = getView().getEngineService();
                VeMSize surfaceSize = engineService.getSurfaceSize();
                QStoryboard storyboard = engineService.getStoryboard();
                EffectDataModel effectClone = CollageEffectHelper.updateClipWithMedia(surfaceSize, storyboard, effectDataModel, mediaMissionModel, scaleRotateViewState, false);
                if (effectClone != null) {
                    applyEffectChange(effectDataModel.getEffectIndex(), effectClone, effectDataModel);
                }
            }
        }
    }

    /**
     * Does nothing when there is no player service. If the player is not ready, the swap waits for
     * range event 2 and then unregisters the listener. The effect at effectIndex is replaced by
     * the clone within the clone's group, and the original is passed along with it.
     */
    private final void applyEffectChange(final int effectIndex, final EffectDataModel effectClone, final EffectDataModel original) {
        final PlayerService playerService = getView().getPlayerService();
        if (playerService != null) {
            VeMSize surfaceSize = playerService.getSurfaceSize();
            final VeMSize veMSize = new VeMSize(surfaceSize.width, surfaceSize.height);
            if (!playerService.isPlayerReady()) {
                playerService.addPlayerListener(new PositionListener() {
                    @Override
                    public void onPositionChanged(int position, Point point) {
                    }

                    @Override
                    public void onRangeChanged(int rangeEvent, int value, boolean stop) {
                        if (rangeEvent == 2) {
                            EffectEditor effectEditor = ModePresenter.this.getView().getEngineService().getStoryboardHelper();
                            effectEditor.replaceClipAt(effectIndex, effectClone.groupId, original, effectClone, 0);
                            playerService.removePlayerListener(this);
                        }
                    }
                });
                return;
            }
            EngineService engineService = getView().getEngineService();
            EffectEditor storyboardHelper = engineService.getStoryboardHelper();
            storyboardHelper.replaceClipAt(effectIndex, effectClone.groupId, original, effectClone, 0);
        }
    }

    /**
     * An empty key, a missing engine service or a missing storyboard helper each give null. Every
     * caller here passes group 20.
     */
    private final EffectDataModel findEffect(String key, int groupId) {
        EffectEditor it;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ModePoster view = getView();
        EngineService engineService = view.getEngineService();
        if (engineService != null && (it = engineService.getStoryboardHelper()) != null) {
            return it.findClip(key, groupId);
        }
        return null;
    }

    /**
     * When a curve speed mode is set and a curve spec exists, the curve scale is used. Otherwise
     * the clip's plain time scale is used. A missing view, service or clip gives 1.0f, which means
     * unscaled.
     */
    private final float getClipSpeedScale(int clipIndex) {
        CurveSpec it;
        if (getView() != null) {
            ModePoster view = getView();
            if (view.getEngineService() != null) {
                EngineService engineService = getView().getEngineService();
                QClip clip = EffectUtils.getClip(engineService.getStoryboard(), clipIndex);
                if (clip != null) {
                    if (ClipRangeUtils.getClipCurveSpeed(clip).curveMode != ClipCurveSpeed.NONE && (it = CurveSpeedUtils.INSTANCE.getCurveSpec(clip)) != null) {
                        return it.curveScale;
                    }
                    return ClipRangeUtils.getTimeScale(clip);
                }
            }
        }
        return 1.0f;
    }

    /**
     * The key is matched as a clip URI. An empty key, or a missing service or clip model, gives
     * null.
     */
    private final ClipModel findClipModel(String key) {
        ClipEditCallback it;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ModePoster view = getView();
        EngineService engineService = view.getEngineService();
        if (engineService != null && (it = engineService.getClipModel()) != null) {
            return it.findClipByUri(key);
        }
        return null;
    }

    /**
     * Each detach step checks for a missing view, service or helper, so release still completes
     * when part of the editor is already gone.
     */
    public final void release() {
        ModePoster view = getView();
        if (view != null) {
            EngineService engineService = view.getEngineService();
            if (engineService != null) {
                ClipEditCallback clipModel = engineService.getClipModel();
                if (clipModel != null) {
                    clipModel.removeObserver(this.clipListener);
                }
            }
        }
        if (view != null) {
            EngineService engineService = view.getEngineService();
            if (engineService != null) {
                EffectEditor storyboardHelper = engineService.getStoryboardHelper();
                if (storyboardHelper != null) {
                    storyboardHelper.removeListener(this.effectListener);
                }
            }
        }
    }
}
