/*
 * Drives a clip's trim gallery: setupTrim binds the views, derives trim bounds, scale level and
 * thumbnail step from the ClipData2, then configures the gallery's drawables, margins and
 * listeners. Decoded thumbnails and play-position refreshes arrive through a Handler that holds
 * the presenter weakly, and are painted into visible children. Gallery callbacks keep the trim
 * values of the gallery and the TrimThumbnailLoader in step, refresh the time labels and forward
 * events to three optional listeners. In limited mode, selected positions pass through a 100 ms
 * debounced Rx stream first. setLimitDuration, setScreenOffset and setMaxDuration are read during
 * setupTrim, so they must be called before it.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.TimeFormatter;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.ClipData2;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.utils.QBitmap;

public class TrimGalleryPresenter {

    /**
     * Passed to setMode in limited mode and tested with hasMode to choose the debounced path and
     * to negate positions in toTrimPosition.
     */
    private static final int MODE_TIMELINE = 1;

    /**
     * Message codes handled by WeakHandler; the handler is given to the TrimThumbnailLoader when
     * it is built.
     */
    private static final int MESSAGE_REFRESH_POSITION = 222;

    private static final int MESSAGE_UPDATE_THUMBNAIL = 1;

    /**
     * Added to the right trim value before any label shows it.
     */
    private static final int ONE_DP = 1;

    /**
     * Duration in milliseconds of the slide-in animation played on the first layout.
     */
    private static final int GALLERY_MOVE_ANIM_DURATION = 500;

    private ViewGroup container;

    private VeAdvanceTrimGallery trimGallery;
    private TextView leftTimeView;
    private TextView rightTimeView;
    private TextView centerTimeView;
    private TextView tipsView;

    private TrimThumbnailLoader trimModel;

    private ClipData2 clipCache;
    private TrimStateListener trimListener;
    private TrimEventListener eventListener;
    private GalleryListener galleryListener;
    /**
     * While true, the next layout change plays the slide-in animation instead of unlocking the
     * gallery; bindViews and configureGallery set it and the layout listener clears it.
     */
    private volatile boolean pendingInitScroll;
    /**
     * True until the first thumbnail update, which takes the first-frame branch in
     * updateThumbnail.
     */
    private volatile boolean firstFrame = true;
    /**
     * Pixels subtracted from the screen width when counting the items that fit.
     */
    private int screenOffset = 0;

    private int clipIndex;
    private int clipDuration = 0;

    /**
     * Copied into the gallery's static minTrimDurationMs during setupTrim.
     */
    public int maxDuration = 500;
    /**
     * Any value above zero switches to limited mode: five fixed items, a timeline mode and a
     * debounced position stream.
     */
    private int limitDuration = 0;

    private QClip mClip;

    private Disposable disposable;
    private ObservableEmitter<Integer> positionEmitter;

    /**
     * Stays false until setupTrim completes, so no limit toast can appear while setup is still
     * running.
     */
    private boolean limitAttained;

    /**
     * Holds the presenter only weakly, so messages still queued do not keep it alive; once it is
     * collected, messages are dropped.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<TrimGalleryPresenter> viewRef;

        public WeakHandler(TrimGalleryPresenter clipEditView) {
            viewRef = new WeakReference<>(clipEditView);
        }

        @Override
        public void handleMessage(Message msg) {
            TrimGalleryPresenter theView = viewRef.get();
            if (theView == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_UPDATE_THUMBNAIL:
                    // A thumbnail is painted only while the loader reports it is running; arg1
                    // carries the position and obj carries the bitmap.
                    if (theView.trimModel != null && theView.trimModel.isRunning()) {
                        theView.updateThumbnail(msg.arg1, msg.obj);
                    }
                    break;
                case MESSAGE_REFRESH_POSITION:
                    int pos = msg.arg1;
                    if (theView.trimGallery != null) {
                        theView.trimGallery.setCurPlayPos(pos);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Handler handler = new WeakHandler(TrimGalleryPresenter.this);

    public TrimGalleryPresenter(final ViewGroup container, final QClip clip, final ClipData2 clipCache,
                                final int trimIndex) {
        this.container = container;
        this.clipCache = clipCache;
        mClip = clip;

        clipIndex = trimIndex;
        limitAttained = false;
    }

    public void setScreenOffset(int offset) {
        screenOffset = offset;
    }

    /**
     * Binds the views first; without clip data it returns right after that, leaving the gallery
     * locked.
     */
    public void setupTrim() {
        bindViews();
        ClipData2 data = clipCache;
        if (data == null) {
            return;
        }
        final Context context = container.getContext();
        trimModel = new TrimThumbnailLoader(handler);

        int targetIntervalMs;
        int thumbCount;

        thumbCount = data.getLength();
        QRange range = data.getClipRange();

        // The right bound is the left bound plus limitDuration in limited mode, otherwise the left
        // bound plus length minus one; for example, left 1000 and length 5000 give 5999.
        // clipDuration is set only when a range exists.
        if (null != range) {
            int left = range.get(0);
            trimModel.setTrimLeftValue(left);
            if (isLimited()) {
                trimModel.setTrimRightValue(left + limitDuration);
            } else {
                trimModel.setTrimRightValue(left + thumbCount - 1);
            }

            clipDuration = data.getEndPoint();
        }
        trimModel.setOldChildViewAbsolutePosition(clipIndex);

        final int videoDuration = data.getEndPoint();
        Resources res = trimGallery.getResources();
        final int childWidth = (int) res.getDimension(R.dimen.d_52dp);
        final int childHeight = (int) res.getDimension(R.dimen.d_52dp);
        int itemCount = calcItemCount(childWidth);
        final int scaleLevel = trimModel.computeScaleLevels(videoDuration, clipDuration, itemCount, limitDuration);
        trimModel.updateClip(clipIndex, mClip, false);
        data.setScaleLevel(scaleLevel);

        trimModel.applyScale(scaleLevel, clipDuration);
        targetIntervalMs = trimModel.getIdentifierStep();

        // Offset of the last, partial child: with clipDuration 10500, step 1000 and childWidth
        // 156, the remainder is 500 and the offset is 500*156/1000 = 78. An exact multiple gives
        // the full childWidth.
        int totalModuloOffset = clipDuration % targetIntervalMs;
        int galleryOffset = (int) ((targetIntervalMs - totalModuloOffset) * childWidth * 1.0f / targetIntervalMs);
        trimModel.setLastChildOffset(galleryOffset);

        trimGallery.setClipIndex(clipIndex);
        trimGallery.setMbDragSatus(0);
        trimGallery.setLeftDraging(true);
        VeAdvanceTrimGallery.minTrimDurationMs = maxDuration;
        configureGallery(context, childWidth, childHeight);

        updateTimeLabels();

        // From here on, reaching the maximum range shows a toast.
        limitAttained = true;
    }

    /**
     * Limited mode always uses five items, which matches the five-child margin in
     * configureGallery. Otherwise the count is the items that fit, minus one when the leftover is
     * under 40dp: at width 1000, child 156 and density 3, that is 6 items with 64px left, so 5.
     */
    private int calcItemCount(int childWidth) {
        if (isLimited()) {
            return 5;
        }
        int screenWidth = getAvailableWidth();
        int itemCount = screenWidth / childWidth;
        if (screenWidth % childWidth < DimenUtils.dpToPixel(40.0F)) {
            itemCount = itemCount - 1;
        }
        return itemCount;
    }

    private int getAvailableWidth() {
        // Returns zero when there is no container.
        if (container == null) {
            return 0;
        }
        return ScreenUtils.getScreenWidth(container.getContext()) - screenOffset;
    }

    /**
     * Expects trimModel to exist, because the adapter is an inner class of the loader instance.
     */
    public void configureGallery(Context context, int childWidth, int childHeight) {
        TrimThumbnailLoader.GalleryAdapter adapter = trimModel.new GalleryAdapter(trimGallery
                .getContext(), childWidth, childHeight);

        // Lets the first layout after configuring play the slide-in animation.
        pendingInitScroll = true;

        Resources resources = context.getResources();
        Drawable trimLeftBarIcon = resources
                .getDrawable(R.drawable.editor_trim_left_icon);
        Drawable trimRightBarIcon = resources
                .getDrawable(R.drawable.editor_trim_right_icon);
        Drawable needleIcon = resources
                .getDrawable(R.drawable.editor_timeline_currtime_icon);
        Drawable thumbnailMaskNormal = resources
                .getDrawable(R.color.transparent);
        Drawable thumbnailMaskActivated = resources
                .getDrawable(R.color.transparent);

        // Half the intrinsic width of the left bar icon becomes the parent view offset.
        int offset = trimLeftBarIcon.getIntrinsicWidth();

        trimGallery.setGravity(Gravity.CENTER_VERTICAL);
        trimGallery.setSpacing(0);

        trimGallery.setClipDuration(clipDuration);
        trimGallery.setPerChildDuration(trimModel.getIdentifierStep());
        trimGallery.setmDrawableLeftTrimBarDis(trimLeftBarIcon);
        trimGallery.setmDrawableRightTrimBarDis(trimRightBarIcon);
        trimGallery.setmDrawableTrimContentDis(thumbnailMaskNormal);
        trimGallery.setLeftTrimBars(trimLeftBarIcon, trimLeftBarIcon);
        trimGallery.setRightTrimBars(trimRightBarIcon, trimRightBarIcon);
        trimGallery.setChildWidth(childWidth);
        trimGallery.setmDrawableTrimContent(thumbnailMaskActivated);
        trimGallery.setDrawableCurTimeNeedle(needleIcon);
        trimGallery.setCenterAlign(false);
        trimGallery.setParentViewOffset(offset / 2);
        trimGallery.enableAutoAlign(false);

        trimGallery.setAdapter(adapter);

        if (isLimited()) {
            trimGallery.setMode(MODE_TIMELINE);

            // Centers five children on screen: with width 1080 and child 156, the margin is
            // (1080-780)/2 = 150, so the bars are held between 150 and 930.
            int marginLeft = (ScreenUtils.getScreenWidth(trimGallery.getContext()) - childWidth * 5) / 2;
            trimGallery.setTrimMargins(marginLeft, -marginLeft + trimModel.getLastChildOffset());
            trimGallery.setScrollBounds(0, marginLeft);

            // The debounced stream exists only in limited mode; otherwise onItemSelected reports
            // directly.
            scheduleSeekDebounce();

            trimGallery.setMinLeftPos(marginLeft);
            trimGallery.setMaxRightPos(ScreenUtils.getScreenWidth(trimGallery.getContext()) - marginLeft);
        } else {
            trimGallery.setTrimMargins(30, -20);
        }

        trimGallery.setTrimLeftValue(trimModel.getTrimLeftValue());
        trimGallery.setTrimRightValue(trimModel.getTrimRightValue());

        trimGallery.setOnLayoutListener(layoutListener);
        trimGallery.setOnGalleryOperationListener(galleryOperationListener);
        trimGallery.setOnTrimGalleryListener(trimGalleryListener);
        // Touch stays off until the slide-in animation ends.
        trimGallery.enableTouchEvent(false);
    }

    /**
     * Needs a layout that contains ve_gallery. The gallery stays locked until the intro animation
     * ends or a later layout unlocks it.
     */
    public void bindViews() {
        if (container != null) {
            trimGallery = (VeAdvanceTrimGallery) container.findViewById(R.id.ve_gallery);
            trimGallery.setVisibility(View.VISIBLE);
            setGalleryLocked(true);
            pendingInitScroll = true;
            leftTimeView = (TextView) container.findViewById(R.id.ve_split_left_time);
            rightTimeView = (TextView) container.findViewById(R.id.ve_split_right_time);
            centerTimeView = (TextView) container.findViewById(R.id.ve_splite_center_time);
            tipsView = (TextView) container.findViewById(R.id.ve_tips);
        }
    }

    private final VeGallery.OnLayoutListener layoutListener = new VeGallery.OnLayoutListener() {

        @Override
        public void onLayoutChanged(final View view) {
            // Tells the thumbnail cache which time span to decode: the whole gallery in limited
            // mode, otherwise step times the first and last visible positions, so step 1000 with
            // children 2 to 7 gives 2000 to 7000.
            if (null == view || null == trimModel || null == trimModel.getThumbnailCache()) {
                return;
            }
            final VeGallery gallery = (VeGallery) view;
            int firstPos = gallery.getFirstVisiblePosition();
            int lastPos = gallery.getLastVisiblePosition();
            if (isLimited()) {
                trimModel.getThumbnailCache().setVisibleRange(0, trimModel.getIdentifierStep() * trimGallery.getCount());
            } else {
                trimModel.getThumbnailCache().setVisibleRange(
                        trimModel.getIdentifierStep() * firstPos,
                        trimModel.getIdentifierStep() * lastPos);
            }

            // The first layout after configuring slides each visible child from the center view's
            // left edge into place. Only the first child's animation gets the end listener, so the
            // unlock runs once. Each later layout unlocks the gallery directly.
            if (pendingInitScroll) {

                int centerViewLeft = trimModel.getGalleryCenterViewLeft();
                pendingInitScroll = false;

                for (int idx = firstPos; idx <= lastPos; ++idx) {
                    View childView = gallery.getChildAt(idx - firstPos);
                    if (childView == null) {
                        continue;
                    }

                    float fromXD = centerViewLeft - childView.getLeft();
                    TranslateAnimation animation = new TranslateAnimation(
                            fromXD,
                            0,
                            0,
                            0);
                    animation.setDuration(GALLERY_MOVE_ANIM_DURATION);
                    childView.startAnimation(animation);
                    if (idx == firstPos) {
                        animation.setAnimationListener(animationEndListener);
                    }
                }
            } else {
                setGalleryLocked(false);
            }
        }
    };

    private final VeAdvanceTrimGallery.OnTrimGalleryListener trimGalleryListener = new VeAdvanceTrimGallery.OnTrimGalleryListener() {
        @Override
        public void onTrimStart(int clipIndex, boolean left, int x) {
            if (trimListener != null) {
                trimListener.onDragStateChanged(left);
            }
        }

        // Writes the released bar's time to both the loader and the gallery, then refreshes the
        // labels and notifies the listener.
        @Override
        public void onTrimEnd(int clipIndex, boolean left, int time) {
            if (left) {
                trimModel.setTrimLeftValue(time);
            } else {
                trimModel.setTrimRightValue(time);
            }

            if (left) {
                trimGallery.setTrimLeftValue(time);
            } else {
                trimGallery.setTrimRightValue(time);
            }
            updateTimeLabels();

            if (trimListener != null) {
                trimListener.onTrimValueSet(left, time);
            }
        }

        // While dragging, only the loader's value changes; the gallery's value is written on
        // onTrimEnd. The play needle follows the dragged time.
        @Override
        public void onTrimDrag(int clipIndex, boolean left, int time) {
            if (trimListener != null) {
                trimListener.onPlayPosChanged(time);
            }

            if (left) {
                trimModel.setTrimLeftValue(time);
            } else {
                trimModel.setTrimRightValue(time);
            }
            updateTimeLabels();
            setCurPlayPos(time);
        }

        @Override
        public boolean onMaxRangeReached() {
            // Always returns false; the toast is shown only once setup has finished.
            if (limitAttained) {
                ToastUtils.showResToast(container.getContext(), R.string.ve_trim_attain_limit_msg, Toast.LENGTH_SHORT);
            }
            return false;
        }

        @Override
        public boolean onTrimKeyUp(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onTrimKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onFadeStateChanged(boolean start) {
        }

        @Override
        public void onSeekStart(int x) {
            if (eventListener != null) {
                eventListener.onTrimGestureStart();
            }
        }

        // Forwards the progress, then moves the play needle to it.
        @Override
        public void onSeekMove(int progress) {
            if (eventListener != null) {
                eventListener.onTrimProgress(progress);
            }
            onSeek(progress);
        }

        @Override
        public void onSeekEnd(int progress) {
            if (eventListener != null) {
                eventListener.onTrimGestureEnd(progress);
            }
        }
    };

    private Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // Ends the intro: fade visuals on, touch enabled, gallery unlocked.
        @Override
        public void onAnimationEnd(Animation animation) {
            if (null != trimGallery) {
                trimGallery.setFadeVisible(true, true);
                trimGallery.enableTouchEvent(true);
                setGalleryLocked(false);
            }
        }
    };

    private final VeGallery.OnGalleryOperationListener galleryOperationListener = new VeGallery.OnGalleryOperationListener() {

        @Override
        public void onScrollStart(View view) {
            // Decoding pauses only while the user is touching the gallery.
            if (null != getTrimModel() && (trimGallery == null || trimGallery.isTouching())) {
                getTrimModel().setPaused(true);
            }

            if (galleryListener != null) {
                galleryListener.onTrimSideSelected(trimGallery.isDragging());
            }
        }

        @Override
        public void onScrollEnd(View view) {
            // Resumes decoding starting one position before the first visible child, then turns
            // the bar pixels back into times. The committed value is the left bar's while
            // dragging, otherwise the right bar's.
            if (null != getTrimModel()) {
                getTrimModel().setPaused(false);
                getTrimModel().setCurDecodeIndex(trimGallery == null ? -1 : trimGallery.getFirstVisiblePosition() - 1);
            }
            if (trimGallery == null || trimModel == null) {
                return;
            }
            syncTrimPositions();

            if (galleryListener == null) {
                return;
            }
            if (trimGallery.isDragging()) {
                galleryListener.onTrimValueCommitted(trimGallery.getTrimLeftValue());
            } else {
                galleryListener.onTrimValueCommitted(trimGallery.getTrimRightValue());
            }
        }

        @Override
        public void onItemSelected(View view, int position) {
            // In timeline mode, once the stream has been subscribed, positions go through the 100
            // ms debounce; otherwise they are converted and reported at once.
            if (trimGallery.hasMode(MODE_TIMELINE) && positionEmitter != null) {
                positionEmitter.onNext(position);
            } else if (galleryListener != null) {
                galleryListener.onTrimPositionChanged(toTrimPosition(position), trimGallery.isTouching());
            }
        }

        @Override
        public void onScroll(View view, int scrollX, int scrollY, int newPosition) {

        }

        @Override
        public void onGalleryIdle() {
        }

        @Override
        public void onFling() {
        }

        @Override
        public void onTouchCancel() {
        }
    };

    /**
     * In limited mode, the center label shows the span as a duration, so left 2000 and right 4999
     * give 4999+1-2000 = 3000. Otherwise the gallery shows both bar times, the right label shows
     * the span, and the left label is hidden.
     */
    private void updateTimeLabels() {
        if (trimGallery == null) {
            return;
        }
        int leftValue = trimGallery.getTrimLeftValue();
        int rightValue = trimGallery.getTrimRightValue() + ONE_DP;

        if (isLimited()) {
            tipsView.setVisibility(View.VISIBLE);
            int duration = rightValue - leftValue;
            String text = com.dordeno.mobile.supertimeline.util.TimeFormatter.formatDuration(duration);
            centerTimeView.setText(text);
            centerTimeView.setVisibility(View.VISIBLE);
        } else {
            String leftText = TimeFormatter.formatCentiseconds(leftValue);
            String rightText = TimeFormatter.formatCentiseconds(rightValue);
            trimGallery.setLeftMessage(leftText);
            trimGallery.setRightMessage(rightText);
            rightTimeView.setText(TimeFormatter.formatCentiseconds(rightValue - leftValue));
            leftTimeView.setVisibility(View.GONE);
            rightTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the bars' current pixel positions into times and writes them, with no limit check,
     * into both the gallery and the loader, so the two agree after a scroll.
     */
    private void syncTrimPositions() {
        int left = trimGallery.getmTrimLeftPos();
        int right = trimGallery.getmTrimRightPos();
        int leftValue = trimGallery.pixelToTime(left, trimGallery.getCount());
        int rightValue = trimGallery.pixelToTime(right, trimGallery.getCount());
        trimGallery.setTrimLeftValueWithoutLimitDetect(leftValue);
        trimGallery.setTrimRightValueWithoutLimitDetect(rightValue);

        trimModel.setTrimLeftValue(leftValue);
        trimModel.setTrimRightValue(rightValue);
    }

    // Selected positions are emitted into this stream and handled on the main thread.
    private void scheduleSeekDebounce() {
        // debounce emits a position only after 100 ms pass with no newer one. The disposable is
        // kept so dispose can end the subscription.
        disposable = Observable.create(new EmitterBinder(this))
                .debounce(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PositionConsumer(this), ErrorSink.instance);
    }

    /**
     * Called through EmitterBinder when the stream is subscribed. Until then positionEmitter is
     * null and onItemSelected uses the direct path.
     */
    final void setEmitter(ObservableEmitter<Integer> emitter) throws Exception {
        positionEmitter = emitter;
    }

    final void onDebouncedPosition(Integer position) throws Exception {
        onTrimReleased(position);
    }

    /**
     * A debounced position that arrives while the user is still touching is dropped. Otherwise
     * decoding restarts before the first visible child, trim values are synced and the position is
     * reported.
     */
    private void onTrimReleased(int pos) {
        if (!trimGallery.isTouching()) {
            getTrimModel().setCurDecodeIndex(trimGallery == null ? -1 : trimGallery.getFirstVisiblePosition() - 1);
            syncTrimPositions();

            if (null != galleryListener) {
                galleryListener.onTrimPositionChanged(toTrimPosition(pos), trimGallery.isTouching());
            }
        }
    }

    private void updateThumbnail(final int pos, final Object thumbnail) {
        // A zero step returns early, before it would be used as a divisor.
        if (trimGallery == null || trimModel.getIdentifierStep() == 0) {
            return;
        }
        final QBitmap qb = (QBitmap) thumbnail;
        // Maps a time to a child index, so pos 7000 with step 1000 gives child 7.
        int identifier = pos / trimModel.getIdentifierStep();

        int firstVisiblePos = trimGallery.getFirstVisiblePosition();
        int lastVisiblePos = trimGallery.getLastVisiblePosition();
        trimGallery.getClipIndex();
        if (pos < 0 || qb == null || qb.isRecycled()) {
            return;
        }

        // The first update, or any update while the loader is showing the first frame, fills every
        // visible child with thumbnail 0 when identifier is zero. A nonzero identifier still
        // clears firstFrame but paints nothing.
        if (trimModel.isShowFirstFrame() || firstFrame) {
            firstFrame = false;

            //第一帧
            if (identifier == 0) {
                for (int idx = firstVisiblePos; idx <= lastVisiblePos; ++idx) {
                    ImageView childView = (ImageView) trimGallery.getChildAt(idx - firstVisiblePos);
                    if (childView == null) {
                        continue;
                    }
                    trimModel.showThumbnail(childView, 0);
                }
            }
        } else {
            // getChildAt returns null for an index outside the visible children, so a thumbnail
            // for an off-screen item is skipped. The child must also carry the tag "false".
            ImageView view = (ImageView) trimGallery
                    .getChildAt(identifier - firstVisiblePos);
            if (view != null && "false".equals((String) view.getTag())) {
                trimModel.showThumbnail(view, identifier);
            }
        }
    }

    public TrimThumbnailLoader getTrimModel() {
        return trimModel;
    }

    public void setCurPlayPos(int pos) {
        if (trimGallery != null) {
            trimGallery.setCurPlayPos(pos);
        }
    }

    /**
     * Returns 0 without a gallery. In timeline mode the position is negated before being converted
     * to time.
     */
    public int toTrimPosition(int absPos) {
        if (trimGallery == null) {
            return 0;
        }
        if (trimGallery.hasMode(MODE_TIMELINE)) {
            absPos = -absPos;
        }
        return trimGallery.pixelToTime(absPos, trimGallery.getCount());
    }

    public void onSeek(int progress) {
        setCurPlayPos(progress);
    }

    /**
     * Locking and scrolling are always toggled together.
     */
    private void setGalleryLocked(boolean lock) {
        trimGallery.setLocked(lock);
        trimGallery.setScrollEnabled(!lock);
    }

    public void setTrimListener(TrimStateListener trimListener) {
        this.trimListener = trimListener;
    }

    public void setEventListener(TrimEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setGalleryListener(GalleryListener galleryListener) {
        this.galleryListener = galleryListener;
    }

    public void setPlaying(boolean playing) {
        if (trimGallery != null) {
            trimGallery.setPlaying(playing);
        }
    }

    /**
     * Detaches the trim listener and adapter, hides the gallery, stops and cleans the loader,
     * disposes the stream and clears the event and trim listeners.
     */
    public void destroy() {
        if (trimGallery != null) {
            trimGallery.clearDisappearingChildren();
            trimGallery.setOnTrimGalleryListener(null);
            trimGallery.setLocked(false);
            trimGallery.setAdapter(null);
            trimGallery.setVisibility(View.INVISIBLE);
            trimGallery.invalidate();
        }

        if (null != trimModel) {
            trimModel.stopDecoding();
            trimModel.clean();
        }

        dispose();

        setEventListener(null);
        setTrimListener(null);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public boolean isLimited() {
        return limitDuration > 0;
    }

    public void setLimitDuration(int duration) {
        this.limitDuration = duration;
    }

    /**
     * Can be called more than once; a stream that is already disposed is left alone.
     */
    public void dispose() {
        if (null != disposable) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * Empty, so stream errors passed in by ErrorSink are discarded.
     */
    static void ignoreError(Throwable ex) throws Exception {
    }

    /**
     * Notified when a trim bar starts moving, when a bar is released at a value, and of the play
     * position while dragging.
     */
    public interface TrimStateListener {
        void onDragStateChanged(boolean isLeft);

        void onTrimValueSet(boolean isLeft, int value);

        void onPlayPosChanged(int progress);
    }

    /**
     * Receives reported positions, the selected side at scroll start and the value committed at
     * scroll end.
     */
    public interface GalleryListener {
        void onTrimPositionChanged(int value, boolean forceCheck);

        void onTrimSideSelected(boolean isLeft);

        void onTrimValueCommitted(int value);
    }

    /**
     * Receives the start, progress and end of a seek gesture.
     */
    public interface TrimEventListener {
        void onTrimGestureStart();

        void onTrimProgress(int startXPos);

        void onTrimGestureEnd(int endXPos);
    }

}
