/*
 * Reads the Google Play install referrer once at startup, stores its URL-decoded text in ORIGIN,
 * and feeds it into attribution. A referrer string supplied by the settings model is used in place
 * of the Play value when it is present. When the client reports OK, init decodes the value,
 * dispatches it as a deep link, logs the outcome through SourceReporter and then calls
 * restoreShareLink. restoreShareLink turns share-link parameters into an AttributionResult, and
 * reportSource sends ORIGIN to the API. Both read ORIGIN, so they only act on a real referrer
 * after init has set it.
 */
package com.dordeno.mobile.platform.mediasource.attribution

import android.content.Context
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.gson.Gson
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.api.MediaSourceApiClient
import com.dordeno.mobile.platform.mediasource.report.SourceReporter
import com.dordeno.mobile.platform.mediasource.link.DeepLinkAttribution
import com.dordeno.mobile.platform.mediasource.link.MediaSourceShareLink
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO
import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object GPReferrerSource {

    /**
     * Decoded referrer text shared by init, restoreShareLink and reportSource; it stays null until
     * an OK response has a non-empty referrer.
     */
    var ORIGIN: String? = null

    /**
     * The connection is asynchronous, so this returns before ORIGIN is set; the listener finishes
     * the work on its callback.
     */
    @JvmStatic
    fun init(context: Context) {
        Log.d("XYMediaSource", "_MediaSourceGPReferer _MediaSourceGoogle init")
        try {
            // Touching the class throws if the install-referrer library is not on the classpath;
            // in that case the referrer is skipped and only the share-link restore runs with the
            // current ORIGIN.
            val simple = InstallReferrerClient::class.java.simpleName
            Log.d("simple", "simple = $simple")
        } catch (e: Throwable) {
            restoreShareLink()
            return
        }
        try {
            // Any Throwable from building or connecting the client is reported by the outer catch,
            // using a comma separator instead of the dash used inside the callback.
            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(
                    responseCode: Int
                ) {
                    Log.d(
                        "XYMediaSource",
                        "_MediaSourceGPReferer Google onInstallReferrerSetupFinished responseCode = $responseCode"
                    )
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> try {
                            val response = referrerClient.installReferrer
                            // An empty referrer ends the connection here and returns early, so the
                            // isReady check at the end of the callback is skipped.
                            if (TextUtils.isEmpty(response.installReferrer)) {
                                referrerClient.endConnection()
                                return
                            }
                            val vivaSettingModel =
                                VivaSettingProvider.getSettingModel(context)
                            // The else branch is reached only when the settings chain and gpRefer
                            // are non-null and non-empty, which makes the !! safe. Decoding turns,
                            // for example, "utm_source%3Dshare" into "utm_source=share".
                            ORIGIN = if (vivaSettingModel?.mediaSource?.gpRefer.isNullOrEmpty()) {
                                URLDecoder.decode(response.installReferrer, "utf-8")
                            } else {
                                URLDecoder.decode(vivaSettingModel!!.mediaSource.gpRefer, "utf-8")
                            }
                            //服务下发数据优先
                            Log.d(
                                "XYMediaSource",
                                "_MediaSourceGPReferer Google response.getInstallReferrer() = $ORIGIN"
                            )
                            //参与匹配
                            MediaSourceManager.getInstance()
                                .dispatchDeepLink(
                                    DeepLinkAttribution(
                                        Attribution.Share.getMediaSourceType(), ORIGIN
                                    )
                                )
                            // The success report and the restore come after dispatchDeepLink, so
                            // restoreShareLink sees the ORIGIN value assigned just above.
                            SourceReporter.reportOriginalInfo(true, From.GPRefer, ORIGIN)
                            restoreShareLink()
                        } catch (e: RemoteException) {
                            // Each failure is reported as the exception's simple class name and
                            // message joined by "-". No restoreShareLink runs on these paths.
                            SourceReporter.reportOriginalInfo(
                                false, From.GPRefer,
                                e.javaClass.simpleName + "-" + e.message
                            )
                        } catch (e: UnsupportedEncodingException) {
                            SourceReporter.reportOriginalInfo(
                                false, From.GPRefer,
                                e.javaClass.simpleName + "-" + e.message
                            )
                        } catch (e: IllegalArgumentException) {
                            SourceReporter.reportOriginalInfo(
                                false, From.GPRefer,
                                e.javaClass.simpleName + "-" + e.message
                            )
                        }
                        // Non-OK response codes only report a reason string. DEVELOPER_ERROR and
                        // unknown codes both report "unknow".
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                            //上报service unavailable
                            SourceReporter.reportOriginalInfo(
                                false, From.GPRefer,
                                "service unavailable"
                            )
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                            //上报not supported
                            SourceReporter.reportOriginalInfo(false, From.GPRefer, "not supported")
                        InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR ->
                            SourceReporter.reportOriginalInfo(false, From.GPRefer, "unknow")
                        else -> SourceReporter.reportOriginalInfo(false, From.GPRefer, "unknow")
                    }
                    // The connection is closed after every handled response code, but only if the
                    // client still reports that it is connected.
                    if (referrerClient.isReady()) {
                        referrerClient.endConnection()
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    Log.d(
                        "XYMediaSource",
                        "_MediaSourceGPRefererGoogle onInstallReferrerServiceDisconnected"
                    )
                }
            })
        } catch (e: Throwable) {
            SourceReporter.reportOriginalInfo(
                false, From.GPRefer,
                e.javaClass.simpleName + "," + e.message
            )
        }
    }

    /**
     * Public entry point that runs the same guarded upload as the share-link path.
     */
    fun syncReport() {
        reportSource()
    }

    /**
     * 使用shareLink参数恢复归因结果
     */
    private fun restoreShareLink() {
        // Whether the referrer counts as a share link is decided by MediaSourceShareLink; nothing
        // is dispatched otherwise.
        val params = MediaSourceShareLink.restoreFromReferer(ORIGIN)
        if (params.isShareModel) {
            reportSource()
            var todoCode: String? = null
            var todoContent: String? = null
            if (TextUtils.isEmpty(params.extra)) {
                todoCode = null
                todoContent = null
            } else {
                val jsonObject: JSONObject
                try {
                    jsonObject = JSONObject(params.extra)
                    todoCode = jsonObject.optString("todocode")
                    todoContent = jsonObject.optString("todocontent")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // The raw extra string is kept on the config alongside the two parsed fields.
            val configVO = DeepLinkConfigVO()
            configVO.todocode = todoCode
            configVO.todocontent = todoContent
            configVO.extra = params.extra

            val attributionResult = AttributionResult()
            attributionResult.attribution = Attribution.Share
            attributionResult.campaign = params.campaign
            attributionResult.adset = params.adset
            attributionResult.ad = params.ad
            attributionResult.deepLinkConfigVO = configVO
            attributionResult.from = From.GPRefer
            attributionResult.origin = ORIGIN
            // The result is tagged Share and GPRefer and carries ORIGIN, so consumers can trace it
            // back to the referrer text.
            MediaSourceManager.getInstance().dispatchResult(attributionResult)
        }
    }

    private fun reportSource() {
        // With no referrer there is nothing to upload; the isEmpty check below repeats this
        // condition.
        if (ORIGIN.isNullOrEmpty()) {
            return
        }
        if (!TextUtils.isEmpty(ORIGIN)) {
            // Uploads only while MediaSourceManager's shared reported flag is true.
            if (MediaSourceManager.reported.get()) {
                GlobalScope.launch {
                    val jsonObject = JSONObject()
                    // The value is copied into a local at launch time, so the request and both
                    // consumers use the same key even if ORIGIN changes later.
                    val origin = ORIGIN
                    jsonObject.put("gpRefer", origin ?: "null")
                    MediaSourceApiClient.reportSourceWithKey("gpRefer", origin).subscribe(
                        KeyedResponseConsumer(origin),
                        KeyedErrorConsumer(origin)
                    )
                }
            }
        }
    }

    /**
     * Callbacks for the gpRefer upload: they log the response as JSON, or the error, and record a
     * deeplink report keyed by the referrer.
     */
    object GPReferrerReportTask {
        fun logSuccess(key: String?, reportSourceResponse: ReportSourceResponse?) {
            Log.d(
                "XYMediaSource",
                "sourceReport onSuccess reportSourceResponse = " + Gson().toJson(reportSourceResponse)
            )
            SourceReporter.reportDeeplinkInfo(true, "gpRefer", key, null)
        }

        fun logError(key: String?, throwable: Throwable?) {
            Log.e("XYMediaSource", "sourceReport onError", throwable)
            SourceReporter.reportDeeplinkInfo(false, "gpRefer", key, throwable)
        }
    }
}
