/*
 * SmartRefreshLayout whose header height is set at construction to 400 pixels through
 * setHeaderHeightPx, so its on-screen size varies with screen density.
 */
package com.selterel.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VidRefreshLayout extends SmartRefreshLayout {

    private int maxDragHeight = 400;

    public VidRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VidRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHeaderHeightPx(maxDragHeight);
    }


}
