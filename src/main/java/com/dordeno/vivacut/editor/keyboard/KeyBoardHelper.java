/*
 * Maps hardware-keyboard events in the video editor to editing commands. handleKeyDown and
 * handleKeyUp drop events from virtual or unknown devices, and events that arrive while the
 * subtitle stage intercepts back or a sticker tool panel is open. Key-down then routes delete and
 * zoom keys, and key-up routes space. handleCtrlShortcut maps Ctrl combinations to copy, cut,
 * paste, split and keyframe calls. Zoom and play/pause are pushed as closures onto one subject
 * that is debounced and run on the main thread; the other commands run at once. Copy, cut, paste,
 * delete and split find their target through the topmost stage of the stage service and share the
 * ClipEffectCache instance from its companion.
 */
package com.dordeno.vivacut.editor.keyboard;

import android.view.InputDevice;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.vivacut.editor.controller.base.EditorHost;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStage;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipTransformPresenter;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectPresenter;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchStageView;
import com.dordeno.vivacut.editor.stage.effect.music.BaseMusicStage;
import com.dordeno.vivacut.editor.stage.effect.music.MusicEffectController;
import com.dordeno.vivacut.editor.stage.effect.sound.SoundController;
import com.dordeno.vivacut.editor.stage.effect.sound.SoundStage;
import com.dordeno.vivacut.editor.stage.effect.sticker.StickerToolView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEditStage;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitlePresenter;
import com.dordeno.vivacut.editor.stage.playback.ClipSplitStage;
import com.dordeno.vivacut.editor.stage.playback.ToolStageView;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.util.ClipDataImporter;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Implements LifecycleObserver so that onActivityDestroy can be bound to ON_DESTROY through its
 * annotation.
 */
public final class KeyBoardHelper implements LifecycleObserver {

    /**
     * Host that supplies the board, stage, player, hover and engine services; any of these getters
     * may return null, and most calls below check for that before use.
     */
    private EditorHost editorView;
    /**
     * Holds the debounced subscription so that onActivityDestroy can dispose it; it is assigned
     * only in the constructor.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Queue of pending UI actions; each closure pushed here is a candidate, but debounce lets only
     * the last one of a burst run.
     */
    private final PublishSubject<Function0<Unit>> actionSubject;

    /**
     * debounce(50 ms) holds each closure until 50 ms pass with no newer one. For example, two
     * space presses 30 ms apart toggle playback once, and a key repeating every 30 ms runs nothing
     * until the repeats stop, then runs its last closure once. observeOn makes the closures, which
     * call the player and the timeline, run on the Android main thread.
     */
    public KeyBoardHelper(EditorHost editorHost) {
        this.editorView = editorHost;
        compositeDisposable = new CompositeDisposable();
        PublishSubject<Function0<Unit>> subject = PublishSubject.create();
        actionSubject = subject;
        // Queued key actions are run by ActionRunner; their errors are ignored
        compositeDisposable.add(actionSubject.debounce(50L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(ActionRunner.INSTANCE, ErrorIgnorer.INSTANCE));
    }

    /**
     * The queued lambdas call this when they run, so they read the services as they are then, not
     * as they were at key time.
     */
    public final EditorHost getEditorView() {
        return editorView;
    }

    /**
     * Checks neither the device nor the action, so it fires for any event it is given. It returns
     * true when a combination was consumed and false otherwise. Actions here run immediately, not
     * through the debounced subject.
     */
    public final boolean handleCtrlShortcut(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Ctrl+Shift+Z is tested first because the plain Ctrl+Z branch below would otherwise also
        // match it. The event counts as consumed even when the board service is null.
        if (event.isCtrlPressed() && event.isShiftPressed() && keyCode == KeyEvent.KEYCODE_Z) {
            BoardService boardService = editorView.getBoardService();
            if (boardService != null) {
                boardService.refreshKeyFrame();
            }
            return true;
        }
        if (event.isCtrlPressed()) {
            // Ctrl+B splits at the playhead, Ctrl+C copies, Ctrl+E turns hover off, Ctrl+V pastes,
            // Ctrl+X cuts and Ctrl+Z hides the keyframe copy/delete controls; any other Ctrl key
            // falls through to false.
            if (keyCode == KeyEvent.KEYCODE_B) {
                adjustEffectAtPlayhead();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_C) {
                copyItem();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_E) {
                // Ctrl+E only disables hover; nothing in this class enables it again.
                HoverService hoverService = editorView.getHoverService();
                if (hoverService != null) {
                    hoverService.setHoverEnabled(false);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_V) {
                pasteItem();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_X) {
                cutItem();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_Z) {
                BoardService boardService = editorView.getBoardService();
                if (boardService != null) {
                    boardService.hideKeyFrameCopyDelete();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Key-up path: only ACTION_UP from a physical device reaches handlePlayKey, so space toggles
     * playback on release.
     */
    public final boolean handleKeyUp(KeyEvent event) {
        InputDevice device = event.getDevice();
        // A missing InputDevice counts as virtual, so events with no device are left unhandled.
        boolean isVirtual = true;
        if (device != null) {
            isVirtual = device.isVirtual();
        }
        // An event that is not ACTION_UP returns false here, even for space.
        if (event.getAction() == KeyEvent.ACTION_UP && !isVirtual) {
            StageService stageService = editorView.getStageService();
            if (stageService != null) {
                // While the stage returned by createStageView for the subtitle effect reports back
                // interception, the key is reported as unhandled.
                BaseStage subtitleStage = stageService.createStageView(EditStage.EFFECT_SUBTITLE);
                if (subtitleStage != null && subtitleStage.isBackIntercepted()) {
                    return false;
                }
            }
            StageService stageService1 = editorView.getStageService();
            BaseStage baseStageView = null;
            if (stageService1 != null) {
                // getLastStageView is the topmost stage; its rightOperateStage is the side panel,
                // and a sticker tool there also blocks keyboard handling.
                BaseStage baseStage = stageService1.getLastStageView();
                if (baseStage != null) {
                    baseStageView = baseStage.rightOperateStage;
                }
            }
            if (baseStageView instanceof StickerToolView) {
                return false;
            }
            return handlePlayKey(event);
        }
        return false;
    }

    /**
     * Key-down counterpart of handleKeyUp, with the same device, subtitle and sticker gates, but
     * it routes to handleEditKey for delete and zoom.
     */
    public final boolean handleKeyDown(KeyEvent event) {
        InputDevice device = event.getDevice();
        boolean isVirtual = true;
        if (device != null) {
            isVirtual = device.isVirtual();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && !isVirtual) {
            StageService stageService = editorView.getStageService();
            if (stageService != null) {
                BaseStage subtitleStage = stageService.createStageView(EditStage.EFFECT_SUBTITLE);
                if (subtitleStage != null && subtitleStage.isBackIntercepted()) {
                    return false;
                }
            }
            StageService stageService1 = editorView.getStageService();
            BaseStage baseStageView = null;
            if (stageService1 != null) {
                BaseStage baseStage = stageService1.getLastStageView();
                if (baseStage != null) {
                    baseStageView = baseStage.rightOperateStage;
                }
            }
            if (baseStageView instanceof StickerToolView) {
                return false;
            }
            return handleEditKey(event);
        }
        return false;
    }

    /**
     * Delete keys act immediately, while the two zoom key codes are queued through the debounced
     * subject; any other key code returns false.
     */
    private final boolean handleEditKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both delete key codes go straight to delete(), bypassing the debounce, so each press
        // removes an item.
        if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            delete();
            return true;
        }
        // Key code 70 scales the timeline by 0.98 and key code 69 by 1.02. When repeats arrive
        // less than 50 ms apart, a held key applies a single step once they stop, not one per
        // repeat.
        if (keyCode != 69) {
            if (keyCode != 70) {
                return false;
            }
            // Only the first down event (repeat count 0) asks the framework to track the key
            // through to its final up, including a long press; repeats skip it.
            if (event.getRepeatCount() == 0) {
                event.startTracking();
            }
            // The closure looks up the board and timeline services when it runs, so if either is
            // null by then it does nothing.
            actionSubject.onNext(() -> {
                BoardService boardService = getEditorView().getBoardService();
                if (boardService != null) {
                    TimelineCallback timelineService = boardService.getTimelineService();
                    if (timelineService != null) {
                        timelineService.scaleTimeline(0.98);
                    }
                }
                return Unit.INSTANCE;
            });
            return true;
        }
        if (event.getRepeatCount() == 0) {
            event.startTracking();
        }
        actionSubject.onNext(() -> {
            BoardService boardService = getEditorView().getBoardService();
            if (boardService != null) {
                TimelineCallback timelineService = boardService.getTimelineService();
                if (timelineService != null) {
                    timelineService.scaleTimeline(1.02);
                }
            }
            return Unit.INSTANCE;
        });
        return true;
    }

    /**
     * Only space is handled; it queues a toggle, so presses less than 50 ms apart collapse into
     * one toggle.
     */
    private final boolean handlePlayKey(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_SPACE) {
            return false;
        }
        actionSubject.onNext(() -> {
            PlayerService playerService = getEditorView().getPlayerService();
            if (playerService != null) {
                // Pause or play is chosen from the player state at run time, after the debounce,
                // not at key time.
                if (playerService.isPlaying()) {
                    playerService.pause();
                } else {
                    playerService.play();
                }
            }
            return Unit.INSTANCE;
        });
        return true;
    }

    /**
     * Copies the selection into ClipEffectCache. This is a clip if the topmost stage is a clip
     * tool or clip edit stage with a focused clip; otherwise it is the current effect of a
     * collage, subtitle, music, sound or glitch stage. Nothing is cached when no stage, clip or
     * effect resolves.
     */
    private final void copyItem() {
        StageService stageService = editorView.getStageService();
        BaseStage lastStage = null;
        if (stageService != null) {
            lastStage = stageService.getLastStageView();
        }
        if (lastStage != null) {
            ClipModel clipModel = null;
            // Only ToolStageView and ClipEditBaseStage can yield a clip model; for any other stage
            // clipModel stays null and the effect branch runs.
            if (lastStage instanceof ToolStageView) {
                clipModel = ((ToolStageView) lastStage).getCurFocusClip();
            } else if (lastStage instanceof ClipEditBaseStage) {
                ClipTransformPresenter transformPresenter =
                        ((ClipEditBaseStage) lastStage).clipModel;
                if (transformPresenter != null) {
                    clipModel = transformPresenter.getClipCache();
                }
            }
            if (clipModel != null) {
                EngineService engineService = editorView.getEngineService();
                if (engineService != null) {
                    QStoryboard storyboard = engineService.getStoryboard();
                    if (storyboard != null) {
                        // Looks up the engine QClip at the model's clip index and caches the
                        // result of ClipRangeUtils.duplicateClip on it, not the looked-up clip
                        // itself.
                        QClip qClip = EffectUtils.getClip(storyboard, clipModel.getClipIndex());
                        if (qClip != null) {
                            QClip destClip = ClipRangeUtils.duplicateClip(qClip);
                            ClipEffectCache.Companion.getInstance().setClip(destClip);
                        }
                    }
                }
            } else {
                // Each effect stage exposes its controller through a different member, and the
                // QEffect and its data model are both read from that same controller.
                EffectDataModel effectDataModel = null;
                QEffect qEffect = null;
                if (lastStage instanceof CollageEffectStage) {
                    CollageEffectBase collageEffectBase =
                            ((CollageEffectStage) lastStage).effectHandler;
                    qEffect = collageEffectBase != null ? collageEffectBase.getCurrentEffect() : null;
                    if (collageEffectBase != null) {
                        effectDataModel = collageEffectBase.getCurrentEffectModel();
                    }
                } else if (lastStage instanceof SubtitleEditStage) {
                    SubtitlePresenter subtitleController = ((SubtitleEditStage) lastStage).effectStage;
                    qEffect = subtitleController != null ? subtitleController.getCurrentEffect() : null;
                    if (subtitleController != null) {
                        effectDataModel = subtitleController.getCurEffectDataModel();
                    }
                } else if (lastStage instanceof BaseMusicStage) {
                    MusicEffectController musicEffectController =
                            ((BaseMusicStage) lastStage).musicController;
                    qEffect = musicEffectController != null ? musicEffectController.getCurrentEffect() : null;
                    if (musicEffectController != null) {
                        effectDataModel = musicEffectController.getCurrentEffectModel();
                    }
                } else if (lastStage instanceof SoundStage) {
                    SoundController soundController = ((SoundStage) lastStage).getController();
                    qEffect = soundController != null ? soundController.getCurrentEffect() : null;
                    if (soundController != null) {
                        effectDataModel = soundController.getCurrentEffectModel();
                    }
                } else if (lastStage instanceof GlitchStageView) {
                    GlitchEffectPresenter layerController = ((GlitchStageView) lastStage).getMController();
                    qEffect = layerController != null ? layerController.getCurrentEffect() : null;
                    if (layerController != null) {
                        effectDataModel = layerController.getCurEffectDataModel();
                    }
                } else if (lastStage instanceof GlitchStageView) {
                    GlitchEffectPresenter subController = ((GlitchStageView) lastStage).getMController();
                    qEffect = subController != null ? subController.getCurrentEffect() : null;
                    if (subController != null) {
                        effectDataModel = subController.getCurEffectDataModel();
                    }
                }
                // The effect is cached only when both parts are present, because pasteItem needs
                // the engine effect and its model together.
                if (qEffect != null && effectDataModel != null) {
                    ClipEffectCache.Companion.getInstance().setEffect(qEffect, effectDataModel);
                }
            }
        }
    }

    /**
     * Pastes from ClipEffectCache after pausing playback. A cached clip takes priority over a
     * cached effect. A clip is inserted at the index of the clip focused in the topmost stage, and
     * an effect is placed and then set at the end of its group.
     */
    private final void pasteItem() {
        // clone() declares a checked exception, which is rethrown unchecked
        try {
            QClip clip = ClipEffectCache.Companion.getInstance().getClip();
            QEffect effect = ClipEffectCache.Companion.getInstance().getEffect();
            EffectDataModel effectDataModel = ClipEffectCache.Companion.getInstance().getEffectDataModel();
            // Changes below go to the object returned by cloneModel, so the cached reference
            // itself is not modified here.
            EffectDataModel cacheEffectDataModel = effectDataModel != null ? effectDataModel.cloneModel() :
                    null;
            PlayerService playerService = editorView.getPlayerService();
            if (playerService != null) {
                playerService.pause();
            }
            // The effect branch runs only when no clip is cached.
            if (clip != null) {
                StageService stageService = editorView.getStageService();
                BaseStage lastStage = null;
                if (stageService != null) {
                    lastStage = stageService.getLastStageView();
                }
                if (lastStage != null) {
                    ClipModel clipModel = null;
                    if (lastStage instanceof ToolStageView) {
                        clipModel = ((ToolStageView) lastStage).getCurFocusClip();
                    } else if (lastStage instanceof ClipEditBaseStage) {
                        ClipTransformPresenter transformPresenter =
                                ((ClipEditBaseStage) lastStage).clipModel;
                        if (transformPresenter != null) {
                            clipModel = transformPresenter.getClipCache();
                        }
                    }
                    if (clipModel != null) {
                        int clipIndex = clipModel.getClipIndex();
                        EngineService engineService = editorView.getEngineService();
                        if (engineService != null) {
                            ClipEditCallback clipModel1 = engineService.getClipModel();
                            if (clipModel1 != null) {
                                // The pasted clip is inserted at the focused clip's index, and
                                // ClipUtils.toClipModel builds its model with that same index; if
                                // no clip is focused, nothing is pasted.
                                clipModel1.insertClipsAt(clipIndex, Collections.singletonList(ClipUtils.toClipModel(clip, clipIndex)), InsertType.EDITOR_INSERT);
                            }
                        }
                    }
                }
            } else if (effect != null) {
                // Both the effect and its model must be present; an effect without a model is
                // ignored.
                if (cacheEffectDataModel != null) {
                    int clipIndex = 0;
                    boolean isAudio = false;
                    // Group ids 1, 4 and 11 are treated as audio, which selects the audio model
                    // list and sets the audio flag for placement; every other group id uses
                    // overlay models.
                    if (cacheEffectDataModel.groupId == 1 || cacheEffectDataModel.groupId == 4 || cacheEffectDataModel.groupId == 11) {
                        isAudio = true;
                    }
                    EngineService engineService = editorView.getEngineService();
                    if (engineService != null) {
                        EffectEditor storyboardHelper = engineService.getStoryboardHelper();
                        if (storyboardHelper != null) {
                            List<EffectDataModel> effectModelList =
                                    isAudio ?
                                            ClipDataImporter.INSTANCE.collectAudioModels(storyboardHelper) :
                                            ClipDataImporter.INSTANCE.collectOverlayModels(storyboardHelper);
                            // cacheEffect is a second clone kept to supply the copied destination
                            // range, while cacheEffectDataModel gets a new id from UniqueIdFactory
                            // before placement.
                            EffectDataModel cacheEffect = cacheEffectDataModel.cloneModel();
                            cacheEffectDataModel.setUniqueId(UniqueIdFactory.createEffectId());
                            // Placement runs before the seek and before setEffect, so both see the
                            // model as placeEffect left it.
                            EffectPropertyUtils.placeEffect(effectModelList, isAudio, cacheEffect.getDestRange(), cacheEffectDataModel, true);
                            EffectStageBase.seekPlayerToEffectStart(editorView.getPlayerService(), cacheEffectDataModel);
                            EngineService engineService1 = editorView.getEngineService();
                            if (engineService1 != null) {
                                EffectEditor storyboardHelper1 = engineService1.getStoryboardHelper();
                                if (storyboardHelper1 != null) {
                                    List<EffectDataModel> effectDataModelList =
                                            storyboardHelper1.getClipsAt(cacheEffectDataModel.groupId);
                                    if (effectDataModelList != null) {
                                        clipIndex = effectDataModelList.size();
                                    }
                                }
                            }
                            storyboardHelper.setEffect(clipIndex, cacheEffectDataModel, effect);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged; the throw keyword only satisfies flow
            // analysis, since sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * copyItem must run first, while the selection still resolves to the item that delete then
     * removes.
     */
    private final void cutItem() {
        copyItem();
        delete();
    }

    /**
     * Removes the focused clip, or else the effect being edited in the topmost effect stage; it
     * does nothing when neither resolves.
     */
    private final void delete() {
        StageService stageService = editorView.getStageService();
        BaseStage lastStage = null;
        if (stageService != null) {
            lastStage = stageService.getLastStageView();
        }
        if (lastStage != null) {
            ClipModel clipModel = null;
            if (lastStage instanceof ToolStageView) {
                clipModel = ((ToolStageView) lastStage).getCurFocusClip();
            } else if (lastStage instanceof ClipEditBaseStage) {
                ClipTransformPresenter transformPresenter =
                        ((ClipEditBaseStage) lastStage).clipModel;
                if (transformPresenter != null) {
                    clipModel = transformPresenter.getClipCache();
                }
            }
            if (clipModel != null) {
                // removeClips takes a list even for a single clip; here it holds only the focused
                // model, passed with that clip's own index.
                List<ClipModel> clipModels =
                        new ArrayList<>();
                clipModels.add(clipModel);
                EngineService engineService = editorView.getEngineService();
                if (engineService != null) {
                    ClipEditCallback clipModel1 = engineService.getClipModel();
                    if (clipModel1 != null) {
                        clipModel1.removeClips(clipModel.getClipIndex(), clipModels, 0);
                    }
                }
            } else {
                EffectDataModel effectDataModel = null;
                // -1 means no effect is being edited. It stays -1 when the stage type is not one
                // of those below or its controller is null, and the check further down then skips
                // removal.
                int curEditEffectIndex = -1;
                if (lastStage instanceof CollageEffectStage) {
                    CollageEffectBase collageEffectBase =
                            ((CollageEffectStage) lastStage).effectHandler;
                    curEditEffectIndex =
                            collageEffectBase != null ?
                                    collageEffectBase.getCurEditEffectIndex() : -1;
                    if (collageEffectBase != null) {
                        effectDataModel = collageEffectBase.getCurrentEffectModel();
                    }
                } else if (lastStage instanceof SubtitleEditStage) {
                    SubtitlePresenter subtitleController = ((SubtitleEditStage) lastStage).effectStage;
                    curEditEffectIndex =
                            subtitleController != null ? subtitleController.getCurEditEffectIndex() : -1;
                    if (subtitleController != null) {
                        effectDataModel = subtitleController.getCurEffectDataModel();
                    }
                } else if (lastStage instanceof BaseMusicStage) {
                    MusicEffectController musicEffectController =
                            ((BaseMusicStage) lastStage).musicController;
                    curEditEffectIndex =
                            musicEffectController != null ?
                                    musicEffectController.getCurEditEffectIndex() : -1;
                    if (musicEffectController != null) {
                        effectDataModel = musicEffectController.getCurrentEffectModel();
                    }
                } else if (lastStage instanceof SoundStage) {
                    SoundController soundController = ((SoundStage) lastStage).getController();
                    curEditEffectIndex =
                            soundController != null ?
                                    soundController.getCurEditEffectIndex() : -1;
                    if (soundController != null) {
                        effectDataModel = soundController.getCurrentEffectModel();
                    }
                } else if (lastStage instanceof GlitchStageView) {
                    GlitchEffectPresenter layerController = ((GlitchStageView) lastStage).getMController();
                    curEditEffectIndex =
                            layerController != null ? layerController.getCurEditEffectIndex() : -1;
                    if (layerController != null) {
                        effectDataModel = layerController.getCurEffectDataModel();
                    }
                } else if (lastStage instanceof GlitchStageView) {
                    GlitchEffectPresenter subController = ((GlitchStageView) lastStage).getMController();
                    curEditEffectIndex =
                            subController != null ?
                                    subController.getCurEditEffectIndex() : -1;
                    if (subController != null) {
                        effectDataModel = subController.getCurEffectDataModel();
                    }
                }
                // Both the model and an index other than -1 are needed; removeClip gets the index
                // the controller reports.
                if (effectDataModel != null && curEditEffectIndex != -1) {
                    EngineService engineService = editorView.getEngineService();
                    if (engineService != null) {
                        EffectEditor storyboardHelper = engineService.getStoryboardHelper();
                        if (storyboardHelper != null) {
                            storyboardHelper.removeClip(curEditEffectIndex, effectDataModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits whatever the topmost stage is editing. The clip tool splits at the playhead through
     * its board helper, and a clip edit stage hands off to the CLIP_EDIT stage. Effect stages
     * split their current effect at the player's current time.
     */
    private final void adjustEffectAtPlayhead() {
        StageService stageService = editorView.getStageService();
        BaseStage lastStage = null;
        if (stageService != null) {
            lastStage = stageService.getLastStageView();
        }
        if (lastStage != null) {
            if (lastStage instanceof ToolStageView) {
                ClipSplitStage clipSplitStage =
                        ((ToolStageView) lastStage).boardHelper;
                if (clipSplitStage != null) {
                    clipSplitStage.splitClipAtPlayhead();
                }
            } else if (lastStage instanceof ClipEditBaseStage) {
                StageService stageService1 = editorView.getStageService();
                BaseStage clipEditStageView = null;
                if (stageService1 != null) {
                    // The split is done by the stage returned for CLIP_EDIT, not by lastStage; if
                    // that stage is not a ClipEditStage, nothing happens.
                    clipEditStageView = stageService1.createStageView(EditStage.CLIP_EDIT);
                }
                if (clipEditStageView instanceof ClipEditStage) {
                    ((ClipEditStage) clipEditStageView).clipModel.splitClip(true);
                }
            } else {
                PlayerService playerService = editorView.getPlayerService();
                // A null player yields -1, and a reported time of -1 is treated the same way: the
                // method returns before touching any effect stage.
                int currentTime = playerService != null ?
                        playerService.getPlayerCurrentTime() : -1;
                if (currentTime == -1) {
                    return;
                }
                // Each branch returns early when its controller is null, and otherwise splits that
                // controller's current edit index at currentTime.
                if (lastStage instanceof CollageEffectStage) {
                    CollageEffectBase collageEffectBase =
                            ((CollageEffectStage) lastStage).effectHandler;
                    if (collageEffectBase == null) {
                        return;
                    }
                    int curEditEffectIndex = collageEffectBase.getCurEditEffectIndex();
                    collageEffectBase.splitEffectAtPosition(curEditEffectIndex,
                            currentTime);
                } else if (lastStage instanceof SubtitleEditStage) {
                    SubtitlePresenter subtitleController = ((SubtitleEditStage) lastStage).effectStage;
                    if (subtitleController == null) {
                        return;
                    }
                    int curEditEffectIndex = subtitleController.getCurEditEffectIndex();
                    subtitleController.splitEffectAtPosition(curEditEffectIndex, currentTime);
                } else if (lastStage instanceof BaseMusicStage) {
                    MusicEffectController musicEffectController =
                            ((BaseMusicStage) lastStage).musicController;
                    if (musicEffectController == null) {
                        return;
                    }
                    int curEditEffectIndex = musicEffectController.getCurEditEffectIndex();
                    musicEffectController.splitEffectAtPosition(curEditEffectIndex,
                            currentTime);
                } else if (lastStage instanceof SoundStage) {
                    SoundController soundController = ((SoundStage) lastStage).getController();
                    if (soundController == null) {
                        return;
                    }
                    int curEditEffectIndex = soundController.getCurEditEffectIndex();
                    soundController.splitEffectAtPosition(curEditEffectIndex, currentTime);
                } else if (lastStage instanceof GlitchStageView) {
                    GlitchEffectPresenter layerController = ((GlitchStageView) lastStage).getMController();
                    if (layerController == null) {
                        return;
                    }
                    int curEditEffectIndex = layerController.getCurEditEffectIndex();
                    layerController.splitEffectAtPosition(curEditEffectIndex, currentTime);
                } else if (lastStage instanceof GlitchStageView) {
                    GlitchEffectPresenter subController = ((GlitchStageView) lastStage).getMController();
                    if (subController != null) {
                        int curEditEffectIndex = subController.getCurEditEffectIndex();
                        subController.splitEffectAtPosition(curEditEffectIndex, currentTime);
                    }
                }
            }
        }
    }

    /**
     * Runs on ON_DESTROY of an observed lifecycle. Disposing stops any debounced action that is
     * still pending from running afterwards, and the isDisposed guard skips a second dispose. The
     * copy cache is then cleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onActivityDestroy() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        ClipEffectCache.Companion.getInstance().clearCache();
    }

    /**
     * The cast targets an erased type parameter, so any Throwable, checked or not, is thrown as is
     * without a wrapper. At the call site T is inferred as RuntimeException, so pasteItem needs no
     * throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
