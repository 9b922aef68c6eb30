/*
 * Base for attribution sources: subclasses implement init and reportAttribution, and retry or
 * retryDelayed re-run reportAttribution after a delay while counting attempts in retryCount.
 */
package com.dordeno.mobile.platform.mediasource.base

import android.content.Context
import com.dordeno.mobile.platform.mediasource.AttributionStorage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 *说明：媒体源基类
 */
abstract class BaseMediaSource(val context: Context) {
    var retryCount = 0 //重试次数
    lateinit var config: AttributionStorage //配置
    var maxRetryCount = 5 //最大重试次数

    /**
     * 初始化
     */
    abstract fun init()

    /**
     * 上报归因数据
     */
    abstract fun reportAttribution()

    /**
     * 重试
     */
    fun retry() {
        retryDelayed(5000L)
    }

    /**
     * 延时重试
     */
    fun retryDelayed(delayMillis: Long) {
        // The check comes before the increment, so the default cap of 5 allows six retries;
        // retryCount is never reset here.
        if (retryCount > maxRetryCount) return
        GlobalScope.launch {
            delay(delayMillis)
            retryCount++
            reportAttribution()
        }
    }
}
