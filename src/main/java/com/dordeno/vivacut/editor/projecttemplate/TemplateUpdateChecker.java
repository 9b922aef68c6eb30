/*
 * Keeps the latest project-template update status and answers whether a template category has
 * something new. One lazily created instance is reached through Companion.getInstance. subscribe
 * and observeHasNew concatenate two sources: the status already held in memory, if any, and then a
 * remote request. Each remote response that carries data goes through storeStatus, which replaces
 * the in-memory status and saves the server time and each category's flag in EditorPreferences.
 * The saved server time is sent as the last-update time on the next request, and the saved flags
 * are read back by isCategoryNew.
 */
package com.dordeno.vivacut.editor.projecttemplate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.ProjectTemplateRequest;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem;
import com.dordeno.mobile.platform.template.api.model.ProjectUpdateStatus;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TemplateUpdateChecker {

    public static final Companion companion = new Companion(null);
    /**
     * LazyKt.lazy with a single initializer synchronizes creation, so the first getValue call runs
     * UpdateCheckerFactory once and every later call returns that same instance.
     */
    private static final Lazy instanceHolder = LazyKt.lazy(UpdateCheckerFactory.INSTANCE);
    /**
     * Null until a remote response with data has been stored; while it is null,
     * observeCachedStatus completes without emitting.
     */
    private ProjectUpdateStatus updateStatus;

    private HashMap<Integer, ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data>> categoryDataMap = new HashMap<>();

    /**
     * Holds -1, the same value isCategoryNew treats as "any category" rather than a real id.
     */
    private final int unsetValue;

    private TemplateUpdateChecker() {
        this.unsetValue = -1;
    }

    /**
     * Static bridge so the anonymous map function in fetchRemoteStatus can reach the private
     * storeStatus.
     */
    public static final ProjectUpdateStatus processItem(TemplateUpdateChecker templateUpdateChecker, ProjectTemplateItem projectTemplateItem) {
        return templateUpdateChecker.storeStatus(projectTemplateItem);
    }

    public static final boolean hasNewUpdate(TemplateUpdateChecker templateUpdateChecker, ProjectUpdateStatus projectUpdateStatus, int i) {
        return templateUpdateChecker.isCategoryNew(projectUpdateStatus, i);
    }

    public TemplateUpdateChecker(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getInstanceHolder() {
        return instanceHolder;
    }

    public final HashMap<Integer, ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data>> getCategoryDataMap() {
        return categoryDataMap;
    }

    public final int getUnsetValue() {
        return unsetValue;
    }

    public final ProjectUpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Emits one Boolean per status on the main thread: first for the held status, if any, then for
     * each remote status. Example: with category 5, a held status that has no update for 5 but a
     * saved flag "template_category_n_5" set to true gives true.
     */
    public final Observable<Boolean> observeHasNew(final int category) {
        Observable<ProjectUpdateStatus> statusObservable = Observable.concat(observeCachedStatus(),
                fetchRemoteStatus());
        Observable<Boolean> hasNewObservable = statusObservable.observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ProjectUpdateStatus, Boolean>() {
                    @Override
                    public final Boolean apply(ProjectUpdateStatus projectUpdateStatus) {
                        boolean hasNewUpdate;
                        hasNewUpdate = TemplateUpdateChecker.hasNewUpdate(TemplateUpdateChecker.this, projectUpdateStatus, category);
                        return Boolean.valueOf(hasNewUpdate);
                    }
                });
        return hasNewObservable;
    }

    /**
     * A category of -1 asks whether the status lists any category at all. Otherwise the result is
     * true if the status reports the category as updated, or if the saved preference flag for it
     * is true. Example: i = 3 reads key "template_category_n_3", defaulting to false.
     */
    private final boolean isCategoryNew(ProjectUpdateStatus projectUpdateStatus, int i) {
        if (i == -1) {
            return !CollectionUtils.isEmpty(projectUpdateStatus.list);
        }
        // The preference flag outlives any single status, so a flag saved from an earlier response
        // still counts here until a later response overwrites it.
        return projectUpdateStatus.hasUpdated(i) || EditorPreferences.getInstance().getBoolean("template_category_n_" + i, false);
    }

    public final Disposable subscribe(Consumer<ProjectUpdateStatus> consumer) {
        // concat subscribes to the remote request only after the cached source completes. That
        // source completes after emitting any held status.
        Disposable subscribe = Observable.concat(observeCachedStatus(), fetchRemoteStatus()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
        return subscribe;
    }

    /**
     * The request takes the saved server time, the device country code and the default locale; its
     * results are switched to the main thread before filtering and storing.
     */
    private final Observable<ProjectUpdateStatus> fetchRemoteStatus() {
        long lastUpdateTime = getLastUpdateTime();
        String countryCode = DeviceHelper.getCountryCode();
        String defaultLocale = LocaleUtils.getDefaultLocale();
        Observable observable = ProjectTemplateRequest.fetchLatestClassificationTabs(countryCode, defaultLocale, lastUpdateTime).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<ProjectTemplateItem<ProjectUpdateStatus>>() {
            @Override
            public final boolean test(ProjectTemplateItem<ProjectUpdateStatus> projectTemplateItem) {
                // Responses without data are dropped here, so the map step only receives items
                // that storeStatus can store.
                return projectTemplateItem.data != null;
            }
        }).map(new Function<ProjectTemplateItem<ProjectUpdateStatus>, ProjectUpdateStatus>() {
            @Override
            public final ProjectUpdateStatus apply(ProjectTemplateItem<ProjectUpdateStatus> projectTemplateItem) {
                return TemplateUpdateChecker.processItem(TemplateUpdateChecker.this, projectTemplateItem);
            }
        });
        return observable;
    }

    /**
     * The order matters. The status is held first, then its serverTime is saved as the next
     * request's last-update time, and then one flag is saved per listed category.
     */
    private final ProjectUpdateStatus storeStatus(ProjectTemplateItem<ProjectUpdateStatus> projectTemplateItem) {
        ProjectUpdateStatus projectUpdateStatus = projectTemplateItem.data;
        if (projectUpdateStatus == null) {
            return null;
        }
        TemplateUpdateChecker templateUpdateChecker = this;
        templateUpdateChecker.updateStatus = projectUpdateStatus;
        EditorPreferences.getInstance().setLong("template_update_time", templateUpdateChecker.updateStatus.serverTime);
        if (!CollectionUtils.isEmpty(projectTemplateItem.data.list)) {
            List<ProjectUpdateStatus.Category> list = projectTemplateItem.data.list;
            for (ProjectUpdateStatus.Category category : list) {
                // If two categories share a classificationId, the later one in the list overwrites
                // the earlier flag.
                EditorPreferences.getInstance().setBoolean("template_category_n_" + category.classificationId, category.tabFlag);
            }
        }
        return updateStatus;
    }

    private final Observable<ProjectUpdateStatus> observeCachedStatus() {
        // Observable.create runs its body on each subscription, so every subscriber reads the
        // field as it is at that moment, not when this method was called.
        Observable<ProjectUpdateStatus> observable = Observable.create(new ObservableOnSubscribe<ProjectUpdateStatus>() {
            @Override
            public final void subscribe(ObservableEmitter<ProjectUpdateStatus> emitter) {
                ProjectUpdateStatus status = TemplateUpdateChecker.this.getUpdateStatus();
                if (status == null) {
                    emitter.onComplete();
                } else {
                    // onComplete follows this onNext, so a concat starting with this source
                    // advances to the remote fetch.
                    emitter.onNext(status);
                    emitter.onComplete();
                }
            }
        });
        return observable;
    }

    /**
     * Before any server time has been saved, the current clock time is used as the default.
     */
    private final long getLastUpdateTime() {
        long currentTimeMillis = System.currentTimeMillis();
        return EditorPreferences.getInstance().getLong("template_update_time", currentTimeMillis);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final TemplateUpdateChecker getInstance() {
            Lazy instanceHolder = TemplateUpdateChecker.getInstanceHolder();
            Companion companion = TemplateUpdateChecker.companion;
            // The instance is built on the first call and reused afterwards.
            return (TemplateUpdateChecker) instanceHolder.getValue();
        }
    }
}
