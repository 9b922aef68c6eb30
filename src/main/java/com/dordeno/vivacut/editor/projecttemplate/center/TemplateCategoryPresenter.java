/*
 * Presenter that loads template categories, template pages and banners and hands them to a
 * TemplateListView. Fetched pages go into a category-id-keyed map held by the
 * TemplateUpdateChecker singleton, which serves as the cache for every read here. Categories
 * arrive first through fetchCategories and applyCategories, which pick a tab. selectCategory and
 * loadMoreIfNeeded then call loadTemplates in pages of 50. Requests run on the io scheduler and
 * results come back on the Android main thread. requestFlags marks each category's in-flight
 * request before it starts and clears it in refreshCategoryTab, so scrolling cannot start a second
 * page load for that category.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import android.util.ArrayMap;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.mobile.platform.template.api.ProjectTemplateRequest;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.ProjectUpdateStatus;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.device.DeviceCountry;
import com.dordeno.vivacut.editor.projecttemplate.TemplateUpdateChecker;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.template.TemplateStats;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads template categories, template pages and banners for the project template center.
 */
public final class TemplateCategoryPresenter {

    /**
     * Receives every result and status change; the presenter never touches UI state directly.
     */
    private final TemplateListView view;

    /**
     * Stays null until the first non-empty category response is applied; a position in this list
     * is the tab position used by the view.
     */
    @Nullable
    private List<? extends ProjectTemplateCategoryResponse.DataBean.Data> categories;
    /**
     * Starts at 0; an id that matches no category makes applyCategories fall back to the first
     * tab.
     */
    private int currentCategoryId = 0;
    /**
     * Set only by selectCategory, so it stays empty if a tab is restored through
     * view.onPageChanged instead.
     */
    private String currentCategoryName = "";
    // Bit flags of pending requests per category id (1 = load more, 2 = initial load)
    private final ArrayMap<Integer, Integer> requestFlags = new ArrayMap<>();

    public TemplateCategoryPresenter(TemplateListView view) {
        this.view = view;
    }

    public int getCurrentCategoryId() {
        return currentCategoryId;
    }

    /**
     * Setting this before categories arrive lets applyCategories reopen that category's tab when
     * it is past the first one.
     */
    public void setCurrentCategoryId(int currentCategoryId) {
        this.currentCategoryId = currentCategoryId;
    }

    public String getCurrentCategoryName() {
        return currentCategoryName;
    }

    /**
     * A null or empty category response is dropped, so any earlier categories stay in place.
     */
    public void fetchCategories() {
        ProjectTemplateRequest.fetchClassifications(DeviceHelper.getCountryCode(), LocaleUtils.getDefaultLocale())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    ProjectTemplateCategoryResponse response = it;
                    if (response == null || response.dataBean == null || response.dataBean.list == null || response.dataBean.list.isEmpty()) {
                        return;
                    }
                    applyCategories(response);
                }, throwable -> {
                    // On failure the view is only switched to its loading state; nothing is
                    // retried.
                    view.showLoading();
                });
    }

    /**
     * Ignored until categories exist or when the position is out of range. Any cached list, even
     * an empty one, is shown without a network call.
     */
    public void selectCategory(int position) {
        if (categories == null || !CollectionUtils.isValidIndex(categories, position)) {
            return;
        }
        currentCategoryId = categories.get(position).classificationId;
        currentCategoryName = categories.get(position).classificationName;
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> cachedData =
                TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(currentCategoryId);
        if (cachedData != null) {
            view.onTemplatesLoaded(cachedData);
            return;
        }
        // Page 1 with flag 2 marks this as the initial load of the category.
        loadTemplates(currentCategoryId, 1, 2);
    }

    /**
     * True only when the current category has at least one cached template.
     */
    public boolean hasData() {
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> templateList =
                TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(currentCategoryId);
        return templateList != null && !templateList.isEmpty();
    }

    /**
     * Returns null when the position is invalid or nothing is cached for that category yet.
     */
    @Nullable
    public List<SpecificProjectTemplateGroupResponse.DataBean.Data> getTemplatesAt(int position) {
        if (categories == null || !CollectionUtils.isValidIndex(categories, position)) {
            return null;
        }
        int categoryId = categories.get(position).classificationId;
        return TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(categoryId);
    }

    /**
     * Linear scan that returns the first matching position, or -1 when the id is absent or
     * categories is still null.
     */
    public int findCategoryPosition(int categoryId) {
        if (categories != null) {
            int index = 0;
            for (ProjectTemplateCategoryResponse.DataBean.Data category : categories) {
                if (category.classificationId == categoryId) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public void loadTemplates(int categoryId, int pageIndex, int tabFlag) {
        // Flagged before the request starts, so a scroll event during the request sees it pending
        // and does not start a duplicate.
        markRequested(categoryId, tabFlag);
        ProjectTemplateRequest.fetchProjectTemplates(pageIndex, 50, DeviceHelper.getCountryCode(), categoryId, LocaleUtils.getDefaultLocale())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    SpecificProjectTemplateGroupResponse response = it;
                    ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> cachedData =
                            TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(categoryId);
                    // Pages after the first are appended to a non-empty cache; page 1, or an empty
                    // cache, replaces the entry. With 50 cached and page 2 returning 50, the list
                    // grows to 100.
                    if (cachedData != null && !cachedData.isEmpty() && pageIndex != 1) {
                        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> target =
                                TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(categoryId);
                        if (target != null) {
                            target.addAll(response.dataBean.list);
                        }
                    } else {
                        // The response's own list object becomes the cache entry, so later pages
                        // are added to that same list.
                        TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().put(categoryId,
                                (ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data>) response.dataBean.list);
                    }
                    // Results for a category whose tab is not showing only fill the cache.
                    if (isCurrentCategory(categoryId)) {
                        view.onTemplatesLoaded(TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(categoryId));
                    }
                    // Runs on success and on error, so the pending flag is always cleared and a
                    // later load can start.
                    refreshCategoryTab(tabFlag, categoryId);
                }, throwable -> {
                    // On error the current tab is shown whatever is cached, which may be null if
                    // nothing was ever loaded.
                    if (isCurrentCategory(categoryId)) {
                        view.onTemplatesLoaded(TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(categoryId));
                    }
                    refreshCategoryTab(tabFlag, categoryId);
                });
    }

    /**
     * Flag 1 (load more) reports through onTemplateSelected, and any other flag through
     * onCategorySelected. The position is -1 if the id is no longer in categories.
     */
    private void refreshCategoryTab(int tabFlag, int categoryId) {
        clearRequested(categoryId, tabFlag);
        if (tabFlag == 1) {
            view.onTemplateSelected(findCategoryPosition(categoryId));
        } else {
            view.onCategorySelected(findCategoryPosition(categoryId));
        }
    }

    private void applyCategories(ProjectTemplateCategoryResponse response) {
        if (response == null || response.dataBean == null || response.dataBean.list == null) {
            return;
        }
        categories = response.dataBean.list;
        view.onCategoriesLoaded(response.dataBean.list);
        // Called on each category response, so the update-status subscription starts only after
        // categories exist.
        observeUpdateStatus();
        int currentPosition = findCategoryPosition(currentCategoryId);
        // Covers both -1 (id not found, such as the initial 0) and 0. For example, id 0 not in the
        // list gives -1, so the first tab is reported and loaded.
        if (currentPosition <= 0) {
            TemplateStats.tracker.reportHomePageShow(getCategoryName(0));
            selectCategory(0);
        } else {
            TemplateStats.tracker.reportHomePageShow(getCategoryName(currentPosition));
            // The remembered tab is only paged to here; selectCategory is not called on this path.
            view.onPageChanged(currentPosition);
        }
    }

    /**
     * Never returns null; an invalid position, null entry or null name all give "".
     */
    @NotNull
    private String getCategoryName(int position) {
        if (CollectionUtils.isValidIndex(categories, position)) {
            if (categories != null) {
                ProjectTemplateCategoryResponse.DataBean.Data category = categories.get(position);
                if (category != null) {
                    return category.classificationName != null ? category.classificationName : "";
                }
            }
        }
        return "";
    }

    /**
     * For the current category the stored per-category preference is cleared; every other listed
     * category has its flag passed to the view.
     */
    private void observeUpdateStatus() {
        TemplateUpdateChecker.companion.getInstance().subscribe(it -> {
            ProjectUpdateStatus status = it;
            // An empty status list leaves both preferences and view untouched.
            if (CollectionUtils.isEmpty(status.list)) {
                return;
            }
            for (ProjectUpdateStatus.Category category : status.list) {
                if (category.classificationId == currentCategoryId) {
                    EditorPreferences.getInstance().setBoolean("template_category_n_" + category.classificationId, false);
                } else {
                    view.updateCategoryState(category.tabFlag, category.classificationId);
                }
            }
        });
    }

    /**
     * Uses the same preference key as observeUpdateStatus, then passes false to the view for the
     * current category.
     */
    public void markCategoryRead() {
        EditorPreferences.getInstance().setBoolean("template_category_n_" + currentCategoryId, false);
        view.updateCategoryState(false, currentCategoryId);
    }

    /**
     * Fires when the visible position is within 20 items of the cached end. With 50 cached,
     * position 31 triggers (31 > 30) but 30 does not.
     */
    public void loadMoreIfNeeded(int lastChildPosition) {
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> templateList =
                TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(currentCategoryId);
        // A null cache does not trigger paging, although canLoadMore returns true for it; the
        // initial load comes from selectCategory.
        if (templateList != null && canLoadMore() && lastChildPosition > templateList.size() - 20) {
            int position = findCategoryPosition(currentCategoryId);
            // isRequested takes a tab position, so the id is converted first. A pending initial
            // load or load-more both block a new request.
            if (!isRequested(position, 1)
                    && !isRequested(position, 2)) {
                // The next page comes from the cached size: 100 items give 2 pages, so page 3 is
                // requested.
                int pageIndex = getPageCount(currentCategoryId) + 1;
                view.hideLoading();
                loadTemplates(currentCategoryId, pageIndex, 1);
            }
        }
    }

    /**
     * Ceiling of size / 50: 120 gives 3, 100 gives 2, an empty list gives 0.
     */
    private int getPageCount(int categoryId) {
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> templateList =
                TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(categoryId);
        if (templateList == null) {
            return 0;
        }
        return templateList.size() % 50 == 0 ? templateList.size() / 50 : templateList.size() / 50 + 1;
    }

    /**
     * Compares the category's position with the view's current tab index; false if the id is
     * unknown or categories is null.
     */
    private boolean isCurrentCategory(int categoryId) {
        if (categories != null) {
            int index = 0;
            for (ProjectTemplateCategoryResponse.DataBean.Data category : categories) {
                if (category.classificationId == categoryId) {
                    return view.getCurrentCategory() == index;
                }
                index++;
            }
        }
        return false;
    }

    /**
     * With a cache, more exists only when the list is a non-zero multiple of 50, meaning the last
     * page was full. 73 items give false, 100 give true, an empty list gives false.
     */
    public boolean canLoadMore() {
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> templateList =
                TemplateUpdateChecker.companion.getInstance().getCategoryDataMap().get(currentCategoryId);
        return templateList == null || (templateList.size() % 50 == 0 && templateList.size() != 0);
    }

    /**
     * True only when every bit of tabFlag is set for the category at that position; an invalid
     * position gives false.
     */
    public boolean isRequested(int position, int tabFlag) {
        if (CollectionUtils.isValidIndex(categories, position) && categories != null) {
            ProjectTemplateCategoryResponse.DataBean.Data category = categories.get(position);
            if (category != null) {
                int categoryId = category.classificationId;
                Integer requestedFlag = requestFlags.get(categoryId);
                if (requestedFlag != null) {
                    int requested = requestedFlag;
                    return (requested & tabFlag) == tabFlag;
                }
            }
        }
        return false;
    }

    /**
     * ORs the new bit into existing ones: a pending 1 plus a new 2 gives 3.
     */
    private void markRequested(int categoryId, int tabFlag) {
        Integer flags = requestFlags.get(categoryId);
        requestFlags.put(categoryId, flags == null ? tabFlag : tabFlag | flags);
    }

    /**
     * Clears only the given bit: 3 & ~1 leaves 2, so the other pending request stays marked.
     */
    private void clearRequested(int categoryId, int tabFlag) {
        Integer flags = requestFlags.get(categoryId);
        requestFlags.put(categoryId, flags == null ? ~tabFlag : flags & ~tabFlag);
    }

    public void fetchBanners() {
        AppServiceHelper.getAppBanner(
                DeviceCountry.getInstance().getCountryCode(),
                LocaleUtils.getDefaultLocale(),
                1,
                "340",
                new Observer<BannerConfig>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BannerConfig bannerConfig) {
                        // Banners reach the view only when the response reports success and
                        // carries at least one entry; errors and completion are ignored.
                        if (bannerConfig.success && !bannerConfig.data.isEmpty()) {
                            view.onBannersLoaded(bannerConfig.data);
                        }
                    }
                },
                true,
                false
        );
    }
}
