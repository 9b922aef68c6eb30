/*
 * Shows the glitch-effect panel of the editor: a list of glitch templates, a row of template
 * groups, and touch handling that applies a glitch while an item is held and pauses playback when
 * it is released. The stage builds a presenter, either GlitchPresenter or GlitchEffectOperator,
 * and most editing work is passed to it. The presenter feeds the list back through
 * setTemplateEntities and setWidgetTemplates, and it reports inserts and state changes through the
 * callback overrides. Adapter items, built in buildItems, and glitchItems are filled in the same
 * loop, so a list position also indexes its OverlayInfo. Templates whose file is missing are
 * downloaded after a permission check, and progress is pushed into the row as an adapter payload.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import android.os.Looper
import android.os.MessageQueue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.platform.template.download.TemplateDownloader
import com.dordeno.mobile.platform.template.download.TemplateDownloaderImpl
import com.dordeno.mobile.platform.template.db.TemplateDatabase
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.mobile.platform.template.TemplateManager
import com.dordeno.mobile.supertimeline.ActionState
import com.dordeno.mobile.supertimeline.bean.ColoredRange
import com.dordeno.mobile.supertimeline.bean.RangeAdjust
import com.dordeno.mobile.supertimeline.bean.TrackItemBean
import com.dordeno.mobile.supertimeline.plug.Alignment
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.onlinegallery.TabItemHorizontalDecoration
import com.dordeno.vivacut.editor.stage2.EditStage
import com.dordeno.vivacut.editor.controller.service.BoardService
import com.dordeno.vivacut.editor.controller.service.EngineService
import com.dordeno.vivacut.editor.controller.service.HoverService
import com.dordeno.vivacut.editor.controller.service.PlayerService
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayInfo
import com.dordeno.vivacut.editor.timeline.TimelineCallback
import com.dordeno.vivacut.editor.upgrade.UpgradeHelper
import com.dordeno.vivacut.editor.util.FilePathValidator
import com.dordeno.vivacut.editor.util.Utils
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem
import com.dordeno.vivacut.editor.widget.nps.NpsTracker
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils

/**
 * 故障效果
 */
open class GlitchStageView(val activity: FragmentActivity, stage: EditStage) :
    BaseEffectStage(activity, stage), GlitchStageCallback, GlitchView {

    override fun getLayoutId(): Int {
        return R.layout.editor_big_screen_stage_view_layout
    }

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: CustomRecyclerViewAdapter

    private var effectController: GlitchEffectPresenter? = null

    /**
     * Picks the presenter, builds the views, and prepares keyframe deletion and a first-use hover
     * tip. The presenter must exist before initViews, because initViews asks it for the delete
     * button, the online groups and the current glitch index.
     */
    override fun initView() {
        val param = keyFrameBase
        val glitchAutoClipIndex: Int
        if (param != null) {
            glitchAutoClipIndex = param.clipIndex
            // Group ids 20, 8 and 3 get a GlitchPresenter. Any other group, or no keyFrameBase at
            // all, ends in a GlitchEffectOperator because of the fallback below.
            effectController = if (isGlitchGroup(param.groupId)) {
                GlitchPresenter(
                    param.groupId,
                    glitchAutoClipIndex,
                    engineService.storyboardHelper,
                    this
                )
            } else {
                GlitchEffectOperator(
                    glitchAutoClipIndex,
                    engineService.storyboardHelper,
                    this
                )
            }
        } else {
            glitchAutoClipIndex = -1
        }
        if (effectController==null){
            effectController = GlitchEffectOperator(glitchAutoClipIndex,engineService.storyboardHelper,this)
        }
        initViews()
        if (glitchAutoClipIndex > -1) {
            val controller = effectController
            if (controller is GlitchEffectOperator) {
                controller.getCurEffectDataModel()?.let { controller.setEffectDataModel(it) }
                // The idle handler returns false, so it runs once, the first time the main queue
                // goes idle after setup, and then shows the keyframe delete control.
                Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                    override fun queueIdle(): Boolean {
                        boardService.setKeyFrameDeleteVisible(true)
                        return false
                    }

                })
            }
        }

        // The tip is shown once: only on narrow screens, and only while the "has_show_glitch_tip"
        // flag is unset. The flag is set before the hover moves to 42dp and 68dp, so the tip never
        // repeats.
        if (!EditorTipPrefs.Companion(null).getPrefs()
                .getBoolean("has_show_glitch_tip", false)
            && !ScreenUtils.isWideScreen(context)
        ) {
            EditorTipPrefs.Companion(null).getPrefs().setBoolean("has_show_glitch_tip", true)
            hoverService.moveHover(
                DimenUtils.dpToPx(42f).toFloat(),
                DimenUtils.dpToPx(68f).toFloat(),
                false
            )
        }
        effectController?.updateEffectVisibility(true)
    }

    /**
     * Holds the adapter rows last passed to the adapter. Its index i matches glitchItems[i],
     * because buildItems fills both in the same loop.
     */
    private lateinit var currentItems: List<GlitchTemplateAdapter>//目前展示的本地非下载item

    fun initViews() {
        // Adds the presenter's delete button to the root layout. release removes it again through
        // getDeleteButtonLayout.
        rootContentLayout?.addView(effectController?.createDeleteButton(context))
        if (ScreenUtils.isWideScreen(context)) {
            findViewById<TextView>(R.id.tv_midddle_title).apply {
                setText(R.string.ve_glitch_long_click_to_add)
                visibility = View.VISIBLE
            }
        }
        recyclerView = findViewById(R.id.rc_view)
        recyclerView.setHasFixedSize(true)
        setupRecyclerLayout()
        adapter = CustomRecyclerViewAdapter()
        recyclerView.adapter = adapter
        setupTopGroupView()

        boardService?.onBoardEnter()
        effectController?.loadOnlineTemplateGroups(false)

        // Records the scroll state. scrollToPosition and reportLongPress only move the hover while
        // the list is idle (state 0).
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                super.onScrollStateChanged(recyclerView, newState)
                hoverService?.unlockHover()
            }
        })
        // GridLayoutManager extends LinearLayoutManager, so this runs on wide screens too. It
        // selects the current glitch, or position 0 without a presenter, and scrolls it to the
        // start of the list.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            var postion = effectController?.findCurrentGlitchIndex() ?: 0
            effectController?.setSelectedGlitchPosition(postion)
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                postion,
                0
            )
        }
        addTouchListener()
    }

    /**
     * Runs at setup and on every stage refresh. Removing decoration 0 first keeps a refresh from
     * stacking a second spacing decoration on the list.
     */
    private fun setupRecyclerLayout() {
        if (recyclerView.itemDecorationCount != 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        if (ScreenUtils.isWideScreen(context)) {
            val panelHeight = ScreenUtils.getPanelHeight(context)
            // On wide screens, the grid's span count and item spacing are worked out from the
            // panel height with the 60f and 8f sizes passed here.
            val spanCount = ScreenUtils.getSpanCount(context, panelHeight, 60f, 8f)
            val layoutManager = GridLayoutManager(context, spanCount)
            val spacing = ScreenUtils.getItemSpacing(context, panelHeight, 60f, spanCount)
            recyclerView.addItemDecoration(TabItemHorizontalBigScreenDecoration(spacing))
            recyclerView.setLayoutManager(layoutManager)
        } else {
            // On narrow screens the list is a single horizontal row with 8dp spacing.
            recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            val verticalDecoration = TabItemHorizontalDecoration(
                DimenUtils.dpToPx(8f).toInt(),
                DimenUtils.dpToPx(8f).toInt()
            )
            recyclerView.addItemDecoration(verticalDecoration)
        }
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.smoothScrollToPosition(0)
    }

    private var groupView: GlitchBoard? = null

    /**
     * The group row goes into the stage's own top container on wide screens, and into the board
     * container otherwise.
     */
    private fun setupTopGroupView() {
        groupView = GlitchBoard(context, this)
        if (ScreenUtils.isWideScreen(context)) {
            findViewById<RelativeLayout>(R.id.rl_top_container).addView(groupView)
        } else {
            boardService.boardContainer.addView(groupView)
        }
    }

    /**
     * Removes the group row from both possible parents, so this works whichever branch
     * setupTopGroupView took.
     */
    private fun teardownTopGroupView() {
        groupView?.destroy()
        findViewById<RelativeLayout>(R.id.rl_top_container).removeAllViews()
        boardService.boardContainer.removeView(groupView)
    }

    /**
     * Set by applyOverlayItem when a long press applies a glitch, and cleared on tap or 100 ms
     * after release. While it is set, the timeline is locked and playhead changes are forwarded to
     * the presenter.
     */
    private var dragging = false
    private var scrollState = 0
    /**
     * Time of the last release after a drag. onLongPress ignores presses that come less than 750
     * ms after it.
     */
    private var lastLongPressTime: Long = 0
    /**
     * Title of the last group picked. It is sent with download failure reports.
     */
    private var packageTitle: String? = null

    private fun addTouchListener() {
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Every event goes to the gesture detector. Returning false below leaves scrolling
                // to the RecyclerView.
                gestureDetector.onTouchEvent(e)
                // When the finger lifts or the gesture is cancelled, a held glitch is released:
                // playback pauses and the pressed row is redrawn with payload false. The pressed
                // position is reset either way.
                if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) {
                    if (dragging) {
                        pausePlayback()
                        adapter.notifyItemChanged(pressedPosition, false)
                    }
                    pressedPosition = -1
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    /**
     * The timestamp is taken before the null check, so the 750 ms long-press guard applies even
     * when there is no presenter or player.
     */
    private fun pausePlayback() {
        lastLongPressTime = System.currentTimeMillis()
        if (effectController == null || playerService == null) {
            return
        }
        playerService.pause()
        // After 100 ms the drag flag clears and the glitch is refreshed. If the current glitch
        // path is locked, the hover animation stops and the pro flag message is shown.
        postDelayed({
            dragging = false
            effectController?.refreshCurrentGlitch()
            if ((GlitchEffectHelper.isLockedEffectPath(effectController!!.getCurrentGlitchPath()))) {
                hoverService.stopHoverAnimation()
                hoverService?.showHoverMessage(true, "prj_pro_fx_flag")
            }
        }, 100)
    }

    override fun onBackPressed(force: Boolean): Boolean {
        // Reports the exit along with whether the presenter's template map is empty. This needs
        // effectController to be set.
        ClipEditTracker.trackMaterialPageExit(
            "Effect_Exit",
            effectController!!.isTemplateMapEmpty()
        )
        return super.onBackPressed(force)
    }

    override fun adjustItemBean(
        bean: TrackItemBean?,
        range: RangeAdjust,
        offset: Int,
        state: ActionState?,
        location: Alignment?
    ): RangeAdjust {
        // A null bean, or no presenter, returns the range unchanged. Otherwise the presenter
        // decides the adjusted range when a drag on the timeline ends.
        if (bean == null) {
            return range
        }
        return effectController?.onTimelineDragEnd(bean, range, offset, state, location) ?: range
    }

    override fun getContentRecyclerView(): RecyclerView {
        return recyclerView
    }

    override fun getTimelineService(): TimelineCallback? {
        return boardService?.timelineService
    }

    override fun getMEngineService(): EngineService {
        return engineService
    }

    fun getMBoardService(): BoardService? {
        return boardService
    }

    override fun getMPlayerService(): PlayerService? {
        return playerService
    }

    override fun getMHoverService(): HoverService? {
        return hoverService
    }

    /**
     * Finds the row whose template code equals code. Rows with no code count as "-1", and if
     * several rows match, the last one wins. The list scrolls to that row, and with locate the
     * hover is moved onto it too.
     */
    override fun onTemplateStateChanged(code: String, locate: Boolean) {
        var position = -1
        for ((index, item) in currentItems.withIndex()) {
            val templateCode = item.data?.templateInfo?.templateCode ?: "-1"
            if (templateCode == code) {
                position = index
            }
        }
        if (position != -1) {
            recyclerView.scrollToPosition(position)
            if (locate) {
                scrollToPosition(position)
            }
        }
    }

    /**
     * Retries every 300 ms until the row's view is laid out and the list has stopped scrolling.
     * Then the hover is centred on the view: with left 100 and width 60, x = 100 + 30 = 130.
     */
    private fun scrollToPosition(position: Int) {
        val layoutManager = recyclerView.layoutManager
        val view: View? = layoutManager?.findViewByPosition(position)
        if (view == null || scrollState != 0) {
            postDelayed({ scrollToPosition(position) }, 300)
        } else {
            val xPoint = view.left + view.width / 2f
            hoverService.moveHover(xPoint, view.width.toFloat(), false)
        }
    }

    private val glitchItems = arrayListOf<OverlayInfo>()

    override fun getGlitchModelList(): ArrayList<OverlayInfo> {
        return glitchItems
    }

    /**
     * Passes the group choice to the presenter, keeps the title for failure reports, and reports
     * the category click only when a package is present.
     */
    override fun onTemplatePackageResult(
        success: Boolean,
        customPackage: QETemplatePackage?
    ) {
        effectController?.onTemplateGroupSelected(success, customPackage)
        packageTitle = customPackage?.title
        customPackage?.let {
            GlitchEventTracker.reportCategoryClick(it.title)
        }
    }

    override fun onBeanSwapped(mClip: ColoredRange, destClip: ColoredRange) {
        effectController?.onClipRangeChanged(mClip, destClip)
    }

    /**
     * A drag faster than 200dp per unit of velocity returns true while dragging. Every other case
     * is left to the base stage.
     */
    override fun onDragMove(dx: Float, xrawVelocity: Float, mDragging: Boolean): Boolean {
        return if (xrawVelocity > DimenUtils.dpToPx(200f) && mDragging) {
            true
        } else super.onDragMove(dx, xrawVelocity, mDragging)
    }

    /**
     * A null model is ignored. Otherwise the presenter takes the model, playback starts if asked,
     * and the delete control is shown.
     */
    override fun onInsertSuccess(effectDataModel: EffectDataModel?, create: Boolean, play: Boolean) {
        if (effectDataModel == null) {
            return
        }
        effectController?.setEffectDataModel(effectDataModel)
        if (play) {
            playerService.play()
        }
        effectController?.let {
            boardService.setKeyFrameDeleteVisible(true)
            // Order matters here: the selected index takes the old selected position before that
            // position is recomputed from the current glitch.
            it.setSelectedGlitchIndex(it.getSelectedGlitchPosition());
            it.setSelectedGlitchPosition(it.findCurrentGlitchIndex());
            it.updateEffectVisibility(true)
        }
    }

    override fun isTimelineLocked(): Boolean {
        return dragging
    }

    override fun onActivityDestroy() {
    }

    /**
     * Seeks are forwarded only while a held glitch is being dragged and the seek is still running.
     */
    override fun onPlayheadChanged(seekValue: Long, seekFinish: Boolean) {
        if (!seekFinish && dragging) {
            effectController?.seekTo(seekValue, seekFinish)
        }
    }

    /**
     * The base stage is released first. Then the effects are hidden, the presenter is released,
     * the hover is unlocked, and the delete button and group row are removed.
     */
    override fun release() {
        super.release()
        NpsTracker.Companion(null).init(1, context)
        effectController?.updateEffectVisibility(false);
        effectController?.release()
        hoverService?.unlockHover()
        rootContentLayout?.removeView(effectController?.getDeleteButtonLayout())
        teardownTopGroupView()
    }

    /**
     * The delete button is always hidden, but the keyframe delete control is hidden only when the
     * presenter's edit effect index is 0.
     */
    override fun clearGlitchSelection() {
        effectController?.hideDeleteButton()
        effectController?.let {
            if (it.getEditEffectIndex() == 0) {
                boardService.setKeyFrameDeleteVisible(false)
            }
        }
    }

    /**
     * buildItems clears and refills glitchItems, so the adapter data and the overlay list are
     * replaced together.
     */
    override fun setTemplateEntities(templateChild: ArrayList<TemplateItem>) {
        var templatesInDB = templateChild
        currentItems = buildItems(templatesInDB)
        adapter.setData(currentItems)
    }

    override fun setWidgetTemplates(
        nonLocalItems: java.util.ArrayList<TemplateTabItem>
    ) {
        groupView?.setGroupList(nonLocalItems)
    }

    private var permissionDialog: IPermissionDialog? = null

    private var pressedPosition = -1

    /**
     * Tap and long press both resolve the row under the finger. A long press applies that row's
     * glitch. A tap only reports and, through isLockedPosition, may start a download.
     */
    private val gestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {

            override fun onDown(e: MotionEvent): Boolean = true

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                dragging = false
                var child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null) {
                    var holder = recyclerView.getChildViewHolder(child)
                    // isLockedPosition is true only for a TemplateItem whose xyt file exists. A
                    // missing file starts the permission and download flow instead, and gives
                    // false.
                    var isLocked = isLockedPosition(holder!!.adapterPosition)
                    reportLongPress(holder.itemView.left, holder.itemView.width, isLocked)
                }
                return false
            }

            // Skipped while a glitch is already held, and within 750 ms of the last release. For
            // example, a press at 10 500 ms after a release at 10 000 ms is ignored.
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                if (dragging) {
                    return
                }
                val time = System.currentTimeMillis()
                if (time - lastLongPressTime < 750) {
                    return
                }
                var child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null && effectController != null) {
                    var holder = recyclerView.getChildViewHolder(child)
                    pressedPosition = holder!!.adapterPosition
                    // Only rows whose file is present apply a glitch. The row is redrawn with
                    // payload true, and an index past the end of glitchItems gives a null item.
                    var locked = isLockedPosition(pressedPosition)
                    if (locked) {
                        adapter.notifyItemChanged(pressedPosition, true)
                        val index = pressedPosition
                        val item: OverlayInfo? =
                            if (glitchItems.size <= index) null else glitchItems[index]
                        applyOverlayItem(item)
                    }
                }
            }
        })

     /**
      * The hover moves onto the row only when the list is idle and the row is usable. The add
      * click is always reported, with "" when there is no group name.
      */
     private fun reportLongPress(viewLeft:Int,viewWidth:Int,locked:Boolean){
         if (scrollState == RecyclerView.SCROLL_STATE_IDLE){
             if (locked){
                 hoverService.moveHover(viewLeft + viewWidth / 2f, viewWidth.toFloat(), true)
             }
         }
         dragging = false;
         GlitchEventTracker.reportAddClick(
             effectController?.getGroupName() ?: "",
             GlitchEffectHelper.isLockedEffectPath(effectController?.getCurrentGlitchPath())
         )
     }

    /**
     * dragging is set even when item is null, so a press on a row with no overlay still locks the
     * timeline until release.
     */
    private fun applyOverlayItem(item: OverlayInfo?) {
        item?.let { effectController?.applyGlitch(it) }
        dragging = true
    }

    /**
     * Returns false for rows that are not TemplateItem, and for templates that still need
     * downloading. Those start checkPermissionThenDownload as a side effect.
     */
    private fun isLockedPosition(pressedPosition: Int): Boolean {
        val customRecyclerViewItem: RecyclerItem<*>? = adapter.getItemAt(pressedPosition)
        val templateItem = customRecyclerViewItem?.data
        if (templateItem !is TemplateItem) {
            return false
        }
        if (FilePathValidator.isMissingFile(templateItem.xytInfo)) {//判断是否需要下载
            checkPermissionThenDownload(pressedPosition, templateItem)
            return false
        }
        return true
    }

    private fun checkPermissionThenDownload(
        position: Int,
        templateChild: TemplateItem
    ) {
        // The permission component is looked up once and cached for later downloads.
        if (permissionDialog == null) {
            permissionDialog =
                ComponentManager.getComponent(IPermissionDialog::class.java)
        }
        permissionDialog?.checkPermission(
            getHostActivity(),
            object : PermissionCallback {
                override fun onGrant() {
                    // A template whose version needs an upgrade stops here if the upgrade dialog
                    // is shown. If no dialog is shown, the download goes ahead.
                    if (EffectUtils.isNeedUpgrade(templateChild.templateInfo?.version ?: 0) && UpgradeHelper.showUpgradeDialogIfAvailable(
                            activity
                        )
                    ) {
                        return
                    }
                    downloadTemplateChild(position, templateChild)
                }

                override fun onDenied() {}
            })
    }

    private fun downloadTemplateChild(
        position: Int, templateChild: TemplateItem
    ) {
        // Without a network, a toast is shown and nothing is downloaded or reported.
        if (NetworkUtils.checkNetwork(false) == false) {
            ToastUtils.showResToast(
                AppHolder.getApplication(),
                R.string.ve_network_inactive, Toast.LENGTH_SHORT
            )
            return
        }
        templateChild.templateInfo?.let {
            GlitchEventTracker.reportDownloadStart(
                it.titleFromTemplate,
                GlitchEffectHelper.isTemplateCodeLocked(it.templateCode)
            )
        }
        // Each callback redraws the row at position with a TemplateDownloadState payload built
        // from the item's download URL. Progress updates carry the item's current progress value.
        TemplateDownloaderImpl.getInstance()
            .download(templateChild, object : TemplateDownloader.DownloadCallback {
                override fun onSuccess(templateChild: TemplateItem) {
                    var state = TemplateDownloadState(
                        templateChild.templateInfo?.downUrl,
                        true,
                        false,
                        0,
                        true,
                        false
                    )
                    adapter.notifyItemChanged(position, state)
                    templateChild.templateInfo?.let {
                        GlitchEventTracker.reportDownloadSuccess(
                            it.titleFromTemplate,
                            GlitchEffectHelper.isTemplateCodeLocked(it.templateCode)
                        )
                    }

                    // Stops without updating overlays if the downloaded item has no file path.
                    // Otherwise the matching overlay, found by template id, gets the new path and
                    // the ttid from xytInfo.
                    val path = templateChild.xytInfo?.filePath ?: return
                    glitchItems.firstOrNull { it.templateId == templateChild.templateId }?.let {
                        it.path = path
                        it.templateId = templateChild.xytInfo.ttidLong
                    }
                }

                // Failure reports include the group title and an error text such as
                // "{errorCode:3,errorMsg:timeout}". The host is taken from the download URL, or
                // from "" when it is null.
                override fun onError(item: TemplateItem?, errorCode: Int, errorMsg: String) {
                    val groupCode = item?.templateInfo?.downUrl
                    val state = TemplateDownloadState(groupCode, false, false, 0, false, false)
                    adapter.notifyItemChanged(position, state)
                    item?.templateInfo?.let {
                        GlitchEventTracker.reportDownloadFailed(
                            it.titleFromTemplate,
                            GlitchEffectHelper.isTemplateCodeLocked(it.templateCode),
                            packageTitle,
                            "{errorCode:" + errorCode + ",errorMsg:" + errorMsg + "}",
                            it.downUrl,
                            Utils.getHost(it.downUrl ?: "")
                        )
                    }
                }

                override fun onProgress(templateChild: TemplateItem) {
                    val state =
                        TemplateDownloadState(
                            templateChild.templateInfo?.downUrl,
                            true,
                            false,
                            templateChild.progress,
                            false,
                            false
                        )
                    adapter.notifyItemChanged(position, state)
                }
            })
    }

    /**
     * Templates whose code is pro-locked for this user are skipped in both lists. Templates with
     * no templateInfo are kept, and each kept template adds one adapter row and one OverlayInfo.
     */
    private fun buildItems(templatesInDB: List<TemplateItem>): List<GlitchTemplateAdapter> {
        if (glitchItems.isNotEmpty()) {
            glitchItems.clear()
        }
        val arrayList = arrayListOf<GlitchTemplateAdapter>()
        for (t in templatesInDB) {
            val templateInfo = t.templateInfo
            if (templateInfo != null && templateFilter.isProLocked(templateInfo.templateCode)) {
                continue
            }
            arrayList.add(GlitchTemplateAdapter(context, t, templateFilter))
            val overlayInfo = OverlayInfo(
                t.xytInfo?.filePath,
                t.templateId
            );
            glitchItems.add(overlayInfo)
        }
        return arrayList
    }

    private val templateFilter = ProTemplateFilter()

    //非会员用户过滤掉需要付费的模板
    class ProTemplateFilter : GlitchTemplateAdapter.ProStateChecker {

        // Locked only when the user is not a pro user and the template code is marked locked, so
        // pro users see every template.
        override fun isProLocked(templateCode: String): Boolean {
            return !IapRouter.isProUser() && GlitchEffectHelper.isTemplateCodeLocked(templateCode)
        }
    }

    override fun onStageRefresh() {
        super.onStageRefresh()
        setupRecyclerLayout()
    }

    /**
     * After the base delete, the current glitch's template directory is looked up. If it is found,
     * the delete is tracked with its stored title, or "" when none is stored. The presenter then
     * reselects its edit effect index.
     */
    override fun delete() {
        super.delete()
        effectController?.let {
            val directoryTemplateCode =
                TemplateManager.getInstance().getTemplateDirByCode(it.getCurrentGlitchPath())
            if (directoryTemplateCode != null) {
                val titleFromTemplate =
                    TemplateDatabase.getInstance().templateInfoStore
                        ?.getTemplateInfo(directoryTemplateCode)?.title ?:""
                ClipEditTracker.trackGlitchDelete(directoryTemplateCode, titleFromTemplate)
            }
            it.selectEffectIndex(it.getEditEffectIndex())
        }
        ClipEditTracker.trackDeleteClick("fx", "2");
    }

    private fun isGlitchGroup(groupId: Int): Boolean {
        return groupId == 20 || groupId == 8 || groupId == 3
    }

    /** The presenter of the glitch effects this stage edits (null before the stage is set up). */
    fun getMController(): GlitchEffectPresenter? = effectController
}
