/*
 * Builds the proxy singleton lazily over the app cache folder, with a disk-size limit and md5 file
 * names. preload queues one task per uncached url on a single background thread. Each task reads
 * the start of the video through the proxy's own url, so the proxy stores those bytes while the
 * task throws them away. setPreloadEnabled controls both queueing and whether a queued task still
 * runs.
 */
package com.dordeno.xyvideoplayer.proxy;

import android.text.TextUtils;

import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.xyvideoplayer.proxy.file.DiskUsage;
import com.dordeno.xyvideoplayer.proxy.file.FileNameGenerator;
import com.dordeno.xyvideoplayer.proxy.model.VideoItem;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's video cache proxy: online videos play through a local server that keeps them in
 * the app's cache folder ("video-cache", at most 512 MB), and the next videos of a list can be
 * fetched ahead (the first 1 MB each) while preloading is on.
 */
public class VideoProxy extends ProxyServer {
    static final long MAX_CACHE_BYTES = 512L * 1024 * 1024;
    static final int PRELOAD_BYTES = 1024 * 1024;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built proxy.
     */
    private static volatile VideoProxy instance;

    /**
     * There is only one worker thread, so preloads run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService preloader = Executors.newSingleThreadExecutor();
    /**
     * Volatile because preload tasks read it on the worker thread.
     */
    private volatile boolean preloadEnabled;

    VideoProxy(CacheFiles config) {
        super(config);
    }

    public static VideoProxy getInstance() {
        if (instance == null) {
            synchronized (VideoProxy.class) {
                if (instance == null) {
                    CacheFiles config = new CacheFiles();
                    config.cacheDir = new File(AppHolder.getApplication().getCacheDir(), "video-cache");
                    config.cacheDir.mkdirs();
                    config.diskUsage = new DiskUsage(MAX_CACHE_BYTES);
                    config.fileNameGenerator = new FileNameGenerator();
                    instance = new VideoProxy(config);
                }
            }
        }
        return instance;
    }

    public void setPreloadEnabled(boolean enabled) {
        this.preloadEnabled = enabled;
    }

    /**
     * Fetches the start of each item's video through the proxy, unless it is cached already.
     */
    public void preload(List<VideoItem> items) {
        // With preloading off, nothing is queued at all.
        if (!preloadEnabled || items == null) {
            return;
        }
        for (final VideoItem item : items) {
            // Null items, items with empty urls, and urls the proxy already has cached are
            // skipped.
            if (item == null || TextUtils.isEmpty(item.videoUrl) || isCached(item.videoUrl)) {
                continue;
            }
            preloader.submit(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task runs, so turning preloading off also drops tasks
                    // that were queued but have not started.
                    if (preloadEnabled) {
                        fetchStart(item);
                    }
                }
            });
        }
    }

    private void fetchStart(VideoItem item) {
        HttpURLConnection connection = null;
        try {
            // The request goes to the proxy's local url rather than to the source, so the proxy is
            // what downloads and caches the bytes.
            connection = (HttpURLConnection) new URL(getProxyUrl(item.videoUrl, false)).openConnection();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int total = 0;
            int read;
            // Stops once at least PRELOAD_BYTES have been read, or at the end of the stream. total
            // can go past the limit by at most one buffer, because reads vary in size.
            while (total < PRELOAD_BYTES && (read = in.read(buffer)) != -1) {
                total += read;
            }
            LogUtilsV2.d("preloaded " + total + " bytes of " + item.tag);
        } catch (Exception e) {
            // A failed preload is only logged. Playback later fetches the video as usual.
            LogUtilsV2.e("preload failed for " + item.tag, e);
        } finally {
            // Disconnecting ends the request to the proxy once enough has been read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
