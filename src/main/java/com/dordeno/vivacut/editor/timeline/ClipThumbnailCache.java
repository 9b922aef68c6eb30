/*
 * Caches one engine clip per media file path and renders single-frame thumbnails from those clips.
 * loadClip and preloadThumbnails queue high-priority tasks on the thumbnail manager; each task
 * builds a one-clip storyboard and stores its clip in the concurrent map, while releaseClip queues
 * lower-priority tasks that destroy a clip's thumbnail manager. getThumbnail keeps a native
 * thumbnail manager open for one path at a time, tracked by currentPath, and tears down the
 * previous one when the path changes. It renders into one shared bitmap sized in the constructor
 * and looks the clip up in the map, so it relies on a load task having finished for that path.
 */
package com.dordeno.vivacut.editor.timeline;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dordeno.mobile.supertimeline.thumbnail.PrioritizedTask;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QAndroidBitmapFactory;
import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;
import jallarix.utils.QColorSpace;

public class ClipThumbnailCache {

    /**
     * 播放引擎
     */
    private QEngine engine;
    /**
     * clip缓存
     * key:文件路径
     * value:视频
     */
    private ConcurrentHashMap<String, QClip> clipMap = new ConcurrentHashMap<>();
    /**
     * 当前文件路径
     */
    private String currentPath = null;
    /**
     * 线程管理器
     */
    private ThumbnailManager thumbnailManager;
    /**
     * 缩略图尺寸
     */
    private int thumbnailSize = 0;
    /**
     * Height of the shared bitmap; the constructor replaces both dimensions with the sizes
     * calcThumbnailSize returns.
     */
    private int thumbnailHeight = 0;
    /**
     * 缩略图
     */
    private QBitmap qBitmap;

    /**
     * 创建缩略图缓存
     *
     * @param engine        视频播放引擎
     * @param manager       线程管理器
     * @param thumbnailSize 缩略图尺寸
     */
    public ClipThumbnailCache(QEngine engine, ThumbnailManager manager, int thumbnailSize) {
        // The requested size goes to calcThumbnailSize as both width and height, and the returned
        // width and height become the dimensions used by the bitmap and by every native thumbnail
        // manager; the first assignment of thumbnailHeight is overwritten.
        this.engine = engine;
        this.thumbnailManager = manager;
        this.thumbnailHeight = thumbnailSize;
        VeMSize outSize = MediaDurationUtils.calcThumbnailSize(thumbnailSize, thumbnailSize);
        this.thumbnailSize = thumbnailSize = outSize.width;
        thumbnailHeight = outSize.height;
        // One bitmap, shared with an Android bitmap, is reused for every render, which is why
        // getThumbnail returns a copy instead of this buffer.
        qBitmap = QBitmapFactory.createQBitmapShareWithAndroidBitmap(thumbnailSize, thumbnailHeight, QColorSpace.QPAF_RGB32_A8R8G8B8);
    }

    /**
     * 预加载片段和视频特效
     */
    public void preloadThumbnails(final List<ClipModel> clips, final List<EffectDataModel> effect) {
        // Every clip path is queued, then only effects whose fileType is 1; loadClip skips empty
        // paths and paths already cached.
        for (ClipModel clip : clips) {
            loadClip(clip.getClipFilePath());
        }
        for (EffectDataModel effectDataModel : effect) {
            if (effectDataModel.fileType == 1) {
                loadClip(effectDataModel.getEffectPath());
            }
        }
    }

    /**
     * 加载视频
     *
     * @param filePath 视频文件路径
     */
    public void loadClip(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Only a finished load puts the path in the map, so a path requested again while its task
        // is still queued is submitted again; run() re-checks the map before building.
        if (clipMap.containsKey(filePath)) {
            return;
        }
        if (null != thumbnailManager) {
            thumbnailManager.submitTask(new ThumbnailTask(true, filePath, null));
        }
    }

    /**
     * 创建clip对象
     */
    private QClip createClip(QEngine engine, String filePath) {
        QStoryboard storyboard = MediaDurationUtils.createStoryboard(engine, filePath);
        if (storyboard == null) {
            LogUtilsV2.d("QStoryboard is null");
            return null;
        }
        // The storyboard built from one file holds its clip at index 0, which only supplies the
        // source size; the clip returned is the storyboard's data clip.
        QClip clip = storyboard.getClip(0);
        VeMSize clipSourceSize = ClipRangeUtils.getClipSourceSize(clip);
        // The sample size comes from the shorter source edge; values of 2000 or more are halved,
        // so for example a computed 2160 becomes 1080, and the result is applied as a square
        // canvas.
        int sampleSize = calcSampleSize(clipSourceSize);
        if (sampleSize >= 2000) {
            sampleSize = sampleSize / 2;
        }
        VeMSize engSize = new VeMSize(sampleSize, sampleSize);
        EffectUtils.applyCanvasSize(storyboard, engSize);
        QClip qClip = storyboard.getDataClip();
        // A null data clip is only logged and still returned, so run() then stores nothing for the
        // path.
        if (qClip == null) {
            LogUtilsV2.d("QClip is null");
        }
        return qClip;

    }

    /**
     * Creates the clip's native thumbnail manager at the cached thumbnail dimensions with fixed
     * flags; any non-zero result code counts as failure.
     */
    private boolean failedToInit(QClip clip) {
        int iRes = MediaDurationUtils.createThumbnailManager(clip, thumbnailSize, thumbnailHeight, 0x10002, true, false);
        if (iRes != 0) {
            LogUtilsV2.d("iRes=" + iRes);
            return true;
        }
        return false;
    }

    /**
     * 由较短边计算采样尺寸
     */
    private int calcSampleSize(VeMSize clipSourceSize) {
        // A null size leaves the edge at 0, so the alignment is computed from 8 alone.
        int maxEdge = 0;
        if (clipSourceSize != null) {
            if (clipSourceSize.height > clipSourceSize.width) {
                maxEdge = clipSourceSize.width;
            } else {
                maxEdge = clipSourceSize.height;
            }
        }
        int sampleSize = MediaDurationUtils.calcAlignValue((maxEdge + 8), 4);
        return sampleSize;
    }

    /**
     * 获取指定时间点的缩略图
     *
     * @param filePath 视频文件路径
     * @param rawStart 时间点
     */
    public Bitmap getThumbnail(String filePath, int rawStart) {
        System.currentTimeMillis();
        // Returns null once release() has recycled the shared bitmap, or when no path is given.
        if (null == qBitmap || TextUtils.isEmpty(filePath)) {
            LogUtilsV2.d("qBitmap or filePath is null");
            return null;
        }

        QClip qClip = clipMap.get(filePath);
        // The old manager is destroyed before the new one is initialised. If init fails,
        // currentPath stays cleared and the next call retries.
        if (!filePath.equals(currentPath)) {
            if (!TextUtils.isEmpty(currentPath)) {
                QClip oldClip = clipMap.get(currentPath);
                if (null != oldClip) {
                    oldClip.destroyThumbnailManager();
                }
                currentPath = null;
            }
            // A manager is created only when the path differs from the current one; repeated calls
            // for the same path reuse it.
            if (failedToInit(qClip)) {
                return null;
            }
        }
        // Recorded only after a successful init, so later calls with the same path go straight to
        // rendering.
        currentPath = filePath;

        // Renders the frame at rawStart into the shared bitmap; a non-zero code yields null.
        int iRes = MediaDurationUtils.getClipThumbnail(qClip, qBitmap, rawStart, false);
        if (iRes != 0) {
            LogUtilsV2.d("getClipThumbnail iRes=" + iRes + ",qClip=" + qClip + ",rawStart = " + rawStart);
            return null;
        }
        Bitmap bitmap = QAndroidBitmapFactory.createBitmapFromQBitmap(qBitmap, false);

        if (null == bitmap) {
            LogUtilsV2.d("createBitmapFromQBitmap bitmap null");
        }
        System.currentTimeMillis();
        if (null != bitmap) {
            // The shared buffer is overwritten on the next call, so the caller gets a mutable
            // RGB_565 copy that stays valid.
            return bitmap.copy(Bitmap.Config.RGB_565, true);
        }

        return null;
    }


    /**
     * 依据文件路径去释放存储的对象
     *
     * @param filePath 视频文件路径
     */
    public void releaseClip(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The clip, possibly null, is captured before removal so the queued task can destroy its
        // thumbnail manager later; the map entry and currentPath are cleared at once, so a later
        // getThumbnail for this path no longer finds it.
        QClip clip = clipMap.get(filePath);
        if (null != thumbnailManager) {
            thumbnailManager.submitTask(new ThumbnailTask(false, null, clip));
        }

        clipMap.remove(filePath);
        if (filePath.equals(currentPath)) {
            currentPath = null;
        }
    }

    /**
     * Recycles the shared bitmap first, so getThumbnail returns null from then on; each cached
     * path is then released, and removing entries while iterating is allowed because the
     * concurrent map's key view tolerates it.
     */
    public void release() {
        if (null != qBitmap) {
            qBitmap.recycle();
            qBitmap = null;
        }
        Set<String> keySet = clipMap.keySet();
        for (String path : keySet) {
            releaseClip(path);
        }

        // Cleared last because releaseClip queues destroy tasks only while the manager is set;
        // after this, load and release calls queue nothing.
        thumbnailManager = null;
    }

    /**
     * Runs on the thumbnail manager: a load task builds and caches the clip for filePath unless it
     * is already cached, and a release task destroys the given clip's thumbnail manager.
     */
    protected class ThumbnailTask extends PrioritizedTask {
        boolean isLoad;
        String filePath;
        private String key;
        private QClip clip;

        public ThumbnailTask(boolean isLoad, String path, QClip clip) {
            this.isLoad = isLoad;
            this.filePath = path;
            this.clip = clip;
            this.key = "" + clip + ":" + isLoad + ":" + path;
        }

        @Override
        public int getLevel() {
            // Load tasks get level 6 and release tasks level 4; how these levels order execution
            // is decided by the manager.
            return isLoad ? 6 : 4;
        }

        @Override
        public String getKey() {

            return key;
        }

        @Override
        public void run() {
            if (isLoad) {
                // Re-checked here because the same path may have been queued more than once before
                // the first load finished.
                if (clipMap.containsKey(filePath)) {
                    return;
                }
                QClip clip = createClip(engine, filePath);
                if (null != clip) {
                    clipMap.put(filePath, clip);
                }
            } else if (clip != null) {
                // Any error from destroying is swallowed, so a release task never passes an
                // exception back to the manager.
                try {
                    clip.destroyThumbnailManager();
                } catch (Throwable throwable) {
                }
            }
        }
    }
}
