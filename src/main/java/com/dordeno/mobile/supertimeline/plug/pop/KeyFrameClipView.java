/*
 * Renders one timeline clip as an Android view group and turns touches on it into clip callbacks.
 * The constructor picks colors and a content child from the item's type. It then stacks the
 * children: waveform segments (music only), the content, a key-frame strip, and one FocusRectPlug
 * per colored range. Outside calls push timeScale, zoom, mode and selection progress, and the view
 * forwards each of them to its children. Everything is laid out inside a horizontal inset of
 * selectPadding on each side, where the trim handles are drawn. Touches become handle drags,
 * clicks, key-frame taps and long-press moves on an OnClipActionListener, and focus tracking
 * reports which colored range contains zoomTimeStep.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.CurveBean;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.bean.PopRecordBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.listener.KeyFrameDragListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugGroup;
import com.dordeno.mobile.supertimeline.plug.PlugType;
import com.dordeno.mobile.supertimeline.plug.audio.WaveformView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Horizontally the view is outsideTouchPadding, a handle tab up to selectPadding, the content, a
 * mirrored tab, then outsideTouchPadding again. The content is itemData.length / timeScale pixels
 * wide, so timeScale is time per pixel.
 */
public class KeyFrameClipView extends BasePlugGroup {
    public static final String TAG = "b";
    // KeyFrame
    LinkedList<ColoredRange> keyFrameItems = new LinkedList<>();
    HashMap<ColoredRange, FocusRectPlug> keyFrameViews = new HashMap<>();
    /**
     * X of the last touch-down that scheduled a long press, in this view's pixels including the
     * left padding. The long-press runnable treats 0 as "no position".
     */
    private int keyFrameLongClickX;
    private int touchDownX;
    private boolean isLongPress;
    /**
     * Once the touch slop is exceeded this stays true until the next down, so later small moves
     * keep reporting.
     */
    private boolean hasDragged;
    private boolean inKeyFrameMode;
    /**
     * While true, setZoom leaves the focused range unchanged.
     */
    private boolean focusLocked;
    private OnClipActionListener listener;
    public KeyFramePlug keyFrameView;
    private int mTouchSlop;
    /**
     * The range whose view is currently marked focused, or null; it is compared by equals() and
     * used as a key into keyFrameViews.
     */
    private ColoredRange focusedItem;
    public PopPlugView contentView;
    private final HashMap<CurveBean, WaveformView> musicSegmentViews = new HashMap<>();
    private final ArrayList<CurveBean> musicSegments = new ArrayList<>();
    /**
     * Created on the thread that builds the view, so longPressRunnable runs on that thread's
     * looper, the same one that delivers touch events.
     */
    private Handler handler = new Handler();
    protected float itemHeight;
    /**
     * The full side inset: outsideTouchPadding plus the handle tab width.
     */
    protected int selectPadding;
    private int outsideTouchPadding;
    /**
     * Selection animation value set by setSelectAnimF. Handles, drags and long presses need it
     * above 0, while key-frame selection and focus need it at 1 or more.
     */
    private float selectAnimProgress;
    private int cornerRadius;
    private int edgeMargin;
    private final Paint paint = new Paint(), selectedBorderPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * These initializers may call getContext() because Java runs field initializers after the
     * super constructor has stored the context.
     */
    private final float borderWidth = DensityUtils.dpToPx(getContext(), 2f);
    private final float durationPadding = DensityUtils.dpToPx(getContext(), 2f);
    private final float durationRadius = DensityUtils.dpToPx(getContext(), 2f);
    private final float textTopMargin = DensityUtils.dpToPx(getContext(), 2f);
    private final float durationMargin = DensityUtils.dpToPx(getContext(), 2f);
    private final Paint durationBgPaint = new Paint(), durationTextPaint = new Paint();
    private TrackItemBean itemData;
    private float textHeight, textBaseline;
    /**
     * Set by the long-press runnable and reset on each touch-down; ACTION_UP and ACTION_MOVE read
     * it to tell a click from a long-press drag.
     */
    private volatile boolean longPressTriggered = false;

    /**
     * Fires after the long-press timeout unless ACTION_UP or ACTION_CANCEL removes it first. It
     * either starts a whole-clip long press or reports the key frame found under the press
     * position.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                longPressTriggered = true;
                // A key-frame lookup is tried only when a press position was recorded and the
                // key-frame strip is selected; otherwise the whole clip enters long-press.
                if (keyFrameLongClickX != 0 && keyFrameView.isKeyFrameSelected()) {
                    // Subtracting selectPadding converts to keyFrameView coordinates, because
                    // onLayout places that child at x = selectPadding.
                    List<KeyFrameBean> keyFrames = keyFrameView.getKeyFramesAt(keyFrameLongClickX - selectPadding, 0);
                    if (keyFrames == null || keyFrames.isEmpty()) {
                        // Long press on the clip itself: the flag makes drawSelected drop the
                        // handles and draw the white rounded border, and key-frame selection is
                        // turned off.
                        listener.onItemLongPress(itemData);
                        isLongPress = true;
                        setKeyFrameSelected(false);
                        postInvalidate();
                    } else {
                        // Only the first key frame found is reported: its raw point goes to
                        // onMoveLong, and the same point divided by timeScale (converted to
                        // pixels) goes to onMoveFloat.
                        listener.onMoveLong(keyFrames.get(0).point, itemData);
                        listener.onMoveFloat(keyFrames.get(0).point / timeScale, itemData);
                    }
                } else {
                    listener.onItemLongPress(itemData);
                    isLongPress = true;
                    setKeyFrameSelected(false);
                    postInvalidate();
                }
            }
        }
    };

    public KeyFrameClipView(Context context, TrackItemBean itemBean, ViewResourceProvider viewBuilder, int mode) {
        super(context, viewBuilder, mode);
        // Sizes are in dp converted to pixels. At density 3 the clip is 108 px tall,
        // outsideTouchPadding is 48 px, selectPadding is 96 px and edgeMargin is 48 px.
        itemHeight = DensityUtils.dpToPx(getContext(), 36);
        outsideTouchPadding = (int) DensityUtils.dpToPx(getContext(), 16);
        selectPadding = outsideTouchPadding + (int) DensityUtils.dpToPx(getContext(), 16);
        cornerRadius = (int) DensityUtils.dpToPx(getContext(), 4);
        edgeMargin = (int) DensityUtils.dpToPx(getContext(), 16);
        itemData = itemBean;
        init();
        // Video, Pic and Gif items with loop set are drawn in orange tones instead of blue; every
        // other type has its own fixed fill and handle colors.
        boolean hasLoop = false;
        switch (itemBean.type) {
            case Video:
                if (((VideoBean) itemBean).loop) {
                    hasLoop = true;
                }
                paint.setColor(hasLoop ? 0xFFF09835 : 0xFF2B59F0);
                handlePaint.setColor(hasLoop ? 0xFFFFE496 : 0xFF6EA7FF);
                contentView = new VideoPopPlug(context, (VideoBean) itemBean, itemHeight, viewBuilder);
                break;
            case Pic:
                if (((PicBean) itemBean).loop) {
                    hasLoop = true;
                }
                paint.setColor(hasLoop ? 0xFFF09835 : 0xFF2B59F0);
                handlePaint.setColor(hasLoop ? 0xFFFFE496 : 0xFF6EA7FF);
                contentView = new PopPicView(context, (PicBean) itemBean, itemHeight, viewBuilder);
                break;
            case Gif:
                if (((GifBean) itemBean).loop) {
                    hasLoop = true;
                }
                paint.setColor(hasLoop ? 0xFFF09835 : 0xFF2B59F0);
                handlePaint.setColor(hasLoop ? 0xFFFFE496 : 0xFF6EA7FF);
                contentView = new PopGifView(context, (GifBean) itemBean, itemHeight, viewBuilder);
                break;
            case SoundEffect:
                paint.setColor(0xFFF04864);
                handlePaint.setColor(0xFFFFBBD0);
                contentView = new SoundPopPlug(context, (SoundEffectBean) itemBean, itemHeight, viewBuilder);
                break;
            case Subtitle:
                paint.setColor(0xFF74C92C);
                handlePaint.setColor(0xFFCFFF90);
                contentView = new TextPopPlug(context, (SubtitleBean) itemBean, itemHeight, viewBuilder);
                break;
            case Music:
                paint.setColor(0xFF38CD81);
                handlePaint.setColor(0xFF9CFFBA);
                contentView = new PopMusicView(context, (PopMusicBean) itemBean, itemHeight, viewBuilder);
                break;
            case Record:
                paint.setColor(0xFF58B3F4);
                handlePaint.setColor(0xFFB5DCFF);
                contentView = new PopRecordView(context, (PopRecordBean) itemBean, itemHeight, viewBuilder);
                break;
            case Glitch:
                paint.setColor(0xFF6650CC);
                handlePaint.setColor(0xFFC4ABFF);
                contentView = new PopGlitchView(context, (GlitchBean) itemBean, itemHeight, viewBuilder);
                break;
            default:
                break;
        }
        // Copied after the switch so the colored border uses the same color as the fill chosen for
        // this type.
        selectedBorderPaint.set(paint);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // Waveform segments are added before contentView, so they sit earlier in the child order
        // and are drawn beneath it.
        createMusicSegments();
        contentView.setTimeScale(timeScale, timeStep);
        contentView.setMode(mode);
        addView(contentView);
        // keyFrame
        keyFrameView = new KeyFramePlug(context, itemBean, itemHeight, viewBuilder);
        keyFrameView.setTimeScale(timeScale, timeStep);
        addView(keyFrameView);
        // One FocusRectPlug is created per initial range, with indexes 0..n-1, so each insert
        // lands at the end of keyFrameItems.
        if (itemBean.ranges != null && !itemBean.ranges.isEmpty()) {
            for (int i = 0; i < itemBean.ranges.size(); i++) {
                addKeyFrameAt(i, itemBean.ranges.get(i), viewBuilder);
            }
        }
    }

    // one waveform view per 10-second segment
    private void createMusicSegments() {
        // The segment count is getStartTime() divided by 10,000 and rounded up. For 25,000 that
        // gives 3 segments, starting at 0, 10,000 and 20,000, each 10,000 long. Their curve values
        // stay empty until refreshMusicSegments fills them.
        if (itemData.type == PlugType.Music) {
            final PopMusicBean music = (PopMusicBean) itemData;
            int count = (int) Math.ceil(music.getStartTime() / 10_000f);
            for (int i = 0; i < count; i++) {
                CurveBean curveBean = new CurveBean();
                curveBean.length = 10_000;
                curveBean.startTime = 10_000 * i;
                WaveformView musicSegmentView = new WaveformView(getContext(), curveBean, getTimeline());
                musicSegmentView.setHighlightState(mode);
                musicSegmentView.setTimeScale(timeScale, timeStep);
                musicSegments.add(curveBean);
                musicSegmentViews.put(curveBean, musicSegmentView);
                addView(musicSegmentView);
            }

        }
    }

    /**
     * Fills waveform segments with slices of the music levels and marks full slices visible, so
     * later calls skip them. A partly filled last slice is refilled on each call until it is
     * complete.
     */
    public void refreshMusicSegments() {
        if (itemData.type == PlugType.Music) {
            final PopMusicBean music = (PopMusicBean) itemData;
            // The count takes 40 levels as one second and 10 seconds per segment. For example,
            // 1,000 levels give 25,000 ms, which is 2.5 segments, rounded up to 3.
            int count = (int) Math.ceil(music.getLevels().length / 40f * 1000 / 10_000f);
            for (int i = 0; i < count; i++) {
                // Never creates segments; the count is capped by the segments made in the
                // constructor.
                if (i >= musicSegments.size()) {
                    break;
                }
                CurveBean curveBean = musicSegments.get(i);
                if (!curveBean.visible) {
                    WaveformView musicSegmentView = musicSegmentViews.get(curveBean);
                    if (musicSegmentView != null) {
                        // Each segment takes 400 levels: segment i covers [400i, 400(i+1)).
                        int start = 10 * i * 40;
                        int end = 10 * (i + 1) * 40;
                        // When the levels run out, the slice is shortened and the segment stays
                        // not visible, so the next call copies it again with any new levels.
                        if (end > music.getLevels().length) {
                            end = music.getLevels().length;
                        } else {
                            curveBean.visible = true;
                        }
                        curveBean.curveValues = Arrays.copyOfRange(music.getLevels(), start, end);
                        musicSegmentView.refresh();
                    }
                }
            }

        }
    }

    /**
     * Pushes the mode to the content child and the waveforms, then recomputes sizes. dispatchDraw
     * and onLayout also branch on mode 0 versus any other value.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        // Mode 0 sets alpha from the selection progress in setSelectAnimF, so mode 1 restores full
        // opacity.
        if (this.mode == 1) {
            setAlpha(1f);
        }
        contentView.setMode(this.mode);
        for (WaveformView musicSegmentView : musicSegmentViews.values()) {
            musicSegmentView.setHighlightState(this.mode);
        }
        updateHopeSize();
    }

    /**
     * Gives the content strip in parent coordinates: the padded sides are excluded and only the
     * bottom itemHeight band is covered.
     */
    public RectF getBannerRect() {
        return new RectF(getLeft() + selectPadding, getTop() + getHopeHeight() - itemHeight,
                getLeft() + getHopeWidth() - selectPadding, getTop() + getHopeHeight());
    }

    // Key Frame
    private void addKeyFrameAt(int index, ColoredRange item, ViewResourceProvider iPluginBuilder) {
        // Null ranges are ignored, so no view is created for them.
        if (item == null) {
            return;
        }
        // The new view starts visible or hidden according to the current key-frame mode.
        FocusRectPlug view = new FocusRectPlug(getContext(), item, item.color, itemHeight, iPluginBuilder, inKeyFrameMode);
        // LinkedList.add(index, …) accepts indexes only up to the size; a larger index leaves
        // everything unchanged.
        if (index <= keyFrameItems.size()) {
            keyFrameItems.add(index, item);
            keyFrameViews.put(item, view);
            view.setTimeScale(timeScale, timeStep);
            addView(view);
        }
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so the switch there can set its color.
     */
    private final Paint handlePaint = new Paint();

    /**
     * Prepares the paints, the duration text metrics and the touch slop. It is called from the
     * constructor before the type switch assigns colors.
     */
    private void init() {
        paint.setAntiAlias(true);
        handlePaint.setAlpha(204);
        handlePaint.setAntiAlias(true);

        durationBgPaint.setColor(0x80000000);
        durationBgPaint.setAntiAlias(true);

        durationTextPaint.setColor(0xFFDADADA);
        durationTextPaint.setAntiAlias(true);
        durationTextPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                9, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fontMetrics = durationTextPaint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Half the text height minus the descent; drawDuration subtracts it from top + textHeight
        // to get the baseline.
        textBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setTimeScale(float timeScale, long timeStep) {
        // Propagates the scale to every child that draws on the time axis, so all of them convert
        // time to pixels the same way.
        super.setTimeScale(timeScale, timeStep);
        contentView.setTimeScale(timeScale, timeStep);
        keyFrameView.setTimeScale(timeScale, timeStep);
        for (FocusRectPlug keyFrameView : keyFrameViews.values()) {
            if (keyFrameView != null) {
                keyFrameView.setTimeScale(timeScale, timeStep);
            }
        }
        for (WaveformView musicSegmentView : musicSegmentViews.values()) {
            musicSegmentView.setTimeScale(timeScale, timeStep);
        }
        invalidate();
    }

    @Override
    public void updateHopeSize() {
        // FocusRectPlug views are resized here too, but waveform segments are not; they keep the
        // size they get from setTimeScale.
        super.updateHopeSize();
        contentView.updateHopeSize();
        keyFrameView.updateHopeSize();
        for (FocusRectPlug keyFrameView : keyFrameViews.values()) {
            if (keyFrameView != null) {
                keyFrameView.updateHopeSize();
            }
        }
        invalidate();
    }

    /**
     * Ends the long-press look and restores key-frame selection only if the clip is still fully
     * selected.
     */
    public void resetLongPress() {
        isLongPress = false;
        setKeyFrameSelected(selectAnimProgress >= 1f);
        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // For example, a length of 5,000 at timeScale 10 gives 500 px of content plus both side
        // insets.
        return itemData.length / timeScale + selectPadding * 2;
    }

    @Override
    protected float calcHopeHeight() {
        return itemHeight;
    }

    protected int getSelectPadding() {
        return selectPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's specs, then the measured size is overridden with
        // the computed hope size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (ColoredRange item : keyFrameItems) {
            FocusRectPlug view = keyFrameViews.get(item);
            if (view != null) {
                view.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        for (WaveformView musicSegmentView : musicSegmentViews.values()) {
            musicSegmentView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension((int) hopeWidth, (int) (hopeHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view receives the whole gesture after ACTION_DOWN.
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) x;
                hasDragged = false;
                longPressTriggered = false;
                // leftRightWidth is the width of the handle hit zone inside the content on each
                // side.
                float leftRightWidth = edgeMargin;
                // Items with key frames get no inner hit zone, so only touches in the side padding
                // start handle drags.
                if (itemData.keyFrames != null && itemData.keyFrames.size() != 0) {
                    leftRightWidth = 0;
                } else {
                    float frameWidth = getHopeWidth() - selectPadding * 2;
                    // Narrow clips split their width between the two zones. For example, 60 px of
                    // content with a 48 px edgeMargin gives 30 px zones.
                    if (frameWidth < leftRightWidth * 2) {
                        leftRightWidth = frameWidth / 2;
                    }
                }
                // An unselected clip (progress 0) ignores the down: no handle drag and no long
                // press is scheduled.
                if (selectAnimProgress > 0) {
                    if (x < selectPadding + leftRightWidth || x > (getHopeWidth() - selectPadding - leftRightWidth)) {
                        if (x < selectPadding + leftRightWidth) {
                            if (listener != null) {
                                listener.onLeftHandleDrag(event, itemData);
                            }
                        } else if (x > (getHopeWidth() - selectPadding - leftRightWidth)) {
                            if (listener != null) {
                                listener.onRightHandleDrag(event, itemData);
                            }
                        }
                    } else {
                        // The position is stored so the runnable can look up key frames under the
                        // finger.
                        keyFrameLongClickX = (int) event.getX();
                        handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // With no long press, the up counts as a click. It also reports either the colored
                // range or the key frames under the finger, depending on key-frame mode.
                if (!longPressTriggered && listener != null) {
                    listener.onItemClick(itemData);
                    if (inKeyFrameMode) {
                        // Subtracting selectPadding converts to content coordinates before
                        // findKeyFrameAt scales by timeScale.
                        ColoredRange item = findKeyFrameAt(event.getX() - selectPadding);
                        if (item != null) {
                            listener.onKeyFrameTapped(itemData, item);
                        }
                    } else {
                        List<KeyFrameBean> items = keyFrameView.getKeyFramesAt(event.getX() - selectPadding, event.getY());
                        if (items != null && items.size() > 0) {
                            listener.onKeyFramesSelected(itemData, items);
                        }
                    }
                } else {
                    if (listener != null) {
                        // After a long press, the release position in content pixels is reported
                        // as the end of the move.
                        listener.onMoveInt((int) event.getX() - selectPadding, itemData);
                    }
                }
                // Removed on every up, so a press shorter than the timeout never fires the
                // runnable.
                handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressTriggered && listener != null) {
                    // Drag reports start only once the finger has moved more than the touch slop
                    // from the down position.
                    if (hasDragged || Math.abs(x - touchDownX) > mTouchSlop) {
                        hasDragged = true;
                        // Reported as content pixels. The int cast drops the sub-pixel part before
                        // selectPadding is subtracted.
                        listener.onMoveFloat(((int) event.getX() - selectPadding), itemData);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Mode 0 always draws the tabs, handles and border. Other modes draw them only while
        // selectAnimProgress is above 0.
        if (mode == 0) {
            drawNormal(canvas);
        } else {
            drawSelected(canvas);
        }
    }

    private Path leftClipPath = new Path(), rightClipPath = new Path();

    private void drawNormal(Canvas canvas) {
        // Children are drawn first, so the tabs, handles, border and duration badge paint over
        // them.
        super.dispatchDraw(canvas);
        leftClipPath.reset();
        // Corner radii run top-left, top-right, bottom-right, bottom-left as x/y pairs, so the
        // left tab rounds only its outer corners and the right tab mirrors it.
        leftClipPath.addRoundRect(
                outsideTouchPadding, 0, selectPadding, getHopeHeight(),
                new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius}, Path.Direction.CW);
        rightClipPath.reset();
        rightClipPath.addRoundRect(
                getHopeWidth() - selectPadding, 0, getHopeWidth() - outsideTouchPadding, getHopeHeight(),
                new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0}, Path.Direction.CW);
        canvas.drawPath(leftClipPath, paint);
        canvas.drawPath(rightClipPath, paint);

        drawHandles(canvas);
        // The stroke is inset by half its width because Android centers strokes on the geometry;
        // otherwise half the border would fall outside the content.
        canvas.drawRect(
                selectPadding + borderWidth / 2,
                borderWidth / 2,
                getHopeWidth() - selectPadding - borderWidth / 2,
                getHopeHeight() - borderWidth / 2,
                selectedBorderPaint
        );
        drawDuration(canvas);
    }

    private void drawSelected(Canvas canvas) {
        if (selectAnimProgress > 0) {
            if (isLongPress) {
                // During a long press the fill covers only the content, so the tabs and handles
                // disappear.
                canvas.drawRoundRect(selectPadding, 0, getHopeWidth() - selectPadding, getHopeHeight(), cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRoundRect(outsideTouchPadding, 0, getHopeWidth() - outsideTouchPadding, getHopeHeight(), cornerRadius, cornerRadius, paint);
                // handles are hidden while long-pressed
                drawHandles(canvas);
            }
            super.dispatchDraw(canvas);
            if (isLongPress) {
                // A long-pressed clip gets a white rounded border; otherwise the border is the
                // square one in the type color.
                canvas.drawRoundRect(
                        selectPadding + borderWidth / 2,
                        borderWidth / 2,
                        getHopeWidth() - selectPadding - borderWidth / 2,
                        getHopeHeight() - borderWidth / 2,
                        cornerRadius, cornerRadius,
                        borderPaint
                );
            } else {
                canvas.drawRect(
                        selectPadding + borderWidth / 2,
                        borderWidth / 2,
                        getHopeWidth() - selectPadding - borderWidth / 2,
                        getHopeHeight() - borderWidth / 2,
                        selectedBorderPaint
                );
            }
        } else {
            super.dispatchDraw(canvas);
        }
        drawDuration(canvas);
    }

    /**
     * Waveform segments are not invalidated here.
     */
    public void invalidateChildren() {
        contentView.invalidate();
        keyFrameView.invalidate();
        for (FocusRectPlug keyFrameView : keyFrameViews.values()) {
            if (keyFrameView != null) {
                keyFrameView.invalidate();
            }
        }
    }

    /**
     * Sizes of the three grip bars drawn in each handle tab. The int casts drop fractions, so 1.5
     * dp at density 3 becomes 4 px.
     */
    private int handleWidth = (int) DensityUtils.dpToPx(getContext(), 1.5f);
    private int handleGap = (int) DensityUtils.dpToPx(getContext(), 1.5f);
    private int handleHeight = (int) DensityUtils.dpToPx(getContext(), 8);

    private RectF leftHandleRect = new RectF();
    private RectF rightHandleRect = new RectF();

    /**
     * draw left and right bound handles
     */
    private void drawHandles(Canvas canvas) {
        // left handle
        float left = (selectPadding - getOutsideTouchPadding() - handleWidth) / 2 + getOutsideTouchPadding() - (handleWidth + handleGap);
        // Mixing int fields makes the halving an integer division. At density 3 (selectPadding 96,
        // outside 48, bar 4, gap 4): left = 22 + 48 - 8 = 62, right = 26 + 48 - 8 = 66.
        float right = (selectPadding - getOutsideTouchPadding() + handleWidth) / 2 + getOutsideTouchPadding() - (handleWidth + handleGap);
        // Three bars step by bar + gap, giving 62–66, 70–74 and 78–82 in the example. The middle
        // bar is centered at 72, the midpoint of the 48..96 tab.
        for (int index = 0; index < 3; index++) {
            leftHandleRect.left = index * (handleWidth + handleGap) + left;
            leftHandleRect.right = index * (handleWidth + handleGap) + right;
            // Each bar is vertically centered within the bottom itemHeight band of the view.
            leftHandleRect.top = getHopeHeight() - itemHeight + (itemHeight - handleHeight) / 2;
            leftHandleRect.bottom = getHopeHeight() - (itemHeight - handleHeight) / 2;
            canvas.drawRoundRect(leftHandleRect, 0, 0, handlePaint);
        }
        // right handle
        left = getHopeWidth() - (selectPadding - getOutsideTouchPadding() + handleWidth) / 2 - getOutsideTouchPadding() - (handleWidth + handleGap);
        // Mirror of the left tab measured from the right edge. With the same numbers the bars are
        // W-82..W-78, W-74..W-70 and W-66..W-62, centered on W-72.
        right = getHopeWidth() - (selectPadding - getOutsideTouchPadding() - handleWidth) / 2 - getOutsideTouchPadding() - (handleWidth + handleGap);
        for (int index = 0; index < 3; index++) {
            rightHandleRect.left = index * (handleWidth + handleGap) + left;
            rightHandleRect.right = index * (handleWidth + handleGap) + right;
            rightHandleRect.top = getHopeHeight() - itemHeight + (itemHeight - handleHeight) / 2;
            rightHandleRect.bottom = getHopeHeight() - (itemHeight - handleHeight) / 2;
            canvas.drawRoundRect(rightHandleRect, 0, 0, handlePaint);
        }
    }

    protected void drawDuration(Canvas canvas) {
        String text = TimeFormatter.formatDuration(itemData.length);
        float textWidth = durationTextPaint.measureText(text);

        // The badge is skipped when the content strip is narrower than the text plus its
        // horizontal padding.
        if (getHopeWidth() - selectPadding * 2 < (textWidth + 2 * durationPadding)) {
            return;
        }
        float top = textTopMargin;
        // The badge is right-aligned to the content edge minus durationMargin, and its left edge
        // is truncated to whole pixels.
        float left = (int) (getHopeWidth() - selectPadding - textWidth - 2 * durationPadding) - durationMargin;
        float right = getHopeWidth() - selectPadding - durationMargin;
        float bottom = top + textHeight;
        canvas.drawRoundRect(left, top, right, bottom, durationRadius, durationRadius, durationBgPaint);
        canvas.drawText(text, getHopeWidth() - selectPadding - textWidth - durationPadding - durationMargin, top + textHeight - textBaseline, durationTextPaint);
    }

    /**
     * Called with the selection animation value; it drives key-frame selection, handle visibility
     * and, in mode 0, the clip's opacity.
     */
    public void setSelectAnimF(float progress) {
        selectAnimProgress = progress;
        // Key frames count as selected only once the animation has finished (progress 1 or more).
        keyFrameView.setKeyFrameSelected(selectAnimProgress >= 1f);
        keyFrameView.setSelectAnimF(selectAnimProgress);
        if (mode == 0) {
            contentView.setSelectAnimF(selectAnimProgress);
            for (WaveformView musicSegmentView : musicSegmentViews.values()) {
                musicSegmentView.setSelectAnimF(selectAnimProgress);
            }
            // In mode 0 the whole clip fades with the animation; other modes redraw instead, and
            // drawSelected reads the progress.
            setAlpha(selectAnimProgress);
        } else {
            invalidate();
        }
    }

    public int getOutsideTouchPadding() {
        return outsideTouchPadding;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Waveform segments are positioned only in mode 0; in other modes they keep their previous
        // bounds.
        if (mode == 0) {
            int maxLeft = (int) (getHopeWidth() - selectPadding);
            for (CurveBean item : musicSegmentViews.keySet()) {
                WaveformView musicSegmentView = musicSegmentViews.get(item);
                if (musicSegmentView == null) continue;
                // Offsets are measured from itemData.end, so a segment starting before it begins
                // left of the content edge.
                int left = selectPadding + (int) ((item.startTime - itemData.end) / timeScale);
                // The right edge is clipped to the content's right edge, and segments starting
                // past it are given an empty rect.
                int right = (int) (left + musicSegmentView.getHopeWidth());
                if (left < maxLeft) {
                    if (right > maxLeft) {
                        right = maxLeft;
                    }
                    musicSegmentView.layout(
                            left, 0,
                            right, (int) getHopeHeight()
                    );
                } else {
                    // Invisible
                    musicSegmentView.layout(0, 0, 0, 0);
                }
            }
        }
        // The content and the key-frame strip both fill exactly the padded content area; other
        // code subtracts selectPadding to match this offset.
        contentView.layout(
                selectPadding, 0,
                (int) getHopeWidth() - selectPadding, (int) getHopeHeight()
        );
        keyFrameView.layout(
                selectPadding, 0,
                (int) getHopeWidth() - selectPadding, (int) getHopeHeight()
        );

        float maxLeft = getHopeWidth() - selectPadding;
        for (ColoredRange item : keyFrameItems) {
            FocusRectPlug view = keyFrameViews.get(item);
            if (view != null) {
                // A range's x is its start divided by timeScale, plus the inset. For example,
                // start 8,500 at timeScale 10 with selectPadding 96 gives left 946.
                int left = (int) (item.start / timeScale) + selectPadding, right = (int) (left + view.getHopeWidth());
                // With a 1,000 px wide view, maxLeft is 904, so the example range starts beyond it
                // and collapses to an empty rect.
                if (left > maxLeft) {
                    //invisible
                    left = 0;
                    right = 0;
                } else if (right > maxLeft && left < maxLeft) {
                    // A range straddling the right edge is cut there so it never draws over the
                    // right tab.
                    right = (int) maxLeft;
                }
                view.layout(left, 0, right, (int) getHopeHeight());
            }
        }
    }

    @Override
    public void setZoom(float oldZoomInvert, long oldZoomTimeStep) {
        // Each child receives the zoom value shifted by its own left offset: waveforms by their x,
        // the content and key-frame strip by selectPadding.
        super.setZoom(oldZoomInvert, oldZoomTimeStep);
        for (WaveformView musicSegmentView : musicSegmentViews.values()) {
            if (musicSegmentView == null) continue;
            musicSegmentView.setZoom(musicSegmentView.getX() + oldZoomInvert, oldZoomTimeStep);
        }
        contentView.setZoom(selectPadding + oldZoomInvert, oldZoomTimeStep);
        keyFrameView.setZoom(oldZoomInvert + selectPadding, oldZoomTimeStep);
        // Zooming changes zoomTimeStep, so the focused range is recomputed unless focus was
        // locked.
        if (!focusLocked) {
            updateFocusedItem();
        }
    }

    @Override
    public void setParentWidth(int parentWidth) {
        // FocusRectPlug views are read from the map without a null check, unlike the other loops
        // over it.
        super.setParentWidth(parentWidth);
        contentView.setParentWidth(parentWidth);
        keyFrameView.setParentWidth(parentWidth);
        for (FocusRectPlug keyFrameView : keyFrameViews.values()) {
            keyFrameView.setParentWidth(parentWidth);
        }
    }

    /**
     * Returns the first range containing zoomTimeStep, taken relative to the item's start. It
     * returns null unless the clip is fully selected and in key-frame mode.
     */
    private ColoredRange findFocusedKeyFrame() {
        if (selectAnimProgress < 1f) {
            return null;
        }
        if (inKeyFrameMode && itemData.ranges != null) {
            for (ColoredRange item : itemData.ranges) {
                if (item.contains(zoomTimeStep - itemData.start)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * x is in content pixels and is converted to time by multiplying by timeScale. For example, x
     * = 50 at timeScale 10 tests time 500. The first matching range wins.
     */
    public ColoredRange findKeyFrameAt(float x) {
        if (itemData.ranges == null || itemData.ranges.isEmpty()) {
            return null;
        }
        for (ColoredRange item : itemData.ranges) {
            if (item.contains(timeScale * x)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Turning the mode on deselects the key-frame strip. The range views are then shown or hidden
     * to match the mode, and focus is recomputed.
     */
    public void setKeyFrameMode(boolean isAnim) {
        inKeyFrameMode = isAnim;
        if (inKeyFrameMode) {
            keyFrameView.setKeyFrameSelected(false);
        }
        for (ColoredRange item : keyFrameItems) {
            FocusRectPlug keyFrameView = keyFrameViews.get(item);
            if (keyFrameView != null) {
                keyFrameView.setVisible(inKeyFrameMode);
            }
        }
        updateFocusedItem();
    }

    /**
     * Compares the range found at zoomTimeStep with focusedItem. The listener and the views' focus
     * flags change only when the two differ.
     */
    private void updateFocusedItem() {
        FocusRectPlug newFocusItem = null, oldFocusItem = null;
        boolean needUpdate = false;
        ColoredRange newItem = findFocusedKeyFrame();
        if (newItem == null) {
            if (focusedItem != null) {
                needUpdate = true;
                if (listener != null) {
                    listener.onFocusChanged(focusedItem, null);
                }
                oldFocusItem = keyFrameViews.get(focusedItem);
                focusedItem = null;
            }
        } else {
            // Equality uses ColoredRange.equals. When the same range is found again, needUpdate
            // stays false and nothing is notified.
            if (!newItem.equals(focusedItem)) {
                needUpdate = true;
                if (listener != null) {
                    listener.onFocusChanged(focusedItem, newItem);
                }
                if (focusedItem != null) {
                    oldFocusItem = keyFrameViews.get(focusedItem);
                }
                focusedItem = newItem;
            }
            newFocusItem = keyFrameViews.get(newItem);
        }

        // Skipping here avoids repeated onFocusChanged calls and setFocused calls while focus
        // stays on the same range.
        if (!needUpdate) {
            return;
        }

        if (newFocusItem != null) {
            newFocusItem.setFocused(true);
        }
        if (oldFocusItem != null) {
            oldFocusItem.setFocused(false);
        }
    }

    public void setKeyFrameSelected(boolean enable) {
        keyFrameView.setKeyFrameSelected(enable);
    }

    public void setKeyFrameCallback(KeyFrameType curveType) {
        keyFrameView.setKeyFrameType(curveType);
    }

    public void resetKeyFrames() {
        keyFrameView.commitKeyFrame();
    }

    /**
     * Resizes and re-lays out the existing views for the given ranges, but only in key-frame mode.
     */
    private void addKeyFramesInKeyMode(List<ColoredRange> items) {
        if (!inKeyFrameMode || items == null || items.isEmpty()) {
            return;
        }
        for (ColoredRange item : items) {
            refreshKeyFrame(item);
        }
    }

    /**
     * Syncs the range views with a new list. When the list is larger, ranges already present are
     * removed from the caller's list in place and the rest are appended. Otherwise only ranges
     * missing from the new list are removed.
     */
    public void setKeyFrames(List<ColoredRange> items) {
        addKeyFramesInKeyMode(items);

        if (items.size() > keyFrameItems.size()) {
            items.removeAll(keyFrameItems);
            for (ColoredRange item : items) {
                addKeyFrame(item);
            }
        } else {
            List<ColoredRange> removedItems = new ArrayList<>(keyFrameItems);
            removedItems.removeAll(items);
            for (ColoredRange item : removedItems) {
                removeKeyFrame(item);
            }
        }
    }

    public void setFocusedKeyFrame(ColoredRange position) {
        // Only a change of lane counts as a focus change: the listener is notified, the new view
        // is focused and the old one is unfocused.
        if (focusedItem == null || position.lane != focusedItem.lane) {
            if (listener != null) {
                listener.onFocusChanged(focusedItem, position);
            }
            FocusRectPlug oldFocusView = null, newFocusView;
            newFocusView = keyFrameViews.get(position);
            if (focusedItem != null) {
                oldFocusView = keyFrameViews.get(focusedItem);
            }
            if (newFocusView != null) {
                newFocusView.setFocus(true);
            }
            if (oldFocusView != null) {
                oldFocusView.setFocused(false);
            }
        }
        // Stored and refreshed even when the lane is unchanged, so a range in the same lane
        // replaces focusedItem without notifying the listener.
        focusedItem = position;
        refreshKeyFrame(position);
    }

    /**
     * Recomputes the range view's size and asks for a new layout so onLayout repositions it;
     * ranges without a view are ignored.
     */
    private void refreshKeyFrame(ColoredRange item) {
        FocusRectPlug newFocusView = keyFrameViews.get(item);
        if (newFocusView == null) {
            return;
        }
        newFocusView.updateHopeSize();
        newFocusView.requestLayout();
    }

    /**
     * This is the raw x of the last scheduled long press, including selectPadding.
     */
    public int getKeyFrameLongClickStartPos() {
        return keyFrameLongClickX;
    }

    public void setFocusLocked(boolean focusLocked) {
        this.focusLocked = focusLocked;
    }

    public void release() {

    }

    public void setListener(OnClipActionListener listener) {
        this.listener = listener;
    }

    public void setTimeLinePopListener(KeyFrameDragListener timeLinePopListener) {
        keyFrameView.setTimeLinePopListener(timeLinePopListener);
    }

    /**
     * Appends the range at the end, using getTimeline() as the resource provider for the new view.
     */
    public void addKeyFrame(ColoredRange item) {
        addKeyFrameAt(keyFrameItems.size(), item, getTimeline());
    }

    /**
     * Drops the range from both collections and detaches its view. Unknown or null ranges do
     * nothing.
     */
    public void removeKeyFrame(ColoredRange item) {
        if (item == null) {
            return;
        }
        keyFrameItems.remove(item);
        FocusRectPlug view = keyFrameViews.remove(item);
        if (view != null) {
            removeView(view);
        }
    }

    /**
     * Callbacks from this view. The pixel positions passed to onMoveInt and onMoveFloat are
     * relative to the content's left edge, not the view's.
     */
    public interface OnClipActionListener {
        void onItemClick(TrackItemBean itemData);
        void onKeyFramesSelected(TrackItemBean itemData, List<KeyFrameBean> items);
        void onKeyFrameTapped(TrackItemBean itemData, ColoredRange item);
        /**
         * Receives a key frame's point value from the long-press runnable.
         */
        void onMoveLong(long newStart, TrackItemBean itemData);
        void onMoveInt(int newPixel, TrackItemBean itemData);
        /**
         * Gets content pixels during a drag, and point / timeScale when a key frame is
         * long-pressed.
         */
        void onMoveFloat(float startPixel, TrackItemBean itemData);
        void onFocusChanged(ColoredRange oldItem, ColoredRange newItem);
        void onRightHandleDrag(MotionEvent event, TrackItemBean itemData);
        void onLeftHandleDrag(MotionEvent event, TrackItemBean itemData);
        void onItemLongPress(TrackItemBean itemData);
    }
}
