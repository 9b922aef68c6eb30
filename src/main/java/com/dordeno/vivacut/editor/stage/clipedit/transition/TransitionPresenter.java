/*
 * Drives the transition picker for the clip at the view's current clip index, sitting between the
 * editor view, the engine storyboard and the template repositories. On construction it shows the
 * current transition, starts loading template packages (from the network, or from locally
 * installed templates as a fallback) and registers itself for clip edit events. User actions such
 * as picking a path, changing timing or applying to all clips are routed through applyTransition
 * to the view. Engine events then update the pro flag and reload the selected template. All Rx
 * subscriptions share one CompositeDisposable, which release() disposes together with removing the
 * clip observer.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.Observer;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.api.TemplateCallback;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.entity.TemplateMode;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.kvstore.MmkvStore;
import com.dordeno.vivacut.editor.promo.ProUpsellHelper;
import com.dordeno.vivacut.editor.widget.template.TemplateModel;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.editor.EffectType;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.TransitionOperation;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransitionPresenter {
    /**
     * Online packages and their templates, kept in the order the repository returned them;
     * scrollToPackage and selectPackageAt depend on that order to turn package positions into flat
     * list indexes.
     */
    private LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageTemplates = new LinkedHashMap<>();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private boolean initialized = false;
    private TransitionStageView editor;
    /**
     * Set by calcTransitionDuration and read by the apply paths, so each check sees the result of
     * the most recent calculation.
     */
    volatile boolean clipTooShort = false;
    private TemplateItem defaultTransition;
    private TemplateTabItem noneTransition;
    private int cachedResult;
    private boolean localLoaded = false;
    /**
     * Kept as a field so release() can remove the same instance that the constructor registered.
     */
    private ClipEvent clipListener = new TransitionEventForwarder(this);

    /**
     * Assigns editor first because every helper below reads it. Reading clipIndex + 1 requires a
     * clip after the selected one, otherwise get() throws. The observer is added last, after the
     * initial display and load have started.
     */
    TransitionPresenter(TransitionStageView view) {
        this.editor = view;
        List<ClipModel> clips = editor.getClipModels();
        int clipIndex = getClipIndex();
        applyClipTransition(clips.get(clipIndex), clips.get(clipIndex + 1));
        loadRemoteTransitions();
        editor.getIClipApi().addObserver(clipListener);
    }

    private int getClipIndex() {
        if (editor == null)
            return 0;
        return this.editor.getClipIndex();
    }

    /**
     * Returns "" when there is no view or engine service; otherwise it returns the transition path
     * that the storyboard holds for the selected clip.
     */
    public String getCurrentPath() {
        if (editor == null || editor.getIEngineService() == null)
            return "";

        return EffectUtils.getClipTransitionPath(editor.getIEngineService().getStoryboard(), this.editor.getClipIndex());
    }

    /**
     * Treats both an empty path and the built-in asset path as "no transition"; applyTransition
     * and loadLocalTemplates compare against the same asset string.
     */
    public boolean isNoTransition() {
        return TextUtils.isEmpty(getCurrentPath()) ||
                "assets_android://jallarix/transition/0x0300000000000000.xyt".equals(getCurrentPath());
    }

    private void applyClipTransition(ClipModel targetClip, ClipModel rightClip) {
        int duration = getDuration();
        if (this.editor != null) {
            editor.setTitleAt(duration, getCurrentPath());
        }
    }

    /**
     * Call once when the stage closes: it stops engine callbacks and cancels any pending loads, so
     * their main-thread callbacks no longer touch the view.
     */
    public void release() {
        if (clipListener != null && editor != null)
            editor.getIClipApi().removeObserver(clipListener);
        if (!disposables.isDisposed())
            disposables.dispose();
    }

    /**
     * Handles a user picking a template. Re-picking the current path only resumes playback if it
     * is paused. A new path is applied only when its file exists on disk.
     */
    void applyTransitionPath(String path, String groupCode) {
        if (clipTooShort) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_clip_too_short_to_add_transition, Toast.LENGTH_SHORT);
            return;
        }

        if (this.getCurrentPath().equals(path)) {
            if (editor != null && editor.getIPlayerService() != null && !editor.getIPlayerService().isPlaying())
                editor.getIPlayerService().play();
            return;
        }

        if (!TextUtils.isEmpty(path) && FileUtils.isFileExisted(path)) {
            // Caps the computed duration at 1000 ms. For example, a computed 1400 is applied as
            // 1000.
            int value = calcTransitionDuration();
            value = Math.min(1000, value);
            applyTransition(path, value, false, -1, false, groupCode);
            XytInfo info = TemplateApi.getInfoByPath(path);
            // Falls back to id 0 when the path has no template info, so the name lookup and
            // analytics still run.
            long ttid = 0;
            if (info != null)
                ttid = info.getTtidLong();
            saveTransitionName(ttid);
            TransitionAnalytics.reportApply(ttid, false, TransitionTemplateUtils.isProTransition(path));
        }
    }

    /**
     * Stores the template's directory name under the clip's key, skipping clips without a key or
     * an index out of range.
     */
    private void saveTransitionName(long ttid) {
        String name = TemplateManager.getInstance().getTemplateDirById(ttid);
        List<ClipModel> clipList = editor.getClipModels();
        int clipIndex = getClipIndex();
        if (CollectionUtils.isValidIndex(clipList, clipIndex)) {
            ClipModel clip = clipList.get(clipIndex);
            if (!TextUtils.isEmpty(clip.getClipKey())) {
                MmkvStore.putString(clip.getClipKey(), name);
            }
        }
    }

    /**
     * Converts seconds from the UI to milliseconds. For example, wholeDuration 1.5 becomes 1500.
     * customDuration is scaled only when positive, so 0.2 becomes 200, while 0 and -1 pass through
     * unchanged. Returns -1 when the clip is too short.
     */
    int updateTiming(float wholeDuration, float customDuration) {
        if (clipTooShort) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_clip_too_short_to_add_transition, Toast.LENGTH_SHORT);
            return -1;
        }
        int value = (int) (wholeDuration * 1000);
        customDuration *= customDuration > 0 ? 1000 : 1;

        // Returns cachedResult without re-applying when the requested duration equals the current
        // one.
        if (getDuration() == value)
            return cachedResult;

        String path = getCurrentPath();
        XytInfo info = TemplateApi.getInfoByPath(path);
        if (info != null)
            TransitionAnalytics.reportClick(info.ttidLong, TemplateManager.getInstance().getTemplateDirById(info.ttidLong));
        return applyTransition(path, value, true, (int) customDuration, false, "");
    }

    /**
     * The toast is shown before the uniformity check, so the user sees it even when nothing needs
     * to change.
     */
    void applyToAllClips() {
        if (clipTooShort) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_clip_too_short_to_add_transition, Toast.LENGTH_SHORT);
            return;
        }

        ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_undoredo_fun_name_transition_all, Toast.LENGTH_SHORT);
        if (isUniform())
            return;
        String path = getCurrentPath();
        int duration = getDuration();
        applyTransition(path, duration, false, -1, true, "");
        XytInfo info = TemplateApi.getInfoByPath(path);
        TransitionAnalytics.reportApply(info != null ? info.getTtidLong() : 0,
                true, TransitionTemplateUtils.isProTransition(path));
    }

    /**
     * True only when every clip except the last has a transition timing equal to the selected
     * clip's. It is false for an empty list, an invalid index or a selected clip with no timing.
     */
    public boolean isUniform() {
        List<ClipModel> clipModels = editor.getClipModels();
        if (clipModels == null || clipModels.isEmpty())
            return false;
        if (!CollectionUtils.isValidIndex(clipModels, getClipIndex()))
            return false;
        ClipModel targetClipModel = clipModels.get(getClipIndex());
        ClipModel.ClipTiming timing = targetClipModel.getTransitionInfo();
        if (timing == null) {
            return false;
        }
        // the last clip has no transition after it
        for (int i = 0; i < clipModels.size(); i++) {
            if (i == clipModels.size() - 1) {
                continue;
            }
            if (!timing.equals(clipModels.get(i).getTransitionInfo())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards the request to the view with the selected clip index. The no-transition asset
     * always goes out with duration 0. borderWidth -1 is what the non-custom callers pass. Always
     * returns 0.
     */
    private int applyTransition(String path, int duration, boolean customlySet, int borderWidth, boolean applyAll, String groupCode) {
        boolean isNoTransition = "assets_android://jallarix/transition/0x0300000000000000.xyt".equals(path);
        editor.canApplyClip(getClipIndex(), path, isNoTransition ? 0 : duration, customlySet, borderWidth, applyAll, groupCode);
        return 0;
    }

    /**
     * Ignores everything except successful transition operations. The pro flag is updated for any
     * clip, but the template reload and visibility update happen only when the operation targets
     * the selected clip. The panel is refreshed in both cases.
     */
    final void onEngineEvent(EditOperation op) {
        if (op instanceof TransitionOperation) {
            TransitionOperation transOp = ((TransitionOperation) op);
            if (!transOp.isSucceeded())
                return;

            String path = transOp.getFirstPath();
            updateProLock(path);
            if (transOp.getClipIndex() == getClipIndex()) {
                // Operations of the normal type skip the reload; other operation types reload the
                // template and apply it to the engine.
                if (op.operationType != EngineWorker.OperationType.normal)
                    loadTransitionAsync(path, true);
                editor.updateVisibility(transOp.isPairwiseMode(), transOp.getDuration());
            }
            editor.refreshPanel();
        }
    }

    /**
     * Shows the pro flag only for a pro transition when the user is not a pro user; every other
     * case hides it.
     */
    private void updateProLock(String path) {
        if (this.editor == null || editor.getIHoverService() == null)
            return;
        if (TransitionTemplateUtils.isProTransition(path) && !IapRouter.isProUser()) {
            editor.getIHoverService().showProFlag();
            editor.getIHoverService().setProFlag(true, "prj_pro_transition_flag");
        } else {
            editor.getIHoverService().hideProFlag(false);
        }
    }

    /**
     * Resolves the template model on the io scheduler and applies it to the view on the main
     * thread. Errors are dropped silently. Always returns 0.
     */
    private int loadTransitionAsync(String filePath, boolean applyToEngine) {
        io.reactivex.Observable
                .create(emitter -> {
                    emitTransitionInfo(filePath, emitter);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Registers the subscription so release() can cancel it.
                        if (d != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleModel((TemplateModel) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleModel(TemplateModel model) {
                        if (model == null)
                            return;
                        editor.applyTemplate(model, applyToEngine);
                    }
                });
        return 0;
    }

    /**
     * Emits exactly one event. An empty path emits the no-transition asset with an empty group
     * code and the flag true. A path without template info emits an error. A template missing from
     * the database emits its file path with an empty group and true. Otherwise it emits the
     * database group code and false.
     */
    private static void emitTransitionInfo(String path, io.reactivex.ObservableEmitter emitter) throws Exception {
        if (TextUtils.isEmpty(path)) {
            emitter.onNext(new TemplateModel("assets_android://jallarix/transition/0x0300000000000000.xyt", "", true));
            return;
        }

        XytInfo info = TemplateApi.getInfoByPath(path);
        if (info == null) {
            emitter.onError(new NullPointerException("XytInfo is null"));
            return;
        }
        String ttidHexStr = info.getTtidHexStr();
        TemplateDatabase db = TemplateDatabase.getInstance();
        QETemplateInfo data = db.getTemplateInfoStore().getTemplateInfo(ttidHexStr);
        if (data == null) {
            emitter.onNext(new TemplateModel(info.filePath, "", true));
            return;
        }
        emitter.onNext(new TemplateModel(info.filePath, data.groupCode, false));
    }


    boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Returns 0 when there is no clip, no timing, or no transition; otherwise it returns the
     * stored duration in milliseconds.
     */
    int getDuration() {
        ClipModel clipModel = getClipModel(getClipIndex());
        if (clipModel == null || clipModel.getTransitionInfo() == null || isNoTransition())
            return 0;

        return clipModel.getTransitionInfo().duration;
    }

    private static final int TRANSITION_MAX = 5 * 1000;

    /**
     * Allows half of the shorter adjacent clip's trim length, rounded down to 100 ms. For example,
     * trims 3000 and 1450 give halves 1500 and 725. The minimum is 725, which rounds down to 700,
     * stays under 5000 and is above 34, so 700 is returned. Trims 50 and 60 give 25, which is
     * below 34, so clipTooShort becomes true and the result is raised to 34. If either clip is
     * missing, it returns 0 and leaves clipTooShort unchanged.
     */
    int calcTransitionDuration() {
        ClipModel clip1 = getClipModel(getClipIndex());
        ClipModel clip2 = getClipModel(getClipIndex() + 1);
        if (clip1 != null && clip2 != null) {
            // half of the shorter clip, rounded down to 100 ms and clamped
            int transDuration = Math.min(clip1.getClipTrimLength() / 2, clip2.getClipTrimLength() / 2);
            clipTooShort = transDuration < getMinDuration();
            transDuration = Math.max(getMinDuration(), Math.min(TRANSITION_MAX, (transDuration / 100) * 100));
            return transDuration;
        }
        return 0;
    }

    int getMinDuration() {
        return 34;
    }

    /**
     * Delegates to the pro upsell helper, which decides whether the material in packageFolder may
     * be used, and returns its answer.
     */
    boolean openTransitionPicker(Activity activity, String packageFolder, ProUpsellHelper.ProUpsellCallback proUpsellCallback) {
        return ProUpsellHelper.instance.checkMaterialRestriction(activity, EffectType.Transition, packageFolder, proUpsellCallback);
    }

    /**
     * Without a network it goes straight to local templates. Both a request error and an empty
     * result also fall back to local templates, so the picker always gets some list.
     */
    private void loadRemoteTransitions() {
        if (!NetworkUtils.isNetworkAvailable(false)) {
            loadLocalTransitions();
            return;
        }

        TemplateDataRepository.getPackagesWithDetails(TemplateGroupType.TRANSITION, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), (TemplateCallback) null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (d != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onPackagesLoaded((LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        EditorTracker.trackTemplateDataMonitor("api/rest/tc/getSpecificTemplateGroup",
                                LocaleUtils.getDefaultLocale(),
                                DeviceHelper.getCountryCode(),
                                TemplateGroupType.TRANSITION.getValue(),
                                e.getMessage());
                        loadLocalTransitions();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onPackagesLoaded(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageTemplates) {
                        if (packageTemplates == null || packageTemplates.isEmpty()) {
                            loadLocalTransitions();
                            EditorTracker.trackTemplateDataMonitor("api/rest/tc/getSpecificTemplateGroup",
                                    LocaleUtils.getDefaultLocale(),
                                    DeviceHelper.getCountryCode(),
                                    TemplateGroupType.TRANSITION.getValue(), "");
                        } else {
                            // Once packages are shown, it reloads the current transition's
                            // template without re-applying it to the engine. This step is skipped
                            // when the clip has no transition path.
                            updatePackages(packageTemplates);
                            if (!TextUtils.isEmpty(getCurrentPath()))
                                loadTransitionAsync(getCurrentPath(), false);
                        }
                    }
                });
    }

    /**
     * The localLoaded flag is set by loadLocalTemplates on the io thread, so the fallback shows
     * local templates only once.
     */
    private void loadLocalTransitions() {
        if (localLoaded)
            return;

        io.reactivex.Observable.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(value -> loadLocalTemplates(value))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (d != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onTemplatesLoaded((ArrayList) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // The tab list contains only the "none" tab, and the grid shows the local
                    // templates. The current transition is then reloaded without being applied to
                    // the engine.
                    public void onTemplatesLoaded(ArrayList<TemplateItem> noneList) {
                        ArrayList<TemplateTabItem> tabItems = new ArrayList<>();
                        tabItems.add(0, getNoneTransition());
                        editor.showLocalTemplates(tabItems);
                        editor.showDownloadedTemplates(noneList);
                        loadTransitionAsync(getCurrentPath(), false);
                    }
                });
    }

    /**
     * Collects locally sourced templates of type 3, leaving out the built-in no-transition asset,
     * and marks local loading as done.
     */
    final ArrayList loadLocalTemplates(Boolean value) throws Exception {
        HashMap<Long, XytInfo> infos = TemplateApi.getAllInfos();
        ArrayList<TemplateItem> list = new ArrayList<>();
        for (XytInfo info : infos.values()) {
            if (info.fromType == FromType.Local.value() && info.templateType == 3) {
                if ("assets_android://jallarix/transition/0x0300000000000000.xyt".equals(info.filePath))
                    continue;
                list.add(new TemplateItem(info));
            }
        }
        localLoaded = true;
        return list;
    }

    /**
     * Ignores a null or empty map, which keeps the previous cache. Otherwise it replaces the cache
     * and shows every template flattened in package order. It then builds one tab per package,
     * skipping tabs that are equal to ones already added.
     */
    private void updatePackages(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packages) {
        if (packages == null || packages.keySet().size() == 0)
            return;
        packageTemplates.clear();
        packageTemplates.putAll(packages);

        ArrayList<TemplateItem> downloadedList = new ArrayList<>();
        for (ArrayList<TemplateItem> list : packageTemplates.values()) {
            downloadedList.addAll(list);
        }
        editor.showDownloadedTemplates(downloadedList);

        ArrayList<TemplateTabItem> packageList = new ArrayList<>();
        Set<QETemplatePackage> keys = packages.keySet();
        for (QETemplatePackage pkg : keys) {
            TemplateTabItem item = new TemplateTabItem(pkg);
            if (packageList.contains(item))
                continue;
            packageList.add(item);
        }
        // The "none" tab is placed first only when the view reports its template list is ready.
        if (editor.isTemplateReady())
            packageList.add(0, getNoneTransition());
        editor.showLocalTemplates(packageList);
    }

    /**
     * When createRate is true, it shows all cached templates, or reloads everything if the cache
     * is empty. Otherwise it shows the package's cached list, or fetches that package by group
     * code when the package is not cached.
     */
    public void selectPackage(boolean createRate, QETemplatePackage item) {
        if (createRate) {
            loadAllTemplates();
        } else {
            if (packageTemplates.isEmpty()) {
                loadPackageTemplates(item.groupCode);
            } else {
                ArrayList<TemplateItem> templateItems = packageTemplates.get(item);
                if (templateItems == null)
                    loadPackageTemplates(item.groupCode);
                else
                    editor.showOnlineTemplates(templateItems);
            }
        }
    }

    private void loadAllTemplates() {
        if (packageTemplates.isEmpty()) {
            loadRemoteTransitions();
        } else {
            ArrayList<TemplateItem> downloadedList = new ArrayList<>();
            for (ArrayList<TemplateItem> list : packageTemplates.values()) {
                downloadedList.addAll(list);
            }
            editor.showDownloadedTemplates(downloadedList);
        }
    }

    /**
     * Fetches one package's template details and shows them as online templates; errors leave the
     * view unchanged.
     */
    private void loadPackageTemplates(String groupCode) {
        TemplateDataRepository.getPackageDetailList(groupCode, LocaleUtils.getDefaultLocale(),
                DeviceHelper.getCountryCode())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (d != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onTemplateInfosLoaded((List) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onTemplateInfosLoaded(List<QETemplateInfo> qeTemplateInfos) {
                        ArrayList<TemplateItem> items = TemplateEntityMapper.toTemplateItems(qeTemplateInfos, TemplateGroupType.TRANSITION);
                        editor.showOnlineTemplates(items);
                    }
                });
    }

    /**
     * Converts a package into the flat index of its first template by summing the sizes of the
     * packages before it. For example, with A(3), B(5) and C(2), selecting C gives 8. A null
     * package gives 0, and a package not in the cache gives the total count.
     */
    public void scrollToPackage(QETemplatePackage item) {
        int result = 0;
        if (item == null) {
            this.editor.setStageIndex(result);
            return;
        }

        Set<Map.Entry<QETemplatePackage, ArrayList<TemplateItem>>> set = packageTemplates.entrySet();
        for (Map.Entry<QETemplatePackage, ArrayList<TemplateItem>> entry : set) {
            if (entry.getKey().equals(item))
                break;
            result += entry.getValue().size();
        }

        this.editor.setStageIndex(result);
    }

    /**
     * Finds the package whose cumulative template count first exceeds the position. For example,
     * with A(3) and B(5), position 3 gives counts 3 and then 8, so B is chosen. It shows nothing
     * when the position is past the end.
     */
    public void selectPackageAt(int firstVisiblePos) {
        QETemplatePackage template = null;
        int total = 0;
        Set<Map.Entry<QETemplatePackage, ArrayList<TemplateItem>>> set = packageTemplates.entrySet();
        for (Map.Entry<QETemplatePackage, ArrayList<TemplateItem>> entry : set) {
            int pkgTotal = entry.getValue().size();
            total += pkgTotal;
            if (total > firstVisiblePos) {
                template = entry.getKey();
                break;
            }
        }
        if (template != null)
            editor.showMessage(template.groupCode);
    }

    /**
     * Created lazily from a fixed template id on first call and reused afterwards.
     */
    public TemplateItem getDefaultTransition() {
        if (defaultTransition == null) {
            long ttid = 216172782113783808L;
            XytInfo info = TemplateApi.getInfoById(ttid);
            defaultTransition = new TemplateItem(info, TemplateMode.None);
        }
        return defaultTransition;
    }

    /**
     * A single shared tab with no package, created selected, so every tab list shows the same
     * "none" instance.
     */
    public TemplateTabItem getNoneTransition() {
        if (noneTransition == null) {
            noneTransition = new TemplateTabItem(null);
            noneTransition.setSelected(true);
        }
        return noneTransition;
    }

    public boolean isPackagesEmpty() {
        return packageTemplates.isEmpty();
    }

    /**
     * Returns null for any index outside the clip list, which lets callers probe the index + 1
     * neighbour safely.
     */
    public ClipModel getClipModel(int index) {
        List<ClipModel> clips = this.editor.getClipModels();
        if (this.editor == null)
            return null;

        if (CollectionUtils.isValidIndex(clips, index))
            return clips.get(index);
        return null;
    }

    /**
     * Reloads the current template and applies it to the engine, then gives the view the stored
     * duration together with a fresh maximum. Calculating that maximum also refreshes
     * clipTooShort.
     */
    public void refreshTransition() {
        ClipModel clip = getClipModel(getClipIndex());
        if (clip == null)
            return;

        int transDuration = 0;
        if (clip.getTransitionInfo() != null)
            transDuration = clip.getTransitionInfo().duration;

        loadTransitionAsync(getCurrentPath(), true);
        editor.updateClipState(transDuration, calcTransitionDuration());
    }
}
