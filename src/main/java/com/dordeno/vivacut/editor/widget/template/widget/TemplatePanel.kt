/*
 * Shows a tab strip of template groups above a list of templates, and turns taps into apply,
 * download or share-to-unlock flows reported through Listener. A tapped item whose file is missing
 * goes through the permission check, an optional upgrade prompt and TemplateDownloader before it
 * is applied. An item whose file is present is applied at once, unless the user is not pro, the
 * template is share-to-free and the has_share_to_free_use preference is unset; in that case the
 * share dialog gates it. selectedFilePath is the one piece of selection state: the adapter's
 * isSelected compares against it, and markTemplateSelected and refreshSelectedItem rebind rows
 * around changes to it. setGroupList must run first, because it installs the tab and adapter
 * listeners and stores the Activity.
 */
package com.dordeno.vivacut.editor.widget.template.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.mobile.platform.template.download.TemplateDownloader
import com.dordeno.mobile.platform.template.download.TemplateDownloaderImpl
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.sns.base.share.ShareCallback
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.share.FreeUseShareDialog
import com.dordeno.vivacut.editor.share.ShareConfig
import com.dordeno.vivacut.editor.share.ShareEventReporter
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs
import com.dordeno.vivacut.editor.upgrade.UpgradeHelper
import com.dordeno.vivacut.editor.util.FilePathValidator
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState
import com.dordeno.vivacut.editor.widget.template.TemplateModel
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem
import com.dordeno.vivacut.gallery.board.adapter.SmoothLayoutManager
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.device.DeviceHelper
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.sns.share.ShareItemResources
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration
import com.dordeno.vivacut.ui.util.HoverUtils
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils
import java.lang.ref.WeakReference

open class TemplatePanel(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), LifecycleObserver {
    /**
     * Receives the panel's outcomes: onTemplateSelected carries the download phase (1 started, 2
     * succeeded) and a paid flag, onTemplateApplied fires whenever an item is to be applied, and
     * onListScrolled gets an edge position of the visible range.
     */
    interface Listener {
        fun onTemplateSelected(groupCode: Int, su: Boolean, name: String?)
        fun onTemplateApplied(templateChild: TemplateItem?)
        fun onDownloadFailed(
            templateChild: TemplateItem?,
            code: String?,
            msg: String?
        )

        fun onTabSelected(
            isEnd: Boolean,
            templateGroup: QETemplatePackage?,
            selectByCode: Boolean
        )

        fun onListScrolled(lastPosition: Int)

        /**
         * @param tabEnable 是否允许切换tab
         */
        fun onPackageSelected(
            templateList: QETemplatePackage?,
            selectByCode: Boolean,
            tabEnable: Boolean
        )

        /**
         * Fired after a throttled tap on the none item, once the previously applied row has been
         * queued for refresh.
         */
        fun onNoneClicked()
    }

    //template panel 布局文件
    private val contentView: View?

    //选择无的item
    private val noneItemImage: ImageView?

    //二级列表tab栏
    private val tabLayout: TabThemeLayout

    //二级列表
    private val templateRecycler: RecyclerView

    //二级列表adapter
    private val templateAdapter: TemplateAdapter

    /**
     * Null means every event the panel raises is dropped, since all callbacks go through safe
     * calls.
     */
    var listener: Listener?=null
    //存储当前应用的item的filepath
    private var selectedFilePath: String = ""

    /**
     * Fetched from ComponentManager on the first permission check and reused afterwards; if the
     * lookup yields null, it is retried on the next check.
     */
    private var permissionDialog: IPermissionDialog? = null
    //权限检查和分享弹窗使用的Activity
    private var activityRef: WeakReference<Activity?> = WeakReference(null)

    //使滚动的时候上一个选中的专辑不发生变化
    private var tabSelectEnabled = true

    /**
     * Called from init, so an override runs before the subclass's own properties are initialised
     * and must not read them.
     */
    open fun getLayoutRes(): Int {
        return R.layout.editor_template_tab_panel_layot
    }

    open fun getAdapterItemLayoutRes(): Int {
        return R.layout.editor_clipeditor_transition_item
    }

    val adapter: TemplateAdapter
        get() = templateAdapter

    init {
        // With attachToRoot true, inflate returns the root, so contentView is this panel and the
        // lookups below search its inflated children.
        contentView = LayoutInflater.from(context)
            .inflate(getLayoutRes(), this, true) //绑定各个控件
        noneItemImage = contentView.findViewById(R.id.none_item)
        tabLayout = contentView.findViewById(R.id.tab_theme)
        templateRecycler = contentView.findViewById(R.id.rv_template)
        templateAdapter = TemplateAdapter(context, getAdapterItemLayoutRes())
        // Runs before setAdapter, so in the wide-screen branch getAdapter() is still null and no
        // data-set refresh is sent.
        updateLayoutManager()
        templateRecycler.setAdapter(templateAdapter)
        ClickThrottle.throttleClicks(object :ClickThrottle.ThrottledClickListener<View>{
            override fun onClick(view: View) {
                // The applied row is refreshed while selectedFilePath still holds its path,
                // because refreshSelectedItem returns early on an empty path. The row rebinds on
                // the next layout, after the path below is cleared, so it then shows unselected.
                refreshSelectedItem(false)
                listener?.onNoneClicked()
                selectedFilePath = ""
            }
        },noneItemImage)
        HoverUtils.setHoverCursor(noneItemImage)
    }

    /**
     * 更新二级列表的layout
     * 宽屏使用grid,小屏使用普通recycler
     */
    fun updateLayoutManager() {
        // Removes only the first decoration, which is where the wide-screen branch puts its
        // spacing decoration.
        if (templateRecycler.getItemDecorationCount() != 0) {
            templateRecycler.removeItemDecorationAt(0)
        }
        if (ScreenUtils.isWideScreen(getContext())) {
            val panelHeight = ScreenUtils.getPanelHeight(getContext())
            // spanCount and itemSpacing are both derived from the panel height, and the spacing is
            // handed to the decoration added below.
            val spanCount = ScreenUtils.getSpanCount(getContext(), panelHeight, 60f, 8f)
            val gridLayoutManager = GridLayoutManager(getContext(), spanCount)
            val itemSpacing = ScreenUtils.getItemSpacing(getContext(), panelHeight, 60f, spanCount)
            templateRecycler.addItemDecoration(TabItemHorizontalBigScreenDecoration(itemSpacing))
            templateRecycler.setLayoutManager(gridLayoutManager)
            // Rebinds every row so it is laid out under the new grid, then returns to the first
            // item.
            if (templateRecycler.getAdapter() != null) {
                templateRecycler.getAdapter()?.notifyDataSetChanged()
            }
            templateRecycler.smoothScrollToPosition(0)
        } else {
            templateRecycler.setLayoutManager(
                SmoothLayoutManager(
                    getContext(),
                    RecyclerView.HORIZONTAL, false
                )
            )
            // While the list moves, the tab layout's interceptOnTabSelectedListener is set to
            // true; it is cleared when the list settles.
            templateRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 0 is RecyclerView.SCROLL_STATE_IDLE: the list has settled, so tab selection
                    // is re-enabled; the dragging and settling states intercept it instead.
                    if (newState == 0) {
                        tabSelectEnabled = true
                        tabLayout.interceptOnTabSelectedListener = false
                    } else {
                        tabLayout.interceptOnTabSelectedListener = true
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Horizontal moves of 5 px or less are ignored, so small jitters report no
                    // position.
                    if (Math.abs(dx) > 5) {
                        if (templateRecycler.getLayoutManager() != null) {
                            var lastPosition: Int
                            val linearLayoutManager =
                                templateRecycler.getLayoutManager() as LinearLayoutManager
                            // Reports the edge the list is moving towards: for example, dx = -12
                            // with items 3..8 visible reports 3, while dx = 12 reports 8.
                            lastPosition = if (dx < 0) {
                                linearLayoutManager.findFirstVisibleItemPosition()
                            } else {
                                linearLayoutManager.findLastVisibleItemPosition()
                            }
                            listener?.onListScrolled(lastPosition)
                        }
                    }
                }
            })
        }
    }

    fun setGroupList(groupList: ArrayList<TemplateTabItem>, activity: Activity) {
        activityRef = WeakReference(activity)
        // Both listeners below are replaced on each call, so only the handlers from the latest
        // call stay active.
        tabLayout.setTemplates(groupList, false)
        tabLayout.listener = object : TabThemeLayout.TemplateSelectListener {
            //选中二级菜单

            override fun onTemplateSelected(isEnd: Boolean, templateGroup: QETemplatePackage?) {
                // Wide screens report the tab through onTabSelected, and narrow screens through
                // onPackageSelected with tabSelectEnabled as tabEnable; selectByCode is always
                // false here.
                if (ScreenUtils.isWideScreen(getContext())) {
                    listener?.onTabSelected(isEnd, templateGroup, false)
                } else {
                    listener?.onPackageSelected(templateGroup, false, tabSelectEnabled)
                }
                tabSelectEnabled = true
            }
        }
        //设置二级列表监听器
        templateAdapter.setListener(object : TemplateAdapter.TemplateListener {
            override fun onItemClick(position: Int, templateChild: TemplateItem) {
                //检测是否有该ttid的文件，测试路径是否有误
                if(FilePathValidator.isMissingFile(templateChild.xytInfo)){
                    // A missing file takes the download path, where the share gate and applying
                    // happen once the download succeeds.
                    checkPermissionAndApply(position, templateChild)
                    return
                }
                //第二级条目被点击 免费并且需要去分享，但是未分享
                if (!IapRouter.isProUser()
                    && TransitionTemplateUtils.isShareToFreeTemplate(
                        templateChild.xytInfo.ttidHexStr
                    )
                    && !(EditorTipPrefs.Companion as EditorTipPrefs.Companion).prefs.getBoolean("has_share_to_free_use", false)
                ) {
                    // Applying is deferred to the dialog's callbacks; onShareStart also stores the
                    // flag, so later taps skip this branch.
                    showShareUnlockDialog(position, templateChild)
                } else {
                    //直接回调更换特效
                    listener?.onTemplateApplied(templateChild)
                    // Pushes the selected state to this row and moves selectedFilePath to its
                    // file.
                    markTemplateSelected(position, templateChild)

                }
            }

            override fun isSelected(templateChild: TemplateItem): Boolean {
                // A null xytInfo or filePath never counts as selected; otherwise the path must
                // match selectedFilePath character for character.
                val filePath = templateChild.xytInfo?.filePath

                return filePath != null && this@TemplatePanel.selectedFilePath.contentEquals(
                    filePath
                )
            }

            override fun isDownloaded(templateCode: String): Boolean {
                // True only for a non-pro user and a template that TransitionTemplateUtils marks
                // as paid; pro users get false for every template.
                return !IapRouter.isProUser()
                        && TransitionTemplateUtils.isPaidTemplate(templateCode)
            }

            //锁定转场
            override fun isUnlockable(templateCode: String): Boolean {
                // All three conditions must hold. Once onShareStart stores has_share_to_free_use,
                // this returns false for every template.
                return !IapRouter.isProUser()
                        && !(EditorTipPrefs.Companion as EditorTipPrefs.Companion).prefs.getBoolean("has_share_to_free_use", false)
                        && TransitionTemplateUtils.isShareToFreeTemplate(templateCode)
            }
        })
    }

    // 检查权限并在通过后应用/下载模板
    private fun checkPermissionAndApply(position: Int, templateChild: TemplateItem) {
        //从activityRef中获取Activity
        val activity = activityRef.get() ?: return
        if (permissionDialog == null) {
            // If the lookup returns null, the safe call below skips the check and no callback
            // fires.
            permissionDialog = ComponentManager.getComponent(
                IPermissionDialog::class.java
            )
        }
        //不是null才应该执行下面的代码
        permissionDialog?.checkPermission(activity,object :PermissionCallback{
            override fun onGrant() {
                // A null version is checked as 0.
                val version = templateChild.templateInfo?.version
                if (EffectUtils.needsUpgrade(
                        if (version == null) 0 else version.toInt()
                    )) {
                    // Returns without downloading only when an upgrade dialog was actually shown;
                    // if none is available, the download below still runs, even though
                    // needsUpgrade was true.
                    if (UpgradeHelper.showUpgradeDialogIfAvailable(activity)) return
                }
                downloadTemplate(position, templateChild)
            }
            // A refused permission leaves the item neither downloaded nor applied.
            override fun onDenied() {}
        })
    }

    /**
     * 跳转到指定templateCode的item的位置，并且进行应用
     * @param templateCode
     */
    fun selectTemplateByFilePath(templateCode: String?) {
        // The argument is looked up with indexOfTemplateCode. A null value, an unknown code (-1)
        // or an index outside dataList returns without any callback.
        if (templateCode == null)
            return
        //通过templateCode在adapter中查找item的位置
        val position = templateAdapter.indexOfTemplateCode(templateCode)
        if (position == -1) {
            return
        }
        val templateChild = templateAdapter.dataList.getOrNull(position) ?: return
        //文件不存在，直接下载，回调通过
        if(FilePathValidator.isMissingFile(templateChild.xytInfo)){
            // A missing file goes through the permission and download flow, and no scroll is
            // scheduled in this branch.
            checkPermissionAndApply(position, templateChild)
        }else{
            //应用对应的特效
            listener?.onTemplateApplied(templateChild)
            // The scroll is posted to run 100 ms later rather than inside this call, and
            // ScrollToPositionTask then places the item at the list start.
            markTemplateSelected(position, templateChild)
            //查找对应的item，并滚动到合适的位置
            val layoutManager = templateRecycler.getLayoutManager() as LinearLayoutManager
            //延时滚动
            templateRecycler.postDelayed(
                ScrollToPositionTask(
                    layoutManager,
                    this, templateChild, position
                ), 100
            )
        }
    }

    //下载特效数据，进行下载，回调里面处理部分UI
    private fun downloadTemplate(position: Int, templateChild: TemplateItem) {
        // Without a network, only a toast is shown: there is no listener call and no change to the
        // row.
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, 0)
            return
        }
        // Type 1 reports that the download has started; it is skipped when templateInfo is null.
        templateChild.templateInfo?.let { info ->
            notifyListenerSelection(
                info.titleFromTemplate,
                info.templateCode, 1
            )
        }

        // position is the row index captured when the download began; every callback below updates
        // that index, whatever the list holds by then.
        TemplateDownloaderImpl.getInstance()
            .download(templateChild, object : TemplateDownloader.DownloadCallback {
                override fun onProgress(templateChild: TemplateItem) {
                    //item使用state管理状态，包括是否在下载，是否应该显示
                    val downloadState = TemplateDownloadState(
                        templateChild.templateInfo?.downUrl,
                        false, true, templateChild.progress, false, false
                    )
                    // Each progress tick sends a payload with the downloading flag set and the
                    // current progress, so the adapter can redraw that row alone.
                    adapter.notifyItemChanged(position, downloadState)
                }

                /**
                 * 下载成功之后，应用当前的转场
                 * @param templateChild
                 */
                override fun onSuccess(templateChild: TemplateItem) {
                    //免费并且需要去分享，但是未分享
                    if (!IapRouter.isProUser()
                        && TransitionTemplateUtils.isShareToFreeTemplate(
                            templateChild.xytInfo?.ttidHexStr
                        )
                        && !(EditorTipPrefs.Companion as EditorTipPrefs.Companion).prefs.getBoolean("has_share_to_free_use", false)
                    ) {
                        // Same share gate as a tap on an item whose file is present; type 2 is
                        // reported only on the direct-apply branch, not when the dialog opens.
                        showShareUnlockDialog(position, templateChild)
                    } else {
                        //直接回调更换特效
                        listener?.onTemplateApplied(templateChild)
                        markTemplateSelected(position, templateChild)
                        templateChild.templateInfo?.let { info ->
                            notifyListenerSelection(
                                info.titleFromTemplate,
                                info.templateCode, 2
                            )
                        }
                    }
                }

                override fun onError(templateChild: TemplateItem, errorCode: Int, errorMsg: String) {
                    //下载失败隐藏对勾以及下载符号
                    val downloadState = TemplateDownloadState(
                        templateChild.templateInfo?.downUrl,
                        false, isDownloading = false, 0, isDownloaded = false, true
                    )
                    // The failure payload clears the progress and the downloading and downloaded
                    // flags and sets the last flag; the listener is told only when templateInfo is
                    // non-null, with the error code turned into a string.
                    adapter.notifyItemChanged(position, downloadState)
                    if (templateChild.templateInfo != null) {
                        listener?.onDownloadFailed(
                            templateChild, errorCode.toString(),
                            errorMsg
                        )
                    }
                }
            })
    }


    /**
     * 展示分享dialog
     */
    private fun showShareUnlockDialog(position: Int, templateChild: TemplateItem) {
        // Without a live Activity, no dialog is shown and the item is not applied.
        val activity = activityRef.get() ?: return
        //已经响应并替换，同时保证只回调一次
        val hasHandled = booleanArrayOf(false)
        // Each call builds a new dialog with its own hasHandled flag, so the once-only rule holds
        // per dialog; both the share targets and the link depend on the device's country code.
        val dialog = FreeUseShareDialog(
            activity,
            ShareConfig.companion.getShareResIds(DeviceHelper.getCountryCode()),
            ShareConfig.companion.getShareLink(DeviceHelper.getCountryCode()),
            object : ShareCallback {
                override fun onShareStart(i: Int) {
                    if (hasHandled[0]) return
                    // The first share start stores has_share_to_free_use, which turns off every
                    // later share gate. It then applies and marks the item and reports the name of
                    // the chosen target for index i.
                    hasHandled[0] = true
                    //标识 不显示分享
                    (EditorTipPrefs.Companion as EditorTipPrefs.Companion).prefs
                        .setBoolean("has_share_to_free_use", true)
                    //直接回调更换特效
                    listener?.onTemplateApplied(templateChild)
                    markTemplateSelected(position, templateChild)
                    val shareName = AppHolder.getApplication().getString(
                        ShareItemResources.getNameRes(i)
                    )
                    ShareEventReporter.trackDialogClick("transition", shareName)
                }

                override fun onShareCancel(snsType: Int) {
                    // Cancelling applies the item without calling markTemplateSelected, so
                    // selectedFilePath and the row's selected state stay as they were.
                    listener?.onTemplateApplied(templateChild)
                }

                override fun onShareError(snsType: Int, code: Int, msg: String) {
                    // An error opens a fresh dialog with its own hasHandled flag.
                    showShareUnlockDialog(position, templateChild)
                }

                override fun onShareComplete(snsType: Int) {
                    // Once the share has started, completion does nothing; otherwise a new dialog
                    // is shown.
                    if (hasHandled[0]) return
                    showShareUnlockDialog(position, templateChild)
                }
            })
        dialog.showDialog()
        // Reported every time a dialog is shown, including those reopened by the error and
        // complete callbacks.
        ShareEventReporter.trackDialogShow("transition")
    }

    /**
     * 点击或者是弹出分享dialog 关闭，需要应用
     * @param position
     * @param templateChild
     */
    private fun markTemplateSelected(position: Int, templateChild: TemplateItem) {
        // Payload for the new row: the first flag and isDownloaded are set, progress is 0 and
        // downloading is cleared.
        val downloadState = TemplateDownloadState(
            templateChild.templateInfo?.downUrl,
            true, false, 0,
            isDownloaded = true, false
        )
        templateAdapter.notifyItemChanged(position, downloadState)

        //刷新之前选中的item，没有则全部刷新
        if (!TextUtils.isEmpty(selectedFilePath)) {
            // The old row is found by the path still stored here. It rebinds on a later layout,
            // after the path is replaced below, so isSelected then reports it unselected. For
            // example, with old path "a" at index 1 and the new item at 4, rows 4 and 1 are
            // refreshed and the path becomes the new file.
            refreshSelectedItem(false)
        } else {
            // With no previous path there is no single old row to clear, so every row is rebound.
            templateAdapter.notifyDataSetChanged()
        }

        selectedFilePath= templateChild.xytInfo.filePath
    }

    fun setTemplateList(templateInfo: ArrayList<TemplateItem>) {
        templateAdapter.setDataList(templateInfo)
        // If the applied file is not in the new list, indexOfFilePath gives a negative value and
        // the list returns to item 0.
        var index = templateAdapter.indexOfFilePath(selectedFilePath)
        if (index < 0) {
            index = 0
        }
        templateRecycler.scrollToPosition(index)
    }

    /**
     * Moves past position based on the current visible range. For example, with first 2 and last
     * 7, middle is 4. Position 1 scrolls to 1, position 5 to 5 + 3 + 1 = 9, and positions 2 and 10
     * take the last branch, going to 6 and 14.
     */
    fun scrollToPosition(position: Int) {
        // Without a layout manager, the request goes straight to RecyclerView.
        if (templateRecycler.getLayoutManager() == null) {
            templateRecycler.scrollToPosition(position)
            return
        }
        // Any other non-null manager makes this call do nothing.
        if (templateRecycler.getLayoutManager() is LinearLayoutManager) {
            val layoutManager = templateRecycler.getLayoutManager() as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            val middle = lastVisibleItemPosition - firstVisibleItemPosition - 1
            if (position < firstVisibleItemPosition) {
                //当前位置
                templateRecycler.scrollToPosition(position)
            } else if (firstVisibleItemPosition + 1 <= position && lastVisibleItemPosition >= position) {
                //滚动中间位置
                val left = position - firstVisibleItemPosition
                templateRecycler.scrollToPosition(position + left + 1)
            } else {
                //最后位置
                templateRecycler.scrollToPosition(position + middle)
            }

        }
    }

    //重置二级列表的内容
    fun resetTemplateList(templateInfo: ArrayList<TemplateItem>) {
        // Unlike setTemplateList, this ignores the applied file and always returns to item 0; it
        // also clears any tab-selection interception left over from a scroll.
        templateAdapter.setDataList(templateInfo)
        //重置到第一位
        templateRecycler.scrollToPosition(0)
        tabLayout.interceptOnTabSelectedListener = false
    }

    fun setSelectByGroupCode(groupCode: String?) {
        // A null code leaves the current tab selected.
        if (groupCode != null) {
            tabLayout.setSelected(groupCode)
        }
    }

    /**
     * isSpecialUpdate is passed to the adapter as the change payload. An empty path does nothing,
     * and a path missing from the list rebinds every row.
     */
    private fun refreshSelectedItem(isSpecialUpdate: Boolean) {
        if (TextUtils.isEmpty(selectedFilePath)) return
        //获取当前选中的item编号
        val itemId = templateAdapter.indexOfFilePath(selectedFilePath)
        if (itemId < 0) {
            templateAdapter.notifyDataSetChanged()
        } else {
            templateAdapter.notifyItemChanged(itemId, isSpecialUpdate)
        }
    }

    fun bindModel(model: TemplateModel, needNotifyDataSetChanged: Boolean) {
        //无的时候则选中第一个
        if (model.isNoneSelected()) {
            // With nothing selected, the first tab is chosen and no scroll happens.
            tabLayout.setSelected(0)
        } else {
            tabLayout.setSelected(model.getGroupCode())
            //默认滚动到选中的position
            val indexOfFilePath = templateAdapter.indexOfFilePath(model.getSelectedFilePath())
            // The lookup runs on the adapter's current list, before the model's path is stored
            // below; a miss (-1) leaves the scroll position alone.
            if (indexOfFilePath > -1) {
                templateRecycler.scrollToPosition(indexOfFilePath)
            }
        }
        // The previous row is refreshed as unselected first, then the path is stored before the
        // second refresh so that refreshSelectedItem rebinds the newly selected row.
        refreshSelectedItem(false)
        selectedFilePath = model.getSelectedFilePath()
        // The new row's refresh carries payload true, while the earlier refresh of the old row
        // passed false.
        refreshSelectedItem(true)
        // Lets callers request a full rebind on top of the single-row refreshes.
        if (needNotifyDataSetChanged) {
            templateAdapter.notifyDataSetChanged()
        }
    }

    fun refreshAdapter() {
        templateAdapter.notifyDataSetChanged()
    }

    /**
     * 回调点击时间
     * @param type 1开始下载 2 下载成功
     * @param title 转场名字
     * @param templateCode 模板的templatecode
     */
    private fun notifyListenerSelection(title: String, templateCode: String, type: Int) {
        // is_pro is the paid check on the code, and type travels in the listener's groupCode
        // argument.
        val is_pro = TransitionTemplateUtils.isPaidTemplate(templateCode)
        listener?.onTemplateSelected(type, is_pro, title)
    }

    companion object
}
