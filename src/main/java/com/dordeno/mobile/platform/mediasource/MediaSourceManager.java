/*
 * Central singleton that wires the attribution sources together and routes their results. init
 * starts a background thread; its doInit runs once from unInit, creates AttributionStorage,
 * reports the install launch, and picks Sleep if a report was already uploaded or inited
 * otherwise. start then moves inited to Working and initializes the sources, but only while
 * privacy collection is allowed. dispatchResult keeps the first non-organic attribution and
 * forwards matching results to the listener. report sends the one-time source report, and a
 * deep-link reply comes back through dispatchResult as a Share attribution.
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.util.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.mediasource.api.MediaSourceApiClient;
import com.dordeno.mobile.platform.mediasource.attribution.AttributionManager;
import com.dordeno.mobile.platform.mediasource.attribution.DeepLinkManager;
import com.dordeno.mobile.platform.mediasource.attribution.GPReferrerSource;
import com.dordeno.mobile.platform.mediasource.attribution.HuaweiSource;
import com.dordeno.mobile.platform.mediasource.attribution.MediaSourceAppsFlyer;
import com.dordeno.mobile.platform.mediasource.attribution.MediaSourceFB;
import com.dordeno.mobile.platform.mediasource.attribution.MediaSourceServer;
import com.dordeno.mobile.platform.mediasource.attribution.TiktokSource;
import com.dordeno.mobile.platform.mediasource.attribution.UacSource;
import com.dordeno.mobile.platform.mediasource.base.BaseMediaSource;
import com.dordeno.mobile.platform.mediasource.util.OaidHelper;
import com.dordeno.mobile.platform.mediasource.install.InstallInfoStore;
import com.dordeno.mobile.platform.mediasource.link.DeepLinkAttribution;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;
import com.dordeno.mobile.platform.mediasource.model.From;
import com.dordeno.mobile.platform.mediasource.report.SourceReporter;
import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MediaSourceManager {
    private static MediaSourceManager instance;
    public static boolean allowCollectPrivacy = true;
    /**
     * Shared lifecycle value: doInit moves it from unInit, start moves it to Working, and
     * isWorking and report read it to decide whether to act.
     */
    public static InitState state = InitState.unInit;
    /**
     * Ensures the body of report runs at most once per process.
     */
    public static AtomicBoolean reported = new AtomicBoolean(false);

    /**
     * Double-checked locking: the synchronized block is entered only while instance is still null,
     * and the second check stops two racing threads from each creating one.
     */
    public static MediaSourceManager getInstance() {
        if (instance == null) {
            synchronized (MediaSourceManager.class) {
                if (instance == null) {
                    instance = new MediaSourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Captured when the class loads, so it marks the first use of the manager rather than the
     * moment init is called.
     */
    private static final long startTime = System.currentTimeMillis();

    /**
     * Set only in start, so it stays null while the state is Sleep, and report checks it before
     * use.
     */
    private MediaSourceServer collector;
    public AttributionListener listener;
    public AttributionStorage storage;
    /**
     * Gates both listener callbacks; MediaSourceSdk.init passes its debug argument here as enable.
     */
    private boolean listenerEnabled = false;

    public boolean isWorking() {
        return state == InitState.Working;
    }

    public boolean isListenerEnabled() {
        return listenerEnabled;
    }

    private JSONObject jsonObject = null;

    /**
     * The lock covers only creating and starting the thread; doInit itself runs afterwards on that
     * thread without this lock.
     */
    synchronized void init(final Context appContext, final boolean enable, final AttributionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInit(appContext, enable, listener);
            }
        }, "MediaSourceInit").start();

    }

    private void doInit(Context appContext, boolean enable, AttributionListener listener) {
        // Repeated init calls return here once the state has left unInit, so storage and the
        // listener are set up only once.
        if (state != InitState.unInit) {
            return;
        }
        state = InitState.initing;
        listenerEnabled = enable;
        storage = new AttributionStorage(appContext);
        // The reporter is installed before the install-launch report below so that report has
        // somewhere to go.
        SourceReporter.setReporter(listener);
        this.listener = listener;

        DeepLinkManager.registerLinkCallback();
        //安装启动上报
        SourceReporter.reportInstallLaunch(new InstallInfoStore(appContext).getInstallInfo());
        boolean uploaded = storage.isUploaded();//上报后不再初始化非必要的其他SDK
        // Runs only on the first init that finds no TikTok key. Example: an install whose report
        // was already uploaded gets is_tiktok_reported set to true.
        if (!storage.hasTikTokReportedKey()) {
            storage.setTikTokReported(uploaded);
        }
        // An uploaded report means the extra SDKs are not needed again, so Sleep keeps start from
        // initializing them.
        if (uploaded) {
            state = InitState.Sleep;
        } else {
            state = InitState.inited;
        }
        // If privacy collection is not allowed yet, start does nothing. setAllowCollectPrivacy
        // calls it again later.
        start(appContext);
    }

    public void start(Context context) {
        // Both conditions are required, and moving the state to Working makes any later start call
        // a no-op. Example: allowCollectPrivacy is false and state is inited, so nothing happens
        // until setAllowCollectPrivacy(true) calls start again.
        if (allowCollectPrivacy && state == InitState.inited) {
            //获取 加载其他SDK
            state = InitState.Working;

            OaidHelper.init(context);

            AttributionManager.initialize(context.getApplicationContext(), listener);
            MediaSourceFB.INSTANCE.init(context);
            GPReferrerSource.init(context);
            collector = new MediaSourceServer(context);
            // Each source receives the storage before its own init, in list order, with the server
            // collector last.
            List<BaseMediaSource> sources = new ArrayList<>();
            sources.add(new UacSource(context));
            sources.add(new HuaweiSource(context));
            sources.add(new MediaSourceAppsFlyer(context));
            sources.add(collector);
            for (BaseMediaSource source : sources) {
                source.setConfig(storage);
                source.init();
            }

            DeepLinkManager.init(context);
            FirebaseSource.init();
        }
    }

    Attribution attribution = Attribution.ORGANIC;

    public Attribution getAttribution() {
        // When AttributionManager is enabled its value wins; otherwise the stored type is used, or
        // ORGANIC if doInit has not yet created storage.
        if (AttributionManager.isEnabled()) {
            attribution = AttributionManager.getAttribution();
        } else {
            if (storage == null) {
                attribution = Attribution.ORGANIC;
            } else {
                attribution = storage.getAttribution();
            }
        }
        return attribution;
    }

    /**
     * Requires storage to exist, so this must not be called before doInit has run.
     */
    public void setAttribution(Attribution attribution) {
        this.attribution = attribution;
        storage.setAttribution(attribution);
    }

    public void dispatchDeepLink(DeepLinkAttribution result) {
        if (listener != null && listenerEnabled) {
            listener.onDeepLink(result);
        }
    }

    public void dispatchResult(AttributionResult result) {
        // The first non-organic result is adopted and persisted. Example: the field holds ORGANIC
        // and a Share result arrives, so the field becomes Share and the next check passes.
        if (attribution == Attribution.ORGANIC) {
            setAttribution(result.getAttribution());
        }
        // A later result that differs is only reported as a difference. Example: the field holds
        // Firebase and a Share result arrives, so the listener is not called.
        if (attribution != result.getAttribution()) {
            //已经有存储属性并且属性不同不继续返回属性
            SourceReporter.reportAttributionDiff(attribution, result.getAttribution());
            return;
        }
        // With AttributionManager enabled the result is still stored above, but it is not reported
        // or forwarded here.
        if (AttributionManager.isEnabled()) {
            return;
        }
        SourceReporter.reportReturnInfo(result);
        if (listener != null && listenerEnabled) {
            listener.onAttribution(result);
        }
    }

    void report() {
        if (reported.getAndSet(true)) {
            return;
        }
        // Sleep and the pre-init states skip the report; in the Sleep case the report was already
        // uploaded.
        if (state != InitState.inited && state != InitState.Working) {
            return;
        }
        Log.d("XYMediaSource", "report");
        MediaSourceFB.INSTANCE.resumePendingReport();
        TiktokSource.INSTANCE.reportSource();
        GPReferrerSource.INSTANCE.syncReport();
        if (collector != null) {
            collector.reportSource();
        }

        // The JSON is built on the io scheduler and kept in a field, so the success and error
        // callbacks can report the exact request sent.
        io.reactivex.Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                jsonObject = MediaSourceApiClient.buildReportJson(null, null);
                emitter.onNext(jsonObject);
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<JSONObject, ObservableSource<ReportSourceResponse>>() {
                    @Override
                    public ObservableSource<ReportSourceResponse> apply(JSONObject json) throws Exception {
                        return MediaSourceApiClient.postSourceReport(json);
                    }
                }).subscribe(new io.reactivex.Observer<ReportSourceResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(ReportSourceResponse value) {
                        handleResponse(value);
                    }

                    public void handleResponse(ReportSourceResponse value) {
                        Log.d("XYMediaSource", "onSuccess reportSourceResponse = " + new Gson().toJson(value));
                        // The uploaded flag is set on any response, successful or not, which makes
                        // the next doInit choose Sleep; a storage error is swallowed so the
                        // deep-link handling below still runs.
                        try {
                            storage.markUploaded();
                        } catch (Throwable t) {
                        }
                        SourceReporter.reportDeeplinkInfo(value.success, "Main", jsonObject.toString(), null);
                        // Only a reply carrying a deep-link payload becomes a Share result, with
                        // the request JSON as its origin, sent through dispatchResult.
                        if (value != null && value.data != null && value.data.deepLinkResponse != null) {
                            AttributionResult attributionResult = new AttributionResult();
                            attributionResult.setAttribution(Attribution.Share);
                            attributionResult.setFrom(From.SourceReport);
                            attributionResult.setOrigin(jsonObject.toString());
                            attributionResult.setDeepLinkConfigVO(value.data.deepLinkResponse);
                            MediaSourceManager.getInstance().dispatchResult(attributionResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("XYMediaSource", "onError", e);
                        // String.valueOf prints "null" if the failure happened before the JSON was
                        // built.
                        SourceReporter.reportDeeplinkInfo(false, "Main", String.valueOf(jsonObject), e);
                    }

                    @Override
                    public void onComplete() {
                        Log.d("XYMediaSource", "onComplete");
                    }
                });
    }

    public static long getStartTime() {
        return startTime;
    }
}
