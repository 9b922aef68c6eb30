/*
 * Screen that shows plugin packages as a horizontal tab strip above a ViewPager, with one plugin
 * list page per package, driven by a PluginCenterPresenter through the PluginCenterView callbacks.
 * The presenter is created in onCreate, started in onViewCreated with the current selected index,
 * and released in onDestroyView. Tabs and packages come back through showPackages, and single rows
 * are later edited by page index and position. Tab taps and page swipes both end in selectTab,
 * which keeps selectedIndex, the tab highlight and the pager's page in step. A chosen template is
 * posted on the default EventBus.
 */
package com.dordeno.vivacut.editor.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.onlinegallery.ItemFilter;
import com.dordeno.vivacut.editor.onlinegallery.TabItemHorizontalDecoration;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.gallery.board.adapter.SmoothLayoutManager;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * @desc 插件中心
 */
public class PluginCenterFragment extends Fragment implements PluginCenterView {
    PluginCenterPresenter presenter;
    ViewPager viewPager;
    private RecyclerView tabRecyclerView;
    CustomRecyclerViewAdapter tabAdapter;
    /**
     * -1 means no tab is selected yet; the value lives on the fragment instance, so it persists
     * when the view is destroyed and recreated.
     */
    private int selectedIndex = -1;
    private ItemFilter tabListener = new PluginCenterPageFilter(this);

    /**
     * Sends row taps to presenter.onItemClick, and sends collect-icon taps, which the adapter
     * reports as long clicks, to presenter.onCollectClick.
     */
    private OnItemActionListener<TemplateItem> itemListener = new OnItemActionListener<TemplateItem>() {
        @Override
        public void onItemClick(int position, TemplateItem data, View view) {
            presenter.onItemClick(position, data);
        }

        @Override
        public void onItemLongClick(int position, TemplateItem data, View view) {
            presenter.onCollectClick(position, data);
        }

        @Override
        public void onDataCleared() {

        }
    };

    private OnItemActionListener<QETemplatePackage> packageListener = new PluginCenterItemListener(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onViewCreated, which calls presenter.init.
        presenter = new PluginCenterPresenter2(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_plugin_center, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initViews runs first so that tabAdapter and viewPager exist before any presenter
        // callback such as showPackages touches them.
        presenter.init(selectedIndex);
    }

    private void initTabs(View view) {
        tabRecyclerView = view.findViewById(R.id.tabLayout);
        tabAdapter = new CustomRecyclerViewAdapter();
        tabRecyclerView.setHasFixedSize(true);
        tabRecyclerView.setAdapter(tabAdapter);
        tabRecyclerView.addItemDecoration(new TabItemHorizontalDecoration(DensityUtils.dipToPxInt(AppHolder.getApplication(), 10), DensityUtils.dipToPxInt(AppHolder.getApplication(), 8)));
        LinearLayoutManager linearLayoutManager = new SmoothLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(linearLayoutManager);
    }


    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skipping the already selected index stops a loop: selectTab calls
                // setCurrentItem, which fires this callback again for the page it just chose.
                if (position != selectedIndex) {
                    selectTab(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    private void initViews(View view) {
        initViewPager(view);
        initTabs(view);
        View closeView = view.findViewById(R.id.close);
        ClickThrottle.throttleClicks(new PluginCenterViewListener(this), closeView);
    }

    final void onCloseClick(View view) {
        close();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with presenter.init in onViewCreated, so a recreated view starts a fresh init.
        presenter.release();
    }

    @Override
    public void refreshPluginPage(int index) {
        PluginListView listView = getPluginListView(index);
        if (listView != null) {
            listView.refreshAll();
            // The empty hint is shown whenever this refresh runs, whatever the list now holds.
            listView.setEmptyVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean active() {
        // True only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void updateItem(int pageIndex, int position, TemplateItem item) {
        PluginListView listView = getPluginListView(pageIndex);
        if (listView != null) {
            // The item goes to the adapter as a payload, which rebinds the row and then its
            // collect icon.
            listView.refreshItem(position, item);
        }
    }

    @Override
    public void removeItem(int pageIndex, int position, TemplateItem pluginItem) {
        PluginListView listView = getPluginListView(pageIndex);
        if (listView != null) {
            // Only notifies RecyclerView. The adapter reads the list it was given directly, so
            // that list must already lack the row when this is called.
            listView.removeItem(position);
        }
    }

    /**
     * @param index the page index
     * @return the plugin list view of the specified page.
     */
    public PluginListView getPluginListView(int index) {

        // Until showPackages sets a ViewPagerAdapter, getAdapter returns null, the instanceof test
        // fails, and callers get null.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof ViewPagerAdapter) {
            return (PluginListView) ((ViewPagerAdapter) adapter).getView(index);
        }
        return null;
    }

    private void reportTabSelected(int index) {
        // Tab items are built by createTab with a QETemplatePackage as data, which is why this
        // cast holds; the package title is what gets tracked.
        QETemplatePackage groupItem = (QETemplatePackage) tabAdapter.getItemAt(index).getData();
        PluginEventTracker.trackCategoryClick(groupItem.title);
    }

    public void selectTab(int index) {
        // Out-of-range indexes, including the starting -1, are ignored, and so are repeats of the
        // current tab.
        if (index < 0 || index >= tabAdapter.getItemCount()) {
            return;
        }
        if (index == selectedIndex) {
            return;
        }
        // Tracking runs only for real changes, after both early returns.
        reportTabSelected(index);
        int lastIndex = this.selectedIndex;
        if (lastIndex >= 0) {
            // These Boolean payloads reach PluginTabAdapter.onBindItemWithPayloads, which changes
            // only the tab's selected state: FALSE for the old tab, TRUE for the new one.
            tabAdapter.notifyItemChanged(lastIndex, Boolean.FALSE);
        }
        // Assigned before setCurrentItem so the page listener sees the index as already selected
        // and does not call back in.
        this.selectedIndex = index;
        tabAdapter.notifyItemChanged(index, Boolean.TRUE);
        scrollTabToCenter(this.selectedIndex);
        // Skipped when the change came from a swipe, because the pager is already on that page.
        if (this.selectedIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(this.selectedIndex);
        }

    }

    private void scrollTabToCenter(int index) {
        // Tabs that are not laid out have no view, so findViewByPosition returns null and no
        // scroll happens.
        View childView = tabRecyclerView.getLayoutManager().findViewByPosition(index);
        if (childView != null) {
            int childTargetLeft = childView.getLeft();
            int childTargetRight = childView.getRight();
            int childTargetCenterPosition = (childTargetLeft + childTargetRight) / 2;
            int containerRight = tabRecyclerView.getWidth();
            int containerCenterPosition = containerRight / 2;
            // Distance from the tab's centre to the strip's centre. For example, a tab spanning
            // 300 to 400 has centre 350, a 400-wide strip has centre 200, so the strip scrolls by
            // 150 pixels and the tab ends up centred. Negative values scroll the other way.
            int targetScrollX = childTargetCenterPosition - containerCenterPosition;
            tabRecyclerView.smoothScrollBy(targetScrollX, 0);
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void postSelectedTemplate(TemplateItem templateItem) {
        // Subscribers on the default EventBus receive the chosen template object itself.
        EventBus.getDefault().post(templateItem);
    }

    @Override
    public void showLoginPrompt() {
        if (CollectionUtils.isActivityAlive(getActivity())) {
            // The dialog is shown only when CollectionUtils.isActivityAlive accepts the current
            // activity.
            LoadingDialog.showDialog(getActivity(), "", true);
        }
    }

    @Override
    public void hidePrompt() {
        LoadingDialog.dismiss();
    }

    @Override
    public void showPackages(List<RecyclerItem> tabItems, List<QETemplatePackage> packageItems, int defaultIndex) {
        tabAdapter.setData(tabItems);

        // One pool is shared by the lists on all pages, so row views can be reused across pages.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();

        viewPager.setAdapter(new ViewPagerAdapter<>(packageItems, new PluginCenterBannerViewFactory(this, pool)));
        // Runs after both adapters are set, because selectTab checks the tab count and moves the
        // pager.
        selectTab(defaultIndex);
    }

    View createPackagePage(RecyclerView.RecycledViewPool pool, int position,
                           QETemplatePackage packageItem) {
        // Each page asks the presenter for its templates when the page view is built.
        List<TemplateItem> templates = presenter.loadPackageItems(packageItem);
        PluginListView pluginListView = PluginListView.createPluginList(getContext(), templates);
        pluginListView.setItemClickListener(itemListener);
        pluginListView.setRecycledPool(pool);
        return pluginListView;
    }

    @Override
    public void insertItem(int pageIndex, int position, TemplateItem item) {
        PluginListView listView = getPluginListView(pageIndex);
        if (listView != null) {
            // The empty hint is hidden first because the list is about to gain a row.
            listView.setEmptyVisibility(View.GONE);
            listView.insertItem(position);
        }
    }

    @Override
    public RecyclerItem createTab(QETemplatePackage packageItem) {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment has no activity, since the tab item needs a Context.
        if (activity == null) {
            return null;
        }
        return new PluginTabAdapter(activity, packageItem, packageListener, tabListener);
    }


    final boolean isTabSelected(int index) {
        return selectedIndex == index;
    }

    @Override
    public void close() {
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top,
                R.anim.anim_slide_out_to_top).remove(this).commitAllowingStateLoss();
    }

    /**
     * Delegates so that tab taps share selectTab's bounds checks, tracking and paging.
     */
    void onTabClick(int index, QETemplatePackage packageItem, View tabView) {
        selectTab(index);
    }

}
