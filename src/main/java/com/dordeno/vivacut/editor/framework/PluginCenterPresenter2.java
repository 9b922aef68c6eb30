/*
 * Loads the plugin template groups for the plugin center, from the network when connected or from
 * the local template database otherwise, and pushes them to a PluginCenterView as tabs and pages.
 * Both load paths end in onPluginsLoaded, which stores the group-to-items map, orders the groups
 * so the group with an empty groupCode comes first, and selects the first group that has items. An
 * item click either hands a ready template file to the view or downloads it first. A collect click
 * toggles and saves a collect record off the main thread, then updates the collected page and
 * every other page holding that item; release disposes every subscription.
 */
package com.dordeno.vivacut.editor.framework;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.download.TemplateDownloader;
import com.dordeno.mobile.platform.template.download.TemplateDownloaderImpl;
import com.dordeno.mobile.platform.template.api.TemplateCallback;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper;
import com.dordeno.mobile.platform.template.db.a.TemplateInfoStore;
import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.upgrade.UpgradeHelper;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PluginCenterPresenter2 implements PluginCenterPresenter {

    private PluginCenterView view;
    /**
     * Holds every Rx subscription started here, so release can cancel loads and saves that are
     * still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Tab order shown by the view. Index 0 holds the package with an empty groupCode, which
     * refreshAllPackages and getCollectedList rely on.
     */
    List<QETemplatePackage> packages;
    /**
     * Items per package as last loaded. It is null until the first non-empty load, and packages is
     * rebuilt from its keys.
     */
    Map<QETemplatePackage, ArrayList<TemplateItem>> map;

    public PluginCenterPresenter2(PluginCenterView view) {
        this.view = view;
    }

    @Override
    public void init(int position) {
        // A cache hit needs both lists loaded and a valid position. A package mapped to an empty
        // list still counts as cached, because only null triggers a reload.
        List<TemplateItem> items = getCachedItems(position);
        if (items == null) {
            if (!NetworkUtils.isNetworkConnected(false)) {
                loadFromDb(position);
            } else {
                loadFromNetwork(position);
            }
        } else {
            // Reuses the loaded data and keeps the view's current selection instead of jumping to
            // the first non-empty group.
            view.showPackages(buildAdapterItems(packages),packages, view.getSelectedIndex());
        }
    }

    private List<TemplateItem> getCachedItems(int position) {
        if (CollectionUtils.isEmpty(map) || CollectionUtils.isEmpty(packages) || !CollectionUtils.isIndexValid(packages, position)) {
            return null;
        }
        QETemplatePackage qetp = packages.get(position);
        return map.get(qetp);
    }

    /**
     * Adds a "collected" group to a loaded map. It has an empty groupCode and holds the items that
     * TemplateEntityMapper.markCollected returns for each group, checked against the stored plugin
     * collect records. An empty input returns a fresh empty map with no collected group, which
     * onPluginsLoaded then treats as "nothing loaded".
     */
    final LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> attachCollectedGroup(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageArrayListLinkedHashMap) {
        if (CollectionUtils.isEmpty(packageArrayListLinkedHashMap)) {
            return new LinkedHashMap<>(0);
        }
        List<QECollect> collectList = TemplateDatabase.getInstance().getCollectStore().queryCollects(TemplateGroupType.PLUGIN);

        Set<Map.Entry<QETemplatePackage, ArrayList<TemplateItem>>> set = packageArrayListLinkedHashMap.entrySet();
        Iterator<Map.Entry<QETemplatePackage, ArrayList<TemplateItem>>> itor = set.iterator();
        ArrayList<TemplateItem> collectArray = new ArrayList<>();
        while (itor.hasNext()) {
            Map.Entry<QETemplatePackage, ArrayList<TemplateItem>> entry = itor.next();
            List<TemplateItem> collectedItems = TemplateEntityMapper.markCollected(entry.getValue(), collectList);
            if (!CollectionUtils.isEmpty(collectedItems)) {
                collectArray.addAll(collectedItems);
            }
        }
        // The new package is put into the map last. buildPackageList still moves it to the front
        // because its groupCode is empty.
        QETemplatePackage qetp = new QETemplatePackage();
        qetp.title = (AppHolder.getApplication().getString(R.string.ve_plugin_center_collected));
        qetp.groupCode = ("");
        packageArrayListLinkedHashMap.put(qetp, collectArray);
        return packageArrayListLinkedHashMap;
    }

    private void loadFromNetwork(final int position) {
        // Shows the view's prompt. On success onPluginsLoaded hides it; the error path only
        // refreshes the page.
        view.showLoginPrompt();

        // No callback is passed. The repository's Observable delivers the map, and the observeOn
        // before map runs the database lookup in attachCollectedGroup on an io thread instead of
        // the main thread.
        Disposable disposable = TemplateDataRepository.getPackagesWithDetails(TemplateGroupType.PLUGIN,
                LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), (TemplateCallback) null)
                .observeOn(Schedulers.io())
                .map(new Function<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>, LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
                    @Override
                    public LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> apply(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageArrayListLinkedHashMap) throws Exception {
                        return attachCollectedGroup(packageArrayListLinkedHashMap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
                    @Override
                    public void accept(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> reply) {
                        PluginCenterPresenter2.this.onPluginsLoaded(reply);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onNetworkLoadError(position, throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * A failed network load leaves map and packages unchanged and only asks an active view to
     * redraw the requested page.
     */
    private void onNetworkLoadError(int position, Throwable t) throws Exception {
        if (view.active()) {
            view.refreshPluginPage(position);
        }
    }

    /**
     * Converts packages into tab rows through the view. Packages for which createTab returns null
     * are skipped, so rows can be fewer than packages. A null view or empty data gives an empty
     * list.
     */
    private List<RecyclerItem> buildAdapterItems(List<QETemplatePackage> data) {
        ArrayList<RecyclerItem> items = new ArrayList<>();
        if (view == null || CollectionUtils.isEmpty(data)) {
            return items;
        }
        Iterator<QETemplatePackage> itor = data.iterator();

        while (itor.hasNext()) {
            QETemplatePackage qetp = itor.next();
            RecyclerItem item = view.createTab(qetp);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Offline path: the database query runs on an io thread and the result is delivered on the
     * main thread, just like the network path.
     */
    private void loadFromDb(final int selectedIndex) {
        view.showLoginPrompt();

        Disposable disposable = Observable.create(new ObservableOnSubscribe<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
            @Override
            public void subscribe(ObservableEmitter<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>> emitter) throws Exception {
                queryLocalPlugins(emitter);
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
                    @Override
                    public void accept(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> reply) {
                        PluginCenterPresenter2.this.onPluginsLoaded(reply);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onDbLoadError(selectedIndex, throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Emits exactly one map and never calls onComplete. If there are no stored plugin packages or
     * the info store is null, that map is empty, which leads onPluginsLoaded to refresh the
     * selected page.
     */
    final void queryLocalPlugins(ObservableEmitter<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>> emitter) throws Exception {
        LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> result = new LinkedHashMap<>(0);
        List<QETemplatePackage> groupEntityList = TemplateDatabase.getInstance().getTemplatePackageStore().queryPackages(TemplateGroupType.PLUGIN);
        if (!CollectionUtils.isEmpty(groupEntityList)) {
            TemplateInfoStore infoStore = TemplateDatabase.getInstance().getTemplateInfoStore();
            if (infoStore != null) {
                List<QETemplateInfo> templateEntityList = infoStore.getTemplateInfosByModel(TemplateGroupType.PLUGIN.getValue());
                result = TemplateEntityMapper.buildPackageMap(groupEntityList, templateEntityList, TemplateGroupType.PLUGIN);
                result = attachCollectedGroup(result);
            }
        }
        emitter.onNext(result);
    }

    /**
     * Same handling as a network failure: the state is left as is, and an active view redraws the
     * given page.
     */
    private void onDbLoadError(int selectedIndex, Throwable t) throws Exception {
        if (view.active()) {
            view.refreshPluginPage(selectedIndex);
        }
    }

    /**
     * Shared endpoint of both load paths. Nothing is touched once the view is inactive. Empty data
     * keeps any earlier map and packages and only refreshes the selected page. Otherwise map is
     * replaced, packages is rebuilt from it, and the view opens on the first group with items.
     */
    final void onPluginsLoaded(Map<QETemplatePackage, ArrayList<TemplateItem>> data) {
        if (!view.active()) {
            return;
        }
        view.hidePrompt();

        if (CollectionUtils.isEmpty(data)) {
            view.refreshPluginPage(view.getSelectedIndex());
        } else {
            map = data;
            buildPackageList();

            List<RecyclerItem> items = buildAdapterItems(packages);
            int first = findFirstNonEmptyIndex();
            view.showPackages(items,packages, first);
        }

    }

    /**
     * Copies the map's keys in iteration order, but inserts any key with an empty groupCode at
     * index 0. For keys [A, B, Collected] where only Collected has an empty code, the result is
     * [Collected, A, B].
     */
    private void buildPackageList() {

        Set<QETemplatePackage> keys = map.keySet();
        packages = new ArrayList<>();
        for (QETemplatePackage key : keys) {

            if (TextUtils.isEmpty(key.groupCode)) {
                packages.add(0, key);
            } else {
                packages.add(key);
            }
        }
    }

    /**
     * Index of the first package whose list is non-empty. For [Collected (empty), A (empty), B (3
     * items)] it returns 2. It falls back to 0 when packages is empty or every list is empty.
     */
    private int findFirstNonEmptyIndex() {
        if (CollectionUtils.isEmpty(packages)) {
            return 0;
        }
        for (int i = 0; i < packages.size(); i++) {
            QETemplatePackage qetp = packages.get(i);
            ArrayList<TemplateItem> array = map.get(qetp);
            if (!CollectionUtils.isEmpty(array)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows a short "network inactive" toast when offline, so callers only need to check the
     * returned flag.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Progress events are ignored. Both success and error hide the prompt shown here, and only
     * success goes on to onTemplateReady.
     */
    private void downloadTemplate(TemplateItem item) {
        view.showLoginPrompt();
        TemplateDownloaderImpl.getInstance().download(item, new TemplateDownloader.DownloadCallback() {
            @Override
            public void onProgress(TemplateItem progressInfo) {

            }

            @Override
            public void onSuccess(TemplateItem templateItem) {
                view.hidePrompt();
                onTemplateReady(templateItem);
            }

            @Override
            public void onError(TemplateItem item, int errCode, String s) {
                view.hidePrompt();
                ToastUtils.showBottomResToast(AppHolder.getApplication(), R.string.ve_templeta_download_failed);
            }
        });

    }

    /**
     * Returns true only when the template's version needs an upgrade and UpgradeHelper reports
     * that it showed its dialog. A missing template info or a supported version returns false.
     */
    private boolean needsUpgrade(TemplateItem item) {
        QETemplateInfo info = item.getTemplateInfo();
        if (info != null) {
            if (EffectUtils.isNeedUpgrade(info.version)) {
                return UpgradeHelper.showUpgradeDialogIfAvailable(view.getActivity());
            }
        }
        return false;
    }

    @Override
    public void onItemClick(int position, TemplateItem item) {

        // Order matters. The upgrade check runs first; then a local template file is used as is;
        // only when no file exists is the network checked before downloading.
        if (needsUpgrade(item)) {
            return;
        }
        if (item.getXytInfo() != null && FileUtils.isFileExists(item.getXytInfo().filePath)) {
            onTemplateReady(item);
        } else {
            if (checkNetworkAvailable()) {
                downloadTemplate(item);
            }
        }
    }

    /**
     * The click is tracked with the template title looked up for Locale.SIMPLIFIED_CHINESE, and
     * only when info is present and the file exists. The template is then handed to the view,
     * which is closed, but only while the view is active.
     */
    private void onTemplateReady(TemplateItem item) {
        if (item.getTemplateInfo() != null && item.getXytInfo() != null && FileUtils.isFileExists(item.getXytInfo().filePath)) {
            PluginEventTracker.trackItemClick(TemplateManager.getInstance()
                            .getTitle(item.getXytInfo().filePath, Locale.SIMPLIFIED_CHINESE),
                    item.getTemplateInfo().templateCode);
        }
        if (view.active()) {
            view.postSelectedTemplate(item);
            view.close();
        }
    }

    @Override

    public void onCollectClick(int position, TemplateItem item) {

        // Starts from a copy of the item's current collect status and flips it: collected becomes
        // status 0 and uncollected becomes 1.
        final QECollect newCollect = DataUtils.dumpOldStatus(item);
        newCollect.setStatus(newCollect.isCollected() ? 0 : 1);

        QETemplateInfo info = item.getTemplateInfo();
        if (info != null) {
            // The collect event is tracked before the save runs, so it is logged even if the
            // database write fails.
            PluginEventTracker.trackCollected(info.titleFromTemplate, info.templateCode);
        }
        Disposable disposable = Observable.create(new ObservableOnSubscribe<QECollect>() {
            @Override
            public void subscribe(ObservableEmitter<QECollect> emitter) throws Exception {
                saveCollect(item, newCollect, emitter);
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QECollect>() {
                    @Override
                    public void accept(QECollect reply) throws Exception {
                        onCollectSaved(item, reply);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PluginCenterPresenter2.onSaveError(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Runs on an io thread. Any stored record matching the item's source, groupCode and
     * templateCode has its id copied onto the new record before it is saved. The saved record is
     * then emitted once.
     */
    static void saveCollect(TemplateItem item, QECollect newCollect, ObservableEmitter<QECollect> emitter) throws Exception {
        QECollect collect = TemplateDatabase.getInstance().getCollectStore().queryCollect(
                item.getSource(), newCollect.groupCode, newCollect.templateCode);
        if (collect != null) {
            newCollect.set_id(collect.get_id());
        }
        TemplateDatabase.getInstance().getCollectStore().saveCollect(newCollect);

        emitter.onNext(newCollect);
    }

    /**
     * The item's collect state is updated even if the view has gone inactive; the view is only
     * redrawn while it is active.
     */
    private void onCollectSaved(TemplateItem item, QECollect reply) throws Exception {
        item.setCollect(reply);
        if (view.active()) {
            refreshAllPackages(item);
        }
    }

    /**
     * Any failure while saving a collect ends in a short "save failed" toast; the item keeps its
     * previous collect state.
     */
    static void onSaveError(Throwable t) throws Exception {
        ToastUtils.showToastWithDuration(
                AppHolder.getApplication(),
                AppHolder.getApplication().getString(R.string.ve_editor_save_fail),
                Toast.LENGTH_SHORT);
    }

    /**
     * Works on page 0. A collected item that is not yet in the list is inserted at the top. Any
     * other case removes it from the list; if the list becomes empty, page 0 is redrawn whole,
     * otherwise the old row is removed only when the item was listed before.
     */
    private void refreshCollectedList(TemplateItem item) {
        List<TemplateItem> collectedList = getCollectedList();
        int index = collectedList.indexOf(item);
        if (item.isCollected() && index < 0) {
            collectedList.add(0, item);
            view.insertItem(0, 0, item);
        } else {
            collectedList.remove(item);
            if (collectedList.isEmpty()) {
                view.refreshPluginPage(0);
            } else if (index >= 0) {
                view.removeItem(0, index, item);
            }
        }
    }

    /**
     * Does nothing before a load or for a null item. Page 0 is handled by refreshCollectedList, so
     * the loop starts at 1. Pages with empty lists are redrawn whole, and other pages update the
     * row only where indexOf finds the item.
     */
    private void refreshAllPackages(TemplateItem item) {
        if (CollectionUtils.isEmpty(packages) || item == null) {
            return;
        }
        refreshCollectedList(item);
        for (int i = 1; i < packages.size(); i++) {
            QETemplatePackage packageInfo = packages.get(i);
            List<TemplateItem> list = map.get(packageInfo);
            if (CollectionUtils.isEmpty(list)) {
                view.refreshPluginPage(i);
                continue;
            }
            int index = list.indexOf(item);
            if (index < 0) {
                continue;
            }
            view.updateItem(i, index, item);
        }
    }

    /**
     * Assumes packages is non-empty with the collected group at index 0. A missing list is created
     * and stored in map, so later edits go into the shared data.
     */
    private List<TemplateItem> getCollectedList() {
        QETemplatePackage key = packages.get(0);
        ArrayList<TemplateItem> items = map.get(key);
        if (items == null) {
            items = new ArrayList<>();
            map.put(key, items);
        }
        return items;
    }

    @Override
    public List<TemplateItem> loadPackageItems(QETemplatePackage qetPackage) {
        // Returns null before any load or for a package that is not in the map. Callers get the
        // same list that this class mutates.
        return CollectionUtils.isEmpty(map) ? null : map.get(qetPackage);
    }

    @Override
    public void release() {
        // dispose cancels all running loads and saves. After this, no further callbacks reach the
        // view.
        disposables.dispose();
        disposables.clear();
    }
}
