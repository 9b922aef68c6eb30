/*
 * Requests UAC attribution from the report API with a description of the device and, when the
 * reply names a campaign, dispatches a UAC attribution result through MediaSourceManager. init
 * only starts reportAttribution, which builds the request on the IO dispatcher and subscribes to
 * ReportApi.reportUac. A missing request, a non-200 code and a request error are each reported
 * through SourceReporter, and only the error path then calls retry. A 200 reply without an ad
 * event or campaign name ends without any report.
 */
package com.dordeno.mobile.platform.mediasource.attribution

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.base.BaseMediaSource
import com.dordeno.mobile.platform.mediasource.report.SourceReporter
import com.dordeno.mobile.platform.mediasource.util.AdIdHelper
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.ReportApi
import com.dordeno.mobile.platform.report.api.model.ReportUACResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UacSource(context: Context) : BaseMediaSource(context) {

    override fun init() {
        reportAttribution()
    }

    override fun reportAttribution() {
        // Runs on Dispatchers.IO so that reading package info and calling AdIdHelper stay off the
        // calling thread.
        GlobalScope.launch(Dispatchers.IO) {
            val contentJson = buildRequestJson(context)
            Log.d("XYMediaSource", "contentJsonStr=" + contentJson)
            // Null means AdIdHelper returned no advertising ID; this is reported as a failure and
            // nothing is sent.
            if (contentJson == null) {
                SourceReporter.reportOriginalInfo(false, From.UAC, "request is null")
                return@launch
            }
            ReportApi.reportUac(contentJson).subscribe(object : Observer<ReportUACResponse> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(value: ReportUACResponse) {
                    handleResponse(value)
                }

                override fun onError(e: Throwable) {
                    // The reason is the exception class and message joined by a dash, e.g. an
                    // IOException with message "timeout" gives "IOException-timeout".
                    SourceReporter.reportOriginalInfoWithRetry(
                        false,
                        From.UAC,
                        e.javaClass.simpleName + "-" + e.message, 0
                    )
                    retry()
                }

                override fun onComplete() {}

                fun handleResponse(t: ReportUACResponse) {
                    // Any code other than 200 is reported with the server message and dispatches
                    // nothing; retry is not called on this path.
                    if (t.code != 200) {
                        SourceReporter.reportOriginalInfo(false, From.UAC, t.message)
                    } else {
                        val adEvent = if (t.data == null) null else t.data.adEvent
                        if (adEvent == null || adEvent.campaignName == null) {
                            return
                        }
                        //结构化数据
                        val originJson = Gson().toJson(t.data)
                        val result = AttributionResult()
                        result.attribution = Attribution.UAC
                        result.campaign = t.data.adEvent.campaignName
                        result.deepLinkConfigVO = t.data.deepLinkConfigVO
                        result.from = From.UAC
                        result.origin = originJson
                        SourceReporter.reportOriginalInfo(true, From.UAC, originJson)
                        MediaSourceManager.getInstance().dispatchResult(result)
                    }
                }
            })
        }
    }

    private fun buildRequestJson(context: Context): JSONObject? {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        val versionName = packageInfo.versionName
        val osVersion = Build.VERSION.RELEASE
        // ms actually holds microseconds: 1700000000123456 gives s = 1700000000 and us = "123456",
        // so the timestamp reads "1700000000.123456".
        val ms = currentMicros()
        val s = ms / 1000000
        val us = ms.toString().substring(ms.toString().length - 6, ms.toString().length)
        val apsalarTimestamp = "$s.$us"
        val rdid = AdIdHelper.getAdId(context)

        if (rdid == null) {
            return null
        }

        val jsonObject = JSONObject()
        jsonObject.put("osVersion", osVersion)
        // sdkVersion and appVersion both carry the app's versionName.
        jsonObject.put("sdkVersion", versionName)
        jsonObject.put("timestamp", apsalarTimestamp)
        jsonObject.put("appVersion", versionName)
        // Only the country of the default locale is sent, e.g. "US", and it can be empty.
        jsonObject.put("locale", Locale.getDefault().country)
        jsonObject.put("device", Build.MODEL)
        jsonObject.put("build", "Build/" + Build.ID)
        jsonObject.put("rdid", rdid)
        jsonObject.put(
            "lat",
            if (AdIdHelper.isAdTrackingLimited(context)) 1 else 0
        )
        return jsonObject
    }

    private fun currentMicros(): Long {
        val currentTimeMillis = System.currentTimeMillis()
        val currentNano = System.nanoTime()
        // nano minus its whole milliseconds leaves the nanoseconds inside the current millisecond,
        // and dividing by 1000 turns them into 0 to 999 microseconds. For example, millis 1000 and
        // nano 5,123,456 give 1,000,000 + 123 = 1,000,123.
        return currentTimeMillis * 1000 + (currentNano - 1000000 * (currentNano / 1000000)) / 1000
    }

    companion object
}
