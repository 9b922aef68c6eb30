/*
 * Collects device identifiers on a background coroutine, posts them as a Huawei attribution
 * report, and turns the server reply into an AttributionResult dispatched through
 * MediaSourceManager. The OAID lookup is polled through an Rx chain that maps a null result to an
 * error and retries it. Exhausting the retries yields an empty string, and any other failure
 * yields null. A failed post is reported and then handed to the inherited retry().
 */
package com.dordeno.mobile.platform.mediasource.attribution

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.dordeno.mobile.platform.fingerprint.DeviceFingerprint
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.api.MediaSourceApiClient
import com.dordeno.mobile.platform.mediasource.base.BaseMediaSource
import com.dordeno.mobile.platform.mediasource.report.SourceReporter
import com.dordeno.mobile.platform.mediasource.util.AdIdHelper
import com.dordeno.mobile.platform.mediasource.util.OaidHelper
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.mediasource.api.ReportSourceResponse
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class HuaweiSource(context: Context) : BaseMediaSource(context) {

    override fun init() {
        // reportAttribution runs only when the companion flag enabled is true.
        if (enabled) {
            reportAttribution()
        }
    }

    override fun reportAttribution() {
        GlobalScope.launch(Dispatchers.Default) {
            //调用华为接口埋点
            val jsonObject = JSONObject()
            val gaid = AdIdHelper.getAdId(context)
            // An empty or missing advertising id leaves the "gaid" key out of the payload.
            if (gaid.isNullOrEmpty()) {
                //没有则什么都不传
            } else {
                jsonObject.put("gaid", gaid)
            }

            val oaid = try {
                // Each attempt waits 50 ms and then reads the OAID. A null read makes map throw,
                // and retry resubscribes up to 100 more times, so the worst case is about 101 × 50
                // ms ≈ 5 s before onErrorReturn substitutes "".
                Single.just(true)
                    .delay(50, TimeUnit.MILLISECONDS)
                    .map(HuaweiRequestTask)
                    .retry(100)
                    .onErrorReturn(emptyOnError())
                    .await()
            } catch (e: Exception) {
                // Any other exception from the chain or from await leaves oaid null.
                null
            }
            // org.json's put with a null value removes the mapping, so a null oaid drops the key,
            // while "" from exhausted retries is sent as an empty value.
            jsonObject.put("oaid", oaid)
            jsonObject.put("uuid", DeviceFingerprint.getFingerprint(context))
            jsonObject.put("androidId", AdIdHelper.getAndroidId(context))
            Log.d("XYMediaSource", "contentJsonStr=$jsonObject")
            MediaSourceApiClient.postHwReport(jsonObject).subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(o: Any) {
                    // The cast assumes postHwReport emits a ReportSourceResponse; any other type
                    // throws here.
                    val reportSourceResponse = o as ReportSourceResponse
                    handleResponse(reportSourceResponse)
                }

                private fun handleResponse(response: ReportSourceResponse) {
                    //服务返回数据，归因
                    val attributionResult = AttributionResult()
                    attributionResult.attribution = Attribution.HUAWEI
                    attributionResult.from = From.HUAWEI
                    val origin: String?
                    if (response.data == null) {
                        origin = "null"
                    } else {
                        origin = Gson().toJson(response.data)
                        attributionResult.deepLinkConfigVO = response.data!!.deepLinkResponse
                        attributionResult.origin = origin
                    }
                    SourceReporter.reportOriginalInfo(true, From.HUAWEI, origin)
                    MediaSourceManager.getInstance().dispatchResult(attributionResult)
                }

                override fun onError(e: Throwable) {
                    // The failure is reported with retry count 0 before the inherited retry() is
                    // called.
                    SourceReporter.reportOriginalInfoWithRetry(
                        false,
                        From.HUAWEI, e.javaClass.simpleName + "-" + e.message, 0
                    )
                    retry()
                }

            })
        }
    }

    /**
     * Turns a missing OAID into a null map result, which is what drives the retry loop above.
     */
    private object HuaweiRequestTask : Function<Boolean, String?> {

        // oaid为空时返回null，map会报错从而触发retry
        override fun apply(aBoolean: Boolean): String? {
            val oaid = OaidHelper.getOaid()
            return if (TextUtils.isEmpty(oaid)) null else oaid
        }
    }

    /**
     * Used as the final fallback after retries, so the awaited OAID step completes with "" instead
     * of failing.
     */
    private fun emptyOnError(): Function<Throwable, String> {
        return Function<Throwable, String> {
            ""
        }
    }

    companion object {
        private var enabled = false
    }
}
