/*
 * The public timeline view: it stores the listeners and helper views the inherited timeline logic
 * uses and hands out editor APIs taken from the clip, pop and music lanes. Its time controller
 * turns a time into a horizontal scroll position by dividing by zoom and reports each seek to the
 * progress listener. Each constructor also builds a 200 ms decelerating animator. Once started, it
 * moves scrollX from mAnimStartX to mAnimEndX and reports mPendingProgress when it ends.
 */
package com.dordeno.mobile.supertimeline.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.dordeno.mobile.supertimeline.bean.TimelineBean;
import com.dordeno.mobile.supertimeline.listener.ClipDragListener;
import com.dordeno.mobile.supertimeline.listener.KeyFrameDragListener;
import com.dordeno.mobile.supertimeline.listener.PlayheadListener;
import com.dordeno.mobile.supertimeline.listener.RangeListener;
import com.dordeno.mobile.supertimeline.listener.ThumbnailProvider;
import com.dordeno.mobile.supertimeline.listener.TrackDragListener;
import com.dordeno.mobile.supertimeline.util.Preconditions;

public class SuperTimeLine extends BaseSuperTimeLine {
    public SuperTimeLine(Context context) {
        super(context);

        mScrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animVal = (float) animation.getAnimatedValue();
                // With start 0 and end 400, an animated value of 0.5 gives x = 200. The decelerate
                // interpolator makes early frames cover more distance, and the int cast truncates.
                int x = (int) (mAnimStartX + animVal * (mAnimEndX - mAnimStartX));
                // Keeps the current scrollY, and flags the update for computeScroll through
                // scrollToPosition.
                scrollToPosition(x, getScrollY());
            }
        });
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so the pending progress
                // is reported even when the animation is interrupted.
                if (scrollListener != null) {
                    scrollListener.onSeekChanged(mPendingProgress, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mScrollAnimator.setDuration(200);
    }

    /**
     * Both API objects are created on first request and the same instance is returned after that.
     */
    private com.dordeno.mobile.supertimeline.api.ChangeListener mSelectApi;
    private com.dordeno.mobile.supertimeline.api.TimeController mProgressApi;
    /**
     * Pixel endpoints of the animated scroll.
     */
    private int mAnimStartX;
    private int mAnimEndX;
    /**
     * The time reported to the progress listener when the scroll animation ends.
     */
    private long mPendingProgress;
    private ValueAnimator mScrollAnimator;

    public SuperTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Same scroll-animator setup as in the first constructor.
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animVal = (float) animation.getAnimatedValue();
                int x = (int) (mAnimStartX + animVal * (mAnimEndX - mAnimStartX));
                scrollToPosition(x, getScrollY());
            }
        });
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollListener != null) {
                    scrollListener.onSeekChanged(mPendingProgress, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mScrollAnimator.setDuration(200);
    }

    public SuperTimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Same scroll-animator setup as in the first constructor.
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animVal = (float) animation.getAnimatedValue();
                int x = (int) (mAnimStartX + animVal * (mAnimEndX - mAnimStartX));
                scrollToPosition(x, getScrollY());
            }
        });
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollListener != null) {
                    scrollListener.onSeekChanged(mPendingProgress, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mScrollAnimator.setDuration(200);
    }

    //定义回调接口并实现监听，当触发事件(例如滚动事件和缩放事件)时，再次抛出父类
    public void setListener(RangeListener listener) {
        this.listener = listener;
    }

    public void setProgressListener(PlayheadListener listener) {
        this.scrollListener = listener;
    }

    public void setClipListener(ClipDragListener clipListener) {
        this.clipListener = clipListener;
        // The sort view is refreshed after the new listener is stored, not before.
        refreshSortView();
    }

    public void setMusicListener(TrackDragListener musicListener) {
        this.musicListener = musicListener;
    }

    public TrackDragListener getMusicListener() {
        return musicListener;
    }

    public void setPopListener(KeyFrameDragListener popListener) {
        this.popListener = popListener;
    }

    public void setThumbListener(ThumbnailProvider thumbListener) {
        this.thumbnailProvider = thumbListener;
    }

    public void setFloatView(SuperTimeLineFloat view) {
        this.floatView = view;
    }

    public int getCurProgress() {
        return (int) scrollTime;
    }

    public com.dordeno.mobile.supertimeline.api.TimelineEditor getClipApi() {
        return clipLane.getClipEditListener();
    }

    public com.dordeno.mobile.supertimeline.api.KeyFrameEditor getPopApi() {
        return popLane.getPopEditListener();
    }

    public com.dordeno.mobile.supertimeline.api.ChangeListener getSelectApi() {
        if (mSelectApi == null) {
            mSelectApi = new com.dordeno.mobile.supertimeline.api.ChangeListener() {
                @Override
                public void onBeanChanged(TimelineBean bean) {
                    // Selection must come from the main thread, which the check enforces before
                    // selectBean is called with false.
                    Preconditions.checkMainThread();
                    selectBean(bean, false);
                }
            };
        }
        return mSelectApi;
    }

    public com.dordeno.mobile.supertimeline.api.EffectEditor getMusicApi() {
        return musicLane.getTimeTickListener();
    }

    public com.dordeno.mobile.supertimeline.api.TimeController getProgressApi() {
        if (mProgressApi == null) {
            mProgressApi = new com.dordeno.mobile.supertimeline.api.TimeController() {
                @Override
                public void setCurrentTime(long time) {
                    Preconditions.checkMainThread();
                    // The time is stored before scrolling, so getCurrentTime returns it even when
                    // the position does not change.
                    scrollTime = time;
                    // zoom is time per pixel: a time of 5000 with a zoom of 10 gives x = 500.
                    int pos = (int) (time / zoom);
                    if (pos != getScrollX()) {
                        scrollToPosition(pos, getScrollY());
                    } else {
                        // 这里是为防止相同位置的情况下，scrollToPosition方法不会有滚动事件回调
                        onPostScroll();
                    }

                    if (scrollListener != null) {
                        // Each call reports the seek with false, whether or not the view moved.
                        scrollListener.onSeekChanged(time, false);
                    }
                }

                @Override
                public long getCurrentTime() {
                    // The time at the playhead, as onPostScroll keeps it.
                    return scrollTime;
                }
            };
        }
        return mProgressApi;
    }

}
