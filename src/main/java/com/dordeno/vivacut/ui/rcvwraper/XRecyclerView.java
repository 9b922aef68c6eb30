/*
 * Wraps the caller's adapter in a WrapAdapter that adds one footer row, and watches scroll state
 * to start a page load once that row is in view. The loadingMore and noMore flags gate each load;
 * the caller clears them through loadMoreComplete, setNoMore or refresh, and each change also sets
 * the footer's state. The wrapper listens to the inner adapter only while the view is attached, so
 * setAdapter, attach and detach keep that observer registered at most once.
 */
package com.dordeno.vivacut.ui.rcvwraper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.vivacut.ui.rcvwraper.refresh.LoadMoreFooterContract;
import com.dordeno.vivacut.ui.rcvwraper.refresh.LoadingMoreFooter;

/**
 * A RecyclerView with a load-more footer after the last item: when the list is scrolled to its end
 * (and loading more is enabled, nothing is loading and there is more), the footer shows loading and
 * the listener's onLoadMore runs; loadMoreComplete hides it, setNoMore shows the no-more hint.
 * refresh asks the listener for the first page again.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * These values go straight to the footer's setState, which reads 0 as loading, 1 as complete
     * and 2 as no more.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_COMPLETE = 1;
    private static final int STATE_NO_MORE = 2;
    /**
     * A view type the inner adapter must not use, or its rows would be taken for the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private LoadMoreFooterContract footer;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private boolean loadingMoreEnabled = true;
    private boolean loadingMore;
    private boolean noMore;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LoadingMoreFooter moreFooter = new LoadingMoreFooter(context);
        // The footer starts as complete, so it shows no loading until a load begins.
        moreFooter.setState(STATE_COMPLETE);
        footer = moreFooter;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setFooterHints(String loading, String noMoreHint) {
        footer.setLoadingHint(loading);
        footer.setNoMoreHint(noMoreHint);
    }

    public View getFooterView() {
        return footer.getFooterView();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Disabling resets the footer but leaves loadingMore as it is; the footer row stays in the
        // list.
        if (!enabled) {
            footer.setState(STATE_COMPLETE);
        }
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
        // Loading wins, then no more: with loading false and noMore true the footer shows the
        // no-more hint, otherwise complete.
        footer.setState(loading ? STATE_LOADING : noMore ? STATE_NO_MORE : STATE_COMPLETE);
    }

    public void loadMoreComplete() {
        setLoadingMore(false);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Setting no more also ends a load in progress, so no loadMoreComplete is needed before
        // it.
        loadingMore = false;
        footer.setState(noMore ? STATE_NO_MORE : STATE_COMPLETE);
    }

    /** Starts over from the first page. */
    public void refresh() {
        // Both flags are cleared before onRefresh so the next scroll to the end can load again.
        noMore = false;
        loadingMore = false;
        footer.setState(STATE_COMPLETE);
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper stops listening first, so the replaced adapter no longer pushes changes
        // into a wrapper the view has dropped.
        if (wrapAdapter != null) {
            wrapAdapter.setObserving(false);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Changes made while detached were not forwarded, so after registering again the whole
        // list is redrawn.
        if (wrapAdapter != null && !wrapAdapter.registered) {
            wrapAdapter.setObserving(true);
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wrapAdapter != null) {
            wrapAdapter.setObserving(false);
        }
    }

    @Override
    public Adapter getAdapter() {
        // Callers get their own adapter back, not the wrapper, though the view's positions count
        // the footer as one more item.
        return wrapAdapter == null ? null : wrapAdapter.inner;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A load starts only when scrolling stops and every gate is open; a load in progress or a
        // no-more state blocks another.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore || noMore) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager == null || wrapAdapter == null || manager.getChildCount() == 0) {
            return;
        }
        // With 20 items the wrapper counts 21, so a load starts once position 20, the footer, is
        // visible; an unknown layout manager gives -1, which never reaches that count.
        if (lastVisiblePosition(manager) >= wrapAdapter.getItemCount() - 1) {
            // The flag is set before the callback, so a listener that calls loadMoreComplete at
            // once is not overwritten afterwards.
            setLoadingMore(true);
            loadingListener.onLoadMore();
        }
    }

    private static int lastVisiblePosition(LayoutManager manager) {
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            // Each span reports its own last visible item; the greatest of them marks how far the
            // grid has reached.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        if (manager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            return ((androidx.recyclerview.widget.LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        return NO_POSITION;
    }

    /** The caller's adapter with the footer as one more item at the end. */
    private final class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver observer;
        boolean registered;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Positions pass through unchanged because the footer sits after every inner item; a
            // move is sent on as a full change.
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
            setObserving(true);
        }

        void setObserving(boolean observing) {
            // The registered flag keeps calls balanced, since the adapter throws when one observer
            // is registered twice or unregistered while absent.
            if (observing != registered) {
                if (observing) {
                    inner.registerAdapterDataObserver(observer);
                } else {
                    inner.unregisterAdapterDataObserver(observer);
                }
                registered = observing;
            }
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                View view = footer.getFooterView();
                // One footer view serves every footer holder, so it is taken off any earlier
                // parent; adding a view that still has a parent throws.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // In a staggered grid the footer spans all columns instead of sitting in one.
                    lp.setFullSpan(true);
                    view.setLayoutParams(lp);
                }
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer position is not bound; its look comes from setState calls alone.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
