/*
 * Draws a frame over the player for one effect and lets touch move, scale and turn it.
 * setScaleViewState copies a state's rectangle, rotation and flips into a ScaleRotateView2, which
 * does the drawing, hit-testing and geometry; getScaleViewState writes the frame back into that
 * same state object. onTouchEvent picks a handle on down, ignores motion until it passes the touch
 * slop, then feeds each move's delta to the frame and reports each stage to the GestureListener,
 * the TouchUpListener and the operation listener. Until a state is set, or after clear, nothing is
 * drawn and no touch is taken.
 */
package com.dordeno.vivacut.editor.widget.scalerotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.vivacut.editor.widget.scalerotate.decoder.ScaleRotateViewDecoder;

/**
 * The frame drawn over the player around a text or sticker effect: it shows the effect's
 * rectangle and rotation (drawn and hit-tested by {@link ScaleRotateView2}) and moves, scales and
 * rotates it by touch, reporting each change to the listeners.
 */
public class ScaleRotateView extends View {
    /**
     * Holds the frame's rectangle, rotation, flips and handle pictures; this view only routes
     * touches and calls to it.
     */
    private final ScaleRotateView2 highlight;
    /**
     * Distance in pixels a finger must travel from the down point before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * The state last set; null means no frame is drawn and touches are ignored. getScaleViewState
     * writes into this same object rather than a new one.
     */
    private ScaleRotateViewState state;
    private ScaleRotateViewDecoder decoder;
    private GestureListener gestureListener;
    private TouchUpListener touchUpListener;
    /**
     * Kept here as well as in the frame so the view can mark the listener as dragging when a drag
     * starts.
     */
    private ScaleRotateView2.OperationListener operationListener;
    private boolean simpleMode;
    /**
     * Handle hit on the last down, from getTouchHandle; -1 while no touch is on the frame, which
     * makes move and up events return false.
     */
    private int handle = -1;
    /**
     * The down point is used only for the slop test; the last point gives each move's delta.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Set once the slop is passed; on up it tells a drag from a tap.
     */
    private boolean moved;

    public ScaleRotateView(Context context) {
        super(context);
        highlight = new ScaleRotateView2(this);
        // The frame starts with an identity matrix and an empty rectangle until a state gives it
        // one.
        highlight.setup(new Matrix(), new RectF(), false);
        highlight.setEditable(true);
        // The platform value is already scaled to the screen's density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMirrorDrawables(Drawable mirror, Drawable mirrorVertical) {
        // The horizontal mirror picture goes on the left stretch handle and the vertical one on
        // the right.
        highlight.setLeftStretchDrawable(mirror);
        highlight.setRightStretchDrawable(mirrorVertical);
    }

    public void setZoomDeleteDrawables(Drawable zoom, Drawable delete) {
        // The delete picture is used twice: beside zoom on the bottom and on the top-right corner.
        highlight.setBottomDrawables(zoom, delete);
        highlight.setTopRightDrawable(delete);
    }

    public void setDelListener(ScaleRotateView2.OperationListener listener) {
        operationListener = listener;
        highlight.setOperationListener(listener);
    }

    public void setDrawRectChangeListener(ScaleRotateView2.ScaleRotateCallback callback) {
        highlight.setCallback(callback);
    }

    public void setEnableFlip(boolean enable) {
        highlight.setEnableFlip(enable);
    }

    public void setTouchUpEvent(TouchUpListener listener) {
        touchUpListener = listener;
    }

    public void setmOnGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setScaleRotateViewDecoder(ScaleRotateViewDecoder decoder) {
        this.decoder = decoder;
    }

    /** In simple mode only the outline is shown, without the handles' pictures. */
    public void setSimpleMode(boolean simple) {
        simpleMode = simple;
        invalidate();
    }

    /**
     * Shows the frame of the state: its rectangle, rotation and flips (and the decoder's picture).
     */
    public void setScaleViewState(ScaleRotateViewState viewState) {
        state = viewState;
        // A null state stops drawing but leaves the frame's last geometry in place.
        if (viewState == null) {
            return;
        }
        RectF rect = viewState.getRectArea();
        highlight.setCropRect(rect);
        highlight.setRotate(viewState.mDegree);
        highlight.setHorFlip(viewState.isHorFlip());
        highlight.setVerFlip(viewState.isVerFlip());
        if (decoder != null) {
            Bitmap bitmap = decoder.decode(viewState);
            // A null bitmap keeps whatever picture the frame had before.
            if (bitmap != null) {
                highlight.setBitmap(bitmap);
            }
        }
        highlight.invalidate();
        invalidate();
    }

    /** The state with the frame's current rectangle and rotation. */
    public ScaleRotateViewState getScaleViewState() {
        if (state == null) {
            return null;
        }
        // The rectangle is stored as centre and size: a frame from (100, 50) to (300, 150) gives
        // centre (200, 100) and size 200 by 100. The rotation is copied even when there is no
        // rectangle.
        RectF rect = highlight.getDrawRect();
        if (rect != null) {
            state.mPosInfo = new StylePositionModel(rect.centerX(), rect.centerY(), rect.width(), rect.height());
            state.mPosInfo.degree = highlight.getRotate();
        }
        state.mDegree = highlight.getRotate();
        state.setHorFlip(highlight.isHorFlip());
        state.setVerFlip(highlight.isVerFlip());
        return state;
    }

    public RectF getDrawRectF() {
        return highlight.getDrawRect();
    }

    /** The frame's width against the given rectangle's width (1 when either is empty). */
    public float getScale(RectF origin) {
        RectF rect = highlight.getDrawRect();
        // Guards the division; a frame 300 wide against an origin 200 wide returns 1.5.
        if (origin == null || rect == null || origin.width() <= 0 || rect.width() <= 0) {
            return 1.0f;
        }
        return rect.width() / origin.width();
    }

    /** Places the frame on rect, scaled about its centre. */
    public void applyRect(Rect rect, float scale) {
        if (rect == null) {
            return;
        }
        RectF target = new RectF(rect);
        // Each side moves by half the extra size so the centre stays put: 100 by 50 at scale 1.2
        // gives dw 10 and dh 5, and the negative inset widens it to 120 by 60. A scale below 1
        // shrinks it.
        float dw = target.width() * (scale - 1) / 2f;
        float dh = target.height() * (scale - 1) / 2f;
        target.inset(-dw, -dh);
        highlight.setCropRect(target);
        highlight.invalidate();
        invalidate();
    }

    /** Places the frame on rect with the given rotation. */
    public void applyTransform(Rect rect, float rotation) {
        if (rect == null) {
            return;
        }
        highlight.resetRect(rect, rotation);
        invalidate();
    }

    /**
     * Snaps the frame to a centre line: type 0 both, 1 the horizontal, 2 the vertical line (moved
     * by dx, dy); -1 no line.
     */
    public void alignToLine(int type, int dx, int dy) {
        // The type only gates the move: every type from 0 up moves the frame by the same dx and
        // dy.
        if (type < 0 || (dx == 0 && dy == 0)) {
            return;
        }
        highlight.moveCrop(dx, dy);
        highlight.invalidate();
        invalidate();
    }

    /** Forgets the state; the frame is drawn again after the next setScaleViewState. */
    public void clear() {
        state = null;
        // With no handle, later move and up events of a touch in progress return false.
        handle = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == null || highlight.getDrawRect() == null) {
            return;
        }
        // Editable is set from simpleMode on every draw, so the constructor's setEditable(true)
        // holds only until the first draw.
        highlight.setShowOutline(true);
        highlight.setEditable(!simpleMode);
        highlight.draw(canvas);
        // Anchors from updateKeyFrameAnchor are drawn on top of the frame as circles of radius 8
        // pixels.
        for (int i = 0; i < anchors.size(); i++) {
            android.graphics.Point p = anchors.valueAt(i);
            canvas.drawCircle(p.x, p.y, 8f, anchorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == null || highlight.getDrawRect() == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // The hit area is the padded rectangle, not the drawn one, plus the flip handle,
                // which may lie outside it.
                RectF rect = highlight.getPaddedCropRect();
                boolean inside = rect.contains(x, y) || highlight.isTouchOnFlipHandle(x, y);
                if (!inside) {
                    handle = -1;
                    if (gestureListener != null) {
                        gestureListener.onBlankTap(event);
                        gestureListener.onGestureCancel(event);
                    }
                    // Returning false on down means the platform sends no further events of this
                    // gesture to this view.
                    return false;
                }
                handle = highlight.getTouchHandle(x, y);
                // Records the starting centre, rotation and rectangle so getOffsetModel can report
                // the change since this down.
                offsetModel.startTransform(rect.centerX(), rect.centerY(), highlight.getRotate(), highlight.getDrawRect());
                if (gestureListener != null) {
                    gestureListener.onGestureBegin(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handle < 0) {
                    return false;
                }
                // Small jitter keeps the handle but moves nothing: with a slop of 16, a finger 10
                // pixels from the down point returns here.
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                // Runs once per drag. Only handle 64 reports scaling as false, and only handle 32
                // reports rotating.
                if (!moved) {
                    moved = true;
                    boolean scaling = handle != 64;
                    if (operationListener != null) {
                        operationListener.setDragging(true);
                    }
                    if (gestureListener != null) {
                        gestureListener.onDragStateChanged(scaling);
                        gestureListener.onScaleStateChanged(scaling);
                        gestureListener.onRotateStateChanged(handle == 32);
                    }
                }
                // The delta is from the previous event, and the first one counts from the down
                // point, so a drag that first passes the slop at 20 pixels moves the frame the
                // whole 20.
                highlight.handleMove(handle, event, x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                if (gestureListener != null) {
                    gestureListener.onGestureTouch(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handle < 0) {
                    return false;
                }
                // A tap is an up with no drag; a cancel never counts as a tap.
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    highlight.notifyHandleHit(x, y);
                    if (gestureListener != null) {
                        gestureListener.onEffectTap(event);
                    }
                }
                // The frame learns the touch ended before the handle is reset and the listeners
                // are called.
                highlight.onTouchUp(handle, false);
                handle = -1;
                if (touchUpListener != null) {
                    touchUpListener.onTouchUp();
                }
                if (gestureListener != null) {
                    gestureListener.onTouchReleased(event);
                    gestureListener.onGestureFinish();
                    gestureListener.onGestureFinished();
                }
                return true;
            default:
                // Other actions, such as a second pointer, are consumed but change nothing.
                return true;
        }
    }

    /** Told when a touch on the frame ends. */
    public interface TouchUpListener {
        void onTouchUp();
    }

    /** The touches on and around the frame; each stage takes the ones it needs. */
    public interface GestureListener {
        default void onGestureBegin(MotionEvent event) {
        }

        default void onGestureTouch(MotionEvent event) {
        }

        default void onGestureFinish() {
        }

        default void onGestureCancel(MotionEvent event) {
        }

        default void onScaleStateChanged(boolean scaling) {
        }

        default void onRotateStateChanged(boolean rotating) {
        }

        default void onEffectTap(MotionEvent event) {
        }

        default void onBlankTap(MotionEvent event) {
        }

        default void onTouchReleased(MotionEvent event) {
        }

        default void onGestureFinished() {
        }

        default void onDragStateChanged(boolean scaling) {
        }

        default void onAlignLine(String align) {
        }

        default void onRangeChanged(int rangeType, int position, boolean isManual) {
        }
    }

    /**
     * Gets its start transform on each down on the frame and its current transform when read
     * through getOffsetModel.
     */
    private final com.dordeno.jallarix.sdk.editor.FakeViewModel offsetModel = new com.dordeno.jallarix.sdk.editor.FakeViewModel();
    /**
     * Keyed by anchor index; putting an index again replaces its point.
     */
    private final android.util.SparseArray<android.graphics.Point> anchors = new android.util.SparseArray<>();
    private final android.util.SparseArray<Float> pivots = new android.util.SparseArray<>();
    private final android.util.SparseArray<Float> offsets = new android.util.SparseArray<>();
    private final android.graphics.Paint anchorPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    /** The frame's move, turn and rectangles since the touch began on it. */
    public com.dordeno.jallarix.sdk.editor.FakeViewModel getOffsetModel() {
        RectF rect = highlight.getDrawRect();
        if (rect != null) {
            // Brings the model up to the frame's current place before returning, so it is current
            // even in the middle of a drag.
            offsetModel.applyTransform(rect.centerX(), rect.centerY(), highlight.getRotate(), rect);
        }
        return offsetModel;
    }

    /** Shows the key frame anchor of the index at (x, y). */
    public void updateKeyFrameAnchor(int index, int x, int y) {
        anchors.put(index, new android.graphics.Point(x, y));
        invalidate();
    }

    public void setPivotValue(int index, float value) {
        pivots.put(index, value);
        invalidate();
    }

    /** The offset of the index as a fraction of the frame (or of rect when given). */
    public void setOffsetValue(int index, float fraction, RectF rect) {
        // With a rectangle 400 wide, a fraction of 0.25 stores 100; without a rectangle 0.25 is
        // stored as given.
        offsets.put(index, rect == null ? fraction : fraction * rect.width());
        invalidate();
    }
}
