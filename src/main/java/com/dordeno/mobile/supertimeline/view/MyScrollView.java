/*
 * An abstract FrameLayout that scrolls its content with one-finger drags, flings it with an
 * OverScroller and reports two-finger pinch distances to subclasses for zooming. Each gesture
 * passes first through onInterceptTouchEvent, which decides whether to take it from the children.
 * It then reaches onTouchEvent, which moves the scroll position and ends in a fling or a
 * spring-back. During a fling, computeScroll advances the position each frame through overScrollBy
 * and onOverScrolled, wrapped in the onPreScroll/onPostScroll hooks. A TouchState block type, set
 * with setTouchBlock, can send events to onTouchBlocked instead and, for the Sort, Clip, Music and
 * Pop types, starts a repeating animator that reports when the finger is near an edge.
 */
package com.dordeno.mobile.supertimeline.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public abstract class MyScrollView extends FrameLayout {

    /**
     * Passed to onEdgeReached to name the edge band that holds the last touch point.
     */
    public enum ScrollDirection {
        LEFT, RIGHT, UP, DOWN
    }

    /**
     * Raw view coordinates of the latest touch event. Both touch handlers set them first, and the
     * edge animator reads them on every frame.
     */
    protected float mLastTouchX, mLastTouchY;

    protected int mode = 1;
    protected ValueAnimator mEdgeAnimator;
    protected OverScroller mScroller;
    protected TouchState mTouchBlocker;
    /**
     * Set by requestLayout, addView, removeView and scrollToPosition. While it is true,
     * computeScroll skips onPreScroll, then clears it.
     */
    private boolean mNeedsScrollUpdate;
    private final Point mLastMotionPoint = new Point();
    /**
     * Finger distance at the previous pinch step, never below 200 because of getPinchDistance. It
     * is passed as the start argument of onPinchZoom.
     */
    private double mPinchDistance;
    private int mTouchSlop, mMinimumVelocity, mMaximumVelocity;
    private int mOverscrollDistance, mOverflingDistance;
    private int mActivePointerId = INVALID_POINTER;
    private boolean mIsBeingDragged = false;
    private boolean mIsPinching = false;
    /**
     * Set when a second pointer goes down. The next single-pointer up in onTouchEvent then skips
     * onSingleTap and clears it, so lifting the last finger of a pinch is not taken as a tap.
     */
    private boolean mSkipNextPinchMove = false;
    private VelocityTracker mVelocityTracker;

    private static final int INVALID_POINTER = -1;

    public MyScrollView(Context context) {
        super(context);
        // The animated 1-to-0 value is never read; the animator only serves as an endless
        // per-frame timer while a drag block type is active.
        mEdgeAnimator = ValueAnimator
                .ofFloat(1, 0);
        mEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // 拖动中触点靠近边缘时，持续回调对应方向
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Bands are tested in this order, so each frame reports at most one direction and
                // horizontal edges win. For example, with width 800 and height 400, x > 700 gives
                // RIGHT, x < 100 gives LEFT, y > 300 gives DOWN and y < 50 gives UP.
                if(mLastTouchX > (7f*getWidth())/8){
                    onEdgeReached(ScrollDirection.RIGHT);
                }else if(mLastTouchX < (1f*getWidth())/8){
                    onEdgeReached(ScrollDirection.LEFT);
                }else if(mLastTouchY > (3f*getHeight())/4){
                    onEdgeReached(ScrollDirection.DOWN);
                }else if(mLastTouchY < (1f*getHeight())/8){
                    onEdgeReached(ScrollDirection.UP);
                }
            }
        });
        mEdgeAnimator.setDuration(1000);
        mEdgeAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Null means no block: events get the normal scroll and pinch handling.
        mTouchBlocker = new TouchState(TouchState.TouchBlockType.Null);
        mNeedsScrollUpdate = false;
        // init creates mScroller, which the touch handlers and computeScroll use without null
        // checks, so every constructor has to call it.
        init();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeAnimator = ValueAnimator
                .ofFloat(1, 0);
        // Same edge-band listener as in the first constructor.
        mEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // 拖动中触点靠近边缘时，持续回调对应方向
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(mLastTouchX > (7f*getWidth())/8){
                    onEdgeReached(ScrollDirection.RIGHT);
                }else if(mLastTouchX < (1f*getWidth())/8){
                    onEdgeReached(ScrollDirection.LEFT);
                }else if(mLastTouchY > (3f*getHeight())/4){
                    onEdgeReached(ScrollDirection.DOWN);
                }else if(mLastTouchY < (1f*getHeight())/8){
                    onEdgeReached(ScrollDirection.UP);
                }
            }
        });
        mEdgeAnimator.setDuration(1000);
        mEdgeAnimator.setRepeatCount(ValueAnimator.INFINITE);

        mTouchBlocker = new TouchState(TouchState.TouchBlockType.Null);
        mNeedsScrollUpdate = false;
        init();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mEdgeAnimator = ValueAnimator
                .ofFloat(1, 0);
        // Same edge-band listener as in the first constructor.
        mEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // 拖动中触点靠近边缘时，持续回调对应方向
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(mLastTouchX > (7f*getWidth())/8){
                    onEdgeReached(ScrollDirection.RIGHT);
                }else if(mLastTouchX < (1f*getWidth())/8){
                    onEdgeReached(ScrollDirection.LEFT);
                }else if(mLastTouchY > (3f*getHeight())/4){
                    onEdgeReached(ScrollDirection.DOWN);
                }else if(mLastTouchY < (1f*getHeight())/8){
                    onEdgeReached(ScrollDirection.UP);
                }
            }
        });
        mEdgeAnimator.setDuration(1000);
        mEdgeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mTouchBlocker = new TouchState(TouchState.TouchBlockType.Null);
        mNeedsScrollUpdate = false;
        init();
    }

    private void init() {
        setLayoutMode(LAYOUT_MODE_OPTICAL_BOUNDS);
        mScroller = new OverScroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Density-scaled thresholds. Touch slop is the distance a finger must move before it
        // counts as a drag. The velocity limits decide between a fling and a spring-back. The
        // overscroll distance applies to drags and the overfling distance to flings.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mOverscrollDistance = configuration.getScaledOverscrollDistance();
        mOverflingDistance = configuration.getScaledOverflingDistance();
    }

    protected boolean getIsDrag() {
        return mIsBeingDragged;
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Called on each new single-finger down, so samples from an earlier gesture do not leak into
     * the next fling.
     */
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    //触摸状态设置相关
    protected void setTouchBlock(TouchState.TouchBlockType blockType) {
        // Null stops the edge animator and the listed drag types start it. Any type not listed,
        // such as DoNotBlock or PassToParent, leaves the animator as it was.
        mTouchBlocker.setTouchBlock(blockType);
        switch (blockType) {
            case Null:
                mEdgeAnimator.cancel();
                break;
            case Sort:
            case ClipLeft:
            case ClipRight:
            case MusicLeft:
            case MusicRight:
            case MusicCenter:
            case PopLeft:
            case PopRight:
            case PopCenter:
                mEdgeAnimator.start();
                break;
        }
    }

    protected TouchState.TouchBlockType getTouchBlock() {
        return mTouchBlocker.getTouchBlock();
    }



    // 主要由子类实现的
    protected abstract void onDragStarted();

    /**
     * onDragStarted runs when a move crosses the touch slop, or when a touch lands on a running
     * fling. onDragEnded runs on up or cancel of a drag, in onTouchEvent only.
     */
    protected abstract void onDragEnded();

    /**
     * onPinchStarted runs when a second pointer goes down, in either handler. onPinchEnded is
     * called only from onTouchEvent.
     */
    protected abstract void onPinchStarted();

    protected abstract void onPinchEnded();

    /**
     * computeScroll runs onPreScroll only when no layout or scroll-position change is pending. It
     * runs onPostScroll on every pass.
     */
    protected void onPreScroll() {
    }

    protected void onPostScroll() {
    }

    /**
     * Receives the previous and the current clamped finger distance, so each call describes one
     * step of the pinch and not the change since it began.
     */
    protected abstract void onPinchZoom(double start, double current);

    /**
     * Runs on every edge-animator frame while the last touch point lies in an edge band. The
     * default does nothing.
     */
    protected void onEdgeReached(ScrollDirection direction){

    }

    /**
     * Both handlers ignore the returned value and report the event as consumed.
     */
    protected abstract boolean onTouchBlocked(MotionEvent event); // touch事件被锁住后执行这个

    protected abstract void onSingleTap(float x, float y); // 单击触摸回调

    /**
     * Runs for both ACTION_DOWN and ACTION_POINTER_DOWN before the pointer count is checked, so it
     * also fires when the second finger of a pinch goes down.
     */
    protected abstract void onTouchDown(MotionEvent event); // touch down事件回调

    /**
     * fling uses this to set its maximum scrollX to max(0, total width − view width).
     */
    protected abstract int getChildTotalWidth();

    /**
     * The horizontal limit for drags and spring-backs. fling derives its own limit from
     * getChildTotalWidth.
     */
    protected abstract int getScrollRange();

    /**
     * With the default 0 and no vertical overscroll, scrollY stays pinned at 0 unless a subclass
     * returns a range.
     */
    protected int getVerticalScrollRange() {
        return 0;
    };

    //事件监听
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { // 在这里进行了touch的一系列处理(down、move、up)
        // Recorded before any branching, so the edge animator also sees events that end up in
        // onTouchBlocked.
        mLastTouchX = ev.getX();
        mLastTouchY = ev.getY();
        // DoNotBlock and PassToParent leave the event to the children. Any other non-Null type
        // takes the whole gesture and hands it to onTouchBlocked.
        if (mTouchBlocker.getTouchBlock() == TouchState.TouchBlockType.DoNotBlock || mTouchBlocker.getTouchBlock() == TouchState.TouchBlockType.PassToParent) {
            return false;
        } else if (mTouchBlocker.getTouchBlock() != TouchState.TouchBlockType.Null) {
            onTouchBlocked(ev);
            return true;
        }

        final int action = ev.getAction();

        // Once a drag has begun, every further move is intercepted without rechecking the slop.
        if ((action == MotionEvent.ACTION_MOVE) && (mIsBeingDragged)) {
            return true;
        }

        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_MOVE: {
                /*
                 * mIsBeingDragged == false, otherwise the shortcut would have caught it. Check
                 * whether the user has moved far enough from his original down touch.
                 */

                /*
                 * Locally do absolute value. mLastMotionPoint is the point of the last down event
                 */
                if (mActivePointerId == INVALID_POINTER) {
                    // If we don't have a valid id, the touch down wasn't on
                    // content.
                    break;
                }

                // The active pointer may be absent from this event, which gives index -1; no drag
                // decision is made then.
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final int x1 = (int) ev.getX(pointerIndex);
                final int y1 = (int) ev.getY(pointerIndex);
                final int xDiff = Math.abs(x1 - mLastMotionPoint.x);
                final int yDiff = Math.abs(y1 - mLastMotionPoint.y);
                // For example, with a slop of 16, a down at (100,200) and a move to (120,205),
                // xDiff is 20 and the drag starts. The origin then moves to (120,205), so the
                // first scroll step in onTouchEvent starts from the point where the drag was
                // detected.
                if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionPoint.set(x1, y1);
                    initVelocityTrackerIfNotExists();
                    mVelocityTracker.addMovement(ev);
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps ancestors from taking the gesture once this view has claimed the
                        // drag.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    onDragStarted();
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                /*
                 * Remember where the motion event started
                 */
                onTouchDown(ev);

                // One pointer is a fresh single-finger touch and two means a second finger for a
                // pinch. A third finger changes no state here.
                if (ev.getPointerCount() == 1) {
                    //单手拖动
                    mLastMotionPoint.set((int) ev.getX(), (int) ev.getY());
                    mActivePointerId = ev.getPointerId(0);
                    initOrResetVelocityTracker();
                    mVelocityTracker.addMovement(ev);
                    // If a fling is still running, the touch counts as a drag at once.
                    // Interception then returns true and onTouchEvent stops the fling.
                    mIsBeingDragged = !mScroller.isFinished();
                } else if (ev.getPointerCount() == 2) {
                    //双手缩放
                    mPinchDistance = getPinchDistance(ev);
                    mIsPinching = true;
                    onPinchStarted();
                    mSkipNextPinchMove = true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                /* Release the drag */
                if (ev.getPointerCount() == 1) {
                    mIsBeingDragged = false;
                    mActivePointerId = INVALID_POINTER;
                    mSkipNextPinchMove = false;
                } else if (ev.getPointerCount() == 2) {
                    mIsPinching = false;
                    // This path does not call onPinchEnded.
                    onSecondaryPointerUp(ev);
                }
                break;
        }

        // Once a drag or pinch is active, the children receive no further events of this gesture.
        return mIsBeingDragged || mIsPinching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mLastTouchX = ev.getX();
        mLastTouchY = ev.getY();

        // Unlike interception, any non-Null type, including DoNotBlock and PassToParent, goes to
        // onTouchBlocked here.
        if (mTouchBlocker.getTouchBlock() != TouchState.TouchBlockType.Null) {
            onTouchBlocked(ev);
            return true;
        }

        initVelocityTrackerIfNotExists();
        // Every event, the down included, is sampled so the velocity at release covers the whole
        // drag.
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (ev.getPointerCount() == 1) {
                    /*
                     * If being flinged and user touches, stop the fling. isFinished
                     * will be false if being flinged.
                     */
                    mIsBeingDragged = !mScroller.isFinished();
                    if (mIsBeingDragged) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        onDragStarted();
                    }

                    // If being flinged and user touches, need to stop the fling. isFinished
                    // will be false if being flinged.
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }

                    // Remember where the motion event started
                    mLastMotionPoint.set((int) ev.getX(), (int) ev.getY());
                    mActivePointerId = ev.getPointerId(0);

                } else if (ev.getPointerCount() == 2) {
                    mPinchDistance = getPinchDistance(ev);
                    mIsPinching = true;
                    onPinchStarted();
                    mSkipNextPinchMove = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 1) {
                    final int x = (int) ev.getX();
                    final int y = (int) ev.getY();
                    // The delta is positive when the finger moves left, which raises scrollX so
                    // the content follows the finger.
                    int deltaX = mLastMotionPoint.x - x;
                    final int deltaY = mLastMotionPoint.y - y;
                    if (!mIsBeingDragged && (Math.abs(deltaX) > mTouchSlop ||
                            Math.abs(deltaY) > mTouchSlop)) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        mIsBeingDragged = true;
                        onDragStarted();
                        // Removes the slop from the first step so the content does not jump. With
                        // a slop of 16, a deltaX of 20 becomes 4 and a deltaX of −20 becomes −4.
                        // deltaY is not trimmed.
                        if (deltaX > 0) {
                            deltaX = Math.max(0, deltaX - mTouchSlop);
                        } else {
                            deltaX = Math.min(0, deltaX + mTouchSlop);
                        }
                    }
                    if (mIsBeingDragged) {
                        // Scroll to follow the motion event
                        mLastMotionPoint.set(x, y);

                        // The vertical delta applies only when the move is at least as vertical as
                        // it is horizontal, or when scrollY is already strictly between 0 and the
                        // vertical range. Because && binds tighter than ||, deltaX 10 with deltaY
                        // 4 at scrollY 0 scrolls Y by 0. X may overscroll by mOverscrollDistance
                        // and Y not at all. A true result means the move hit a bound.
                        if (overScrollBy(deltaX, (Math.abs(deltaX)
                                        <= Math.abs(deltaY)
                                            || getScrollY() > 0
                                                && getScrollY()
                                                < getVerticalScrollRange()) ?
                                        deltaY : 0, getScrollX(), getScrollY(), getScrollRange(), getVerticalScrollRange(), mOverscrollDistance, 0,
                                true)) {
                            // Break our velocity if we hit a scroll barrier.
                            mVelocityTracker.clear();
                        }
                    }
                    break;
                } else if (ev.getPointerCount() == 2) {
                    // The stored distance is updated after each call, so distances 300 then 330
                    // give onPinchZoom(300, 330), and the next step starts from 330.
                    double newPinchDistance = getPinchDistance(ev);
                    onPinchZoom(mPinchDistance, newPinchDistance);
                    mPinchDistance = newPinchDistance;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerCount() == 1) {
                    if (mIsBeingDragged) {
                        final VelocityTracker velocityTracker = mVelocityTracker;
                        // Velocities are in pixels per second and capped at the maximum. They are
                        // negated for fling because a finger moving right lowers scrollX.
                        velocityTracker.computeCurrentVelocity(1000, /* pixels per second */ mMaximumVelocity);
                        int initialVelocityX = (int) velocityTracker.getXVelocity();
                        int initialVelocityY = (int) velocityTracker.getYVelocity();

                        if (getChildCount() > 0) {
                            // Either axis above the minimum starts a fling. Otherwise springBack
                            // returns the view into range if it was overscrolled, and the
                            // invalidate makes computeScroll run that animation.
                            if (Math.abs(initialVelocityX) > mMinimumVelocity ||
                                    Math.abs(initialVelocityY) > mMinimumVelocity) {
                                fling(-initialVelocityX, -initialVelocityY);
                            } else if (mScroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, getVerticalScrollRange())) {
                                postInvalidateOnAnimation();
                            }
                        }

                        mActivePointerId = INVALID_POINTER;
                        mIsBeingDragged = false;
                        onDragEnded();
                        recycleVelocityTracker();
                        // Ends the up handling here, so releasing a drag never reports a tap.
                        break;
                    }

                    // A tap needs a single-pointer up with no drag and no pinch finger since the
                    // last reset.
                    if (!mSkipNextPinchMove) {
                        onSingleTap(ev.getX(), ev.getY());
                    }
                    mSkipNextPinchMove = false;
                } else if (ev.getPointerCount() == 2) {
                    mIsPinching = false;
                    onPinchEnded();
                    // Tracking moves to the remaining finger, so a drag that continues after the
                    // pinch starts from that finger's position.
                    onSecondaryPointerUp(ev);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel cleans up only a drag; pinch state is left unchanged.
                if (mIsBeingDragged) {
                    if (getChildCount() > 0 && mScroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, getVerticalScrollRange())) {
                        postInvalidateOnAnimation();
                    }
                    mActivePointerId = INVALID_POINTER;
                    mIsBeingDragged = false;
                    onDragEnded();
                    recycleVelocityTracker();

                }
                break;
        }

        return true;
    }

    /**
     * The Euclidean distance between pointer indexes 0 and 1; callers only use it on events with
     * two pointers. For example, offsets of 30 and 40 give 50, which the clamp below raises to
     * 200.
     */
    public double getPinchDistance(MotionEvent ev) {
        float x = Math.abs(ev.getX(0) - ev.getX(1));
        float y = Math.abs(ev.getY(0) - ev.getY(1));
        double distance = Math.sqrt(x * x + y * y);

        // Clamp to a minimum distance of 200.
        if (distance < 200) {
            distance = 200;
        }
        return distance;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // The index of the pointer that is lifting, taken from the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        // Despite its name this is a pointer index: the remaining finger is index 1 when index 0
        // lifts, otherwise index 0. It assumes exactly two pointers.
        final int otherPointerId = pointerIndex == 0 ? 1 : 0;
        mLastMotionPoint.set((int) ev.getX(otherPointerId), (int) ev.getY(otherPointerId));
        mActivePointerId = ev.getPointerId(otherPointerId);
        if (mVelocityTracker != null) {
            // Clearing the tracker keeps the lifted finger's motion out of the next fling.
            mVelocityTracker.clear();
        }
    }

    //fling相关
    public void fling(int velocityX, int velocityY) {
        // With a total width of 3000 and a width of 1000, the fling spans scrollX 0 to 2000;
        // content narrower than the view gives a range of 0. It may overshoot horizontally by half
        // the width, and onOverScrolled springs it back.
        if (getChildCount() > 0) {
            int width = getWidth();
            int totalWidth = getChildTotalWidth();
            mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, Math.max(0, totalWidth - width), 0,
                    getVerticalScrollRange(), width / 2, 0);

            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() { // 在computeScroll方法中处理了onScrollChanged
        // A pending layout or position change suppresses onPreScroll for this pass only.
        if (!mNeedsScrollUpdate) {
            onPreScroll();

        }

        if (mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            if (oldX != x || oldY != y) {
                final int range = getScrollRange();
                final int vRange = getVerticalScrollRange();

                // isTouchEvent is false, so the overfling distance, not the drag overscroll,
                // bounds the overshoot.
                overScrollBy(x - oldX, y - oldY, oldX, oldY, range, vRange, mOverflingDistance, 0, false);
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            }
        }

        // Cleared on every pass, so a change flag affects only the next computeScroll.
        mNeedsScrollUpdate = false;
        onPostScroll();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While the scroller is animating, the position is set directly, and hitting a bound
        // starts a spring-back from the clamped spot. Drags, with the scroller finished, use plain
        // scrollTo.
        if (!mScroller.isFinished()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            setScrollX(scrollX);
            setScrollY(scrollY);
            onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            if (clampedX || clampedY) {
                mScroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, getVerticalScrollRange());
            }
        } else {
            super.scrollTo(scrollX, scrollY);
        }
    }

    //重写一些布局更新相关的方法
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Marks a pending update so the next computeScroll skips onPreScroll.
        mNeedsScrollUpdate = true;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        mNeedsScrollUpdate = true;
    }

    @Override
    public void removeView(View child) {
        super.removeView(child);
        mNeedsScrollUpdate = true;
    }

    public void scrollToPosition(int x, int y) {
        // Scrolls at once without the scroller, after flagging the update for computeScroll.
        mNeedsScrollUpdate = true;
        super.scrollTo(x, y);
    }

}
