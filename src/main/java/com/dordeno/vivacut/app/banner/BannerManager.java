/*
 * Process-wide singleton that delivers banner configs for a country, language, type and action. On
 * splash it may read a JSON file cache first and falls back to a network request; otherwise it
 * requests directly. Each network result stamps the action's last-request time in AppConfigHolder,
 * and non-empty results are saved to the cache under an MD5 key. Results reach the caller's
 * Observer on the main thread.
 */
package com.dordeno.vivacut.app.banner;

import com.dordeno.mobile.component.filecache.FileCache;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.mobile.platform.support.api.BannerApi;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.vivacut.app.util.AppConfigHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BannerManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private volatile static BannerManager instance;
    /**
     * Holds only the cache-read subscriptions; network subscriptions are handed to the caller's
     * observer instead.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private BannerManager() {

    }

    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

    public void getAppBanner(final String country, String lang, int type, final String action, final Observer<BannerConfig> callback, boolean isSplash) {
        // The cache is used only on splash when the action has no fetch time within the last
        // minute; every other call goes to the network.
        if (isSplash && AppConfigHolder.instance.isBannerRequestExpired(action)) {
            String cacheKey = buildCacheKey(country, lang, type, action);
            loadBannerRemote(cacheKey, new Observer<BannerConfig>() {
                @Override
                public void onNext(BannerConfig value) {
                    handleConfig(value);
                }

                public void handleConfig(BannerConfig value) {
                    // A cached config with no data falls through to the network.
                    if (value == null || value.data == null || value.data.size() == 0) {
                        fetchBanner(country, lang, type, action, callback);
                        return;
                    }
                    // Expiry is checked again once the async read finishes. If a request time was
                    // stamped meanwhile, the call goes to the network instead of returning the
                    // cached value.
                    if (!AppConfigHolder.instance.isBannerRequestExpired(action)) {
                        fetchBanner(country, lang, type, action, callback);
                    } else {
                        callback.onNext(value);
                        callback.onComplete();
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed cache read, such as one with no file for the key, also falls back
                    // to the network.
                    fetchBanner(country, lang, type, action, callback);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            fetchBanner(country, lang, type, action, callback);
        }
    }

    private void fetchBanner(final String country, final String lang, final int type, final String action,
                             final Observer<BannerConfig> callback) {
        // The request runs on the io scheduler and results come back on the main thread; every
        // callback call is null-checked.
        BannerApi
                .requestBanner(country, lang, type, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BannerConfig>() {
                    @Override
                    public void onNext(BannerConfig value) {
                        handleConfig(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }

                    public void handleConfig(BannerConfig value) {
                        // The time is stamped for every received config, even an empty one, though
                        // only non-empty ones are saved.
                        AppConfigHolder.instance
                                .setBannerLastRequestTime(System.currentTimeMillis(), action);
                        // cache it
                        String cacheKey = buildCacheKey(country, lang, type, action);
                        saveBannerConfig(value, cacheKey);
                        if (callback != null) {
                            callback.onNext(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Joins "appbanner" with the four parts and hashes the result; for example, ("us", "en", 1,
     * "home") becomes md5("appbannerusen1home"). A null part is appended as "null".
     */
    private String buildCacheKey(String country, String lang, int type, String action) {
        StringBuffer buffer = new StringBuffer("appbanner");
        buffer.append(country).append(lang).append(type).append(action);
        return Md5Utils.md5(buffer.toString());
    }

    /**
     * Reads from the local file cache under config/promotion, not the network, and emits on the
     * main thread.
     */
    private void loadBannerRemote(String key, Observer<BannerConfig> addCommand) {
        new FileCache.Builder(AppHolder.getApplication(), key, BannerConfig.class)
                .path("config/promotion")
                .asJson().build().read()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(addCommand);
    }

    private void saveBannerConfig(BannerConfig bannerConfig, String key){
        // Empty configs are not written, so an earlier non-empty cache entry is kept.
        if (bannerConfig == null || bannerConfig.data == null || bannerConfig.data.size() == 0) return;
        //缓存配置
        new FileCache.Builder(AppHolder.getApplication(), key, BannerConfig.class)
                .path("config/promotion")
                .asJson().save(bannerConfig);
    }
}
