/*
 * Holds the app's route state as a single shared instance and keeps it current from a route
 * server. setCountry must run before init, since its values are handed to the CountryRoute built
 * in init. init checks the config, builds the country router and domain cache, then on a
 * background thread loads the disk cache, starts a RouteFetcher for a gateway URL, reports CACHE
 * when stored or non-locale routing exists, fetches the route for the current region and registers
 * RouteEvents. Every request posts the country and app key version, saves a valid answer to the
 * cache and updates the country on an io thread, then delivers results on the main thread. A
 * failed region fetch moves on to that region's backup, bounded by maxRetry.
 */
package com.dordeno.mobile.platform.route;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.route.api.RouteRequest;
import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;
import com.dordeno.mobile.platform.route.country.CountryRoute;
import com.dordeno.mobile.platform.route.country.CountryZone;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.mobile.platform.route.cache.RouteCache;
import com.dordeno.mobile.platform.route.report.RouteReporter;
import com.dordeno.mobile.platform.util.LogUtil;
import com.dordeno.mobile.platform.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由管理类。负责路由的信息管理。
 */
public class RouteManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RouteManager instance;
    /**
     * Receives which source (HTTP or CACHE) supplied the route; stays null until init.
     */
    private EventTracker listener;
    private CountryRoute countryRouter;
    private RouteConfig config;
    private String countryCode;
    private Zone zone;
    private RouteCache cache;

    /**
     * Number of backup fetches one failed chain may start; with 1, a primary failure tries its
     * backup once.
     */
    private int maxRetry = 1;
    /**
     * Shared by every fetchRoute observer; changed only in their callbacks, which run on the main
     * thread.
     */
    private int retryCount = 0;

    private RouteManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two racing
     * threads from each creating one.
     */
    public static RouteManager getInstance() {
        if (instance == null) {
            synchronized (RouteManager.class) {
                if (instance == null)
                    instance = new RouteManager();
            }
        }
        return instance;
    }

    /**
     * These values are read only when init builds CountryRoute, so calling this after init does
     * not change the router.
     */
    void setCountry(String countryCode, Zone zone) {
        this.countryCode = countryCode;
        this.zone = zone;
    }

    void init(RouteConfig config, EventTracker listener) {
        long start = System.currentTimeMillis();
        this.listener = listener;
        this.config = config;

        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(config.routeUrl);
        Preconditions.checkNotNull(config.zoneConfig);
        Preconditions.checkNotNull(config.fetchParams);
        Preconditions.checkNotNull(config.defaultDomains);
        Preconditions.checkNotNull(listener);

        // Uses the country and zone set by setCountry; both are null if setCountry was never
        // called.
        countryRouter = new CountryRoute(HttpCoreApi.getContext(), countryCode, zone);

        // The cache starts from the configured default domains and merges server domains into them
        // later.
        cache = new RouteCache(config.defaultDomains);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loaded first so the CACHE check below sees what was on disk.
                cache.loadCache();
                // 监听FB路由事件
                new RouteFetcher(HttpCoreApi.getContext(), new RouteFetcher.RouteFetchListener() {
                    @Override
                    public void onResult(final String gatewayUrl) {
                        LogUtil.d(RouteLocation.TAG, "RouteFirebase onResult=" + gatewayUrl);
                        // The gateway URL gets its own request; a valid answer is saved and
                        // applied in requestRoute like any other.
                        requestRoute(gatewayUrl).subscribe(new Observer<RouteConfigResponse>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            @Override
                            public void onNext(RouteConfigResponse routeConfigResponse) {
                                onResponse(routeConfigResponse);
                            }

                            public void onResponse(RouteConfigResponse routeConfigResponse) {
                                LogUtil.d(RouteLocation.TAG, "RouteFirebase routeConfigResponse = " + routeConfigResponse.code);
                                // The outcome goes to RouteReporter whether or not the answer is
                                // valid; only a valid one counts as an HTTP route.
                                if (RouteManager.this.listener != null) {
                                    if (RouteCache.isValid(routeConfigResponse))
                                        RouteManager.this.listener.report(EventTracker.RouteSource.HTTP);
                                    RouteReporter.reportFirebaseResult(getCountryRouter(), gatewayUrl, true, new Gson().toJson(routeConfigResponse));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e(RouteLocation.TAG, "RouteFirebase onError", e);
                                // Failure detail is the exception's simple class name and message
                                // joined by a dash.
                                RouteReporter.reportFirebaseResult(getCountryRouter(), gatewayUrl, false, e.getClass().getSimpleName() + "-" + e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                });
                // CACHE is reported when disk held zone domains, or when the country came from
                // something other than the device locale.
                if (!cache.isZoneDomainsEmpty()
                        || countryRouter.getType() != CountryZone.Type.LOCALE) {
                    if (RouteManager.this.listener != null)
                        RouteManager.this.listener.report(EventTracker.RouteSource.CACHE);
                }
                // The server fetch runs after the cache report, so an HTTP report for the same
                // start always follows a CACHE one.
                refreshRoute();
                RouteEvents.register();
            }
        }, "RouteInitThread").start();
    }

    void refreshRoute() {
        RouteConfig.RouteRegion region;
        // Region comes from the router's current country, case-insensitive: "cn" gives China, "IN"
        // gives India, "US" gives Oversea.
        String countryCode = getCountryRouter().getCountryCode();
        if (countryCode.toUpperCase().equals("CN"))
            region = RouteConfig.RouteRegion.China;
        else if (countryCode.toUpperCase().equals("IN"))
            region = RouteConfig.RouteRegion.India;
        else
            region = RouteConfig.RouteRegion.Oversea;

        LogUtil.d(RouteLocation.TAG, " refreshRoute()");
        fetchRoute(region);
    }

    private void fetchRoute(final RouteConfig.RouteRegion region) {
        // The region picks the server URL from the config; backup regions use their own URLs.
        requestRoute(config.getUrl(region)).subscribe(new Observer<RouteConfigResponse>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(RouteConfigResponse routeConfigResponse) {
                onResponse(routeConfigResponse);
            }

            public void onResponse(RouteConfigResponse routeConfigResponse) {
                // Any response ends the retry chain, even an invalid one, so the next failure
                // starts from zero.
                retryCount = 0;
                // Saving already happened in requestRoute; here only the listener learns a valid
                // route arrived.
                if (!RouteCache.isValid(routeConfigResponse)) {
                    return;
                }
                if (listener != null)
                    listener.report(EventTracker.RouteSource.HTTP);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(RouteLocation.TAG, "onError", e);
                // Example with maxRetry 1: the primary fails (0 becomes 1, backup tried), then the
                // backup fails (1 >= 1, reset to 0, stop). The counter is also reset on a response.
                if (retryCount >= maxRetry) {
                    retryCount = 0;
                    return;
                }
                LogUtil.d(RouteLocation.TAG, "route onError: retryTime=" + retryCount);
                retryCount++;
                // The backup is chosen from the region that just failed.
                retryBackup(region);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private Observable<RouteConfigResponse> requestRoute(String url) {
        // Sent as "version" so the server can answer per app key version.
        int appVersion = HttpCoreApi.getAppConfig().getAppKeyVersion();
        JSONObject params = new JSONObject();
        try {
            String country = getCountryRouter().getCountryCode();
            // The country field is left out when empty, so the request carries only the version.
            if (!TextUtils.isEmpty(country)) {
                params.put("country", country);
            }
            params.put("version", appVersion);
            LogUtil.d(RouteLocation.TAG, " route requestServer params=" + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure becomes an error Observable, so subscribers handle it in onError like
            // a network failure.
            return Observable.error(new Throwable("Error"));
        }
        LogUtil.d(RouteLocation.TAG, "RouteAPI Request start-------------fullUrl=" + url + ",params=" + params.toString());
        // retry(1) resubscribes once, so each URL gets up to two attempts before onError and
        // backup logic see a failure.
        return RouteRequest.fetch(url, params)
                .retry(1L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new io.reactivex.functions.Consumer<RouteConfigResponse>() {
                    // Runs on the io scheduler, so the disk write in cache.save stays off the main
                    // thread.
                    public void accept(RouteConfigResponse response) throws Exception {
                        // The rule RouteCache.save keeps answers by. An invalid response is only
                        // logged, leaving cache and country as they were.
                        if (!RouteCache.isValid(response)) {
                            LogUtil.d(RouteLocation.TAG, " Server route data Error =" + new Gson().toJson(response));
                            return;
                        }
                        cache.save(response);
                        // Country and zone from the server replace earlier values and mark the
                        // source as IP.
                        countryRouter.update(response.data.country, Zone.getZoneByStr(response.data.zone), CountryZone.Type.IP);
                        LogUtil.d(RouteLocation.TAG, " Request route success save =" + new Gson().toJson(response));
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    private void retryBackup(RouteConfig.RouteRegion mine) {
        // Only the three primary regions have cases; a backup region passed here starts no fetch.
        switch (mine) {
            case Oversea:
                fetchRoute(RouteConfig.RouteRegion.OverseaBackUp);
                LogUtil.d(RouteLocation.TAG, "route retry OverseaBackUp");
                break;
            case China:
                fetchRoute(RouteConfig.RouteRegion.ChinaBackUp);
                LogUtil.d(RouteLocation.TAG, "route retry ChinaBackUp");
                break;
            case India:
                fetchRoute(RouteConfig.RouteRegion.IndiaBackUp);
                LogUtil.d(RouteLocation.TAG, "route retry IndiaBackUp");
                break;
        }
    }


    public EventTracker getListener() {
        return listener;
    }

    RouteCache getCache() {
        return cache;
    }

    /**
     * Null until init has run.
     */
    public CountryRoute getCountryRouter() {
        return countryRouter;
    }

}
