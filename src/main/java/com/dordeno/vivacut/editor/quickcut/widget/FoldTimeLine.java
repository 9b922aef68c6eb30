/*
 * A scrollable timeline widget for one clip. It lays out a thumbnail strip, a trim rectangle, a
 * duration label, two drag handles and a playhead line, and lets the user trim the clip by
 * dragging a handle or seek by dragging inside it. bindClip or updateClip fill a ThumbTimelineBean
 * from a ClipModel and pick a status from 0 to 3, which sets child visibility and touch blocking.
 * onLayout converts milliseconds to pixels through timeScale and places every child. Touch-downs
 * are classified as left handle, right handle or seek; moves go to dragClipLeft, dragClipRight or
 * moveLineTo; releasing a handle reports the new range through rangeChange. Player positions
 * arrive through LiveData and move the line or scroll the content, and seeks go back through the
 * provider's callback.
 */
package com.dordeno.vivacut.editor.quickcut.widget;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Range;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.component.utils.concurrent.BackgroundExecutor;
import com.dordeno.mobile.supertimeline.view.MyScrollView;
import com.dordeno.mobile.supertimeline.view.TouchState;
import com.dordeno.vivacut.editor.quickcut.model.PlayerPosItem;
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutPlayerCallback;
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutThumbnailProvider;
import com.dordeno.vivacut.editor.util.HapticUtils;
import com.dordeno.vivacut.editor.widget.timeline.DurationView;
import com.dordeno.vivacut.editor.widget.timeline.HandleView;
import com.dordeno.vivacut.editor.widget.timeline.LineView;
import com.dordeno.vivacut.editor.widget.timeline.RectView;
import com.dordeno.vivacut.editor.widget.timeline.ThumbTimelineBean;
import com.dordeno.vivacut.editor.widget.timeline.ThumbnailManagerProvider;
import com.dordeno.vivacut.editor.widget.timeline.ThumbnailView;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.Unit;

/**
 * Status 3 is the scrolling mode: clip time is mapped onto scrollX with the clip start at the
 * view's horizontal center, and flings are honoured. Other statuses keep scrollX at 0 and move the
 * line view instead.
 */
public final class FoldTimeLine extends MyScrollView implements LifecycleObserver {

    public static final Companion Companion = new Companion(null);

    /**
     * Fill paint that dispatchDraw uses to dim the thumbnails lying outside the trim handles.
     */
    private final Paint maskPaint;
    /**
     * Called with (startTime, startTime + trimDuration) in source milliseconds when a handle drag
     * ends or is cancelled, never during the move itself.
     */
    private Function2<? super Integer, ? super Integer, Unit> rangeChange;
    private ThumbnailView thumbTimeline;
    private DurationView durationLineView;
    private final RectView rectView;
    private final HandleView handleView;
    private final LineView lineView;
    /**
     * Display mode 0 to 3, written only by setMStatus, which throws for any other value.
     */
    private int mStatus;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Timing of the bound clip in milliseconds; updateClipRange changes its startTime and
     * trimDuration in place while a handle is dragged.
     */
    private ThumbTimelineBean clipInfo;
    private QuickCutThumbnailProvider provider;
    private final int mPaddingStart;
    private final int mPaddingEnd;
    /**
     * Bottom edge for every child and the mask, recomputed from the measured height in both
     * onLayout and dispatchDraw.
     */
    private int contentBottom;
    private final int paddingTop;
    private final float handleWidth;
    /**
     * leftBound and rightBound are the pixel edges of the thumbnail strip, clipLeft and clipRight
     * the edges of the trimmed range; all four stay -1 until the first layout with a clip.
     */
    private float leftBound;
    private float rightBound;
    private float clipLeft;
    private float clipRight;
    // Milliseconds per pixel; -1 means it is recalculated on the next layout.
    private float timeScale;
    /**
     * Pixel position of the source start relative to the trim start, -(startTime - offset) /
     * timeScale, so it is zero or negative. In status 3 it stays fixed during a left-handle drag,
     * so the thumbnails hold still while the clip edge moves.
     */
    private float clipOffset;
    /**
     * Touch block chosen by the current status, restored by onTouchBlocked after each up or
     * cancel, because a touch-down temporarily replaces it with ClipLeft, ClipRight or Seek.
     */
    private TouchState.TouchBlockType lastTouchBlock;
    /**
     * Pointer position in content coordinates plus the clip's start and length, captured on
     * ACTION_DOWN so drags are measured from the press and not from the previous move.
     */
    private float touchDownX;
    private float clipStartAtDown;
    private float clipLengthAtDown;
    /**
     * Extra pixels outside a handle (left of the left one, right of the right one) that still
     * count as grabbing it.
     */
    private final float handleTouchSlop;
    /**
     * Fling poll state: flingScrollX holds the stamp seen on the previous poll, -1 meaning none
     * yet; lastFlingTime is stamped by onPreScroll during drags.
     */
    private int flingScrollX;
    private int lastFlingTime;
    private final Observer<PlayerPosItem> playerPosObserver;
    /**
     * Set only when the constructing context is a LifecycleOwner; bindClip needs it to observe
     * player positions.
     */
    private LifecycleOwner mOwner;

    private Runnable flingRunnable;


    public static final class Companion {

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Default-argument constructor: bit 2 of the mask replaces attrs with null and bit 4 replaces
     * defStyleAttr with 0. For example, the two-argument constructor passes 4, so its attrs are
     * kept and defStyleAttr becomes 0.
     */
    public FoldTimeLine(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker gVar) {
        this(context, (i & 2) != 0 ? (AttributeSet) null
                : attrs, (i & 4) != 0 ? 0
                : defStyleAttr);
    }

    /**
     * Applies a display mode. Status 0 hides everything and passes touches to the parent. Status 1
     * shows rect, line and duration without handles and still passes touches. Status 2 shows all
     * of them with DoNotBlock. Status 3 shows handles but hides the line, with a Null block.
     */
    private final void setMStatus(int mStatus) {
        switch (mStatus) {
            case 0:
                this.rectView.setVisibility(GONE);
                this.handleView.setVisibility(GONE);
                this.lineView.setVisibility(GONE);
                DurationView durationView = this.durationLineView;
                if (durationView != null) {
                    durationView.setVisibility(GONE);
                }
                setTouchBlock(TouchState.TouchBlockType.PassToParent);
                break;
            case 1:
                this.rectView.setVisibility(VISIBLE);
                this.handleView.setVisibility(GONE);
                this.lineView.setVisibility(VISIBLE);
                DurationView durationView2 = this.durationLineView;
                if (durationView2 != null) {
                    durationView2.setVisibility(VISIBLE);
                }
                setTouchBlock(TouchState.TouchBlockType.PassToParent);

                break;
            case 2:
                this.rectView.setVisibility(VISIBLE);
                this.handleView.setVisibility(VISIBLE);
                this.lineView.setVisibility(VISIBLE);
                DurationView durationView3 = this.durationLineView;
                if (durationView3 != null) {
                    durationView3.setVisibility(VISIBLE);
                }
                setTouchBlock(TouchState.TouchBlockType.DoNotBlock);
                break;
            case 3:
                this.rectView.setVisibility(VISIBLE);
                this.handleView.setVisibility(VISIBLE);
                this.lineView.setVisibility(GONE);
                DurationView durationView4 = this.durationLineView;
                if (durationView4 != null) {
                    durationView4.setVisibility(VISIBLE);
                }
                setTouchBlock(TouchState.TouchBlockType.Null);
                break;
                default:
                    throw new IllegalArgumentException();
        }
        // The block just chosen is saved as lastTouchBlock so the end of a handle or seek drag can
        // return to it.
        TouchState.TouchBlockType touchBlock = getTouchBlock();
        Intrinsics.checkNotNullExpressionValue(touchBlock, "touchBlock");
        this.lastTouchBlock = touchBlock;
        this.mStatus = mStatus;
    }

    public final Function2<Integer, Integer, Unit> getRangeChange() {
        return (Function2<Integer, Integer, Unit>) rangeChange;
    }

    public final void setRangeChange(Function2<? super Integer, ? super Integer, Unit> mVar) {
        this.rangeChange = mVar;
    }

    /**
     * Full binding. It replaces the provider, recreates the thumbnail and duration views and
     * re-adds the rect, handle and line views, then applies the status and starts observing player
     * positions. The seek is posted because timeScale may still be -1 until the requested layout
     * runs.
     */
    public final void bindClip(@NotNull ClipModel clipModelV2, int timelineStart, final int seekTime, @NotNull QuickCutThumbnailProvider quickCutThumbnailProvider, int status) {
        Intrinsics.checkNotNullParameter(clipModelV2, "clipModelV2");
        Intrinsics.checkNotNullParameter(quickCutThumbnailProvider, "provider");
        ThumbTimelineBean clip = new ThumbTimelineBean();
        ThumbTimelineBean thumbTimelineBean = clip;
        thumbTimelineBean.timelineStart = (long) timelineStart;
        thumbTimelineBean.filePath = clipModelV2.getClipFilePath();
        thumbTimelineBean.startTime = clipModelV2.getClipTrimStart();
        thumbTimelineBean.trimDuration = clipModelV2.getClipTrimLength();
        thumbTimelineBean.mediaType = getClipType(clipModelV2);
        // Outside status 3 only the trimmed part is shown, so offset and totalTime equal the trim
        // start and length. Status 3 spans the whole source from its start; pictures use the trim
        // length as total.
        if (status != 3) {
            thumbTimelineBean.offset = clipModelV2.getClipTrimStart();
            thumbTimelineBean.totalTime = clipModelV2.getClipTrimLength();
        } else {
            thumbTimelineBean.offset = clipModelV2.getSrcStart();
            thumbTimelineBean.totalTime = thumbTimelineBean.mediaType == ThumbTimelineBean.MediaType.Pic ?
                    (long) clipModelV2.getClipTrimLength() : (long) clipModelV2.getSrcLength();

        }

        thumbTimelineBean.engineId = clipModelV2.getClipKey();

        ThumbTimelineBean oldClip = this.clipInfo;
        // The zoom is reset only for a first bind, a changed totalTime or a changed status.
        // onLayout then fits totalTime to the width again; otherwise the current pixel scale is
        // kept.
        if (oldClip == null
                || (oldClip.totalTime != thumbTimelineBean.totalTime) || this.mStatus != status) {
            timeScale = -1;
        }
        this.clipInfo = clip;
        this.provider = quickCutThumbnailProvider;
        ThumbnailView thumbnailView = this.thumbTimeline;
        if (thumbnailView != null) {
            removeView((View) thumbnailView);
        }
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        addView((View) (this.thumbTimeline = new ThumbnailView(context, clip, (ThumbnailManagerProvider) quickCutThumbnailProvider)), (ViewGroup.LayoutParams) layoutParams);

        DurationView durationView = this.durationLineView;
        if (durationView != null) {
            removeView((View) durationView);
        }

        addView((View) (this.durationLineView = new DurationView(context, thumbTimelineBean.trimDuration)), (ViewGroup.LayoutParams) layoutParams);
        // Removing and re-adding these three views places them after the new thumbnail and
        // duration views in child order, so they draw on top of the strip.
        RectView rectView = this.rectView;
        removeView((View) rectView);
        addView((View) rectView, (ViewGroup.LayoutParams) layoutParams);
        HandleView handleView = this.handleView;
        removeView((View) handleView);
        addView((View) handleView, (ViewGroup.LayoutParams) layoutParams);
        LineView lineView = this.lineView;
        removeView((View) lineView);
        addView((View) lineView, (ViewGroup.LayoutParams) layoutParams);
        setMStatus(status);
        LifecycleOwner lifecycleOwner = this.mOwner;
        // Without an owner nothing is observed, and the line or scroll position never follows the
        // player.
        if (lifecycleOwner != null) {
            QuickCutThumbnailProvider thumbnailProvider = this.provider;
            if (thumbnailProvider != null) {
                QuickCutPlayerCallback callback = thumbnailProvider.getCallback();
                if (callback != null) {
                    MutableLiveData<PlayerPosItem> playerPosLiveData = callback.getPlayerPosLiveData();
                    if (playerPosLiveData != null) {
                        playerPosLiveData.observe(lifecycleOwner, this.playerPosObserver);
                    }
                }
            }
        }
        requestLayout();
        // Seek runs later on the UI thread rather than here, after requestLayout has had the
        // chance to give timeScale a real value.
        post(new Runnable() {
            @Override
            public final void run() {
                seekToTime(seekTime);
            }
        });
    }

    /**
     * Like bindClip, but it keeps the existing provider, child views and observer and only swaps
     * the timing bean and status. It resets the zoom under the same conditions and posts the same
     * seek.
     */
    public final void updateClip(@NotNull ClipModel clipModelV2, int timelineStart, final int seekTime, int status) {
        Intrinsics.checkNotNullParameter(clipModelV2, "clipModelV2");
        ThumbTimelineBean thumbTimelineBean = new ThumbTimelineBean();
        thumbTimelineBean.timelineStart = (long) timelineStart;
        thumbTimelineBean.filePath = clipModelV2.getClipFilePath();
        thumbTimelineBean.startTime = clipModelV2.getClipTrimStart();
        thumbTimelineBean.trimDuration = clipModelV2.getClipTrimLength();
        thumbTimelineBean.mediaType = getClipType(clipModelV2);
        if (status != 3) {
            thumbTimelineBean.offset = clipModelV2.getClipTrimStart();
            thumbTimelineBean.totalTime = clipModelV2.getClipTrimLength();
        } else {
            thumbTimelineBean.offset = clipModelV2.getSrcStart();
            thumbTimelineBean.totalTime = thumbTimelineBean.mediaType == ThumbTimelineBean.MediaType.Pic ?
                    (long) clipModelV2.getClipTrimLength() : (long) clipModelV2.getSrcLength();

        }
        thumbTimelineBean.engineId = clipModelV2.getClipKey();

        ThumbTimelineBean oldClip = this.clipInfo;
        if (oldClip == null
                || (oldClip.totalTime != thumbTimelineBean.totalTime) || this.mStatus != status) {
            timeScale = -1;
        }
        this.clipInfo = thumbTimelineBean;
        setMStatus(status);
        requestLayout();
        post(new Runnable() {
            @Override
            public final void run() {
                seekToTime(seekTime);
            }
        });
    }

    /**
     * Milliseconds from the clip's timelineStart to the playhead. In status 3 this is scrollX,
     * otherwise the line's start, times ms per pixel; e.g. a line start of 50 px at 20 ms/px gives
     * 1000. Unlike pixelToTimeInstance it does not add timelineStart.
     */
    public final int getRelativeTime() {
        return (int) ((mStatus == 3 ? ((float) getScrollX()) : lineView.getStart()) * this.timeScale);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void release() {
        QuickCutThumbnailProvider quickCutThumbnailProvider = this.provider;
        if (quickCutThumbnailProvider != null) {
            QuickCutPlayerCallback callback = quickCutThumbnailProvider.getCallback();
            if (callback != null) {
                MutableLiveData<PlayerPosItem> playerPosLiveData = callback.getPlayerPosLiveData();
                if (playerPosLiveData != null) {
                    playerPosLiveData.removeObserver(this.playerPosObserver);
                }
            }
        }
        removeCallbacks(this.flingRunnable);
    }


    @Override
    protected void onPinchStarted() {
    }

    @Override
    protected void onPinchEnded() {
    }

    @Override
    protected void onSingleTap(float touchX, float touchY) {
    }

    @Override
    protected void onPinchZoom(double d, double d2) {
        // Zoom factor is the current scaleX plus the difference d2 - d as a fraction of the
        // content width. With scaleX 1, a difference of 100 and width 1000, the factor is 1.1 and
        // 20 ms/px becomes about 18.2 ms/px, widening the content. clipOffset is then recomputed
        // in the new scale.
        float paramFloat = (float) (getScaleX() + (d2 - d) / (double) getChildTotalWidth());
        timeScale /= paramFloat;
        ThumbTimelineBean thumbTimelineBean = this.clipInfo;
        if (thumbTimelineBean != null) {
            this.clipOffset = -((float) (thumbTimelineBean.startTime - thumbTimelineBean.offset)) / timeScale;
        }

        requestLayout();
    }

    @Override
    public void fling(int velocityX, int velocityY) {
        if (getChildCount() > 0) {
            // Only status 3 scrolls, so flings elsewhere are dropped; horizontal range is 0 to the
            // clip's pixel width and vertical movement is locked.
            if (mStatus == 3) {
                mScroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, getChildTotalWidth(), 0, 0, 0, 0);
                postInvalidateOnAnimation();
            }

        }
    }

    @Override
    protected void onDragStarted() {
        // A new drag cancels any pending poll so a stale settle check cannot seek mid-drag.
        removeCallbacks(this.flingRunnable);
    }

    @Override
    protected void onDragEnded() {
        // Starts the 100 ms poll that seeks the player once scrolling stops.
        post(this.flingRunnable);
    }

    @Override
    protected void onEdgeReached(@NotNull ScrollDirection scrollDirection) {
        Intrinsics.checkNotNullParameter(scrollDirection, "scrollDirection");
        if (mStatus != 3) {
            return;
        }
        TouchState touchBlockEvent = this.mTouchBlocker;
        Intrinsics.checkNotNullExpressionValue(touchBlockEvent, "touchBlockEvent");
        if (touchBlockEvent.isLeftBlocked() && scrollDirection == ScrollDirection.LEFT || this.mTouchBlocker.isRightBlocked() && scrollDirection == ScrollDirection.RIGHT) {
            return;
        }
        float textSize = 10f;
        switch (scrollDirection) {
            case LEFT:
                textSize = ((float) getScrollX()) - textSize;
                break;
            case RIGHT:
                textSize += (float) getScrollX();
                break;
            default:
                textSize = (float) getScrollX();
                break;
        }

        scrollToPosition((int) textSize, 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        long currentTimeMs = uptimeMillis;
        onTouchBlocked(MotionEvent.obtain(currentTimeMs, currentTimeMs, 2, mLastTouchX, mLastTouchY, 0));
    }

    @Override
    protected void onPreScroll() {
        super.onPreScroll();
        if (getIsDrag()) {
            QuickCutThumbnailProvider quickCutThumbnailProvider = this.provider;
            if (quickCutThumbnailProvider != null) {
                QuickCutPlayerCallback callback = quickCutThumbnailProvider.getCallback();
                if (callback != null) {
                    callback.seekTo(pixelToTimeInstance((float) getScrollX()));
                }
            }
            this.lastFlingTime = (int) System.currentTimeMillis();
        }
    }

    @Override
    protected int getScrollRange() {
        return getChildTotalWidth();
    }

    @Override
    protected int getChildTotalWidth() {
        ThumbTimelineBean thumbTimelineBean = this.clipInfo;
        return thumbTimelineBean != null ? (int) (((float) thumbTimelineBean.trimDuration) / this.timeScale) : 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Width available for the whole source: measured width minus both handles and both
        // paddings. For example 1080 - 2*42 - 24 - 48 = 924 px; a totalTime of 9240 ms then gives
        // 10 ms/px.
        float measuredWidth = (getMeasuredWidth() - this.handleWidth * 2) - this.mPaddingStart - this.mPaddingEnd;
        int measuredWidth2 = getMeasuredWidth() / 2;
        this.contentBottom = getMeasuredHeight() - this.paddingTop;
        float f = -1;
        if (this.timeScale == f) {
            ThumbTimelineBean thumbTimelineBean = this.clipInfo;
            if (thumbTimelineBean != null) {
                this.timeScale = ((float) thumbTimelineBean.totalTime) / measuredWidth;
                this.clipOffset = -((float) (thumbTimelineBean.startTime - thumbTimelineBean.offset)) / this.timeScale;
            }
        }
        ThumbTimelineBean currentClip = this.clipInfo;
        if (currentClip != null) {
            float sourceLength = 0;
            // Outside status 3 the clip starts after the left handle and padding, shifted right by
            // how far the trim start lies past offset. Right after binding that shift is 0,
            // because offset equals the trim start.
            if (this.mStatus != 3) {
                sourceLength += this.handleWidth + ((float) this.mPaddingStart);
                sourceLength += (((float) (currentClip.startTime - currentClip.offset)) / this.timeScale);
            } else {
                // In status 3 the clip starts at the view center, so scrollX 0 puts the clip start
                // under the center. During a left drag, (startTime - offset)/timeScale +
                // clipOffset equals the handle's pixel movement since clipOffset was last set;
                // e.g. start moved from 2000 to 2300 ms at 10 ms/px adds 30 px.
                sourceLength += (float) measuredWidth2;
                if (getTouchBlock() == TouchState.TouchBlockType.ClipLeft) {
                    float orgSourceLength = ((float) (currentClip.startTime - currentClip.offset)) / this.timeScale;
                    sourceLength += orgSourceLength + this.clipOffset;
                }
            }
            this.clipLeft = sourceLength;
            sourceLength = 0;
            sourceLength += (float) getChildTotalWidth();
            this.clipRight = sourceLength + this.clipLeft;

            // Left edge of the full source thumbnails, which may extend beyond the trimmed clip.
            sourceLength = 0;
            switch (this.mStatus) {
                case 3:
                    // Status 3 without a left drag puts the source start left of the clip start by
                    // the trimmed-off part; during a left drag it stays at center + clipOffset so
                    // the strip does not shift. Status 2 anchors the strip after the left handle;
                    // other statuses make it match the clip.
                    sourceLength = (float) measuredWidth2;
                    if (getTouchBlock() == TouchState.TouchBlockType.ClipLeft) {
                        sourceLength += this.clipOffset;
                        break;
                    } else {
                        sourceLength += -(((float) (currentClip.startTime - currentClip.offset)) / this.timeScale);
                        break;
                    }
                case 2:
                    sourceLength += this.handleWidth + ((float) this.mPaddingStart);
                    break;
                default:
                    sourceLength += this.clipLeft;
                    break;
            }
            this.leftBound = sourceLength;
            sourceLength = 0;
            int i = this.mStatus;
            // Statuses 2 and 3 draw the full source width (totalTime in pixels) from leftBound;
            // statuses 0 and 1 draw only the trimmed range.
            if ((i != 3) && (i != 2)) {
                sourceLength = this.clipRight;
            } else {
                sourceLength = this.leftBound + ((float) currentClip.totalTime) / this.timeScale;
            }
            this.rightBound = sourceLength;
            ThumbnailView thumbnailView = this.thumbTimeline;
            if (thumbnailView != null) {
                thumbnailView.layout((int) this.leftBound, this.paddingTop, (int) this.rightBound, this.contentBottom);
            }
            this.rectView.layout((int) this.clipLeft, this.paddingTop, (int) this.clipRight, this.contentBottom);
            DurationView durationView = this.durationLineView;
            if (durationView != null) {
                durationView.layout((int) this.clipLeft, this.paddingTop, (int) this.clipRight, this.contentBottom);
            }
            this.lineView.layout((int) this.clipLeft, this.paddingTop, (int) this.clipRight, this.contentBottom);
            HandleView handleView = this.handleView;
            float v1 = this.clipLeft;
            float v2 = this.handleWidth;
            // Handle view spans the clip plus one handle width on each side, so the handles sit
            // just outside the trimmed range.
            handleView.layout((int) (v1 - v2), this.paddingTop, (int) (this.clipRight + v2), this.contentBottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        this.contentBottom = getMeasuredHeight() - this.paddingTop;
        super.dispatchDraw(canvas);
        if (canvas != null) {
            // Dim the parts of the source outside the trimmed range.
            if (this.leftBound < this.clipLeft - this.handleWidth) {
                canvas.drawRect(new Rect((int) this.leftBound, this.paddingTop, (int) (this.clipLeft - this.handleWidth), this.contentBottom), this.maskPaint);
            }
            if (this.rightBound > this.clipRight + this.handleWidth) {
                canvas.drawRect(new Rect((int) (this.clipRight + this.handleWidth), this.paddingTop, (int) this.rightBound, this.contentBottom), this.maskPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for PassToParent lets the parent handle the whole gesture in statuses 0
        // and 1.
        if (getTouchBlock() == TouchState.TouchBlockType.PassToParent) {
            return false;
        }
        // Only a single-finger ACTION_DOWN (action 0) snapshots the drag origin and decides what
        // the gesture controls; later events keep that decision.
        if ((event != null) && (event.getAction() == 0) && (event.getPointerCount() == 1)) {
            // Pointer x is clamped to [0, width] so drags that leave the view are measured from
            // its edge.
            float offsetToScrollX = RangesKt.coerceAtMost(RangesKt.coerceAtLeast(
                    event.getX(), 0f), (float) getWidth());

            this.touchDownX = offsetToScrollX + ((float) getScrollX());
            ThumbTimelineBean thumbTimelineBean = this.clipInfo;
            if (thumbTimelineBean != null) {
                this.clipStartAtDown = (float) thumbTimelineBean.startTime;
            } else {
                this.clipStartAtDown = 0;
            }
            ThumbTimelineBean currentClip = this.clipInfo;
            if (currentClip != null) {
                this.clipLengthAtDown = (float) currentClip.trimDuration;
            } else {
                this.clipLengthAtDown = 0;
            }
            RectF leftHandleRectF = this.handleView.getLeftHandleRectF();
            RectF leftHandleRect = new RectF(leftHandleRectF);
            RectF rightHandleRectF = this.handleView.getRightHandleRectF();
            RectF rightHandleRect = new RectF(rightHandleRectF);
            RectF clipRect = new RectF(this.clipLeft, (float) this.paddingTop, this.clipRight, (float) this.contentBottom);
            float touchX = event.getX() + ((float) getScrollX());
            // Left handle is tested first, with its hit area widened leftward by handleTouchSlop.
            // The right handle is widened rightward, and a press inside the clip counts as a seek
            // only in status 2. Without a match the status's block stays in place.
            if ((leftHandleRect.left - this.handleTouchSlop <= touchX) && leftHandleRect.right >= touchX) {
                setTouchBlock(TouchState.TouchBlockType.ClipLeft);
                HapticUtils.performHapticEdgeFeedback((View) this, true);
            } else if ((rightHandleRect.left <= touchX) && (rightHandleRect.right + this.handleTouchSlop >= touchX)) {
                setTouchBlock(TouchState.TouchBlockType.ClipRight);
                HapticUtils.performHapticEdgeFeedback((View) this, true);
            } else if (clipRect.contains(event.getX(), event.getY()) && this.mStatus == 2) {
                moveLineTo(offsetToScrollX, true);
                setTouchBlock(TouchState.TouchBlockType.Seek);
            }
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // Parent interception is refused during handle or seek gestures and always in status
            // 3, so an enclosing scroller cannot take over the horizontal drag.
            parent.requestDisallowInterceptTouchEvent((getTouchBlock() == TouchState.TouchBlockType.ClipLeft) || (getTouchBlock() == TouchState.TouchBlockType.ClipRight) || (getTouchBlock() == TouchState.TouchBlockType.Seek) || this.mStatus == 3);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTouchDown(@Nullable MotionEvent motionEvent) {
    }

    @Override
    protected boolean onTouchBlocked(MotionEvent motionEvent) {
        if (motionEvent != null) {
            if (motionEvent.getPointerCount() > 1) {
                return false;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float offsetToScrollX = RangesKt.coerceAtMost(RangesKt.coerceAtLeast(
                            motionEvent.getX(), 0f), (float) getWidth());
                    TouchState.TouchBlockType touchBlock = getTouchBlock();


                    if (touchBlock == null) return true;
                    switch (touchBlock) {
                        case ClipLeft:
                            dragClipLeft(offsetToScrollX);
                            break;
                        case ClipRight:
                            dragClipRight(offsetToScrollX);
                            break;
                        case Seek:
                            moveLineTo(offsetToScrollX, true);
                            break;
                        default:
                            break;
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if ((getTouchBlock() == TouchState.TouchBlockType.ClipRight) || (getTouchBlock() == TouchState.TouchBlockType.ClipLeft)) {
                        ThumbTimelineBean thumbTimelineBean = this.clipInfo;
                        if (thumbTimelineBean != null) {
                            Function2<? super Integer, ? super Integer, Unit> mVar = this.rangeChange;
                            if (mVar != null) {
                                // The range (start, end) is reported once on release, not on every move.
                                mVar.invoke((int) thumbTimelineBean.startTime, (int) (thumbTimelineBean.startTime + thumbTimelineBean.trimDuration));
                            }
                            // In status 3 clipOffset is re-anchored to the committed start so the
                            // next layout centres the strip again. scrollX is pulled back to 0
                            // after a left drag, or to the strip's width after a right drag, when
                            // it ended outside [0, strip width].
                            if (this.mStatus == 3) {
                                this.clipOffset = ((float) -(thumbTimelineBean.startTime - thumbTimelineBean.offset)) / this.timeScale;
                                requestLayout();
                                ThumbnailView thumbnailView = this.thumbTimeline;
                                if (thumbnailView != null) {
                                    int right = thumbnailView.getRight() - thumbnailView.getLeft();
                                    if ((right < getScrollX()) || (getScrollX() < 0)) {
                                        scrollTo((getTouchBlock() == TouchState.TouchBlockType.ClipLeft ? 0 : right), 0);
                                    }
                                }

                            }
                        }
                    }
                    setTouchBlock(this.lastTouchBlock);
                    break;
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * Moves the trim start with the pointer: the difference in content x since touch-down, times
     * ms per pixel, is added to the start and removed from the length. For example 30 px at 10
     * ms/px moves the start 300 ms later and shortens the clip by 300 ms. The player seeks to
     * timelineStart plus that difference, never below timelineStart.
     */
    private final void dragClipLeft(float posX) {
        TouchState touchBlockEvent = this.mTouchBlocker;
        Intrinsics.checkNotNullExpressionValue(touchBlockEvent, "touchBlockEvent");
        // Outside status 3 both scroll directions are blocked so the content stays still while the
        // handle moves.
        touchBlockEvent.setRightBlocked(this.mStatus != 3);
        touchBlockEvent.setLeftBlocked(this.mStatus != 3);
        // Playhead is pinned to the clip's left edge during the drag, without seeking.
        moveLineTo(this.rectView.getLeft(), false);
        float offsetPx = (posX + ((float) getScrollX()) - this.touchDownX) * this.timeScale;
        float toStart = this.clipStartAtDown + offsetPx;
        float toLength = this.clipLengthAtDown - offsetPx;
        ThumbTimelineBean thumbTimelineBean = this.clipInfo;
        long timelineStart = thumbTimelineBean != null ? thumbTimelineBean.timelineStart : 0;
        int offsetMs = (int) (timelineStart + RangesKt.coerceAtLeast(offsetPx, 0f));
        QuickCutThumbnailProvider quickCutThumbnailProvider = this.provider;
        if (quickCutThumbnailProvider != null) {
            QuickCutPlayerCallback callback = quickCutThumbnailProvider.getCallback();
            if (callback != null) {
                callback.seekTo(offsetMs);
            }
        }

        updateClipRange((long) toStart, (long) toLength);
    }


    /**
     * Moves the trim end: pulling the pointer left by 20 px at 10 ms/px gives an offset of 200 ms
     * and a length 200 ms shorter, with the start unchanged. The player seeks to timelineStart
     * plus the new length, clamped to between 0 and the length at touch-down.
     */
    private final void dragClipRight(float posX) {
        TouchState touchBlockEvent = this.mTouchBlocker;
        Intrinsics.checkNotNullExpressionValue(touchBlockEvent, "touchBlockEvent");
        touchBlockEvent.setLeftBlocked(this.mStatus != 3);
        touchBlockEvent.setRightBlocked(this.mStatus != 3);
        // Line width is subtracted so the pinned playhead stays inside the clip's right edge.
        moveLineTo(this.rectView.getRight() - this.lineView.getLineRect().width(), false);
        float offsetPx = (this.touchDownX - posX - ((float) getScrollX())) * this.timeScale;
        ThumbTimelineBean thumbTimelineBean = this.clipInfo;
        if (thumbTimelineBean != null) {
            float toLength = this.clipLengthAtDown - offsetPx;
            long timelineStart = thumbTimelineBean != null ? thumbTimelineBean.timelineStart : 0;
            int offsetMs = (int) (timelineStart + RangesKt.coerceAtLeast(RangesKt.coerceAtMost(toLength, this.clipLengthAtDown), 0f));

            QuickCutThumbnailProvider quickCutThumbnailProvider = this.provider;
            if (quickCutThumbnailProvider != null) {
                QuickCutPlayerCallback callback = quickCutThumbnailProvider.getCallback();
                if (callback != null) {
                    callback.seekTo(offsetMs);
                }
            }
            updateClipRange(thumbTimelineBean.startTime, (long) toLength);
        }

    }

    /**
     * Commits a new trim only if it starts at or after offset, lasts more than 100 ms and ends by
     * offset + totalTime; GIFs skip the end check. With offset 0 and total 10000, start 2000 and
     * length 9000 end at 11000 and are rejected.
     */
    private final void updateClipRange(long srcStart, long srcLength) {
        ThumbTimelineBean thumbTimelineBean = this.clipInfo;
        if (thumbTimelineBean != null) {
            if (thumbTimelineBean.offset <= srcStart
                    && srcLength > 100
                    && (thumbTimelineBean.totalTime + thumbTimelineBean.offset >= srcStart + srcLength
                    || thumbTimelineBean.mediaType == ThumbTimelineBean.MediaType.Gif)) {
                thumbTimelineBean.startTime = srcStart;
                thumbTimelineBean.trimDuration = srcLength;
                ThumbnailView thumbnailView = this.thumbTimeline;
                if (thumbnailView != null) {
                    thumbnailView.setThumbTimelineBean(thumbTimelineBean);
                }
                DurationView mDurationView = this.durationLineView;
                if (mDurationView != null) {
                    mDurationView.setDuration(srcLength);
                }
                requestLayout();
            } else {
                // A rejected range leaves the clip unchanged and blocks scrolling both ways, which
                // also stops onEdgeReached from auto-scrolling further.
                TouchState touchBlockEvent = this.mTouchBlocker;
                Intrinsics.checkNotNullExpressionValue(touchBlockEvent, "touchBlockEvent");
                touchBlockEvent.setRightBlocked(true);
                touchBlockEvent.setLeftBlocked(true);
            }
        }
    }

    /**
     * x is in this view's coordinates and is ignored outside the clip rectangle. The line stores
     * its position relative to its own left edge, and the optional seek converts that same
     * relative pixel to timeline time.
     */
    private final void moveLineTo(float x, boolean seek) {
        if (!(x < ((float) this.rectView.getLeft())) && !(x > ((float) this.rectView.getRight()))) {
            this.lineView.setStart(x - ((float) this.lineView.getLeft()));
            if (seek) {
                QuickCutThumbnailProvider quickCutThumbnailProvider = this.provider;
                if (quickCutThumbnailProvider != null) {
                    QuickCutPlayerCallback callback = quickCutThumbnailProvider.getCallback();
                    if (callback != null) {
                        callback.seekTo(pixelToTimeInstance(x - ((float) this.lineView.getLeft())));
                    }
                }
            }
        }
    }

    /**
     * Time to pixel within the clip: with timelineStart 4000, time 5000 and 10 ms/px the result is
     * 100 px. Without a clip it returns 0.
     */
    private final float timeToPixelInstance(int time) {
        ThumbTimelineBean thumbTimelineBean = this.clipInfo;
        return thumbTimelineBean != null ? ((float) (time - thumbTimelineBean.timelineStart)) / this.timeScale : 0.0f;
    }

    /**
     * Inverse of timeToPixelInstance, truncated to whole milliseconds; 100 px at 10 ms/px with
     * timelineStart 4000 gives 5000.
     */
    private final int pixelToTimeInstance(float pixel) {
        ThumbTimelineBean thumbTimelineBean = this.clipInfo;
        return thumbTimelineBean != null ? (int) ((((float) thumbTimelineBean.timelineStart) + pixel * this.timeScale)) : 0;
    }

    /**
     * Puts the playhead at a timeline time; -1 means the player's current position, or 0 when no
     * callback is available. Status 3 scrolls so that time sits under the center; other statuses
     * reset scrollX to 0 and move the line.
     */
    private final void seekToTime(int timelineTime) {
        removeCallbacks(this.flingRunnable);
        if (timelineTime == -1) {
            QuickCutThumbnailProvider quickCutThumbnailProvider = this.provider;
            timelineTime = 0;
            if (quickCutThumbnailProvider != null) {
                QuickCutPlayerCallback callback = quickCutThumbnailProvider.getCallback();
                if (callback != null) {
                    timelineTime = callback.getPlayerPosition();
                }
            }
            if (this.mStatus != 3) {
                if (getScrollX() != 0) {
                    scrollTo(0, 0);
                }
                this.lineView.setStart(timeToPixelInstance(timelineTime));
            } else {
                scrollTo((int) timeToPixelInstance(timelineTime), 0);
            }
        } else {
            int pixel = (int) timeToPixelInstance(timelineTime);
            if (this.mStatus != 3) {
                if (getScrollX() != 0) {
                    scrollTo(0, 0);
                }
                this.lineView.setStart((float) pixel);
            } else {
                scrollTo(pixel, 0);
            }
        }
    }

    /**
     * Clips that report as video are typed Gif when the file type is ".gif", compared without
     * case, and Video otherwise. Everything else is Pic.
     */
    private final ThumbTimelineBean.MediaType getClipType(ClipModel clipModel) {
        ThumbTimelineBean.MediaType mediaType;
        if (clipModel.isVideo()) {
            Application application = VivaBaseApplication.getIns();
            Intrinsics.checkNotNullExpressionValue(application, "VivaBaseApplication.getIns()");
            Context applicationContext = application.getApplicationContext();
            String filePath = clipModel.getClipFilePath();

            String fileType = FileUtils.getFileType(applicationContext, filePath);
            mediaType = !TextUtils.isEmpty(fileType) && kotlin.text.StringsKt.equals(".gif", fileType, true) ? ThumbTimelineBean.MediaType.Gif : ThumbTimelineBean.MediaType.Video;
        } else {
            mediaType = ThumbTimelineBean.MediaType.Pic;
        }
        return mediaType;
    }

    public FoldTimeLine(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(
                (int) 3087007744L);
        this.maskPaint = paint;
        this.rectView = new RectView(context, null, 0);
        this.handleView = new HandleView(context, null, 0);
        this.lineView = new LineView(context, null, 0);
        // One match-parent params object is shared by all children; their real bounds come only
        // from onLayout.
        this.layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.mPaddingStart = DimenUtils.dpToPx(8.0f);
        this.mPaddingEnd = DimenUtils.dpToPx(16.0f);
        this.paddingTop = DimenUtils.dpToPx(16.0f);
        this.handleWidth = DimenUtils.dpToPxFloat(14.0f);
        this.handleTouchSlop = DimenUtils.dpToPxFloat(8.0f);
        // Bounds and timeScale start at -1 so the first layout with a clip computes the scale.
        this.leftBound = -1;
        this.rightBound = -1;
        this.clipLeft = -1;
        this.clipRight = -1;
        this.timeScale = -1;
        this.lastTouchBlock = TouchState.TouchBlockType.PassToParent;
        this.flingScrollX = -1;
        // Player-position observer, attached in bindClip and removed in release.
        this.playerPosObserver = (Observer<PlayerPosItem>) new Observer<PlayerPosItem>() {
            @Override
            public void onChanged(@Nullable PlayerPosItem playerPosItem) {

                onPlayerPos(playerPosItem);
            }

            // Follows the player position while it lies inside this clip.
            public final void onPlayerPos(@Nullable PlayerPosItem playerPosItem) {
                ThumbTimelineBean clipInfo = FoldTimeLine.this.clipInfo;
                if (clipInfo != null) {
                    // android.util.Range includes both ends, so positions from timelineStart
                    // through timelineStart + trimDuration count as inside the clip.
                    Range range = new Range(clipInfo.timelineStart, clipInfo.timelineStart + clipInfo.trimDuration);
                    int value = playerPosItem.getValue();
                    if (range.contains((long) value)) {
                        int status = FoldTimeLine.this.mStatus;
                        // Statuses 1 and 2 move the line only while no handle or seek gesture
                        // holds the touch block. Status 3 scrolls unless the user is dragging, and
                        // status 0 ignores positions.
                        if ((status == 1) || (status == 2)) {
                            if ((getTouchBlock() == TouchState.TouchBlockType.PassToParent)
                                    || (getTouchBlock() == TouchState.TouchBlockType.Null)
                                    || (getTouchBlock() == TouchState.TouchBlockType.DoNotBlock)) {
                                FoldTimeLine foldTimeLine = FoldTimeLine.this;
                                foldTimeLine.moveLineTo(foldTimeLine.timeToPixelInstance(value) + foldTimeLine.lineView.getLeft(), false);
                                return;
                            }
                            return;
                        }
                        if ((status == 3) && !getIsDrag()) {
                            FoldTimeLine foldTimeLine = FoldTimeLine.this;
                            foldTimeLine.scrollTo((int) foldTimeLine.timeToPixelInstance(value), 0);
                        }
                    }
                }
            }
        };
        // Registering as an observer makes release run when the owner is destroyed.
        if (context instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            this.mOwner = lifecycleOwner;
            lifecycleOwner.getLifecycle().addObserver(this);
        }

        // Polls every 100 ms until the fling settles, then seeks the player to the final position.
        this.flingRunnable = (Runnable) new Runnable() {
            @Override
            public void run() {
                // Each run compares the stamp remembered last time with the current one. A
                // difference means scrolling happened in the last 100 ms, so the run remembers the
                // new stamp and reposts; outside status 3 it also keeps reposting. Only two equal
                // readings in a row lead to the seek.
                int flingScrollX = FoldTimeLine.this.flingScrollX;
                if ((flingScrollX != FoldTimeLine.this.lastFlingTime) || FoldTimeLine.this.mStatus != 3) {
                    FoldTimeLine.this.flingScrollX = FoldTimeLine.this.lastFlingTime;
                    postDelayed(this, 100);
                    return;
                }
                // Seek is handed to a background executor, at the time for the final scrollX.
                BackgroundExecutor.execute((Runnable) new Runnable() {
                    @Override
                    public final void run() {
                        QuickCutThumbnailProvider provider = FoldTimeLine.this.provider;
                        if (provider != null) {
                            QuickCutPlayerCallback callback = provider.getCallback();
                            if (callback != null) {
                                callback.seekTo(pixelToTimeInstance((
                                        float) getScrollX()));
                            }
                        }
                    }
                });
                // Resetting the pair to -1 and 0 guarantees that the next poll cycle sees a
                // mismatch and waits at least one 100 ms step.
                FoldTimeLine.this.flingScrollX = -1;
                FoldTimeLine.this.lastFlingTime = 0;
            }
        };
    }

    /**
     * Constructor for inflation from layout XML; mask 4 makes defStyleAttr default to 0.
     */
    public FoldTimeLine(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }


}
