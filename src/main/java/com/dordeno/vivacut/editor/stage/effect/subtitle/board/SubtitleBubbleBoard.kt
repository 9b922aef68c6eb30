/*
 * Shows subtitle bubble templates in a grid under a row of category tabs, and passes the chosen
 * bubble's file path to the host stage. initView builds the adapter, grid and tab listener. It
 * then creates the presenter with a SubtitleBoardContract object and asks it to load templates.
 * The presenter answers through setTabData and setSpecificsCategoryData, and reports download
 * start, failure and completion by adapter position. bubblePath is shared state: item clicks,
 * finished downloads and selectBubble set it, and updateTemplateList uses it to mark and scroll to
 * the selected item.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.template.model.XytInfo
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.platform.template.TemplateManager
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectHelper
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventReporter
import com.dordeno.vivacut.editor.util.FilePathValidator
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration
import com.dordeno.vivacut.ui.util.ScreenUtils

class SubtitleBubbleBoard(context: Context, view: SubtitleBoardView3) :
    BaseStageBoard<SubtitleBoardView3>(context, view) {
    /**
     * Null until initView runs, so every use goes through a safe call.
     */
    private var adapter: SubtitleBubbleBoardAdapter? = null
    /**
     * File path of the current bubble. An item counts as selected when its xytInfo.filePath is
     * string-equal to this value.
     */
    private var bubblePath: String? = null
    private var presenter: SubtitleBubblePresenter? = null
    /**
     * Tabs last delivered by the presenter. It is empty until setTabData runs, and selectBubble
     * searches it by group code.
     */
    private var tabData: ArrayList<TemplateTabItem> = ArrayList()

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.editor_subtitle_bubble_layout
    }

    override fun initView() {
        adapter = SubtitleBubbleBoardAdapter(
            context
        )
        adapter?.setItemClickListener(object : SubtitleBubbleBoardAdapter.SubtitleBubbleItemListener {
            override fun onItemClick(i: Int, templateChild: TemplateItem) {
                // Position 0 is the blank placeholder that setSpecificsCategoryData inserts, so it
                // is handled apart from real templates. The host gets the path TemplateManager
                // returns for a fixed id, while bubblePath takes the placeholder's own path.
                if (i == 0) {
                    val defaultPath =
                        TemplateManager.getInstance().getFilePath(648518346341352029L)
                    bubblePath = templateChild.xytInfo.filePath
                    host.setGroupCode(defaultPath)
                } else {
                    // 检查文件是否缺失，缺失时先下载
                    if (FilePathValidator.isMissingFile(templateChild.xytInfo)) {
                        // Returning here leaves bubblePath and the host unchanged. The template is
                        // applied later, when the presenter calls onTemplateSelected after the
                        // download finishes.
                        presenter?.requestDownload(i, templateChild)
                        return
                    }
                    bubblePath = templateChild.xytInfo.filePath
                    host.setGroupCode(templateChild.xytInfo.filePath)

                    // 上报气泡添加事件
                    templateChild.templateInfo?.apply {
                        SubtitleEventReporter.reportBubbleAdd(
                            title,
                            templateCode,
                            GlitchEffectHelper.isTemplateLockedByCode(templateCode)
                        )
                    }
                }
            }
        })
        // The layout manager and spacing decoration are set before the adapter is attached.
        updateGridLayout()
        findViewById<RecyclerView>(R.id.text_bubble_rel).adapter = adapter
        findViewById<TabThemeLayout>(R.id.text_bubble_tab).listener = object :
            TabThemeLayout.TemplateSelectListener {
            override fun onTemplateSelected(z: Boolean, qetp: QETemplatePackage?) {
                // A tab whose package has a null or empty group code is ignored, with no load and
                // no report.
                if (!TextUtils.isEmpty(qetp?.groupCode)) {
                    qetp?.let { presenter?.selectPackage(it) }

                    // 上报气泡分类点击事件
                    SubtitleEventReporter.reportBubbleCategoryClick(
                        qetp?.title
                    )
                }
            }
        }
        findViewById<ImageView>(R.id.img_hide_board).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Hides the board, then passes a fixed tab position to the host.
                hide(true)
                host.setTabPosition(
                    244
                )
            }
        })
        // On wide screens the hide button starts hidden. updateHideButtonLayout sets its
        // visibility again when the layout changes.
        if (ScreenUtils.isWideScreen(context)) {
            val imgHideBoard = findViewById<ImageView>(R.id.img_hide_board)
            imgHideBoard.visibility = View.GONE
        }
        val listener: SubtitleBoardContract = object : SubtitleBoardContract {
            override fun setTabData(data: ArrayList<TemplateTabItem>) {
                tabData = data
                findViewById<TabThemeLayout>(R.id.text_bubble_tab).setTemplates(data, false)
            }

            // After setDataList, a blank TemplateItem is inserted at index 0 of adapter.dataList.
            // So presenter item k sits at adapter position k+1, for example the third template at
            // position 3.
            override fun setSpecificsCategoryData(data: ArrayList<TemplateItem>) {
                val adapter = adapter
                if (adapter != null) {
                    val item = TemplateItem(XytInfo())
                    adapter.setDataList(data)
                    adapter.dataList.add(0, item)

                    // Marks the item matching bubblePath and scrolls to it.
                    updateTemplateList(adapter.dataList)
                }
            }

            override fun showLoading() {}

            override fun hideLoading() {}

            override fun getHostActivity(): Activity {
                return host.activity
            }

            // Builds a downloading state with progress 0 for URL s. It is sent as a change payload
            // for position i, so only that row is rebound with the state.
            override fun onTabSelected(i: Int, s: String?) {
                val state = TemplateDownloadState(
                    templateUrl = s,
                    isDownloading = true,
                    progress = 0
                )
                state.setDownloadUrl(s)
                // 更新列表项的下载状态显示
                adapter?.notifyItemChanged(i, state)
            }

            // Same payload path as above, but the state flags a failed download for position i.
            override fun onTabDataLoaded(i: Int, s: String?) {
                val state = TemplateDownloadState(
                    templateUrl = s,
                    isDownloadFailed = true
                )
                state.setDownloadUrl(s)
                // 更新列表项的下载失败状态显示
                adapter?.notifyItemChanged(i, state)
            }

            // Completion handler. The state carries progress 100 and the item's download URL.
            override fun onTemplateSelected(i: Int, templateItem: TemplateItem?) {
                // 当前这个模板刚下载完成，更新下载状态为完成
                val state = TemplateDownloadState(
                    templateUrl = templateItem?.templateInfo?.downUrl,
                    isDownloading = false,
                    progress = 100
                )
                state.setDownloadUrl(templateItem?.templateInfo?.downUrl)

                if (templateItem != null) {
                    bubblePath = templateItem.xytInfo.filePath
                    // 更新数据状态为完成
                    if (adapter?.dataList?.getOrNull(i) != null) {
                        adapter?.dataList?.set(i, templateItem)

                        // 更新单个 item 的下载状态显示
                        adapter?.notifyItemChanged(i, state)
                    }
                }
                // The host and the report are updated only when the downloaded item has a file
                // path.
                if (templateItem?.xytInfo?.filePath != null) {
                    host.setGroupCode(templateItem.xytInfo.filePath)

                    // 上报气泡添加事件
                    templateItem.templateInfo?.apply {
                        SubtitleEventReporter.reportBubbleAdd(
                            title,
                            templateCode,
                            GlitchEffectHelper.isTemplateLockedByCode(templateCode)
                        )
                    }
                }
            }
        }
        // The presenter is created after the adapter and tab listener exist, because its callbacks
        // write to both.
        presenter = SubtitleBubblePresenter(
            listener
        )
        presenter?.loadTemplates()
    }

    /**
     * Rebuilds the grid for the current screen. The width basis is the panel height on wide
     * screens and the screen width otherwise. ScreenUtils derives the span count and item spacing
     * from that width.
     */
    private fun updateGridLayout() {
        // Each call adds one decoration, so removing the one at index 0 keeps repeated calls from
        // stacking spacing.
        if (findViewById<RecyclerView>(R.id.text_bubble_rel).itemDecorationCount != 0) {
            findViewById<RecyclerView>(R.id.text_bubble_rel).removeItemDecorationAt(0)
        }
        val layoutWidth: Int
        layoutWidth = if (ScreenUtils.isWideScreen(context)) {
            ScreenUtils.getPanelHeight(context)
        } else {
            ScreenUtils.getScreenWidth(context)
        }
        val spanCount = ScreenUtils.getSpanCount(context, layoutWidth, 78f, 8f)
        val linearLayoutManager = GridLayoutManager(context, spanCount)
        val spacing = ScreenUtils.getItemSpacing(context, layoutWidth, 78f, spanCount)
        findViewById<RecyclerView>(R.id.text_bubble_rel).addItemDecoration(
            TabItemHorizontalBigScreenDecoration(spacing)
        )
        findViewById<RecyclerView>(R.id.text_bubble_rel).layoutManager = linearLayoutManager
        // The adapter is refreshed and the list scrolled to the top so items lay out under the new
        // span count.
        findViewById<RecyclerView>(R.id.text_bubble_rel).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.text_bubble_rel).smoothScrollToPosition(0)
    }

    fun destroy() {
        // Releases the presenter. The adapter and views stay as they are.
        presenter?.release()
    }

    fun showBoard() {
        show()
    }

    /**
     * Searches the tabs for a matching group code. If none matches, index stays 0: the first tab's
     * package is loaded, but the tab row's selection is not changed. bubblePath is stored even
     * when tabData is empty.
     */
    fun selectBubble(groupCode: String, bubblePath: String) {
        if (tabData.size > 0) {
            var index = 0
            for (i in tabData.indices) {
                if (groupCode == tabData[i].templatePackage?.groupCode) {
                    index = i
                    findViewById<TabThemeLayout>(R.id.text_bubble_tab).setSelected(index)
                    break
                }
            }
            presenter?.selectPackage(tabData[index].templatePackage)
        }
        this.bubblePath = bubblePath
    }

    /**
     * Each item is marked selected when its path equals bubblePath. If several match, the last one
     * decides the scroll position; if none match, the list scrolls to 0. Items with a null xytInfo
     * keep their previous flag, and an empty list leaves the adapter untouched.
     */
    fun updateTemplateList(templateChildList: ArrayList<TemplateItem>) {
        if (templateChildList.size > 0) {
            var selectIndex = 0
            for (i in templateChildList.indices) {
                val xytInfo = templateChildList[i].xytInfo
                if (xytInfo != null) {
                    if (bubblePath == xytInfo.filePath) {
                        selectIndex = i
                    }
                    templateChildList[i].setSelect(bubblePath == xytInfo.filePath)
                }
            }
            adapter?.setDataList(templateChildList)
            findViewById<RecyclerView>(R.id.text_bubble_rel).scrollToPosition(selectIndex)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * On wide screens the hide button is hidden and the scroll tip's end margin is cleared.
     * Otherwise the button is shown and the tip gets a 40 dp end margin. The cast requires the
     * tip's layout params to be RelativeLayout.LayoutParams.
     */
    fun updateHideButtonLayout() {
        updateGridLayout()
        if (ScreenUtils.isWideScreen(context)) {
            findViewById<ImageView>(R.id.img_hide_board).visibility = View.GONE
            var layoutParams =
                findViewById<ImageView>(R.id.iv_scroll_tip).layoutParams as RelativeLayout.LayoutParams
            layoutParams.marginEnd = 0
            findViewById<ImageView>(R.id.iv_scroll_tip).layoutParams = layoutParams
        } else {
            findViewById<ImageView>(R.id.img_hide_board).visibility = View.VISIBLE
            var layoutParams =
                findViewById<ImageView>(R.id.iv_scroll_tip).layoutParams as RelativeLayout.LayoutParams
            layoutParams.marginEnd = DimenUtils.dpToPixel(40f).toInt()
            findViewById<ImageView>(R.id.iv_scroll_tip).layoutParams = layoutParams
        }
    }


}
