/*
 * Obtains Facebook deferred deep-link attribution, either from a URI set in the Viva settings or
 * through the Facebook SDK, and hands it to MediaSourceManager as a deep link and, for FBad links,
 * as an AttributionResult. The first accepted query string is kept in referrer and later sent to
 * the source-report API by sourceReport, whose reply may add a deep-link config as a second
 * result. pendingReport lets resumePendingReport send that report once the manager has reported.
 * It is also set when the SDK is missing or throws, but then referrer is empty and sourceReport
 * returns at once.
 */
package com.dordeno.mobile.platform.mediasource.attribution

import android.content.Context
import android.net.Uri
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.google.gson.Gson
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.api.MediaSourceApiClient
import com.dordeno.mobile.platform.mediasource.report.SourceReporter
import com.dordeno.mobile.platform.mediasource.link.DeepLinkAttribution
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider
import io.reactivex.functions.Consumer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/*
 *说明：FaceBook
 */
object MediaSourceFB {
    private var referrer: String? = null
    var pendingReport: Boolean = false

    fun init(context: Context) {
        Log.v("XYMediaSource", "MediaSourceFB init")
        //判断FacebookSdk是否存在
        try {
            // Referencing the class throws if the Facebook SDK is not on the classpath; catching
            // Throwable covers that linkage error, which is not an Exception.
            val simpleName = AppLinkData::class.java.simpleName
            Log.d("XYMediaSource", "MediaSourceFB simple = $simpleName")
        } catch (e: Throwable) {
            pendingReport = true
            return
        }
        val vivaSettingConfig = VivaSettingProvider.getSettingModel(context)

        val facebookDefferDeepLink = vivaSettingConfig?.mediaSource?.facebookDefferDeepLink
        // A non-empty setting skips the SDK entirely and is handled as the deferred link directly,
        // which the log marks as test mode.
        if (!facebookDefferDeepLink.isNullOrEmpty()) {
            Log.d("XYMediaSource", "MediaSourceFB test mode = $facebookDefferDeepLink")
            handleDeferredResult(Uri.parse(vivaSettingConfig?.mediaSource?.facebookDefferDeepLink))
        } else {
            Log.d("XYMediaSource", "MediaSourceFB release mode")
            initFacebookSdk(context)
        }
    }

    private fun initFacebookSdk(context: Context) {
        try {
            FacebookSdk.sdkInitialize(context, FacebookInitCallback(context))
        } catch (e: Throwable) {
            pendingReport = true
        }
    }

    fun fetchDeferredLink(appContext: Context) {
        try {
            AppLinkData.fetchDeferredAppLinkData(appContext, AppLinkCompletionCallback.INSTANCE)
        } catch (e: Throwable) {
            pendingReport = true
        }
    }

    // 处理 Facebook 的归因
    fun handleDeferredResult(targetUri: Uri?) {
        if (!referrer.isNullOrEmpty()) {
            // 已经有 referrer 了则不需要 FB 再设置
            return
        }
        // encodedQuery keeps percent-encoding, so referrer and the reported origin hold the raw
        // query string, for example pid=FBad&c=1.
        val query = targetUri?.encodedQuery
        Log.d("XYMediaSource", "MediaSourceFB handleDeferredResult getTargetUri=$targetUri")
        // 分发 FB 的深度链接信息
        MediaSourceManager.getInstance().dispatchDeepLink(DeepLinkAttribution(Attribution.Facebook.mediaSourceType, targetUri))
        // Every call that passes the referrer check reports once here, including one with a null
        // URI, which reports "fb no ref".
        if (!query.isNullOrEmpty()) {
            SourceReporter.reportOriginalInfo(true, From.FB, query)
        } else {
            SourceReporter.reportOriginalInfo(false, From.FB, "fb no ref")
        }
        // Only pid=FBad counts as Facebook attribution; other links are still dispatched as deep
        // links but leave referrer unset, so a later call can still be accepted.
        if ("FBad" == targetUri?.getQueryParameter("pid")) {
            referrer = query
            pendingReport = true
            val result = AttributionResult()
            result.attribution = Attribution.Facebook
            result.from = From.FB
            result.origin = query
            // 分发归因数据给上层
            MediaSourceManager.getInstance().dispatchResult(result)
            // If the manager has not reported yet, the request waits for resumePendingReport,
            // which finds pendingReport set just above.
            if (MediaSourceManager.reported.get()) {
                sourceReport()
            }
        }
    }

    fun resumePendingReport() {
        if (pendingReport) {
            sourceReport()
        }
    }

    // FB 归因成功，需要主动请求 Deep 服务
    private fun sourceReport() {
        if (referrer.isNullOrEmpty()) {
            return
        }
        // Runs on GlobalScope's default dispatcher, and the returned subscription is not kept, so
        // the request cannot be cancelled from here.
        GlobalScope.launch {
            val key = "facebook"
            val json = JSONObject()
            json.put(key, referrer ?: "null")
            MediaSourceApiClient.reportSourceWithKey(key, referrer).subscribe(ResponseConsumer, ErrorConsumer)
        }
    }

    private val ResponseConsumer =
        Consumer<ReportSourceResponse> { reportSourceResponse ->
            Log.d("XYMediaSource", "sourceReport onSuccess reportSourceResponse = " + Gson().toJson(reportSourceResponse))
            SourceReporter.reportDeeplinkInfo(true, "facebook", referrer, null)
            // Only a reply carrying a deep-link response produces the second result; referrer is
            // read when the callback runs, not when the request was made.
            val deepLinkResponse = reportSourceResponse?.data?.deepLinkResponse
            if (deepLinkResponse != null) {
                val result = AttributionResult()
                result.attribution = Attribution.Facebook
                result.from = From.FB
                result.origin = referrer
                result.deepLinkConfigVO = deepLinkResponse
                MediaSourceManager.getInstance().dispatchResult(result)
            }
        }
    private val ErrorConsumer =
        Consumer<Throwable> { throwable ->
            Log.e("XYMediaSource", "sourceReport onError", throwable)
            // Failures are only reported and logged; nothing here retries the request or clears
            // pendingReport.
            SourceReporter.reportDeeplinkInfo(false, "facebook", referrer, throwable)
        }
    fun getReferrer(): String? {
        return referrer
    }
}
