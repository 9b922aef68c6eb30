/*
 * Loads, switches and releases editor projects, and wires clip, effect and restore managers around
 * one shared storyboard worker for the current project. On start, onInit either loads a demo
 * project or the default project. A load request shows a loading dialog, registers
 * ProjectLoadReceiver and, after a short delay, asks ProjectService to load the path. The
 * resulting broadcast reaches onProjectLoadResult, which adopts the URL and runs
 * notifyProjectReady, prepareProjectEngine and initProjectRegistry. projectUrl is the shared key
 * for every ProjectManager lookup. The managers stay null until initProjectRegistry builds them,
 * and releaseProject clears the clip and effect managers again.
 */
package com.dordeno.vivacut.editor.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.observer.EditorStateListener;
import com.dordeno.vivacut.editor.controller.observer.base.ListenerList;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.engine.DemoProjectHelper;
import com.dordeno.vivacut.editor.engine.ProjectService;
import com.dordeno.vivacut.editor.promotion.editor.PromotionTodoManager;
import com.dordeno.vivacut.editor.stage.clipedit.ClipIndexHelper;
import com.dordeno.vivacut.editor.stage2.EditorDimens;
import com.dordeno.vivacut.editor.stage2.EditorTag;
import com.dordeno.vivacut.editor.stage2.ViewLayer;
import com.dordeno.vivacut.editor.util.ActivityCrashDetector;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.LaunchPreferences;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.crash.CrashException;
import com.dordeno.vivacut.router.app.crash.CrashLogger;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.event.RouterConfig;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigKeys;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.command.OperationCallback;
import com.dordeno.jallarix.command.StoryboardHost;
import com.dordeno.jallarix.command.StoryboardWorker;
import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipManager;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.clipops.command.TrimClipCommand;
import com.dordeno.jallarix.sdk.editor.command.ClipCacheManager;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.restore.CacheRestorer;
import com.dordeno.jallarix.sdk.editor.restore.RestoreController;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

/**
 * The constructor passes this controller to setService, so it is the EngineService that callers
 * get back from the base controller.
 */
public class EditorEngineController extends BaseEditorController<EditorFromTypeProvider, EngineService> implements EngineService {
    private static final String TAG = "EditorEngineController";
    /**
     * Created once by registerLoadReceiver and unregistered in releaseResources; it also remembers
     * which URL the next load result belongs to.
     */
    private volatile ProjectLoadReceiver prjLoadReceiver;
    /**
     * Null until initProjectRegistry builds it, and nulled again by releaseProject, so callers
     * must check for null.
     */
    private ClipEditCallback clipManager;
    private EffectEditor effectManager;
    private StoryboardWorker timelineEngine;
    private CacheRestorer editorModule;
    private ProjectManager projectManager;
    private EditorManager engineManager;
    /**
     * Listeners get onRefreshRequested when a project becomes ready and onEditableChanged when one
     * is released.
     */
    private ListenerList<EditorStateListener> observers = new ListenerList<>();
    /**
     * Key for every ProjectManager lookup. clearProjectUrl sets it to the empty string, and
     * TextUtils.isEmpty treats that as no project open.
     */
    private String projectUrl;
    /**
     * Player area: screen width by screen height minus the player margin. isInRange mutates it in
     * place.
     */
    private VeMSize viewSize;
    /**
     * Private duplicate of the storyboard plus its stream size, used by restoreSnapshot. The old
     * copy is always uninitialised before it is replaced.
     */
    private StoryboardSnapshot snapshot;
    /**
     * True only between a successful notifyProjectReady and the next releaseProject;
     * isPlaybackEnabled returns it.
     */
    private boolean projectLoaded;
    /**
     * Set when a batch insert is scheduled and cleared once addClipsToBoard has inserted the
     * clips.
     */
    private boolean inserting = false;
    /**
     * Set when loadClipsWithPosition has to create a project; finishProjectInsert uses it once and
     * then clears it.
     */
    private boolean newProjectPending = false;
    private Disposable loadDisposable;
    /**
     * Emitter of the debounced pipeline built in initProjectRegistry. Storyboard-host callbacks
     * and load results push true into it.
     */
    private ObservableEmitter<Boolean> loadEmitter;
    /**
     * Static start time of the demo load, read by trackDemoLoad to report the elapsed load time.
     */
    private static long startTime;
    /**
     * Last refresh flag reported by the storyboard host. refreshEngine passes it on to
     * ProjectService.
     */
    private boolean needsRefresh = false;

    public EditorEngineController(Context context, ViewLayer viewLayer, EditorFromTypeProvider fromTypeProvider) {
        super(context, viewLayer, fromTypeProvider);
        setService(this);
        // Registration lets onReloadProject receive EditorTag events; releaseResources
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onInit() {
        super.onInit();

        projectManager = ProjectManager.getInstance();
        engineManager = EditorManager.getInstance();
        // With an assumed 2340 px screen height and a 600 px margin, the player height would be
        // 1740.
        int playerHeight = DimenUtils.getScreenHeight() - EditorDimens.playerMarginHeight;
        viewSize = new VeMSize(DimenUtils.getScreenWidth(), playerHeight);
        int defaultPageIndex = TestABConfigHelper.getConfigInt(TestABConfigKeys.UiKeys.landingPage);

        // The demo project loads only when all four conditions hold: not the VMix flavor, first
        // launch, landing page index 0, and home page disabled. In every other case the default
        // project loads.
        if (!DeviceHelper.isVMixFlavor() &&
                LaunchPreferences.isFirstLaunch() &&
                defaultPageIndex == 0 &&
                !TestABConfigHelper.isHomePageEnabled()) {
            LogUtils.e(TAG, "-----Load Demo Project------");
            startTime = System.currentTimeMillis();
            // Loads on an IO thread, waits 50 ms, then delivers to EngineTextConsumer on the main
            // thread. The disposable joins the base controller's composite.
            Disposable d = DemoProjectHelper.loadDemoProject(context).subscribeOn(Schedulers.io()).
                    delay(50, TimeUnit.MILLISECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new EngineTextConsumer(this));
            compositeDisposable.add(d);
        } else {
            loadDefaultProject();
        }

    }

    /**
     * Records request code 111 before loading. updateProjectPath returns early if the URL equals
     * the current one, but the first launch is still marked done.
     */
    final void openProject(final String projectUrl) throws Exception {
        EditorTracker.requestCode = 111;
        updateProjectPath(projectUrl, false);
        LaunchPreferences.setFirstLaunchDone();
    }

    /**
     * Removes three fixed clip groups from the effect manager. It does nothing before
     * initProjectRegistry or after releaseProject, when effectManager is null.
     */
    @Override
    public void resetEditor() {
        if (effectManager != null) {
            effectManager.removeClipsAt(20);
            effectManager.removeClipsAt(8);
            effectManager.removeClipsAt(3);
        }
    }

    private void loadDefaultProject() {
        // With no saved projects, setup runs on IO through EngineSelectionConsumer. Otherwise a
        // local scan is requested only when the home page is disabled and sdcard permission is
        // granted.
        if (ProjectManager.countProjects() == 0) {
            Disposable d = Single.just(true).
                    observeOn(Schedulers.io()).
                    subscribeOn(Schedulers.io()).
                    subscribe(new EngineSelectionConsumer(this));
            compositeDisposable.add(d);
        } else {
            if (!TestABConfigHelper.isHomePageEnabled() &&
                    ComponentManager.getComponent(IPermissionDialog.class).hasSdcardPermission()) {
                // Registers the receiver before requesting the scan, so the scan feedback
                // broadcast has a listener when it arrives.
                registerLoadReceiver();
                ProjectService.scanLocalProjects(context);
            }
        }
    }

    /**
     * The Boolean argument is not read; it only triggers ProjectManager setup without a forced
     * flag.
     */
    final void scanProjects(Boolean b) throws Exception {
        ProjectManager.getInstance().setup(context, false);
    }

    public void clearProjectUrl() {
        projectUrl = "";
        // Also resets ProjectManager's project directory, so the manager and this controller agree
        // that no project is open.
        projectManager.setProjectDir("");
    }

    @Override
    public void loadClips(List<ClipModel> mClipList, InsertType type) {
        // Index -1 tells addClipsToBoard to pick the insertion point from the playhead; clipFront
        // is false.
        loadClipsWithPosition(mClipList, type, -1, false);
    }

    @Override
    public void loadClipsWithPosition(List<ClipModel> mClipList, InsertType type, int clipIndex, boolean clipFront) {
        // With no usable project URL, a new project is created first. It is marked pending so
        // finishProjectInsert later sets its stream size, and notifyProjectReady(false) builds the
        // managers without taking a snapshot.
        if (!FileUtils.isNotEmpty(projectUrl)) {
            projectUrl = projectManager.createNewProject(context, null, null);
            newProjectPending = true;
            ActivityCrashDetector.setCurrentProjectPath(projectUrl);
            notifyProjectReady(false);
        }
        LogUtils.i(TAG, "--------Insert_clip from gallery");
        inserting = true;
        // inserting is set before the task is scheduled, so isProjectModified reports true during
        // the 100 ms wait on the main thread.
        Disposable d = AndroidSchedulers.mainThread().scheduleDirect(
                new EngineBatchLoadTask(this, clipIndex, mClipList, clipFront, type), 100, TimeUnit.MILLISECONDS);
        compositeDisposable.add(d);
    }

    /**
     * Works out the insert position and hands the clips to the clip manager. Index -1 means the
     * position comes from the playhead; any other index is relative to an existing clip.
     */
    void addClipsToBoard(int index, List mClipList, boolean front, InsertType type) {
        if (clipManager == null) {
            return;
        }
        int insertPoint = 0;
        // Only for index -1 on a non-empty list. The clip under the current player time gives a
        // display index, which is clamped to the list size. With 3 clips, a display index of 4
        // becomes 3, and 2 stays 2.
        if (index == -1 && clipManager.getClipList().size() != 0) {
            long curTime = getView().getPlayerService().getPlayerCurrentTime();
            int clipIndex = clipManager.findClipAtTime(curTime);
            int displayIndex = ClipIndexHelper.Companion.findInsertIndex(clipIndex, clipManager.getClipList());
            insertPoint = displayIndex > clipManager.getClipList().size() ? displayIndex - 1 : displayIndex;
        }

        // isEngineReady is true for an empty storyboard, so clips are flagged as inserted only
        // when the storyboard already holds effects and is not empty. The raw list is treated as
        // ClipModel items.
        if (EffectUtils.hasEffects(getStoryboard()) && !isEngineReady()) {
            List<ClipModel> clips = mClipList;
            for (ClipModel clip : clips) {
                clip.markInserted(true);
            }
        }
        // For an explicit index, front inserts at the index itself and otherwise just after it.
        // Index 2 with front false gives 3. For index -1 the playhead position is used, and it is
        // 0 on an empty list.
        int off = front ? index : index + 1;
        int scrollPos = index != -1 ? off : insertPoint;
        clipManager.insertClipsAt(scrollPos, mClipList, type);
        inserting = false;
    }

    /**
     * A non-zero result from prepareProjectEngine clears the URL and returns without marking the
     * project ready or notifying listeners.
     */
    private void notifyProjectReady(boolean queldUp) {
        int err = prepareProjectEngine(queldUp);
        if (err != 0) {
            //Load Failed
            clearProjectUrl();
            return;
        }
        projectManager.markReady(projectUrl);
        LogUtils.e(TAG, "------ProjectReady------");
        projectLoaded = true;
        if (observers.hasObservers()) {
            for (EditorStateListener listener : observers.getObservers()) {
                listener.onRefreshRequested();
            }
        }
    }

    /**
     * Returns 1 when the URL, the project item or its storyboard is missing, and 0 once the
     * storyboard is prepared and the managers are rebuilt.
     */
    private int prepareProjectEngine(boolean quickFlag) {
        if (TextUtils.isEmpty(projectUrl)) {
            return 1;
        }
        ProjectItem item = projectManager.getCallbackByPath(projectUrl);
        if (item == null) {
            return 1;
        }
        QStoryboard storyboard = item.mStoryBoard;
        if (storyboard == null) {
            return 1;
        }
        // Falls back to a default VeMSize when the item has no project data, so canvas sizing and
        // the snapshot still get a size object.
        VeMSize b = new VeMSize();
        if (item.mProjectDataItem != null) {
            b = new VeMSize(item.mProjectDataItem.streamWidth, item.mProjectDataItem.streamHeight);
        }
        EffectUtils.applyCanvasSize(storyboard, b);
        EffectUtils.normalizeEffects(storyboard);
        EffectPropertyUtils.prepareProperties(storyboard);
        initProjectRegistry();
        // The previous snapshot's storyboard is uninitialised before the field is overwritten. The
        // quick flag decides whether a fresh duplicate is kept or the snapshot is dropped.
        if (snapshot != null) {
            snapshot.unInit();
        }
        if (quickFlag) {
            snapshot = new StoryboardSnapshot(duplicateStoryboard(storyboard), b);
        } else {
            snapshot = null;
        }

        return 0;
    }

    private void initProjectRegistry() {
        LogUtils.i(TAG, "------initProjectRegistry------");
        // The three managers share this one dispatcher and the one worker created below.
        ClipEventDispatcher eventDispatcher = new ClipEventDispatcher();
        // Each getter reads the controller at call time, so the managers see the current project's
        // storyboard, sizes and engine even after projectUrl changes.
        EditorContext ctx = new EditorContext() {
            @Override
            public ProjectManager getDisplayController() {
                return projectManager;
            }

            @Override
            public EditorManager getStreamInfo() {
                return EditorEngineController.this.engineManager;
            }

            @Override
            public QStoryboard getStoryboard() {
                return EditorEngineController.this.getStoryboard();
            }

            @Override
            public VeMSize getStreamSize() {
                return EditorEngineController.this.getStreamSize();
            }

            @Override
            public VeMSize getStreamSizeVe() {
                return EditorEngineController.this.getSurfaceSize();
            }

            @Override
            public EffectEditor getDataProvider() {
                return EditorEngineController.this.getStoryboardHelper();
            }

            @Override
            public QEngine getEngine() {
                return EditorEngineController.this.getEngine();
            }
        };
        // A new worker per registry. ClipManager's constructor takes the concrete EngineWorker
        // type, hence the cast.
        timelineEngine = new EngineWorker();
        clipManager = new ClipManager(ctx, eventDispatcher, (EngineWorker) timelineEngine);
        effectManager = new ClipCacheManager(ctx, eventDispatcher, timelineEngine);
        editorModule = new RestoreController(ctx, eventDispatcher, timelineEngine);
        // pushSnapshot installs a new storyboard through applyStoryboard. applyStoryboard records
        // the refresh flag and, only when engineBind is true, emits into the load pipeline.
        timelineEngine.setStoryboardHost(new StoryboardHost() {
            @Override
            public void pushSnapshot(QStoryboard storyboard, EditOperation op) {
                EditorEngineController.this.applyStoryboard(storyboard, op);
            }

            @Override
            public void applyStoryboard(QStoryboard storyboard, boolean b, boolean engineBind) {
                EditorEngineController.this.needsRefresh = b;
                timelineEngine.getQueueSize();
                if (!engineBind) {
                    return;
                }
                if (loadEmitter != null) {
                    loadEmitter.onNext(true);
                }
            }

            @Override
            public QStoryboard getStoryboardCopy() {
                // The copy comes from ProjectManager's current item, not from a projectUrl lookup.
                // If duplicate returns a non-zero code, the partial copy is uninitialised and null
                // is returned.
                ProjectItem item = ProjectManager.getInstance().getCurrentProjectItem();
                if (item == null || item.mStoryBoard == null) {
                    return null;
                }
                QStoryboard storyboard = new QStoryboard();
                int err = item.mStoryBoard.duplicate(storyboard);
                if (err != 0) {
                    storyboard.unInit();
                    return null;
                }
                return storyboard;
            }
        });
        // The previous pipeline is removed from the composite, so only one load pipeline exists
        // per registry.
        if (loadDisposable != null) {
            compositeDisposable.remove(loadDisposable);
            loadDisposable = null;
        }
        // Each emission goes through a 255 ms debounce before EngineToggleConsumer gets it.
        // Emissions at 0, 100 and 200 ms collapse into one delivery about 455 ms in.
        loadDisposable = Observable.create(new EngineResultObserver(this)).
                subscribeOn(Schedulers.io()).
                debounce(255, TimeUnit.MILLISECONDS, Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe(new EngineToggleConsumer(this));
        compositeDisposable.add(loadDisposable);
    }

    /**
     * Called with the emitter of the pipeline above; from then on the host callbacks and
     * onProjectLoadResult can push into it.
     */
    final void setProjectLoadEmitter(ObservableEmitter<Boolean> observableEmitter) throws Exception {
        loadEmitter = observableEmitter;
    }

    /**
     * Passes the pending flag to ProjectManager. Only for a new project does it take the stream
     * size from the storyboard and register the analytics params. The flag is cleared afterwards,
     * so later calls do neither.
     */
    final void finishProjectInsert(Boolean b) throws Exception {
        System.currentTimeMillis();
        projectManager.setNewProject(newProjectPending);
        if (newProjectPending) {
            // A new project takes its stream size from its first clip.
            projectManager.setStreamSize(EffectUtils.getStoryboardSize(getStoryboard(), true));
            addProjectCommonParams(projectUrl);
        }
        newProjectPending = false;
    }

    /**
     * Stores the storyboard on the project item and hands it to the player before posting the
     * timeline refresh to the main thread, so the refresh reads the new storyboard.
     */
    private void applyStoryboard(QStoryboard storyboard, EditOperation op) {
        setProjectStoryboard(storyboard);
        getView().getPlayerService().setStoryboard(storyboard);
        AndroidSchedulers.mainThread().scheduleDirect(new EngineEffectUpdateTask(this, op));
    }

    /**
     * Ends the clip edit and clears the effect clips, then refreshes the timeline by operation
     * type. For an effect operation, only the matching effect is refreshed, looked up again by
     * unique id and group. A clip command refreshes everything unless it is a trim, and any other
     * operation refreshes everything.
     */
    final void refreshTimeline(EditOperation op) {
        if (clipManager != null) {
            clipManager.onEditFinished();
        }
        if (effectManager != null) {
            effectManager.clearClips();
        }
        if (op instanceof EffectOperation) {
            EffectOperation eOp = (EffectOperation) op;
            EffectDataModel oldEffect = eOp.getEffectInfo();
            if (oldEffect == null || effectManager == null) {
                return;
            }
            EffectDataModel newEffect = effectManager.findClip(oldEffect.getUniqueId(), oldEffect.groupId);
            if (newEffect == null) {
                return;
            }
            getView().getBoardService().getTimelineService().refreshClip(newEffect);
        } else if (op instanceof ClipCommand) {
            if (!(op instanceof TrimClipCommand)) {
                getView().getBoardService().getTimelineService().refreshAll();
            }
        } else {
            getView().getBoardService().getTimelineService().refreshAll();
        }
    }

    /**
     * Notifies listeners with liveFlag, asks IEditorService to release, and nulls the clip and
     * effect managers. The worker and restore module are kept.
     */
    public void releaseProject(boolean liveFlag) {
        LogUtils.e(TAG, "------ProjectRelease------");
        projectLoaded = false;
        if (observers.hasObservers()) {
            for (EditorStateListener listener : observers.getObservers()) {
                listener.onEditableChanged(liveFlag);
            }
        }
        IEditorService service = ComponentManager.getComponent(IEditorService.class);
        if (null != service) {
            service.releaseProject();
        }
        clipManager = null;
        effectManager = null;
    }

    /**
     * Actually reports whether the current storyboard is empty by EditorUtils' test. With no
     * project URL it returns true.
     */
    @Override
    public boolean isEngineReady() {
        if (TextUtils.isEmpty(projectUrl)) {
            return true;
        }
        QStoryboard qStoryboard = projectManager.getStoryboard(projectUrl);
        boolean projectEmpty = EditorUtils.isStoryboardEmpty(qStoryboard);
        LogUtils.i("isProjectEmpaty", "isProjectEmpaty =" + projectEmpty);
        return projectEmpty;
    }

    @Override
    public void updateProjectPath(String projectUrl, boolean clipDel) {
        loadProjectInternal(projectUrl, clipDel, false);
    }

    public void reloadProject(String projectUrl) {
        EditorTracker.requestCode = 120;
        // immediate is true, so the same-URL check is skipped and the open project can be
        // reloaded.
        loadProjectInternal(projectUrl, false, true);
    }

    private void loadProjectInternal(String projectUrl, boolean delay, boolean immediate) {
        if (TextUtils.isEmpty(projectUrl)) {
            return;
        }
        // A repeated request for the current URL is dropped unless it is immediate.
        if (!immediate &&
                TextUtils.equals(projectUrl, this.projectUrl)) {
            return;
        }
        // Without a view or host activity, nothing loads: a crash exception is logged and the
        // dialog never shows.
        if (getView() != null && getView().getHostActivity() != null) {
            LoadingDialog.show(getView().getHostActivity());
            LogUtils.i(TAG, "execute loadProject url:" + projectUrl + ",current project url:" + this.projectUrl);
            registerLoadReceiver();
            long interval = delay ? 300 : 50;
            Disposable d = Single.just(true).
                    delay(interval, TimeUnit.MILLISECONDS).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new EngineStringFlagConsumer(this, projectUrl));
            compositeDisposable.add(d);
        } else {
            CrashLogger.logException(new CrashException("getMvpView is null,loadProject failed"));
        }
    }

    /**
     * The pending URL must be set before the load is requested so the receiver attributes the
     * result to it. This relies on registerLoadReceiver having already run; the Boolean is unused.
     */
    void registerProject(String projectUrl,Boolean flag) throws Exception {
        prjLoadReceiver.setPendingUrl(projectUrl);
        ProjectService.requestLoadProject(context, projectUrl);
    }

    private void registerLoadReceiver() {
        // Registers only once. The scan feedback action is added only when the home page is
        // disabled, matching the scan request in loadDefaultProject.
        if (null == prjLoadReceiver) {
            prjLoadReceiver = new ProjectLoadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("prj_load_callback_action");
            if (!TestABConfigHelper.isHomePageEnabled()) {
                filter.addAction("project_sacn_feedback_action");
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(prjLoadReceiver, filter);
        }
    }

    @Override
    public Single<Boolean> getEngineStateObservable() {
        // Checks the currently open project URL.
        return verifyProject(projectUrl);
    }

    /**
     * An empty URL yields true at once. Otherwise the project is reopened on IO, and then on the
     * main thread the URL is cleared in every case, while the project is released only if the
     * checked URL was the current one. The result is always true.
     */
    public Single<Boolean> verifyProject(String url) {
        if (TextUtils.isEmpty(url)) {
            return Single.just(true);
        }
        return Single.create(
                new EngineStringResultCallback(this, url)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                flatMap(aBoolean -> {
                    boolean urlEq = TextUtils.equals(url, projectUrl);
                    clearProjectUrl();
                    if (urlEq) {
                        releaseProject(false);
                    }
                    return Single.just(true);
                });
    }

    /**
     * Reports success after the file opens; a thrown exception skips onSuccess and propagates.
     */
    void prepareProjectAsync(String projectPath, SingleEmitter<Boolean> em) throws Exception {
        openProjectFile(context, projectPath);
        em.onSuccess(true);
    }

    private void openProjectFile(Context context, String projectPath) {
        // For paths containing "demovvc", template info is removed for every .xyt file next to the
        // project before it is loaded.
        if (null != projectPath && projectPath.contains("demovvc")) {
            File src = new File(projectPath);
            List<String> files = FileUtils.listFilesBySuffix(src.getParentFile(), ".xyt").stream().map(File::getAbsolutePath).collect(java.util.stream.Collectors.toList());
            TemplateApi.removeInfos(files);
        }
        ProjectManager.getInstance().load(context, projectPath, 1, true);
    }

    @Override
    public boolean isPlaybackEnabled() {
        return projectLoaded;
    }

    @Override
    public String getProjectPath() {
        return projectUrl;
    }

    @Override
    public void saveProject() {
        timelineEngine.undo();
    }

    @Override
    public void releaseEngine() { // redo
        timelineEngine.redo();
    }

    @Override
    public boolean isProjectModified() {
        // True only while a scheduled clip insert has not yet been applied.
        return inserting;
    }

    @Override
    public void releaseResources() {
        // Undoes the receiver and EventBus registrations and empties the worker queue. Each step
        // is guarded so it can run before onInit.
        if (null != prjLoadReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(prjLoadReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (timelineEngine != null) {
            timelineEngine.clearQueue();
        }
    }

    @Override
    public ProjectItem getProjectItem() {
        // Null when ProjectManager is not set yet or no project URL is set.
        if (projectManager != null && !TextUtils.isEmpty(projectUrl)) {
            return projectManager.getCallbackByPath(projectUrl);
        }
        return null;
    }

    @Override
    public ClipEditCallback getClipModel() {
        return clipManager;
    }

    @Override
    public EffectEditor getStoryboardHelper() {
        return effectManager;
    }

    @Override
    public CacheRestorer getStoryboardManager() {
        return editorModule;
    }

    @Override
    public ProjectManager getExportHelper() {
        return projectManager;
    }

    @Override
    public QStoryboard getStoryboard() {
        return projectManager.getStoryboard(projectUrl);
    }

    public void setProjectStoryboard(QStoryboard storyboard) {
        // Does nothing when no project item matches the current URL.
        ProjectItem item = ProjectManager.getInstance().getCallbackByPath(projectUrl);
        if (item == null) {
            return;
        }
        item.setStoryboard(storyboard);
    }

    @Override
    public QEngine getEngine() {
        return engineManager.getEngine();
    }

    /**
     * Null when no item matches, an empty size when the item has no project data, otherwise the
     * stored stream width and height.
     */
    @Override
    public VeMSize getStreamSize() {
        ProjectItem ple = projectManager.getCallbackByPath(projectUrl);
        if (null == ple) {
            return null;
        }
        DataItemProject dataItemProject = ple.mProjectDataItem;
        if (dataItemProject == null) {
            return new VeMSize();
        }
        return new VeMSize(dataItemProject.streamWidth, dataItemProject.streamHeight);
    }

    @Override
    public VeMSize getSurfaceSize() {
        // Fits the project's stream size inside the player area.
        return MediaDurationUtils.getFitSize(getStreamSize(), viewSize);
    }

    @Override
    public VeMSize getCanvasSize() {
        return viewSize;
    }

    /**
     * Takes the new player size only if both sides are non-zero and it differs from the stored
     * one. From 1080x1740, (1080,1800) updates and returns true, repeating it returns false, and
     * (0,1800) returns false without a change.
     */
    @Override
    public boolean isInRange(int w, int h) {
        if (viewSize == null) {
            return false;
        }
        if (w == 0 || h == 0) {
            return false;
        }
        if (viewSize.height != h || viewSize.width != w) {
            viewSize.height = h;
            viewSize.width = w;
            return true;
        }
        return false;
    }

    @Override
    public void refreshEngine() {
        // Skips projects with an empty storyboard, then asks ProjectService to refresh with the
        // last flag from the storyboard host.
        if (TextUtils.isEmpty(projectUrl)) {
            return;
        }
        if (isEngineReady()) {
            return;
        }
        ProjectService.refreshProject(context, projectUrl, needsRefresh);
    }

    /**
     * Retakes the snapshot from the current storyboard. It does nothing when the item or
     * storyboard is missing, and the old copy is uninitialised first.
     */
    @Override
    public void updateEngine() {
        ProjectItem item = projectManager.getCallbackByPath(projectUrl);
        if (item == null) {
            return;
        }
        QStoryboard storyboard = item.mStoryBoard;
        VeMSize b = new VeMSize();
        if (item.mProjectDataItem != null) {
            b = new VeMSize(item.mProjectDataItem.streamWidth, item.mProjectDataItem.streamHeight);
        }
        if (storyboard != null) {
            if (snapshot != null) {
                snapshot.unInit();
            }
            snapshot = new StoryboardSnapshot(duplicateStoryboard(storyboard), b);
        }
    }

    @Override
    public void clearView() {
        super.clearView();
        // Releases the snapshot's storyboard along with the view and nulls the field, so
        // restoreSnapshot returns false afterwards.
        if (snapshot != null) {
            snapshot.unInit();
            snapshot = null;
        }
    }

    /**
     * The snapshot is duplicated again instead of handed over, so it survives for later restores.
     * The stream size is restored with it.
     */
    public boolean restoreSnapshot() {
        if (snapshot != null) {
            QStoryboard theboard = duplicateStoryboard(snapshot.storyboard);
            getExportHelper().setStreamSize(snapshot.size);
            setProjectStoryboard(theboard);
            return true;
        }
        return false;
    }

    /**
     * Always returns an initialised storyboard bound to the engine; a null source gives an empty
     * one. The fixed property is then set from EditorManager on every copy.
     */
    private QStoryboard duplicateStoryboard(QStoryboard storyboard) {
        QStoryboard target = new QStoryboard();
        target.init(getEngine(), null);
        if (storyboard != null) {
            storyboard.duplicate(target);
        }
        target.setProperty(16405, EditorManager.getInstance().getPropertyValue());
        return target;
    }

    @Override
    public void setEngineCallback(OperationCallback callback) {
        timelineEngine.setCallback(callback);
    }

    @Override
    public void addEditorListener(EditorStateListener listener) {
        observers.addObserver(listener);
    }

    @Override
    public void removeEditorListener(EditorStateListener listener) {
        observers.removeObserver(listener);
    }

    /**
     * Dismisses the dialog first. On success, a non-empty open project is released before the new
     * URL and directory are adopted and notifyProjectReady(true) takes a snapshot. On failure, a
     * toast shows and the current URL is kept.
     */
    private void onProjectLoadResult(String projectUrl, boolean b) {
        LoadingDialog.dismiss();
        LogUtils.e(TAG, "Project load result:" + b);
        if (b) {
            if (!isEngineReady()) {
                releaseProject(true);
            }
            this.projectUrl = projectUrl;
            projectManager.setProjectDir(projectUrl);
            notifyProjectReady(true);
            // Emits into the debounced pipeline only while ProjectManager reports it is busy.
            if (loadEmitter != null) {
                if (projectManager.isBusy()) {
                    loadEmitter.onNext(true);
                }
            }
            trackProjectSource();
            ActivityCrashDetector.setCurrentProjectPath(projectUrl);
            addProjectCommonParams(projectUrl);
            EventBus.getDefault().post(new RouterConfig());
        } else {
            ToastUtils.showBottomResToast(context, R.string.ve_project_load_fail);
        }
    }

    /**
     * Adds the MD5 of the project path and the VVC id as common analytics params. The id is empty
     * when IEditorService is absent, and nothing is added for an empty path.
     */
    private static void addProjectCommonParams(String projectUrl) {
        if (!TextUtils.isEmpty(projectUrl)) {
            IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
            String vvcId = editorService != null ? editorService.getVvcId() : "";
            HashMap<String, String> maps = new HashMap<>();
            maps.put("com_projectPathMD5", Md5Utils.md5(projectUrl));
            maps.put("VVC_ID", vvcId);
            UserBehaviourHelper.addCommonParam(maps);
        }
    }

    /**
     * Checks are ordered by priority: a demo project file, then a pending template id, then a
     * non-zero from type. Only if none match is the entry reported as My_draft.
     */
    private void trackProjectSource() {
        if (!TextUtils.isEmpty(projectUrl) && projectUrl.endsWith("Project_demo.prj")) {
            EditorTracker.trackEditorEnter("Demo");
            return;
        }
        if (!TextUtils.isEmpty(PromotionTodoManager.Companion.getInstance().getTemplateId())) {
            EditorTracker.trackEditorEnter("Template");
            return;
        }
        if (getView().getFromType() != 0) {
            EditorTracker.trackEditorEnter("Other");
            return;
        }
        EditorTracker.trackEditorEnter("My_draft");
    }

    /**
     * Delivered on the main thread; an empty tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadProject(EditorTag tag) {
        if (!TextUtils.isEmpty(tag.tag)) {
            reloadProject(tag.tag);
        }
    }

    /**
     * Returns the worker's queue size, or 0 before initProjectRegistry has run.
     */
    public int getPlaybackState() {
        if (timelineEngine != null) {
            return timelineEngine.getQueueSize();
        }
        return 0;
    }

    /**
     * Owns a duplicated storyboard and its size. After unInit the storyboard field is null, so the
     * snapshot must then be dropped or replaced.
     */
    static class StoryboardSnapshot {
        QStoryboard storyboard;
        VeMSize size;

        StoryboardSnapshot(QStoryboard storyboard, VeMSize b) {
            this.storyboard = storyboard;
            this.size = b;
        }

        public void unInit() {
            storyboard.unInit();
            storyboard = null;
        }
    }

    /**
     * Inner receiver, so it can call the controller directly and hold the URL the next load result
     * belongs to.
     */
    private class ProjectLoadReceiver extends BroadcastReceiver {
        private String pendingUrl;

        public ProjectLoadReceiver() {

        }

        public void setPendingUrl(String url) {
            pendingUrl = url;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored when the view is gone or the host activity is missing or
            // finishing.
            if (getView() == null) {
                return;
            }
            Activity activity = getView().getHostActivity();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            String action = intent.getAction();

            if ("prj_load_callback_action".equals(action)) {
                // A missing flag extra counts as success.
                boolean b = intent.getBooleanExtra("prj_load_cb_intent_data_flag", true);
                onProjectLoadResult(pendingUrl, b);
            } else if ("project_sacn_feedback_action".equals(action)) {
                handleScanFeedback(intent);
            }
            // Runs for each action that gets past the guards, scan feedback included.
            trackDemoLoad(intent);
        }

        private void trackDemoLoad(Intent intent) {
            // Reports how long a new user's demo project took to load
            if (AppServiceHelper.isNewUser() && !TextUtils.isEmpty(pendingUrl) &&
                    (pendingUrl.endsWith("Project_demo.prj"))) {
                long cost = System.currentTimeMillis() - startTime;
                boolean result = intent.getBooleanExtra("prj_load_cb_intent_data_flag", true);
                HashMap<String, String> map = new HashMap<>();
                // Elapsed milliseconds become seconds as a float, so 2500 ms is reported as "2.5".
                map.put("timecost", cost / 1000.0f + "");
                map.put("result", result + "");
                UserBehaviourHelper.onKVEvent("Dev_Event_DemoPrj_LoadCost", map);
            }
        }

        private void handleScanFeedback(Intent intent) {
        }
    }
}
