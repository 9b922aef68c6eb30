/*
 * Lays out and scrolls a horizontal row of adapter children, keeping one integer scroll offset
 * that each layout turns into child positions. Drags reach scrollByDistance through the
 * GestureDetector. Flings run the Scroller and a self-posting runnable that feeds the same method
 * each frame. A drag or fling ends in stopScroll, which can snap to a child boundary and then
 * reports the end of the scroll. scrollByDistance clamps the offset, lays the children out again
 * and reports the move to the operation listener; onLayout runs the same layoutChildren pass and
 * then tells the layout listener. Setters for width, spacing, gravity, margins and bounds take
 * effect at the next layout or scroll.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal gallery of equal-width children (the clip thumbnails), scrolled by drag and fling.
 * The first child rests at the left padding plus getLeftPaddingValue(); the content scrolls between
 * that rest place and the place where the last child's right edge meets the right margin. Only the
 * children in view are laid out. Base of VeAdvanceTrimGallery; not in the first commit, written
 * from its callers and subclass.
 */
public class VeGallery extends VeAbsSpinner {

    /** Width of one child in px (children are square: their height is the same). */
    protected int childItemWidth;
    protected boolean isTrimGallery;
    /** With touch disabled every event is swallowed by the trim gallery. */
    protected boolean touchEnabled = true;
    /** Left of the first child at rest, set by each layout. */
    protected int firstChildOffset;
    protected OnGalleryMoveListener galleryListener;

    /**
     * Gap in px between neighbouring children; one step from a child to the next is childItemWidth
     * + spacing.
     */
    private int spacing;
    private int gravity = Gravity.CENTER_VERTICAL;
    private int marginLeft;
    private int marginRight;
    /**
     * minMoveOffset is the floor of the right scroll bound, since getMaxScrollPos returns at least
     * it. maxMoveOffset is negated into the left bound in scrollByDistance, so a positive value
     * lets the first child move right of its rest place.
     */
    private int minMoveOffset;
    private int maxMoveOffset;
    /**
     * A locked or scroll-disabled gallery returns false from onTouchEvent for every event.
     */
    private boolean locked;
    private boolean scrollEnabled = true;
    private boolean autoAlign = true;
    /**
     * touching spans ACTION_DOWN to UP or CANCEL; scrolling is set by the first onScroll of a drag
     * and cleared by stopScroll, so scroll start and end are each reported once per gesture.
     */
    private boolean touching;
    private boolean scrolling;
    /** How far the content has scrolled left, in px. */
    private int scrollPos;
    private final Scroller scroller;
    private final GestureDetector detector;
    private OnLayoutListener layoutListener;
    private OnGalleryOperationListener operationListener;

    public VeGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VeGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping a running fling on touch down lets the finger take over the content at
                // once; returning true is what makes the detector deliver the later scroll and
                // fling callbacks.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    if (operationListener != null) {
                        operationListener.onScrollStart(VeGallery.this);
                    }
                }
                // distanceX is the previous x minus the new x, so dragging the finger left gives a
                // positive distance and brings later children in.
                scrollByDistance((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward swipe (negative velocityX) must raise
                // scrollPos. The fling range is 0 to getMaxScrollPos, narrower than a drag's range
                // when maxMoveOffset is positive.
                scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, getMaxScrollPos(), 0, 0);
                if (operationListener != null) {
                    operationListener.onFling();
                }
                // The fling frames are driven by flingRunnable, not by computeScroll.
                post(flingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return VeGallery.this.onSingleTapUp(e);
            }
        });
    }

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame moves by the Scroller's x minus the present offset, so a frame cut short
            // by clamping is made up on the next one. Reposting goes on until the Scroller is
            // done, then stopScroll snaps and reports.
            if (scroller.computeScrollOffset()) {
                scrollByDistance(scroller.getCurrX() - scrollPos);
                post(this);
            } else {
                stopScroll();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without feeding the detector lets the events fall through to the parent;
        // an empty gallery has nothing to scroll.
        if (locked || !scrollEnabled || mItemCount == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (galleryListener != null) {
                galleryListener.onTouchDown();
            }
        }
        boolean handled = detector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (galleryListener != null) {
                galleryListener.onTouchUp();
            }
            if (action == MotionEvent.ACTION_CANCEL && operationListener != null) {
                operationListener.onTouchCancel();
            }
            // If this UP started a fling, the Scroller is running and flingRunnable calls
            // stopScroll when it finishes; otherwise the scroll ends here.
            if (scroller.isFinished()) {
                stopScroll();
            }
        }
        return handled;
    }

    /** Ends a scroll: aligns to a child when auto align is on, then tells the listeners. */
    private void stopScroll() {
        int w = childItemWidth + spacing;
        // Snaps to the nearer child boundary. With a step of 100, a scrollPos of 130 leaves r = 30
        // and goes back to 100, while 170 goes on to 200. An offset of -30 gives r = -30 because
        // Java keeps the sign, and it returns to 0. The w > 0 test avoids a modulo by zero before
        // a child width is set.
        if (autoAlign && w > 0 && scrollPos % w != 0) {
            int r = scrollPos % w;
            scrollByDistance(r < w / 2 ? -r : w - r);
        }
        // Only a scroll that a drag started is reported, so a plain tap or a direct
        // scrollByDistance call never reaches onScrollStopped or the listener.
        if (scrolling) {
            scrolling = false;
            onScrollStopped(getSelectedItemPosition());
            if (operationListener != null) {
                operationListener.onScrollEnd(this);
                operationListener.onGalleryIdle();
            }
        }
    }

    /** Called once a scroll or fling has settled. */
    protected void onScrollStopped(int pendingSelection) {
    }

    protected boolean onSingleTapUp(MotionEvent event) {
        // The result of pointToPosition is used as an adapter position; subtracting mFirstPosition
        // turns it into an index among the laid-out children.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        if (position >= 0 && mAdapter != null) {
            performChildClick(getChildAt(position - mFirstPosition), position, mAdapter.getItemId(position));
            return true;
        }
        return false;
    }

    /** Left gap of the first child at rest, past the padding. */
    protected int getLeftPaddingValue() {
        return marginLeft;
    }

    private int getMaxScrollPos() {
        // Example: 10 children of 100 px with no spacing give content 1000. In a 400 px view with
        // zero padding and margins, room is 400 and the bound is 600, where the last child's right
        // edge meets the right side.
        int content = mItemCount * (childItemWidth + spacing) - spacing;
        // Adding marginRight enlarges room and so lowers the bound: at the end, the last child's
        // right edge sits marginRight px past the right padding edge.
        int room = getWidth() - getPaddingRight() + marginRight - getPaddingLeft() - getLeftPaddingValue();
        // When the content fits, content - room is negative and minMoveOffset becomes the bound.
        return Math.max(minMoveOffset, content - room);
    }

    /**
     * Scrolls the content by distance px (positive brings later children in), kept within its
     * bounds. Returns how far the children moved (the negated scroll), 0 at an edge.
     */
    public int scrollByDistance(int distance) {
        int old = scrollPos;
        // Keeps the offset in [-maxMoveOffset, getMaxScrollPos()]. For example, at 590 with a
        // bound of 600, a distance of 30 stops at 600 and the method returns -10.
        scrollPos = Math.max(-maxMoveOffset, Math.min(getMaxScrollPos(), scrollPos + distance));
        if (scrollPos != old) {
            // Children are laid out again and listeners told only when the offset really changed.
            layoutChildren(0, false);
            if (operationListener != null) {
                operationListener.onScroll(this, scrollPos, 0, getSelectedItemPosition());
            }
            invalidate();
        }
        return old - scrollPos;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The in-layout flag is raised just for the span of this layout pass.
        mInLayout = true;
        layoutChildren(0, false);
        mInLayout = false;
        if (layoutListener != null) {
            layoutListener.onLayoutChanged(this);
        }
    }

    @Override
    void layoutChildren(int delta, boolean animate) {
        if (mDataChanged) {
            handleDataChanged();
        }
        if (mItemCount == 0 || mAdapter == null) {
            removeAllViewsInLayout();
            mFirstPosition = 0;
            return;
        }
        if (mNextSelectedPosition >= 0) {
            setSelectedPositionInt(mNextSelectedPosition);
        }
        // Without a set child width the view's height is used, which gives square children.
        int w = childItemWidth > 0 ? childItemWidth : getHeight();
        int step = w + spacing;
        firstChildOffset = getPaddingLeft() + getLeftPaddingValue();
        // start is where child 0 would sit. Children fully left of it are skipped: with start -250
        // and step 100, first is 2 at x = -50, partly cut by the left edge. The min keeps first
        // within the items when the offset passes the end.
        int start = firstChildOffset - scrollPos;
        int first = start < 0 && step > 0 ? Math.min(mItemCount - 1, -start / step) : 0;
        // Old children are handed over for recycling before all are detached. The loop passes each
        // position's scrap view to the adapter as its convertView, and the recycler is cleared
        // after the loop.
        recycleChildViews();
        detachAllViewsFromParent();
        mFirstPosition = first;
        int x = start + first * step;
        int right = getWidth() - getPaddingRight();
        // The first child is always added, and each next child only while its left edge is before
        // the right padding edge, so children past the right side are not created.
        for (int pos = first; pos < mItemCount && (pos == first || x < right); pos++, x += step) {
            View child = recycler.getScrapView(pos);
            child = mAdapter.getView(pos, child, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, lp, true);
            // A positive layout height wins; otherwise the child is as tall as it is wide.
            int h = lp.height > 0 ? lp.height : w;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            int top;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.TOP) {
                top = getPaddingTop();
            } else if (vertical == Gravity.BOTTOM) {
                top = getHeight() - getPaddingBottom() - h;
            } else {
                // Any vertical gravity other than TOP or BOTTOM centres the child in the full
                // height, padding not counted.
                top = (getHeight() - h) / 2;
            }
            child.layout(x, top, x + w, top + h);
        }
        recycler.clear();
        mDataChanged = false;
        checkSelectionChanged();
        invalidate();
    }

    /** Takes the children's present offset (moved by a nested trim gallery) as the scroll. */
    public void relayoutChildren() {
        View first = getChildAt(0);
        if (first != null) {
            // Inverts the layout formula x = firstChildOffset - scrollPos + mFirstPosition * step
            // for the first child, so the next layout puts it back where it now stands.
            scrollPos = firstChildOffset + mFirstPosition * (childItemWidth + spacing) - first.getLeft();
        }
        layoutChildren(0, false);
    }

    public void refreshChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
        invalidate();
    }

    public int getChildPosition(View child) {
        return indexOfChild(child);
    }

    public boolean performChildClick(View view, int position, long id) {
        return performItemClick(view, position, id);
    }

    public void setChildWidth(int width) {
        childItemWidth = width;
    }

    public int getChildWidth() {
        return childItemWidth;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTrimMargins(int left, int right) {
        marginLeft = left;
        marginRight = right;
    }

    /** How far the content may scroll past its end (min) and its first child move right (max). */
    public void setScrollBounds(int minMoveOffset, int maxMoveOffset) {
        this.minMoveOffset = minMoveOffset;
        this.maxMoveOffset = maxMoveOffset;
    }

    public int getLeftLimitMoveOffset() {
        return maxMoveOffset;
    }

    public void enableAutoAlign(boolean enable) {
        autoAlign = enable;
    }

    public void enableTouchEvent(boolean enable) {
        touchEnabled = enable;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isScrollDisabled() {
        return !scrollEnabled;
    }

    public boolean isTouching() {
        return touching;
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        layoutListener = listener;
    }

    public void setOnGalleryOperationListener(OnGalleryOperationListener listener) {
        operationListener = listener;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children without layout params get a square of childItemWidth.
        return new LayoutParams(childItemWidth, childItemWidth);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public interface OnLayoutListener {
        void onLayoutChanged(View view);
    }

    public interface OnGalleryOperationListener {
        void onScrollStart(View view);

        void onScrollEnd(View view);

        void onItemSelected(View view, int position);

        void onScroll(View view, int scrollX, int scrollY, int newPosition);

        void onGalleryIdle();

        void onFling();

        void onTouchCancel();
    }

    /** Touch and child-offset events of a gallery nested in another. */
    public interface OnGalleryMoveListener {
        void onTouchDown();

        void onTouchUp();

        void onTapRelease();

        void onChildOffsetChanged(View child, int oldLeft, int newLeft, int reason);
    }
}
