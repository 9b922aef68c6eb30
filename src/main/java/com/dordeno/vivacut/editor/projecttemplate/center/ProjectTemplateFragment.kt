/*
 * Shows a tabbed template center: a tab strip of categories, a ViewPager with one scrolling
 * template list page per category, and an optional banner that appears once a list is scrolled far
 * enough. The fragment is the view for the TemplateCategoryPresenter it creates in onCreateView.
 * That presenter fetches categories, templates and banners, then calls back into
 * onCategoriesLoaded, onBannersLoaded, onTemplatesLoaded and the other view methods. Tab taps,
 * page swipes and EventBus StatusHolder events all end up setting viewPager.currentItem, and the
 * pager's page-selected callback then tells the presenter which category is current. Page lookups
 * go through the pager adapter, so they return null until onCategoriesLoaded has set up the pager.
 */
package com.dordeno.vivacut.editor.projecttemplate.center

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils
import com.dordeno.mobile.platform.support.api.model.BannerConfig
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.projecttemplate.TemplateUpdateChecker
import com.dordeno.vivacut.editor.projecttemplate.preview.TemplatePreviewActivity
import com.dordeno.vivacut.router.editor.template.TemplateStats
import com.dordeno.vivacut.router.status.StatusHolder
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager
import com.dordeno.vivacut.router.todocode.TodoJsonHelper
import com.dordeno.vivacut.router.todocode.TodoParamModelFactory
import com.dordeno.vivacut.ui.banner.Banner
import com.dordeno.vivacut.ui.banner.ItemViewFactory
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter
import com.dordeno.jallarix.sdk.utils.CollectionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProjectTemplateFragment : Fragment(), TemplateListView {

    /**
     * Created first thing in onCreateView; every other member reads it, so touching it earlier
     * throws for an uninitialized lateinit.
     */
    private lateinit var mController: TemplateCategoryPresenter
    private lateinit var tabLayout: TabCategoryLayout
    private lateinit var viewPager: ViewPager
    private lateinit var loadingImg: ImageView
    private lateinit var emptyView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mController = TemplateCategoryPresenter(this)
        // A missing arguments bundle or a missing "categoryId" key both give 0; newInstance is
        // what stores this key.
        mController.setCurrentCategoryId(arguments?.getInt("categoryId") ?: 0)
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.fragment_project_template_center_layout, container, false)
        tabLayout = view.findViewById(R.id.tab_layout)
        // A tab tap only moves the pager when it differs from the current page; the pager's
        // onPageSelected then selects the tab and updates the presenter, so the switch completes
        // there.
        tabLayout.listener = object : TabCategoryLayout.OnCategorySelectedListener {
            override fun onCategorySelected(
                pos: Int,
                id: Int,
                category: String,
            ) {
                if (pos != viewPager.currentItem) {
                    viewPager.currentItem = pos
                }
            }

        }
        // Must run before the fetches below, because presenter callbacks read loadingImg,
        // emptyView and viewPager.
        initViews(view)
        mController.fetchCategories()
        mController.fetchBanners()
        // Paired with the unregister in onDestroyView; while registered, handleCategorySelected
        // receives StatusHolder events.
        EventBus.getDefault().register(this)

        return view
    }

    private fun initViews(view: View) {
        loadingImg = view.findViewById(R.id.loading_img)
        // The spinner stays visible until onCategoriesLoaded or showLoading hides it.
        loadingImg.visibility = View.VISIBLE

        emptyView = view.findViewById(R.id.empty_view)

        ImageLoaderUtils.loadDrawable(R.drawable.loading_icon_2, loadingImg)

        viewPager = view.findViewById(R.id.viewpager)
    }

    /**
     * Builds the list page for one category position and is called only from the pager's item
     * factory. It inflates with a null parent so the pager adapter can attach it, and the cast
     * requires the layout root to be a ProjectTemplateListPage.
     */
    private fun createListPage(pos: Int): ProjectTemplateListPage {
        val listPage =
            LayoutInflater.from(context).inflate(R.layout.fragment_project_template_list_layout, null) as ProjectTemplateListPage
        listPage.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                // The slide stat fires once each time scrolling comes to rest, tagged with the
                // presenter's current category name.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    TemplateStats.tracker.reportHomeFeedSlide(mController.getCurrentCategoryName())
                }
            }

            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll step re-checks whether the banner should show for this page.
                updateBannerVisibility(listPage)
            }
        })
        // Throws if the fragment is no longer attached to a context.
        val adapter = ProjectTemplateAdapter(context!!)

        adapter.setItemClickListener(object : ProjectTemplateAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(activity, TemplatePreviewActivity::class.java)
                intent.putExtra("template_preview_key_index", position)
                intent.putExtra("template_preview_category_id", mController.getCurrentCategoryId())
                intent.putExtra("template_preview_category_name", mController.getCurrentCategoryName())
                // The preview returns the same index key, and onActivityResult uses it to scroll
                // the grid back to that template.
                startActivityForResult(intent, REQUEST_PREVIEW)
                // 模板首页 模板点击
                val data = TemplateUpdateChecker.companion.getInstance().getCategoryDataMap()[mController.getCurrentCategoryId()]?.get(position)
                // If the category has no entry in the map or the item is null, no click stat is
                // sent.
                if (data != null) {
                    TemplateStats.tracker.reportHomeThumbnailClick(
                        data.id.toString(),
                        data.vvcCreateId,
                        data.projectId,
                        mController.getCurrentCategoryName()
                    )
                }
            }

        })

        // Paging is driven from here: as items attach, the presenter decides whether the position
        // is near enough to the end to fetch more. The XRecyclerView onLoadMore below is left
        // empty.
        adapter.setAttachedListener(object : ProjectTemplateAdapter.OnItemAttachedListener {
            override fun onItemAttached(position: Int) {
                mController.loadMoreIfNeeded(position)
            }

        })

        listPage.setLoaddingListener(object : com.dordeno.vivacut.ui.rcvwraper.XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads templates for the presenter's current category id.
                mController.loadTemplates(mController.getCurrentCategoryId(), 1, 2)
            }

            override fun onLoadMore() {
            }
        })

        // Fills the page with any templates the presenter already holds for this position; on null
        // the adapter stays empty until onTemplatesLoaded.
        val items = mController.getTemplatesAt(pos)
        if (items != null) {
            adapter.setItems(items)
        }

        listPage.setAdapter(adapter)

        return listPage
    }

    /**
     * Shows the banner only when its adapter has at least one real item and the given page is
     * scrolled past two screens; a null page counts as not scrolled. Visibility changes only on a
     * transition, so the show stat fires once per appearance. For example, with three banner items
     * and the list scrolled past two screens, the banner becomes VISIBLE, footer padding is turned
     * on and one show stat is sent. Scrolling back up sets it to GONE and turns the padding off.
     */
    private fun updateBannerVisibility(listPage: ProjectTemplateListPage?) {
        val banner = view?.findViewById<Banner>(R.id.banner)
        // The Banner exists only after onBannersLoaded inflated its ViewStub and set an adapter,
        // so before that this does nothing.
        if (banner == null || banner.adapter == null) return
        val pagerAdapter = banner.adapter as com.dordeno.vivacut.ui.banner.ViewPagerAdapter<*>
        val hasRealItems = pagerAdapter.realCount > 0
        // The elvis binds tighter than &&, so this reads as hasRealItems && (scrolled ?: false).
        val shouldShow = hasRealItems && listPage?.isScrolledPastTwoScreens() ?: false

        if (shouldShow && view?.findViewById<Banner>(R.id.banner)?.visibility != View.VISIBLE) {
            view?.findViewById<Banner>(R.id.banner)?.visibility = View.VISIBLE
            listPage?.setFooterBottomPadding(true)
            // 上报 Banner 可见
            reportBannerShow()
        } else if (!shouldShow && view?.findViewById<Banner>(R.id.banner)?.visibility != View.GONE) {
            view?.findViewById<Banner>(R.id.banner)?.visibility = View.GONE
            listPage?.setFooterBottomPadding(false)
        }
    }

    /**
     * Reports the title of the banner item currently on screen; an item without a title sends
     * nothing.
     */
    private fun reportBannerShow() {
        val banner = view?.findViewById<Banner>(R.id.banner)
        if (banner?.adapter == null) return
        val adapter = view?.findViewById<Banner>(R.id.banner)?.adapter as com.dordeno.vivacut.ui.banner.ViewPagerAdapter<com.dordeno.mobile.platform.support.api.model.BannerConfig.Item>
        val currentItem = adapter.getItem(view?.findViewById<Banner>(R.id.banner)?.currentItem ?: 0)
        currentItem?.configTitle?.let { TemplateStats.tracker.reportBannerFeedShow(it) }
    }

    /**
     * Each category gets a page made by createListPage through the adapter's item factory.
     */
    private fun setupViewPager(list: List<ProjectTemplateCategoryResponse.DataBean.Data>) {
        val adapter =
            ViewPagerAdapter<ProjectTemplateCategoryResponse.DataBean.Data>(
                list,
                object : ItemViewFactory<ProjectTemplateCategoryResponse.DataBean.Data> {
                    override fun createItemView(
                        position: Int,
                        data: ProjectTemplateCategoryResponse.DataBean.Data,
                    ): View {
                        return createListPage(position)
                    }

                })
        viewPager.adapter = adapter
        adapter.notifyDataSetChanged()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {

            }

            override fun onPageSelected(position: Int) {
                // onPageSelected is the one place that syncs the tab, the presenter's category,
                // the read mark and the banner with the visible page.
                tabLayout.getTabAt(position)?.select()
                // Selecting the category first makes markCategoryRead apply to the newly shown
                // category.
                mController.selectCategory(position)
                // 切换 Tab 时标记该 category 已浏览
                mController.markCategoryRead()

                // 根据新 Tab 的滚动位置决定 Banner 可见性
                val listPage = getPage(position)
                if (listPage != null) {
                    updateBannerVisibility(listPage)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    /**
     * On being shown again, categories are refetched only when the spinner is already gone (the
     * earlier load has ended) and the presenter still holds no data, so a load in flight is not
     * started twice.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            return
        }
        val loadingView = view?.findViewById<ImageView>(R.id.loading_img)
        if (loadingView != null && loadingView.visibility == View.GONE) {
            if (!mController.hasData()) {
                mController.fetchCategories()
            }
        }
    }

    /**
     * Runs on the main thread. The event value is mapped to a pager position; a negative position,
     * one beyond the tab count, or the current page are all ignored. A valid move goes through
     * onPageChanged, so onPageSelected then updates the tab and presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun handleCategorySelected(categroyEvent: StatusHolder) {
        val pos: Int = mController.findCategoryPosition(categroyEvent.value)
        if (pos != viewPager.currentItem && pos >= 0) {
            if (pos < tabLayout.getTabCount()) {
                onPageChanged(pos)
            }
        }
    }

    override fun updateCategoryState(show: Boolean, pos: Int) {
        // The presenter passes a category identifier, which is turned into a tab index before the
        // tab's state flag is set.
        val index: Int = mController.findCategoryPosition(pos)
        tabLayout.setTabState(show, index)
    }

    fun isActive(): Boolean {
        // Requires an attached activity; activity!! throws otherwise.
        return !activity!!.isFinishing && !activity!!.isDestroyed
    }

    /**
     * Banners are set up only when the activity is alive and the list is not empty. The ViewStub
     * is inflated on first use, and later calls reuse the Banner already in the view tree.
     */
    override fun onBannersLoaded(bannerItems: List<BannerConfig.Item>) {
        if (!isActive()) {
            return
        }
        if (CollectionUtils.isEmpty(bannerItems)) {
            return
        }
        val rootView = view ?: return
        if (rootView.findViewById<Banner>(R.id.banner) == null) {
            rootView.findViewById<ViewStub>(R.id.vs_feed_banner).inflate()
        }
        val pagerAdapter = ViewPagerAdapter<BannerConfig.Item>(bannerItems, object : ItemViewFactory<BannerConfig.Item> {
            override fun createItemView(
                position: Int,
                data: BannerConfig.Item,
            ): View {
                return createBannerView(data)
            }

        })
        // Sends a show stat for every banner page that becomes selected, using the item's title.
        view?.findViewById<Banner>(R.id.banner)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                val currentItem = pagerAdapter.getItem(position)
                currentItem?.configTitle?.let {
                    TemplateStats.tracker.reportBannerFeedShow(it)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
        view?.findViewById<Banner>(R.id.banner)?.setAdapter(pagerAdapter)
    }

    /**
     * Each banner page is a full-width image 44dp high, center-cropped, whose click goes to
     * onBannerClick.
     */
    private fun createBannerView(item: BannerConfig.Item): View {
        val bannerView = ImageView(activity)
        bannerView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPxInt(activity, 44))
        bannerView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoaderUtils.loadImage(item.configUrl, bannerView, null)

        bannerView.setOnClickListener {
            onBannerClick(item)
        }
        return bannerView
    }

    fun onBannerClick(item: BannerConfig.Item) {
        var bundle: Bundle? = null
        // Only this event code gets an extra bundle marking where the hybrid start came from;
        // every other code is dispatched with a null bundle.
        if (item.eventCode == 270000) {
            bundle = Bundle()
            bundle.putInt("key_start_hybird_from", 2)
        }
        // 替换下载弹窗类型
        val content: String? = TodoJsonHelper.replaceDownloadPopType(item.eventContent, 3)
        if (!TextUtils.isEmpty(content)) {
            // The item itself is changed, so the rewritten content is kept for later clicks on the
            // same banner item.
            item.eventContent = content
        }
        TodoInterceptorManager.getInstance()
            .dispatchWithBundle(
                activity,
                TodoParamModelFactory.create(item.eventCode, item.eventContent),
                bundle
            )
        item.configTitle?.let {
            TemplateStats.tracker.reportBannerFeedClick(it)
        }

    }

    override fun onPageChanged(pos: Int) {
        // Only moves the pager; the tab and the presenter follow through onPageSelected.
        viewPager.currentItem = pos
    }

    override fun onCategoriesLoaded(list: List<ProjectTemplateCategoryResponse.DataBean.Data>) {
        // Fills the tabs before the pager gets its adapter, then hides the spinner, which ends the
        // loading state that onHiddenChanged checks.
        tabLayout.updateCategories(list)
        setupViewPager(list)
        val loadingView = view?.findViewById<ImageView>(R.id.loading_img)
        loadingView?.visibility = View.GONE
    }

    override fun showLoading() {
        // Hides the spinner and shows the empty view; an extra toast appears when there is no
        // network connection.
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, Toast.LENGTH_SHORT)
        }
        val loadingView = view?.findViewById<ImageView>(R.id.loading_img)
        loadingView?.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    override fun onTemplatesLoaded(items: List<SpecificProjectTemplateGroupResponse.DataBean.Data>?) {
        // Always targets the page at the current pager position. If that page has not been created
        // yet nothing happens, and createListPage later fills it from the presenter. A null or
        // empty list shows the page's empty view.
        val page = getPage(viewPager.currentItem)
        if (page != null) {
            page.adapter?.setItems(items)
            if (!items.isNullOrEmpty()) {
                page.setEmptyView(View.GONE)
            } else {
                page.setEmptyView(View.VISIBLE)
            }
        }
    }

    override fun onCategorySelected(pos: Int) {
        // Resets the page for a newly selected category. Load-more and last-item baseline
        // alignment are on only when the presenter holds data, and no-more is set when the
        // presenter cannot load further.
        val listPage = getPage(pos)
        if (listPage != null) {
            listPage.refresh()
            listPage.setLoadMoreEnable(mController.hasData())
            listPage.setLastItemAlignBaseline(mController.hasData())
            listPage.setNoMore(!mController.canLoadMore())
        }
    }

    override fun hideLoading() {
        // Starts the load-more indicator on the visible page, if that page exists.
        getPage(viewPager.currentItem)?.startLoadMore()
    }

    override fun getCurrentCategory(): Int {
        return viewPager.currentItem
    }

    override fun onTemplateSelected(pos: Int) {
        // Ends a load-more cycle on the page and updates its no-more flag from the presenter.
        getPage(pos)?.apply {
            this.finishLoadMore()
            setNoMore(!mController.canLoadMore())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code is not checked. A missing intent or index gives 0, and the grid is
        // scrolled so that index sits at the top. Layout managers other than
        // StaggeredGridLayoutManager are left alone.
        if (requestCode == REQUEST_PREVIEW) {
            val pos = data?.getIntExtra("template_preview_key_index", 0) ?: 0
            val listPage = getPage(viewPager.currentItem)
            val layoutManager = listPage?.layoutManager
            if (layoutManager != null && layoutManager is androidx.recyclerview.widget.StaggeredGridLayoutManager) {
                layoutManager.scrollToPositionWithOffset(pos, 0)
            }
        }
    }

    /**
     * Returns the view the pager adapter holds for pos, or null before the pager has an adapter or
     * when the adapter has no view for that position. The cast holds because every pager view
     * comes from createListPage.
     */
    private fun getPage(pos: Int): ProjectTemplateListPage? {
        viewPager.adapter?.let { adapter ->
            (adapter as ViewPagerAdapter<*>).getView(pos)?.let { page ->
                return page as ProjectTemplateListPage
            }
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Request code for the preview activity, matched in onActivityResult.
         */
        private const val REQUEST_PREVIEW = 2020

        /**
         * Stores the category id under the "categoryId" key that onCreateView reads back.
         */
        fun newInstance(categoryId: Int): Fragment {
            val arguments = Bundle()
            arguments.putInt("categoryId", categoryId)
            val fragment = ProjectTemplateFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

}
