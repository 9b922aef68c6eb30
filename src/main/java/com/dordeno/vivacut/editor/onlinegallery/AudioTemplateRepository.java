/*
 * Loads audio template categories and per-category template pages, turns them into RecyclerItem
 * lists for a GalleryView, and puts file caches and an in-memory map in front of the server.
 * Category lists come from a FileCache in startDownload or from the server in cancelDownload; they
 * are converted on an io thread and handed to the view on the main thread, and the server path
 * also saves them to the file cache. Template lists for a category are served from itemsByCategory
 * first, then from a FileCache for that category. saveProgress fetches numbered pages whose
 * results reach onTemplatePageLoaded or onTemplatePageError through the two consumer classes.
 * Every subscription joins compositeDisposable, so release() cancels them all.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.text.TextUtils;
import android.util.ArrayMap;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.filecache.FileCache;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.TemplateRepository;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategoryList;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * wrap http request, encapsulate caching mechanism, display info to view
 */
public class AudioTemplateRepository implements GreenScreenManager {
    private static final String TAG = TemplateAudioCategory.class.getSimpleName();
    private static final String PRE_KEY_CATEGORY = "online_category";
    private static final String PRE_KEY_CATEGORY_CONTENT = "online_category_content";
    /**
     * Used both as the page size sent to the server and as the unit for counting loaded pages in
     * getProgress and isPageFull.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * isReady reports a load is due once the position is within this many items of the end of the
     * loaded list.
     */
    private static final int SCROLL_THRESHOLD = 20;
    private final String language = LocaleUtils.getDefaultLocale();
    private final String countryCode = DeviceHelper.getCountryCode();
    private GalleryView<List<RecyclerItem>, List<RecyclerItem>> view;
    private FileCache<TemplateAudioCategoryList> categoryCache;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * One FileCache per category id, each stored under the md5 key from buildCacheKey, and built
     * only when first needed.
     */
    private ArrayMap<String, FileCache<TemplateAudioInfoList>> infoCacheByCategory = new ArrayMap<>(4);
    /**
     * Holds the items loaded so far for each category; later pages are appended to the same list
     * object.
     */
    private ArrayMap<String, List<RecyclerItem>> itemsByCategory = new ArrayMap<>(4);
    // categories with a server request in flight
    private ArrayMap<String, Object> loadingCategories = new ArrayMap<>(4);

    protected AudioTemplateRepository(GalleryView<List<RecyclerItem>, List<RecyclerItem>> view) {
        this.view = view;
    }

    /**
     * Built lazily, so getLocalPath finds a null categoryCache until startDownload or
     * cancelDownload has run.
     */
    private void ensureCategoryCache() {
        if (categoryCache == null) {
            categoryCache = new FileCache.Builder(AppHolder.getApplication(), PRE_KEY_CATEGORY, TemplateAudioCategoryList.class)
                    .setDirectory(GreenScreenHelper.getAudioTemplatePath())
                    .build();
        }
    }

    @Override
    public void startDownload() {
        LogUtils2.d(TAG, "readCategoryCache---");
        // When shouldRefresh reports true for the category key, the file is not read; loading is
        // hidden and no categories are delivered.
        if (GreenScreenHelper.shouldRefresh(PRE_KEY_CATEGORY)) {
            view.hideLoading();
            return;
        }
        ensureCategoryCache();
        // The read is delayed by 100 ms, converted on an io thread, and then observed on the main
        // thread, where the view is touched.
        categoryCache
                .read()
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map(new Function<TemplateAudioCategoryList, List<RecyclerItem>>() { // 转换成item, 准备给view显示
                    @Override
                    public List<RecyclerItem> apply(final TemplateAudioCategoryList response) throws Exception {
                        return response != null ? convertCategories(response.audioCategoryList) : null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RecyclerItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets release() cancel the read if the view
                        // goes away first.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(final List<RecyclerItem> response) {
                        deliverCategories(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view is only touched while it reports itself active, because the
                        // callback can arrive after the screen is gone.
                        if (view != null && view.isActive()) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void deliverCategories(List<RecyclerItem> items) {
                        if (view != null && view.isActive()) {
                            view.onDataLoaded(items);
                        }
                    }

                });
    }

    private FileCache<TemplateAudioInfoList> createInfoCache(String cacheKey) {
        return new FileCache.Builder(AppHolder.getApplication(), cacheKey, TemplateAudioInfoList.class)
                .setDirectory(GreenScreenHelper.getAudioTemplatePath())
                .build();
    }

    @Override
    public void cancelDownload() {
        LogUtils2.d(TAG, "loadCategoryFromServer---");

        // When the response has no categories the mapper returns null, which RxJava 2 treats as an
        // error, so onError runs and the view only gets hideLoading.
        TemplateRepository.fetchAudioCategoryList(3, language, countryCode)
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map(new Function<TemplateAudioCategoryList, List<RecyclerItem>>() {
                    @Override
                    public List<RecyclerItem> apply(final TemplateAudioCategoryList response) throws Exception {
                        if (response != null && !CollectionUtils.isEmpty(response.audioCategoryList)) {
                            // The list is saved on the io thread before conversion, so the file
                            // copy is written even if the view is no longer active.
                            ensureCategoryCache();
                            categoryCache.save(response);
                            return convertCategories(response.audioCategoryList);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RecyclerItem>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(final List<RecyclerItem> templateItems) {
                        deliverCategories(templateItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void deliverCategories(List<RecyclerItem> items) {
                        if (view != null && view.isActive()) {
                            // The category key is marked refreshed only when the items actually
                            // reach an active view.
                            GreenScreenHelper.markRefreshed(PRE_KEY_CATEGORY);
                            view.onDataLoaded(items);
                        }
                    }

                });
    }

    @Override
    public void setCurrentFile(final String categoryId) {
        // Memory is checked first; an empty or missing list falls through to the file cache,
        // because isEmpty treats both alike.
        List<RecyclerItem> items = itemsByCategory.get(categoryId);
        if (!CollectionUtils.isEmpty(items)) {
            LogUtils2.d(TAG, "readCacheWithCatetoryId in memoryCache --- cagegoryId = " + categoryId);
            view.onStatusChanged(items, categoryId);
            return;
        }
        LogUtils2.d(TAG, "readCacheWithCatetoryId in FileCache --- cagegoryId = " + categoryId);

        final String cacheKey = buildCacheKey(categoryId);
        // When shouldRefresh is true for the hashed key, the file is skipped and the view is sent
        // onQueryChanged instead.
        if (GreenScreenHelper.shouldRefresh(cacheKey)) {
            view.onQueryChanged(categoryId);
            return;
        }
        // Reuses the FileCache for this category so that repeated tab visits do not rebuild it.
        FileCache<TemplateAudioInfoList> infoCache = infoCacheByCategory.get(categoryId);
        if (infoCache == null) {
            infoCache = createInfoCache(cacheKey);
            infoCacheByCategory.put(categoryId, infoCache);
        }
        infoCache.read()
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map(new Function<TemplateAudioInfoList, List<RecyclerItem>>() {
                    @Override
                    public List<RecyclerItem> apply(final TemplateAudioInfoList response) throws Exception {
                        // convertTemplates never returns null, so an empty file result becomes an
                        // empty list rather than an RxJava error.
                        ArrayList<RecyclerItem> items = convertTemplates(categoryId, response);
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RecyclerItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(final List<RecyclerItem> templateItems) {
                        // Even an empty list is stored, but the next call still reads the file
                        // because the memory check rejects empty lists.
                        itemsByCategory.put(categoryId, templateItems);
                        deliverTemplates(templateItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onQueryChanged(categoryId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    void deliverTemplates(List<RecyclerItem> items) {
                        if (view != null && view.isActive()) {
                            if (!CollectionUtils.isEmpty(items)) {
                                view.onStatusChanged(items, categoryId);
                            } else {
                                view.onQueryChanged(categoryId);
                            }
                        }
                    }

                });
    }

    @Override
    public void saveProgress(final String categoryId, final int pageIndex) {
        LogUtils2.d(TAG, "loadTemplateListFromServer --- cagegoryId = " + categoryId + " pageIndex = " + pageIndex);
        // The category is marked as loading before the request, so isReady refuses a second
        // request until one of the consumers clears the mark.
        setLoading(categoryId, true);
        // No observeOn(io) is used here, so convertTemplates for server pages runs on the main
        // thread inside onTemplatePageLoaded.
        Disposable subscribe = TemplateRepository.fetchAudioInfoList(String.valueOf(categoryId), PAGE_SIZE, pageIndex, 3, language, countryCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TemplatePageLoadConsumer(this, categoryId, pageIndex), new TemplatePageErrorConsumer(this, categoryId));
        compositeDisposable.add(subscribe);
    }

    private void setLoading(String categoryId, boolean isLoading) {
        if (isLoading) {
            loadingCategories.put(categoryId, isLoading);
        } else {
            loadingCategories.remove(categoryId);
        }
    }

    final void onTemplatePageLoaded(final String categoryId, final int pageIndex, TemplateAudioInfoList response) throws Exception {
        List<RecyclerItem> dstList = itemsByCategory.get(categoryId);

        List<RecyclerItem> newList = convertTemplates(categoryId, response);

        // A first page, or any page when nothing is held in memory, replaces the list and is
        // written to the file cache. Later pages are only appended in memory: with 50 items held,
        // page 2 with 50 more gives 100 items, and the file still holds page 1.
        if (pageIndex == 1 || CollectionUtils.isEmpty(dstList)) {
            dstList = newList;
            itemsByCategory.put(categoryId, newList);
            saveInfoCache(response, categoryId);
        } else {
            // This appends into the list already stored in the map and already given to the view,
            // so there is no new list for them.
            dstList.addAll(newList);
        }
        if (view != null && view.isActive()) {
            view.onStatusChanged(dstList, categoryId);
        }
        // Cleared last, after the view update, so isDownloading stays true while the items are
        // delivered.
        setLoading(categoryId, false);
    }

    final void onTemplatePageError(final String categoryId, Throwable throwable) throws Exception {
        if (view != null && view.isActive()) {
            // On failure the view gets onFileChanged, and the loading mark is cleared so a later
            // scroll can retry.
            view.onFileChanged(categoryId);
        }
        setLoading(categoryId, false);
    }

    private void saveInfoCache(TemplateAudioInfoList data, String categoryId) {
        LogUtils2.d(TAG, "saveCache --- cagegoryId = " + categoryId + " size = " + data.count);
        FileCache<TemplateAudioInfoList> infoCache = infoCacheByCategory.get(categoryId);
        final String cacheKey = buildCacheKey(categoryId);
        if (infoCache == null) {
            infoCache = createInfoCache(cacheKey);
            infoCacheByCategory.put(categoryId, infoCache);
        }
        // Marks the same hashed key that setCurrentFile passes to shouldRefresh, just before the
        // page is written.
        GreenScreenHelper.markRefreshed(cacheKey);
        infoCache.save(data);
    }

    private ArrayList<RecyclerItem> convertTemplates(String categoryId, TemplateAudioInfoList response) {
        ArrayList<RecyclerItem> audioItems = new ArrayList<>();
        if (view == null) return audioItems;
        if (response != null && response.audioInfoList != null) {
            for (TemplateAudioInfo data : response.audioInfoList) {
                // Each info is stamped with its category id before the view builds an item from
                // it.
                data.categoryIndex = categoryId;
                RecyclerItem recyclerItem = view.createItemAdapter(data);
                // Items that the view declines to build, returned as null, are dropped, so the
                // list can be shorter than the response.
                if (recyclerItem != null) {
                    audioItems.add(recyclerItem);
                }
            }
        }
        return audioItems;
    }

    private ArrayList<RecyclerItem> convertCategories(List<TemplateAudioCategory> response) {
        ArrayList<RecyclerItem> audioItems = new ArrayList<>();
        if (view != null && !CollectionUtils.isEmpty(response)) {
            for (TemplateAudioCategory data : response) {
                RecyclerItem recyclerItem = view.createCategoryAdapter(data);
                if (recyclerItem != null) {
                    audioItems.add(recyclerItem);
                }
            }
        }
        return audioItems;
    }

    private String buildCacheKey(String categoryId) {
        // The file-cache key and the refresh key are the same hash; for categoryId "7" it is md5
        // of "online_category_content7".
        return Md5Utils.md5(PRE_KEY_CATEGORY_CONTENT + categoryId);
    }

    /**
     * True when no list is held or its size is a multiple of PAGE_SIZE, so the last page came back
     * full. For example, 100 items gives true and 73 gives false; an empty list also gives true.
     */
    public boolean isPageFull(String categoryId) {
        List<RecyclerItem> items = itemsByCategory.get(categoryId);
        if (items == null) return true;
        if (items.size() % PAGE_SIZE != 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onMissionUpdated(MediaMissionModel missionModel) {
        if (missionModel != null) {
            // The tab name for the mission's group index is used as the category id to look up the
            // stored items.
            String categoryId = view.getTabName(missionModel.getGroupIndex());
            if (!TextUtils.isEmpty(categoryId)) {
                List<RecyclerItem> items = itemsByCategory.get(categoryId);
                if (CollectionUtils.isValidIndex(items, missionModel.getSubIndex())) {
                    // Assumes every item stored for this category is a GreenScreenAudioItem; the
                    // sub index picks the entry whose used flag follows the mission.
                    GreenScreenAudioItem data = (GreenScreenAudioItem) items.get(missionModel.getSubIndex());
                    data.getData().used = missionModel.isDataSetted();
                    boolean isSelected = missionModel.getGroupIndex() ==
                            view.getPageCount();
                    if (isSelected) {
                        view.selectTab(missionModel.getSubIndex());
                    }
                }
            }
        }
    }

    /**
     * Returns the category's name, not a path, by scanning the cached category list for a matching
     * index; it returns "" for an empty id, an unbuilt cache, no cached content or no match.
     */
    @Override
    public String getLocalPath(String categoryId) {
        String name = "";
        if (TextUtils.isEmpty(categoryId)) return name;
        if (categoryCache != null) {
            TemplateAudioCategoryList content = categoryCache.getCache();
            if (content == null) return name;
            List<TemplateAudioCategory> audioCategoryList = content.audioCategoryList;
            if (audioCategoryList == null) {
                return name;
            }
            for (TemplateAudioCategory category : audioCategoryList) {
                if (categoryId.equals(category.index)) {
                    name = category.name;
                    break;
                }
            }
        }
        return name;
    }

    @Override
    public void release() {
        // After dispose, RxJava disposes anything added to the composite at once, so requests
        // started after release() are cancelled immediately.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public int getProgress(String categoryId) {
        List<RecyclerItem> items = itemsByCategory.get(categoryId);
        if (items == null) return 0;
        // Counts loaded pages and rounds up a partial last page: 120 items gives 2 + 1 = 3, 100
        // gives 2, and no list gives 0.
        int plus = items.size() % PAGE_SIZE == 0 ? 0 : 1;
        return items.size() / PAGE_SIZE + plus;
    }

    @Override
    public boolean isDownloading(String categoryId) {
        return loadingCategories.get(categoryId) != null;
    }

    /**
     * Allows another page only when the last page was full, the position is near the end and no
     * request is in flight. With 50 items the threshold is 50 - 20 = 30, so position 30 qualifies
     * and 29 does not; a missing list always gives false.
     */
    @Override
    public boolean isReady(String categoryId, int position) {
        List<RecyclerItem> items = itemsByCategory.get(categoryId);
        if (isPageFull(categoryId) && items != null && position >= items.size() - SCROLL_THRESHOLD) {
            return !isDownloading(categoryId);
        }
        return false;
    }
}
