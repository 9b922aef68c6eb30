/*
 * Serves goods configuration lists for a request by combining an in-memory map, a per-request file
 * cache and a server call, all addressed by one key built from the request. queryGpGoodsConfig
 * runs in a coroutine: it skips keys already in flight, serves a fresh cached entry, and otherwise
 * fetches from the server, storing a non-empty result in memory and on disk. getGpGoodsConfig
 * reads memory only and starts a forced background query when a key is absent, not in flight and
 * not yet fetched from the server. A registered listener receives data-source notices and
 * analytics events along the way.
 */
package com.dordeno.mobile.componnent.qviapservice.goods

import android.content.Context
import com.dordeno.mobile.component.filecache.FileCache
import com.dordeno.mobile.platform.iap.IapApiProxy
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig
import com.dordeno.mobile.platform.iap.model.VipGoodsReq
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

object IapGoodsConfigProvider {
    /** 缓存周期为2分钟  */
    private var cacheExpireMillis = 1000L * 60 * 2
    /**
     * Until setCallback is called this stays null, and every event and data-source notice is
     * skipped.
     */
    private var callback: GoodsListener? = null
    private val memoryCache = ConcurrentHashMap<String, IapGoodsConfigCache>()
    /**
     * A key is added after each server attempt, successful or not, and is not removed here, so
     * getGpGoodsConfig does not auto-query that key again.
     */
    private val serverFetchedKeys: MutableList<String> = ArrayList()
    /**
     * Holds keys whose query is in progress, so overlapping calls for the same request do not hit
     * the server twice.
     */
    private val pendingKeys: MutableList<String> = ArrayList()

    fun setCallback(callback: GoodsListener) {
        this.callback = callback;
    }

    /**
     * 进行goods数据更新，缓存到本地与ConcurrentHashMap
     * 防止中途存在其他业务调用，出现重复queryGp情况
     */
    fun queryGpGoodsConfig(ctx: Context, req: VipGoodsReq, forceRefresh: Boolean) {
        queryGpGoodsConfig(ctx, req, forceRefresh, false)
    }

    private fun queryGpGoodsConfig(ctx: Context, req: VipGoodsReq, forceRefresh: Boolean, isAutoQuery: Boolean) {
        GlobalScope.launch {
            callback?.let { reportQuery(req, it, isAutoQuery) }

            val key = buildCacheKey(req)
            // A second call for a key already in flight returns at once and leaves the running
            // query to fill the cache.
            if (pendingKeys.contains(key)) {
                return@launch
            }

            runCatching {
                pendingKeys.add(key)
            }

            var localCache: IapGoodsConfigCache? = null
            try {
                localCache = memoryCache[key]
                // Memory misses and empty lists fall back to the file cache; any failure there is
                // swallowed so the query goes on to the server.
                if (localCache == null || localCache.data.isNullOrEmpty()) {
                    localCache = getGpGoodsConfigFromCache(ctx, req)
                }
            } catch (_: Exception) {
            }

            if (localCache != null && !localCache.data.isNullOrEmpty()) {
                // Copying a disk hit into memory lets getGpGoodsConfig return it without another
                // query.
                memoryCache[key] = localCache
                callback?.onDataSource(GoodsListener.DataSource2.Cache)
                // 非强制刷新且缓存未过期时，直接使用缓存
                if (!forceRefresh && !isExpired(localCache.saveTimeMillis)) {
                    runCatching {
                        pendingKeys.remove(key)
                    }
                    callback?.let { reportQueryHitCache(req, it, isAutoQuery) }
                    return@launch
                }
            }

            // A network error yields a null response, handled like an unsuccessful one: existing
            // cache entries stay untouched.
            val response = try {
                IapApiProxy.getVipGoodsConfig(req)
                    .subscribeOn(Schedulers.io())
                    .await()
            } catch (_: Exception) {
                null
            }
            if (response != null && response.success) {
                // An empty success list does not overwrite the cache.
                if (!response.data.isNullOrEmpty()) {
                    val newCache =
                        IapGoodsConfigCache(System.currentTimeMillis(), response.data)
                    memoryCache[key] = newCache
                    saveToCache(ctx, req, newCache)
                }
            }

            if (!serverFetchedKeys.contains(key)) {
                runCatching {
                    serverFetchedKeys.add(key)
                }
            }

            // Server is reported even when the response was null or failed.
            callback?.let {
                it.onDataSource(GoodsListener.DataSource2.Server)
                reportQueryResult(req, it, response?.data, isAutoQuery)
            }
            // Releasing the key lets later queries for this request run.
            runCatching {
                pendingKeys.remove(key)
            }
        }
    }

    /**
     * 传进来一个request，获取对应的商品数据
     */
    fun getGpGoodsConfig(ctx: Context, req: VipGoodsReq): List<VipGoodsConfig>? {
        val key = buildCacheKey(req)
        val needLaunchQuery = memoryCache[key]
        // A null result with no query running and none done yet starts a forced, auto-flagged
        // query; the caller gets null now and data on a later call.
        if (needLaunchQuery == null && !pendingKeys.contains(key) && !serverFetchedKeys.contains(key)) {
            queryGpGoodsConfig(ctx, req, true, true)
        }
        return needLaunchQuery?.data
    }

    /**
     * Whether a goods config held in memory lists goodsId first: the config gives no other mark
     * of the default choice, and its first goods is the primary one (the pro home's first plan).
     */
    fun isLeadingGoods(goodsId: String?): Boolean {
        // Scans every memory entry; a null id is always false.
        return goodsId != null && memoryCache.values.any { it.data?.firstOrNull()?.goodsId == goodsId }
    }

    /**
     * With the two-minute period, an entry saved at t is still fresh at t+120000 ms and expired at
     * t+120001 ms.
     */
    private fun isExpired(saveTimeMillis: Long): Boolean {
        return System.currentTimeMillis() - saveTimeMillis > cacheExpireMillis
    }

    internal suspend fun saveToCache(ctx: Context, req: VipGoodsReq, cache: IapGoodsConfigCache): Boolean {
        return withContext(Dispatchers.IO) {
            createFileCache(ctx, req).saveCache(cache)
        }
    }

    internal suspend fun getGpGoodsConfigFromCache(ctx: Context, req: VipGoodsReq): IapGoodsConfigCache? {
        return withContext(Dispatchers.IO) { createFileCache(ctx, req).getCache() }
    }

    private fun buildCacheKey(req: VipGoodsReq): String {
        // channel 1, fineChannel "gp", country "US", language "en", modelCode 3 give
        // "1_gp_US_en_3"; null fields appear as "null".
        return "${req.channel}_${req.fineChannel}_${req.country}_${req.language}_${req.modelCode}"
    }

    private fun createFileCache(context: Context, req: VipGoodsReq): FileCache<IapGoodsConfigCache> {
        // Each key gets its own file, so cache files line up one-to-one with memory entries.
        return FileCache.Builder<IapGoodsConfigCache>(
            context.applicationContext, buildCacheKey(req),
            IapGoodsConfigCache::class.java
        )
            .setDir(FileCache.DirType.Inner, "/iap/goodsConfig")
            .build()
    }

    private fun buildQueryParams(req: VipGoodsReq, isAutoQuery: Boolean): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Null fields become empty strings here, unlike in the cache key.
        map["country"] = req.country ?: ""
        map["language"] = req.language ?: ""
        map["channel"] = req.channel.toString()
        map["fineChannel"] = req.fineChannel ?: ""
        map["modelCode"] = req.modelCode.toString()
        map["isAutoQuery"] = isAutoQuery.toString()
        return map
    }

    private fun reportQuery(req: VipGoodsReq, callback: GoodsListener, isAutoQuery: Boolean) {
        callback.onEvent("Dev_Query_Gp_Goods", buildQueryParams(req, isAutoQuery))
    }

    private fun reportQueryHitCache(req: VipGoodsReq, callback: GoodsListener, isAutoQuery: Boolean) {
        callback.onEvent("Dev_Query_Gp_Goods_HitCache", buildQueryParams(req, isAutoQuery))
    }

    private fun reportQueryResult(
        req: VipGoodsReq,
        callback: GoodsListener,
        gpGoodsConfig: List<VipGoodsConfig>?,
        isAutoQuery: Boolean
    ) {
        val map = buildQueryParams(req, isAutoQuery)
        var skIds: String = ""
        if (!gpGoodsConfig.isNullOrEmpty()) {
            for (config in gpGoodsConfig) {
                skIds += "," + config.goodsId
            }
            // Goods "a" and "b" build ",a,b", and dropping the first comma gives "a,b"; a null or
            // empty list reports an empty string.
            skIds = skIds.replaceFirst(",", "")
        }
        map["skuIds"] = skIds
        callback.onEvent("Dev_Query_Gp_Goods_Result", map)
    }
}
