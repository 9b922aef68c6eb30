/*
 * Draws one timeline track item as a view group. The item's canvas shows either a coloured bar or
 * a selection tick, and its children are two stacked label images, a KeyFrameClipView banner, a
 * PositionMarkerPlug key-frame marker and, for Music items only, a MusicPointView. Width comes
 * from the item length divided by timeScale, while height and child bounds depend on mode, item
 * type and the select-animation progress. setSelectAnimF fades in the selected label and switches
 * the drawn shape. setZoom slides the labels and tick along the row, and banner and label touches
 * are turned into PopActionListener calls while timescale, zoom, mode and width are pushed down to
 * the children.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.listener.KeyFrameDragListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugGroup;
import com.dordeno.mobile.supertimeline.plug.PlugType;
import com.dordeno.mobile.supertimeline.plug.SelectAnimListener;
import com.dordeno.mobile.supertimeline.plug.audio.MusicPointView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

import java.util.List;

public class PopPlugView2 extends BasePlugGroup implements SelectAnimListener {
    /**
     * Added as a negative term, together with the banner's outside touch padding, to the offset
     * given to setZoom; it moves the point at which the labels start to lean.
     */
    private final int touchOffset = (int) DensityUtils.dpToPx(getContext(), 9);
    /**
     * Vertical lift per stacking index in updateIndexOffsets; at index 3 the labels move up by
     * 12dp.
     */
    private final int indexYStep = (int) DensityUtils.dpToPx(getContext(), 4);
    /**
     * Top anchor of the key-frame marker bounds in mode 0 for item types other than Record, Music
     * and SoundEffect.
     */
    private final int labelTopY = (int) DensityUtils.dpToPx(getContext(), 34);
    private final int iconSize = (int) DensityUtils.dpToPx(getContext(), 16);
    private PopActionListener listener;
    /**
     * handleTouch posts longPressRunnable on this handler and removes it from it.
     */
    private Handler handler = new Handler();
    private final Rect musicViewRect = new Rect();
    private final Rect labelRect = new Rect();
    private final int labelPadding = (int) DensityUtils.dpToPx(getContext(), 10);
    private final int labelWidth = (int) DensityUtils.dpToPx(getContext(), 32);
    private final int labelHeight = (int) DensityUtils.dpToPx(getContext(), 44);
    /**
     * Read only by onLayout in mode 0, where false gives the labels an empty rect; setting it
     * requests no layout by itself.
     */
    private Boolean labelVisible = true;
    /**
     * Posted on ACTION_DOWN while selected, with the system long-press timeout, and removed on
     * ACTION_UP or ACTION_CANCEL, so it runs only if the finger stays down that long.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onBannerClick(popBean);
            }
        }
    };
    //offset index
    private int sameStartIndex, leaningIndex;
    //start y
    private final int musicViewTop = iconSize + (int) DensityUtils.dpToPx(getContext(), 16);
    /**
     * Banner top in mode 0 for non-audio types: 53dp plus labelPadding gives 63dp, just under the
     * label, which spans 10dp to 54dp (labelPadding to labelPadding plus labelHeight).
     * getBannerRect adds the same offset in mode 0.
     */
    private final int bannerTopOffset = (int) DensityUtils.dpToPx(getContext(), 53) + labelPadding;
    /**
     * This rect and keyFrameBounds are reused on every onLayout pass; an all-zero rect lays a
     * child out with no size, which is how the banner and marker are hidden.
     */
    private final Rect bannerBounds = new Rect();
    private final Rect keyFrameBounds = new Rect();

    //select status
    public enum SelectState {
        Select, UnSelect
    }

    /**
     * Picks the shape dispatchDraw paints; setState and setSelectAnimF both write it.
     */
    private SelectState state = SelectState.UnSelect;
    /**
     * Mirrors whether the last select progress was above zero; a change requests layout because
     * onLayout branches on the progress.
     */
    private boolean selected;
    private float selectAnimValue;

    /**
     * calcHopeHeight returns this when mode is not 1 and selectedHeight when mode is 1.
     */
    private final float unselectedHeight = DensityUtils.dpToPx(getContext(), 103);
    private final float selectedHeight = DensityUtils.dpToPx(getContext(), 40);
    private final Paint selectPaint = new Paint();
    private final int lineWidth = (int) DensityUtils.dpToPx(getContext(), 2);
    private final int selectLineHeight = (int) DensityUtils.dpToPx(getContext(), 8);
    private final int selectLineGap = (int) DensityUtils.dpToPx(getContext(), 1);

    private final int unselectLineGap = (int) DensityUtils.dpToPx(getContext(), 8);
    private final int unselectLineHeight = (int) DensityUtils.dpToPx(getContext(), 2);
    private final Paint unselectPaint = new Paint();
    /**
     * Gap between the banner and the drawn bar or tick; audio-type banners also start this far
     * down in onLayout.
     */
    private final int lineOffset = (int) DensityUtils.dpToPx(getContext(), 4);
    /**
     * Moves the selection tick along with the leaning labels; written only through
     * setLineTranslationX.
     */
    private float lineTranslationX = 0f;

    /**
     * True only while setZoom's adjusted offset lies between minus the item's pixel length and
     * zero with leaning enabled; it makes updateIndexOffsets use leaningIndex instead of
     * sameStartIndex.
     */
    private boolean leaning = false;
    private boolean leanEnabled = true;
    private TrackItemBean popBean;

    private PositionMarkerPlug keyFrameView;

    private MusicPointView musicView;
    private ImageView labelNormalImage;

    private ImageView labelSelectedImage;
    private KeyFrameClipView bannerView;

    public PopPlugView2(Context context, TrackItemBean trackItemBean, ViewResourceProvider resourceProvider, int hierarchy) {
        super(context, resourceProvider, hierarchy);
        // The bean is stored before init because every setup step branches on its type.
        this.popBean = trackItemBean;
        init();
    }

    private void init() {
        // loop is true only for Video, Gif or Pic beans whose loop flag is set; it decides the bar
        // colour here and the label images in setupLabelImages.
        boolean loop = false;
        if (popBean instanceof VideoBean && ((VideoBean) popBean).loop) {
            loop = true;
        } else if (popBean instanceof GifBean && ((GifBean) popBean).loop) {
            loop = true;
        } else if (popBean instanceof PicBean && ((PicBean) popBean).loop) {
            loop = true;
        }

        // Types with no case here keep the Paint's default colour.
        switch (popBean.type) {
            case Video:
            case Gif:
            case Pic:
                if (loop) {
                    // normal state line color
                    unselectPaint.setColor(0xfff09835);
                } else {
                    unselectPaint.setColor(0xff2b59f0);
                }
                break;
            case Subtitle:
                unselectPaint.setColor(0xff74c92c);
                break;
            case Glitch:
                unselectPaint.setColor(0xff6650cc);
                break;
            case SoundEffect:
                unselectPaint.setColor(0xfff04864);
                break;
            case Record:
                unselectPaint.setColor(0xff58b3f4);
                break;
            case Music:
                unselectPaint.setColor(0xff38cd81);
                break;
        }
        unselectPaint.setAntiAlias(true);

        selectPaint.setColor(0xFFFFFFFF);
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setAntiAlias(true);
        setupLabelImages();
        addKeyFrameView();
        addBannerView();
        addMusicView();
    }

    private void addKeyFrameView() {
        // Created once and added whatever the mode; onLayout gives it bounds and the banner's drag
        // callbacks switch its visibility.
        if (keyFrameView == null) {
            keyFrameView = new PositionMarkerPlug(getContext(), getTimeline(), 0);
        }
        addView(keyFrameView);
    }

    private void addMusicView() {
        // Only Music items get a point view, and their bean must be a PopMusicBean for the cast to
        // hold.
        if (popBean.type == PlugType.Music) {
            musicView = new MusicPointView(getContext(), musicViewTop, (PopMusicBean) popBean, getTimeline());
            musicView.setTimeScale(timeScale, timeStep);
            musicView.setHighlightState(mode);
            addView(musicView);
        }
    }

    /**
     * Meaningful only for Music items, the only ones given a musicView.
     */
    public void setMusicState(MusicPointView.PointMode mode) {
        musicView.setPointMode(mode);
    }

    public void setMusicPointListener(MusicPointView.MusicPointListener musicPointListener) {
        if (musicView != null) {
            musicView.setMusicPointListener(musicPointListener);
        }
    }


    private void setupLabelImages() {
        boolean loop = false;
        if (popBean instanceof VideoBean && ((VideoBean) popBean).loop) {
            loop = true;
        } else if (popBean instanceof GifBean && ((GifBean) popBean).loop) {
            loop = true;
        } else if (popBean instanceof PicBean && ((PicBean) popBean).loop) {
            loop = true;
        }
        // Both images are created on the first call and reused after that; only the selected image
        // gets the touch handler, and it is added last so it sits on top of the normal one.
        if (labelNormalImage == null) {
            labelNormalImage = new ImageView(getContext());
        }
        if (labelSelectedImage == null) {
            labelSelectedImage = new ImageView(getContext());
            labelSelectedImage.setOnTouchListener(this::handleTouch);
        }
        switch (popBean.type) {
            case Video:
            case Gif:
            case Pic:
                if (loop) {
                    labelNormalImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_sticker_n));
                    labelSelectedImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_sticker_slc));
                } else {
                    labelNormalImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_collage_n));
                    labelSelectedImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_collage_slc));
                }
                break;
            case Subtitle:
                labelNormalImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_text_n));
                labelSelectedImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_text_slc));
                break;
            case Glitch:
                labelNormalImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_giltch));
                labelSelectedImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_glitch_slc));
                break;
            case SoundEffect:
                labelNormalImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_sound_normal));
                labelSelectedImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_sound_slc));
                break;
            case Record:
                labelNormalImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_record_normal));
                labelSelectedImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_record_slc));
                break;
            case Music:
                labelNormalImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_music_normal));
                labelSelectedImage.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_music_slc));
                break;
        }
        addView(labelNormalImage);
        // Starts fully transparent; setSelectAnimF sets its alpha to the progress, so it fades in
        // over the normal label.
        labelSelectedImage.setAlpha(0f);
        addView(labelSelectedImage);
    }

    /**
     * Returns true for every action so the label keeps the whole gesture and receives ACTION_UP.
     */
    boolean handleTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (selected) {
                    // The long press is armed only while the item is selected; a tap on an
                    // unselected label goes straight to onLabelTouch on release.
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                // Shifts the event by the label's position, so the listener gets coordinates in
                // this view's space rather than the label's.
                event.offsetLocation(labelSelectedImage.getX(), labelSelectedImage.getY());
                listener.onLabelTouch(popBean, event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        return true;
    }

    /**
     * Takes effect at the next layout pass.
     */
    public final void setLabelVisible(Boolean visible) {
        labelVisible = visible;
    }

    public void dismissBanner() {
        bannerView.resetLongPress();
    }


    /**
     * Parent-space bottom of the banner, taken as this view's top plus the banner's hope height;
     * getBannerTop returns that same top.
     */
    public int getBannerBottom() {
        return (int) (bannerView.getHopeHeight() + getTop());
    }

    public int getBannerTop() {
        return getTop();
    }

    /**
     * Maps the banner's rect into parent space by adding getLeft horizontally and getTop
     * vertically, plus bannerTopOffset in mode 0. With render (4,0,200,30), left 100, top 50 and
     * an offset of 189 px, the result is (104,239,300,269).
     */
    public RectF getBannerRect() {
        RectF render = bannerView.getBannerRect();
        int top = getTop();
        if (mode == 0) {
            top = top + bannerTopOffset;
        }

        return new RectF(getLeft() + render.left, render.top + top, getLeft() + render.right, render.bottom + top);
    }

    private void addBannerView() {
        // The banner and its callbacks are built only when none exists; a later call just re-adds
        // the current instance. It starts transparent.
        if (bannerView == null) {
            bannerView = new KeyFrameClipView(getContext(), popBean, getTimeline(), mode);
            bannerView.setTimeScale(timeScale, timeStep);
            bannerView.setListener(new KeyFrameClipView.OnClipActionListener() {
                @Override
                public void onItemClick(TrackItemBean popBean) {
                    // Item clicks reach onLabelTouch only in mode 1, and then with a null event.
                    if (listener != null && mode == 1) {
                        listener.onLabelTouch(popBean, null);
                    }
                }

                @Override
                public void onItemLongPress(TrackItemBean popBean) {
                    if (listener != null) {
                        listener.onBannerClick(popBean);
                    }
                }

                // Starts a key-frame drag: the pressed time point is stored on the banner's
                // key-frame view, the marker is updated to that frame type and shown, and the
                // listener is told editing has begun.
                @Override
                public void onMoveLong(long point, TrackItemBean range) {
                    bannerView.keyFrameView.setLongClickPoint(point);
                    keyFrameView.updateMarker(true, bannerView.keyFrameView.getKeyFrameType());
                    keyFrameView.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.setKeyFrameEditing(true);
                    }
                }

                // Keeps the marker inside the item's pixel length. With length 5000 and timeScale
                // 10, xZ is 500, so -3 becomes 0, 620 becomes 500 and 120.5 stays; the setter is
                // skipped when already at the bound.
                @Override
                public void onMoveFloat(float absolute, TrackItemBean range) {
                    float xZ = range.length / timeScale;
                    if (absolute < 0) {
                        if (keyFrameView.getLeftPos() != 0) {
                            keyFrameView.setLeftPos(0);
                        }
                    } else if (absolute > xZ) {
                        if (keyFrameView.getLeftPos() != xZ) {
                            keyFrameView.setLeftPos(xZ);
                        }
                    } else {
                        keyFrameView.setLeftPos(absolute);
                    }
                }

                // Ends the drag: the marker is hidden, the old point is read and then reset to -1,
                // and the marker's pixel position is turned back into time by multiplying by
                // timeScale, so 45.5 px at scale 10 drops at 455.
                @Override
                public void onMoveInt(int offsets, TrackItemBean range) {
                    keyFrameView.updateMarker(false, bannerView.keyFrameView.getKeyFrameType());
                    keyFrameView.setVisibility(GONE);
                    long oldFrame = bannerView.keyFrameView.getLongClickPoint();
                    bannerView.keyFrameView.setLongClickPoint(-1L);
                    if (listener != null) {
                        listener.setKeyFrameEditing(false);
                        // A false return from the listener invalidates the banner's key-frame view
                        // so it redraws.
                        if (!listener.onKeyFrameDropped(range, oldFrame, (long) (keyFrameView.getLeftPos() * timeScale), bannerView.keyFrameView.getKeyFrameType())) {
                            bannerView.keyFrameView.invalidate();
                        }
                    }
                }

                // Left-handle drags go to onBannerTouch and right-handle drags to onBannerDrag.
                @Override
                public void onLeftHandleDrag(MotionEvent e, TrackItemBean plugRange) {
                    if (listener != null) {
                        listener.onBannerTouch(e, plugRange);
                    }

                }

                @Override
                public void onRightHandleDrag(MotionEvent e, TrackItemBean plugRange) {
                    if (listener != null) {
                        listener.onBannerDrag(e, plugRange);
                    }
                }

                @Override
                public void onKeyFramesSelected(TrackItemBean range, List<KeyFrameBean> removedKeyFrames) {
                    if (listener != null) {
                        listener.onKeyFramesChanged(range, removedKeyFrames);
                    }
                }

                @Override
                public void onFocusChanged(ColoredRange lastFocus, ColoredRange newFocus) {
                    if (listener != null) {
                        listener.onBeanReplaced(lastFocus, newFocus);
                    }
                }

                // In mode 1 a key-frame tap also counts as a label touch with a null event, before
                // the key-frame update is reported.
                @Override
                public void onKeyFrameTapped(TrackItemBean range, ColoredRange focusKeyFrame) {
                    if (listener != null) {
                        if (mode == 1) {
                            listener.onLabelTouch(range, null);
                        }
                        listener.onKeyFrameUpdated(range, focusKeyFrame);
                    }
                }
            });
            bannerView.setAlpha(0f);
        }
        // Mode 1 makes the banner opaque whether it was just built or reused.
        if (mode == 1) {
            bannerView.setAlpha(1f);
        }
        addView(bannerView);
    }

    /**
     * The banner is released and detached only if it is currently attached; addBannerView then
     * adds the held instance back.
     */
    public void recreateBannerView() {
        if (bannerView != null && bannerView.getParent() != null) {
            bannerView.release();
            removeView(bannerView);
        }
        addBannerView();
    }

    /**
     * Re-measures through the base hope-size logic, passes the mode on to the banner and music
     * view, and requests layout because onLayout branches on mode.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        super.updateHopeSize();
        bannerView.setMode(mode);
        if (musicView != null) {
            musicView.setHighlightState(mode);
        }
        requestLayout();
    }

    /**
     * Pushes the new scale down to the banner and music view; calcHopeWidth reads the same
     * timeScale.
     */
    @Override
    public void setTimeScale(float timeScale, long timeStep) {
        super.setTimeScale(timeScale, timeStep);
        bannerView.setTimeScale(timeScale, timeStep);
        if (musicView != null) {
            musicView.setTimeScale(timeScale, timeStep);
        }
        invalidate();
    }

    /**
     * Pixel length plus the banner's padding on each side, never below labelWidth. Length 3000 at
     * scale 10 with padding 12 gives 324; length 100 gives 34, which is raised to labelWidth (96
     * px at 3x density).
     */
    @Override
    protected float calcHopeWidth() {
        float w = popBean.length / timeScale + bannerView.getSelectPadding() * 2;
        w = w < labelWidth ? labelWidth : w;
        return w;
    }

    @Override
    protected float calcHopeHeight() {
        if (mode == 1) {
            return selectedHeight;
        }
        return unselectedHeight;
    }

    /**
     * Recomputes this view's size and then the banner's, so both follow a change of length or
     * scale.
     */
    @Override
    public void updateHopeSize() {
        super.updateHopeSize();
        bannerView.updateHopeSize();
        invalidate();
    }

    public void refreshBanner() {
        bannerView.invalidate();
        bannerView.invalidateChildren();
    }

    public void onBannerReset() {
        bannerView.resetKeyFrames();
    }

    public void updateKeyFrame(ColoredRange keyFrame) {
        bannerView.setFocusedKeyFrame(keyFrame);
    }

    public void setBannerShowing(boolean selected) {
        bannerView.setKeyFrameSelected(selected);
    }

    public void setKeyFrameMode(boolean enable) {
        bannerView.setKeyFrameMode(enable);
    }

    public void setBannerSelectable(boolean selectable) {
        bannerView.setFocusLocked(selectable);
    }

    public void addKeyFrame(ColoredRange keyFrame) {
        bannerView.addKeyFrame(keyFrame);
    }

    public void removeKeyFrame(ColoredRange keyFrame) {
        bannerView.removeKeyFrame(keyFrame);
    }

    public void setKeyFrames(List<ColoredRange> keyFrames) {
        bannerView.setKeyFrames(keyFrames);
    }

    public void setAdjustListener(KeyFrameType keyFrameType) {
        bannerView.setKeyFrameCallback(keyFrameType);
    }

    public void setTimeLinePopListener(KeyFrameDragListener popListener) {
        bannerView.setTimeLinePopListener(popListener);
    }

    /**
     * The banner is measured with the parent's specs, then this view's size is forced to the hope
     * size whatever the specs allow.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bannerView.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    /**
     * The negative of the padding calcHopeWidth adds on each side.
     */
    public int getXOffset() {
        return -bannerView.getSelectPadding();
    }

    /**
     * Runs after the children are drawn, so the tick or bar paints over them; nothing is drawn
     * unless mode is 0.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        switch (state) {
            case Select:
                if (mode == 0) {
                    int
                            top = (int) (getHopeHeight() - bannerView.getHopeHeight() - lineOffset - selectLineHeight - selectLineGap);
                    if (popBean.type == PlugType.SoundEffect || popBean.type == PlugType.Record || popBean.type == PlugType.Music) {
                        top = (int) (bannerView.getHopeHeight() + lineOffset + selectLineGap);
                    }
                    // Centred on the select padding plus the lean translation; with a 6 px line it
                    // reaches 3 px to each side.
                    int left = (int) (bannerView.getSelectPadding() - lineWidth / 2 + lineTranslationX);
                    canvas.drawRect(left, top, left + lineWidth, top + selectLineHeight, selectPaint);
                }
                break;
            case UnSelect:
                if (mode == 0) {
                    int
                            top = (int) (getHopeHeight() - bannerView.getHopeHeight() - lineOffset - unselectLineGap - unselectLineHeight);
                    if (popBean.type == PlugType.SoundEffect || popBean.type == PlugType.Record || popBean.type == PlugType.Music) {
                        top = (int) (bannerView.getHopeHeight() + lineOffset + unselectLineGap);
                    }
                    float viewWidth = getHopeWidth();
                    // Runs from padding to width minus padding, so the bar is exactly the item's
                    // pixel length unless hopeWidth was raised to labelWidth.
                    canvas.drawRect(bannerView.getSelectPadding(), top, viewWidth - bannerView.getSelectPadding(), top + unselectLineHeight, unselectPaint);
                }
                break;
        }
    }

    /**
     * Redraws only when the value actually changes, since setZoom calls this on every zoom step.
     */
    public void setLineTranslationX(float tX) {
        if (lineTranslationX != tX) {
            lineTranslationX = tX;
            invalidate();
        }
    }


    /**
     * Fills the reused rects for banner, marker and labels, then lays out each child; musicY
     * tracks the bottom edge for the music view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int musicY = (int) getHopeHeight();
        if (mode == 1) {
            // In mode 1 the labels get no size and the banner fills the view, starting lineOffset
            // down for audio types.
            labelRect.set(0, 0, 0, 0);
            if (popBean.type == PlugType.Record || popBean.type == PlugType.Music || popBean.type == PlugType.SoundEffect) {
                bannerBounds.set(0, lineOffset, (int) getHopeWidth(), (int) getHopeHeight());
            } else {
                bannerBounds.set(0, 0, (int) getHopeWidth(), (int) getHopeHeight());
            }
            keyFrameBounds.set(bannerView.getOutsideTouchPadding(), (int) DensityUtils.dpToPx(getContext(), 5), (int) (getHopeWidth()), (int) (keyFrameView.getDrawableWidth() - DensityUtils.dpToPx(getContext(), 5)));
        } else {
            if (popBean.type == PlugType.Record || popBean.type == PlugType.Music || popBean.type == PlugType.SoundEffect) {
                if (labelVisible) {
                    // Audio types anchor the label to the bottom, labelPadding above the view's
                    // lower edge.
                    labelRect.set(bannerView.getOutsideTouchPadding(), (int) (getHopeHeight() - labelHeight - labelPadding), labelWidth + bannerView.getOutsideTouchPadding(), (int) getHopeHeight() - labelPadding);
                } else {
                    labelRect.set(0, 0, 0, 0);
                }
                // While any selection progress remains, the banner and marker get real bounds and
                // the music points sit just below the banner; at zero they get no size and the
                // points sit just above the label.
                if (selectAnimValue != 0f) {
                    bannerBounds.set(0, lineOffset, (int) getHopeWidth(), lineOffset + (int) bannerView.getHopeHeight());
                    keyFrameBounds.set(bannerView.getOutsideTouchPadding(), (int) DensityUtils.dpToPx(getContext(), 5), (int) (getHopeWidth()), (int) (keyFrameView.getDrawableWidth() - DensityUtils.dpToPx(getContext(), 5)));
                    musicY = (int) (bannerView.getHopeHeight() + lineOffset);
                } else {
                    bannerBounds.set(0, 0, 0, 0);
                    keyFrameBounds.set(0, 0, 0, 0);
                    musicY = (int) (getHopeHeight() - labelPadding - labelHeight);
                }

            } else {
                if (labelVisible) {
                    labelRect.set(bannerView.getOutsideTouchPadding(), labelPadding, labelWidth + bannerView.getOutsideTouchPadding(), labelPadding + labelHeight);
                } else {
                    labelRect.set(0, 0, 0, 0);
                }

                if (selectAnimValue != 0f) {
                    bannerBounds.set(0, bannerTopOffset, (int) getHopeWidth(), (int) (bannerView.getHopeHeight() + bannerTopOffset));
                    keyFrameBounds.set(bannerView.getOutsideTouchPadding(), (int) (labelTopY - DensityUtils.dpToPx(getContext(), 5)), (int) (getHopeWidth()), (int) (labelTopY + keyFrameView.getDrawableWidth() - DensityUtils.dpToPx(getContext(), 5)));
                } else {
                    bannerBounds.set(0, 0, 0, 0);
                    keyFrameBounds.set(0, 0, 0, 0);
                }
            }
        }
        bannerView.layout(bannerBounds.left, bannerBounds.top, bannerBounds.right, bannerBounds.bottom);
        keyFrameView.layout(keyFrameBounds.left, keyFrameBounds.top, keyFrameBounds.right, keyFrameBounds.bottom);
        labelNormalImage.layout(labelRect.left, labelRect.top, labelRect.right, labelRect.bottom);
        labelSelectedImage.layout(labelRect.left, labelRect.top, labelRect.right, labelRect.bottom);
        if (musicView != null) {
            // The left edge is the item end in pixels, negated: an end of 8000 at scale 10 puts it
            // at -800, so the point view reaches left beyond this view up to its right edge.
            musicViewRect.set((int) (-popBean.end / timeScale), (int) (musicY - musicView.getHopeHeight()), (int) (getHopeWidth()), musicY);
            musicView.layout(musicViewRect.left, musicViewRect.top, musicViewRect.right, musicViewRect.bottom);
        }
    }

    /**
     * Only the field changes; no layout or redraw is requested here.
     */
    public void setPopBean(TrackItemBean bean) {
        popBean = bean;
    }

    public TrackItemBean getPopBean() {
        return popBean;
    }

    /**
     * Redraws so dispatchDraw picks the new shape.
     */
    public void setState(SelectState selectState) {
        state = selectState;
        invalidate();
    }

    /** The lanes allow leaning only in the states where the label may slide along the row. */
    public void setLeanEnabled(boolean enable) {
        // With false, every later setZoom takes its reset branch: labels and tick are untranslated
        // and leaning is false, from the next setZoom call on.
        leanEnabled = enable;
    }

    public boolean isLeaning() {
        return leaning;
    }

    public void setLeaningYOffsetIndex(int leaningIndex) {
        this.leaningIndex = leaningIndex;
        // Both setters reapply the lift at once, so the most recent index for the current lean
        // state wins.
        updateIndexOffsets();
    }

    public void setSameStartYOffsetIndex(int sameStartIndex) {
        this.sameStartIndex = sameStartIndex;
        updateIndexOffsets();
    }

    /**
     * Lifts both labels by indexYStep times the index: with a step of 4dp, index 2 moves them up
     * 8dp. Leaning labels use leaningIndex and others use sameStartIndex.
     */
    private void updateIndexOffsets() {
        if (leaning) {
            if (labelNormalImage != null) {
                labelNormalImage.setTranslationY(-indexYStep * leaningIndex);
            }
            if (labelSelectedImage != null) {
                labelSelectedImage.setTranslationY(-indexYStep * leaningIndex);
            }
        } else {
            if (labelNormalImage != null) {
                labelNormalImage.setTranslationY(-indexYStep * sameStartIndex);
            }
            if (labelSelectedImage != null) {
                labelSelectedImage.setTranslationY(-indexYStep * sameStartIndex);
            }
        }
    }

    @Override
    public void setZoom(float zoom, long timeStep) {
        // The children are zoomed before the local label offset is computed, so they stay in step
        // even when leaning is off.
        super.setZoom(zoom, timeStep);
        bannerView.setZoom(zoom, timeStep);
        if (musicView != null) {
            musicView.setZoom(zoom, timeStep);
        }
        // The offset is shifted by the touch padding and touchOffset. With -20, padding 12 and
        // touchOffset 27 it becomes -35; with a pixel length of 100 the labels lean and move right
        // by 35.
        zoom = zoom + bannerView.getOutsideTouchPadding() - touchOffset;
        if (zoom <= 0 && leanEnabled) {
            float min = popBean.length / timeScale;
            if (zoom < -min) {
                // Past the item's far end the slide stops at the pixel length, truncated to an
                // int, and leaning turns off; -150 with length 100 clamps to -100.
                zoom = (int) -min;
                leaning = false;
            } else {
                leaning = true;
            }
            if (labelNormalImage != null) {
                labelNormalImage.setTranslationX(-zoom);
            }
            if (labelSelectedImage != null) {
                labelSelectedImage.setTranslationX(-zoom);
            }
            setLineTranslationX(-zoom);
        } else {
            leaning = false;
            if (labelNormalImage != null) {
                labelNormalImage.setTranslationX(0);
            }
            if (labelSelectedImage != null) {
                labelSelectedImage.setTranslationX(0);
            }
            setLineTranslationX(0);
        }
        // Run last because the branch above may have changed leaning, which selects the index
        // used.
        updateIndexOffsets();
    }

    @Override
    public void setParentWidth(int parentWidth) {
        // Passed on to the banner, the only child given the parent width here.
        super.setParentWidth(parentWidth);
        bannerView.setParentWidth(parentWidth);
    }


    @Override
    public void setSelectAnimF(float progress) {
        // Any progress above zero counts as selected, so the state flips as soon as the animation
        // leaves zero.
        boolean nowSelected = progress > 0f;
        if (nowSelected != selected) {
            selected = nowSelected;
            // Layout is requested only on the flip, since onLayout sizes the banner and marker by
            // whether the progress is zero.
            requestLayout();
        }
        state = nowSelected ? SelectState.Select : SelectState.UnSelect;
        selectAnimValue = progress;
        bannerView.setSelectAnimF(progress);
        if (labelSelectedImage != null) {
            labelSelectedImage.setAlpha(progress);
        }

        if (musicView != null) {
            musicView.setSelectAnimF(progress);
            // Music points switch to Select mode for any positive progress and back to Normal at
            // zero.
            musicView.setPointMode(nowSelected ? MusicPointView.PointMode.Select : MusicPointView.PointMode.Normal);
        }
        // The colour bar is fully opaque only when progress is zero or below, and invisible during
        // any selection.
        unselectPaint.setAlpha((progress > 0 ? 0 : 1) * 255);
        invalidate();
    }

    /**
     * Takes an event in parent space plus a horizontal shift; in mode 1 it tests against the
     * banner's bounds, otherwise against the selected label's.
     */
    public boolean isTouchInside(MotionEvent event, int width) {
        float y = event.getY() - getTop();
        if (mode == 1) {
            float x = event.getX() - getLeft() + width;
            return x > bannerView.getLeft()
                    && x < bannerView.getRight()
                    && y > bannerView.getTop()
                    && y < bannerView.getBottom();
        }
        // The label's translationX is subtracted because getLeft and getRight ignore translation,
        // so the hit test follows a leaning label.
        float x = event.getX() - getLeft() + width - labelSelectedImage.getTranslationX();
        return x > labelSelectedImage.getLeft()
                && x < labelSelectedImage.getRight()
                && y > labelSelectedImage.getTop()
                && y < labelSelectedImage.getBottom();
    }

    /**
     * Releases only the banner.
     */
    public void release() {
        if (bannerView != null) {
            bannerView.release();
        }
    }

    public void setListener(PopActionListener listener) {
        this.listener = listener;
    }

    public float getAnimatedValue() {
        return selectAnimValue;
    }

    public void resetBanner() {
        bannerView.refreshMusicSegments();
    }

    /**
     * Callbacks raised from label touches, the long-press runnable and the banner's clip actions,
     * each carrying the bean being acted on.
     */
    public interface PopActionListener {

        void onBannerClick(TrackItemBean range);

        void onBannerDrag(MotionEvent e, TrackItemBean range);

        void onBannerTouch(MotionEvent e, TrackItemBean range);

        void onLabelTouch(TrackItemBean range, MotionEvent event);

        void onKeyFramesChanged(TrackItemBean range, List<KeyFrameBean> removed);

        void onKeyFrameUpdated(TrackItemBean range, ColoredRange updatedKeyFrame);

        void setKeyFrameEditing(boolean state);

        /**
         * The return value decides whether the banner's key-frame view is invalidated after a
         * drop; false triggers the redraw.
         */
        boolean onKeyFrameDropped(TrackItemBean range, long oldKeyFrame, long newKeyFrame, KeyFrameType keyFrameType);

        void onBeanReplaced(ColoredRange lastFocus, ColoredRange newFocus);
    }
}
