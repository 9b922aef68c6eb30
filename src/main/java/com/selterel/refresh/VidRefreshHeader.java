/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a Lottie animation inside a fixed-size
 * ClipCommand container with a light background. The container is laid out just above the header's
 * top edge, and the refresh kernel's callbacks drive it. onMoving slides and fades it in with the
 * drag offset and scrubs the pull animation, while onReleased, onStartAnimator and onFinish swap
 * in the release, looping and finish animations in turn. mFinished, set by onFinish, makes a later
 * onMoving at offset 0 reset the pull animation.
 */
package com.selterel.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class VidRefreshHeader extends InternalAbstract implements RefreshHeader {
    private String TAG = "VidRefreshHeader";

    /**
     * Side of the square container: 44 dp, replaced by its pixel value in the constructor, so it
     * holds pixels from then on.
     */
    private int mCircleDiameter = 44;
    /**
     * 背景颜色
     */
    private int mBackgroundColor = 0xfffafafa;
    /**
     * 背景容器
     */
    protected ClipCommand container;
    /**
     * 动画
     */
    private CamdyLottieView lottieView;

    /**
     * 完成刷新
     */
    protected boolean mFinished;

    public VidRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VidRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mSpinnerStyle = SpinnerStyle.MatchLayout;
            mCircleDiameter = com.scwang.smartrefresh.layout.util.SmartUtil.dp2px(mCircleDiameter);
            setMinimumHeight(mCircleDiameter);
            lottieView = new CamdyLottieView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            lp.gravity = Gravity.CENTER;
            lottieView.setLayoutParams(lp);
            container = new ClipCommand(context, mBackgroundColor);
            container.addView(lottieView);
            this.addView(container);

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header takes whatever size its parent offers, while the container is forced to
        // exactly mCircleDiameter square regardless of that size.
        super.setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        container.measure(
                MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY)
        );
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int width = getMeasuredWidth();
        View childView = container;
        int childWidth = childView.getMeasuredWidth();
        int childHeight = childView.getMeasuredHeight();
        int childTop = 0;
        // Centres the container horizontally and places it entirely above the header's top, with
        // its bottom edge at 0; e.g. width 1080 and child 132 give left 474, right 606, top -132.
        int childLeft = width / 2 - childWidth / 2;
        childView.layout(childLeft, childTop - childHeight, width / 2 + childWidth / 2, childTop);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        Log.d(TAG, "onInitialized height = " + height + "; maxDragHeight = " + maxDragHeight);
        kernel.requestDefaultTranslationContentFor(this, false);
        lottieView.setAnimation("loading_pull.json");
        // Hidden until onMoving raises the alpha from the drag offset.
        container.setAlpha(0f);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        Log.d(TAG, "onMoving percent = " + percent + "; offset = " + offset + ";height = " + height + "; maxDragHeight = " + maxDragHeight);
        if (isDragging) {
            // Lottie progress runs from 0 to 1, so dragging beyond the trigger height holds the
            // last frame.
            if (percent > 1f) {
                percent = 1f;
            }
            lottieView.setProgress(percent);
        }
        if (mFinished && offset == 0) {
            //加载结束后，没有下拉的时候才将动画置为初始状态
            lottieView.loadAnimation("loading_pull.json", 0, false);
        }
        View childView = container;
        childView.setTranslationY(offset);
        // Fades in over the first quarter of the diameter: with 132 px, offset 33 gives alpha 1
        // and offset 11 gives about 0.33.
        childView.setAlpha(Math.min(1f, (offset * 4f / mCircleDiameter)));
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Log.d(TAG, "onReleased height = " + height + "; maxDragHeight = " + maxDragHeight);
        lottieView.loadAnimation("loading_release.json", 0, true);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Log.d(TAG, "onStartAnimator height = " + height + "; maxDragHeight = " + maxDragHeight);
        lottieView.loadAnimation("loading_loop.json", -1, true);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Log.d(TAG, "onFinish");
        // mFinished stays true after this, so every later return to offset 0 reloads the pull
        // animation without playing it.
        lottieView.loadAnimation("loading_finish.json", 0, true);
        mFinished = true;
        return super.onFinish(refreshLayout, success);
    }
}
