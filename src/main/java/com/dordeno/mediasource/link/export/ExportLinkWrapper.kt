/*
 * Builds the launch URI for an export-page link, opens it with an ACTION_VIEW intent and then
 * reports the click. openLink calls buildLinkUri to copy the link while filling in adid, oaid and
 * appKey. After the activity starts, it tracks an App_Link_Click event with parameters from
 * buildReportParams. Any exception is printed, and openLink then returns null instead of the URI.
 */
package com.dordeno.mediasource.link.export

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.dordeno.mediasource.link.QuLinkApp
import com.dordeno.mobile.platform.httpcore.HttpCoreApi

/**
 * 导出页跳转的链接会需要带上广告标识数据，该处封装了这一点
 */
object ExportLinkWrapper {

    private fun buildLinkUri(link: String, adId: String?, oaid: String?): Uri? {
        val originUri = Uri.parse(link)
        val builder = Uri.Builder()
            .scheme(originUri.scheme)
            .authority(originUri.authority)
            .path(originUri.path)
            .encodedFragment(originUri.encodedFragment)

        originUri.getQueryParameterNames()?.forEach {
            // Empty adid, oaid or appKey values are dropped here so that the checks below can
            // supply them without a duplicate key; every other name is copied once, with its first
            // value.
            if (it in listOf("adid", "oaid", "appKey") && originUri.getQueryParameter(it).isNullOrEmpty()) return@forEach
            builder.appendQueryParameter(it, originUri.getQueryParameter(it))
        }
        // 会需要附加上 adId 数据
        var tempValue = originUri.getQueryParameter("adid")
        // adid is added when the link lacks it or has it empty; an empty adid is not copied
        // above.
        if (tempValue.isNullOrEmpty() && !adId.isNullOrEmpty()) {
            builder.appendQueryParameter("adid", adId)
        }
        // 会需要附加上 oaid 数据
        tempValue = originUri.getQueryParameter("oaid")
        if (tempValue.isNullOrEmpty() && !oaid.isNullOrEmpty()) {
            builder.appendQueryParameter("oaid", oaid)
        }
        // 会需要附加上 appKey
        tempValue = originUri.getQueryParameter("appKey")
        // appKey comes from the app config and is skipped if that config or its key is missing or
        // empty.
        if (tempValue.isNullOrEmpty()) {
            val appKey = HttpCoreApi.getAppConfig()?.appKey
            if (!appKey.isNullOrEmpty()) {
                builder.appendQueryParameter("appKey", appKey)
            }
        }

        return builder.build()
    }

    /**
     * 每一条链接为需要统计的数据链接
     * @return 实际调起的链接
     */
    fun openLink(
        activity: Activity, 
        baseLink: String,
        adId: String?,
        oaid: String?,
        from: String,
        idOrName: String,
        packageName: String?
    ): String? {
        try {
            val launchUri = buildLinkUri(baseLink, adId, oaid)
                ?: throw Exception("Invalid link")
            Log.d("ExportLinkWrapper", "launchLink = $launchUri")

            val intent = Intent(Intent.ACTION_VIEW, launchUri)
            if (packageName != null) {
                intent.setPackage(packageName)
            }
            // If the named package cannot handle the URI, the launch is retried without a package
            // so that any handler may open it; a failure there falls to the outer catch.
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, launchUri))
            }

            // Tracking runs only after a launch succeeds, and it reports the original baseLink
            // rather than the rebuilt URI.
            QuLinkApp.getInstance().eventTracker?.track(
                "App_Link_Click", 
                buildReportParams(from, idOrName, baseLink)
            )
            return launchUri.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun buildReportParams(from: String, contentId: String, link: String): HashMap<String, String> {
        try {
            val map = HashMap<String, String>()

            var destApp = link
            try {
                // destApp is the text between "report/" and "/penetrate" (or "/change" otherwise),
                // so ".../report/appX/penetrate" gives "appX"; if a marker is missing the
                // substring may throw, and destApp then stays the full link.
                val isPenetrate = Uri.parse(link)?.path?.endsWith("/penetrate") == true
                destApp = if (isPenetrate) {
                    link.substring(
                        link.indexOf("report/") + "report/".length,
                        link.indexOf("/penetrate")
                    )
                } else {
                    link.substring(
                        link.indexOf("report/") + "report/".length,
                        link.indexOf("/change")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            map["from"] = from
            map["content_id"] = contentId
            map["destApp"] = destApp
            return map
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return HashMap()
    }

}
