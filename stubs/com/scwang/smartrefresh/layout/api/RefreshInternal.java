// Stand-in for SmartRefreshLayout 1.1 `com.scwang.smartrefresh.layout.api.RefreshInternal` (not served by the
// registry): what the refresh layout tells a header as it is pulled, released, refreshing and finished.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Once, when laid out: the header height and how far it may be pulled (px). */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** Each move: percent is offset / height (above 1 when pulled past the height). */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Released past its height: the refresh starts. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh animation starts (the header rests at its height). */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh ended; returns how long (ms) the finish is shown before the header goes back. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
