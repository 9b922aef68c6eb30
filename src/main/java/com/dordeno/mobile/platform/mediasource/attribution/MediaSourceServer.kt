/*
 * Asks a backend to attribute this install to an ad campaign and, when the backend names one,
 * hands the result to the manager and sends a follow-up source report. init starts
 * reportAttribution in a coroutine, which builds a JSON body of device identifiers and device
 * info, posts it, logs the raw outcome, and maps the response type to an attribution. The key and
 * raw JSON are kept in KEY and ORIGIN so that reportSource can resend the source report later.
 * That resend goes out only when the key, origin, ORIGIN and the manager's reported flag all pass.
 */
package com.dordeno.mobile.platform.mediasource.attribution

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.dordeno.mobile.platform.fingerprint.DeviceFingerprint
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.api.MediaSourceApiClient
import com.dordeno.mobile.platform.mediasource.base.BaseMediaSource
import com.dordeno.mobile.platform.mediasource.report.SourceReporter
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.mediasource.util.AdIdHelper
import com.dordeno.mobile.platform.mediasource.util.OaidHelper
import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal class MediaSourceServer(context: Context) : BaseMediaSource(context) {
    val TAG = "MediaSourceServer"
    /**
     * Values of the response type field: 0 maps to DouYin and 2 to KuaiShou, while any other type
     * sets neither an attribution nor KEY.
     */
    val douyinType = 0
    val kuaishouType = 2

    /**
     * Written by reportAttribution after a campaign is found and read back by reportSource; both
     * start null, so sourceReportIfValid skips until an attribution has run.
     */
    private var KEY: String? = null
    private var ORIGIN: String? = null

    override fun init() {
        GlobalScope.launch {
            Log.d("XYMediaSource", "$TAG init")
            reportAttribution()
        }
    }

    override fun reportAttribution() {
        // All steps run in order inside one IO coroutine, and each await suspends it until its
        // Single finishes.
        GlobalScope.launch(Dispatchers.IO) {
            val content = JSONObject()
            val androidId = AdIdHelper.getAndroidIdMd5(context)
            if (androidId.isNotEmpty()) content.put("androidId", androidId)
            content.put("uuid", DeviceFingerprint.getFingerprint(context))
            val gpId = AdIdHelper.getAdId(context)
            if (!gpId.isNullOrEmpty()) {
                content.put("gpid", gpId)
            }
            // At worst there are 101 attempts, one plus 100 retries, each 50 ms apart, which is
            // about 5 seconds. After that, onErrorReturn gives an empty string, which is not null
            // and so is still put as oaid.
            var oaid: String? = null
            try {
                // An empty OAID makes map fail, so retry polls until it is available
                oaid = Single.just(true)
                    .delay(50, TimeUnit.MILLISECONDS)
                    .map<String> {
                        val deviceOaid = OaidHelper.getOaid()
                        if (TextUtils.isEmpty(deviceOaid)) null else deviceOaid
                    }
                    .retry(100)
                    .onErrorReturn { "" }
                    .await()
            } catch (e: Exception) {
            }
            oaid?.let {
                content.put("oaid", it)
            }
            content.put("appSystem", "Android")
            content.put("appSystemVersion", Build.VERSION.RELEASE)
            content.put("deviceName", "${Build.BRAND} ${Build.MODEL}")

            var response: ReportThirdtResponse? = null
            try {
                response = MediaSourceApiClient.postLinkRecord(content)
                    .doOnEvent { linkResponse, _ ->
                        linkResponse?.let {
                            Log.d("XYMediaSource", TAG + " response = " + Gson().toJson(it))
                        }
                    }
                    .observeOn(Schedulers.io())
                    .await()
            } catch (e: Exception) {
                Log.e("XYMediaSource", "$TAG error = ", e)
                SourceReporter.reportOriginalInfoWithRetry(
                    false,
                    From.Third,
                    e.javaClass.simpleName + "-" + e.message,
                    0
                )
                // After a failed post, response stays null, so the code below reports a null
                // payload and then returns at the missing-campaign check.
                retryDelayed(2000L)
            }

            val reportData = response?.data
            val reportDataJsonStr = reportData?.let {
                Gson().toJson(it)
            }
            SourceReporter.reportOriginalInfo(true, From.Third, reportDataJsonStr)
            // A response with no data or an empty campaign means there is no attribution, so
            // nothing is dispatched.
            if (reportData == null || TextUtils.isEmpty(reportData.campaign)) {
                //归因缺失
                return@launch
            }

            val result = AttributionResult()
            result.from = From.Third
            result.deepLinkConfigVO = response?.data?.deepLinkConfigVO
            result.origin = reportDataJsonStr
            // For example, a campaign with type 0 yields Attribution.DouYin and KEY "douyin", and
            // type 2 yields KuaiShou and "kuaishou".
            if (reportData.type == douyinType) {
                result.attribution = Attribution.DouYin
                KEY = "douyin"
            } else if (reportData.type == kuaishouType) {
                result.attribution = Attribution.KuaiShou
                KEY = "kuaishou"
            }

            // Stored so that a later reportSource call can resend the same payload.
            ORIGIN = reportDataJsonStr
            sourceReportIfValid(KEY, reportDataJsonStr)
            MediaSourceManager.getInstance().dispatchResult(result)
        }
    }

    /**
     * Resends using the stored values; it does nothing until an attribution has set both fields
     * and the manager's reported flag is true.
     */
    fun reportSource() {
        sourceReportIfValid(KEY, ORIGIN)
    }

    private fun sourceReportIfValid(key: String?, origin: String?) {
        //满足key,value,mediasource相关key均不为空时,执行source上报
        if (!key.isNullOrEmpty() && !origin.isNullOrEmpty() && !TextUtils.isEmpty(ORIGIN) && MediaSourceManager.reported.get()) {
            GlobalScope.launch {
                JSONObject().put(key, origin)
                val source = MediaSourceApiClient.reportSourceWithKey(key, origin)
                // Each outcome is forwarded to SourceReporter with the key and origin, plus the
                // throwable on failure.
                source.subscribe(
                    { reportSourceResponse ->
                        Log.d(
                            "XYMediaSource",
                            "sourceReport onSuccess reportSourceResponse = ${Gson().toJson(reportSourceResponse)}"
                        )
                        SourceReporter.reportDeeplinkInfo(true, key, origin, null)
                    },
                    { throwable ->
                        Log.e("XYMediaSource", "sourceReport onError", throwable)
                        SourceReporter.reportDeeplinkInfo(false, key, origin, throwable)
                    })
            }
        }
    }
}
