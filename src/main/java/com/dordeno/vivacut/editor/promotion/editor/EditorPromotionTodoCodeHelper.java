package com.dordeno.vivacut.editor.promotion.editor;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.onlinegallery.GreenScreenHelper;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionCodeParams;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionMusicParams;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionSimpleParams;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionStickerParams;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.LocalFontLoader;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.EditorManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the editor action described by a promotion todo code and its content.
 */
public final class EditorPromotionTodoCodeHelper implements LifecycleObserver {
    /**
     * Supplies the stage, engine, board and player services, any of which may be null, and
     * receives the parsed model, downloaded media and start/end notifications.
     */
    private final PromotionEditorCallback editor;
    /**
     * Code and content are used as they are only when the content has no nextevent; a nextevent
     * replaces both.
     */
    private final int todoCode;
    private final String todoContent;
    /**
     * Holds the parse subscription and every timer subscription; disposing it in onActivityDestroy
     * cancels pending delayed actions, and RxJava disposes anything added after that at once.
     */
    private CompositeDisposable compositeDisposable;

    public EditorPromotionTodoCodeHelper(PromotionEditorCallback editor, int todoCode, String todoContent) {
        this.editor = editor;
        this.todoCode = todoCode;
        this.todoContent = todoContent;
        this.compositeDisposable = new CompositeDisposable();
    }

    public final void loadAndDispatchTodo() {
        Observable.create(new ObservableOnSubscribe<EditorPromotionTodoCodeModel>() {
            @Override
            public void subscribe(ObservableEmitter<EditorPromotionTodoCodeModel> emitter) throws JSONException {
                // optString returns an empty string when nextevent is absent, which selects the
                // else branch.
                String next = new JSONObject(todoContent).optString("nextevent");
                Gson gson = new Gson();
                // A non-empty "nextevent" carries its own todo code and content
                if (next.length() > 0) {
                    JSONObject nextEvent = new JSONObject(next);
                    String nextTodoCode = nextEvent.optString("todocode");
                    EditorPromotionTodoCodeModel model = gson.fromJson(nextEvent.optString("todocontent"), EditorPromotionTodoCodeModel.class);
                    model.setTodoCode(Integer.parseInt(nextTodoCode));
                    emitter.onNext(model);
                } else {
                    EditorPromotionTodoCodeModel model = gson.fromJson(todoContent, EditorPromotionTodoCodeModel.class);
                    model.setTodoCode(todoCode);
                    emitter.onNext(model);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EditorPromotionTodoCodeModel>() {
            @Override
            public void onNext(EditorPromotionTodoCodeModel model) {
                // Dispatch comes first, but most actions only start timers, so handleTodoCode
                // usually runs before their stage changes; the media action with a file already on
                // disk calls handleMediaMission synchronously, before it.
                dispatchByTodoCode(model);
                editor.handleTodoCode(model);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Tracked so that destroying the lifecycle owner also cancels an unfinished parse.
                compositeDisposable.add(d);
            }

            @Override
            public void onError(Throwable e) {
                // Parse failures are ignored
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Codes from the 2900xx and 3000xx ranges map in pairs to the same action, except 290008,
     * which has no partner, and 290009, whose partner is 300008. Example: 300008 goes to
     * applyTransitionEffect. A null model, a null code or an unlisted code does nothing.
     */
    public final void dispatchByTodoCode(EditorPromotionTodoCodeModel model) {
        if (model == null) {
            return;
        }
        // Read as Integer so an unset code is caught before unboxing.
        Integer todoCode = model.getTodoCode();
        if (todoCode == null) {
            return;
        }
        int code = todoCode;
        if (code == 290000 || code == 300000) {
            prepareMediaFile(model.getUrl());
        } else if (code == 290001 || code == 300001) {
            applyFxEffect(model);
        } else if (code == 290002 || code == 300002) {
            applyStickerEntry(model);
        } else if (code == 290003 || code == 300003) {
            applyMusic(model);
        } else if (code == 290004 || code == 300004) {
            applyTextIndex(model);
        } else if (code == 290005 || code == 300005) {
            applyClipRatio(model);
        } else if (code == 290006 || code == 300006) {
            applyBackground(model);
        } else if (code == 290007 || code == 300007) {
            applyKeyFrameAnimation(model);
        } else if (code == 290008) {
            applyEditMode(model);
        } else if (code == 290009 || code == 300008) {
            applyTransitionEffect(model);
        }
    }

    /**
     * Does nothing without a stage service or with fewer than two clips; otherwise after 300 ms it
     * binds the transition stage, waits 500 ms more, then posts a PromotionCodeParams event with
     * the group and template codes.
     */
    private final void applyTransitionEffect(EditorPromotionTodoCodeModel model) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        EngineService engineService = this.editor.getEngineService();
        ClipEditCallback clipModel;
        List<ClipModel> clipList;
        int size;
        // A missing link anywhere in the engine, clip model and list chain counts as zero clips.
        // Example: a single clip gives size 1 and the method returns.
        if (engineService != null && (clipModel = engineService.getClipModel()) != null && (clipList = clipModel.getClipList()) != null) {
            size = clipList.size();
        } else {
            size = 0;
        }
        // A transition needs two clips
        if (size < 2) {
            return;
        }
        Disposable disposable = Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Long, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Long it) {
                stageService.bindStageView(EditStage.EFFECT_TRANSITION, new KeyFrameClip.Builder(24, 0).build());
                // The 500 ms wait separates binding the transition stage from posting the event.
                return Observable.timer(500L, TimeUnit.MILLISECONDS);
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                EventBus.getDefault()
                        .post(new PromotionCodeParams(model.getGroupCode(), model.getTemplateCode()));
            }
        }, TransitionErrorIgnorer.INSTANCE);
        this.compositeDisposable.add(disposable);
    }

    /**
     * Both timer scheduling and delivery happen on the main thread, and EditModeAnimTask picks the
     * stage from the model's edit mode when the delay ends.
     */
    private final void applyEditMode(EditorPromotionTodoCodeModel model) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        // A 50 ms delay. Like the other actions, this subscription is added to
        // compositeDisposable.
        Disposable disposable = Observable.timer(50L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EditModeAnimTask<>(model, stageService));
        this.compositeDisposable.add(disposable);
    }

    /**
     * After 300 ms, seeks to the clip for the first non-empty index, in the order collage,
     * sticker, text, and binds a key-frame animator stage for it; with all three empty nothing
     * happens, and no event is posted. Example: an empty collage index and sticker index "2" seek
     * sticker clip 2 and bind with group id 8.
     */
    private final void applyKeyFrameAnimation(EditorPromotionTodoCodeModel model) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        Disposable disposable = Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                String collageIndex = model.getCollageIndex();
                int index = 0;
                // An index field counts as set only when it is non-null and non-empty, and the
                // first set field returns, so later fields are ignored.
                if (collageIndex != null && collageIndex.length() > 0) {
                    index = Integer.parseInt(collageIndex);
                    seekCollageClip(index);
                    // The group id passed to the builder matches the one seekCollageClip uses to
                    // look up the clip.
                    stageService.bindStageView(EditStage.EFFECT_COLLAGE_KEY_FRAME_ANIMATOR, new MediaKeyFrameTask.Builder(222, index).setGroupId(20).build());
                    return;
                }
                String stickerIndex = model.getStickerIndex();
                if (stickerIndex != null && stickerIndex.length() > 0) {
                    index = Integer.parseInt(stickerIndex);
                    seekStickerClip(index);
                    stageService.bindStageView(EditStage.EFFECT_COLLAGE_KEY_FRAME_ANIMATOR, new MediaKeyFrameTask.Builder(222, index).setGroupId(8).build());
                    return;
                }
                String textIndex = model.getTextIndex();
                if (textIndex != null && textIndex.length() > 0) {
                    index = Integer.parseInt(textIndex);
                    seekSubtitleClip(index);
                    stageService.bindStageView(EditStage.EFFECT_SUBTITLE_KEY_FRAME_ANIMATOR, new MediaKeyFrameTask.Builder(240, index).setGroupId(3).build());
                }
            }
        });
        this.compositeDisposable.add(disposable);
    }

    /**
     * After 300 ms, removes the clip-ratio stage view; no event is posted.
     */
    private final void applyClipRatio(EditorPromotionTodoCodeModel model) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        Disposable disposable = Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                stageService.removeStageView(EditStage.CLIP_RATIO);
            }
        });
        this.compositeDisposable.add(disposable);
    }

    /**
     * After 300 ms, binds the background stage with a KeyFrameClip built from fixed arguments;
     * nothing else follows.
     */
    private final void applyBackground(EditorPromotionTodoCodeModel model) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        Disposable disposable = Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                stageService.bindStageView(EditStage.BACKGROUND, new KeyFrameClip.Builder(10, 0).build());
            }
        });
        this.compositeDisposable.add(disposable);
    }

    /**
     * There is no stage-service check here: seekSubtitleClip returns early without one, yet both
     * timers still run and IndexEventTask still posts all three indices. An empty text index seeks
     * subtitle clip 0.
     */
    private final void applyTextIndex(EditorPromotionTodoCodeModel model) {
        Disposable disposable = Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Long, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Long it) {
                String textIndex = model.getTextIndex();
                seekSubtitleClip(textIndex != null && textIndex.length() > 0 ? Integer.parseInt(textIndex) : 0);
                return Observable.timer(300L, TimeUnit.MILLISECONDS);
            }
        }).subscribe(new IndexEventTask<>(model));
        this.compositeDisposable.add(disposable);
    }

    /**
     * Binds the music stage with no payload, then after another 300 ms posts a
     * PromotionMusicParams event carrying the group code, template code, music type and
     * extract-music value.
     */
    private final void applyMusic(EditorPromotionTodoCodeModel model) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        Disposable disposable = Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Long, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Long it) {
                stageService.bindStageView(EditStage.EFFECT_MUSIC, null);
                return Observable.timer(300L, TimeUnit.MILLISECONDS);
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                EventBus.getDefault()
                        .post(new PromotionMusicParams(model.getGroupCode(), model.getTemplateCode(), model.getMusicType(), model.getExtractMusic()));
            }
        });
        this.compositeDisposable.add(disposable);
    }

    /**
     * Removes one of two stage views, chosen by app flavor, then after another 300 ms posts a
     * PromotionStickerParams event with the sticker type.
     */
    private final void applyStickerEntry(EditorPromotionTodoCodeModel model) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        Disposable disposable = Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Long, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Long it) {
                if (DeviceHelper.isDomeFlavor()) {
                    stageService.removeStageView(EditStage.EFFECT_MULTI_ADD_COLLAGE);
                } else {
                    stageService.removeStageView(EditStage.EFFECT_STICKER_ENTRY);
                }
                return Observable.timer(300L, TimeUnit.MILLISECONDS);
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                EventBus.getDefault()
                        .post(new PromotionStickerParams(model.getGroupCode(), model.getTemplateCode(), model.getStickerType()));
            }
        });
        this.compositeDisposable.add(disposable);
    }

    /**
     * Uses the same index priority as applyKeyFrameAnimation: collage, then sticker, then text,
     * each seeking its clip and binding the fx stage with that clip's group id. With no index, the
     * fx stage view is removed instead. Either way, a PromotionSimpleParams event follows 500 ms
     * later.
     */
    private final void applyFxEffect(EditorPromotionTodoCodeModel model) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        Disposable disposable = Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Long, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Long it) {
                String collageIndex = model.getCollageIndex();
                int index = 0;
                if (collageIndex != null && collageIndex.length() > 0) {
                    // A non-numeric index makes parseInt throw; FxErrorIgnorer swallows it, so the
                    // chain stops before any seek, binding or event.
                    index = Integer.parseInt(collageIndex);
                    seekCollageClip(index);
                    stageService.bindStageView(EditStage.EFFECT_FX, new MediaKeyFrameTask.Builder(50, index).setGroupId(20).build());
                } else {
                    String stickerIndex = model.getStickerIndex();
                    if (stickerIndex != null && stickerIndex.length() > 0) {
                        index = Integer.parseInt(stickerIndex);
                        seekStickerClip(index);
                        stageService.bindStageView(EditStage.EFFECT_FX, new MediaKeyFrameTask.Builder(50, index).setGroupId(8).build());
                    } else {
                        String textIndex = model.getTextIndex();
                        if (textIndex != null && textIndex.length() > 0) {
                            index = Integer.parseInt(textIndex);
                            seekSubtitleClip(index);
                            stageService.bindStageView(EditStage.EFFECT_FX, new MediaKeyFrameTask.Builder(239, index).setGroupId(3).build());
                        } else {
                            stageService.removeStageView(EditStage.EFFECT_FX);
                        }
                    }
                }
                return Observable.timer(500L, TimeUnit.MILLISECONDS);
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                EventBus.getDefault()
                        .post(new PromotionSimpleParams(model.getGroupCode(), model.getTemplateCode()));
            }
        }, FxErrorIgnorer.INSTANCE);
        this.compositeDisposable.add(disposable);
    }

    /**
     * The file name is a hash of the URL, so the same URL maps to the same cached file, which is
     * reused while it stays on disk. With no cached copy and no network, the method returns
     * silently.
     */
    private final void prepareMediaFile(String url) {
        final String subMd5Path = LocalFontLoader.toHashedFileName(url);
        GreenScreenHelper.Storage storage = GreenScreenHelper.storage;
        // With a cached copy, the editor gets the media model at once and no start or end
        // notification is sent.
        if (FileUtils.isFileExisted(storage.getLocalFilePath(subMd5Path))) {
            MediaMissionModel mediaModel = buildMediaModel(subMd5Path);
            this.editor.handleMediaMission(mediaModel);
        } else {
            if (!NetworkUtils.isNetworkAvailable(false)) {
                return;
            }
            // onPromotionStart is matched by onPromotionEnd in both the success and the error
            // callback.
            this.editor.onPromotionStart();
            // The download is not held by compositeDisposable, so its callbacks can still run
            // after onActivityDestroy.
            AndroidNetworking.download(url, storage.getDirPath(), subMd5Path).setTag(url)
                    .setPriority(Priority.MEDIUM).build()
                    .startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    editor.onPromotionEnd();
                    // The model is built only after the download finishes, from the same hashed
                    // name the file was saved under.
                    editor.handleMediaMission(buildMediaModel(subMd5Path));
                }

                @Override
                public void onError(ANError anError) {
                    editor.onPromotionEnd();
                }
            });
        }
    }

    /**
     * Describes the whole file as one video: the duration is read through the editor engine and
     * the range spans from 0 to that duration.
     */
    private final MediaMissionModel buildMediaModel(String fileName) {
        String localFilePath = GreenScreenHelper.storage.getLocalFilePath(fileName);
        int duration = MediaDurationUtils.getDuration(EditorManager.getInstance().getEngine(), localFilePath);
        // Example: a duration of 4000 gives GRange(0, 4000).
        GRange range = new GRange(0, duration);
        return new MediaMissionModel.Builder().duration(duration).filePath(localFilePath).isVideo(true).rangeInFile(range).build();
    }

    /**
     * Runs on the owner's ON_DESTROY event, so the helper must be added as an observer of that
     * lifecycle for pending timers to be cancelled.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onActivityDestroy() {
        if (!this.compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
    }

    /**
     * Returns the clip at the index in the storyboard group, or null when the engine service,
     * storyboard helper or list is missing or the index is out of range; getOrNull covers negative
     * and too-large indices. Example: a list of 2 with index 5 gives null.
     */
    private final EffectDataModel findClipCache(int groupId, int index) {
        EngineService engineService = this.editor.getEngineService();
        if (engineService != null) {
            EffectEditor storyboardHelper = engineService.getStoryboardHelper();
            if (storyboardHelper != null) {
                List<EffectDataModel> list = storyboardHelper.getClipsAt(groupId);
                if (list != null) {
                    return CollectionsKt.getOrNull(list, index);
                }
            }
        }
        return null;
    }

    /**
     * The steps run in the order timeline, stage, player: the clip, possibly null, is added to the
     * timeline, the collage stage is bound, then the player seeks to the clip range's position, or
     * to 0 when no clip was found. Without a stage service nothing happens; without a player the
     * seek is skipped.
     */
    private final void seekCollageClip(int index) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        BoardService boardService = this.editor.getBoardService();
        TimelineCallback timelineService = boardService != null ? boardService.getTimelineService() : null;
        // The same group id, 20, is used for this lookup and for the stage builder below.
        EffectDataModel clipCache = findClipCache(20, index);
        if (timelineService != null) {
            timelineService.addClipItem(clipCache);
        }
        stageService.bindStageView(EditStage.EFFECT_COLLAGE, new MediaKeyFrameTask.Builder(21, index).setGroupId(20).build());
        PlayerService playerService = this.editor.getPlayerService();
        if (playerService == null) {
            return;
        }
        VeRange range = clipCache != null ? clipCache.getRange() : null;
        playerService.seekWithSync(range != null ? range.getmPosition() : 0, false);
    }

    /**
     * Follows the same steps as seekCollageClip and also binds the collage stage, but uses group 8
     * for both the lookup and the builder.
     */
    private final void seekStickerClip(int index) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        BoardService boardService = this.editor.getBoardService();
        TimelineCallback timelineService = boardService != null ? boardService.getTimelineService() : null;
        EffectDataModel clipCache = findClipCache(8, index);
        if (timelineService != null) {
            timelineService.addClipItem(clipCache);
        }
        stageService.bindStageView(EditStage.EFFECT_COLLAGE, new MediaKeyFrameTask.Builder(21, index).setGroupId(8).build());
        PlayerService playerService = this.editor.getPlayerService();
        if (playerService == null) {
            return;
        }
        VeRange range = clipCache != null ? clipCache.getRange() : null;
        playerService.seekWithSync(range != null ? range.getmPosition() : 0, false);
    }

    /**
     * Follows the same steps with group 3 for the lookup, but binds the subtitle stage without a
     * group id.
     */
    private final void seekSubtitleClip(int index) {
        StageService stageService = this.editor.getStageService();
        if (stageService == null) {
            return;
        }
        BoardService boardService = this.editor.getBoardService();
        TimelineCallback timelineService = boardService != null ? boardService.getTimelineService() : null;
        EffectDataModel clipCache = findClipCache(3, index);
        if (timelineService != null) {
            timelineService.addClipItem(clipCache);
        }
        stageService.bindStageView(EditStage.EFFECT_SUBTITLE, new MediaKeyFrameTask.Builder(23, index).build());
        PlayerService playerService = this.editor.getPlayerService();
        if (playerService == null) {
            return;
        }
        VeRange range = clipCache != null ? clipCache.getRange() : null;
        playerService.seekWithSync(range != null ? range.getmPosition() : 0, false);
    }
}
