/*
 * Serves a caller-supplied list of fragments as pager pages. Titles come from a parallel list of
 * string resource ids, and each title can also be inflated into a custom tab view.
 */
package com.dordeno.vivacut.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.vivacut.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<Integer> titles = new ArrayList<>();

    private Context mContext;


    /**
     * Both lists are stored as given, not copied, so later changes by the caller show through
     * here.
     */
    public GalleryPagerAdapter(Context context, List<Integer> titleList, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mContext = context;
        titles = titleList;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end of the fragment list return null instead of throwing.
        return position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are resource ids looked up through the context. The title list must be at least
        // as long as the fragment list, or this throws for the later pages.
        return mContext.getString(titles.get(position));
    }

    public View createTabView(int position) {
        // Inflated with no parent, so the tab layout attaches it later.
        View root = LayoutInflater.from(mContext).inflate(R.layout.gallery_item_tab, null);
        TextView textTitle = root.findViewById(R.id.tab_gallery_mode_item);
        textTitle.setText(getPageTitle(position));
        return root;
    }
}
