/*
 * Pages a fixed list of music tabs through the parent fragment's child fragment manager, taking
 * each page's fragment, title and custom tab view from its tab item. onHiddenChanged forwards the
 * parent's hidden state to every tab fragment.
 */
package com.dordeno.vivacut.editor.music.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.vivacut.editor.music.item.MusicTabItem;

import java.util.ArrayList;
import java.util.List;

public class MusicTabAdapter extends FragmentPagerAdapter {

    private List<MusicTabItem> tabs = new ArrayList<>();

    /**
     * The items are copied into this adapter's own list, so later changes to the caller's list are
     * not seen; a null list gives zero pages.
     */
    public MusicTabAdapter(Fragment par, List<MusicTabItem> list){
        super(par.getChildFragmentManager());
        if(list != null){
            tabs.addAll(list);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitleText();
    }

    public MusicTabItem getTabAt(int index){
        return tabs.get(index);
    }

    public View createTabView(int index, ViewGroup container){
        return tabs.get(index).createTabView(container);
    }

    public void onHiddenChanged(boolean hidden) {
        for (MusicTabItem item: tabs){
            item.getFragment().onParentHiddenChanged(hidden);
        }
    }
}
