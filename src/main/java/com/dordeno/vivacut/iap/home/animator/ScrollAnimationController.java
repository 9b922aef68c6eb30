/*
 * Drives two slide animators from RecyclerView scroll events: one on the title frame
 * iap_home_title_fl and one on the bottom root ll_bottom_root, which move in opposite directions.
 * onScroll picks a direction from dy. onScrollStateChanged posts a DelayedResetTask on the root
 * view when scrolling goes idle and removes it while scrolling goes on. That task calls
 * resetAnimators, which shows both views again. When the list goes idle with its last item fully
 * visible after a downward scroll, the scroll is reported to IapKvTracker.
 */
package com.dordeno.vivacut.iap.home.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.router.iap.IapKvTracker;

/**
 * 滑动动画控制器，管理标题栏和权益气泡的动画显示/隐藏
 * 增加延时处理：滚动停止后1秒，自动恢复显示
 */
public class ScrollAnimationController {
    private View rootView;
    private TopTitleAnimator titleAnimator;
    private BottomBarAnimator bottomAnimator;

    /**
     * Direction of the last scroll that passed the threshold. It is read when scrolling goes idle
     * to decide whether reaching the end is reported.
     */
    boolean scrolledDown;

    /**
     * The most recently posted reset task, kept so it can be removed again. It is null until the
     * first idle state.
     */
    private Runnable resetTask;

    public ScrollAnimationController(View root) {
        rootView = root;

        View title = root.findViewById(R.id.iap_home_title_fl);
        titleAnimator = new TopTitleAnimator(title);

        View bottomBtnRoot = root.findViewById(R.id.ll_bottom_root);
        bottomAnimator = new BottomBarAnimator(bottomBtnRoot);
    }

    /**
     * A dy from -5 to 5 inclusive changes nothing, so small jitter does not flip the bars. For
     * example, dy 3 is ignored, dy 12 hides the bottom and shows the title, and dy -12 does the
     * reverse.
     */
    public void onScroll(int dy) {
        // 根据滑动方向触发对应的动画
        if (dy > 5) {
            // 向下滑 - 隐藏气泡，显示标题
            bottomAnimator.hide();
            titleAnimator.show();
            scrolledDown = true;
        } else if (dy < -5) {
            // 向上滑 - 显示气泡，隐藏标题
            bottomAnimator.show();
            titleAnimator.hide();
            scrolledDown = false;
        }
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The list must use a LinearLayoutManager; any other layout manager fails this cast.
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //滚动停止、空闲

            //还原
            scheduleReset(1000L);

            //到底
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                // The end counts as reached only when the last item is fully visible. With an
                // empty list both sides are -1 (NO_POSITION, and 0 minus 1), so the check passes
                // there too.
                if (scrolledDown) {
                    IapKvTracker.reportScroll("all");
                }
            }
        } else {
            // Dragging or settling removes the pending reset, so the bars stay where the scroll
            // put them until the next idle state.
            rootView.removeCallbacks(resetTask);
        }

    }

    /**
     * 安排延迟重置任务
     *
     * @param delayMillis 延迟时间(毫秒)
     */
    private void scheduleReset(long delayMillis) {
        // Any earlier pending task is removed first, so only the latest reset runs.
        rootView.removeCallbacks(resetTask);
        // Each call creates a new task, and resetTask is set to it so the next removeCallbacks
        // finds it.
        resetTask = new DelayedResetTask(this);
        rootView.postDelayed(resetTask, delayMillis);
    }

    /**
     * 重置所有动画到默认显示状态
     */
    final void resetAnimators() {
        // show() skips a view that is visible and not hiding, so resetting bars that are already
        // shown does nothing.
        titleAnimator.show();
        bottomAnimator.show();
    }


    /**
     * 顶部标题动画
     */
    static class TopTitleAnimator extends BaseSlideAnimator {

        public TopTitleAnimator(View view) {
            super(view);
        }

        @Override
        protected void animateHide(final View view) {
            // Cancelling first stops any running slide. Its old listener then receives cancel and
            // end, which is how a hide interrupted by a show keeps the view visible.
            view.animate().cancel();
            // Shifts the title up by its full height; for example, a 120 px title ends at
            // translationY -120.
            view.animate().translationY(-view.getHeight())
                    .setInterpolator(interpolator)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        // Set on cancel so that onAnimationEnd, which the animator also calls
                        // after a cancel, does not hide a view that a newer show has taken over.
                        private boolean isCanceled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // animState changes when the animation actually starts, not when
                            // animateHide is called.
                            TopTitleAnimator.super.animState = 1;
                            isCanceled = false;
                            // The view stays VISIBLE while it slides so the motion is drawn;
                            // INVISIBLE at the end keeps its layout space.
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isCanceled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // animState returns to 0 on every end, so later hide and show checks
                            // rely on visibility alone.
                            TopTitleAnimator.super.animState = 0;
                            if (!isCanceled) {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }

        @Override
        protected void animateShow(final View view) {
            view.animate().cancel();
            // A translationY of 0 returns the view to its laid-out position, whichever side it
            // slid to.
            view.animate().translationY(0)
                    .setInterpolator(interpolator)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            TopTitleAnimator.super.animState = 2;
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            TopTitleAnimator.super.animState = 0;
                        }
                    });
        }
    }

    /**
     * 底部气泡动画
     */
    static class BottomBarAnimator extends BaseSlideAnimator {

        public BottomBarAnimator(View view) {
            super(view);
        }

        @Override
        protected void animateHide(final View view) {
            view.animate().cancel();
            // Same as the title's hide but toward positive y, sliding the bar down by its own
            // height.
            view.animate().translationY(view.getHeight())
                    .setInterpolator(interpolator)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        private boolean isCanceled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            BottomBarAnimator.super.animState = 1;
                            isCanceled = false;
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isCanceled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            BottomBarAnimator.super.animState = 0;
                            // As in the title animator, a hide cut short by a show must not leave
                            // the bar invisible.
                            if (!isCanceled) {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }

        @Override
        protected void animateShow(final View view) {
            view.animate().cancel();
            view.animate().translationY(0)
                    .setInterpolator(interpolator)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            BottomBarAnimator.super.animState = 2;
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            BottomBarAnimator.super.animState = 0;
                        }
                    });
        }
    }
}
