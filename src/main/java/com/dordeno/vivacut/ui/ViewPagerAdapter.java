/*
 * Serves a fixed list of ready-made views to a ViewPager, using each view itself as the page key:
 * instantiateItem attaches the view at a position to the container and destroyItem detaches it
 * again.
 */
package com.dordeno.vivacut.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter<T extends View> extends PagerAdapter {

    private ArrayList<T> items;

    public ViewPagerAdapter(ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(items.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The default result treats every page as unchanged, so replacing items in the list does
        // not make the pager rebuild pages it already holds.
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T t = items.get(position);
        container.addView(t);
        return t;
    }

    public T getItem(int location) {
        // Out-of-range or negative positions, and a null list, return null instead of throwing.
        if (items != null && location < items.size() && location >= 0) {
            return items.get(location);
        } else {
            return null;
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
