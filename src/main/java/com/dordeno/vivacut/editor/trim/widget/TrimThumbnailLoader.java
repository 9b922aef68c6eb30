/*
 * Decodes thumbnails of a video clip on a background task into a cache keyed by integer
 * identifiers and paints them into the ImageViews of a gallery. computeScaleLevels builds a
 * thumbnail count per scale level and sets identifierStep, the gap between identifiers of adjacent
 * thumbnails; applyScale then picks a level, which fixes the gallery child count. updateClip crops
 * the clip and starts ThumbnailDecodeTask, which fills the cache and posts a what=1 message per
 * decoded frame to the handler. GalleryAdapter.getView calls drawThumbnail, which maps a view
 * index to the identifier index * identifierStep + base. stopDecoding ends the decode loop, after
 * which the task tears down the clip; clean frees the cache.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.common.bitmapfun.util.RecyclingImageView;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.editor.ClipUtils;
import com.dordeno.jallarix.sdk.EditorManager;

import java.util.ArrayList;

import jallarix.engine.clip.QClip;
import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;
import jallarix.utils.QColorSpace;
import jallarix.utils.QRect;

public class TrimThumbnailLoader {
    /**
     * Volatile flags such as this one are written from the UI side and polled by the decode thread
     * on each loop pass.
     */
    private volatile boolean running;
    private volatile boolean paused;
    private volatile QClip clip;
    private volatile Handler handler;
    /**
     * Gap between identifiers of neighbouring thumbnails; stays 500 until computeScaleLevels or
     * applyScale change it.
     */
    private int identifierStep;
    private ThumbnailDecodeTask decodeTask;
    /**
     * Held only while pending what=1 messages are removed in stopDecoding.
     */
    private final Object lock;
    /**
     * Set by the decode loop once enough thumbnails are cached; the loop exits on the pass after
     * it turns true.
     */
    private volatile boolean finished;
    private ThumbnailCache thumbnailCache;
    /**
     * Thumbnail count for each scale level, indexed by level and kept as decimal strings that are
     * parsed on every read.
     */
    private ArrayList<String> scaleThumbCounts;
    private int curScaleLevel;
    private Paint mPaint;
    private View oldChildView;
    private int oldChildViewAbsolutePosition;
    private int trimLeftValue;
    private int trimRightValue;
    private int galleryChildCount;
    private int galleryCenterViewLeft;
    /**
     * Thumbnail index used by the decode loop to look up where to decode next; -1 until set.
     */
    private int curDecodeIndex;
    private volatile boolean showFirstFrame;
    /**
     * Pixels of the last gallery child that lie past the clip end, used by drawThumbnail to cut
     * that child.
     */
    private int lastChildOffset;

    public TrimThumbnailLoader(Handler handler) {
        running = false;
        paused = false;
        oldChildView = null;
        oldChildViewAbsolutePosition = 0;
        trimLeftValue = 0;
        trimRightValue = 0;
        galleryChildCount = 0;
        galleryCenterViewLeft = 0;
        curDecodeIndex = -1;
        finished = false;
        lock = new Object();
        curScaleLevel = 0;
        showFirstFrame = false;
        this.handler = handler;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        identifierStep = 500;
    }

    /**
     * Precondition: clip must be non-null, or nothing starts; the cache is created first so the
     * null check also catches a failed cache.
     */
    public void updateClip(int curScaleLevel, QClip clip, boolean isReverseMode) {
        this.ensureCache();
        if (clip == null || thumbnailCache == null) {
            return;
        }
        // Decoding works on the cropped copy returned by ClipUtils, which the decode task destroys
        // when its loop ends.
        this.clip = ClipUtils.cropClip(clip, EditorManager.getInstance().getEngine(), isReverseMode);
        if (this.clip == null) {
            return;
        }

        // One task instance is created once and reused for every later updateClip.
        if (decodeTask == null)
            decodeTask = new ThumbnailDecodeTask();

        // A different scale level marks the cache dirty so frames cached for the old level are not
        // taken as current.
        if (thumbnailCache.scaleLevel != curScaleLevel) {
            thumbnailCache.scaleLevel = curScaleLevel;
            thumbnailCache.setDirty(true);
        }

        // Both flags are reset before submitting, since a previous run may have left finished true
        // or running false.
        finished = false;
        setRunning(true);
        ThumbnailExecutor.execute(decodeTask);
    }

    /**
     * Creates the 120x120 ARGB cache only once and pads it with -1 identifiers up to the current
     * thumbnail count, so the count in effect at the first call fixes the cache size; later calls
     * change nothing.
     */
    private void ensureCache() {
        int count = getThumbCount();
        if (thumbnailCache == null) {
            thumbnailCache = new ThumbnailCache(120, 120, Bitmap.Config.ARGB_8888);
            while (thumbnailCache.getSize() < count) {
                thumbnailCache.addIdentifier(-1);
            }
        }
    }

    public void stopDecoding() {
        running = false;
        synchronized (lock) {
            handler.removeMessages(1);
        }
    }

    public void clean() {
        if (thumbnailCache != null) {
            thumbnailCache.release();
            thumbnailCache = null;
        }
    }

    /**
     * Count for the current scale level, or 12 when no levels are computed or the level index is
     * out of range.
     */
    private int getThumbCount() {
        Integer curDecodeCount = 12;
        if (scaleThumbCounts != null && scaleThumbCounts.size() > 0 && scaleThumbCounts.size() > curScaleLevel) {
            curDecodeCount = Integer.valueOf(scaleThumbCounts.get(curScaleLevel));
        }
        return curDecodeCount;
    }

    /**
     * Fills scaleThumbCounts and may set identifierStep, then returns a valid level index, or when
     * the given level is negative the level whose interval is nearest 1000 ms.
     */
    public int computeScaleLevels(int curScaleLevel, int duration, int scaleReference, int thumbCount) {
        if (scaleThumbCounts != null) {
            scaleThumbCounts.clear();
        } else {
            scaleThumbCounts = new ArrayList<String>();
        }
        if (scaleReference <= 0) {
            // At most one thumbnail per 500 ms of clip; e.g. duration 10000 gives 20.
            int maxDecodeCount = duration / 500;
            int thumbInterval = 0;
            // For scales 3 to 19 doubles scaleReference each step, adds every positive count not
            // above maxDecodeCount, and at the first count above it adds maxDecodeCount itself if
            // the last interval was at least 250 ms, then stops.
            for (int scale = 3; scale < 20; ++scale) {
                int scaleValue = (int) (scaleReference * Math.pow(2.0D, scale - 3));

                if (scaleValue > 0 && scaleValue <= maxDecodeCount) {
                    scaleThumbCounts.add("" + scaleValue);
                    thumbInterval = duration / scaleValue;
                }

                if (scaleValue > maxDecodeCount) {
                    if (thumbInterval >= 250) {
                        scaleThumbCounts.add("" + maxDecodeCount);
                    }
                    break;
                }
            }

            // Fallback rounds the count up when the remainder below 100 is 50 or more; e.g.
            // duration 1270 gives 1270/500 = 2, 70 >= 50 so 3 thumbnails, and the step stays 500.
            if (scaleThumbCounts.size() == 0) {
                if (duration % 100 >= 50) {
                    ++maxDecodeCount;
                }

                // A clip shorter than 500 ms still gets one thumbnail, with the step equal to the
                // whole duration.
                if (maxDecodeCount < 1) {
                    maxDecodeCount = 1;
                }

                scaleThumbCounts.add("" + maxDecodeCount);
                if (duration >= 500) {
                    identifierStep = 500;
                } else {
                    identifierStep = duration;
                }
            }
        } else {
            int step;
            // Step is thumbCount / scaleReference and the count is the ceiling of duration / step;
            // e.g. duration 10000, thumbCount 3000, scaleReference 10 gives step 300 and 33 rem
            // 100, so 34 thumbnails.
            if (thumbCount > 0 && thumbCount < duration && (step = thumbCount / scaleReference) > 0) {
                identifierStep = step;
                int interval = duration / step;
                if (duration % step > 0) {
                    ++interval;
                }
                scaleThumbCounts.add("" + interval);
            } else {
                // Otherwise the reference itself is the count; e.g. duration 10000 and
                // scaleReference 10 give 10 thumbnails 1000 apart.
                scaleThumbCounts.add("" + scaleReference);
                identifierStep = duration / scaleReference;
            }
        }

        // Both branches add at least one entry, so clamping to size - 1 yields an index of at
        // least 0.
        if (curScaleLevel >= scaleThumbCounts.size()) {
            curScaleLevel = scaleThumbCounts.size() - 1;
        }

        if (curScaleLevel < 0) {
            // pick the level whose thumbnail interval is closest to one second
            int minError = -1;
            // With counts 5 and 10 over 10000 ms the intervals are 2000 and 1000, so level 1 wins;
            // on a tie the strict less-than keeps the earlier level, and zero counts are skipped
            // to avoid division by zero.
            for (int iThumbCount = 0; iThumbCount < scaleThumbCounts.size(); iThumbCount++) {
                int defaultCount = Integer.valueOf(scaleThumbCounts.get(iThumbCount));
                if (defaultCount != 0) {
                    int iInterval = duration / defaultCount;
                    if (minError == -1 || Math.abs(iInterval - 1000) < minError) {
                        minError = Math.abs(iInterval - 1000);
                        curScaleLevel = iThumbCount;
                    }
                }
            }
        }

        return curScaleLevel;
    }

    protected boolean cacheBitmap(int identifier, QBitmap qBitmap) {
        return thumbnailCache == null ? false : thumbnailCache.putBitmap(identifier, qBitmap);
    }

    /**
     * True only when the utility returns 0; the frame is written into the passed bitmap, and false
     * is returned when no clip is set.
     */
    protected boolean decodeThumbnail(QBitmap thumbnail, int identifier) {
        return clip == null ? false : (MediaDurationUtils.getClipThumbnail(this.clip, thumbnail, identifier, true) == 0);
    }

    protected int findFirstIdentifier() {
        return thumbnailCache == null ? -1 : thumbnailCache.findFirstIdentifier();
    }

    private int findCacheIndex(int identifier) {
        return thumbnailCache == null ? -1 : thumbnailCache.findCacheIndex(identifier);
    }

    /**
     * 填充ImageView显示Thumbnail
     *
     * @param viewIndex 显示的图片的索引
     */
    public int showThumbnail(ImageView imageView, int viewIndex) {
        if (imageView == null) {
            return -1;
        }

        Bitmap bt = getThumbnail(viewIndex);
        if (null == bt) {
            return -1;
        }
        // Fades from a fully transparent layer to the thumbnail over 200 ms; -1 is returned when
        // the view is null or the cache has no bitmap for this index.
        TransitionDrawable tDrawab = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(0x00000000),
                new BitmapDrawable(imageView.getContext().getResources(), bt)
        });
        imageView.setImageDrawable(tDrawab);
        tDrawab.startTransition(200);
        return 0;
    }

    /**
     * Paints the thumbnail for index into the view, reusing the bitmap the view already shows
     * where possible, and returns -1 only for a null view or a failed allocation.
     */
    private int drawThumbnail(ImageView imageView, int index, int maxHostItemWidth) {
        if (imageView == null) {
            return -1;
        }
        Bitmap thumbnail = null;
        Bitmap blankThumbnail = null;

        //获取一张创建好的位图，用来画后续操作
        Bitmap helperBitmap = null;
        // A reusable bitmap is erased first so no pixels from the previous thumbnail remain in it.
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            if ((bitmapDrawable != null) && (bitmapDrawable.getBitmap() != null) && !bitmapDrawable.getBitmap().isRecycled()) {
                helperBitmap = bitmapDrawable.getBitmap();
                helperBitmap.eraseColor(Color.TRANSPARENT);
            }
        }

        // New bitmaps are 37.4 dp square, converted to pixels for the screen density.
        int width = DimenUtils.dpToPx(37.4f);
        int height = DimenUtils.dpToPx(37.4f);

        String isRealThumbBitmap = "true";

        if (!isShowFirstFrame()) {
            thumbnail = getThumbnail(index);
        } else {
            thumbnail = getThumbnail(0);
        }
        if (thumbnail == null) {
            isRealThumbBitmap = "false";
            blankThumbnail = getBlankThumbnail();
            thumbnail = blankThumbnail;
        }
        imageView.setTag(isRealThumbBitmap);

        Bitmap bitmap = (helperBitmap != null) ? helperBitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return -1;
        }

        Canvas canvas = new Canvas(bitmap);

        canvas.save();

        if (thumbnail != null && !thumbnail.isRecycled()) {
            Rect originalRect = null;
            int swidth = bitmap.getWidth();
            int sheight = bitmap.getHeight();

            // the last child is cut by the part that lies past the clip end
            if (index == getThumbCount() - 1) {
                // Example: bitmap width 100, lastChildOffset 30, maxHostItemWidth 120 gives 0.25,
                // so width 75; both rects span 0..75 and the right quarter stays transparent.
                double percent = (lastChildOffset * 1.0f / maxHostItemWidth);
                swidth = (int) (swidth - percent * swidth);
                originalRect = new Rect(0, 0, swidth, sheight);
            }

            // A null source rect draws the whole thumbnail scaled into the full target bitmap.
            canvas.drawBitmap(thumbnail, originalRect, new Rect(0, 0, swidth, sheight), new Paint());
        }

        canvas.restore();

        // A reused bitmap already backs the view's drawable, so only a redraw is needed; a new one
        // must be set first.
        if (helperBitmap != null) {
            imageView.invalidate();
        } else {
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
        }

        return 0;
    }

    /**
     * Example: step 294, index 3 and base identifier 0 give identifier 882; returns null once the
     * cache is released.
     */
    public Bitmap getThumbnail(int index) {
        if (thumbnailCache == null) {
            return null;
        }
        int baseThumbIdentifier = thumbnailCache.getBaseIdentifier();
        int iIdentifierStep = identifierStep;
        int iIdentifier = (iIdentifierStep * index) + baseThumbIdentifier;
        return thumbnailCache.getBitmap(iIdentifier);
    }

    public Bitmap getBlankThumbnail() {
        return thumbnailCache == null ? null : thumbnailCache.getBlankBitmap();
    }

    @Override
    public String toString() {
        String sContent = super.toString() + "\r";
        sContent += ">>>>>>>>>>> mOldChildView=" + (oldChildView == null ? "null" : oldChildView.getId());
        sContent += ">>>>>>>>>>> mOldChildViewAbsolutePosition=" + oldChildViewAbsolutePosition;
        sContent += ">>>>>>>>>>> mTrimLeftValue=" + trimLeftValue;
        sContent += ">>>>>>>>>>> mTrimRightValue=" + trimRightValue;
        sContent += ">>>>>>>>>>> mGalleryCenterViewLeft=" + galleryCenterViewLeft;
        return sContent;
    }

    /**
     * ============================================================================================
     * Setter | Getter
     * ============================================================================================
     */

    public void setOldChildViewAbsolutePosition(int oldChildViewAbsolutePosition) {
        this.oldChildViewAbsolutePosition = oldChildViewAbsolutePosition;
    }

    public int getTrimLeftValue() {
        return trimLeftValue;
    }

    public void setTrimLeftValue(int trimLeftValue) {
        this.trimLeftValue = trimLeftValue;
    }

    public int getTrimRightValue() {
        return trimRightValue;
    }

    public void setTrimRightValue(int trimRightValue) {
        this.trimRightValue = trimRightValue;
    }

    public int getGalleryCenterViewLeft() {
        return galleryCenterViewLeft;
    }

    public int getIdentifierStep() {
        return identifierStep;
    }

    public ThumbnailCache getThumbnailCache() {
        return thumbnailCache;
    }

    /**
     * Precondition: curScaleLevel must index into scaleThumbCounts when the list exists; the
     * level's count becomes the gallery child count.
     */
    public void applyScale(int curScaleLevel, int duration) {
        this.curScaleLevel = curScaleLevel;
        String thumbCount = null;
        if (scaleThumbCounts != null) {
            thumbCount = scaleThumbCounts.get(curScaleLevel);
        }
        if (!TextUtils.isEmpty(thumbCount)) {
            galleryChildCount = Integer.valueOf(thumbCount);
            // Only the default step of 500 is replaced; e.g. duration 10000 with 34 children gives
            // 10000/34 = 294, which is then pushed into the cache.
            if ((identifierStep == 500) && (galleryChildCount != 0)) {
                identifierStep = duration / galleryChildCount;
            }
            if (thumbnailCache != null) {
                thumbnailCache.setIdentifierStep(identifierStep);
            }
        }

        // A step of 0, e.g. duration smaller than the child count, is reset to 500 so identifiers
        // still differ per index.
        if (identifierStep == 0) {
            identifierStep = 500;
        }

        LogUtilsV2.d(">>>>>>> miIdentifierStep=" + identifierStep);
        LogUtilsV2.d(">>>>>>> mTrimGalleryChildCount=" + galleryChildCount);
        LogUtilsV2.d(">>>>>>> mCurScaleLevel=" + this.curScaleLevel);
        LogUtilsV2.d(">>>>>>> clipDuration=" + duration);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setCurDecodeIndex(int curDecodeIndex) {
        this.curDecodeIndex = curDecodeIndex;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isShowFirstFrame() {
        return showFirstFrame;
    }

    public void setLastChildOffset(int lastChildOffset) {
        this.lastChildOffset = lastChildOffset;
    }

    public int getLastChildOffset() {
        return lastChildOffset;
    }

    /**
     * Runs on ThumbnailExecutor until running is cleared or all thumbnails are cached, then
     * destroys the clip's thumbnail manager and the clip and recycles its working bitmap.
     */
    protected class ThumbnailDecodeTask implements Runnable {
        @Override
        public void run() {
            LogUtilsV2.d("Thread.getName = " + Thread.currentThread().getName() + "<>" + Thread.currentThread().getId());
            QBitmap qBitmap;
            final int width = 120;
            final int height = 120;
            QRect qRect = new QRect(0, 0, width, height);

            int flag = 65538;

            MediaDurationUtils.createThumbnailManager(clip, width, height, flag, true, false);
            // One 120x120 working bitmap is reused for every decode in this run.
            qBitmap = QBitmapFactory.createQBitmapBlank(width, height, QColorSpace.QPAF_RGB32_A8R8G8B8);
            Integer thumbNailCount = getThumbCount();

            int cntValidThumbnail = 0;
            while (running) {
                // While paused each pass first sleeps 100 ms before continuing.
                if (paused) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (finished) {
                    break;
                }
                // The pass that reaches the count still decodes; the loop ends on the next check
                // of finished.
                if (cntValidThumbnail >= thumbNailCount)
                    finished = true;
                // The cache is asked for the entry at (curDecodeIndex - 1) * step; with no match
                // (-1) it falls back to the cache's first identifier.
                int iCurDecodeIdentifier = findCacheIndex((curDecodeIndex - 1) * identifierStep);
                if (iCurDecodeIdentifier == -1) {
                    iCurDecodeIdentifier = findFirstIdentifier();
                }
                if (iCurDecodeIdentifier != -1) {
                    // in first-frame mode only one thumbnail is decoded
                    if (!showFirstFrame || cntValidThumbnail <= 0) {
                        if (!decodeThumbnail(qBitmap, iCurDecodeIdentifier)) {
                            LogUtilsV2.d(">>>>>>>> get thumb fail;iCurDecodeIdentifier=" + iCurDecodeIdentifier);
                            // A failed decode is filled with colour 0 and still cached and
                            // reported, so it also counts toward the total when the cache accepts
                            // it.
                            qBitmap.fillColor(0, qRect, null, 0);
                        } else {
                            LogUtilsV2.d(">>>>>>>> get thumb suc;iCurDecodeIdentifier=" + iCurDecodeIdentifier);
                        }
                        if (cacheBitmap(iCurDecodeIdentifier, qBitmap)) {
                            cntValidThumbnail++;
                        }

                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = iCurDecodeIdentifier;
                            // obj is the one reused working bitmap, which the next decode
                            // overwrites.
                            msg.obj = qBitmap;
                            handler.sendMessage(msg);
                        }
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                } else {
                    // With nothing to decode the task waits up to 1 s in 100 ms steps, leaving
                    // early once running is cleared.
                    try {
                        for (int i = 0; i < 10; ++i) {
                            Thread.sleep(100);
                            if (!isRunning()) {
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }

            // The clip is nulled here, so decoding after this needs a new updateClip.
            if (clip != null) {
                clip.destroyThumbnailManager();
                clip.unInit();
                clip = null;
            }

            if (qBitmap != null && !qBitmap.isRecycled()) {
                qBitmap.recycle();
            }
        }
    }

    /**
     * Gallery adapter whose size is the child count set by applyScale and whose views are filled
     * by drawThumbnail.
     */
    public class GalleryAdapter extends BaseAdapter {
        private final Context context;
        int itemWidth;
        int itemHeight;

        public GalleryAdapter(Context context, int itemWidth, int itemHeight) {
            this.context = context;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public int getCount() {
            return galleryChildCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View reuseView, ViewGroup parent) {
            if (parent == null) {
                return null;
            }

            // Precondition: parent must be a VeGallery; reuseView is not used, and the gallery's
            // current child at this position is taken instead so its bitmap can be redrawn in
            // place.
            VeGallery gallery = (VeGallery) parent;
            int offset = gallery.getFirstVisiblePosition();
            View convertView = gallery.getChildAt(position - offset);
            if (convertView == null) {
                convertView = new RecyclingImageView(this.context);
            }

            // itemWidth serves as maxHostItemWidth when the last child is cut.
            drawThumbnail((ImageView) convertView, position, itemWidth);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setLayoutParams(new VeGallery.LayoutParams(itemWidth, itemHeight));
            convertView.setLongClickable(false);
            return convertView;
        }
    }
}
