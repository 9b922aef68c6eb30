/*
 * init waits for both an ad id and an OAID and passes them to QuLinkApp.reportAdIds. When a
 * LinkInfo comes back successfully, it sends MediaSourceManager an AttributionResult marked
 * qulink/Change that holds the link's deep-link config. initReferrer is started at once, without
 * waiting for the ids. registerLinkCallback sends QuLinkApp events on to the MediaSourceManager
 * listener. The two id streams share one polling pattern: a 100 ms delay, then a retry on an empty
 * id.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mediasource.link.EventTracker;
import com.dordeno.mediasource.link.LinkCallback;
import com.dordeno.mediasource.link.LinkInfo;
import com.dordeno.mediasource.link.QuLinkApp;
import com.dordeno.mobile.platform.mediasource.MediaSourceManager;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;
import com.dordeno.mobile.platform.mediasource.model.From;
import com.dordeno.mobile.platform.mediasource.util.AdIdHelper;
import com.dordeno.mobile.platform.mediasource.util.NumberParser;
import com.dordeno.mobile.platform.mediasource.util.OaidHelper;
import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DeepLinkManager {

    public static void init(final Context context) {
        // zip pairs the two single-value streams. The BiFunction runs once both have emitted, on
        // the computation thread where the later delay fired. Neither stream errors, so it always
        // runs.
        io.reactivex.Observable.zip(getIdfaObservable(context.getApplicationContext()), getDeviceIdObservable(),
                new io.reactivex.functions.BiFunction<String, String, Boolean>() {
                    @Override
                    public Boolean apply(String idfa, String deviceId) throws Exception {
                        // Either id may be "" here when its lookup ran out of retries.
                        QuLinkApp.Companion.getInstance().reportAdIds(idfa, deviceId, new LinkCallback() {
                            @Override
                            public void onResult(boolean success, LinkInfo linkInfo) {
                                // A failed or empty link result is dropped without any callback.
                                if (success && linkInfo != null) {
                                    AttributionResult attributionResult = new AttributionResult();
                                    attributionResult.setFrom(From.qulink);
                                    attributionResult.setAttribution(Attribution.Change);
                                    DeepLinkConfigVO deepLinkConfigVO = new DeepLinkConfigVO();
                                    deepLinkConfigVO.vcmId = NumberParser.INSTANCE.toIntOrZero(linkInfo.getVcmId());
                                    deepLinkConfigVO.todocode = linkInfo.getTodoCode();
                                    deepLinkConfigVO.todocontent = linkInfo.getTodoContent();
                                    deepLinkConfigVO.extra = linkInfo.getExtraStr();
                                    attributionResult.setDeepLinkConfigVO(deepLinkConfigVO);
                                    MediaSourceManager.getInstance().dispatchResult(attributionResult);
                                }
                            }
                        });
                        // Returns before the link callback fires. The value only shows that the
                        // ids were handed over.
                        return true;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.Observer<Boolean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(Boolean result) {
                    }
                });
        // Called synchronously, so it begins at least 100 ms before reportAdIds receives the ids.
        QuLinkApp.Companion.getInstance().initReferrer(context);
    }

    /**
     * The listener is checked on each event. Events are dropped while it is null, and a listener
     * set later still gets the events that follow.
     */
    public static void registerLinkCallback() {
        QuLinkApp.Companion.getInstance().setEventTracker(new EventTracker() {
            @Override
            public void track(String eventType, HashMap<String, String> paramsMap) {
                if (MediaSourceManager.getInstance().listener == null) {
                    return;
                }
                MediaSourceManager.getInstance().listener.onEvent(eventType, paramsMap);
            }
        });
    }

    /**
     * Returning null from map makes RxJava raise an error. retry(50) then resubscribes, and each
     * attempt waits the 100 ms delay again, so up to 51 lookups take at least 5.1 s. After that,
     * onErrorReturn emits "". An exception from AdIdHelper is retried the same way.
     */
    static io.reactivex.Observable<String> getIdfaObservable(final Context context) {
        return io.reactivex.Observable.just(true)
        .delay(100, TimeUnit.MILLISECONDS)
        .map(new io.reactivex.functions.Function<Boolean, String>() {
            @Override
            public String apply(Boolean aBoolean) throws Exception {
                String adId = AdIdHelper.getAdId(context.getApplicationContext());
                //为空时返回null，触发重试
                if (TextUtils.isEmpty(adId)) {
                    return null;
                }
                return adId;
            }
        }).retry(50)
        .onErrorReturn(new io.reactivex.functions.Function<Throwable, String>() {
            @Override
            public String apply(Throwable throwable) throws Exception {
                return "";
            }
        });
    }

    /**
     * Polls OaidHelper with the same timing: up to 51 attempts 100 ms apart, ending in "" if no
     * OAID appears.
     */
    static io.reactivex.Observable<String> getDeviceIdObservable() {
        return io.reactivex.Observable.just(true)
        .delay(100, TimeUnit.MILLISECONDS)
        .map(new io.reactivex.functions.Function<Boolean, String>() {
            @Override
            public String apply(Boolean aBoolean) throws Exception {
                String oaId = OaidHelper.getOaid();
                //为空时返回null，触发重试
                if (TextUtils.isEmpty(oaId)) {
                    return null;
                }
                return oaId;
            }
        }).retry(50)
        .onErrorReturn(new io.reactivex.functions.Function<Throwable, String>() {
            @Override
            public String apply(Throwable throwable) throws Exception {
                return "";
            }
        });
    }

}
