/*
 * Supplies timeline thumbnails for registered items and fills a per-file bitmap cache in the
 * background. addItem creates an ItemHolder, which submits a frame-0 load at once, and raises a
 * reference count on the item's file path. getBitmap and getBitmapWithFallback look up the holder.
 * The holder rounds the requested time to a whole-second frame, reads the shared FileCache and
 * submits a BitmapLoadTask to the executor for any frame not cached exactly. Meanwhile it returns
 * the nearest earlier cached frame or a placeholder. Each BitmapLoadTask loads through
 * BitmapLoader, stores the result with putBitmap and calls notifyChanged on the item so it can ask
 * again. removeItem drops the holder and its queued tasks, and removes a file cache 5 seconds
 * after its count reaches zero.
 */
package com.dordeno.mobile.supertimeline.thumbnail;

import android.graphics.Bitmap;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.thumbnail.model.BitMapPoolMode;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbnailManager {

    /*缩略图任务队列*/
    private ThumbnailExecutor executor = new ThumbnailExecutor();


    /**
     * Keyed by the ThumbnailItem itself, so lookups depend on the item's own equals and hashCode.
     */
    private ConcurrentHashMap<ThumbnailItem, ItemHolder> itemHolders = new ConcurrentHashMap<>();
    /**
     * Keyed by file path, so items that show the same file share one set of cached frames.
     */
    private ConcurrentHashMap<String, FileCache> fileCaches = new ConcurrentHashMap<>();
    private BitmapLoader bitmapLoader;
    private Bitmap defaultBitmap;
    private Bitmap crackedBitmap;
    private Bitmap endFilmBitmap;

    /*标识当缩略图获取失败时是否使用defaultBitmap*/
    private boolean useDefaultOnMiss = true;

    public ThumbnailManager(BitmapLoader bitmapLoader) {
        this.bitmapLoader = bitmapLoader;
    }

    /*根据ThumbnailItem尝试获取缩略图*/
    public Bitmap getBitmap(ThumbnailItem item, long time) {
        // Resets the shared flag that the holder reads on a miss, so this method always falls back
        // to the default bitmap.
        useDefaultOnMiss = true;
        if (item.getTimeLineBeanData().bitMapPoolMode == BitMapPoolMode.Gif) {
            // Gif time wraps around the total length. For example, with a total of 4000 ms a
            // request for 9500 ms becomes 1500 ms; a total of 0 maps every time to 0.
            time = item.getTotalTime() == 0 ? 0 : time % item.getTotalTime();
        }
        ItemHolder holder = itemHolders.get(item);
        if (holder != null) {
            return holder.getBitmapAt(time);
        }
        return null;
    }

    /*获取缩略图，可根据useDefaultOnMiss设定获取失败时返回null或者默认缩略图*/
    public Bitmap getBitmapWithFallback(ThumbnailItem item, long time, boolean useDefaultOnMiss) {
        // Stored in the shared field instead of being passed down, because the holder's lookup
        // methods read it from there.
        this.useDefaultOnMiss = useDefaultOnMiss;
        if (item.getTimeLineBeanData().bitMapPoolMode == BitMapPoolMode.Gif) {
            time = item.getTotalTime() == 0 ? 0 : time % item.getTotalTime();
        }
        ItemHolder holder = itemHolders.get(item);
        if (holder != null) {
            return holder.getBitmapAt(time);
        }
        return null;
    }

    /*加入item，根据filePath增加引用计数*/
    public void addItem(ThumbnailItem item) {
        synchronized (this) {
            // Replacing an existing holder builds a new ItemHolder, whose constructor submits
            // another frame-0 load.
            itemHolders.put(item, new ItemHolder(item));
            if (item.getTimeLineBeanData() != null) {
                FileCache fileCache = fileCaches.get(item.getTimeLineBeanData().filePath);
                if (fileCache == null) {
                    fileCache = new FileCache();
                    fileCaches.put(item.getTimeLineBeanData().filePath, fileCache);
                }
                // Counts each addItem call, so adding the same item twice needs two removeItem
                // calls before the cache can go.
                fileCache.refCount.getAndIncrement();
            }
        }
    }

    /*
       移除item及其在队列中的任务，
       并减少对应filePath的引用数，
       当文件存在缓存并且filePath的引用数小于等于0的时候，
       延迟5秒后移除文件的缓存。*/
    public void removeItem(ThumbnailItem item) {
        synchronized (this) {
            itemHolders.remove(item);
            // The key must match what BitmapLoadTask.getItemKey builds for this item, since both
            // come from buildItemKey.
            executor.removeTasksByKey(buildItemKey(item));
            FileCache fileCache = null;
            if (fileCaches != null && item.getTimeLineBeanData() != null) {
                fileCache = fileCaches.get(item.getTimeLineBeanData().filePath);
            }
            if (fileCache != null) {
                // Never lets the count drop below zero.
                if (fileCache.refCount.get() > 0)
                    fileCache.refCount.getAndDecrement();
                if (fileCache.refCount.get() <= 0) {
                    String filePath = item.getTimeLineBeanData().filePath;
                    // The cache is not removed at once; the 5-second delay gives an item on the
                    // same path time to be added again and raise the count.
                    Observable.just(true)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .delay(5000L, TimeUnit.MILLISECONDS)
                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    // Runs on an io scheduler thread after the delay and checks
                                    // the count again before removing anything.
                                    removeFileCacheIfUnused(filePath);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        }
    }

    /*尝试移除filePath对应的缓存*/
    private void removeFileCacheIfUnused(String filePath) {
        try {
            if (fileCaches == null)
                return;
            FileCache fileCache = fileCaches.get(filePath);
            if (fileCache == null || fileCache.refCount.get() > 0)
                return;
            fileCaches.remove(filePath);
        } catch (Throwable e) {

        }
    }

    /*提交BitmapLoadTask*/
    public void submitTask(PrioritizedTask task) {
        if (executor != null) {
            try {
                // Failures to submit, such as after release has shut the executor down, are
                // ignored.
                executor.execute(task);
            } catch (Throwable e) {
            }
        }
    }

    public interface ThumbnailItem {
        TimeLineBeanData getTimeLineBeanData();

        void notifyChanged();

        boolean isReversed();


        /*当mode为gif时，实际获取缩略图的时间除以此值的余数*/
        long getTotalTime();
    }

    public interface BitmapLoader {
        Bitmap getDrawableBitmap(int resId);

        Bitmap loadBitmap(TimeLineBeanData timeLineBeanData, long time);

        Bitmap getEndFilmBitmap();

        long getFrameTime(TimeLineBeanData BitmapStamp, long frameTime);
    }

    /*获取默认图*/
    public Bitmap getDefaultBitmap() {
        // Loaded once on first use and then reused; stays null while no loader is set.
        if (defaultBitmap == null) {
            if (bitmapLoader != null) {
                defaultBitmap = bitmapLoader.getDrawableBitmap(R.drawable.super_timeline_ouc_default);
            }
        }
        return defaultBitmap;
    }

    /*获取破损图*/
    private Bitmap getCrackedBitmap() {
        if (crackedBitmap == null) {
            if (bitmapLoader != null) {
                crackedBitmap = bitmapLoader.getDrawableBitmap(R.drawable.super_timeline_pic_default_crack);
            }
        }
        return crackedBitmap;
    }

    /*获取片尾图*/
    private Bitmap getEndFilmBitmap() {
        if (endFilmBitmap == null) {
            if (bitmapLoader != null) {
                endFilmBitmap = bitmapLoader.getEndFilmBitmap();
            }
        }
        return endFilmBitmap;
    }

    private String buildItemKey(ThumbnailItem item) {
        // Built from the class name and identity-style hash. For example, an item of class
        // ClipItem with hashCode 42 gives "ClipItem_42".
        return item.getClass().getSimpleName() + "_" + item.hashCode();
    }

    /**
     * One background load of a single frame for a single item. Its level favours time 0 and times
     * on 3-second and 9-second boundaries.
     */
    public class BitmapLoadTask extends PrioritizedTask {
        private int level;
        private long time;
        private long frameTime;
        public ThumbnailItem item;
        private String key;

        public BitmapLoadTask(ThumbnailItem item, long time, long frameTime) {
            this.item = item;
            this.time = time;
            this.frameTime = frameTime;
            // The order of checks matters: 18000 is a multiple of both 9000 and 3000 and gets
            // level 3, 6000 gets level 2, 4000 gets level 1 and 0 gets the top level 5.
            if (time == 0) {
                this.level = 5;
            } else if (time % 9000 == 0) {
                this.level = 3;
            } else if (time % 3000 == 0) {
                this.level = 2;
            } else {
                this.level = 1;
            }
            // The key holds only the frame and file path, so tasks for the same file and frame
            // compare equal under PrioritizedTask.equals, even when they come from different
            // items.
            this.key = frameTime + ":" + item.getTimeLineBeanData().filePath;
        }

        public String getItemKey() {
            return buildItemKey(item);
        }


        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public void run() {
            TimeLineBeanData stamp = item.getTimeLineBeanData();
            CacheResult cacheResult = findCachedBitmap(stamp.filePath, frameTime);
            Bitmap bitmap = null;
            // Only an exact hit counts. A nearest-earlier bitmap from findCachedBitmap still leads
            // to a fresh load of the requested frame.
            if (cacheResult != null && cacheResult.isCached) {
                bitmap = cacheResult.bitmap;
            }
            if (bitmap == null) {
                if (bitmapLoader != null) {
                    bitmap = bitmapLoader.loadBitmap(stamp, frameTime);
                }
                // putBitmap ignores a null result, so a failed load leaves the cache unchanged and
                // a later lookup submits the task again.
                putBitmap(stamp.filePath, frameTime, bitmap, item.isReversed());
            }
            // The item may have been removed while the task was queued; in that case no
            // notification is sent.
            ItemHolder itemHolder = itemHolders.get(item);
            if (itemHolder != null) {
                // 节流时每3秒最多通知一次
                if (executor.shouldThrottle(item)) {
                    // With throttling on, at most one notifyChanged per item is sent every 3000
                    // ms, and the holder's lastNotifyTime records the last one.
                    if (System.currentTimeMillis() - itemHolder.lastNotifyTime > 3000) {
                        itemHolder.lastNotifyTime = System.currentTimeMillis();
                        item.notifyChanged();
                    }
                } else {
                    item.notifyChanged();
                }
            }
        }
    }

    /**
     * Synchronized together with findCachedBitmap so a lookup never sees a half-updated FileCache.
     */
    private synchronized void putBitmap(String filePath, long time, Bitmap bitmap, boolean reverse) {
        if (bitmap == null) {
            return;
        }
        FileCache fileCache = fileCaches.get(filePath);
        // A bitmap is stored only when a FileCache already exists for the path. Otherwise, for a
        // reversed item, an empty FileCache is registered with a count of zero and this bitmap is
        // not kept.
        if (fileCache != null) {
            fileCache.bitmaps.put(time, bitmap);
            fileCache.timestamps.add(time);
            // Keeps timestamps in ascending order after each add.
            Collections.sort(fileCache.timestamps);
        } else if (reverse) {
            fileCache = new FileCache();
            fileCaches.put(filePath, fileCache);
        }
    }

    // 先查询 能否获取到，取不到时向前按整秒寻找最近的缓存
    private synchronized CacheResult findCachedBitmap(String filePath, long frameTime) {
        FileCache fileCache = fileCaches.get(filePath);
        if (fileCache != null) {
            Bitmap bitmap = fileCache.bitmaps.get(frameTime);
            if (bitmap == null) {
                // Falls back to the whole seconds at or before the frame. For example, 3400 tries
                // 3000, then 2000, 1000 and 0, and stops at the first hit.
                long longTime = frameTime / 1000 * 1000;
                while (longTime >= 0) {
                    bitmap = fileCache.bitmaps.get(longTime);
                    if (bitmap != null) {
                        break;
                    }
                    longTime -= 1000;
                }
                // A result of false tells scheduleLoad to submit a load, even when an earlier
                // frame was found to show in the meantime.
                return new CacheResult(false, bitmap);
            } else {
                return new CacheResult(true, bitmap);
            }
        }
        // A null result means no cache exists for this path; the holder then always shows the
        // default bitmap.
        return null;
    }

    //清除资源
    public void release() {
        if (executor != null) {
            try {
                // Interrupts running loads; later submissions throw and are ignored in the catch
                // blocks.
                executor.shutdownNow();
            } catch (Throwable e) {
            }
        }
        itemHolders.clear();
        fileCaches.clear();
        bitmapLoader = null;
        defaultBitmap = null;
        crackedBitmap = null;
        endFilmBitmap = null;
    }

    /**
     * Per-item view that turns a requested time into a cached bitmap or a placeholder and submits
     * loads for missing frames.
     */
    class ItemHolder {
        private ThumbnailItem item;
        private TimeLineBeanData timeLineData;
        private long lastNotifyTime;

        ItemHolder(ThumbnailItem item) {
            this.item = item;
            this.timeLineData = item.getTimeLineBeanData();
            try {
                long time = getAlignedTime(timeLineData, 0);
                // Time 0 gives this first task level 5, so the first frame loads ahead of the
                // rest.
                executor.execute(new BitmapLoadTask(item, 0, time));
            } catch (Throwable throwable) {
            }
        }

        Bitmap getBitmapAt(long time) {
            switch (timeLineData.bitMapPoolMode) {
                case Video:
                case Gif:
                    return getVideoBitmap(time);
                case Pic:
                    return getPicBitmap();
                default:
                    return null;
            }
        }

        private Bitmap getVideoBitmap(long time) {
            if (timeLineData.isEndFilm)
                return getEndFilmBitmap();
            // Rounds to the nearest whole second, with exactly 500 rounding down. For example,
            // 2600 becomes 3000 and 2500 becomes 2000.
            int second = (int) (time / 1000);
            if ((int) (time % 1000) > 500) {
                second += 1;
            }
            time = second * 1000;
            // Pulls a time at or past the end back by one second. For example, with a total of
            // 10000, a time of 9800 rounds to 10000 and becomes 9000.
            if (time >= item.getTotalTime()) {
                time -= 1000;
            }
            long frameTime = getAlignedTime(timeLineData, time);
            File file = new File(timeLineData.filePath);
            Log.d("ThumbnailManager", "videoGet: filepath:" + timeLineData.filePath);
            if (!file.exists()) {
                return getCrackedBitmap();
            }
            CacheResult cacheResult = findCachedBitmap(timeLineData.filePath, frameTime);
            scheduleLoad(cacheResult, time, frameTime);
            // A cached or nearby bitmap is returned when found. On a miss it returns null if the
            // caller asked for no fallback, and the default bitmap otherwise.
            return cacheResult != null && (cacheResult.bitmap != null || !useDefaultOnMiss)
                    ? cacheResult.bitmap : getDefaultBitmap();
        }

        private Bitmap getPicBitmap() {
            File file = new File(timeLineData.filePath);
            // The end-film check comes before the file check, so an end-film item never shows the
            // cracked bitmap.
            if (timeLineData.isEndFilm) {
                return getEndFilmBitmap();
            }
            if (!file.exists()) {
                return getCrackedBitmap();
            }
            // Pictures use frame 0 only, so every time maps to the same cached bitmap.
            CacheResult cacheResult = findCachedBitmap(timeLineData.filePath, 0);
            scheduleLoad(cacheResult, 0, 0);

            return cacheResult != null && (cacheResult.bitmap != null || !useDefaultOnMiss)
                    ? cacheResult.bitmap : getDefaultBitmap();
        }

        private long getAlignedTime(TimeLineBeanData timeLineData, long time) {
            long frameTime = bitmapLoader.getFrameTime(timeLineData, time);
            // Floors the frame to a whole second, for example 2345 to 2000, so the cache holds at
            // most one bitmap per second.
            return frameTime / 1000 * 1000;
        }

        private void scheduleLoad(CacheResult cacheResult, long time, long frameTime) {
            // Submits only when there is no cache or no exact hit, so repeated lookups of a
            // missing frame keep submitting tasks with the same key until it loads.
            if (cacheResult == null || !cacheResult.isCached) {
                try {
                    executor.execute(new BitmapLoadTask(item, time, frameTime));
                } catch (Throwable throwable) {
                }
            }
        }
    }

    /**
     * isCached is true only for an exact frame hit; when it is false, bitmap may still hold a
     * nearby earlier frame or null.
     */
    class CacheResult {
        boolean isCached;
        Bitmap bitmap;

        public CacheResult(boolean isCached, Bitmap bitmap) {
            this.isCached = isCached;
            this.bitmap = bitmap;
        }
    }

    class FileCache {
        /**
         * Number of addItem calls for this path minus removeItem calls, never below zero.
         */
        AtomicInteger refCount = new AtomicInteger();
        /**
         * Frames keyed by aligned time in milliseconds.
         */
        ConcurrentHashMap<Long, Bitmap> bitmaps = new ConcurrentHashMap<>();
        /**
         * Holds each stored time, kept sorted by putBitmap.
         */
        List<Long> timestamps = Collections.synchronizedList(new ArrayList<Long>());
    }
}
