package com.dordeno.vivacut.ui.rcvwraper.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The load-more row under a list: keeps its state (0 loading, 1 complete, 2 no more) and the hint
 * texts; subclasses build their views in {@link #initView()} and show the state.
 */
public class BaseMoreFooter extends LinearLayout implements LoadMoreFooterContract {
    protected String loadingHint;
    protected String noMoreHint;
    protected int state;

    public BaseMoreFooter(Context context) {
        super(context);
        initView();
    }

    public BaseMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    @Override
    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    @Override
    public View getFooterView() {
        return this;
    }

    @Override
    public void setProgressStyle(int progressStyle) {
    }
}
