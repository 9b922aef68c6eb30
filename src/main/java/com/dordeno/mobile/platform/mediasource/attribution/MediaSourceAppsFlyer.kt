/*
 * Pushes the device's advertising ID and AppsFlyer UID to the report service for users still
 * attributed as organic, and turns a successful reply into an AttributionResult for
 * MediaSourceManager. init runs once per process, stamps startTime and schedules the first attempt
 * 2 s later on the IO dispatcher. Failed attempts loop back through retryDelayed from
 * BaseMediaSource until the retry cap is hit or two minutes have passed since startTime. After the
 * two minutes the outcome goes to SourceReporter instead of being retried.
 */
package com.dordeno.mobile.platform.mediasource.attribution

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.base.BaseMediaSource
import com.dordeno.mobile.platform.mediasource.report.SourceReporter
import com.dordeno.mobile.platform.mediasource.util.AdIdHelper
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.ReportApi
import com.dordeno.mobile.platform.report.api.model.AppsFlyerPushResponse
import com.dordeno.mobile.platform.httpcore.HttpCoreApi
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/*
 *说明：AppsFlyer
 */
class MediaSourceAppsFlyer(context: Context) : BaseMediaSource(context) {
    private val timeoutMillis = 2 * 60 * 1000 //超时时间
    private var startTime = 0L //开始时间
    companion object {
        /**
         * Held in the companion, so it is shared by every instance: only the first init in the
         * process starts reporting, and later instances keep startTime at 0.
         */
        private var initialized = false //是否已初始化
    }

    override fun init() {
        if (initialized) return
        initialized = true
        startTime = System.currentTimeMillis()
        // Because retryDelayed checks retryCount > maxRetryCount before incrementing, counts 0
        // through 20 still retry, giving up to 21 retries of 2 s each, about 42 s plus request
        // time.
        maxRetryCount = 20
        GlobalScope.launch(Dispatchers.IO) {
            delay(2000L)
            reportAttribution()
        }
    }

    /**
     * 上报归因数据
     */
    override fun reportAttribution() {
        // Once another source has set a non-organic attribution, this push and any retry scheduled
        // later stop here, since retries re-enter this method.
        if (MediaSourceManager.getInstance().attribution != Attribution.ORGANIC) return
        val json = JSONObject()
        json.put("advertisingId", AdIdHelper.getAdId(HttpCoreApi.getContext()))
        json.put("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(HttpCoreApi.getContext()))
        ReportApi.pushAppsFlyer(json)
            .subscribe(object : Observer<AppsFlyerPushResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                }

                override fun onNext(response: AppsFlyerPushResponse) {
                    // Any code other than 200 counts as a failure; after the timeout the raw
                    // response is still reported, with the flag passed as true.
                    if (response.code != 200) {
                        // 错误重试
                        if (!hasTimedOut()) {
                            retryDelayed(2000L)
                        } else {
                            SourceReporter.reportOriginalInfoWithRetry(true, From.AFPush, Gson().toJson(response), retryCount)
                        }
                        return
                    }
                    // Dispatched even when mediaSource is null, leaving the result's other
                    // default fields.
                    val result = AttributionResult()
                    result.from = From.AFPush
                    val mediaSource = response.data?.mediaSource
                    if (mediaSource != null) {
                        result.attribution = Attribution.find(mediaSource)
                        result.origin = Gson().toJson(response)
                        result.deepLinkConfigVO = response.data?.deepLinkConfigVO
                        result.campaign = response.data?.campaign
                        result.adset = response.data?.afAdset
                        result.ad = response.data?.afAd
                    }
                    // Reported before dispatch, carrying the number of retries taken so far.
                    SourceReporter.reportOriginalInfoWithRetry(true, From.AFPush, Gson().toJson(response), retryCount)
                    MediaSourceManager.getInstance().dispatchResult(result)
                }

                override fun onError(e: Throwable) {
                    // 错误重试
                    if (!hasTimedOut()) {
                        retryDelayed(2000L)
                    } else {
                        SourceReporter.reportOriginalInfoWithRetry(false, From.AFPush, e.javaClass.simpleName + "-" + e.message, retryCount)
                    }
                }
            })
    }

    /**
     * 是否超时
     */
    fun hasTimedOut(): Boolean {
        // With startTime still 0 the difference is the whole epoch time, so this is true for an
        // instance whose init did not run.
        return System.currentTimeMillis() - startTime >= timeoutMillis
    }
}
