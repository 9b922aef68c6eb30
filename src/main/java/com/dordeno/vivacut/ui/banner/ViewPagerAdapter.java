/*
 * Supplies ViewPager pages from a list, building each page view through the factory and caching
 * views by list index. When looping is on and the list has more than minLoopCount items, the pager
 * sees Integer.MAX_VALUE pages, and every pager position folds back to a list index by modulo.
 * instantiateItem takes a view from the recycled cache, or creates one, and registers it as
 * active. destroyItem moves the view back to the recycled cache and detaches it. getView and
 * getItem let callers reach a page's view or item by pager position.
 */
package com.dordeno.vivacut.ui.banner;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * PageAdapter to support:
 * <ol>
 * <li>The loop mode, active when {@link ViewPagerAdapter#looping} is set and there are more items
 * than {@link ViewPagerAdapter#minLoopCount}</li>
 * <li>Supply convenience method to access sub-view by page position</li>
 * <li>Keep active and recycled item views in separate {@link SparseArray}s by real position.</li>
 * </ol>
 *
 * @param <T> the type of item being used to construct the item view
 */
public final class ViewPagerAdapter<T> extends PagerAdapter {

    /**
     * Set to 1 by the constructor, so looping needs at least two items.
     */
    final
    private int minLoopCount;

    /**
     * Has effect only together with minLoopCount; while false, pager positions are used as list
     * indexes unchanged.
     */
    private boolean looping;

    /**
     * The items is being displayed
     */
    private List<? extends
            T> data;

    private ItemViewFactory<T> itemViewFactory;

    /**
     * The views that is currently active
     */
    private SparseArray<View> activeViews;

    /**
     * This held a number of previous views that is being used
     */
    private SparseArray<View> recycledViews;


    /**
     * Both arguments must be non-null or the checks fail at once; the list is stored as given, not
     * copied, and both caches start empty.
     */
    public ViewPagerAdapter(List<? extends
    T> data, ItemViewFactory<T> itemViewFactory) {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(itemViewFactory, "itemViewFactory");
        this.data = data;
        this.itemViewFactory = itemViewFactory;
        minLoopCount = 1;
        recycledViews = new SparseArray<>();
        activeViews = new SparseArray<>();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        // The page key object is the view itself, since instantiateItem returns the view.
        return Intrinsics.areEqual(view, object);
    }


    @Override
    public int getCount() {
        if (isLoopEnabled()) {
            // An effectively endless page count; with 3 items, pager position 7 still shows item 7
            // % 3 = 1.
            return Integer.MAX_VALUE;
        } else {
            return getRealCount();
        }
    }


    public final int getRealCount() {
        return data.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    private boolean isLoopEnabled() {
        // With minLoopCount 1, a single item never loops and two or more do.
        return looping && getRealCount() > minLoopCount;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        int realPosition = toRealPosition(position);
        View realView = activeViews.get(realPosition);
        // In loop mode, several pager positions share one list index, so the cached view may not
        // be the one being destroyed; the pager's own object is then the view that gets removed.
        if (!Intrinsics.areEqual(realView, object)) {
            realView = (View) object;
        }
        activeViews.remove(realPosition);
        // Keeping the view lets a later instantiateItem for the same index reuse it without
        // calling the factory.
        recycledViews.put(realPosition, realView);
        container.removeView(realView);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        int realPosition = toRealPosition(position);
        // A recycled view for this index is reused and leaves the recycled cache; otherwise the
        // factory builds a new one.
        View realView = recycledViews.get(realPosition);
        if (realView == null) {
            realView = itemViewFactory.createItemView(realPosition, data.get(realPosition));
        } else {
            recycledViews.remove(realPosition);
        }
        View activeView = activeViews.get(realPosition);
        // An index that already has an active view, reached from another pager position in loop
        // mode, keeps its existing entry.
        if (activeView == null) {
            activeViews.put(realPosition, realView);
        }
        container.addView(realView);
        return realView;
    }

    public final int toRealPosition(int position) {
        // With 5 items and looping on, position 12 gives 12 % 5 = 2; without looping, the position
        // is returned unchanged.
        return isLoopEnabled() ? position % getRealCount() : position;
    }

    public final T getItem(int position) {
        int realPosition = toRealPosition(position);
        // Gives null rather than throwing for an index outside the list, such as position 5 on a
        // non-looping list of 5.
        return realPosition >= 0 && realPosition < getRealCount() ? data.get(realPosition) : null;
    }

    public final View getView(int position) {
        int realPosition = toRealPosition(position);
        // Active views come first, then recycled ones; the result is null for an index never
        // instantiated.
        View realView = activeViews.get(realPosition);
        if (realView == null) {
            realView = recycledViews.get(realPosition);
        }
        return realView;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ViewPagerAdapter) {
                ViewPagerAdapter adapter = (ViewPagerAdapter) o;
                // Equality compares only the list and the factory; the caches and the looping flag
                // are ignored, and hashCode uses the same two fields.
                if (Intrinsics.areEqual(data, adapter.data) && Intrinsics.areEqual(itemViewFactory, adapter.itemViewFactory)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<? extends T> data = this.data;
        int dataHash = (data != null ? data.hashCode() : 0) * 31;
        ItemViewFactory<T> itemViewFactory = this.itemViewFactory;
        return dataHash + (itemViewFactory != null ? itemViewFactory.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ViewPagerAdapter(data=" + this.data + ", itemViewFactory=" + this.itemViewFactory + ")";
    }


}
