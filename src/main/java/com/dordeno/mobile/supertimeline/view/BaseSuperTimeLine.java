/*
 * Hosts a zoomable, horizontally scrolling timeline that stacks three lanes of child views: a pop
 * lane of layered items, a sequential clip strip and a multi-layer music and effect lane. Pixels
 * and time are linked by zoom, which is time per pixel, so scrollTime = scrollX * zoom and an item
 * at time t is placed at t / zoom plus half the view width, which puts time 0 under the center
 * line at scroll 0. Once the MyScrollView base has set a touch block type, onTouchBlocked sends
 * each move to the matching lane, where it is snapped by TimeSnapper, clamped and reported to a
 * listener as Start, Ing and End. Selection changes drive an ExpandState that slides lanes up or
 * down, and clip sorting animates sortingValue from 0 to 1 to turn the clip strip into a row of
 * thumbnails. The lanes share zoom, scroll, state, mode and selectedBean with the outer view, and
 * initLanes must run before measure, layout or any method that touches a lane.
 */
package com.dordeno.mobile.supertimeline.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.api.EffectEditor;
import com.dordeno.mobile.supertimeline.api.KeyFrameEditor;
import com.dordeno.mobile.supertimeline.api.TimelineEditor;
import com.dordeno.mobile.supertimeline.listener.ClipDragListener;
import com.dordeno.mobile.supertimeline.listener.KeyFrameDragListener;
import com.dordeno.mobile.supertimeline.listener.PlayheadListener;
import com.dordeno.mobile.supertimeline.listener.RangeListener;
import com.dordeno.mobile.supertimeline.listener.ThumbnailProvider;
import com.dordeno.mobile.supertimeline.listener.TrackDragListener;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.PopMusicBean;
import com.dordeno.mobile.supertimeline.bean.PopRecordBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.TimeRange;
import com.dordeno.mobile.supertimeline.bean.TimelineBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.plug.SelectAnimListener;
import com.dordeno.mobile.supertimeline.plug.audio.MusicAddView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipBorderView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipMuteView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipTipView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipView;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;
import com.dordeno.mobile.supertimeline.plug.pop.PopTipView;
import com.dordeno.mobile.supertimeline.plug.pop.PositionMarkerPlug;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.util.DensityUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * 时间线主类
 * 模块：时间线上显示的各条轨道的View维护，及刷新
 * 各条轨道（Pop、Clip、Music）在这里以内部类的形式定义
 * Listeners: 事件监听的相关实例，及调用。
 */
public class BaseSuperTimeLine extends MyScrollView {

    /**
     * Bitmap cache that reaches child views through trackContext.
     */
    protected BitmapCache trackInfo;
    protected ThumbnailManager thumbnailManager;    //缩略图管理
    /**
     * Handed to every lane child view; it exposes trackInfo and thumbnailManager, so views share
     * one cache of each.
     */
    protected ViewResourceProvider trackContext;

    private Vibrator vibrator;  //震动效果
    private TimeSnapper snapper;    //拖动片段、关键帧时的吸附
    protected ValueAnimator selectAnimator;     //切换选中bean时的动画

    /**
     * End times of each lane in timeline time units; totalMaxTime is their maximum and is kept by
     * updateMaxTime. scrollTime is the time under the center line, recomputed on every scroll in
     * onPreScroll.
     */
    protected long clipMaxTime, popMaxTime, musicMaxTime, totalMaxTime, scrollTime;
    /**
     * Zoom is time units per pixel. If 52dp is 156px, zoom = 1500 / 156 ≈ 9.62, so time 962 sits
     * about 100px right of the center line. The initializers can call getContext() because Java
     * runs field initializers after the View super constructor has returned.
     */
    protected float zoom = 1500 / DensityUtils.dpToPx(getContext(), 52);
    /**
     * Lower bound applied in setZoom; the upper bound comes from getMaxScaleRuler, which rewrites
     * maxZoom and never lets it fall below minRulerZoom.
     */
    protected float minZoom = 100 / DensityUtils.dpToPx(getContext(), 104);
    protected float maxZoom = 3000 / DensityUtils.dpToPx(getContext(), 52);
    protected float minRulerZoom = 3000 / DensityUtils.dpToPx(getContext(), 52);   //缩放条中的几个值

    /**
     * Receives sortingValue on every frame of the sort start and end animations, so it must be
     * assigned before ClipLane.onStartSort runs.
     */
    protected SuperTimeLineFloat floatView;
    protected PopLane popLane;
    protected ClipLane clipLane;
    protected MusicLane musicLane;
    protected LineView lineView;      //中间的线
    /**
     * Kept in step with zoom, total progress, scroll position and sort progress; zoomBy and the
     * lanes read their time offset from it.
     */
    protected TimeLineController ruler;

    /**
     * listener gets selection, range and sort results; clipListener, popListener and musicListener
     * get drag and drop updates for their lane; scrollListener gets seek and tracking events;
     * thumbnailProvider serves every bitmap request made by thumbnailManager.
     */
    protected RangeListener listener;
    protected ClipDragListener clipListener;
    protected KeyFrameDragListener popListener;
    protected TrackDragListener musicListener;
    protected PlayheadListener scrollListener;
    protected ThumbnailProvider thumbnailProvider;

    protected TimelineBean selectedBean, previousBean;  //当前选中和上一次选中的bean

    /**
     * 0 means normal layout and 1 means full sort layout. Values in between interpolate clip
     * positions in ClipLane.onLayout, and any nonzero value lays pop and music views out as empty
     * rects.
     */
    protected float sortingValue = 0;

    /**
     * The sort drop zone is a band centerWidth wide plus 20px on each side, centered on the
     * screen, starting sortAreaTop down. On a 1080px screen where 88dp is 264px, sortAreaLeft =
     * 540 - 132 - 20 = 388 and sortAreaRight = 692; onSort starts sortEnterAnim when the finger
     * enters this band.
     */
    protected int centerWidth = (int) DensityUtils.dpToPx(getContext(), 88);
    protected int sortAreaTop = (int) DensityUtils.dpToPx(getContext(), 196);
    protected int sortAreaLeft = DensityUtils.getScreenWidth(getContext()) / 2 - centerWidth / 2 - 20;
    protected int sortAreaRight = DensityUtils.getScreenWidth(getContext()) / 2 + centerWidth / 2 + 20;
    /**
     * Scales how far the lifted clip follows the finger once it has settled in the sort area; see
     * updateSortTranslation.
     */
    protected int sortEdgeGap = (int) DensityUtils.dpToPx(getContext(), 20);
    protected int sortBaseY = (int) DensityUtils.dpToPx(getContext(), 196);

    /**
     * sortFromScroll and sortToScroll are the scroll positions that the sort start animation runs
     * between, forward, and the sort end animation runs between, backward; sortTime holds
     * scrollTime as it was when sorting began.
     */
    protected long sortTime, sortFromScroll, sortToScroll;
    /**
     * Width of one thumbnail slot in sort mode. onSort turns a touch x into a target slot with it,
     * and updateReorderTranslation shifts neighbours by whole multiples of it.
     */
    protected int itemWidth = (int) DensityUtils.dpToPx(getContext(), 52);

    /**
     * Last sort touch point; Y is in content coordinates because getScrollY() is added wherever it
     * is set.
     */
    private float sortTouchX;
    private float sortTouchY;
    /**
     * X of the previous routed touch event. onTouchBlocked updates it only after the lane handler
     * has run, so each handler sees ev.getX() - lastTouchX as the movement since the last event
     * and passes it to the snapper.
     */
    private float lastTouchX;

    // vertical margin used to decide whether a drop lands on the clip lane
    private final int scrollDeadZone = (int) DensityUtils.dpToPx(getContext(), 10);

    /**
     * lastFlingTime is stamped on every non-sort scroll. lastCheckedFlingTime is the value seen by
     * the previous poll of flingRunnable, and -1 means no poll has seen a value yet.
     */
    private long lastFlingTime = 0;
    private long lastCheckedFlingTime = -1;

    // polls every 100ms after the touch ends; once the fling time stops changing, the scroll has settled
    Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Two polls 100ms apart that see the same stamp mean no scroll happened in between, so
            // the scroll has settled and onSeekReset fires. On the first poll lastCheckedFlingTime
            // is -1, which never equals a stamp, so at least one repost always happens. With no
            // scrollListener the counters are left as they are and polling stops.
            if (lastCheckedFlingTime == lastFlingTime) {
                if (scrollListener != null) {
                    scrollListener.onSeekReset();
                    lastCheckedFlingTime = -1;
                    lastFlingTime = 0;
                }
            } else {
                lastCheckedFlingTime = lastFlingTime;
                postDelayed(flingRunnable, 100);
            }
        }
    };


    /**
     * Every constructor ends in init(); the lanes are not created here and need a separate
     * initLanes call.
     */
    public BaseSuperTimeLine(Context context) {
        super(context);
        init();
    }

    public BaseSuperTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSuperTimeLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the services that do not depend on the lanes: the vibrator, a snapper seeded with the
     * initial zoom, and a thumbnail manager whose loader asks thumbnailProvider at request time,
     * so a provider set later is still used. Without a provider the loader returns null bitmaps
     * and frame time 0.
     */
    protected void init() {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        snapper = new TimeSnapper(getContext());
        snapper.setScrollRatio(zoom);

        thumbnailManager = new ThumbnailManager(new ThumbnailManager.BitmapLoader() {
            @Override
            public Bitmap loadBitmap(TimeLineBeanData beanData, long time) {
                if (thumbnailProvider != null) {
                    return thumbnailProvider.getThumbnail(beanData, time);
                }
                return null;
            }

            @Override
            public long getFrameTime(TimeLineBeanData beanData, long time) {
                if (thumbnailProvider != null) {
                    return thumbnailProvider.getNearestFrameTime(beanData, time);
                }
                return 0;
            }

            @Override
            public Bitmap getDrawableBitmap(int resId) {
                if (thumbnailProvider != null) {
                    return thumbnailProvider.getThumbnailAt(resId);
                }
                return null;
            }

            @Override
            public Bitmap getEndFilmBitmap() {
                if (thumbnailProvider != null) {
                    return thumbnailProvider.getDefaultThumbnail();
                }
                return null;
            }
        });
        trackInfo = new BitmapCache(getContext());
        trackContext = new ViewResourceProvider() {
            @Override
            public BitmapCache getBitmapCache() {
                return trackInfo;
            }

            @Override
            public ThumbnailManager getThumbnailCache() {
                return thumbnailManager;
            }
        };
    }

    /**
     * 初始化各个Lane
     * @param timelineView   TimeLineController
     * @param line   LineView
     */
    protected void initLanes(TimeLineController timelineView, LineView line) {
        // ruler must be assigned before the lanes are built, because the ClipLane and MusicLane
        // constructors call ruler.getScrollOffset().
        this.ruler = timelineView;
        this.lineView = line;
        // Each lane constructor adds its fixed views (clip header, mute view, clip tip, music
        // header) as children of this view, so the order of construction sets their first drawing
        // order.
        popLane = new PopLane();
        clipLane = new ClipLane();
        musicLane = new MusicLane();
    }

    /**
     * 滚动条开始时的相关动作
     */
    @Override
    protected void onDragStarted() {
        // Removing a pending poll stops onSeekReset from firing in the middle of a new drag.
        if (scrollListener != null) {
            scrollListener.onStartTrackingTouch();
        }
        removeCallbacks(flingRunnable);
    }

    /**
     * 滚动条滚动停止时的相关动作
     */
    @Override
    protected void onDragEnded() {
        if (scrollListener != null) {
            scrollListener.onStopTrackingTouch();
        }
        // The content may keep flinging after the finger lifts; the poll reports onSeekReset only
        // once the scroll stamps stop changing.
        post(flingRunnable);
    }

    @Override
    protected void onTouchDown(MotionEvent event) {

    }

    @Override
    protected void onSingleTap(float x, float y) {
        // A single tap is passed on as onScaleChanged with the tap position and true.
        if (listener != null) {
            listener.onScaleChanged(x, y, true);
        }
    }

    /**
     * 拖动到视图边缘时，自动滚动并继续分发拖动事件
     * @param edge 触碰到的边缘方向
     */
    @Override
    protected void onEdgeReached(MyScrollView.ScrollDirection edge) {
        // Drag handlers set left or right blocked when the dragged edge is clamped at a bound, and
        // here that stops auto-scroll in that direction, so a pinned item does not drag the view
        // further.
        if (mTouchBlocker.isLeftBlocked()
                && edge == MyScrollView.ScrollDirection.LEFT) {
            return;
        } else if (mTouchBlocker.isRightBlocked()
                && edge == MyScrollView.ScrollDirection.RIGHT) {
            return;
        }
        // Each call moves 10px. Vertical moves apply only to center drags: a music drag cannot
        // scroll above popBottom() or below musicLane.offsetLevel, and a pop drag is held between
        // -levelStep() and popLane.offsetLevel. Other block types keep scrollY as it is.
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        switch (edge) {
            case LEFT:
                scrollX = getScrollX() - 10;
                break;
            case RIGHT:
                scrollX = getScrollX() + 10;
                break;
            case UP:
                if (mTouchBlocker.getTouchBlock() == TouchState.TouchBlockType.MusicCenter) {
                    scrollY = Math.max(getScrollY() - 10, popLane.popBottom());
                } else if (mTouchBlocker.getTouchBlock() == TouchState.TouchBlockType.PopCenter) {
                    scrollY = Math.max(getScrollY() - 10, -popLane.levelStep());
                }
                break;
            case DOWN:
                if (mTouchBlocker.getTouchBlock() == TouchState.TouchBlockType.MusicCenter) {
                    scrollY = Math.min(getScrollY() + 10, musicLane.offsetLevel);
                } else if (mTouchBlocker.getTouchBlock() == TouchState.TouchBlockType.PopCenter) {
                    scrollY = Math.min(getScrollY() + 10, popLane.offsetLevel);
                }
                break;
            default:
                break;
        }
        scrollToPosition(scrollX,
                scrollY);
        // Lane handlers compute positions from ev.getX() + getScrollX(), so replaying the last
        // touch point as a MOVE after scrolling moves the dragged item with the content even
        // though the finger has not moved.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(
                now,
                now,
                MotionEvent.ACTION_MOVE,
                mLastTouchX,
                mLastTouchY,
                0
        );
        onTouchBlocked(event);
    }

    /**
     * 切换选中的bean
     * @param bean 选中的bean
     * @param users 用户触发时为true，否则为false
     */
    public void selectBean(TimelineBean bean, boolean users) {
        // Selecting the bean that is already selected does nothing, and no animation or listener
        // call happens.
        if (selectedBean == bean) {
            return;
        }
        // When canSwapBeans returns true the selection is left unchanged and nothing is animated.
        if (listener != null && listener.canSwapBeans(selectedBean, bean, users)) {
            return;
        }

        previousBean = selectedBean;        // save previous bean
        selectedBean = bean;       // sets new selected bean

        // Views are looked up once and captured, so the animation keeps fading these two views
        // even if the selection changes again later.
        final SelectAnimListener previousPopView = findPopView(previousBean);
        final SelectAnimListener selectedPopView = findPopView(selectedBean);
        // Cancelling the running animation fires its cancel handler, which sets its views to their
        // final 0 or 1 states before the new animation starts.
        if (selectAnimator != null && selectAnimator.isRunning()) {
            selectAnimator.cancel();
        }
        selectAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        selectAnimator.addUpdateListener(animation -> applySelectAnim(previousPopView, selectedPopView, animation));
        // Android's cancel() calls onAnimationCancel and then onAnimationEnd, so swapBeans is
        // reported on cancel as well. It reads previousBean and selectedBean at the moment it
        // runs, not values captured when the animation started.
        selectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.swapBeans(previousBean, selectedBean, users);      // after animation is done, invoke the timeline listener
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (previousPopView != null) {
                    previousPopView.setSelectAnimF(0);     // set the previous pop-up view to `normal`
                }
                if (selectedPopView != null) {
                    selectedPopView.setSelectAnimF(1);     // and set the current pop-up view to `selected`
                }
            }
        });
        selectAnimator.setDuration(200);

        // Each expand or collapse animator routes cancel to its end handler, which commits the
        // target state, so cancelling here settles state before setState below chooses the next
        // transition.
        if (popExpandAnimator != null && popExpandAnimator.isRunning()) popExpandAnimator.cancel();
        if (musicExpandAnimator != null && musicExpandAnimator.isRunning()) musicExpandAnimator.cancel();   // stop ani if
        if (popCollapseAnimator != null && popCollapseAnimator.isRunning()) popCollapseAnimator.cancel();   // any are still
        if (musicCollapseAnimator != null && musicCollapseAnimator.isRunning()) musicCollapseAnimator.cancel();   // running

        // A null selection returns to Normal and restacks all three lanes. Clips and transitions
        // keep Normal, music, record and sound effect beans expand Music, and any other
        // TrackItemBean expands Pop; the music types are tested first, so they never reach the Pop
        // branch. Only the affected lane is restacked, so the selected view comes to the top.
        if (selectedBean == null) {
            setState(ExpandState.Normal);
            popLane.reorderPopViews();
            clipLane.reorderClipViews();
            musicLane.reorderViews();
        } else if (selectedBean instanceof ClipBean || selectedBean instanceof TransitionBean) {
            setState(ExpandState.Normal);
            clipLane.reorderClipViews();
        } else if (selectedBean instanceof PopMusicBean || selectedBean instanceof PopRecordBean || selectedBean instanceof SoundEffectBean) {
            setState(ExpandState.Music);
            musicLane.reorderViews();
        } else if (selectedBean instanceof TrackItemBean) {
            setState(ExpandState.Pop);
            popLane.reorderPopViews();
        }
        selectAnimator.start();     // plays the animation on selection
    }

    /**
     * Crossfades the selection level. At fraction 0.25 the previous view is at 0.75 and the new
     * one at 0.25. A null view, such as a bean with no view in any lane, is skipped.
     */
    static void applySelectAnim(SelectAnimListener previousPopView,
                                        SelectAnimListener popView,
                                        ValueAnimator animation) {
        final float animatedFraction = (float) animation.getAnimatedValue();
        if (previousPopView != null) {
            previousPopView.setSelectAnimF(1 - animatedFraction);
        }
        if (popView != null) {
            popView.setSelectAnimF(animatedFraction);
        }
    }

    /**
     * The mute view shows muted while clipListener reports scrolling; clipListener must be set
     * before this is called whenever the clip lane exists.
     */
    protected void refreshSortView() {
        if (clipLane != null && clipLane.muteView != null) {
            clipLane.muteView.setMuted(clipListener.isScrolling());
        }
    }

    /**
     * ClipBeans are looked up in clipViews, the three music types in the music lane and other
     * TrackItemBeans in the pop lane. Any other type yields null, so the selection animation skips
     * it.
     */
    private SelectAnimListener findPopView(TimelineBean bean) {
        if (bean == null) {
            return null;
        }
        SelectAnimListener popView = null;
        if (bean instanceof ClipBean) {
            popView = clipLane.clipViews.get(bean);
        } else {
            if (bean instanceof SoundEffectBean || bean instanceof PopRecordBean || bean instanceof PopMusicBean) {
                popView = musicLane.popViews.get(bean);
            } else if (bean instanceof TrackItemBean) {
                popView = popLane.popViews.get(bean);
            }
        }
        return popView;
    }

    /**
     * Used as the pop collapse updater. popTop is normalTop + headerOffset, so v runs from 0 to
     * -headerOffset and slides the clip and music lanes up by that much, from the Pop position to
     * the Normal one. The end handler then clears the translation and commits state, and the real
     * layout lands in the same place.
     */
    void updateSelectAnim(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue() * (popLane.normalTop - popLane.popTop);
        clipLane.setTranslationY(v);
        musicLane.setTranslationY(v);
    }

    /**
     * Changes only when an animation ends, immediately in mode 1, or directly on a switch between
     * Pop and Music, so during an animation it still holds the old state.
     */
    protected ExpandState state = ExpandState.Normal;

    /**
     * Created lazily and reused. Each listener captures the setState argument of the call that
     * created it, and every branch that creates or starts a given animator passes the same target,
     * so the captured value stays correct.
     */
    private ValueAnimator popExpandAnimator;
    private ValueAnimator musicExpandAnimator;
    private ValueAnimator popCollapseAnimator;
    private ValueAnimator musicCollapseAnimator;

    /**
     * Slides the clip and music lanes down by popTop - normalTop, which is +headerOffset, while
     * the pop lane opens.
     */
    private final ValueAnimator.AnimatorUpdateListener popExpandUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float v = (float) animation.getAnimatedValue() * (popLane.popTop - popLane.normalTop);
            clipLane.setTranslationY(v);
            musicLane.setTranslationY(v);
        }
    };
    /**
     * musicTop is normalTop - headerOffset, so this slides the clip and pop lanes up by
     * headerOffset while the music lane expands.
     */
    private final ValueAnimator.AnimatorUpdateListener musicExpandUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float v = (float) animation.getAnimatedValue() * (popLane.musicTop - popLane.normalTop);
            clipLane.setTranslationY(v);
            popLane.setTranslationY(v);
        }
    };
    private final ValueAnimator.AnimatorUpdateListener popCollapseUpdater = this::updateSelectAnim;
    /**
     * Slides the clip and pop lanes back down by headerOffset as the music lane collapses to
     * Normal.
     */
    private final ValueAnimator.AnimatorUpdateListener musicCollapseUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float v = (float) animation.getAnimatedValue() * (popLane.normalTop - popLane.musicTop);
            clipLane.setTranslationY(v);
            popLane.setTranslationY(v);
        }
    };

    /**
     * Normal to Pop or Music, and Pop or Music back to Normal, each animate for 200ms by
     * translating lanes and then commit state and relayout. Pop to Music and the reverse commit at
     * once with no animation, and setting the current state does nothing.
     */
    public void setState(final ExpandState state) {
        if (this.state == state) {
            return;
        }
        // mode comes from MyScrollView. In mode 1 the lanes stack by layer instead of sliding, so
        // only the field changes and the next layout picks it up.
        if (mode == 1) {
            this.state = state;     // in mode 1 the state is switched without animation
            return;
        }
        switch (this.state) {
            case Normal:
                switch (state) {
                    case Pop:
                        if (popExpandAnimator == null) {
                            popExpandAnimator = ValueAnimator.ofFloat(0, 1);
                            popExpandAnimator.addUpdateListener(popExpandUpdater);
                            popExpandAnimator.setDuration(200);
                            popExpandAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The translation is cleared in the same step that the new
                                    // state is committed, so the relayout puts the lanes where the
                                    // animation left them.
                                    clipLane.setTranslationY(0);
                                    musicLane.setTranslationY(0);
                                    BaseSuperTimeLine.this.state = state;
                                    requestLayout();
                                }
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    // Cancel goes through the end handler, so an interrupted
                                    // expand still commits its state.
                                    onAnimationEnd(animation);
                                }
                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                        popExpandAnimator.start();
                        break;
                    case Music:
                        if (musicExpandAnimator == null) {
                            musicExpandAnimator = ValueAnimator.ofFloat(0, 1);
                            musicExpandAnimator.addUpdateListener(musicExpandUpdater);
                            musicExpandAnimator.setDuration(200);
                            musicExpandAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    clipLane.setTranslationY(0);
                                    popLane.setTranslationY(0);
                                    BaseSuperTimeLine.this.state = state;
                                    requestLayout();
                                }
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    onAnimationEnd(animation);
                                }
                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                        musicExpandAnimator.start();
                        break;
                }
                break;
            // Only a collapse to Normal animates; Pop to Music skips the animation and relayouts
            // at once.
            case Pop:
                if (state == ExpandState.Normal) {
                    if (popCollapseAnimator == null) {
                        popCollapseAnimator = ValueAnimator.ofFloat(0, 1);
                        popCollapseAnimator.addUpdateListener(popCollapseUpdater);
                        popCollapseAnimator.setDuration(200);
                        popCollapseAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                musicLane.setTranslationY(0);
                                clipLane.setTranslationY(0);
                                BaseSuperTimeLine.this.state = state;
                                requestLayout();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                onAnimationEnd(animation);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    popCollapseAnimator.start();
                } else {
                    this.state = state;
                    requestLayout();
                }
                break;
            case Music:
                if (state == ExpandState.Normal) {
                    if (musicCollapseAnimator == null) {
                        musicCollapseAnimator = ValueAnimator.ofFloat(0, 1);
                        musicCollapseAnimator.addUpdateListener(musicCollapseUpdater);
                        musicCollapseAnimator.setDuration(200);
                        musicCollapseAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                clipLane.setTranslationY(0);
                                popLane.setTranslationY(0);
                                BaseSuperTimeLine.this.state = state;
                                requestLayout();
                            }
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                onAnimationEnd(animation);
                            }
                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    musicCollapseAnimator.start();
                } else {
                    this.state = state;
                    requestLayout();
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the pop lane can read getMeasuredHeight() when it computes
        // normalTop, popTop and musicTop, which the clip and music lanes then read during layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        popLane.onMeasure(widthMeasureSpec, heightMeasureSpec);
        clipLane.onMeasure(widthMeasureSpec, heightMeasureSpec);
        musicLane.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipLane.onSizeChanged(w, h, oldw, oldh);
        popLane.onSizeChanged(w, h, oldw, oldh);
        musicLane.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout is not called; every child is placed by a lane. The pop lane goes first
        // because its onLayout sets levelHeight, which popBottom() uses in mode 1 and clipTop()
        // then builds on.
        popLane.onLayout(changed, l, t, r, b);
        clipLane.onLayout(changed, l, t, r, b);
        musicLane.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The music header learns the current scroll just before children draw, so it tracks every
        // scroll frame.
        musicLane.updateHeaderScroll();
        super.dispatchDraw(canvas);
    }

    @Override
    protected int getScrollRange() {
        // The content is one view width wider than the timeline span, so the range is just the
        // time span in pixels, never negative.
        return Math.max(0, getChildTotalWidth() - getWidth());
    }

    @Override
    protected int getVerticalScrollRange() {
        if (mode == 0) {
            return super.getVerticalScrollRange();
        } else {
            // In mode 1 the vertical range lets the bottom of the music lane reach the middle of
            // the view. Music bottom 1400 with measured height 1200 gives 1400 - 600 = 800; a
            // smaller bottom gives 0.
            return Math.max(musicLane.getBottom() - getMeasuredHeight() / 2, 0);
        }
    }

    @Override
    protected int getChildTotalWidth() {
        // Half a view width of padding on each side lets both time 0 and the longest lane end
        // reach the center line. With width 1080, maxTime 9620 and zoom 9.62 this gives 1080 +
        // 1000 = 2080, a scroll range of 1000px, and scrollX 1000 maps back to time 9620. A
        // negative clipMaxTime counts as 0.
        int width = getWidth();
        long maxTime = Math.max(clipMaxTime, 0);
        maxTime = Math.max(popMaxTime, maxTime);
        maxTime = Math.max(musicMaxTime, maxTime);
        return (int) (width + maxTime / zoom);
    }

    @Override
    protected void onPinchStarted() {
        if (scrollListener != null) {
            scrollListener.onOffsetChanged(zoom);
        }

    }

    @Override
    protected void onPinchZoom(double change, double width) {
        // Zoom is multiplied by change / width from the pinch gesture, and setZoom clamps the
        // result.
        zoomBy(change / width);
    }

    public void zoomBy(double ratio) {
        // The ruler offset is sampled before and after the zoom; a seek is sent only when the zoom
        // actually moved the time the ruler reports.
        final long time = ruler.getScrollOffset();

        setZoom((float) (this.zoom * ratio));

        final long changed = ruler.getScrollOffset();

        if (scrollListener != null && time != changed) {      // if the time has changed, send the new offset
            scrollListener.onSeekTo(ruler.getScrollOffset());
        }
    }

    @Override
    protected void onPinchEnded() {
        if (scrollListener != null) {
            scrollListener.onScaleFactorChanged(zoom);
        }
    }

    /**
     * 根据当前触摸区域，将滑动事件分发到对应的轨道继续处理
     */
    @Override
    protected boolean onTouchBlocked(MotionEvent ev) {
        // The touch block type chosen at touch down fixes which lane gets every later event of the
        // gesture; Null ignores events. The method always returns true, so the event is consumed.
        switch (mTouchBlocker.getTouchBlock()) {
            case PopCenter:
            case PopLeft:
            case PopRight:
                popLane.onPopTouch(ev);
                break;
            case ClipLeft:
            case ClipRight:
            case Sort:
                clipLane.onClipTouch(ev);
                break;
            case MusicCenter:
            case MusicLeft:
            case MusicRight:
                musicLane.onDragTouch(ev);
                break;
            case Null:

                break;
        }
        // Updated after the lane handler so that the handler saw the previous x as lastTouchX.
        lastTouchX = ev.getX();
        return true;
    }

    @Override
    protected void onPreScroll() {
        super.onPreScroll();
        // called when the timeline is scrolling
        scrollTime = (long) (getScrollX() * zoom);
        // At the right end the integer width of getChildTotalWidth can truncate away part of the
        // last pixel. With maxTime 9625 and zoom 9.62, 9625 / 9.62 = 1000.5 truncates to 1000, and
        // scrollX 1000 gives 9620; raising scrollTime to each lane's max restores the exact end,
        // 9625.
        if (getScrollX() == getChildTotalWidth() - getWidth()) {    // if the scroll has reached the end
            // clamp the scrollTime to the longest lane
            this.scrollTime = Math.max(clipMaxTime, scrollTime);
            this.scrollTime = Math.max(popMaxTime, scrollTime);
            this.scrollTime = Math.max(musicMaxTime, scrollTime);
        }
        // During sorting the scroll is driven by the sort animations, so no seek is reported and
        // the fling stamp is not updated.
        if (mTouchBlocker.getTouchBlock() == TouchState.TouchBlockType.Sort) {
            // sort touch
        } else {
            if (scrollListener != null) {
                scrollListener.onSeekChanged(scrollTime, true);     // send seekChanged if not sorting
            }
            lastFlingTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPostScroll() {
        super.onPostScroll();
        // After each scroll every lane passes the new position and scrollTime to its views, and
        // the ruler is moved to the same scrollX.
        popLane.onScrollPosition();
        clipLane.onScrollPosition();
        musicLane.onScrollPosition();
        ruler.onScroll(getScrollX());
    }

    /**
     * Clamps to [minZoom, getMaxScaleRuler()], returns early if nothing changes, then updates
     * lanes, ruler and snapper. Dividing scrollTime by the new zoom keeps the same time under the
     * center line: at scrollTime 9620, going from zoom 9.62 to 4.81 moves scrollX from 1000 to
     * 2000.
     */
    final void setZoom(float newZoom) {
        if (newZoom < minZoom) {
            newZoom = minZoom;
        } else if (newZoom > getMaxScaleRuler()) {
            newZoom = getMaxScaleRuler();
        }

        if (this.zoom == newZoom) {
            return;
        }
        this.zoom = newZoom;

        clipLane.onZoomChanged();
        popLane.onZoomChanged();
        musicLane.onZoomChanged();
        ruler.setZoom(zoom);
        snapper.setScrollRatio(zoom);
        scrollToPosition((int) (scrollTime / zoom), getScrollY());
        requestLayout();
    }

    /**
     * Mode changes are passed to the pop and music lanes, which restack their views and attach
     * their tips only in mode 1.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        popLane.setModePop(mode);
        musicLane.setModeLane(mode);
    }

    /**
     * clipWidth counts the whole 52dp slots that fit on the screen, and maxZoom is the zoom that
     * fits the whole timeline into those slots. On a 1080px screen with 52dp = 156px, 1080 / 156 =
     * 6.9 truncates to 6 slots of 936px in total, and totalMaxTime 93600 gives maxZoom 100. An
     * empty timeline gives 0, which is lifted to minRulerZoom. The result is also stored in
     * maxZoom.
     */
    public float getMaxScaleRuler() {
        int clipWidth = (int) (DensityUtils.getScreenWidth(getContext()) / DensityUtils.dpToPx(getContext(), 52));

        maxZoom = totalMaxTime / DensityUtils.dpToPx(getContext(), clipWidth * 52f);
        if (maxZoom < minRulerZoom) {
            maxZoom = minRulerZoom;
        }

        return maxZoom;
    }

    /**
     * Each lane setter recomputes the total, so the lanes must already exist; the music header and
     * ruler are updated in updateMaxTime.
     */
    public void setClipMaxTime(long clipMaxTime) {
        this.clipMaxTime = clipMaxTime;
        updateMaxTime();
    }

    public void setPopMaxTime(long time) {
        this.popMaxTime = time;
        updateMaxTime();
    }

    public void setMusicMaxTime(long time) {
        this.musicMaxTime = time;
        updateMaxTime();
    }

    private void updateMaxTime() {
        // The total is the longest of the three lanes and feeds both the music header and the
        // ruler's progress.
        totalMaxTime = Math.max(Math.max(popMaxTime, musicMaxTime), clipMaxTime);
        musicLane.updateHeader();
        ruler.setTotalProgress(totalMaxTime);
    }

    @Override
    protected void setTouchBlock(TouchState.TouchBlockType block) {
        super.setTouchBlock(block);
        // When a left clip-edge drag begins, the edge clip's end time and the current scroll are
        // recorded.
        if (block == TouchState.TouchBlockType.ClipLeft) {
            if (clipLane.edgeClip != null) {
                clipLane.edgeStart = clipLane.edgeClip.start + clipLane.edgeClip.length;
                clipLane.edgeScroll = getScrollX();
            }
        }
        // Resetting to the current touch x makes the first snap delta of the new gesture start
        // from zero.
        lastTouchX = mLastTouchX;
    }

    public void handleDragEvent(Activity activity, int band, DragEvent event) {
        // Bands 0 and 1 target the music lane, 2 and 3 the pop lane, and 4 the clip lane or the
        // pop lane depending on the drop height. Every drop or exit hides all three tips.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Drop levels start one above the current highest layer, so a drop can open a new
                // top layer.
                popLane.dropLevel = popLane.maxLevel + 1;
                musicLane.dropLevel = musicLane.maxLevel + 1;
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                clipLane.clipTip.disable();
                musicLane.musicTip.disable();
                popLane.popTip.disable();
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                switch (band) {
                    case 0:
                    case 1:
                        int level = musicLane.levelAtY(event.getY());
                        musicLane.musicTip.showAtTop(level);
                        break;
                    case 2:
                    case 3:
                        int popLevel = popLane.dropLevelAtY(event.getY());
                        popLane.popTip.showAtTop(popLevel);
                        break;
                    case 4:
                        // Y is turned into content coordinates by adding scrollY, and the 10dp
                        // dead zone moves the boundary down. With popBottom 500 and scrollY 0, a
                        // drop at y 505 gives 495, which is the pop lane; y 511 gives 501, which
                        // is the clip lane.
                        if (event.getY() + getScrollY() - scrollDeadZone > popLane.popBottom()) {
                            float clipX = clipLane.clipLeftAt(event.getX());
                            popLane.popTip.disable();
                            clipLane.clipTip.setLocation(clipX);
                        } else {
                            int overLevel = popLane.dropLevelAtY(event.getY());
                            clipLane.clipTip.disable();
                            popLane.popTip.showAtTop(overLevel);
                        }
                        break;
                }
                break;
            case DragEvent.ACTION_DROP:
                onDragLane(event, band);
                clipLane.clipTip.disable();
                musicLane.musicTip.disable();
                popLane.popTip.disable();
                break;
        }
    }

    private void onDragLane(DragEvent event, int band) {
        // The drop x becomes time from the center line, floored at 0. With width 1080, scrollX 200
        // and zoom 9.62, x 640 gives 300px, which is 2886; x 100 is negative and gives 0. The
        // listener for the band must be set, since it is called without a null check.
        long time = (long) Math.max((event.getX() - getWidth() / 2.0f + getScrollX()) * zoom, 0);
        switch (band) {
            case 0:
            case 1:
                int musicLevel = musicLane.clampLevelAtY(event.getY());
                musicListener.onTrackDrag(event, band, time, musicLevel);
                break;
            case 2:
            case 3:
                int popLevel = popLane.levelAtYPop(event.getY());
                popListener.onKeyFrameDrag(event, band, time, popLevel);
                break;
            case 4:
                if (event.getY() + getScrollY() - scrollDeadZone > popLane.popBottom()) {
                    // The insertion index is the clip under x, or one past the last clip wholly
                    // left of x.
                    int dropIndex = Math.max(0, clipLane.clipIndexAt(event.getX()));
                    clipListener.onClipDrag(event, dropIndex);
                } else {
                    int clipLevel = popLane.levelAtYPop(event.getY());
                    popListener.onKeyFrameDrag(event, band, time, clipLevel);
                }
                break;
        }
    }

    /**
     * Picks which of several overlapping pop views a tap really hits. If the tap lies inside
     * tapBean's view, it collects the other hit views, those after tapBean in order first and then
     * those before, and returns the last one collected. For example, with order 1 to 4, tapBean 2
     * and views 1, 3 and 4 hit, the list is [3, 4, 1] and 1 wins; with only 3 and 4 hit, 4 wins.
     * Otherwise the highest-ordered hit view wins, falling back to tapPopBean. The caller's event
     * is shifted in place.
     */
    final TrackItemBean findTopPopBean(TreeMap<TrackItemBean, PopPlugView2> beanViews, TrackItemBean tapPopBean, TimelineBean tapBean, MotionEvent event) {
        PopPlugView2 popView = beanViews.get(tapPopBean);
        if (popView != null) {
            event.offsetLocation(popView.getLeft() - getScrollX(), popView.getTop());
        }
        boolean tapFullTap = false;
        if (tapBean instanceof TrackItemBean) {
            popView = beanViews.get(tapBean);
            if (popView != null) {
                tapFullTap = popView.isTouchInside(event, getScrollX());
            }
        }
        if (tapFullTap) {
            TrackItemBean other = (TrackItemBean) tapBean;
            SparseArray<TrackItemBean> list = new SparseArray<>();
            int count = 0;
            NavigableMap<TrackItemBean, PopPlugView2> tail = beanViews.tailMap(other, false);   // get all pop-up views after the current pop-up
            for (TrackItemBean bean : tail.navigableKeySet()) {
                if (bean == tapBean) {
                    continue;
                }
                PopPlugView2 view = beanViews.get(bean);
                if (view != null && view.isTouchInside(event, getScrollX())) {
                    list.put(count, bean);
                    count++;
                }
            }
            Map<TrackItemBean, PopPlugView2> head = beanViews.headMap(other);    // get all pop-up views before the current pop-up
            for (TrackItemBean bean : head.keySet()) {
                PopPlugView2 view = beanViews.get(bean);
                if (view != null && view.isTouchInside(event, getScrollX())) {
                    list.put(count, bean);
                    count++;
                }
            }
            if (list.size() != 0) {
                return list.get(list.size() - 1);
            }
            return other;
        } else {
            // the tapped bean itself was not touched
            for (TrackItemBean beanX : beanViews.descendingKeySet()) {
                PopPlugView2 viewX = beanViews.get(beanX);
                if (viewX != null) {
                    boolean found = viewX.isTouchInside(event, getScrollX());
                    if (found) {
                        return beanX;
                    }
                }
            }
        }
        return tapPopBean;
    }

    /**
     * The single snap point is the center-line time expressed as a trim value for this clip,
     * matching how ClipLane.onLeftDrag forms streamStart. With center time 5000, clip start 3000
     * and trimEnd 400 the point is 2400, and dragging the left edge to time 5000 gives (5000 -
     * 3000) + 400 = 2400, so it snaps there.
     */
    protected void snapToClip(ClipBean clip) {
        HashSet<Long> points = new HashSet<>();
        points.add((long) (getScrollX() * zoom - clip.start + clip.trimEnd));
        snapper.setSnapPoints(points);
    }

    /**
     * Snap points are the start and end of every other item in the music and pop lanes, and of
     * every other clip unless a clip is being dragged, plus the center-line time. The HashSet
     * drops duplicate times.
     */
    protected void snapToBeans(Object triggerBean) {
        HashSet<Long> points = new HashSet<>();
        for (TrackItemBean bean : musicLane.popViews.keySet()) {
            if (bean != triggerBean) {
                points.add(bean.start);
                points.add(bean.start + bean.length);
            }
        }
        if (!(triggerBean instanceof ClipBean)) {
            for (ClipBean clipBean : clipLane.clipList) {
                if (clipBean != triggerBean) {
                    points.add(clipBean.start);
                    points.add(clipBean.start + clipBean.length);
                }
            }
        }
        for (TrackItemBean bean : popLane.popViews.keySet()) {
            if (bean != triggerBean) {
                points.add(bean.start);
                points.add(bean.start + bean.length);
            }
        }
        points.add((long) (getScrollX() * zoom));
        // Music beat times become snap points unless the dragged item is itself music. Beats in
        // [end, end + length] map to timeline time as beat - end + start: with start 2000, end 500
        // and length 3000, beat 1200 maps to 2700. The loop stops at the first beat past the
        // window, so getBeatTimes must be in ascending order or later beats are skipped.
        if (!(triggerBean instanceof PopMusicBean)) {
            for (TrackItemBean bean : musicLane.popViews.keySet()) {
                if (bean instanceof PopMusicBean) {
                    for (Long beat : ((PopMusicBean) bean).getBeatTimes()) {
                        if (beat != null && beat >= bean.end) {
                            if (beat > bean.end + bean.length) {
                                break;
                            }
                            points.add(beat - bean.end + bean.start);
                        }
                    }
                }
            }
        }
        snapper.setSnapPoints(points);
    }

    protected void vibrate() {
        // A 50ms haptic pulse, skipped when the device has no vibrator service.
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    public ThumbnailManager getThumbnailManager() {
        return thumbnailManager;
    }

    /**
     * Frees the thumbnail manager and stops fling polling; call it when the view is discarded.
     */
    public void release() {
        if (thumbnailManager != null) {
            thumbnailManager.release();
        }
        removeCallbacks(flingRunnable);
    }

    /**
     * The multi-layer lane for music, recordings and sound effects, placed below the clip strip.
     * In mode 1 its rows are stacked by layer; in mode 0 every item sits on one row.
     */
    class MusicLane {
        final BaseSuperTimeLine timeLine = BaseSuperTimeLine.this;

        /** The order popViews keeps its beans in. */
        static int compareItems(TrackItemBean bean1, TrackItemBean bean2) {
            return Long.compare(bean1.order, bean2.order);
        }
        /**
         * Row height used when the lane has no views.
         */
        private final float defaultHeight = DensityUtils.dpToPx(getContext(), 36);
        /**
         * In mode 0, outside the Music state, items are drawn this far above the clip bottom.
         */
        private final int headerOffset = (int) DensityUtils.dpToPx(getContext(), 40);
        private final int tipTopOffset = (int) DensityUtils.dpToPx(getContext(), 14);
        private final int offset = (int) DensityUtils.dpToPx(getContext(), 1);

        /**
         * Attached as a child only in mode 1, by reorderViews.
         */
        private final PopTipView musicTip;
        EffectEditor effectListener;

        private float lastItemHeight;

        /**
         * dropLevel is set to maxLevel + 1 when an external drag starts and caps clampLevelAtY at
         * dropLevel + 1; maxLevel is the highest layer seen by refreshLevels.
         */
        int dropLevel;
        int maxLevel;

        /**
         * Bounds that the left and right edge drags clamp to.
         */
        long minStart, maxEnd;
        TrackItemBean dragBean;
        /**
         * Pixel gap between the finger and the dragged edge, taken at ACTION_DOWN so the edge does
         * not jump to the finger.
         */
        float dragOffset;

        /**
         * Ordered by bean.order. Beans with equal order count as the same TreeMap key, so putting
         * a second one replaces the first's entry.
         */
        TreeMap<TrackItemBean, PopPlugView2> popViews = new TreeMap<TrackItemBean, PopPlugView2>(
                (bean1, bean2) -> Long.compare(bean1.order, bean2.order));
        /**
         * Groups beans that share a start time so overlapping views can be offset; rebuilt by
         * refreshLevels.
         */
        HashMap<Long, BeanGroup> startGroups = new HashMap<>();

        MusicAddView musicHeader;

        int offsetLevel;

        /**
         * The header is attached at once and the tip is only created; ruler must already be set,
         * since its offset seeds the header.
         */
        MusicLane() {
            musicHeader = new MusicAddView(getContext(), trackContext);
            musicHeader.setTimeScale(zoom, ruler.getScrollOffset());
            musicHeader.setListener(this::notifyListener);      // calls callback when view is clicked
            addView(musicHeader);

            musicTip = new PopTipView(getContext());
        }

        /**
         * A click on the header is reported as musicListener.onDragEnd().
         */
        final void notifyListener() {
            if (musicListener != null) {
                musicListener.onDragEnd();
            }
        }

        /**
         * Used by the expand and collapse animations; the header moves with the items.
         */
        public void setTranslationY(float trans) {
            for (PopPlugView2 popView : popViews.values()) {
                if (popView != null) {
                    popView.setTranslationY(trans);
                }
            }
            musicHeader.setTranslationY(trans);
        }

        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            musicTip.measure(widthMeasureSpec, heightMeasureSpec);
            for (PopPlugView2 popView : popViews.values()) {
                if (popView != null) {
                    popView.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            musicHeader.measure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * Row height is the hope height of the last non-null view in key order, so that one view
         * sizes every row; 36dp when the lane is empty.
         */
        int getHeight() {
            float hopeHeight = defaultHeight;
            for (TrackItemBean bean : popViews.keySet()) {
                PopPlugView2 popView = popViews.get(bean);
                if (popView != null) {
                    hopeHeight = popView.getHopeHeight();
                }
            }
            return (int) hopeHeight;
        }

        /**
         * Rows are max layer + 1. With a row height of 108px and max layer 2 the lane is 324px
         * tall.
         */
        int totalHeight() {
            float hopeHeight = defaultHeight;
            int maxLevel = 0;
            for (TrackItemBean bean : popViews.keySet()) {
                maxLevel = Math.max(bean.layer, maxLevel);
                PopPlugView2 popView = popViews.get(bean);
                if (popView != null) {
                    hopeHeight = popView.getHopeHeight();
                }
            }
            return (int) (hopeHeight * (maxLevel + 1));
        }

        int getBottom() {
            return clipLane.clipBottom() + totalHeight();
        }

        /**
         * Pixel top of the row under y plus a 1dp offset. With clipBottom 600, row height 108,
         * scrollY 0 and y 750, row 1 gives 108 + 600 + 3 = 711 on a 3x screen.
         */
        private int levelAtY(float y) {
            return clampLevelAtY(y) * getHeight() + clipLane.clipBottom() + offset;
        }

        /**
         * Row index counted down from the clip bottom in content coordinates, clamped to [0,
         * dropLevel + 1]. floor on a double sends positions above the clip bottom to a negative
         * row, which then clamps to 0.
         */
        private int clampLevelAtY(float y) {
            final int l = (int) (y + getScrollY() - clipLane.clipBottom());
            return Math.min(Math.max((int) Math.floor(l / ((double) getHeight())),
                    0), dropLevel + 1);
        }

        /**
         * Same time-to-pixel rule as the rest of the timeline, plus the view's own x offset; a
         * view with no bean goes to 0.
         */
        private int xPosOf(PopPlugView2 pop) {
            TrackItemBean bean = pop.getPopBean();
            if (bean == null) {
                return 0;
            }
            return (int) (bean.start / zoom
                    + getWidth() / 2
                    + pop.getXOffset());
        }

        /**
         * In mode 0 every item sits on row 0 and overlaps are shown through offset indices; in
         * mode 1 the layer picks the row.
         */
        private int yPosOf(PopPlugView2 pop) {
            if (mode == 0) {
                return 0;
            }
            TrackItemBean bean = pop.getPopBean();
            if (bean == null) {
                return 0;
            }
            return (int) (pop.getHopeHeight() * (bean.layer));
        }

        /**
         * 布局音乐轨道的头部、各个View及提示线
         */
        public void onLayout(boolean b, int l, int t, int r, int bt) {
            // While sorting, the header and every item are laid out as empty rects, which hides
            // the lane.
            if (sortingValue != 0) {
                musicHeader.layout(0, 0, 0, 0);
                for (PopPlugView2 popView : popViews.values()) {
                    if (popView != null) {
                        popView.layout(0, 0, 0, 0);
                    }
                }
            } else {
                // Both values start at the clip bottom; only the item row moves up by headerOffset
                // in mode 0 outside Music. Leaning is allowed in mode 0 only in the Normal state,
                // and in every state in mode 1.
                int clipBottom = clipLane.clipBottom();
                int clipHeaderBottom = clipLane.clipBottom();
                boolean canLean = false;
                if (mode == 0 && state != ExpandState.Music) {
                    clipBottom -= headerOffset;
                    if (state != ExpandState.Pop) {
                        canLean = true;
                    }
                } else {
                    canLean = true;
                }
                // The header is placed at the center line and does not scroll with x; it learns
                // the scroll through updateHeaderScroll instead.
                musicHeader.layout(getWidth() / 2,
                        clipHeaderBottom,
                        (int) (getWidth() / 2 + musicHeader.getHopeWidth()),
                        (int) (clipHeaderBottom + musicHeader.getHopeHeight()));
                for (PopPlugView2 popView : popViews.values()) {
                    if (popView != null) {
                        lastItemHeight = popView.getHopeHeight();
                        int xPos = xPosOf(popView);
                        int yPos = yPosOf(popView) + clipBottom;

                        popView.setLeanEnabled(canLean);
                        popView.layout(xPos,
                                yPos,
                                (int) (xPos + popView.getHopeWidth()),
                                (int) (yPos + popView.getHopeHeight()));
                    }
                }

                // The tip spans the whole content width from 14dp above the top down to the lane
                // bottom, so its drop markers can appear anywhere.
                musicTip.layout(l,
                        -tipTopOffset,
                        l + getChildTotalWidth(),
                        t + getBottom());
            }
        }

        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            for (PopPlugView2 popView : popViews.values()) {
                if (popView != null) {
                    // Each view gets the timeline width, which it reads through its own
                    // setParentWidth.
                    popView.setParentWidth(getWidth());
                }
            }
            musicHeader.setParentWidth(getWidth());
        }

        public void onZoomChanged() {
            // Header and items get the new zoom together with the ruler's current time offset.
            musicHeader.setTimeScale(zoom, ruler.getScrollOffset());
            for (PopPlugView2 popView : popViews.values()) {
                if (popView != null) {
                    popView.setTimeScale(zoom, ruler.getScrollOffset());
                }
            }
        }

        final void setModeLane(int mode) {
            // Every value is called without a null check, unlike the other loops here;
            // reorderViews then attaches or removes the tip for the new mode.
            for (PopPlugView2 popView : popViews.values()) {
                popView.setMode(mode);
            }
            reorderViews();
        }

        /**
         * Created once and cached, so callers share one editor bound to this lane.
         */
        public EffectEditor getTimeTickListener() {
            if (effectListener == null) {
                effectListener = new MusicTimeLineListener(this);
            }
            return effectListener;
        }

        public void refreshLevels() {
            // Updates maxLevel, the lane end time, the clip header range and the music header,
            // then rebuilds the start groups.
            long maxMax = 0;
            for (TrackItemBean bean : popViews.keySet()) {
                maxLevel = Math.max(bean.layer, maxLevel);
                if (bean.start + bean.length > maxMax) {
                    maxMax = bean.start + bean.length;
                }
            }
            setMusicMaxTime(maxMax);
            clipLane.updateClipHeader();
            updateHeader();

            startGroups.clear();
            // Beans are visited in order, so each group lists them in ascending order.
            for (TrackItemBean bean : popViews.keySet()) {
                BeanGroup group = startGroups.get(bean.start);
                if (group == null) {
                    group = new BeanGroup();
                    group.list.add(bean);
                    startGroups.put(bean.start, group);
                } else {
                    group.list.add(bean);
                }
            }
            for (Long start : startGroups.keySet()) {       // offset views that share the same start
                BeanGroup group = startGroups.get(start);
                if (group != null) {
                    for (int i = 0; i < group.list.size(); i++) {
                        TrackItemBean bean = group.list.get(i);
                        PopPlugView2 popView = popViews.get(bean);
                        if (popView != null) {
                            // Indices count up to 0 for the last bean of a group: a group of three
                            // gets -2, -1 and 0. The pop lane uses the same scheme with positive
                            // numbers.
                            popView.setSameStartYOffsetIndex(-(group.list.size() - 1 - i));
                        }
                    }
                }
            }
        }

        /**
         * Removing and re-adding a child moves it to the end of the child list, so it draws on
         * top. Items are restacked in bean order, the tip is attached only in mode 1, and the
         * selected item is re-added last. The header stays attached only while the lane is empty.
         */
        public void reorderViews() {
            if (popViews.isEmpty()) {     // move header view to top
                removeView(musicHeader);
                addView(musicHeader);
            } else {
                removeView(musicHeader);
            }
            PopPlugView2 selectedView = null;
            for (TrackItemBean bean : popViews.keySet()) {
                PopPlugView2 popView = popViews.get(bean);
                if (popView != null) {
                    if (bean == selectedBean) {
                        selectedView = popView;
                    }
                    removeView(popView);
                    addView(popView);
                }
            }
            if (mode == 1) {
                removeView(musicTip);
                addView(musicTip);
            } else {
                removeView(musicTip);
            }
            if (selectedView != null) {
                removeView(selectedView);
                addView(selectedView);      // move selected view to top
            }
        }

        public void updateHeader() {
            // The header's size follows the total timeline length.
            musicHeader.setTotalProgress(totalMaxTime);
            musicHeader.updateHopeSize();
            requestLayout();
        }

        public void updateHeaderScroll() {
            musicHeader.setTimeLineScrollX(getScrollX());
        }

        /**
         * Moves the left edge. At ACTION_DOWN, dragOffset makes the computed start equal
         * bean.start: with start 2000, zoom 10, width 1000, scrollX 0 and touch x 720, dragOffset
         * = 720 - 500 - 200 = 20 and start = (720 - 20 - 500) * 10 = 2000. The snapped start is
         * clamped to [minStart, maxEnd], and the block flag that is set stops edge auto-scroll on
         * that side.
         */
        private void onLeftDrag(MotionEvent ev) {
            if (musicListener == null || dragBean == null) {
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragOffset = ev.getX() - getWidth() / 2f + getScrollX() - dragBean.start / zoom;
            }
            long start = (long) ((ev.getX() - dragOffset - getWidth() / 2 + getScrollX()) * zoom);
            long snappedStart = snapper.computeSnap(ev.getX() - lastTouchX, start, dragBean.start);
            // Both flags are cleared on every event, so a block lasts only while the value stays
            // clamped.
            mTouchBlocker.setRightBlocked(false);
            mTouchBlocker.setLeftBlocked(false);
            if (snappedStart < minStart) {
                snappedStart = minStart;
                mTouchBlocker.setLeftBlocked(true);
            } else if (snappedStart > maxEnd) {
                snappedStart = maxEnd;
                mTouchBlocker.setRightBlocked(true);
            }

            onItemDrag(ev, dragBean, snappedStart, dragBean.start + dragBean.length, Alignment.Left);
        }

        /**
         * Same steps as onLeftDrag, but for the end: the offset is taken against start + length
         * and the clamped end is passed with the start unchanged.
         */
        private void onRightDrag(MotionEvent ev) {
            if (musicListener == null || dragBean == null) {
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }

            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragOffset = ev.getX() - getWidth() / 2f + getScrollX() - (dragBean.start + dragBean.length) / zoom;
            }
            long end = (long) ((ev.getX() - dragOffset - getWidth() / 2 + getScrollX()) * zoom);
            long snappedEnd = snapper.computeSnap(ev.getX() - lastTouchX, end, dragBean.start + dragBean.length);
            mTouchBlocker.setRightBlocked(false);
            mTouchBlocker.setLeftBlocked(false);
            if (snappedEnd < minStart) {
                snappedEnd = minStart;
                mTouchBlocker.setLeftBlocked(true);
            } else if (snappedEnd > maxEnd) {
                snappedEnd = maxEnd;
                mTouchBlocker.setRightBlocked(true);
            }

            onItemDrag(ev, dragBean, dragBean.start, snappedEnd, Alignment.Right);
        }

        /**
         * testStart moves bean.end by the same amount the start moved: end 500, start 2000 to 2300
         * gives 800. testEnd is the new length. Ranges are half-open, so items that only touch
         * ends do not overlap.
         */
        private void onItemDrag(MotionEvent ev, TrackItemBean dragBean, long start, long end, Alignment alignment) {
            long duration = end - start;

            // test bounds and test layer
            long testStart = dragBean.end + start - dragBean.start;
            long testEnd = end - start;
            int targetLayer = dragBean.layer;
            boolean newLayerRequired = false;
            // The loop keeps only other beans on the dragged bean's own layer, so targetLayer ends
            // up as that layer, floored at 0.
            for (TrackItemBean bean : popViews.keySet()) {
                if (bean.layer != dragBean.layer || bean.equals(dragBean)) {
                    continue;
                }
                final long overlapStart = Math.max(bean.start, start);
                final long overlapEnd = Math.min(bean.start + bean.length, start + duration);
                if (overlapStart < overlapEnd) {
                    newLayerRequired = true;
                    targetLayer = Math.max(bean.layer, 0);
                }
            }

            // Down reports Start, Move reports Ing only when a value changed, and Up or Cancel
            // report End with the bean's current fields, which the listener is expected to have
            // updated from the Ing calls.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    musicListener.onItemDrag(dragBean, testStart, start, duration, dragBean.layer, ActionState.Start, alignment);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragBean.end != testStart || dragBean.start != start || dragBean.length != testEnd) {        // only move if changed
                        musicListener.onItemDrag(dragBean, testStart, start, testEnd, dragBean.layer, ActionState.Ing, alignment);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    snapper.reset();    // reset snapper
                    // On overlap every item at or above the target layer, the dragged one
                    // included, moves up one layer, so the End report carries the dragged item's
                    // raised layer.
                    if (newLayerRequired) {
                        // need to push all levels above target +1
                        for (TrackItemBean bean : popViews.keySet()) {
                            if (bean.layer >= targetLayer) {
                                bean.layer += 1;
                            }
                        }
                    }

                    musicListener.onItemDrag(dragBean, dragBean.end, dragBean.start, dragBean.length, dragBean.layer, ActionState.End, alignment);
                    setTouchBlock(TouchState.TouchBlockType.Null);
                    break;
            }
        }

        /**
         * Moves a whole item in time and between rows. The start is snapped on either edge,
         * clamped only at 0, and the row follows the finger.
         */
        private void onCenterDrag(MotionEvent ev) {
            if (musicListener == null || dragBean == null) {
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }
            long start = (long) ((ev.getX() - dragOffset - getWidth() / 2f + getScrollX()) * zoom);
            long snappedStart = snapper.computeSnapWithBounds(ev.getX() - lastTouchX, start, dragBean.length + start, dragBean.start, dragBean.start + dragBean.length);
            mTouchBlocker.setLeftBlocked(false);
            mTouchBlocker.setRightBlocked(false);
            if (snappedStart < 0) {
                snappedStart = 0;
                mTouchBlocker.setLeftBlocked(true);
            }
            // Overlap is tested on the row under the finger. Because only beans on movedLayer are
            // checked, targetLayer stays movedLayer when it is 0 or more.
            int movedLayer = clampLevelAtY(ev.getY());
            int targetLayer = movedLayer;
            boolean mustReorder = false;
            for (TrackItemBean bean : popViews.keySet()) {
                if (bean.layer != movedLayer || bean.equals(dragBean)) {
                    continue;
                }
                final long overlapStart = Math.max(bean.start, snappedStart);
                final long overlapEnd = Math.min(bean.start + bean.length, snappedStart + dragBean.length);
                if (overlapStart < overlapEnd) {
                    mustReorder = true;
                    targetLayer = Math.max(bean.layer, 0);
                }
            }

            PopPlugView2 dragView = popViews.get(dragBean);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                // On overlap the tip shows an insertion line at the banner top; otherwise it
                // outlines the banner where the item would land.
                case MotionEvent.ACTION_MOVE:
                    if (dragView != null) {
                        if (mustReorder) {
                            musicTip.showAtTop(dragView.getBannerTop());
                        } else {
                            musicTip.showRect(dragView.getBannerRect());
                        }
                    }
                    musicListener.onItemDrag(dragBean, dragBean.end, snappedStart, dragBean.length, movedLayer, ActionState.Ing, Alignment.Center);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    snapper.reset();    // reset snapper
                    // Example: item A on layer 1 covers [0, 1000) and item B, 500 long, is dropped
                    // at 800 on row 1. They overlap in [800, 1000), so A and every item on layer 1
                    // or above go up one, and End places B on layer 1.
                    if (mustReorder) {
                        // need to push all levels above target +1
                        for (TrackItemBean bean : popViews.keySet()) {
                            if (bean.layer >= targetLayer) {
                                bean.layer += 1;
                            }
                        }
                    }
                    musicTip.disable();
                    if (dragView != null) {
                        dragView.dismissBanner();
                    }
                    // End passes targetLayer rather than dragBean.layer, because the loop above
                    // may have raised the dragged bean's own field too.
                    musicListener.onItemDrag(dragBean, dragBean.end, dragBean.start, dragBean.length, targetLayer, ActionState.End, Alignment.Center);
                    setTouchBlock(TouchState.TouchBlockType.Null);
                    break;
            }
        }

        public void onDragTouch(MotionEvent event) {
            // Dispatch depends on the block type set at touch down; Null ignores the event.
            switch (mTouchBlocker.getTouchBlock()) {
                case MusicLeft:
                    onLeftDrag(event);
                    break;
                case MusicRight:
                    onRightDrag(event);
                    break;
                case MusicCenter:
                    onCenterDrag(event);
                    break;
                case Null:

                    break;
            }
        }

        public void onScrollPosition() {
            for (PopPlugView2 popView : popViews.values()) {
                if (popView != null) {
                    // Each view gets its on-screen x and the center-line time.
                    popView.setZoom(popView.getX() - getScrollX(), scrollTime);
                }
            }
            // Leaning views are numbered from the highest order down: 0, -1, -2. A view that is
            // not leaning gets 0 and does not use up a number.
            int i = 0;
            for (TrackItemBean track : popViews.descendingKeySet()) {
                PopPlugView2 popView = popViews.get(track);
                if (popView == null) {
                    continue;
                }
                if (popView.isLeaning()) {
                    popView.setLeaningYOffsetIndex(-i);
                    i++;
                } else {
                    popView.setLeaningYOffsetIndex(0);
                }
            }
        }
    }

    /**
     * The sequential clip strip. Clips are laid end to end in clipList order, with transitions
     * overlapping neighbours. It also manages the left and right trim drags and the sort mode that
     * reorders clips.
     */
    class ClipLane {
        final BaseSuperTimeLine timeLine = BaseSuperTimeLine.this;
        int clipPaddingTop = (int) DensityUtils.dpToPx(getContext(), 26);       // width of the cross view
        int crossHeight = (int) DensityUtils.dpToPx(getContext(), 32);          // height of the cross view
        int endPadding = (int) DensityUtils.dpToPx(getContext(), 19) * 2;       // padding for end
        /**
         * Cross views sit this far below the clip top.
         */
        int crossTopOffset = (int) DensityUtils.dpToPx(getContext(), 10);

        /**
         * Row height used when there are no clips.
         */
        private final float defaultHeight = DensityUtils.dpToPx(BaseSuperTimeLine.this.getContext(), 54);

        /**
         * clipList order is timeline order, and relayoutClips derives each clip's index and start
         * from it. The view maps are HashMaps keyed by ClipBean, so lookups depend on ClipBean's
         * equals and hashCode.
         */
        LinkedList<ClipBean> clipList = new LinkedList<>();
        HashMap<ClipBean, ClipView> clipViews = new HashMap<>();
        HashMap<ClipBean, CrossView> crossViews = new HashMap<>();
        HashMap<ClipBean, PositionMarkerPlug> clipTips = new HashMap<>();

        /**
         * Covers the time from the end of the clips to the end of the longest other lane;
         * clipHeader draws it and onLayout positions the header from its start.
         */
        TimeRange clipHeaderBeanRange = new TimeRange();
        ClipBorderView clipHeader;
        ClipMuteView muteView;
        TimelineEditor getClipListener;
        /**
         * Insertion marker for external drops; attached at construction but re-attached by
         * reorderClipViews only in mode 1.
         */
        private final ClipTipView clipTip;

        float dragOffset;
        /**
         * dragIndex is the slot the dragged clip was last placed at during sort, dragClip is the
         * clip being sorted, and edgeClip is the clip whose edge is being trimmed.
         */
        int dragIndex;
        ClipBean dragClip;
        ClipBean edgeClip;
        long edgeScroll, edgeStart;

        /**
         * Filled by onLayout, then used to place the header and the mute view in one pass at its
         * end.
         */
        private final Rect headerRect = new Rect();
        private final Rect muteRect = new Rect();

        /**
         * sortAnimValue is the progress of the dragged clip toward the sort area; reorderAnimValue
         * is the progress of the neighbours sliding to their new slots.
         */
        private float sortAnimValue, reorderAnimValue = 0;
        private ValueAnimator sortEnterAnim = ValueAnimator.ofFloat(0, 1);
        private ValueAnimator sortExitAnim;
        private ValueAnimator reorderAnim;
        private ValueAnimator sortStartAnim;
        private ValueAnimator sortEndAnim;

        /**
         * Working order during sort; endSort copies it into clipList.
         */
        LinkedList<ClipBean> sortedClips = new LinkedList<>();

        ClipLane() {
            // Enter runs 0 to 1 and exit 1 to 0 on the same value, and updateSortTranslation
            // interpolates the lifted clip between its finger position and the sort area with it.
            sortEnterAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sortAnimValue = (float) animation.getAnimatedValue();
                    updateSortTranslation();
                }
            });
            sortEnterAnim.setDuration(200);

            sortExitAnim = ValueAnimator.ofFloat(1, 0);
            sortExitAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sortAnimValue = (float) animation.getAnimatedValue();
                    updateSortTranslation();
                }
            });
            sortExitAnim.setDuration(200);

            // A short 100ms slide that moves neighbours toward their new slots each time the
            // target index changes.
            reorderAnim = ValueAnimator.ofFloat(0, 1);
            reorderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    reorderAnimValue = (float) animation.getAnimatedValue();
                    updateReorderTranslation();
                }
            });
            reorderAnim.setDuration(100);


            // Header, mute button and drop tip are created once and kept for the life of the lane;
            // the tip starts hidden.
            clipHeader = new ClipBorderView(getContext(), clipHeaderBeanRange, trackContext);
            clipHeader.setTimeScale(zoom, ruler.getScrollOffset());
            addView(clipHeader);
            muteView = new ClipMuteView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(muteView, params);
            muteView.setOnClickListener(this::onMuteClick);

            clipTip = new ClipTipView(getContext(), trackContext);
            addView(clipTip);
            clipTip.disable();
        }

        /**
         * Muted turns clip dragging off, and unmuted turns it on.
         */
        final void onMuteClick(View v) {
            if (clipListener != null) {
                clipListener.setDragEnabled(!muteView.isMuted());
            }
        }

        /**
         * Cross views are measured only for clips with a right transition; the mute view is
         * measured with margins because it was added with layout params.
         */
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            clipTip.measure(widthMeasureSpec, heightMeasureSpec);
            for (ClipBean bean : clipList) {
                ClipView clipView = clipViews.get(bean);
                if (clipView != null) {
                    clipView.measure(widthMeasureSpec, heightMeasureSpec);
                }
                if (bean.rightTransition != null) {
                    CrossView crossView = crossViews.get(bean);
                    if (crossView != null) {
                        crossView.measure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
            clipHeader.measure(widthMeasureSpec, heightMeasureSpec);
            measureChildWithMargins(muteView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        /**
         * With clips at [540, 700] and [700, 900] in content x, x 950 returns 2 and x 650 returns
         * 0. A point before every clip returns 0.
         */
        private int clipIndexAt(float x) {
            x += getScrollX();
            int index = 0;
            for (ClipBean clipBean : clipList) {
                ClipView clipView = clipViews.get(clipBean);
                if (clipView != null) {
                    float left = clipView.getRealRect().left;
                    float right = clipView.getRealRect().right;
                    if (x > right) {
                        index = Math.max(clipBean.index + 1, index);
                    } else if (x >= left && x <= right) {
                        return clipBean.index;
                    }
                }
            }
            return index;
        }

        /**
         * Returns the left edge of the clip under x, otherwise the right edge furthest to the
         * right among clips left of x, otherwise the center line at time 0.
         */
        private float clipLeftAt(float x) {
            x += getScrollX();
            float edge = getWidth() / 2f;
            for (ClipBean clipBean : clipList) {
                ClipView clipView = clipViews.get(clipBean);
                if (clipView != null) {
                    float left = clipView.getRealRect().left;
                    float right = clipView.getRealRect().right;
                    if (x > right) {
                        edge = Math.max(right, edge);
                    } else if (x >= left && x <= right) {
                        return left;
                    }
                }
            }
            return edge;
        }

        /**
         * The row takes the hope height of the first clip, so the first clip sizes the whole
         * strip.
         */
        final int clipHeaderHeight() {
            float hopeHeight = defaultHeight;
            if (!clipList.isEmpty()) {
                ClipView clipView = clipViews.get(clipList.get(0));
                if (clipView != null) {
                    hopeHeight = clipView.getHopeHeight();
                }
            }
            return (int) hopeHeight;
        }

        int clipBottom() {
            return clipTop() + clipHeaderHeight();
        }

        /**
         * In mode 0 the top follows the expand state, and in mode 1 the strip sits directly below
         * the pop lane.
         */
        private int clipTop() {
            if (mode == 0) {
                switch (state) {
                    case Music:
                        return popLane.musicTop;
                    case Pop:
                        return popLane.popTop;
                    case Normal:
                        return popLane.normalTop;
                    default:
                        break;
                }
            }
            return popLane.popBottom();
        }

        public void onLayout(boolean b, int l, int t, int r, int bt) {
            // In sort mode each clip moves between its timeline slot (start / zoom) and thumbnail
            // slot i. At sortingValue 0.5, left0 900 and left1 620 give 760. The top includes
            // scrollY so the row stays in place on screen.
            if (BaseSuperTimeLine.this.sortingValue != 0) {
                for (int i = 0; i < clipList.size(); i++) {
                    ClipBean bean = clipList.get(i);
                    ClipView clipView = clipViews.get(bean);
                    if (clipView != null) {
                        final int moveLeft0 = ((int) (bean.start / zoom)) + clipView.getXOffset() + getWidth() / 2;
                        final int moveRight0 = (int) (clipView.getHopeWidth() + moveLeft0);

                        int moveLeft1 = clipView.getThumbnailSize() * i + clipView.getXOffset() + getWidth() / 2;
                        int moveRight1 = (int) (moveLeft1 + clipView.getSortWidth());

                        final int left = (int) (moveLeft0 + (moveLeft1 - moveLeft0) * sortingValue);
                        final int top = popLane.normalTop + clipView.getYOffset() + getScrollY();
                        final int right = (int) (moveRight0 + (moveRight1 - moveRight0) * sortingValue);
                        final int bottom = (int) (top + clipView.getHopeHeight());
                        clipView.layout(left, top, right, bottom);
                        if (bean.rightTransition != null) {
                            CrossView crossView = crossViews.get(bean);
                            if (crossView != null) {
                                // Crosses, markers, the header and the drop tip are collapsed
                                // while sorting.
                                crossView.layout(0, 0, 0, 0);
                            }
                        }
                        PositionMarkerPlug tip = clipTips.get(bean);
                        if (tip != null) {
                            tip.layout(0, 0, 0, 0);
                        }
                        if (i == 0) {
                            muteRect.set((int) (clipView.getX() - muteView.getMeasuredWidth()), top, (int) clipView.getX(), bottom);
                        }
                    }
                }
                headerRect.set(0, 0, 0, 0);
                if (clipList.isEmpty()) {
                    muteRect.set(0, 0, 0, 0);
                }
                clipTip.layout(0, 0, 0, 0);
            } else {
                final int top = clipTop();
                // The header starts where the clip time ends and is as wide as its hope width.
                headerRect.set((int) (clipHeaderBeanRange.start / zoom) + clipHeader.getXOffset() + getWidth() / 2,
                        top,
                        (int) (clipHeaderBeanRange.start / zoom + clipHeader.getHopeWidth() + clipHeader.getXOffset() + getWidth() / 2),
                        (int) (top + clipHeader.getHopeHeight()));
                for (int i = 0; i < clipList.size(); i++) {
                    ClipBean bean = clipList.get(i);
                    ClipView clipView = clipViews.get(bean);
                    if (clipView != null) {
                        final int left = ((int) (bean.start / zoom)) + clipView.getXOffset() + getWidth() / 2;
                        final int right = (int) (clipView.getHopeWidth() + left);
                        final int bottom = (int) (top + clipView.getHopeHeight());
                        clipView.layout(left, top, right, bottom);
                        PositionMarkerPlug tip = clipTips.get(bean);
                        if (tip != null) {
                            // The marker covers the clip inset by 38dp on each side, and sits
                            // above the clip top with a 5dp gap.
                            tip.layout((int) (left + DensityUtils.dpToPx(getContext(), 38) - tip.getDrawableWidth() / 2),
                                    (int) (top - tip.getDrawableWidth() - DensityUtils.dpToPx(getContext(), 5)),
                                    (int) (right - DensityUtils.dpToPx(getContext(), 38) + tip.getDrawableWidth() / 2),
                                    (int) (top - DensityUtils.dpToPx(getContext(), 5)));
                        }
                        if (bean.rightTransition != null) {
                            CrossView crossView = crossViews.get(bean);
                            if (crossView != null) {
                                // The cross is centered on the clip's right edge, clipPaddingTop
                                // wide, and is hidden for the clip whose index is the last one.
                                if (bean.index != clipList.size() - 1) {
                                    crossView.layout(clipView.getRight() + clipView.getXOffset() + clipView.getCrossXOffset() - clipPaddingTop / 2,
                                            top + crossTopOffset,
                                            clipView.getRight() + clipView.getXOffset() + clipView.getCrossXOffset() + clipPaddingTop / 2,
                                            top + crossTopOffset + crossHeight + clipView.getYOffset());
                                } else {
                                    crossView.layout(0, 0, 0, 0);
                                }
                            }
                        }
                        if (i == 0) {
                            int padding = (int) DensityUtils.dpToPx(getContext(), 8);
                            muteRect.set((int) (clipView.getX() - muteView.getMeasuredWidth() + padding), top, (int) clipView.getX() + padding, bottom);
                        }
                    }
                }
                // With no clips the mute button sits left of the header, endPadding away, and as
                // tall as the header.
                if (clipList.isEmpty()) {
                    muteRect.set(headerRect.left - muteView.getMeasuredWidth() - endPadding, top, headerRect.left - endPadding, (int) (top + clipHeader.getHopeHeight()));
                }
            }
            clipHeader.layout(headerRect.left, headerRect.top, headerRect.right, headerRect.bottom);
            muteView.layout(muteRect.left, muteRect.top, muteRect.right, muteRect.bottom);
            // The tip spans past the content width and extends getOffsetHeight above and below the
            // clip row.
            clipTip.layout(0,
                    (int) (clipTop() - clipTip.getOffsetHeight()),
                    getChildTotalWidth() + BaseSuperTimeLine.this.getWidth(),
                    (int) (clipBottom() + clipTip.getOffsetHeight()));
        }

        /**
         * Each clip view and the header get the timeline width.
         */
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            for (ClipBean bean : clipList) {
                ClipView clipView = clipViews.get(bean);
                if (clipView != null) {
                    clipView.setParentWidth(getWidth());
                }
            }
            clipHeader.setParentWidth(getWidth());
        }

        public void onZoomChanged() {
            for (ClipBean bean : clipList) {
                ClipView clipView = clipViews.get(bean);
                if (clipView != null) {
                    clipView.setTimeScale(zoom, ruler.getScrollOffset());
                }
            }
            clipHeader.setTimeScale(zoom, ruler.getScrollOffset());
        }

        /**
         * Starts are laid out in sequence and each right transition pulls the next clip back by
         * its progress. Lengths 3000 and 2000 with a transition of 500 give starts 0 and 2500 and
         * a clip end of 4500. Indices are rewritten here, so clipList order is the only source of
         * truth.
         */
        public void relayoutClips() {
            long start = 0;
            for (int i = 0; i < clipList.size(); i++) {
                ClipBean bean = clipList.get(i);
                bean.index = i;
                bean.start = start;
                start += bean.length;
                if (bean.rightTransition != null) {
                    start -= bean.rightTransition.progress;
                }
            }
            setClipMaxTime(start); // update clip max time, then update header
            updateClipHeader();
            requestLayout();
        }

        /**
         * Each clip's left transition becomes the previous clip's right transition, so this must
         * run after any reorder for transitions to follow their new neighbours.
         */
        public void linkClips() {
            for (int i = 0; i < clipList.size(); i++) {
                ClipBean bean = clipList.get(i);
                if (i == 0) {
                    bean.leftTransition = null;
                } else {
                    bean.leftTransition = clipList.get(i - 1).rightTransition;
                }
            }
        }

        /**
         * Stacking order: clips, then the tip in mode 1 only, then crosses above the clips, and
         * the selected clip last so it draws above its crosses. Each clip view also refreshes its
         * size.
         */
        public void reorderClipViews() {
            for (ClipBean bean : clipList) {
                ClipView clipView = clipViews.get(bean);
                if (clipView != null) {
                    removeView(clipView);
                    addView(clipView);
                    clipView.updateHopeSize();
                    clipView.invalidate();
                }
            }
            if (mode == 1) {
                removeView(clipTip);
                addView(clipTip);
            } else {
                removeView(clipTip);
            }
            for (ClipBean bean : clipList) {
                CrossView crossView = crossViews.get(bean);
                if (crossView != null) {
                    removeView(crossView);
                    addView(crossView);
                }
            }
            if (selectedBean instanceof ClipBean) {
                ClipView selectedView = clipViews.get(selectedBean);
                if (selectedView != null) {
                    removeView(selectedView);
                    addView(selectedView);      // move selected view to top
                }
            }
        }

        /**
         * When clips are longest the range is empty at the clip end. Clips ending at 4000 and
         * music ending at 6000 give [4000, 6000].
         */
        public void updateClipHeader() {
            if (popMaxTime <= clipMaxTime && musicMaxTime <= clipMaxTime) {
                clipHeaderBeanRange.start = clipMaxTime;
                clipHeaderBeanRange.end = clipMaxTime;
            } else {
                long maxMax = Math.max(popMaxTime, musicMaxTime);
                clipHeaderBeanRange.start = clipMaxTime;
                clipHeaderBeanRange.end = maxMax;
            }
            clipHeader.updateHopeSize();
            requestLayout();
        }

        public void onClipTouch(MotionEvent event) {
            // Dispatch depends on the block type set at touch down; Null ignores the event.
            switch (mTouchBlocker.getTouchBlock()) {
                case ClipLeft:
                    onLeftDrag(event);
                    break;
                case ClipRight:
                    onRightDrag(event);
                    break;
                case Sort:
                    onSort(event);
                    break;
                case Null:

                    break;
            }
        }

        /**
         * Trimming the left edge is expressed as a change in trimEnd. At ACTION_DOWN the single
         * snap point and the drag offset are fixed.
         */
        private void onLeftDrag(MotionEvent event) {
            if (clipListener == null || edgeClip == null) {
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                snapToClip(edgeClip);
                dragOffset = event.getX() - getWidth() / 2 + getScrollX() - edgeClip.start / zoom;
            }
            mTouchBlocker.setLeftBlocked(false);
            mTouchBlocker.setRightBlocked(false);
            long start = (long) ((event.getX() - dragOffset - getWidth() / 2 + getScrollX()) * zoom);
            // length is the time delta of the edge, and adding trimEnd puts it on the same scale
            // as the snap point from snapToClip; subtracting trimEnd afterwards turns the snapped
            // value back into a delta.
            long length = start - edgeClip.start;
            long streamStart = length;
            streamStart += edgeClip.trimEnd;
            long newTrimEnd = snapper.computeSnap(event.getX() - lastTouchX, streamStart, edgeClip.trimEnd);
            newTrimEnd -= edgeClip.trimEnd;

            // A curveScale of zero or less counts as 1. Dividing by a scale below 1 lengthens the
            // minimum: curveScale 0.5 gives twice sourceLength.
            float curveScale = edgeClip.curveScale <= 0 ? 1 : edgeClip.curveScale;
            long clipMin = (long) Math.max(edgeClip.sourceLength / curveScale, edgeClip.sourceLength);

            // check for length
            if (edgeClip.trimEnd + newTrimEnd < 0) {
                // must stop
                newTrimEnd = -edgeClip.trimEnd;
                mTouchBlocker.setLeftBlocked(true);
                mTouchBlocker.setRightBlocked(true);
            } else if (start > edgeClip.start + edgeClip.length - clipMin) {
                // must stop
                newTrimEnd = edgeClip.length - clipMin;
                mTouchBlocker.setLeftBlocked(true);
                mTouchBlocker.setRightBlocked(true);
            }

            long newTrim = edgeClip.trimEnd;
            newTrim += newTrimEnd;
            long newLength = edgeClip.length - newTrimEnd;

            // End-film clips cannot be trimmed: the gesture is dropped after the values are
            // computed.
            if (edgeClip.isEndFilm) {
                snapper.reset();
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    clipListener.onClipMoved(edgeClip, newTrim, newLength, ActionState.Start, ClipDragListener.DragSide.Left);
                    break;
                case MotionEvent.ACTION_MOVE:
                    clipListener.onClipMoved(edgeClip, newTrim, newLength, ActionState.Ing, ClipDragListener.DragSide.Left);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    snapper.reset();    // reset snapper
                    clipListener.onClipMoved(edgeClip, newTrim, newLength, ActionState.End, ClipDragListener.DragSide.Left);
                    setTouchBlock(TouchState.TouchBlockType.Null);
                    break;
            }
        }

        /**
         * Moves the right edge; the end is snapped against the current end time.
         */
        private void onRightDrag(MotionEvent event) {
            if (clipListener == null || edgeClip == null) {
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragOffset = event.getX() - getWidth() / 2 + getScrollX() - (edgeClip.start + edgeClip.length) / zoom;
            }

            long end = (long) ((event.getX() - dragOffset - getWidth() / 2 + getScrollX()) * zoom);
            long newEnd = snapper.computeSnap(event.getX() - lastTouchX, end, edgeClip.start + edgeClip.length);
            mTouchBlocker.setLeftBlocked(false);
            mTouchBlocker.setRightBlocked(false);

            float curveScale = edgeClip.curveScale <= 0 ? 1 : edgeClip.curveScale;
            long clipMin = Math.max((long) (edgeClip.sourceLength / curveScale), edgeClip.sourceLength);

            // The longest the clip can be is trimStart - trimEnd: start 1000, trimStart 6000 and
            // trimEnd 400 put the end at 6600 at most. The shortest is clipMin, worked out as in
            // onLeftDrag.
            long srcLeft = edgeClip.trimStart - edgeClip.trimEnd;

            if (newEnd >= edgeClip.start + srcLeft) {
                newEnd = edgeClip.start + srcLeft;
                mTouchBlocker.setLeftBlocked(true);
                mTouchBlocker.setRightBlocked(true);
            } else {
                if (newEnd <= edgeClip.start + clipMin) {
                    newEnd = edgeClip.start + clipMin;
                    mTouchBlocker.setLeftBlocked(true);
                    mTouchBlocker.setRightBlocked(true);
                }
            }

            long newLength = newEnd - edgeClip.start;

            if (edgeClip.isEndFilm) {
                snapper.reset();
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:

                    clipListener.onClipMoved(edgeClip, edgeClip.start, newLength, ActionState.Start, ClipDragListener.DragSide.Right);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Ing is sent only when the length really changed; End reports the clip's
                    // current length, which the listener is expected to have updated.
                    if (newLength != edgeClip.length) {
                        clipListener.onClipMoved(edgeClip, edgeClip.start, newLength, ActionState.Ing, ClipDragListener.DragSide.Right);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    snapper.reset();    // reset snapper
                    clipListener.onClipMoved(edgeClip, edgeClip.start, edgeClip.length, ActionState.End, ClipDragListener.DragSide.Right);
                    setTouchBlock(TouchState.TouchBlockType.Null);
                    break;
            }
        }

        /**
         * Enters sort mode for a clip; it does nothing for null or when a sort is already running.
         */
        void onStartSort(ClipBean clip) {
            if (clip == null) {
                return;
            }
            if (sortingValue != 0) {
                return;
            }
            dragClip = clip;

            sortTime = scrollTime;

            setTouchBlock(TouchState.TouchBlockType.Sort);
            sortFromScroll = getScrollX();
            sortToScroll = sortFromScroll;

            dragIndex = clipList.indexOf(dragClip);
            sortedClips.clear();
            sortedClips.addAll(clipList);

            for (int i = 0; i < clipList.size(); i++) {
                ClipBean bean = clipList.get(i);
                ClipView clipView = clipViews.get(bean);
                // End-film views are detached for the sort; reorderClipViews in endSort adds every
                // clip view back.
                if (clipView != null && bean.isEndFilm) {
                    BaseSuperTimeLine.this.removeView(clipView);
                }
                // The dragged clip is re-added last so it draws above the others. sortToScroll
                // lines its thumbnail slot up with the finger: slot 2 with 156px thumbnails, width
                // 1080 and touch x 300 gives 390 + 540 - 300 = 630.
                if (clipView != null && bean == dragClip) {       // move ClipView of dragClip to front
                    BaseSuperTimeLine.this.removeView(clipView);
                    BaseSuperTimeLine.this.addView(clipView);

                    sortToScroll = (long) ((i + 0.5f) * clipView.getThumbnailSize()
                            + getWidth() / 2 - mLastTouchX);
                }
            }

            if (sortStartAnim != null && sortStartAnim.isRunning()) {
                sortStartAnim.cancel();
            }
            if (sortEndAnim != null && sortEndAnim.isRunning()) {
                sortEndAnim.cancel();
            }
            sortStartAnim = ValueAnimator.ofFloat(0f, 1f);
            // Each frame sends the sort progress to the line, the float view, every clip and the
            // ruler, slides the scroll from sortFromScroll to sortToScroll, and relayouts.
            sortStartAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float animatedFraction = (float) animation.getAnimatedValue();
                    sortingValue = animatedFraction;
                    lineView.setSortingValue(sortingValue);
                    floatView.setSortingValue(sortingValue);
                    for (ClipBean clipBean : clipList) {
                        ClipView clipView = clipViews.get(clipBean);
                        if (clipView != null) {
                            clipView.setSortAnimF(sortingValue);
                        }
                    }
                    ruler.setSortAnimF(sortingValue);
                    sortTouchX = mLastTouchX;
                    sortTouchY = mLastTouchY + getScrollY();
                    updateSortTranslation();
                    scrollToPosition((int) (sortFromScroll + (sortToScroll - sortFromScroll) * animatedFraction),
                            getScrollY());
                    requestLayout();
                }
            });
            sortStartAnim.setDuration(200);
            sortStartAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }
                @Override
                public void onAnimationEnd(Animator animation) {
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            if (listener != null) {
                listener.onRangeReset();
            }
            sortStartAnim.start();
        }

        /**
         * Commits sortedClips as the new clip order, then recomputes starts, transitions and
         * stacking and clears the sort translations before the exit animation runs.
         */
        void endSort(boolean canSort) {
            setTouchBlock(TouchState.TouchBlockType.Null);
            reorderAnim.cancel();
            // oldIndex is taken before clipList is replaced, so it is the dragged clip's position
            // before the sort.
            int oldIndex = clipList.indexOf(dragClip);
            int newIndex = sortedClips.indexOf(dragClip);

            clipList.clear();
            clipList.addAll(sortedClips);
            relayoutClips();
            linkClips();
            reorderClipViews(); // positions have changed
            for (ClipBean clip : clipList) {
                ClipView clipView = clipViews.get(clip);
                if (clipView != null) {
                    clipView.setTranslationX(0);
                    clipView.setTranslationY(0);
                }
            }
            if (sortEndAnim != null && sortEndAnim.isRunning()) {
                sortEndAnim.cancel();
            }
            if (sortStartAnim != null && sortStartAnim.isRunning()) {
                sortStartAnim.cancel();
            }

            // When the dragged clip ends up last, the exit scroll goes to the end of the clips
            // before it. Lengths 3000 and 2000 with no transitions and zoom 10 give sortFromScroll
            // 500.
            if (canSort && clipList.size() > 1 && dragClip == clipList.getLast()) {
                // dragged to last: scroll back to the end of the clips before it
                long start = 0;
                for (int i = 0; i < clipList.size() - 1; i++) {
                    ClipBean bean = clipList.get(i);
                    bean.index = i;
                    bean.start = start;
                    start += bean.length;
                    if (bean.rightTransition != null) {
                        start -= bean.rightTransition.progress;
                    }
                }
                sortFromScroll = (long) (start / zoom);
            }

            sortEndAnim = ValueAnimator.ofFloat(0f, 1f);
            sortEndAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float animatedFraction = (float) animation.getAnimatedValue();
                    // The exit reverses the entry: sortingValue falls from 1 to 0 as the scroll
                    // returns from sortToScroll to sortFromScroll.
                    sortingValue = 1 - animatedFraction;
                    lineView.setSortingValue(sortingValue);
                    floatView.setSortingValue(sortingValue);
                    for (ClipBean clipBean : clipList) {
                        ClipView clipView = clipViews.get(clipBean);
                        if (clipView != null) {
                            clipView.setSortAnimF(sortingValue);
                        }
                    }
                    ruler.setSortAnimF(sortingValue);
                    scrollToPosition((int) (sortToScroll + (sortFromScroll - sortToScroll) * animatedFraction),
                            getScrollY());
                    requestLayout();
                }
            });
            sortEndAnim.setDuration(200);
            sortEndAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // dragClip is cleared only when the exit finishes, so updateSortTranslation
                    // and the listener call below can still use it.
                    dragClip = null;
                }
                @Override
                public void onAnimationCancel(Animator animation) {

                }
                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            if (listener != null) {
                // The first index is the new one when sorting was accepted and the old one
                // otherwise; the second is always the new one.
                listener.onClipLayerChanged(dragClip, canSort ? newIndex : oldIndex, newIndex);
            }
            sortEndAnim.start();
        }

        /**
         * x0, y0 center the clip under the finger, lifted by two thirds of its sort height. x1, y1
         * put it near the center of the sort area, pulled toward the finger by a fraction of
         * sortEdgeGap. With width 1080, sortEdgeGap 60 and touch x 810, the pull is (0.75 - 0.5) *
         * 60 = 15, so the target center is 555.
         */
        private void updateSortTranslation() {
            if (dragClip == null) {
                return;
            }
            ClipView dragClipView = clipViews.get(dragClip);
            if (dragClipView == null) {
                return;
            }
            final float liftY = dragClipView.getSortHeight() * 2f / 3f;
            float x0 = sortTouchX - dragClipView.getLeft() - dragClipView.getSortWidth() / 2f
                    + getScrollX();
            float y0 = sortTouchY - dragClipView.getTop() - dragClipView.getSortHeight() / 2f - liftY;
            float x1 = getWidth() / 2 + (sortTouchX / getWidth() - 0.5f) * sortEdgeGap
                    - dragClipView.getLeft() - dragClipView.getSortWidth() / 2f
                    + getScrollX();
            float y1 = sortBaseY + centerWidth / 2 + (sortTouchY - sortBaseY) / getHeight() * sortEdgeGap
                    - dragClipView.getTop() - dragClipView.getSortHeight() / 2f;
            dragClipView.setTranslationX(x0 + sortAnimValue * (x1 - x0));
            dragClipView.setTranslationY(y0 + sortAnimValue * (y1 - y0));
        }

        private void onSort(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Sorting counts as accepted only with a clipListener and while the clip is at
                    // least partly inside the sort area.
                    if (clipListener != null && sortAnimValue != 0) {
                        final boolean canSort = true;
                        endSort(canSort);
                    } else {
                        final boolean canSort = false;
                        endSort(canSort);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    sortTouchX = event.getX();
                    sortTouchY = event.getY() + getScrollY();

                    // Entering the area starts the enter animation and leaving starts the exit
                    // animation. The checks on sortAnimValue keep each one from restarting every
                    // move.
                    if (sortTouchY >= sortAreaTop
                            && sortTouchX >= sortAreaLeft
                            && sortTouchX <= sortAreaRight
                            && sortAnimValue == 0) {
                        sortExitAnim.cancel();
                        if (!sortEnterAnim.isRunning()) {
                            sortEnterAnim.start();
                        }
                    }
                    if ((sortTouchY < sortAreaTop || sortTouchX < sortAreaLeft || sortTouchX > sortAreaRight)
                            && sortAnimValue != 0) {
                        sortEnterAnim.cancel();
                        if (!sortExitAnim.isRunning()) {
                            sortExitAnim.start();
                        }
                    }

                    // Once fully in sort mode, touch x picks a slot. Touch 700, scroll 300 and
                    // width 1080 give 460 / 156 = 2.9, which is slot 2, clamped to [0, size - 1].
                    // An end-film slot is never taken, but the reorder slide still restarts.
                    if (sortingValue == 1) {
                        float startClipIndex = (sortTouchX + getScrollX() - getWidth() / 2) / itemWidth;
                        int index = startClipIndex < 0 ? 0 : (int) startClipIndex;
                        index = Math.min(index, this.clipList.size() - 1);
                        if (dragIndex < clipList.size() && dragIndex != index) {
                            if (!clipList.get(index).isEndFilm) {
                                dragIndex = index;
                                sortedClips.clear();
                                sortedClips.addAll(clipList);
                                sortedClips.remove(dragClip);
                                sortedClips.add(index, dragClip);
                            }
                            reorderAnim.cancel();
                            reorderAnim.start();
                        }
                    }

                    updateSortEdges();
                    updateSortTranslation();
                    break;
            }
        }

        /**
         * Blocks both edges when there is at most one clip. Otherwise left auto-scroll stops once
         * the first non-dragged clip is at least an eighth of the width from the left edge, and
         * right auto-scroll stops once the last non-dragged clip's right end is within 7/8 of the
         * width minus one more slot.
         */
        private void updateSortEdges() {
            if (mTouchBlocker.getTouchBlock() != TouchState.TouchBlockType.Sort) {
                return;
            }
            if (clipList.size() <= 1) {
                mTouchBlocker.setRightBlocked(true);
                mTouchBlocker.setLeftBlocked(true);
                return;
            } else {
                mTouchBlocker.setRightBlocked(false);
                mTouchBlocker.setLeftBlocked(false);
            }
            ClipBean left = clipList.getFirst();
            ClipBean right = clipList.getLast();
            if (left == dragClip && clipList.size() > 1) {
                left = clipList.get(1);
            }
            if (right == dragClip && clipList.size() > 1) {
                right = clipList.get(clipList.size() - 2);
            }
            ClipView leftView = clipViews.get(left);
            ClipView rightView = clipViews.get(right);
            if (leftView != null      // left-most view is away from left side
                    && leftView.getX() - getScrollX() >= getWidth() * 1f / 8f) {
                mTouchBlocker.setLeftBlocked(true);
            }
            if (rightView != null    // right-most view has room from right side
                    && rightView.getX() - getScrollX() + itemWidth <= getWidth() * 7f / 8f - itemWidth) {
                mTouchBlocker.setRightBlocked(true);
            }
        }

        /**
         * Each non-dragged clip slides by its index change times itemWidth: moving from slot 3 to
         * slot 2 gives -156. It starts from its current translation, so a restarted slide
         * continues without a jump.
         */
        private void updateReorderTranslation() {
            for (ClipBean bean : sortedClips) {
                if (bean == dragClip) {
                    continue;
                }
                ClipView clipView = clipViews.get(bean);
                if (clipView != null) {
                    float t0 = clipView.getTranslationX();
                    float t1 = (sortedClips.indexOf(bean) - clipList.indexOf(bean)) * itemWidth;
                    clipView.setTranslationX(t0 + reorderAnimValue * (t1 - t0));
                }
            }
        }

        /**
         * Created once and cached, so callers share one editor bound to this lane.
         */
        public TimelineEditor getClipEditListener() {
            if (getClipListener == null) {
                getClipListener = new ClipManager(this);
            }
            return getClipListener;
        }

        /**
         * Copies timing and keep-tone fields and unlocks the destination; curveScale is not
         * copied.
         */
        final void copyClipTimes(ClipBean dstClip, ClipBean clipBean) {
            if (dstClip != null && clipBean != null) {
                dstClip.scale = clipBean.scale;
                dstClip.length = clipBean.length;
                dstClip.start = clipBean.start;
                dstClip.trimEnd = clipBean.trimEnd;
                dstClip.trimStart = clipBean.trimStart;
                dstClip.isKeepTone = clipBean.isKeepTone;
                dstClip.locked = false;
                dstClip.sourceLength = clipBean.sourceLength;
            }
        }

        /**
         * Sets scale to -1 and copies curveScale and the locked flag, with the same timing fields
         * as copyClipTimes.
         */
        final void copyClipCurve(ClipBean dstClip, ClipBean clipBean) {
            if (dstClip != null && clipBean != null) {
                dstClip.scale = -1;
                dstClip.curveScale = clipBean.curveScale;
                dstClip.length = clipBean.length;
                dstClip.start = clipBean.start;
                dstClip.trimEnd = clipBean.trimEnd;
                dstClip.trimStart = clipBean.trimStart;
                dstClip.isKeepTone = clipBean.isKeepTone;
                dstClip.locked = clipBean.locked;
                dstClip.sourceLength = clipBean.sourceLength;
            }
        }

        /**
         * Moves clips, crosses, the header and the mute button; markers and the drop tip stay
         * where they are.
         */
        public void setTranslationY(float translationY) {
            for (ClipBean clip : clipList) {
                ClipView clipView = clipViews.get(clip);
                if (clipView != null) {
                    clipView.setTranslationY(translationY);
                }
                CrossView crossView = crossViews.get(clip);
                if (crossView != null) {
                    crossView.setTranslationY(translationY);
                }
            }
            clipHeader.setTranslationY(translationY);
            muteView.setTranslationY(translationY);
        }

        public void onScrollPosition() {
            for (ClipBean bean : clipList) {
                ClipView clipView = clipViews.get(bean);
                if (clipView != null) {
                    // Each clip gets its on-screen x and the center-line time.
                    clipView.setZoom(clipView.getX() - getScrollX(), scrollTime);
                }
            }
        }

    }

    /**
     * The layered pop lane above the clip strip. In mode 0 its items sit on one row bottom-aligned
     * at popBottom; in mode 1 they stack upward by layer. It also owns the row tops that place the
     * clip strip in each expand state.
     */
    class PopLane {
        final BaseSuperTimeLine timeLine = BaseSuperTimeLine.this;

        /** The order popViews keeps its beans in. */
        static int compareItems(TrackItemBean bean1, TrackItemBean bean2) {
            return Long.compare(bean1.order, bean2.order);
        }
        /**
         * Distance between normalTop and popTop and between normalTop and musicTop.
         */
        private final int headerOffset = (int) DensityUtils.dpToPx(getContext(), 40);
        private final int tipTopOffset = (int) DensityUtils.dpToPx(getContext(), 14);
        /**
         * Subtracted in dropLevelAtY so the drop line sits just above a row.
         */
        private final int offset = (int) DensityUtils.dpToPx(getContext(), 2);

        /**
         * Attached as a child only in mode 1, by reorderPopViews.
         */
        private final PopTipView popTip;
        /**
         * The three tops are computed in onMeasure. levelHeight is set during onLayout from the
         * last view laid out, so levelStep is 0 until a pop view has been laid out.
         */
        private int normalTop;
        private int popTop;
        private int musicTop;
        private float levelHeight;

        /**
         * refreshPopLevels starts maxLevel at 1, so the lane reserves at least two rows; dropLevel
         * is set when an external drag starts.
         */
        int dropLevel;
        int maxLevel;

        /**
         * Ordered by bean.order; as in the music lane, beans with equal order share one key.
         */
        TreeMap<TrackItemBean, PopPlugView2> popViews = new TreeMap<TrackItemBean, PopPlugView2>(
                (bean1, bean2) -> Long.compare(bean1.order, bean2.order));
        HashMap<Long, BeanGroup> popStartGroups = new HashMap<>();

        long minStart, maxEnd;
        TrackItemBean dragPop;
        float dragOffset;

        KeyFrameEditor popListenerAdapter;

        /**
         * Lower bound for downward auto-scroll during a pop center drag in onEdgeReached.
         */
        int offsetLevel;

        PopLane() {
            popTip = new PopTipView(getContext());
        }

        public void setTranslationY(float trans) {
            for (PopPlugView2 popView : popViews.values()) {
                if (popView != null) {
                    popView.setTranslationY(trans);
                }
            }
        }

        void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            popTip.measure(widthMeasureSpec, heightMeasureSpec);
            for (TrackItemBean bean : popViews.keySet()) {
                PopPlugView2 viewX = popViews.get(bean);
                if (viewX != null) {
                    viewX.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            // Places the Normal clip row in the middle of the view, less the ruler's height.
            // Height 1200, clip row 162 and ruler 90 give 519 - 90 = 429; with a 120px offset,
            // popTop is 549 and musicTop is 309.
            normalTop = (int) ((getMeasuredHeight() - clipLane.clipHeaderHeight()) / 2 - ruler.getTimelineView().getHopeHeight());
            popTop = normalTop + headerOffset;
            musicTop = normalTop - headerOffset;
        }

        /**
         * Snaps y to the top of its row in content coordinates, minus the 2dp offset, floored at
         * 0. Row height 108, scroll 0 and y 250 give row 2, so 216 - 6 = 210.
         */
        private int dropLevelAtY(float y) {
            return Math.max(((int) Math.floor((y + getScrollY()) / levelStep())) * levelStep() - offset,
                    0);
        }

        /**
         * Rows are counted from the top and layers from the bottom, so layer = dropLevel - row,
         * floored at 0. With dropLevel 3, row 1 is layer 2. A point above the content top gives
         * dropLevel + 1, which is a new top layer.
         */
        private int levelAtYPop(float y) {
            final int l = (int) Math.floor((y + getScrollY()) / levelStep());
            if (l >= 0) {
                return Math.max(dropLevel - l, 0);
            } else {
                return dropLevel + 1;
            }

        }

        int levelStep() {
            return (int) levelHeight;
        }

        /**
         * In mode 0, Normal gives normalTop + headerOffset, which equals popTop; Pop gives popTop;
         * and Music gives musicTop + headerOffset, which equals normalTop. In mode 1 the lane is
         * (maxLevel + 1) rows tall but at least a third of the view: maxLevel 2 with 108px rows
         * gives 324, raised to 400 on a 1200px view.
         */
        int popBottom() {
            if (mode == 0) {
                switch (state) {
                    case Music:
                        return musicTop + headerOffset;
                    case Pop:
                        return popTop;
                    default:
                    case Normal:
                        return normalTop + headerOffset;
                }
            } else {
                int oneThirdHeight = getMeasuredHeight() / 3;
                return Math.max((int) ((maxLevel + 1) * levelHeight), oneThirdHeight);
            }
        }

        private int xPosOf(PopPlugView2 pop) {
            TrackItemBean bean = pop.getPopBean();
            if (bean == null) {
                return 0;
            }
            // Same time-to-pixel rule as the other lanes, plus the view's own x offset.
            return ((int) (bean.start / zoom)) + getWidth() / 2 + pop.getXOffset();
        }

        void onLayout(boolean b, int l, int t, int r, int bt) {
            // While sorting, every pop view collapses to an empty rect.
            if (sortingValue != 0) {
                for (TrackItemBean bean : popViews.keySet()) {
                    PopPlugView2 popView = popViews.get(bean);
                    if (popView != null) {
                        popView.layout(0, 0, 0, 0);
                    }
                }
            } else {
                boolean canLean = true;
                if (mode == 0 && state == ExpandState.Music) {
                    canLean = false;
                }
                for (PopPlugView2 popView : popViews.values()) {
                    if (popView != null) {
                        final TrackItemBean bean = popView.getPopBean();
                        // levelHeight is set before popBottom() is read, so mode 1 uses the
                        // current row height. Each view's bottom sits at popBottom, and in mode 1
                        // it is raised by its layer times its height.
                        levelHeight = popView.getHopeHeight();
                        final int xPos = xPosOf(popView);
                        int yPos = popBottom();

                        if (mode == 1) {
                            yPos = (int) (yPos - bean.layer * popView.getHopeHeight());
                        }
                        popView.setLeanEnabled(canLean);
                        popView.layout(xPos,
                                (int) (yPos - popView.getHopeHeight()),
                                (int) (xPos + popView.getHopeWidth()),
                                yPos);
                    }
                }

                // The tip covers the content width from 14dp above the top down to popBottom.
                popTip.layout(l,
                        -tipTopOffset,
                        l + getChildTotalWidth(),
                        t + popBottom());
            }
        }

        void onSizeChanged(int w, int h, int oldw, int oldh) {
            for (PopPlugView2 popView : popViews.values()) {
                if (popView != null) {
                    popView.setParentWidth(getWidth());
                }
            }
        }

        void onZoomChanged() {
            for (PopPlugView2 popView : popViews.values()) {
                if (popView != null) {
                    popView.setTimeScale(zoom, ruler.getScrollOffset());
                }
            }
        }

        /**
         * Recomputes maxLevel, which is at least 1, and the lane end time, then gives views that
         * share a start descending indices: a group of three in order gets 2, 1 and 0.
         */
        void refreshPopLevels() {
            maxLevel = 1;
            long end = 0;
            for (TrackItemBean bean : popViews.keySet()) {
                maxLevel = Math.max(bean.layer, maxLevel);
                if (bean.start + bean.length > end) {
                    end = bean.start + bean.length;
                }
            }
            setPopMaxTime(end);
            clipLane.updateClipHeader();

            popStartGroups.clear();
            for (TrackItemBean bean : popViews.keySet()) {
                BeanGroup group = popStartGroups.get(bean.start);
                if (group == null) {
                    group = new BeanGroup();
                    group.list.add(bean);
                    popStartGroups.put(bean.start, group);
                } else {
                    group.list.add(bean);
                }
            }
            for (Long start : popStartGroups.keySet()) {
                BeanGroup group = popStartGroups.get(start);
                if (group != null) {
                    for (int i = 0; i < group.list.size(); i++) {
                        TrackItemBean bean = group.list.get(i);
                        PopPlugView2 popView = popViews.get(bean);
                        if (popView != null) {
                            popView.setSameStartYOffsetIndex(group.list.size() - 1 - i);
                        }
                    }
                }
            }
        }

        /**
         * Same restacking as the music lane: items in order, the tip only in mode 1, and the
         * selected item last so it draws on top.
         */
        void reorderPopViews() {
            PopPlugView2 selectedView = null;
            for (TrackItemBean bean : popViews.keySet()) {
                PopPlugView2 popView = popViews.get(bean);
                if (popView == null) {
                    continue;
                }
                if (selectedBean == bean) {
                    selectedView = popView;
                }
                removeView(popView);
                addView(popView);
            }
            if (mode == 1) {
                removeView(popTip);
                addView(popTip);
            } else {
                removeView(popTip);
            }
            if (selectedView != null) {
                removeView(selectedView);
                addView(selectedView);      // move selected view to top
            }
        }

        void onPopTouch(MotionEvent event) {
            // Dispatch depends on the block type set at touch down and uses dragPop as the dragged
            // item; Null ignores the event.
            switch (mTouchBlocker.getTouchBlock()) {
                case PopLeft:
                    onPopLeftDrag(event, dragPop);
                    break;
                case PopCenter:
                    onPopCenterDrag(event, dragPop);
                    break;
                case PopRight:
                    onPopRightDrag(event, dragPop);
                    break;
                case Null:

                    break;
            }
        }

        /**
         * Same left-edge rule as MusicLane.onLeftDrag: the offset is taken at ACTION_DOWN, then
         * the start is snapped, clamped to [minStart, maxEnd] and passed with the end unchanged.
         */
        void onPopLeftDrag(MotionEvent event, final TrackItemBean pop) {
            if (popListener == null || pop == null) {
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragOffset = event.getX() - getWidth() / 2f + getScrollX() - pop.start / zoom;
            }
            long start = (long) ((event.getX() - dragOffset - getWidth() / 2 + getScrollX()) * zoom);
            long snappedStart = snapper.computeSnap(event.getX() - lastTouchX, start, pop.start);
            mTouchBlocker.setLeftBlocked(false);
            mTouchBlocker.setRightBlocked(false);
            if (snappedStart < minStart) {
                snappedStart = minStart;
                mTouchBlocker.setLeftBlocked(true);
            } else if (snappedStart > maxEnd) {
                snappedStart = maxEnd;
                mTouchBlocker.setRightBlocked(true);
            }
            onPopDrag(event, pop, snappedStart, pop.start + pop.length, Alignment.Left);
        }

        /**
         * Mirrors onPopLeftDrag for the end time, passing the clamped end with the start
         * unchanged.
         */
        void onPopRightDrag(MotionEvent event, final TrackItemBean pop) {
            if (popListener == null || pop == null) {
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragOffset = event.getX() - getWidth() / 2f + getScrollX() - (pop.start + pop.length) / zoom;
            }
            long end = (long) ((event.getX() - dragOffset - getWidth() / 2f + getScrollX()) * zoom);
            long snappedEnd = snapper.computeSnap(event.getX() - lastTouchX, end, pop.start + pop.length);
            mTouchBlocker.setLeftBlocked(false);
            mTouchBlocker.setRightBlocked(false);
            if (snappedEnd < minStart) {
                snappedEnd = minStart;
                mTouchBlocker.setLeftBlocked(true);
            } else if (snappedEnd > maxEnd) {
                snappedEnd = maxEnd;
                mTouchBlocker.setRightBlocked(true);
            }

            onPopDrag(event, pop, pop.start, snappedEnd, Alignment.Right);
        }

        /**
         * Moves a pop item in time and between layers, with the layer taken from levelAtYPop. As
         * in the music lane, the start is clamped only at 0 and an overlap on the target layer
         * pushes that layer and everything above it up one on release.
         */
        void onPopCenterDrag(MotionEvent event, final TrackItemBean pop) {
            if (popListener == null || pop == null) {
                setTouchBlock(TouchState.TouchBlockType.Null);
                return;
            }
            long start = (long) ((event.getX() - dragOffset - getWidth() / 2f + getScrollX()) * zoom);
            long snappedStart = snapper.computeSnapWithBounds(event.getX() - lastTouchX, start, pop.length + start, pop.start, pop.start + pop.length);
            mTouchBlocker.setLeftBlocked(false);
            mTouchBlocker.setRightBlocked(false);
            if (snappedStart < 0) {
                snappedStart = 0;
                mTouchBlocker.setLeftBlocked(true);
            }
            int movedLayer = levelAtYPop(event.getY());
            int targetLayer = movedLayer;
            boolean mustReorder = false;
            for (TrackItemBean bean : popViews.keySet()) {
                if (bean.layer != movedLayer || bean.equals(pop)) {
                    continue;
                }
                final long overlapStart = Math.max(bean.start, snappedStart);
                final long overlapEnd = Math.min(bean.start + bean.length, snappedStart + pop.length);
                if (overlapStart < overlapEnd) {
                    mustReorder = true;
                    targetLayer = Math.max(bean.layer, 0);
                }
            }

            PopPlugView2 popView = popViews.get(pop);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (popView != null) {
                        if (mustReorder) {
                            // On overlap the tip shows an insertion line at the banner bottom,
                            // since pop layers grow upward; otherwise it outlines the banner.
                            popTip.showAtTop(popView.getBannerBottom());
                        } else {
                            popTip.showRect(popView.getBannerRect());
                        }
                    }
                    popListener.onKeyFrameMoved(pop, snappedStart, pop.length, movedLayer, ActionState.Ing, Alignment.Center);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    snapper.reset();    // reset snapper
                    // Here the touch block is cleared before the layers are pushed, so a synthetic
                    // move from onEdgeReached no longer reaches this handler.
                    setTouchBlock(TouchState.TouchBlockType.Null);
                    if (mustReorder) {
                        // need to push all levels above target +1
                        for (TrackItemBean bean : popViews.keySet()) {
                            if (bean.layer >= targetLayer) {
                                bean.layer += 1;
                            }
                        }
                    }
                    popTip.disable();
                    if (popView != null) {
                        popView.dismissBanner();
                    }
                    popListener.onKeyFrameMoved(pop, pop.start, pop.length, targetLayer, ActionState.End, Alignment.Center);
                    break;
            }
        }

        /**
         * Edge drags report start and duration directly. Move reports Ing only when either one
         * changed, and release reports End with the bean's current values and the layer after any
         * push.
         */
        private void onPopDrag(MotionEvent event, final TrackItemBean pop, long start, long end, Alignment alignment) {
            long duration = end - start;

            // test bounds and test layer
            int targetLayer = pop.layer;
            boolean newLayerRequired = false;
            // Only other beans on the pop's own layer are checked, and half-open ranges mean
            // touching ends do not overlap.
            for (TrackItemBean bean : popViews.keySet()) {
                if (bean.layer != pop.layer || bean.equals(pop)) {
                    continue;
                }
                final long overlapStart = Math.max(bean.start, start);
                final long overlapEnd = Math.min(bean.start + bean.length, start + duration);
                if (overlapStart < overlapEnd) {
                    newLayerRequired = true;
                    targetLayer = Math.max(bean.layer, 0);
                }
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    popListener.onKeyFrameMoved(pop, start, duration, pop.layer, ActionState.Start, alignment);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pop.start != start || pop.length != duration) {
                        popListener.onKeyFrameMoved(pop, start, duration, pop.layer, ActionState.Ing, alignment);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    snapper.reset();    // reset snapper
                    if (newLayerRequired) {
                        // need to push all levels above target +1
                        for (TrackItemBean bean : popViews.keySet()) {
                            if (bean.layer >= targetLayer) {
                                bean.layer += 1;
                            }
                        }
                    }
                    popListener.onKeyFrameMoved(pop, pop.start, pop.length, targetLayer, ActionState.End, alignment);
                    setTouchBlock(TouchState.TouchBlockType.Null);
                    break;
            }
        }

        /**
         * Created once and cached, so callers share one editor bound to this lane.
         */
        KeyFrameEditor getPopEditListener() {
            if (popListenerAdapter == null) {
                popListenerAdapter = new PopSyncListener(this);
            }
            return popListenerAdapter;
        }

        /**
         * Pop views are called without a null check; reorderPopViews then attaches or removes the
         * tip for the new mode.
         */
        final void setModePop(int type) {
            for (PopPlugView2 popView : popViews.values()) {
                popView.setMode(type);
            }
            reorderPopViews();
        }

        void onScrollPosition() {
            for (TrackItemBean bean : popViews.keySet()) {
                PopPlugView2 popView = popViews.get(bean);
                if (popView != null) {
                    // Each pop view gets its on-screen x and the center-line time.
                    popView.setZoom(popView.getX() - getScrollX(), scrollTime);
                }
            }
            // Leaning pop views are numbered from the highest order down: 0, 1, 2. The music lane
            // uses the same scheme with negative numbers.
            int i = 0;
            for (TrackItemBean track : popViews.descendingKeySet()) {
                PopPlugView2 popView = popViews.get(track);
                if (popView == null) {
                    continue;
                }
                if (popView.isLeaning()) {
                    popView.setLeaningYOffsetIndex(i);
                    i++;
                } else {
                    popView.setLeaningYOffsetIndex(0);
                }
            }
        }
    }

    /**
     * Beans that share one start time, in the lane order they were visited.
     */
    static class BeanGroup {
        List<TrackItemBean> list = new LinkedList<>();
    }

    /**
     * The expanded lane. In mode 0, clipTop and popBottom pick row positions from it; in mode 1 it
     * only decides leaning.
     */
    public enum ExpandState {
        Normal,
        Pop,
        Music
    }
}
