/*
 * Pull-to-refresh header whose inner container height follows the drag, with an integer state
 * deciding when a refresh starts. onMove grows or shrinks the container and switches between
 * states 0 and 1 by whether the height passed mMeasuredHeight. onRelease enters state 2 past that
 * height and animates to it, or otherwise back to 0. onRefreshComplete sets state 3; 200 ms later
 * RefreshResetTask calls reset, which animates to 0 and, 500 ms after that, HeaderIdleTask sets
 * state 0.
 */
package com.dordeno.vivacut.ui.rcvwraper.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.vivacut.ui.R;

public class DefaultRefreshHeader extends LinearLayout implements RefreshHeaderContract {

    private LinearLayout contentLayout;
    private ImageView loadingImage;

    /**
     * As used here: 0 idle or pulled below the threshold, 1 pulled past it, 2 refreshing, 3
     * finished.
     */
    private int mState = 0;
    /**
     * Measured once in initView; it is the drag threshold and the height kept open while
     * refreshing.
     */
    protected int mMeasuredHeight;

    public DefaultRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // init the container
        contentLayout = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        int dp6 = DensityUtils.dipToPxInt(getContext(), 6);
        this.setPadding(0, dp6, 0, dp6);

        loadingImage = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
        contentLayout.addView(loadingImage);
        contentLayout.setGravity(Gravity.CENTER);
        LayoutParams contentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        addView(contentLayout, contentParams);
        setGravity(Gravity.CENTER);
        // 用来计算高度
        measure(-2, -2);
        // Measuring here fills mMeasuredHeight before the first drag arrives.
        mMeasuredHeight = getMeasuredHeight();
    }

    @Override
    public void setState(int state) {
        // Repeated states return early, so the loading image is loaded only on entering state 2.
        if (state == mState)
            return;
        mState = state;
        if (state == 2) {  // 显示进度
            ImageLoaderUtils.loadImage(R.drawable.loading_icon_2, loadingImage);
        }
    }

    @Override
    public void setArrowImageView(int drawableId) {

    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setProgressStyle(int style) {
    }

    @Override
    public void onRefreshComplete() {
        setState(3);
        // The 200 ms delay keeps the finished state visible before the header collapses.
        postDelayed(new RefreshResetTask(this), 200);
    }

    // 提供给 HANDLER调用
    final void finishReset() {
        reset();
    }

    /**
     * 设置header view 的高度
     */
    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0, e.g. height 5 with a -20 delta becomes 0.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) (contentLayout.getLayoutParams());
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    /**
     * 获取当前View的高度
     */
    @Override
    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        return lp.height;
    }

    @Override
    public void onMove(float delta) {
        // Upward deltas are ignored while the header is fully hidden, e.g. height 0 with delta -10
        // changes nothing.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // Once refreshing or finished, dragging only changes the height, not the state.
            if (mState <= 1) { // 未处于刷新状态
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    /**
     * 松开手后，根据currentHeight来判断加载状态
     */
    @Override
    public boolean onRelease() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        // The mState < 2 check keeps an ongoing refresh from starting again, so true is returned
        // only on that change.
        if (height > mMeasuredHeight && mState < 2) {
            setState(2);
            isOnRefresh = true;
        }
        int destHeight = 0; // 默认回到0的高度状态
        // Any refreshing state, new or ongoing, keeps the header open at mMeasuredHeight instead
        // of collapsing.
        if (mState == 2) {
            destHeight = mMeasuredHeight;
        }
        animateHeightTo(destHeight);
        return isOnRefresh;
    }

    public void reset() {
        animateHeightTo(0);
        // The idle state is set 500 ms later, after the 300 ms collapse animation has had time to
        // end.
        postDelayed(new HeaderIdleTask(this), 500);
    }

    // 提供给 Handler调用
    final void setIdleState() {
        setState(0);
    }

    public void animateHeightTo(int height) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height);
        animator.setDuration(300).start();
        animator.addUpdateListener(new HeaderAnimatorListener(this));
        animator.start();
    }

    // 提供给 Listener调用
    final void applyAnimatedHeight(ValueAnimator animator) {
        // The animated value is an Integer because the animator is built with ValueAnimator.ofInt.
        setVisibleHeight((Integer) animator.getAnimatedValue());
    }

    @Override
    public View getHeaderView() {
        return this;
    }

}
