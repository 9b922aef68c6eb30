/*
 * Loads transition templates for a view through a TransitionTemplateCallback, preferring grouped
 * online packages and falling back to locally installed templates. The constructor starts loading
 * at once. packageTemplates is the shared state: an insertion-ordered map from package to items
 * that updateTemplateGroups fills, and that scrollToGroup, highlightGroupAt, reloadGroup and
 * hasNoTemplates read to convert between flat list positions and groups. Background work runs on
 * the io scheduler and results arrive on the Android main thread. Every subscription's Disposable
 * is collected in one CompositeDisposable.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.text.TextUtils;

import io.reactivex.Observer;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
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
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectHelper;
import com.dordeno.vivacut.editor.widget.template.TemplateModel;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.router.device.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransitionTemplatePresenter {
    /**
     * Items are flattened in map order into the list sent with setTemplateItems. The position sums
     * in scrollToGroup and highlightGroupAt rely on that same order.
     */
    private LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageTemplates;
    private TransitionTemplateCallback callback;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private TemplateGroupType groupType;
    private TemplateTabItem noneGroupItem;

    /**
     * templateType filters local templates, and getDefaultTemplate resolves defaultTtid lazily.
     */
    private int templateType;
    private long defaultTtid;
    /**
     * Set on the io thread only after the local scan loop finishes. If the scan throws first, it
     * stays false and a later call scans again.
     */
    private boolean localLoaded = false;
    /**
     * A local template whose file path equals this one is skipped, and an empty path resolves to a
     * model holding it. It must be non-null, because the local scan calls equals on it.
     */
    private String excludedFilePath;

    private TemplateItem defaultTemplate;

    public TransitionTemplatePresenter(TransitionTemplateCallback callback,
                                       TemplateGroupType groupType,
                                       int templateType,
                                       long defaultTtid,
                                       String excludedFilePath) {
       packageTemplates = new LinkedHashMap<>();
       disposables = new io.reactivex.disposables.CompositeDisposable();
       this.callback = callback;
       this.groupType = groupType;
       this.templateType = templateType;
       this.defaultTtid = defaultTtid;
       this.excludedFilePath = excludedFilePath;
       // Runs last, after every field the load callbacks read has been assigned.
       loadTemplates();
    }

    private void updateTemplateGroups(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageArrayList) {
        // A null or empty result leaves the previous cache and tabs untouched.
        if (packageArrayList == null || packageArrayList.keySet().size() == 0) {
            return;
        }
        packageTemplates.clear();
        packageTemplates.putAll(packageArrayList);
        ArrayList<TemplateItem> templateAllItems = new ArrayList<>();
        for (ArrayList<TemplateItem> items : this.packageTemplates.values()) {
            templateAllItems.addAll(items);
        }
        // Sends the flat item list before the group tabs.
        callback.setTemplateItems(templateAllItems);

        ArrayList<TemplateTabItem> groupTabItems = new ArrayList<>();
        for (QETemplatePackage qeTemplatePackage : packageArrayList.keySet()) {
            TemplateTabItem templateGroupItem = new TemplateTabItem(qeTemplatePackage);
            // One tab per distinct package; duplicates are detected through TemplateTabItem
            // equality.
            if (groupTabItems.contains(templateGroupItem)) {
                continue;
            }
            groupTabItems.add(templateGroupItem);
        }

        // When the callback asks for it, the shared none tab is put in front, at index 0.
        if (this.callback.shouldShowNoneItem()) {
            groupTabItems.add(0, this.getNoneGroupItem());
        }
        callback.showGroups(groupTabItems);
    }

    private void loadTemplates() {
        // Without a network connection the presenter goes straight to local templates. With one,
        // it fetches packages with details for the group type, the default locale and the device
        // country code.
        boolean needForceUpdate = NetworkUtils.isNetworkAvailable(false);
        if (needForceUpdate) {
            TemplateDataRepository.getPackagesWithDetails(this.groupType, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), (TemplateCallback)null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            if (disposable != null) {
                                disposables.add(disposable);
                            }
                        }

                        @Override
                        public void onNext(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageArrayList) {
                            // A non-empty result fills the cache and then locates the current
                            // path, without download, if there is one. An empty or null result is
                            // tracked with an empty message and falls back to local templates.
                            if (packageArrayList != null && !packageArrayList.isEmpty()) {
                                updateTemplateGroups(packageArrayList);
                                String curPath = callback.getCurTemplatePath();
                                if (!TextUtils.isEmpty(curPath)) {
                                    locateTemplate(callback.getCurTemplatePath(), false);
                                }
                            } else {
                                loadLocalTemplates();

                                EditorTracker.trackTemplateDataMonitor(
                                        "api/rest/tc/getSpecificTemplateGroup",
                                        LocaleUtils.getDefaultLocale(),
                                        DeviceHelper.getCountryCode(),
                                        groupType.getValue(),
                                        ""
                                );
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request is tracked with the error message, then falls back
                            // to local templates.
                            EditorTracker.trackTemplateDataMonitor(
                                    "api/rest/tc/getSpecificTemplateGroup",
                                    LocaleUtils.getDefaultLocale(),
                                    DeviceHelper.getCountryCode(),
                                    groupType.getValue(),
                                    e.getMessage()
                            );
                            loadLocalTemplates();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            this.loadLocalTemplates();
        }
    }

    private void loadLocalTemplates() {
        // Once a local scan has completed, later calls return at once.
        if (this.localLoaded) {
            return;
        }
        io.reactivex.Observable.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<Boolean, ArrayList<TemplateItem>>() {
                    @Override
                    public ArrayList<TemplateItem> apply(Boolean isNetAvailable) throws Exception {
                        HashMap<Long, XytInfo> allInfos = TemplateApi.getAllInfos();
                        ArrayList<TemplateItem> items = new ArrayList<>();
                        for (XytInfo xytInfo : allInfos.values()) {
                            // A template is kept only if it is local, matches templateType, is not
                            // at the excluded path, has a ttid the callback accepts, and is not a
                            // glitch template. isTtidAccepted is therefore called on the io
                            // thread.
                            boolean needAdd = xytInfo.fromType == FromType.Local.value()
                                    && xytInfo.templateType == templateType
                                    && !excludedFilePath.equals(xytInfo.filePath)
                                    && callback.isTtidAccepted(xytInfo.ttidLong)
                                    && !GlitchEffectHelper.isGlitchTemplate(xytInfo);
                            if (needAdd) {
                                items.add(new TemplateItem(xytInfo));
                            }
                        }
                        localLoaded = true;
                        return items;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<TemplateItem>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        if (disposable != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<TemplateItem> templateItems) {
                        ArrayList<TemplateTabItem> groupTabItems = new ArrayList<>();
                        // Local results have no packages, so the none tab is the only group shown.
                        // Unlike the online path, locate runs even for an empty current path,
                        // which resolves to TemplateModel(excludedFilePath, "", true).
                        groupTabItems.add(0, getNoneGroupItem());
                        callback.showGroups(groupTabItems);
                        callback.setTemplateItems(templateItems);
                        locateTemplate(callback.getCurTemplatePath(), false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Resolves the path on the io thread, then passes the model and needDownload to
     * setSelectedTemplate on the main thread. It always returns 0 at once, and the real result
     * arrives later.
     */
    public int locateTemplate(String path, final boolean needDownload) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<TemplateModel>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<TemplateModel> emitter) throws Exception {
                    resolveTemplateItem(path, emitter);
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<TemplateModel>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    if (disposable != null) {
                        disposables.add(disposable);
                    }
                }

                @Override
                public void onNext(TemplateModel templateModel) {
                   applyLocated(templateModel);
                }

                private void applyLocated(TemplateModel templateModel) {
                    if (templateModel == null) {
                        return;
                    }
                    callback.setSelectedTemplate(templateModel, needDownload);
                }

                @Override
                public void onError(Throwable e) {
                   // An error, such as a path with no XytInfo, falls back to reloadGroup(true,
                   // null). That resends the cached items, or reloads everything when the cache is
                   // empty.
                   reloadGroup(true, null);
                }

                @Override
                public void onComplete() {

                }
            });

        return 0;
    }

    /**
     * There are four outcomes. An empty path gives (excludedFilePath, "", true). An unknown path
     * gives onError. A known path with no database record gives (its file path, "", true). A path
     * with a record gives (its file path, group code, false).
     */
    private void resolveTemplateItem(String path, io.reactivex.ObservableEmitter<TemplateModel> emitter) throws Exception {
        if (TextUtils.isEmpty(path)) {
            emitter.onNext(new TemplateModel(excludedFilePath, "", true));
            return;
        }

        XytInfo xytInfo = TemplateApi.getInfoByPath(path);
        if (xytInfo == null) {
            emitter.onError(new NullPointerException("XytInfo is null"));
            return;
        }

        String ttidHex = xytInfo.getTtidHexStr();
        // The template database is keyed by the hex form of the ttid.
        QETemplateInfo entity = TemplateDatabase.getInstance().getTemplateInfoStore().getTemplateInfo(ttidHex);
        if (entity == null) {
            emitter.onNext(new TemplateModel(xytInfo.filePath, "", true));
            return;
        }

        emitter.onNext(new TemplateModel(xytInfo.filePath, entity.groupCode, false));
    }

    /**
     * When isNetAvailable is true, the cached items are dispatched. Otherwise the group's cached
     * list is shown, or only that group is fetched when the cache is empty or lacks the package.
     * On the false branch packageIX must be non-null, because its groupCode is read.
     */
    public void reloadGroup(boolean isNetAvailable, final QETemplatePackage packageIX) {
        if (isNetAvailable) {
            dispatchCachedTemplates();
        } else {
            if (packageTemplates.isEmpty()) {
                // Not init load all templates yet
                loadGroupTemplates(packageIX.groupCode);
                return;
            }
            ArrayList<TemplateItem> templateList = packageTemplates.get(packageIX);
            if (templateList == null) {
                loadGroupTemplates(packageIX.groupCode);
            } else {
                callback.showTemplates(templateList);
            }
        }
    }

    /**
     * Sums the item counts of the packages ahead of the selected one. With A(3), B(5), C(2),
     * selecting C scrolls to 8. A package not in the map gives the total count. A null package
     * scrolls to 0.
     */
    public void scrollToGroup(QETemplatePackage selectedGroupTemplate) {
        int position = 0;
        if (selectedGroupTemplate == null) {
            callback.scrollToIndex(0);
            return;
        }
        for (Map.Entry<QETemplatePackage, ArrayList<TemplateItem>> entity : packageTemplates.entrySet()) {
            if (entity.getKey().equals(selectedGroupTemplate)){
                break;
            }
            position += entity.getValue().size();
        }
        callback.scrollToIndex(position);
    }

    private void dispatchCachedTemplates() {
        // With an empty cache the full online load runs again. Otherwise only the flattened items
        // are resent, without group tabs.
        if (packageTemplates.isEmpty()) {
            loadTemplates();
        } else {
            ArrayList<TemplateItem> allGroupedItems = new ArrayList<>();
            for (ArrayList<TemplateItem> items : this.packageTemplates.values()) {
                allGroupedItems.addAll(items);
            }
            callback.setTemplateItems(allGroupedItems);
        }
    }

    private void loadGroupTemplates(String groupCode) {
        // Fetched items are shown but never stored in packageTemplates, so the same group is
        // fetched again on the next reloadGroup. Errors are dropped.
        TemplateDataRepository.getPackageDetailList(groupCode, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<QETemplateInfo>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    if (disposable != null) {
                        disposables.add(disposable);
                    }
                }

                @Override
                public void onNext(List<QETemplateInfo> qeTemplateInfos) {
                    ArrayList<TemplateItem> items = TemplateEntityMapper.toTemplateItems(qeTemplateInfos,
                            groupType);
                    callback.showTemplates(items);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * 高亮显示 pos 数据对应的 group
     */
    public void highlightGroupAt(int pos) {
        // The running total first exceeds pos inside the package that holds that flat index. With
        // A(3), B(5): pos 0 to 2 picks A, pos 3 to 7 picks B, and pos 8 or more highlights
        // nothing. A negative pos picks the first package.
        int count = 0;
        QETemplatePackage targetPackage = null;
        // 遍历包
        for (Map.Entry<QETemplatePackage, ArrayList<TemplateItem>> entry : packageTemplates.entrySet()) {
            final ArrayList<TemplateItem> templates = entry.getValue();
            count += templates.size();
            if (count > pos) {
                targetPackage = entry.getKey();
                break;
            }
        }

        if (targetPackage != null ) {
            callback.highlightGroup(targetPackage.groupCode);
        }
    }


    /**
     * Built once from defaultTtid with TemplateMode.None, then cached for later calls.
     */
    public TemplateItem getDefaultTemplate() {
        if (defaultTemplate == null) {
            XytInfo info = TemplateApi.getInfoById(defaultTtid);
            defaultTemplate = new TemplateItem(info, TemplateMode.None);
        }
        return defaultTemplate;
    }

    /**
     * A single tab with a null package, flagged as the none item. Online and local group lists
     * both reuse this same instance.
     */
    public TemplateTabItem getNoneGroupItem() {
        if (noneGroupItem == null) {
            noneGroupItem = new TemplateTabItem(null);
            noneGroupItem.setNoneItem(true);
        }
        return noneGroupItem;
    }

    /**
     * Reports only the online cache. A local fallback never fills packageTemplates, so this stays
     * true after one.
     */
    public boolean hasNoTemplates() {
        return packageTemplates.isEmpty();
    }
}
