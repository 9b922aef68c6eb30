/*
 * Gives a content child elastic edge scrolling by acting as the nested scrolling parent of a
 * RecyclerView. Spacer views damp pixels long are placed before and after the content, and the
 * layout rests scrolled by damp, so an offset below or above damp reveals the leading or trailing
 * spacer. At a list edge, touch drags move this layout by a delta passed through computeDamping;
 * fling overflow that reaches an end triggers an animation back to rest, and when nested scrolling
 * stops any displaced offset animates back to damp. The overridden scrollTo limits every offset to
 * 0..2*damp, and the orientation read from XML picks the X or Y axis throughout.
 */
package com.dordeno.vivacut.editor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

public class DampLayout extends LinearLayout implements NestedScrollingParent2 {

    /**
     * Created on the first accepted nested scroll and reused for later ones.
     */
    private SnapBackAnimator snapBackAnimator = null;
    // Length of the spacer views added before and after the content; also the resting scroll offset
    private final int damp = 155;

    /**
     * Created in the constructor but only added as children in onFinishInflate.
     */
    private View leadingSpacer;
    private View trailingSpacer;

    // orientation = 0 - horizontal , orientation = 1 - vertical
    // Scroll direction
    private int orientation = 0;

    public DampLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DampLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        leadingSpacer = new View(context);
        trailingSpacer = new View(context);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DampLayout, defStyle, 0);
            orientation = a.getInt(R.styleable.DampLayout_orientation, 0);
            a.recycle();
        }

        // The attribute values line up with LinearLayout's HORIZONTAL (0) and VERTICAL (1), so the
        // int is passed straight through.
        setOrientation(orientation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The content is captured before the spacers are inserted, so index 0 is still the first
        // inflated child.
        content = getChildAt(0);

        LinearLayout.LayoutParams dampParams;
        if (orientation == 0) {
            dampParams = new LinearLayout.LayoutParams(damp, LinearLayout.LayoutParams.MATCH_PARENT);
            addView(leadingSpacer, 0, dampParams);
            // getChildCount is read after the leading spacer is inserted, so the trailing spacer
            // goes last.
            addView(trailingSpacer, getChildCount(), dampParams);
            // Scrolls past the leading spacer to the rest offset, so only the content shows at
            // first.
            scrollBy(damp, 0);
        } else {
            dampParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, damp);
            addView(leadingSpacer, 0, dampParams);
            addView(trailingSpacer, getChildCount(), dampParams);
            scrollBy(0, damp);
        }
    }

    private View content;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (orientation == 0) {
            lp.width = getMeasuredWidth();
        } else {
            lp.height = getMeasuredHeight();
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        if (null == snapBackAnimator) {
            snapBackAnimator = new SnapBackAnimator();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Only RecyclerView targets take part; other scrolling children get no edge behaviour.
        return target instanceof RecyclerView;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        // Cleared so the next fling can trigger its snap-back again.
        edgeReached = false;

        if (orientation == 0) {
            if (getScrollX() != damp) {
                snapBackAnimator.startAnimation(target, getScrollX());
            }
        } else {
            if (getScrollY() != damp) {
                snapBackAnimator.startAnimation(target, getScrollY());
            }
        }

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Stops ancestors from intercepting the gesture while a nested scroll passes through here.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Only finger drags are handled here; fling overflow arrives in onNestedScroll.
        if (type == ViewCompat.TYPE_TOUCH) {
            if (orientation == 0) {
                // These four cases cover: pulling back toward rest while the leading spacer shows
                // and the list is at its start, pulling further past that start, and the same two
                // at the list's end. In each case this layout takes the whole delta and the list
                // does not scroll. For example, at rest (offset 155) with the list at its start,
                // dx=-20 matches zeroLeftOverExit and moves the offset to 135.
                boolean zeroLeftOverEnter = dx > 0 && getScrollX() < damp && !target.canScrollHorizontally(-1);
                boolean zeroLeftOverExit = dx < 0 && !target.canScrollHorizontally(-1);
                boolean TenLeftOverEnter = dx < 0 && getScrollX() > damp && !target.canScrollHorizontally(1);
                boolean TenLeftOverExit = dx > 0 && !target.canScrollHorizontally(1);
                if (zeroLeftOverEnter || zeroLeftOverExit || TenLeftOverEnter || TenLeftOverExit) {
                    if (snapBackAnimator.isStarted()) {
                        snapBackAnimator.cancel();
                    }
                    scrollBy(computeDamping(dx), 0);
                    consumed[0] = dx;
                }
            } else {
                boolean zeroLeftOverEnter = dy > 0 && getScrollY() < damp && !target.canScrollVertically(-1);
                boolean zeroLeftOverExit = dy < 0 && !target.canScrollVertically(-1);
                boolean TenLeftOverEnter = dy < 0 && getScrollY() > damp && !target.canScrollVertically(1);
                boolean TenLeftOverExit = dy > 0 && !target.canScrollVertically(1);
                if (zeroLeftOverEnter || zeroLeftOverExit || TenLeftOverEnter || TenLeftOverExit) {
                    if (snapBackAnimator.isStarted()) {
                        snapBackAnimator.cancel();
                    }
                    scrollBy(0, computeDamping(dy));
                    consumed[1] = dy;
                }

            }
            // Snaps to damp if this move carried the offset past rest onto the side the list
            // cannot scroll toward.
            correctOverScroll(orientation == 0 ? dx : dy, target);
        }
    }

    /**
     * Set when fling overflow reaches offset 0 or 2*damp; it blocks further fling handling until
     * onStopNestedScroll.
     */
    private boolean edgeReached;

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        getParent().requestDisallowInterceptTouchEvent(true);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int left;
            int right;
            if (this.orientation == 0) {
                 // left or right is 1 when the unconsumed fling points past an end the list can no
                 // longer scroll toward.
                 left = dxUnconsumed < 0 && !target.canScrollHorizontally(-1) ? 1 : 0;
                 right = dxUnconsumed > 0 && !target.canScrollHorizontally(1) ? 1 : 0;
                // At either limit the snap-back starts once, from 0 for backward or zero overflow
                // and from 2*damp otherwise.
                if (Math.floor(getScrollX()) == 0 || Math.ceil(getScrollX()) == damp * 2) {

                    if (!edgeReached) {
                        snapBackAnimator.startAnimation(target, dxUnconsumed <= 0 ? 0 : 2 * damp);
                        edgeReached = true;
                    }
                }
                if (edgeReached) {
                    return;
                }
                if (left != 0 || right != 0) {
                    if (snapBackAnimator.isStarted()) {
                        snapBackAnimator.cancel();
                    }
                    scrollBy(computeDamping(dxUnconsumed), 0);
                }
            } else {
                 left = dyUnconsumed < 0 && !target.canScrollVertically(-1) ? 1 : 0;
                 right = dyUnconsumed > 0 && !target.canScrollVertically(1) ? 1 : 0;

                if (Math.floor(getScrollY()) == 0 || Math.ceil(getScrollY()) == damp * 2) {
                    if (!edgeReached) {
                        snapBackAnimator.startAnimation(target, dyUnconsumed <= 0 ? 0 : 2 * damp);
                        edgeReached = true;
                    }
                }
                if (edgeReached) {
                    return;
                }
                if (left != 0 || right != 0) {
                    if (snapBackAnimator.isStarted()) {
                        snapBackAnimator.cancel();
                    }
                    scrollBy(0, computeDamping(dyUnconsumed));
                }
            }
            correctOverScroll(orientation == 0 ? dxUnconsumed : dyUnconsumed, target);
        }
    }

    /**
     * The divisor is one hundredth of the offset's distance from rest, truncated, and it is
     * applied only when it is at least 2; at rest the distance is 0 and the delta passes
     * unchanged.
     */
    private int computeDamping(int dx) {
        int scrollDistance = 0;
        if (orientation == 0) {
            scrollDistance = (int) (Math.abs(damp - getScrollX()) * 0.01);
        } else {
            scrollDistance = (int) (Math.abs(damp - getScrollY()) * 0.01);
        }
        if (scrollDistance >= 2) {
            dx /= scrollDistance;
        }
        return dx;
    }

    /**
     * Animates the offset from a start value to damp over 255 ms with deceleration, checking the
     * stored target list on each frame.
     */
    private class SnapBackAnimator extends ValueAnimator {

        private View target;

        private SnapBackAnimator() {
            init();
        }

        private void init() {
            setInterpolator(new DecelerateInterpolator());
            setDuration(255);
            addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                    float animatedValue = (float) getAnimatedValue();
                    if (orientation == 0) {
                        scrollTo((int) animatedValue, 0);
                        // On each frame, an offset past rest on either side jumps to damp when the
                        // list cannot scroll in the direction named in that check.
                        if (getScrollX() > damp && !target.canScrollHorizontally(-1)) {
                            scrollTo(damp, 0);
                        }
                        if (getScrollX() < damp && !target.canScrollHorizontally(1)) {
                            scrollTo(damp, 0);
                        }
                    } else {
                        scrollTo(0, (int) animatedValue);
                        if (getScrollY() > damp && !target.canScrollVertically(-1)) {
                            scrollTo(0, damp);
                        }
                        if (getScrollY() < damp && !target.canScrollVertically(1)) {
                            scrollTo(0, damp);
                        }
                    }
                }
            });
        }

        /**
         * The target is stored before start so the first update frame can read it.
         */
        private void startAnimation(View target, float start) {
            setFloatValues(start, damp);
            this.target = target;
            start();
        }

    }

    /**
     * Called after each handled move; scrollD is the delta along the active axis, and its sign
     * picks which side of rest is checked.
     */
    private void correctOverScroll(int scrollD, View target) {
        if (orientation == 0) {
            if (scrollD > 0 && getScrollX() > damp && !target.canScrollHorizontally(-1)) {
                scrollTo(damp, 0);
            }
            if (scrollD < 0 && getScrollX() < damp && !target.canScrollHorizontally(1)) {
                scrollTo(damp, 0);
            }
        } else {
            if (scrollD > 0 && getScrollY() > damp && !target.canScrollVertically(-1)) {
                scrollTo(0, damp);
            }
            if (scrollD < 0 && getScrollY() < damp && !target.canScrollVertically(1)) {
                scrollTo(0, damp);
            }
        }
    }

    /**
     * Clamps the active axis to 0..2*damp, e.g. damp 155 turns x=400 into 310 and x=-10 into 0;
     * scrollBy goes through this method, so the limits apply to every move here.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (orientation == 0) {
            if (x < 0) {
                x = 0;
            } else if (x > 2 * damp) {
                x = 2 * damp;
            }
        } else {
            if (y < 0) {
                y = 0;
            } else if (y > 2 * damp) {
                y = 2 * damp;
            }
        }
        super.scrollTo(x, y);
    }
}
