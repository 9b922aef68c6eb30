// Stand-in for SmartRefreshLayout 1.1 `com.scwang.smartrefresh.layout.SmartRefreshLayout` (not served by the
// registry): a pull-to-refresh layout holding a header (the child that is a RefreshInternal) and a content view.
// Pulling down while the content is at its top moves the header (and the content, unless the header asks not to)
// by half the finger's travel, up to 2.5 header heights, telling the header each move; released past the header
// height it refreshes: the header rests at its height, and as nothing here listens for the refresh, it finishes
// after 3 seconds (as the library does with no listener) and the header goes back up; released short of it, the
// header goes back up at once.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.SmartUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int REBOUND_DURATION = 300;
    private static final int AUTO_FINISH_DELAY = 3000;

    private enum State { NONE, PULLING, REFRESHING, FINISHING }

    private final int touchSlop;
    private RefreshInternal header;
    private View content;
    private int headerHeight;
    private boolean translateContent = true;
    private boolean headerInitialized;
    private State state = State.NONE;
    private int spinner;
    private float downY;
    private ValueAnimator animator;

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDefaultTranslationContentFor(RefreshInternal internal, boolean translate) {
            if (internal == header) {
                translateContent = translate;
            }
            return this;
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = SmartUtil.dp2px(100);
    }

    /** The header height in px: how far it must be pulled to refresh, and where it rests while refreshing. */
    public SmartRefreshLayout setHeaderHeightPx(int heightPx) {
        headerHeight = heightPx;
        headerInitialized = false;
        requestLayout();
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    private int maxDragHeight() {
        return (int) (headerHeight * MAX_DRAG_RATE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshInternal) {
                header = (RefreshInternal) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            int headerSpecHeight = header.getSpinnerStyle() == SpinnerStyle.MatchLayout ? height : headerHeight;
            header.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerSpecHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            if (header.getSpinnerStyle() == SpinnerStyle.MatchLayout) {
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            } else {
                view.layout(0, -view.getMeasuredHeight(), view.getMeasuredWidth(), 0);
            }
            view.bringToFront();
            if (!headerInitialized) {
                headerInitialized = true;
                header.onInitialized(kernel, headerHeight, maxDragHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (header == null || state == State.REFRESHING || state == State.FINISHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean contentAtTop = content == null || !content.canScrollVertically(-1);
                if (dy > touchSlop && contentAtTop) {
                    downY = ev.getY();
                    cancelAnimator();
                    state = State.PULLING;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != State.PULLING) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((event.getY() - downY) * DRAG_RATE);
                moveSpinner(Math.max(0, Math.min(maxDragHeight(), offset)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (spinner >= headerHeight) {
                    startRefresh();
                } else {
                    state = State.NONE;
                    animateSpinner(0, null);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        state = State.REFRESHING;
        header.onReleased(this, headerHeight, maxDragHeight());
        animateSpinner(headerHeight, new Runnable() {
            @Override
            public void run() {
                header.onStartAnimator(SmartRefreshLayout.this, headerHeight, maxDragHeight());
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishRefresh();
                    }
                }, AUTO_FINISH_DELAY);
            }
        });
    }

    private void finishRefresh() {
        if (state != State.REFRESHING) {
            return;
        }
        state = State.FINISHING;
        int showFor = header.onFinish(this, true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, new Runnable() {
                    @Override
                    public void run() {
                        state = State.NONE;
                    }
                });
            }
        }, Math.max(0, showFor));
    }

    private void moveSpinner(int offset, boolean dragging) {
        spinner = offset;
        if (content != null) {
            content.setTranslationY(translateContent ? offset : 0);
        }
        if (header != null) {
            if (header.getSpinnerStyle() != SpinnerStyle.MatchLayout) {
                header.getView().setTranslationY(offset);
            }
            header.onMoving(dragging, headerHeight == 0 ? 0f : offset / (float) headerHeight, offset,
                    headerHeight, maxDragHeight());
        }
    }

    private void animateSpinner(int to, final Runnable end) {
        cancelAnimator();
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(REBOUND_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
