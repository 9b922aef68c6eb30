/*
 * Loads template package groups and the templates inside them for a TemplateGroupType, preferring
 * stored data and falling back to requests through TemplateRepository whose results are written
 * back. Package lists come from the package store or fetchPackageGroup. Template details come from
 * the in-memory responseCache, then a persisted JSON copy in TemplateCache while it is not
 * expired, then fetchEditorPackageDetail. getPackagesWithDetails chains these steps: it loads the
 * packages, joins their distinct group codes, and zips the package list with the details into a
 * map built by TemplateEntityMapper. loadAllTemplateGroups runs that chain for four types at once,
 * and every stage is subscribed and observed on the io scheduler.
 */
package com.dordeno.mobile.platform.template.api;

import android.text.TextUtils;

import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.template.TemplateCache;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStore;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.support.TemplateInfoConverter;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateDataRepository {

    private static final String TAG = "TemplateDataRepository";

    /**
     * Holds one detail response per group type, whatever language, country or group code produced
     * it. fetchEditorPackageDetail and the JSON restore in getEditorPackageDetail write it, and
     * getEditorPackageDetail reads it. It is a concurrent map because the pipelines run on io
     * threads.
     */
    private static ConcurrentHashMap<TemplateGroupType, SpecificTemplateGroupResponse> responseCache = new ConcurrentHashMap<>();

    /*
    获取Package组件数据
     */
    public static Observable<List<QETemplatePackage>> getPackageGroup(final TemplateGroupType templateModel, final String mLanguage, final String mCountryCode, final TemplateCallback callback) {
        // Queries the package store on the subscribing io thread and emits that one list; the
        // flatMap below decides whether the stored list is enough.
        return Observable.create(new ObservableOnSubscribe<List<QETemplatePackage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QETemplatePackage>> e) {
                List<QETemplatePackage> list = TemplateDatabase.getInstance().getTemplatePackageStore().queryPackages(templateModel);
                LogUtils2.d(TAG, "getTotalPackageGroup==查询数据库==" + list.size() + "==thread==" + Thread.currentThread().getName());
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Function<List<QETemplatePackage>, ObservableSource<List<QETemplatePackage>>>() {
            @Override
            public ObservableSource<List<QETemplatePackage>> apply(List<QETemplatePackage> qeTemplatePackages) throws Exception {
                // A non-empty stored list is used as is and fires the callback; only an empty one
                // goes to fetchPackageGroup, so the callback is never invoked on the fetch path.
                if (qeTemplatePackages.size() > 0) {
                    LogUtils2.d(TAG, "getTotalPackageGroup==flatMap 读取数据缓存==" + qeTemplatePackages.size() + "==thread==" + Thread.currentThread().getName() + " ：templateModel=" + templateModel);
                    if (callback != null) {
                        callback.onResult(templateModel);
                    }
                    return Observable.just(qeTemplatePackages);
                }

                return fetchPackageGroup(templateModel, mLanguage, mCountryCode);
            }
        });

    }

    /*
    网络请求PackageGroup 组件数据
     */
    public static Observable<List<QETemplatePackage>> fetchPackageGroup(final TemplateGroupType templateModel, final String mLanguage, final String mCountryCode) {
        return TemplateRepository.fetchTemplatePackages(templateModel, mLanguage, mCountryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<List<QETemplatePackage>, List<QETemplatePackage>>() {
                    @Override
                    public List<QETemplatePackage> apply(List<QETemplatePackage> qeTemplatePackages) throws Exception {
                        // An empty result leaves the stored packages and the fetch time untouched.
                        // A non-empty one deletes all packages of the type before saving, so
                        // packages absent from the new result do not linger, then stamps the time
                        // under the type value and the endpoint path.
                        if (qeTemplatePackages.size() > 0) {
                            LogUtils2.d(TAG, "requestPackageGroupApi 清空数据库删除==" + qeTemplatePackages.size() + "==thread==" + Thread.currentThread().getName());
                            TemplateDatabase.getInstance().getTemplatePackageStore().deletePackages(templateModel);
                            TemplateDatabase.getInstance().getTemplatePackageStore().savePackages(templateModel, qeTemplatePackages);
                            TemplateCache.updateTime(templateModel.getValue(), "api/rest/tc/getSpecificTemplateGroup");
                        }
                        return qeTemplatePackages;
                    }
                });
    }

    /*
    获取PackageGroup中的详细数据
     */
    public static Observable<List<QETemplateInfo>> getPackageDetailList(final String groupCode, final String mLanguage, final String mCountryCode) {
        // Follows the same stored-first pattern as getPackageGroup, keyed by group code instead of
        // type; an empty group code is reported through onError.
        return Observable.create(new ObservableOnSubscribe<List<QETemplateInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QETemplateInfo>> e) {
                if (TextUtils.isEmpty(groupCode)) {
                    e.onError(new NullPointerException("group code is null"));
                }
                List<QETemplateInfo> list = TemplateDatabase.getInstance().getTemplateInfoStore().getTemplateInfosByGroup(groupCode);
                LogUtils2.e(TAG, "getPackageDetailListByGroupCode 查询数据库==" + list.size() + "==thread==" + Thread.currentThread().getName());
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Function<List<QETemplateInfo>, ObservableSource<List<QETemplateInfo>>>() {
            @Override
            public ObservableSource<List<QETemplateInfo>> apply(List<QETemplateInfo> qeTemplateInfos) throws Exception {
                // Stored rows for the group code are converted and emitted directly; with none,
                // the group is requested and the mapped response is emitted instead.
                if (qeTemplateInfos.size() > 0) {
                    LogUtils2.d(TAG, "getPackageDetailListByGroupCode 读取数据库缓存==" + qeTemplateInfos.size() + "==thread==" + Thread.currentThread().getName());
                    requestPackageDetailApi(groupCode, mLanguage, mCountryCode);
                    return Observable.just(TemplateInfoConverter.convert(qeTemplateInfos));
                }
                return requestPackageDetailApi(groupCode, mLanguage, mCountryCode);
            }
        });
    }

    /*
    通过groupcode网络请求Package中的详细数据
     */
    private static Observable<List<QETemplateInfo>> requestPackageDetailApi(String groupCode, String mLanguage, String mCountryCode) {
        return TemplateRepository.fetchSpecificTemplateGroup(groupCode, mLanguage, mCountryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<SpecificTemplateGroupResponse, List<QETemplateInfo>>() {
                    @Override
                    public List<QETemplateInfo> apply(SpecificTemplateGroupResponse response) throws Exception {
                        // Locks are saved from the raw response before mapping. Rows are then
                        // replaced for this group code only, and the fetch time is stamped under
                        // the group code. This path maps whatever response arrives, without the
                        // success and empty checks that fetchEditorPackageDetail makes.
                        TemplateDatabase.getInstance().getTemplateLockStore().saveLocks(response);
                        List<QETemplateInfo> list = TemplateEntityMapper.toTemplateInfoList(response);
                        LogUtils2.d(TAG, "requestPackageGroupApi 清空数据库删除==" + list.size() + "==thread==" + Thread.currentThread().getName());
                        TemplateDatabase.getInstance().getTemplateInfoStore().deleteByGroup(groupCode);
                        TemplateDatabase.getInstance().getTemplateInfoStore().saveTemplateInfos(list);
                        TemplateCache.updateTime(groupCode, "api/rest/tc/getSpecificTemplateGroup");
                        return TemplateInfoConverter.convert(list);
                    }
                });
    }

    public static Observable<List<QETemplateInfo>> getEditorPackageDetail(final TemplateGroupType templateModel, final String mLanguage, final String mCountryCode, String groupCode) {
        return Observable.create(new ObservableOnSubscribe<List<QETemplateInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QETemplateInfo>> e) {
                // This first stage only consults the in-memory map: a response with data is mapped
                // to infos, otherwise an empty list is emitted so the next stage can try the
                // persisted copy.
                SpecificTemplateGroupResponse response = responseCache.get(templateModel);
                if (response != null && response.data != null && response.data.size() != 0) {
                    e.onNext(TemplateEntityMapper.toTemplateInfoList(response));
                } else {
                    e.onNext(new ArrayList<>());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Function<List<QETemplateInfo>, Boolean>() {
            @Override
            public Boolean apply(List<QETemplateInfo> list) throws Exception {
                // Returns true when the next stage can read responseCache. An empty list means a
                // memory miss, and three cases then give false and a fetch: an expired timestamp
                // for the type, no stored JSON under the key, or JSON whose data is missing or
                // empty. A usable copy is put into responseCache first so the next stage finds it.
                if (list.isEmpty()) {
                    if (TemplateCache.isExpired(templateModel.getValue(), "api/rest/tc/getSpecificTemplateGroup")) {
                        return false;
                    }
                    String cacheKey = buildCacheKey(mCountryCode, mLanguage, templateModel, groupCode);
                    String loadInfo = TemplateCache.loadInfo(templateModel.getValue(), "api/rest/tc/getSpecificTemplateGroup", cacheKey);
                    if (TextUtils.isEmpty(loadInfo)) {
                        return false;
                    }
                    SpecificTemplateGroupResponse res = new Gson().fromJson(loadInfo, SpecificTemplateGroupResponse.class);
                    if (res == null || res.data == null || res.data.size() == 0) {
                        return false;
                    }
                    responseCache.put(templateModel, res);
                }
                return true;
            }
        }).flatMap(new Function<Boolean, ObservableSource<List<QETemplateInfo>>>() {
            @Override
            public ObservableSource<List<QETemplateInfo>> apply(Boolean isUseCache) throws Exception {
                if (isUseCache) {
                    // Both hit paths re-read the map here rather than pass a list along, so a
                    // memory hit and a restored JSON copy end in the same conversion as the fetch
                    // path.
                    SpecificTemplateGroupResponse specificTemplateGroupResponse = responseCache.get(templateModel);
                    return Observable.just(TemplateInfoConverter.convert(TemplateEntityMapper.toTemplateInfoList(specificTemplateGroupResponse)));
                }
                return fetchEditorPackageDetail(templateModel, mLanguage, mCountryCode, groupCode);
            }
        });
    }

    /*
    请求服务器模版详情数据并写入缓存
     */
    public static Observable<List<QETemplateInfo>> fetchEditorPackageDetail(final TemplateGroupType templateModel, final String mLanguage, final String mCountryCode, final String groupCode) {
        final StringBuilder cacheKeyBuilder = new StringBuilder();
        return TemplateRepository.fetchSpecificTemplateGroup(groupCode, mLanguage, mCountryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<SpecificTemplateGroupResponse, List<QETemplateInfo>>() {
                    @Override
                    public List<QETemplateInfo> apply(SpecificTemplateGroupResponse response) throws Exception {
                        // The key is appended before the checks. A failed response or one without
                        // data returns an empty list and writes nothing to locks, caches or the
                        // database.
                        cacheKeyBuilder.append(buildCacheKey(mCountryCode, mLanguage, templateModel, groupCode));
                        //缓存
                        if (!response.success || response.data == null || response.data.size() == 0)
                            return new ArrayList<>();
                        TemplateLockStore templateLockStore = TemplateDatabase.getInstance().getTemplateLockStore();
                        if (templateLockStore != null) {
                            templateLockStore.saveLocks(response);
                        }
                        // The whole response is stored as JSON under the same key that
                        // getEditorPackageDetail rebuilds with buildCacheKey, and also in
                        // responseCache, so later calls for this type can skip the request.
                        String cacheStr = new Gson().toJson(response);
                        TemplateCache.saveInfo(templateModel.getValue(), "api/rest/tc/getSpecificTemplateGroup", cacheStr, cacheKeyBuilder.toString());
                        responseCache.put(templateModel, response);
                        List<QETemplateInfo> list = TemplateEntityMapper.toTemplateInfoList(response);
                        // Rows are replaced for the whole type, not per group code, before the new
                        // list is inserted.
                        TemplateDatabase.getInstance().getTemplateInfoStore().deleteByMode(templateModel);
                        //插入数据库模板列表缓存
                        TemplateDatabase.getInstance().getTemplateInfoStore().saveTemplateInfos(list);
                        LogUtils2.d(TAG, "requestEditorPackageDetailApi 请求服务器数据==" + list.size() + "==thread==" + Thread.currentThread().getName());
                        return TemplateInfoConverter.convert(list);
                    }
                });
    }

    /**
     * 组装PackageGroup与detailList，形成统一的数据结构
     */
    public static Observable<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>> getPackagesWithDetails(final TemplateGroupType templateModel, final String mLanguage, final String mCountryCode, TemplateCallback callback) {
        return getPackageGroup(templateModel, mLanguage, mCountryCode, callback)
                .flatMap(new Function<List<QETemplatePackage>, ObservableSource<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>>() {
                    @Override
                    public ObservableSource<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>> apply(final List<QETemplatePackage> templatePackageList) throws Exception {
                        // An empty package list, whether from the store or from the fetch, is
                        // reported as a monitoring event and ends this type's stream with an
                        // error.
                        if (templatePackageList == null || templatePackageList.isEmpty()) {
                            reportTemplateDataError("api/rest/tc/getTemplateGroupList", mLanguage, mCountryCode,
                                    templateModel.getValue(), "request groupCode,but result is null");
                            return Observable.error(new IllegalArgumentException("request groupCode, but result is null"));
                        }
                        // Distinct codes joined with commas, for example "A,B", are passed as the
                        // group code of a single detail request covering every package of the
                        // type.
                        final String groupCode = joinGroupCodes(templatePackageList);
                        Observable<List<QETemplatePackage>> packageGroupM = Observable.just(templatePackageList);
                        Observable<List<QETemplateInfo>> packageDetailListM = getEditorPackageDetail(templateModel, mLanguage, mCountryCode, groupCode);
                        // Zip pairs the single package list with the single detail list, so the
                        // map is built once both have emitted.
                        return Observable.zip(packageGroupM, packageDetailListM, new io.reactivex.functions.BiFunction<List<QETemplatePackage>, List<QETemplateInfo>, LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
                            @Override
                            public LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> apply(List<QETemplatePackage> packageList, List<QETemplateInfo> templateInfos) throws Exception {
                                return TemplateEntityMapper.buildPackageMap(packageList, TemplateInfoConverter.convert(templateInfos), templateModel);
                            }
                        });
                    }
                });
    }

    /**
     * 集合拼接函数
     */
    public static String joinGroupCodes(List<QETemplatePackage> templatePackageList) {
        if (templatePackageList == null || templatePackageList.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (QETemplatePackage qePackage : templatePackageList) {
            // Wrapping both sides in commas matches whole codes only, so a code is not taken as a
            // duplicate of a longer one containing it. Trace A, B, A: "," has no ",A," so "A," is
            // added; ",A," has no ",B," so the builder becomes "A,B,"; ",A,B," contains ",A," so
            // the second A is skipped, and trimming gives "A,B".
            if (("," + builder).contains("," + qePackage.groupCode + ",")) {
                continue;
            }
            builder.append(qePackage.groupCode).append(",");
        }
        String groupCodes = builder.toString();
        // Drops the one trailing comma; builder.length() equals the string's length at this point.
        if (groupCodes.endsWith(",")) groupCodes = groupCodes.substring(0, builder.length() - 1);
        return groupCodes;
    }

    /**
     * 模版错误数据上报，监控服务异常
     */
    public static void reportTemplateDataError(String requestUrl, String mLanguage, String mCountryCode,
                                               String model, String errorInfo) {
        // Called by getPackagesWithDetails when a type yields no packages; the values are put into
        // the event as given.
        HashMap<String, String> params = new HashMap<>();
        params.put("requestUrl", requestUrl);
        params.put("language", mLanguage);
        params.put("countryCode", mCountryCode);
        params.put("model", model);
        params.put("errorInfo", errorInfo);
        UserBehaviourHelper.onKVEvent("Dev_Event_Template_Data_Monitor", params);
    }

    /**
     * Starts the transition, fx, sticker and filter pipelines; the combined result waits for all
     * four and is true (RxJava takes no null from the zipper).
     */
    public static Observable<Boolean> loadAllTemplateGroups(final String mLanguage, final String mCountryCode, TemplateCallback callback) {
        // Raw Observable types let the four typed chains go into zip; an error in any of them,
        // such as a type with no packages, errors the combined stream.
        Observable transitionPackageM = getPackagesWithDetails(TemplateGroupType.TRANSITION, mLanguage, mCountryCode, callback);
        Observable fxPackageM = getPackagesWithDetails(TemplateGroupType.FX, mLanguage, mCountryCode, callback);
        Observable stickerPackageM = getPackagesWithDetails(TemplateGroupType.STICKER, mLanguage, mCountryCode, callback);
        Observable filterPackageM = getPackagesWithDetails(TemplateGroupType.FILTER, mLanguage, mCountryCode, callback);

        return Observable.zip(transitionPackageM, fxPackageM, stickerPackageM, filterPackageM,
                new Function4<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>, LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>,
                        LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>, LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>, Boolean>() {
                    @Override
                    public Boolean apply(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> transitionPackages,
                                     LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> fxPackages,
                                     LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> stickerPackages,
                                     LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> filterPackages) throws Exception {
                        return true;
                    }
                });
    }

    private static String buildCacheKey(String countryCode, String language, TemplateGroupType templateModel, String groupCode) {
        // Plain concatenation with no separators: for example, country "US", language "en", groups
        // "A,B" and FX give "api/rest/tc/getSpecificTemplateGroupUSenA,Bvivacut_fx". The save side
        // and the load side both build the key here, so any change leaves previously stored copies
        // unreachable.
        return "api/rest/tc/getSpecificTemplateGroup" + countryCode + language + groupCode + templateModel.getValue();
    }

}
