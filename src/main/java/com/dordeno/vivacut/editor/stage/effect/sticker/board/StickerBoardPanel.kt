/*
 * Drives the sticker picker board, which has two grids: template stickers grouped by category tab,
 * and a Giphy grid with trending results and keyword search. Actions in the tab bar, the grids and
 * the confirm button go to StickerTemplatePresenter, and the presenter answers through the
 * StickerBoardCallback methods here, which fill the adapters and mark download progress. A chosen
 * sticker becomes a media mission handed to the host, either at once when its file is ready or
 * when its download finishes. A promotion event received over EventBus sets a pending group and
 * template, which are selected once the tabs and category data arrive. initView registers with
 * EventBus, so release must be called to unregister.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.vivacut.giphy.StickerItem
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionStickerParams
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker
import com.dordeno.vivacut.editor.stage.effect.collage.CollageCallback
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectHelper
import com.dordeno.vivacut.editor.stage.effect.sticker.analytics.StickerAnalytics
import com.dordeno.vivacut.editor.util.KeyboardUtils
import com.dordeno.vivacut.editor.widget.GridSpacingItemDecoration
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout
import com.dordeno.vivacut.gallery.adapter.WrapGridLayoutManager
import com.dordeno.vivacut.ui.util.HoverUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StickerBoardPanel(
    context: Context,
    callBack: CollageCallback
) : BaseStageBoard<CollageCallback>(context, callBack), StickerBoardCallback {

    /**
     * Batch size for both trending and search paging, and the starting value of both offsets.
     */
    private val TRENDING_BATCH_SIZE = 25
    /**
     * Keyword of the latest search, reused when scrolling loads further search batches; onClear
     * leaves it set.
     */
    private var searchKeyword: String? = null
    /**
     * When true, the next trending result replaces the Giphy list instead of being appended.
     * onClear sets it, and requesting a further trending page clears it. It starts false, so
     * results are appended until onClear runs.
     */
    private var replaceTrendingResults = false
    /**
     * Same rule as replaceTrendingResults, but for search results: onSearch and onClear set it,
     * and paging a search clears it.
     */
    private var replaceSearchResults = false
    private lateinit var tabLayout: com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout
    private lateinit var stickerRecycler: RecyclerView
    private lateinit var giphyRecycler: RecyclerView
    private lateinit var loadingView: ImageView
    private lateinit var stickerAdapter: StickerBoardAdapter
    private lateinit var giphyAdapter: GiphyStickerBoardAdapter
    private lateinit var confirmButton: TextView
    private lateinit var flConfirmBtn: View
    private lateinit var confirmLayout: RelativeLayout
    private lateinit var presenter: StickerTemplatePresenter

    // 推广事件指定的待选分类与模板
    private var pendingGroupCode: String? = null
    private var pendingTemplateCode: String? = null

    // 用户最后选中的模板
    private var selectedTemplateCode: String? = null
    /**
     * Set when the pending template is found but its file is not ready; every download success or
     * failure clears it before trying again.
     */
    private var hasPendingSelection = false
    /**
     * Chooses whether reaching the end of the Giphy list pages the search or the trending results;
     * onSearch sets it and onClear clears it.
     */
    private var isSearchMode = false
    /**
     * Offsets hold the start of the next batch, so they begin at one batch, not zero. Each time
     * the list is scrolled to the end, that batch is requested and then 25 is added, so the second
     * request asks with 25. onClear resets both offsets to 25.
     */
    private var trendingOffset = TRENDING_BATCH_SIZE
    private var searchOffset = TRENDING_BATCH_SIZE

    companion object BoardCompanion

    override fun getLayoutId(): Int {
        return R.layout.editor_sticker_board_layout
    }

    /**
     * Four columns, shared by both grids, the Giphy span lookup and the Giphy spacing math.
     */
    override fun getAdapterSpanCount(): Int {
        return 4
    }

    override fun initView() {
        // Created first because the listeners below call it.
        presenter = StickerTemplatePresenter(this)
        loadingView = findViewById(R.id.iv_loading)
        ImageLoaderUtils.loadImage(R.drawable.loading_icon, loadingView)
        tabLayout = findViewById(R.id.sticker_board_tab)
        stickerRecycler = findViewById(R.id.sticker_board_rec)
        giphyRecycler = findViewById(R.id.giphy_sticker_board_rec)
        stickerAdapter = StickerBoardAdapter(context)
            .apply {
                setListener(object : StickerBoardAdapter.StickerItemListener {
                    override fun onItemClick(position: Int, item: TemplateItem?) {
                        selectedTemplateCode = item?.templateInfo?.templateCode
                        if (item != null) {
                            // An unready item is not added here; it is added by
                            // onDownloadSuccess.
                            if (presenter.isFileReady(position, item)) {
                                host.addMediaMission(presenter.getMissionFromTemplate(item))
                            }
                            // Analytics are recorded on every click with a non-null item, whether
                            // its file is ready or not; the VIP flag comes from the template code.
                            item.templateInfo?.let { info ->
                                val isVip = GlitchEffectHelper.isTemplateCodeLocked(info.templateCode)
                                StickerAnalytics.INSTANCE.trackAdd(info.title, info.templateCode, isVip)
                            }
                        }
                    }

                    // With no host, every item is reported as unlocked.
                    override fun isLocked(templateId: String?): Boolean {
                        return host?.isTemplateLocked(templateId) ?: false
                    }
                })
            }

        stickerRecycler.apply {
            layoutManager = WrapGridLayoutManager(
                this@StickerBoardPanel.context,
                getAdapterSpanCount(),
                RecyclerView.VERTICAL,
                false
            )
            val spacing = DensityUtils.dipToPxInt(this@StickerBoardPanel.context, 8)
            addItemDecoration(GridSpacingItemDecoration(getAdapterSpanCount(), spacing, spacing, true))
            adapter = stickerAdapter
        }

        giphyAdapter = GiphyStickerBoardAdapter(context).apply {
            setListener(object : GiphyStickerBoardAdapter.BoardListener {
                override fun onStickerChosen(filePath: String) {
                    host?.addMediaMission(presenter.getMediaMission(filePath))
                    StickerAnalytics.INSTANCE.trackAdd("giphy", "", false)
                }

                override fun onSearch(keyword: String) {
                    isSearchMode = true
                    // A new search replaces the current results. It starts from the first
                    // batch, and searchOffset then points at the next one.
                    replaceSearchResults = true
                    searchKeyword = keyword
                    // Offset 0 asks for the first batch of results.
                    presenter.search(0, keyword)
                    searchOffset = TRENDING_BATCH_SIZE
                    StickerAnalytics.INSTANCE.trackSearch(keyword)
                }

                override fun onClear() {
                    isSearchMode = false
                    replaceTrendingResults = true
                    replaceSearchResults = true
                    trendingOffset = TRENDING_BATCH_SIZE
                    searchOffset = TRENDING_BATCH_SIZE
                    // Both offsets return to 25 and both replace flags are set, so this reload
                    // from offset 0 and any later search replace the list instead of appending to
                    // it.
                    presenter.loadCategory(0)
                }
            })
        }

        val gridLayoutManager = GridLayoutManager(context, getAdapterSpanCount())
        // Positions 0 and 1 each fill a whole row (span 4); every other item takes one column, so
        // stickers sit four to a row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0 || position == 1) {
                    getAdapterSpanCount()
                } else {
                    1
                }
            }
        }
        giphyRecycler.layoutManager = gridLayoutManager
        giphyRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing: Int = DensityUtils.dipToPxInt(context, 8)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Positions below 2, including NO_POSITION (-1), get no offsets, which matches the
                // two full-width rows.
                val pos = parent.getChildAdapterPosition(view)
                if (pos < 2) {
                    return
                }
                // Columns count from position 2, so position 2 is column 0. With a spacing of 24
                // px, column 0 gets left 24 and right 6, column 1 left 18 and right 12, and column
                // 3 left 6 and right 24. Each gap between neighbours (6 + 18) is therefore 24 px,
                // and so are the outer edges.
                val column = (pos - 2) % getAdapterSpanCount()
                outRect.left = spacing - column * spacing / getAdapterSpanCount()
                outRect.right = (column + 1) * spacing / getAdapterSpanCount()
                outRect.bottom = spacing
            }
        })
        giphyRecycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A page is requested only when scrolling stops with the last item fully
                    // visible. With an empty list both sides are -1, so a request is still made.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.itemCount - 1)) {
                        if (isSearchMode) {
                            // The current offset is requested first and then advanced, so
                            // successive scrolls ask for 25, 50, 75 and so on.
                            replaceSearchResults = false
                            searchKeyword?.let { keyword -> presenter.search(searchOffset, keyword) }
                            searchOffset += TRENDING_BATCH_SIZE
                        } else {
                            replaceTrendingResults = false
                            presenter.loadCategory(trendingOffset)
                            trendingOffset += TRENDING_BATCH_SIZE
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting to drag the list hides the soft keyboard of the host activity.
                    hostActivity?.let { KeyboardUtils.hideKeyboardForActivity(it) }
                }
            }
        })
        giphyRecycler.adapter = giphyAdapter

        tabLayout.listener = object : com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout.TemplateSelectListener {
            override fun onTemplateSelected(
                selectedDefaultTab: Boolean,
                qetp: QETemplatePackage?
            ) {
                hostActivity?.let { KeyboardUtils.hideKeyboardForActivity(it) }
                StickerAnalytics.INSTANCE.trackCategoryClick(qetp?.title)
                // A package with a group code shows the template grid and has the presenter load
                // that package; a null or empty group code shows the Giphy grid instead. The list
                // that is shown takes the panel's own current visibility, not a fixed VISIBLE.
                if (!TextUtils.isEmpty(qetp?.groupCode)) {
                    stickerRecycler.visibility = visibility
                    giphyRecycler.visibility = View.GONE
                    presenter.selectPackage(qetp)
                } else {
                    stickerRecycler.visibility = View.GONE
                    giphyRecycler.visibility = visibility
                }
            }
        }

        confirmButton = findViewById(R.id.confirm_btn)
        flConfirmBtn = findViewById(R.id.fl_confirm_btn)
        HoverUtils.setHoverCursor(flConfirmBtn)
        flConfirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the last clicked template code, or null if no template was clicked.
                StickerAnalytics.INSTANCE.trackDone(selectedTemplateCode)
                // A null host fails the == true test, so the else branch runs, and its host?. call
                // then does nothing.
                if (host?.isCollageVisible == true) {
                    hide(true)
                } else {
                    host?.onCollageReady()
                }
                // Exit tracking passes whether the template cache is empty, the same value that
                // getTrackInfo and isCacheEmpty return.
                ClipEditTracker.trackMaterialPageExit("sticker_Exit", presenter.isTemplateCacheEmpty())

            }

        })
        confirmLayout = findViewById(R.id.confirm_btn_layout)
        // This registration is undone only in release; while it holds, onEventMainThread receives
        // promotion events.
        EventBus.getDefault().register(this)
        // Tab loading waits until the current thread's message queue is idle. Returning false
        // removes the handler, so it runs once per initView.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                presenter.loadTemplateTabs()
                return false
            }

        })
    }

    override fun setTabData(templates: ArrayList<TemplateTabItem>) {
        // The pending group is selected only after the tabs are set. It is then set to an empty
        // string so that later tab updates do not select it again. The pending template is tried
        // here only in that case; otherwise it waits for setSpecificsCategoryData.
        tabLayout.setTemplates(templates, false)
        if (!pendingGroupCode.isNullOrEmpty()) {
            tabLayout.setSelected(pendingGroupCode!!)
            pendingGroupCode = ""
            if (!pendingTemplateCode.isNullOrEmpty()) {
                selectPendingTemplate()
            }
        }
    }

    override fun setSpecificsCategoryData(categoryItems: ArrayList<TemplateItem>?) {
        stickerAdapter.apply {
            // The presenter adds placeholders to the items before the whole list is replaced and
            // redrawn. Each new category list gives a pending template another chance to be found.
            setDataList(presenter.addPlaceholders(categoryItems))
            notifyDataSetChanged()
        }
        selectPendingTemplate()
    }

    override fun getHostActivity(): Activity? {
        return host.activity
    }

    override fun onDownloadStart(position: Int, downUrl: String?) {
        val downloadState =
            TemplateDownloadState(downUrl, false, true, 0, false, false)
        downloadState.key = downUrl
        // Only positions inside the current list are notified, with the state as a payload so that
        // only that row rebinds; other positions are dropped without error.
        if (position >= 0 && position < stickerAdapter.itemCount) {
            stickerAdapter.notifyItemChanged(position, downloadState)
        }
    }

    override fun onDownloadProgress(position: Int, progress: Int, downUrl: String?) {
        val downloadState =
            TemplateDownloadState(downUrl, false, true, progress, false, false)
        downloadState.key = downUrl
        if (position >= 0 && position < stickerAdapter.itemCount) {
            stickerAdapter.notifyItemChanged(position, downloadState)
        }
    }

    override fun onDownloadSuccess(position: Int, item: TemplateItem?) {
        val downUrl = item?.templateInfo?.downUrl
        val downloadState =
            TemplateDownloadState(downUrl, false, false, 100, false, false)
        downloadState.key = downUrl
        if (position >= 0 && position < stickerAdapter.itemCount) {
            stickerAdapter.notifyItemChanged(position, downloadState)
        }

        // The flag is cleared and the pending template retried after every download, whichever
        // item it was.
        hasPendingSelection = false
        // Captures the code before selectPendingTemplate may clear it, so the check below can tell
        // whether that call added this same item. Example: the pending code is "A" and A's
        // download finishes. selectPendingTemplate adds A and clears the code, all three tests
        // fail, and A is not added a second time. For any other item, or if A is still not ready,
        // the sticker is added below.
        val pendingCode = pendingTemplateCode
        selectPendingTemplate()
        // Every finished download adds its sticker, including one started by a click that found
        // the item not ready, unless it was just added as the pending template.
        if (pendingCode.isNullOrEmpty() || !TextUtils.isEmpty(pendingTemplateCode) ||
            !TextUtils.equals(pendingCode, item?.templateInfo?.templateCode)) {
            host.addMediaMission(presenter.getMissionFromTemplate(item))
        }
    }

    override fun onDownloadFailed(position: Int, downUrl: String?) {
        val downloadState =
            TemplateDownloadState(downUrl, false, false, 0, false, true)
        downloadState.key = downUrl
        if (position >= 0 && position < stickerAdapter.itemCount) {
            stickerAdapter.notifyItemChanged(position, downloadState)
        }
        // A failed download also retries the pending template, which stays pending if its file is
        // still not ready.
        hasPendingSelection = false
        selectPendingTemplate()
    }

    override fun showLoadFailed() {
        // A load failure hides the spinner and shows the confirm layout; hideLoading only hides
        // the spinner.
        loadingView.visibility = View.GONE
        confirmLayout.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun onGiphyStickersLoaded(stickerItems: ArrayList<StickerItem>) {
        // Trending results follow replaceTrendingResults, while search results in
        // onGiphyStickersUpdated follow replaceSearchResults. Appending adds to the list the
        // adapter returns, and the whole grid is then redrawn.
        if (replaceTrendingResults) {
            giphyAdapter.setDataList(stickerItems)
        } else {
            giphyAdapter.getDataList().addAll(stickerItems)
        }
        giphyAdapter.notifyDataSetChanged()
    }

    override fun onGiphyStickersUpdated(stickerItems: ArrayList<StickerItem>) {
        if (replaceSearchResults) {
            giphyAdapter.setDataList(stickerItems)
        } else {
            giphyAdapter.getDataList().addAll(stickerItems)
        }
        giphyAdapter.notifyDataSetChanged()
    }

    fun showBoard() {
        show()
    }

    /** Whether the board closes with nothing loaded (the template cache is empty). */
    fun getTrackInfo(): Boolean = presenter.isTemplateCacheEmpty()

    override fun onShowFinished() {
        // The presenter is resumed each time showing finishes.
        presenter.resume()
    }

    override fun onHideFinished() {
        host?.onCollageReady()
    }

    fun release() {
        // Stops the presenter and unregisters from EventBus, after which promotion events are no
        // longer received.
        presenter.release()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(promotionStickerParams: PromotionStickerParams?) {
        if (promotionStickerParams != null) {
            pendingGroupCode = promotionStickerParams.groupCode ?: ""
            pendingTemplateCode = promotionStickerParams.templateCode ?: ""
        }
    }

    private fun selectPendingTemplate() {
        // Searches the current sticker list for the pending code. With several matches the last
        // index wins, and items without a template code are compared as "-1".
        if (!TextUtils.isEmpty(pendingTemplateCode)) {
            var targetIndex = -1
            stickerAdapter.getDataList()?.let {
                    items ->
                items.forEachIndexed { index, item ->
                    val code = item.templateInfo?.templateCode ?: "-1"
                    if (TextUtils.equals(code, pendingTemplateCode)) {
                        targetIndex = index
                    }

                }
                val target = items.getOrNull(targetIndex)
                // If nothing is found, the code stays pending for the next category list or
                // download. If the item is found and ready, it is added and the code is cleared.
                // If it is found but not ready, it stays pending with hasPendingSelection set, and
                // the download callbacks try it again.
                if (targetIndex != -1 && target != null) {
                    if (presenter.isFileReady(targetIndex, target)) {
                        host.addMediaMission(presenter.getMissionFromTemplate(target))
                        pendingTemplateCode = ""
                    } else {
                        hasPendingSelection = true
                    }
                }
            }
        }
    }

    fun isCacheEmpty(): Boolean {
        return presenter.isTemplateCacheEmpty()
    }
}
