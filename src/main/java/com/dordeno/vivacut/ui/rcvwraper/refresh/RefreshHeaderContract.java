/*
 * Contract for a pull-to-refresh header: drag deltas go to onMove, onRelease reports whether a
 * refresh started, and onRefreshComplete ends it.
 */
package com.dordeno.vivacut.ui.rcvwraper.refresh;

import android.view.View;

public interface RefreshHeaderContract {

    void onMove(float delta);

    boolean onRelease();

    void setState(int state);
    void setArrowImageView(int resId);

    int getState();

    void onRefreshComplete();

    void setProgressStyle(int style);

    View getHeaderView();
    int getVisibleHeight();
}
