/*
 * Shows the online categories of one music type as tabs over a ViewPager. loadData fetches the
 * category list only while the adapter is empty; showCategories then builds one MusicCategoryItem
 * per category, each holding its own OnlineMusicListFragment, fills the adapter, rebuilds the tabs
 * and opens the category named in the arguments, or the first one. Two listeners keep tab and page
 * in step and set each category item's selected flag. initViews must run before loadData, since
 * loadData reads categoryAdapter.
 */
package com.dordeno.vivacut.editor.music.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.TemplateRepository;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategoryList;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicBaseFragment;
import com.dordeno.vivacut.editor.music.adapter.MusicCategoryTabAdapter;
import com.dordeno.vivacut.editor.music.item.MusicCategoryItem;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The online tab of the music library: the categories of the music (type 1) or sound effects
 * (type 2) the platform's audio template API lists, one page of tracks each. A category id given
 * by the caller (a promotion) is opened first.
 */
public class TabOnlineMusicFragment extends MusicBaseFragment {
    /**
     * Holds the category fetch so onDestroy can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tips;

    /**
     * categoryId may be null or empty, in which case the first category opens.
     */
    public static TabOnlineMusicFragment newInstance(int musicType, String categoryId) {
        TabOnlineMusicFragment fragment = new TabOnlineMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_int_type", musicType);
        bundle.putString("extra_category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int getMusicType() {
        return requireArguments().getInt("extra_int_type", 1);
    }

    public int getSelectedCategoryPosition() {
        // Before initViews has run there is no pager, and position 0 is reported.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    public int getDisplayType() {
        return 0;
    }

    @Override
    public String getCategoryId() {
        // The tab screen itself is not a category, so it reports no id.
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jallarix_music_tab_online;
    }

    @Override
    protected void initViews() {
        tabLayout = mRootView.findViewById(R.id.music_category_tablayout);
        viewPager = mRootView.findViewById(R.id.music_category_viewpager);
        tips = mRootView.findViewById(R.id.music_online_tips);
        // Child fragment manager because each page is a fragment nested in this one.
        categoryAdapter = new MusicCategoryTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(categoryAdapter);
        // A swipe selects the matching tab; the isSelected check skips the tab whose own click
        // already moved the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Tab positions line up with adapter positions because showCategories adds the
                // tabs in adapter order.
                categoryAdapter.getCategoryInfoAt(tab.getPosition()).setSelect(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                categoryAdapter.getCategoryInfoAt(tab.getPosition()).setSelect(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void loadData() {
        // Categories already shown means a revisit, so no new request is made.
        if (!categoryAdapter.isEmpty()) {
            return;
        }
        // Handlers run on the main thread because they update the tabs, pager and tip.
        disposables.add(TemplateRepository.fetchAudioCategoryList(getMusicType(), LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCategories, error -> {
                    // loaded again when the tab becomes visible the next time
                    setDataLoaded(false);
                    tips.setText(R.string.ve_music_load_failed);
                    tips.setVisibility(View.VISIBLE);
                }));
    }

    private void showCategories(TemplateAudioCategoryList list) {
        List<MusicCategoryItem> categories = new ArrayList<>();
        int selected = 0;
        String wanted = requireArguments().getString("extra_category_id");
        for (TemplateAudioCategory category : list.audioCategoryList) {
            // Matching is on category.index; if several categories matched, the last one would
            // win. Example: wanted "12" with indices "5", "12", "30" gives selected 1.
            if (!TextUtils.isEmpty(wanted) && wanted.equals(category.index)) {
                // The size before the add is the position this category is about to take.
                selected = categories.size();
            }
            categories.add(new MusicCategoryItem(getContext(), category,
                    OnlineMusicListFragment.newInstance(getMusicType(), category.index, category.name), getMusicType()));
        }
        // The empty text replaces any earlier failure message and shows only when no category came
        // back.
        tips.setText(R.string.ve_music_list_empty);
        tips.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        categoryAdapter.updateCategories(categories);
        // Old tabs are removed first, otherwise a reload would add a second set.
        tabLayout.removeAllTabs();
        for (int i = 0; i < categoryAdapter.getCount(); i++) {
            // Only the tab at the chosen position is added as selected.
            tabLayout.addTab(tabLayout.newTab().setCustomView(categoryAdapter.getCategoryInfoAt(i)), i == selected);
        }
        // Jumps without a scroll animation; with no categories, selected stays 0.
        viewPager.setCurrentItem(selected, false);
    }

    @Override
    protected List<RecyclerItem> getItemList() {
        // The tab screen has no rows of its own; each category page holds its tracks.
        return Collections.emptyList();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
