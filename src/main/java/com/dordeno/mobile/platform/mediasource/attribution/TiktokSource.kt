/*
 * Turns an attribution data map into a TikTok attribution result at most once per process, then
 * posts the stored origin to the source-report API. handleAttribution reads the map's fields, may
 * override status and media source from the settings model, builds the origin, dispatches a result
 * through MediaSourceManager and calls sendSourceReport. The upload needs both a non-empty origin
 * and MediaSourceManager.reported set, so reportSource lets a caller try it again later. The
 * success and error handlers log the outcome, and a success carrying deep-link config dispatches a
 * second result with the same origin.
 */
package com.dordeno.mobile.platform.mediasource.attribution

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.dordeno.mobile.platform.httpcore.HttpCoreApi
import com.dordeno.mobile.platform.mediasource.InitState
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.api.MediaSourceApiClient
import com.dordeno.mobile.platform.mediasource.report.SourceReporter
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TiktokSource {

    @Volatile
    var origin: String? = null
        private set
    private val reportedOnce = AtomicBoolean(false)

    @JvmStatic
    fun handleAttribution(data: Map<String, Any>?): Boolean {
        // Runs on every call, before the once-only gate.
        SourceReporter.reportAfNewUser(data)
        // getAndSet is evaluated first, so only the very first call can get in, even if that call
        // has null data or comes before the manager reaches Working; every later call returns
        // false.
        if (!reportedOnce.getAndSet(true) && data != null && MediaSourceManager.state === InitState.Working) {
            return try {
                // Each of the six keys becomes an empty string when missing, so the JSON and
                // result fields below never receive null.
                var afStatus = if (data["af_status"] != null) {
                    (data["af_status"]).toString()
                } else {
                    ""
                }
                var mediaSource = if (data["media_source"] != null) {
                    (data["media_source"]).toString()
                } else {
                    ""
                }
                val campaign = if (data["campaign"] != null) {
                    (data["campaign"]).toString()
                } else {
                    ""
                }
                val adset = if (data["af_adset"] != null) {
                    (data["af_adset"]).toString()
                } else {
                    ""
                }
                val channel = if (data["af_channel"] != null) {
                    (data["af_channel"]).toString()
                } else {
                    ""
                }
                val adName = if (data["af_ad"] != null) {
                    (data["af_ad"]).toString()
                } else {
                    ""
                }

                val vivaSettingModel = VivaSettingProvider.getSettingModel(HttpCoreApi.getContext())
                // Test mode is on when the settings model holds a non-empty tikTok value; that
                // value then becomes the origin instead of the JSON.
                val isTestMode =
                    vivaSettingModel?.mediaSource != null && !TextUtils.isEmpty(vivaSettingModel.mediaSource.tikTok)

                if (isTestMode) {
                    afStatus = "Non-organic"
                    mediaSource = "bytedanceglobal_int"
                }

                Log.d("_MediaSourceTiktok", "isTestMode=$isTestMode")
                // Both checks ignore case, so "Non-organic" with "BYTEDANCEGLOBAL_INT" matches; an
                // empty afStatus also passes, because only "Organic" is rejected.
                if (!"Organic".equals(afStatus, ignoreCase = true)
                    && "bytedanceglobal_int".equals(mediaSource, ignoreCase = true)
                ) {
                    // Once sendSourceReport has stored this flag, a match returns true with
                    // nothing dispatched or uploaded.
                    if (MediaSourceManager.getInstance().storage.isTikTokReported()) {
                        return true
                    }
                    //结构化数据
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("campaign", campaign)
                        jsonObject.put("adset", adset)
                        jsonObject.put("channel", channel)
                        jsonObject.put("adname", adName)
                        // If a put throws, origin keeps its previous value and the report and
                        // result below still use it.
                        origin = if (isTestMode) vivaSettingModel!!.mediaSource.tikTok else jsonObject.toString()
                    } catch (ignored: Throwable) {
                    }

                    SourceReporter.reportOriginalInfo(true, From.Tiktok, origin)
                    val result = AttributionResult()
                    result.attribution = Attribution.TikTok
                    result.from = From.Tiktok
                    result.campaign = campaign
                    result.adset = adset
                    result.ad = adName
                    result.origin = origin
                    MediaSourceManager.getInstance().dispatchResult(result)
                    sendSourceReport()
                    true
                } else {
                    false
                }
            } catch (ignored: Throwable) {
                // Any exception yields false, and because reportedOnce is already true no later
                // call tries again.
                false
            }
        }
        return false
    }

    fun reportSource() {
        sendSourceReport()
    }

    private fun sendSourceReport() {
        // With an empty origin there is nothing to send, and the upload waits until the manager's
        // reported flag is set.
        if (!TextUtils.isEmpty(origin) && MediaSourceManager.reported.get()) {
            GlobalScope.launch {
                // 无论请求成功与失败都算作已经上传
                MediaSourceManager.getInstance().storage.setTikTokReported(true)
                MediaSourceApiClient.reportSourceWithKey("tiktok", origin).subscribe(ResultConsumer.INSTANCE, ResultErrorConsumer.INSTANCE)
            }
        }
    }

    fun onSourceReportSuccess(response: ReportSourceResponse?) {
        Log.d("XYMediaSource", "_MediaSourceTiktok sourceReport onSuccess reportSourceResponse = " + Gson().toJson(response))
        SourceReporter.reportDeeplinkInfo(true, "tiktok", origin, null)
        // Null when the response or its data is null; then only the deep-link report above runs
        // and no result is dispatched.
        val deepLinkConfigVO = if (response != null && response.data != null) response.data.deepLinkResponse else null
        if (deepLinkConfigVO != null) {
            val result = AttributionResult()
            result.attribution = Attribution.TikTok
            result.deepLinkConfigVO = response?.data?.deepLinkResponse
            result.from = From.Tiktok
            result.origin = origin
            MediaSourceManager.getInstance().dispatchResult(result)
        }
    }

    fun onSourceReportError(e: Throwable) {
        Log.e("XYMediaSource", "sourceReport onError", e)
        SourceReporter.reportDeeplinkInfo(false, "tiktok", origin, e)
    }
}
