/*
 * Layout wrapper around an XRecyclerView and an empty-state view, meant to be inflated from XML.
 * onFinishInflate runs initViews, and every other method uses the views found there, so none of
 * them may run before inflation finishes. initViews sets up a two-column staggered grid with 8dp
 * row gaps, a "no more" footer hint and a listener that totals vertical scrolling. The other
 * methods pass calls through to the list: adapter, loading listener, refresh, load-more state,
 * footer padding and the baseline setting of the layout manager.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.rcvwraper.XRecyclerView;
import com.dordeno.vivacut.ui.rcvwraper.layoutmanager.BottomStaggeredGridLayoutManager;

public class ProjectTemplateListPage extends RelativeLayout {
    private XRecyclerView recyclerView;
    private ProjectTemplateAdapter adapter;
    private TextView emptyView;
    /**
     * Running total of vertical scroll in pixels since inflation; dy is negative when scrolling
     * up, so the total falls back again.
     */
    private int scrollY = 0;

    public ProjectTemplateListPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ProjectTemplateListPage(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // Only the bottom offset is set, so each item gets an 8dp gap below it and no side
                // spacing.
                rect.bottom = DimenUtils.dpToPx(8.f);
            }
        });
        // setLastItemAlignBaseline casts the layout manager back to this class, so replacing the
        // layout manager elsewhere would make that cast fail.
        recyclerView.setLayoutManager(new BottomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // The first hint is empty, and the second shows the "no more" text when setNoMore(true) is
        // in effect.
        recyclerView.setFooterHints("", getResources().getString(R.string.ve_template_list_no_more));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY = scrollY + dy;
            }
        });
    }

    public void setAdapter(ProjectTemplateAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public ProjectTemplateAdapter getAdapter() {
        return adapter;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public void setEmptyView(int visibility) {
        emptyView.setVisibility(visibility);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLoaddingListener(XRecyclerView.LoadingListener listener) {
        recyclerView.setLoadingListener(listener);
    }

    public void refresh() {
        recyclerView.refresh();
    }

    public void finishLoadMore() {
        recyclerView.loadMoreComplete();
    }

    public void startLoadMore() {
        recyclerView.setLoadingMore(true);
    }

    public void setNoMore(boolean noMore) {
        recyclerView.setNoMore(noMore);
    }

    public void setLoadMoreEnable(boolean enable) {
        recyclerView.setLoadingMoreEnabled(enable);
    }

    public void setLastItemAlignBaseline(boolean enable) {
        BottomStaggeredGridLayoutManager bottomStaggeredGridLayoutManager = (BottomStaggeredGridLayoutManager) recyclerView.getLayoutManager();
        bottomStaggeredGridLayoutManager.setLastItemAlignBaseline(enable);
    }

    /**
     * Compares the running scroll total with twice the screen height. Example: on a 2000px-tall
     * screen this turns true once the net downward scroll reaches 4000px.
     */
    public boolean isScrolledPastTwoScreens() {
        return scrollY >= DimenUtils.getScreenHeight() * 2;
    }

    /**
     * Does nothing when the list has no footer view. Otherwise it reserves 44dp of bottom padding
     * while loading is shown, and none otherwise.
     */
    public void setFooterBottomPadding(boolean showLoading) {
        if (recyclerView.getFooterView() == null) {
            return;
        }
        View footerView = recyclerView.getFooterView();
        if (showLoading) {
            footerView.setPadding(0, 0, 0, (int)DimenUtils.dpToPxFloat(44));
        } else {
            footerView.setPadding(0, 0, 0, 0);
        }
    }
}
