/*
 * Supplies a view pager with one page per music category, using each category item's fragment as
 * the page and its title as the tab label. updateCategories replaces the whole list in place and
 * notifies the pager. Because every page position is reported as gone, the pager rebuilds its
 * pages after each update. Page ids come from the category id string via NumberUtils.parseLong.
 */
package com.dordeno.vivacut.editor.music.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.vivacut.editor.music.item.MusicCategoryItem;
import com.dordeno.vivacut.editor.music.item.MusicChildTabView;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryTabAdapter extends FragmentPagerAdapter {

    /**
     * Initialised here and only cleared and refilled in place, so it is never null; getCategories
     * hands out this same list.
     */
    private List<MusicCategoryItem> categories = new ArrayList<>();

    public MusicCategoryTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updateCategories(List<MusicCategoryItem> list){
        categories.clear();
        categories.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        }catch (NullPointerException nullPointerException){
            nullPointerException.printStackTrace();
        }
    }

    /**
     * FragmentPagerAdapter names and looks up cached fragments by this id, so two categories whose
     * ids parse to the same long would map to one fragment.
     */
    @Override
    public long getItemId(int position) {
        return NumberUtils.parseLong(categories.get(position).getId());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return categories.get(position).getFragment();
    }

    public MusicCategoryItem getCategoryAt(int position){
        if (categories == null) {
            return null;
        }
        // A position at or past the end, such as 3 with three categories, returns null; a negative
        // position still reaches get and throws.
        if (categories.size() <= position) {
            return null;
        }
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getTitle();
    }

    public List<MusicCategoryItem> getCategories(){
        return categories;
    }

    public MusicChildTabView getCategoryInfoAt(int index){
        return categories.get(index).getOrCreateTabView();
    }

    public boolean isEmpty(){
        return categories == null || categories.isEmpty();
    }
}
