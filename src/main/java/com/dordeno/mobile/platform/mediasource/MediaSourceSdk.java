/*
 * Public entry point that forwards to MediaSourceManager, TiktokSource and FirebaseSource. Callers
 * init it with a listener, may change the privacy flag, call report once, and pass activities to
 * handleIntent. reportLink builds a link on an io thread from the advertising id and OAID, and at
 * the same time caches the referrer through MediaSourceExposureReport.
 */
package com.dordeno.mobile.platform.mediasource;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.dordeno.mediasource.link.QuLinkApp;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.mediasource.attribution.TiktokSource;
import com.dordeno.mobile.platform.mediasource.util.AdIdHelper;
import com.dordeno.mobile.platform.mediasource.util.OaidHelper;
import com.dordeno.mobile.platform.mediasource.model.Attribution;

import java.util.Map;

public class MediaSourceSdk {
    /**
     * The debug argument becomes the manager's enable flag, which decides whether listener
     * callbacks are delivered.
     */
    public static void init(Context context, boolean debug, AttributionListener listener) {
        Log.d("XYMediaSource", "XYMediaSource init");
        MediaSourceManager.getInstance().init(context, debug, listener);
    }

    public static boolean isAllowed(Map<String, Object> conversionData) {
        return TiktokSource.handleAttribution(conversionData);
    }

    /**
     * 是否允许采集隐私数据， true表示允许
     */
    public static void setAllowCollectPrivacy(boolean allow) {
        // The flag must be set before start runs, because start checks it. Init runs on a
        // background thread. If init has not reached inited yet, this start call does nothing,
        // and doInit calls start again itself.
        MediaSourceManager.allowCollectPrivacy = allow;
        // The manager is started with the context held by HttpCoreApi, not the one passed to init.
        MediaSourceManager.getInstance().start(HttpCoreApi.getContext());
    }

    public static void report() {
        MediaSourceManager.getInstance().report();
    }

    public static Attribution getAttribution() {
        return MediaSourceManager.getInstance().getAttribution();
    }

    public static void handleIntent(Activity activity) {
        FirebaseSource.handleIntent(activity);
    }

    public static void reportLink(final Activity activity, String host, String scheme, String refString, String deepLink) {
        Observable.just(true).map(new io.reactivex.functions.Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean v) {
                // The ad id lookup runs inside map on the io scheduler, off the caller's thread.
                String aid = AdIdHelper.getAdId(activity.getApplicationContext());
                String oaid = OaidHelper.getOaid();
                // The activity is captured by the lambda and stays referenced until the build
                // finishes.
                QuLinkApp.Companion.getInstance().buildLink(activity, refString, aid, oaid, host, scheme, deepLink);
                return true;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(Boolean value) {
                handleResult(value);
            }

            public void handleResult(Boolean value) {
            }

            @Override
            public void onError(Throwable e) {
                // A failed build is only printed; the caller gets no signal about it.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
        // Runs on the caller's thread right away, without waiting for the link build to finish.
        cacheReferrer(refString);
    }

    public static void cacheReferrer(String refString) {
        MediaSourceExposureReport.exposeQuLink(refString);
    }
}
