/*
 * Collects attribution parameters for an opened link and sends them to the backend as an exposure
 * event through ReportApi. Link entry points build a string map, either parsed campaign fields
 * plus the destination app and the full origin link, or a firebase source marker with the origin
 * link, and hand it to exposeReport. exposeReport runs in a GlobalScope coroutine, adds
 * advertising and OAID identifiers only when privacy collection is allowed, flattens the map with
 * buildQueryString and posts it as the event description. Errors along the way are logged or
 * swallowed, so callers get no result back.
 */
package com.dordeno.mobile.platform.mediasource

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.dordeno.mobile.platform.httpcore.HttpCoreApi
import com.dordeno.mobile.platform.mediasource.link.ShareLinkHelper
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.mediasource.util.AdIdHelper
import com.dordeno.mobile.platform.mediasource.util.OaidHelper
import com.dordeno.mobile.platform.report.api.ReportApi
import com.dordeno.mobile.platform.report.api.model.ExposeRespone
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * [曝光]上报给中台, 以便进行曝光统计
 *
 */
object MediaSourceExposureReport {

    /**
     * 解析链接中的参数, 并进行上报
     */
    @JvmStatic
    fun exposeQuLink(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Work runs off the caller's thread; parseLinkParams and extractDestApp catch their own
        // failures, so the map still gets destApp and origin even when the campaign fields could
        // not be read.
        GlobalScope.launch {
            val linkParams = parseLinkParams(url)
            linkParams["destApp"] = extractDestApp(url)
            linkParams["origin"] = url// 完整的 origin link 也一起上报

            try {
                exposeReport(linkParams)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 上报 Firebase 链接
     *
     * @param originLink 原始 Uri 连接, 不经过任何的解码与拼接.
     */
    @JvmStatic
    fun exposeFirebaseLink(originLink: Uri) {
        // Nothing is reported unless the manager's listener is enabled; any exception while
        // building the map is dropped without logging.
        if (!MediaSourceManager.getInstance().isListenerEnabled) {
            return
        }
        try {
            val map = HashMap<String, String>()
            map["from"] = From.firebase.toString()
            map["origin"] = originLink.toString()

            exposeReport(map)
        } catch (e: Exception) {
        }
    }

    /**
     * 将参数上报给中台
     */
    @JvmStatic
    fun exposeReport(paramsMap: HashMap<String, String>) {
        // An empty map sends nothing; the map passed in is the one mutated below, so the caller's
        // own map gains adid and oaid.
        if (paramsMap.isEmpty()) {
            return
        }

        GlobalScope.launch {
            // Both identifier lookups suspend on the IO dispatcher, and they finish before the
            // query string is built, so their values are part of the description.
            if (MediaSourceManager.allowCollectPrivacy) {
                paramsMap["adid"] = getGoogleAdId()
                paramsMap["oaid"] = getDeviceOaid()
            }
            val queryString = buildQueryString(paramsMap)
            try {
                val jsonObject = JSONObject()
                jsonObject.put("eventName", "EXPOSURE_APP_LINK_CLICK")
                jsonObject.put("eventDesc", queryString)
                Log.d("MediaSourceExposure", "jsonObject = $jsonObject")

                // The response is only logged; onError logs the throwable and the upload is not
                // repeated here.
                ReportApi.reportExposure(jsonObject).subscribe(object : Observer<ExposeRespone> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(value: ExposeRespone) {
                        Log.d("MediaSourceExposure", "[expose] onNext")
                    }

                    override fun onError(e: Throwable) {
                        Log.d("MediaSourceExposure", "[expose]", e)
                    }

                    override fun onComplete() {}
                })
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private suspend fun getGoogleAdId(): String = withContext(Dispatchers.IO) {
        return@withContext AdIdHelper.getAdId(HttpCoreApi.getContext())
    }

    private suspend fun getDeviceOaid() = withContext(Dispatchers.IO) {
        var id = ""
        try {
            // Each attempt waits 50 ms and then reads the OAID; an empty OAID becomes the literal
            // text "null", while an exception causes a resubscription up to 100 more times before
            // the value falls back to an empty string.
            id = Single.just(true)
                    .delay(50, TimeUnit.MILLISECONDS)
                    .map<String> {
                        val oaid = OaidHelper.getOaid()
                        if (TextUtils.isEmpty(oaid)) {
                            "null"
                        } else oaid
                    }
                    .retry(100)
                    .onErrorReturn { "" }
                    .await()
        } catch (e: Exception) {
            // ignore
        }
        return@withContext id
    }

    /**
     * 获取参数[destApp]
     */
    private fun extractDestApp(url: String) = when {
        // An empty url is returned unchanged.
        TextUtils.isEmpty(url) -> url
        else -> {
            try {
                val uri = Uri.parse(url)
                val path = uri?.path
                val isValid = uri != null && path != null && path.contains("/api/rest/report/")
                // Without the report path segment, the first host label is used, e.g. host
                // abc.def.net gives abc; a host with no dot makes substring throw and the catch
                // returns the whole url.
                if (isValid != true) {
                    val host = uri?.host!!
                    host.substring(0, host.indexOf('.'))
                } else {
                    // Takes the text between "report/" (7 characters long) and "/penetrate", e.g.
                    // .../api/rest/report/shop/penetrate gives shop; a missing "/penetrate" gives
                    // index -1, substring throws and the catch returns the url.
                    val start = url.indexOf("report/") + 7
                    val end = url.indexOf("/penetrate")
                    url.substring(start, end)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                url
            }
        }
    }

    private fun parseLinkParams(url: String): HashMap<String, String> {
        val linkParams = HashMap<String, String>()
        if (TextUtils.isEmpty(url)) {
            return linkParams
        }
        try {
            // A failure in restoreFromLongLink leaves the map empty or partly filled instead of
            // propagating.
            val shortLinkInfo = ShareLinkHelper.restoreFromLongLink(url)
            linkParams["mediaSource"] = shortLinkInfo.mediaSource
            linkParams["campaign"] = shortLinkInfo.campaign
            linkParams["adset"] = shortLinkInfo.adset
            linkParams["ad"] = shortLinkInfo.ad
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return linkParams
    }

    fun buildQueryString(paramsMap: HashMap<String, String>): String {
        if (paramsMap.isEmpty()) {
            return ""
        }
        val stringBuilder = StringBuilder()
        var i = 0
        // Pairs follow HashMap iteration order, so their order is not fixed; keys and values are
        // URL-encoded as UTF-8, e.g. a="x y" and b="1" can give a=x+y,b=1.
        for (key in paramsMap.keys) {
            try {
                stringBuilder.append(URLEncoder.encode(key, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            stringBuilder.append("=")
            try {
                val value: String? = paramsMap[key]
                if (value != null) {
                    stringBuilder.append(URLEncoder.encode(value, "UTF-8"))
                } else {
                    stringBuilder.append("null")
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            // The comma goes after every pair but the last, counted with i against the map size.
            if (i < paramsMap.size - 1) {
                stringBuilder.append(",")
            }
            i++
        }
        return stringBuilder.toString()
    }
}
