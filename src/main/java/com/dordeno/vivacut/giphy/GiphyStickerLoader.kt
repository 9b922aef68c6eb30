/*
 * Fetches GIPHY sticker lists, trending or by keyword, and reports them to a listener on the main
 * thread. Each load checks privacy acceptance and shows the dialog if needed. It then issues a GET
 * through ProxyApi on an IO thread and parses the JSON into StickerItems. Trending results go to
 * onStickersLoaded and search results to onStickersUpdated. Request subscriptions are kept in one
 * CompositeDisposable so release can cancel them along with all AndroidNetworking calls.
 * createMediaMission turns a cached sticker file into a media model for the editor.
 */
package com.dordeno.vivacut.giphy

import android.net.Uri
import android.text.TextUtils
import com.androidnetworking.AndroidNetworking
import com.dordeno.mobile.component.utils.locale.LocaleUtils
import com.dordeno.mobile.platform.api.HttpMethod
import com.dordeno.mobile.platform.api.ProxyApi
import com.dordeno.vivacut.giphy.util.GiphyCache
import com.dordeno.vivacut.router.app.AppServiceHelper
import com.dordeno.vivacut.router.model.GRange
import com.dordeno.vivacut.router.model.MediaMissionModel
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils
import com.dordeno.jallarix.sdk.EditorManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class GiphyStickerLoader(val listener: StickerListener? = null) {

    /**
     * The locale is read once when the loader is built, so later locale changes don't reach these
     * URLs; paging and query parameters are appended per request.
     */
    private val sALlGiphyStickerUrl = "https://api.giphy.com/v1/stickers/trending?api_key=YOUR_GIPHY_API_KEY&lang=${LocaleUtils.getDefaultLocale()}"
    private val sALlGiphyStickerSearchUrl = "https://api.giphy.com/v1/stickers/search?api_key=YOUR_GIPHY_API_KEY&lang=${LocaleUtils.getDefaultLocale()}"

    private val compositeDisposable = CompositeDisposable()

    fun release() {
        compositeDisposable.dispose()
        AndroidNetworking.cancelAll()
    }

    fun loadTrending(offset: Int) {
        if (!AppServiceHelper.hasAcceptPrivacyPro()) {
            // The fetch runs only when the dialog emits true; if the dialog stream errors, the
            // fetch still runs.
            AppServiceHelper.showPrivacyDialog().subscribe({ aBoolean: Boolean? ->
                if (aBoolean!!) {
                    fetchTrending(offset)
                }
            }, { fetchTrending(offset) })
        } else {
            fetchTrending(offset)
        }
    }

    fun fetchTrending(offset: Int) {
        // offset is passed straight into the query for paging, e.g. offset 25 appends &offset=25.
        ProxyApi.request(HttpMethod.GET, sALlGiphyStickerUrl + "&offset=" + offset, null)
            .subscribeOn(Schedulers.io())
            .flatMap { Observable.just(parseStickers(it)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<StickerItem>> {
                // Any failure, including a JSON parse error thrown inside flatMap, reports an
                // empty list so the caller is not left waiting.
                override fun onError(e: Throwable) {
                    listener?.onStickersLoaded(ArrayList())
                }

                override fun onComplete() {
                }

                override fun onNext(giphyStickers: ArrayList<StickerItem>) {
                    listener?.onStickersLoaded(giphyStickers)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun search(offset: Int, keyword: String) {
        if (!AppServiceHelper.hasAcceptPrivacyPro()) {
            // Same gating as loadTrending: false stops here, while an error still fetches.
            AppServiceHelper.showPrivacyDialog().subscribe({ aBoolean ->
                if (aBoolean) {
                    fetchSearch(offset, keyword)
                }
            }, { fetchSearch(offset, keyword) })
        } else {
            fetchSearch(offset, keyword)
        }
    }

    fun fetchSearch(offset: Int, keyword: String) {
        // The keyword is URI-encoded so spaces and symbols survive in the query, e.g. "cute cat"
        // becomes cute%20cat.
        ProxyApi.request(HttpMethod.GET, sALlGiphyStickerSearchUrl + "&q=" + Uri.encode(keyword) + "&offset=" + offset, null)
            .subscribeOn(Schedulers.io())
            .flatMap {
                Thread.currentThread().name
                Observable.just(parseStickers(it))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<StickerItem>> {
                override fun onError(e: Throwable) {
                    listener?.onStickersUpdated(ArrayList())
                }

                override fun onComplete() {
                }

                override fun onNext(giphyStickers: ArrayList<StickerItem>) {
                    listener?.onStickersUpdated(giphyStickers)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun parseStickers(data: String): ArrayList<StickerItem> {
        val giphyStickers = ArrayList<StickerItem>()
        // Empty input yields an empty list without touching the JSON parser.
        if (TextUtils.isEmpty(data)) {
            return giphyStickers
        }
        // A malformed body or a missing data array throws JSONException here, outside the per-item
        // try, so the whole request fails.
        val rootObject = JSONObject(data)
        val dataArr = rootObject.getJSONArray("data")
        if (dataArr.length() > 0) {
            for (i in 0 until dataArr.length()) {
                // Items lacking images, original, preview_gif or a url throw and are skipped, so
                // the result can be shorter than the array.
                try {
                    val item = dataArr.get(i) as JSONObject
                    val imageObject = item.getJSONObject("images")
                    val stickerItem = StickerItem()
                    val origImgObject = imageObject.getJSONObject("original")
                    val previewImgObject = imageObject.getJSONObject("preview_gif")
                    stickerItem.originalUrl = origImgObject.getString("url")
                    // Uses the preview GIF URL for display and falls back to the original URL when
                    // the preview URL is empty.
                    if (TextUtils.isEmpty(previewImgObject.getString("url"))) {
                        stickerItem.url = origImgObject.getString("url")
                    } else {
                        stickerItem.url = previewImgObject.getString("url")
                    }
                    giphyStickers.add(stickerItem)
                } catch (e: JSONException) {
                }
            }
        }
        return giphyStickers
    }

    fun createMediaMission(stringPath: String): MediaMissionModel {
        // Maps the given path to its cached file and asks the editor engine for its duration. It
        // builds a non-video model whose range covers that whole duration from 0.
        val filepath = GiphyCache.COMPANION.getFilePath(stringPath)
        val duration = MediaDurationUtils.getDuration(EditorManager.getInstance().getEngine(), filepath)
        return MediaMissionModel.Builder()
            .filePath(filepath)
            .duration(duration.toLong())
            .rawFilepath(filepath)
            .isVideo(false)
            .rangeInFile(GRange(0, duration))
            .build()
    }
}
