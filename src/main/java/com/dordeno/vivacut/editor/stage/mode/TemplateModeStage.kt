/*
 * Shows the storyboard's replaceable clips and effects in a horizontal list, with one tab for each
 * kind, and connects taps on that list to the host. initView builds each kind's list lazily
 * through buildItems. buildItems caches the list in itemsByType and records duplicate entries in
 * pairedKeys, so only entries that match no earlier entry get a list item. A tap goes through
 * onItemClick, which keeps the selection for each tab in selectedPositions and passes the item
 * view and model to host.bindModeItem. The host calls back through loadStringList for the
 * duplicates paired with a key, and through storeValue to write a new path into a cached item. A
 * one-time hint popup is shown on first use and is dismissed on scroll, on an export tap, or after
 * a delayed subscription held in compositeDisposable.
 */
package com.dordeno.vivacut.editor.stage.mode

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Single
import com.google.android.material.tabs.TabLayout
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.animation.ViewAnimations
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.onlinegallery.TabItemHorizontalDecoration
import com.dordeno.vivacut.editor.project.StoryboardClipEditor
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard
import com.dordeno.vivacut.editor.stage.mode.template.TemplateReplaceAdapter
import com.dordeno.vivacut.editor.stage.mode.template.TemplateReplaceItemModel
import com.dordeno.vivacut.editor.stage.mode.template.ThumbnailLoader
import com.dordeno.vivacut.editor.util.EditorOperationUtil
import com.dordeno.vivacut.editor.util.EditorPreferences
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem
import com.dordeno.vivacut.router.editor.EditorRouter
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.jallarix.sdk.editor.cache.ClipModel
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory
import com.dordeno.jallarix.sdk.utils.CollectionUtils
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils
import java.util.concurrent.TimeUnit

/**
 * Acts as the click listener for every TemplateReplaceAdapter it creates, and as the
 * ModeDataSource the host queries for paired keys and path updates.
 */
class TemplateModeStage(
    context: Context,
    callBack: ModeHost
) : BaseStageBoard<ModeHost>(context, callBack),
    TemplateReplaceAdapter.OnItemClickListener,
    ModeDataSource {
    companion object {
        /**
         * These two values are the SparseArray keys of itemsByType and selectedPositions and the
         * tab tags. onTabSelected also compares them with tab positions, so clip must stay 0 and
         * effect 1, matching the order in which the tabs are added.
         */
        private const val TYPE_TEMPLATE_CLIP = 0
        private const val TYPE_TEMPLATE_EFFECT = 1
        /**
         * Once this preference is true, showPopupTipOnce returns at once, so the hint and its
         * automatic first-item selection happen at most once.
         */
        private const val TEMPLATE_MODE_POPUP_TIP_KEY = "template_mode_show_popup_tip"
        private const val POPUP_TIP_DELAY_SECONDS = 4L
        /**
         * These four strings are labels passed to TemplateReport for tab, replace and export
         * tracking.
         */
        private const val ITEM_TYPE_CLIP = "clip"
        private const val ITEM_TYPE_OVERLAY = "Overlay"
        private const val ITEM_TYPE_PRO = "Pro"
        private const val ITEM_TYPE_FREE = "Free"
    }

    /**
     * Created once in initFields and handed to every TemplateReplaceAdapter that buildItems
     * creates.
     */
    private var replaceModel: ThumbnailLoader? = null
    /**
     * Cache of built lists keyed by type. Tab switches reuse these lists, so selected flags and
     * paths updated by storeValue remain on the models.
     */
    private var itemsByType: SparseArray<List<RecyclerItem<TemplateReplaceItemModel>>>? = null
    /**
     * Maps the key of an entry to the keys of later entries judged the same as it. It is filled
     * only while buildItems builds a list, so it has nothing for a type until that type's list is
     * built.
     */
    private var pairedKeys: HashMap<String, ArrayList<String>>? = null
    /**
     * The current kind. It chooses which cached list and which selectedPositions entry
     * updateSelectedPosition, updateItemSelection and storeValue use.
     */
    private var type = TYPE_TEMPLATE_CLIP //type is clip/effect

    /**
     * Stays null until the idle handler in showPopupTipOnce runs, so dismissPopupTip does nothing
     * before then.
     */
    private var popupTipView: ClikPopupTipView? = null

    /**
     * Holds the delayed dismissal of the hint. After releaseDisposables disposes it, RxJava
     * disposes any disposable added later straight away.
     */
    var compositeDisposable: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    // 每个Tab独立存储选中项
    private val selectedPositions = SparseArray<Int>()

    override fun getLayoutId(): Int {
        return R.layout.editor_template_mode_layout
    }

    /**
     * initFields must run first. buildItems, called from initTabsAndList, reaches itemsByType and
     * pairedKeys through safe calls, so while they are null nothing would be cached or paired.
     */
    override fun initView() {
        initFields()
        initTabsAndList()
        bindListeners()
    }

    /**
     * 初始化变量
     */
    private fun initFields() {
        itemsByType = SparseArray()
        pairedKeys = HashMap()
        replaceModel = ThumbnailLoader()
    }

    /**
     * 初始化Tab布局和RecyclerView
     */
    private fun initTabsAndList() {
        // Tab布局
        findViewById<TabLayout>(R.id.tabLayout).apply {
            // Each tab's tag stores its type constant, and updateSelectedPosition reads these tags
            // to find the other tabs' types.
            addTab(newTab().setText(R.string.ve_editor_replace_clip).setTag(TYPE_TEMPLATE_CLIP))
            addTab(newTab().setText(R.string.ve_editor_replace_effect).setTag(TYPE_TEMPLATE_EFFECT))
        }
        // RecyclerView初始化
        findViewById<RecyclerView>(R.id.template_rc_view).apply {
            layoutManager = LinearLayoutManager(
                this@TemplateModeStage.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // Later code casts the adapter to CustomRecyclerViewAdapter, so the adapter set here
            // must stay of that type.
            setAdapter(CustomRecyclerViewAdapter())
            // The same 12 dp spacing is passed as both arguments of the item decoration.
            val space = DensityUtils.dipToPxInt(this@TemplateModeStage.context, 12)
            addItemDecoration(
                TabItemHorizontalDecoration(
                    space,
                    space
                )
            )
            // Any scroll state change, including the user starting to drag, hides the hint.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // dismiss popuptip when user touch recyclerview
                    dismissPopupTip()
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        }

        // 默认显示第一个Tab
        val allClipDatas =
            ClipUtils.getClipModelListFromEngine(host.stageController.engineService.storyboard)
        // Uses the same canOperate filter as buildItems, but always on the engine's lists, whereas
        // buildItems prefers StoryboardClipEditor's models when they are non-empty.
        val hasClipData = allClipDatas.filter { EditorOperationUtil.canOperate(it.clipKey, 1) }
                .isNotEmpty()
        val allEffectDatas = ClipCacheFactory.getEffectList(
            host.stageController.engineService.storyboard,
            20,
            host.stageController.engineService.surfaceSize
        )
        val effectDatas =
            allEffectDatas.filter { EditorOperationUtil.canOperate(it.uniqueID, 1) }.size
        val adapter = findViewById<RecyclerView>(R.id.template_rc_view).adapter as CustomRecyclerViewAdapter
        // Chooses the first view. With no operable clips, the tabs are hidden and the effect list
        // is shown, with its empty state if there are no effects either. With clips but zero
        // effects, the tabs are hidden and only clips are shown. Otherwise both tabs stay visible,
        // the clip list is shown first and type keeps its clip default. For example, 3 clips and 0
        // effects take the second branch.
        when {
            !hasClipData -> {
                //没有可替换的片段
                findViewById<TabLayout>(R.id.tabLayout).visibility = View.INVISIBLE
                val tplEffectItemData = buildItems(TYPE_TEMPLATE_EFFECT)
                adapter.setData(tplEffectItemData)
                type = TYPE_TEMPLATE_EFFECT
                setEmptyStatusIfNoData(TYPE_TEMPLATE_EFFECT)
            }

            effectDatas == 0 -> {
                // 没有可替换的特效
                findViewById<TabLayout>(R.id.tabLayout).visibility = View.INVISIBLE
                val tplClipItemData = buildItems(TYPE_TEMPLATE_CLIP)
                adapter.setData(tplClipItemData)
                type = TYPE_TEMPLATE_CLIP
                setEmptyStatusIfNoData(TYPE_TEMPLATE_CLIP)
            }
            else -> {
                //都有
                val tplClipItemData = buildItems(TYPE_TEMPLATE_CLIP)
                adapter.setData(tplClipItemData)
                setEmptyStatusIfNoData(TYPE_TEMPLATE_CLIP)
            }
        }
        // 一次性popuptip
        showPopupTipOnce()
    }

    /**
     * 显示popup tip 一次性
     */
    private fun showPopupTipOnce() {
        // The flag is written before the popup is built, so the hint is never retried, even if the
        // idle handler does not run.
        if (EditorPreferences.getInstance()
                .getBoolean(TEMPLATE_MODE_POPUP_TIP_KEY, false)
        ) {
            return
        }
        EditorPreferences.getInstance().setBoolean(TEMPLATE_MODE_POPUP_TIP_KEY, true)
        // The idle handler runs once the main queue has no pending messages, after the list has
        // been filled. Returning false removes it after this single run.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                popupTipView = ClikPopupTipView(context, null)
                popupTipView?.apply {
                    id = View.generateViewId()
                    val constraintLayoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        DimenUtils.dipToPx(34f)
                    )
                    // Anchors the popup above the list, aligned with its start edge.
                    constraintLayoutParams.startToStart = R.id.template_rc_view
                    constraintLayoutParams.bottomToTop = R.id.template_rc_view
                    constraintLayoutParams.bottomMargin = DimenUtils.dipToPx(4f)
                    constraintLayoutParams.marginStart = DimenUtils.dipToPx(12f)
                    layoutParams = constraintLayoutParams
                    this@TemplateModeStage.findViewById<ConstraintLayout>(R.id.ctl_root).addView(this)
                    //默认选中第一个
                    if ((this@TemplateModeStage.findViewById<RecyclerView>(R.id.template_rc_view).adapter?.itemCount ?: 0) > 0) {
                        onItemClick(0)
                    }
                    // After POPUP_TIP_DELAY_SECONDS the hint is dismissed on the main thread,
                    // unless a scroll or an export tap has dismissed it earlier.
                    val disposable = Single.just(true)
                        .delay(POPUP_TIP_DELAY_SECONDS, TimeUnit.SECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(io.reactivex.functions.Consumer<Boolean> { _ ->
                            dismissPopupTip()
                        })
                    compositeDisposable.add(disposable)
                }
                return false
            }
        })
    }

    //设置是否出现空状态
    private fun setEmptyStatusIfNoData(type: Int) {
        // Sets the tip text and the empty icon. Any item shows the replace hint and hides the
        // icon. An empty list shows the icon and a message chosen by type; any other type leaves
        // the text as it was.
        val adapter =
            findViewById<RecyclerView>(R.id.template_rc_view).adapter
        if (adapter != null) {
            if (adapter.itemCount > 0) {
                findViewById<TextView>(R.id.tabTips).text =
                    AppHolder.getApplication()
                        .getString(R.string.ve_editor_template_click_replace)
                findViewById<ImageView>(R.id.template_empty_icon).visibility =
                    View.GONE
            } else {
                if (type == TYPE_TEMPLATE_EFFECT) {
                    findViewById<TextView>(R.id.tabTips).text =
                        AppHolder.getApplication()
                            .getString(R.string.ve_editor_template_effect_empty)
                } else if (type == TYPE_TEMPLATE_CLIP) {
                    findViewById<TextView>(R.id.tabTips).text =
                        AppHolder.getApplication()
                            .getString(R.string.ve_editor_template_clip_empty)
                }
                findViewById<ImageView>(R.id.template_empty_icon).visibility =
                    View.VISIBLE
            }
        }
    }

    private fun bindListeners() {
        findViewById<TabLayout>(R.id.tabLayout).apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Maps the tab position to a type: position 0 gives clip, and any other
                    // position, or a null tab, gives effect.
                    type = tab?.position.let { if (it == TYPE_TEMPLATE_CLIP) TYPE_TEMPLATE_CLIP else TYPE_TEMPLATE_EFFECT }

                    when (type) {
                        TYPE_TEMPLATE_CLIP -> {
                            TemplateReport.instance.trackTabClick(ITEM_TYPE_CLIP)
                            (findViewById<RecyclerView>(R.id.template_rc_view)
                                .adapter as CustomRecyclerViewAdapter).apply {
                                // After the first build, buildItems returns the cached list, so
                                // switching back shows the same models with their selection and
                                // paths.
                                setData(buildItems(TYPE_TEMPLATE_CLIP))
                                setEmptyStatusIfNoData(TYPE_TEMPLATE_CLIP)
                            }
                        }

                        TYPE_TEMPLATE_EFFECT -> {
                            TemplateReport.instance.trackTabClick(ITEM_TYPE_OVERLAY)
                            (findViewById<RecyclerView>(R.id.template_rc_view)
                                .adapter as CustomRecyclerViewAdapter).apply {
                                setData(buildItems(TYPE_TEMPLATE_EFFECT))
                                setEmptyStatusIfNoData(TYPE_TEMPLATE_EFFECT)
                            }
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }

        // The throttled export tap hides the hint, plays the sink animation, sends export
        // statistics and re-enables hover through the host.
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> { override fun onClick(view: View?) {
            //一次性指引消失
            dismissPopupTip()
            ViewAnimations.playSink(view)
            reportTemplateStats()
            host.stageController.hoverService.setHoverEnabled(true)
        } }, findViewById<TextView>(R.id.export))
    }

    private fun dismissPopupTip() {
        popupTipView?.dismiss()
    }

    private fun reportTemplateStats() {
        TemplateReport.instance.trackExportClick()
        // A null mode title is reported as an empty string.
        val name = host.modeService.modeTitle ?: ""
        val vvcId = EditorRouter.getVvcId()
        val templateId = IapRouter.getTemplateId()
        val category = IapRouter.getCategory()
        // A templateType of 1 is reported as Pro, and every other value as Free.
        val proFreeTitle = if (host.modeService.templateType == 1) ITEM_TYPE_PRO else ITEM_TYPE_FREE
        TemplateReport.instance.trackHomeExportClick(
            name,
            vvcId,
            proFreeTitle,
            templateId,
            category
        )
    }

    /**
     * Builds or returns the cached items for a type. It filters to operable entries, then compares
     * each entry with all earlier ones. The first match records a pairing and gets no item.
     * Entries with no match get an item numbered from 1. For example, with clip keys A, B and C
     * where C matches A, the items are A numbered 1 and B numbered 2, and pairedKeys[A] is [C].
     */
    private fun buildItems(type: Int): List<RecyclerItem<TemplateReplaceItemModel>> {
        // 缓存中如果已经存在，直接返回
        itemsByType?.get(type)?.let { return it }

        val items = ArrayList<RecyclerItem<TemplateReplaceItemModel>>()
        val engine = host.stageController.engineService

        when (type) {
            TYPE_TEMPLATE_CLIP -> {
                // Prefers the clip models cached by StoryboardClipEditor, and falls back to
                // reading the engine storyboard when they are empty.
                val currentTimelineDatas = (StoryboardClipEditor.getInstanceLazy().value as StoryboardClipEditor).clipModels
                val allClipDatas: List<ClipModel> = if (CollectionUtils.isEmpty(currentTimelineDatas)) {
                    ClipUtils.getClipModelListFromEngine(engine.storyboard)
                } else {
                    currentTimelineDatas
                }
                var datas: MutableList<ClipModel> =
                    ArrayList()
                for (clipData: ClipModel in allClipDatas) {
                    if (EditorOperationUtil.canOperate(clipData.clipKey, 1)) {
                        datas.add(clipData)
                    }
                }
                val clipCnt = datas.size
                var clipIndex = 0

                // Quadratic scan that stops at the first earlier match. The pairing is stored
                // under that earlier entry's key, even if the earlier entry was itself a
                // duplicate.
                for (idx in 0 until clipCnt) {
                    var same = false
                    for (preIndex in 0 until idx) {
                        if (ClipRangeUtils.isSameClip(datas[preIndex], datas[idx])) {
                            addPairedKey(datas[preIndex].clipKey, datas[idx].clipKey)
                            same = true
                            break
                        }
                    }
                    if (!same) {
                        // The file path is read from the engine by the clip's index, not from the
                        // filtered model.
                        val convert = ClipUtils.getClipModelByIndex(
                            engine.storyboard,
                            datas[idx].clipIndex
                        )
                        // The pre-increment makes numbering 1-based, and it counts only entries
                        // that get an item, so the numbers have no gaps.
                        val item = TemplateReplaceItemModel(
                            convert.clipFilePath,
                            datas[idx].clipKey,
                            ++clipIndex,
                            datas[idx].clipTrimLength,
                            datas[idx].clipTrimStart,
                            false,
                            datas[idx].isReversed,
                            false
                        )
                        items.add(
                            TemplateReplaceAdapter(
                                context,
                                item,
                                this@TemplateModeStage,
                                replaceModel
                            )
                        )
                    }
                }
            }

            TYPE_TEMPLATE_EFFECT -> {
                // Same preference as for clips: StoryboardClipEditor's effect models first, then
                // the engine effect list.
                val currentEffectDatas = (StoryboardClipEditor.getInstanceLazy().value as StoryboardClipEditor).effectModels
                val effectDatas: List<EffectDataModel> = if (CollectionUtils.isEmpty(currentEffectDatas)) {
                    ClipCacheFactory.getEffectList(
                        engine.storyboard,
                        20, engine.surfaceSize
                    )
                } else {
                    currentEffectDatas
                }
                var datas: MutableList<EffectDataModel> = java.util.ArrayList()
                for (effectData: EffectDataModel in effectDatas) {
                    if (EditorOperationUtil.canOperate(effectData.uniqueID, 1)) {
                        datas.add(effectData)
                    }
                }
                val effectDataSize = datas.size
                var effectIndex = 0

                for (idx in 0 until effectDataSize) {
                    var same = false
                    for (preIndex in 0 until idx) {
                        if (EffectPropertyUtils.isSameEffect(datas[idx], datas[preIndex])) {
                            addPairedKey(datas[preIndex].uniqueID, datas[idx].uniqueID)
                            same = true
                            break
                        }
                    }

                    if (!same) {
                        // An effect without a range starts at 0.
                        val start = datas[idx].range?.getmPosition() ?: 0
                        // Uses the engine's template path for the effect's group and index, and
                        // falls back to the model's effectPath when that is null.
                        val path = ClipCacheFactory.getTemplatePath(
                            engine.storyboard,
                            datas[idx].groupId,
                            datas[idx].effectIndex
                        )
                            ?: datas[idx].effectPath
                        val item = TemplateReplaceItemModel(
                            path,
                            datas[idx].uniqueID,
                            ++effectIndex,
                            datas[idx].timeRange.getmTimeLength(),
                            start,
                            false,
                            false,
                            false
                        )
                        items.add(
                            TemplateReplaceAdapter(
                                context,
                                item,
                                this@TemplateModeStage,
                                replaceModel
                            )
                        )
                    }
                }
            }
        }
        // The list is cached even when it is empty, so an empty type is never rebuilt while this
        // stage lives.
        itemsByType?.put(type, items)
        return items
    }

    private fun addPairedKey(key1: String, key2: String) {
        // Creates and stores the list for key1 on its first pairing, then appends key2 to that
        // list.
        val list = pairedKeys?.get(key1) ?: ArrayList<String>().also {
            pairedKeys?.set(key1, it)
        }
        list.add(key2)
    }

    // 点击时处理选中逻辑
    override fun onItemClick(position: Int) {
        // updateSelectedPosition returns false only when the tapped item is already selected, so
        // isShow is true on a repeat tap and false on a new selection. For example, tapping
        // position 2 twice gives isShow false and then true.
        val sameType = updateSelectedPosition(position)
        updateItemSelection(position, !sameType)
    }

    private fun updateItemSelection(position: Int, isShow: Boolean) {
        val viewAdapter =
            findViewById<RecyclerView>(R.id.template_rc_view).adapter as CustomRecyclerViewAdapter
        // The position must be a valid index into the adapter's current items.
        val model = viewAdapter.items[position].data as TemplateReplaceItemModel

        val reportMsg = when (type) {
            TYPE_TEMPLATE_EFFECT -> ITEM_TYPE_OVERLAY
            else -> ITEM_TYPE_CLIP
        }
        TemplateReport.instance.trackReplaceClick(reportMsg)
        // type == 1 is true only on the effect tab; isShow comes from onItemClick.
        host.bindModeItem(
            viewAdapter.items[position].itemView,
            model,
            106,
            type == 1,
            isShow
        )
    }

    // 更新选中位置
    private fun updateSelectedPosition(newPosition: Int): Boolean {
        // Treats both a missing entry and -1 as no previous selection for the current type.
        val previousPosition = selectedPositions[type] //找到当前的type选中状态

        // A repeat tap changes nothing and returns false.
        if (previousPosition != null && newPosition == previousPosition) {
            return false
        }

        // Clears the old model's flag and refreshes that row with payload false before forgetting
        // it.
        if (previousPosition != null && previousPosition != -1) {
            itemsByType?.get(type)
                ?.get(previousPosition)
                ?.data?.selected = false
            findViewById<RecyclerView>(R.id.template_rc_view).adapter?.notifyItemChanged(
                previousPosition, false
            )
            selectedPositions.remove(type)
        }
        // A newPosition of -1 only clears the selection, but the method still returns true.
        if (newPosition != -1) {
            findViewById<RecyclerView>(R.id.template_rc_view).adapter?.notifyItemChanged(
                newPosition, true
            )

            // 取消其他Tab的选中状态
            findViewById<TabLayout>(R.id.tabLayout).let { tabLayout ->
                val listTabCount = tabLayout.tabCount
                // Walks the tabs and clears the selected flag of any item remembered for another
                // type, so at most one item across all tabs stays marked.
                if (listTabCount >= 0) {
                    for (index in 0..listTabCount) {
                        val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
                        val otherType: Int? = tab?.tag as? Int
                        if (otherType != null && otherType != type) {
                            val lastIndex = selectedPositions[otherType]
                            if (lastIndex != null) {
                                itemsByType?.get(otherType)?.get(lastIndex)?.data?.selected =
                                    false
                            }
                        }
                    }
                }
            }
            // Clearing first means selectedPositions holds at most one entry, and always for the
            // current type.
            selectedPositions.clear()
            selectedPositions.put(type, newPosition)
        }
        return true
    }

    /**
     * Returns the keys paired with key, excluding key itself. It returns null when key is not the
     * first entry of a group. With pairedKeys[A] = [C], "A" gives ["C"] and "C" gives null.
     */
    override fun loadStringList(key: String?): List<String>? {
        val list = pairedKeys?.get(key)
        if (list != null) {
            val filterList =
                list.filter { value -> !TextUtils.equals(value, key) }
            return filterList
        }
        return null
    }

    /**
     * Searches only the current type's cached list for the first item whose engineId equals key,
     * and replaces its source path. A null or empty list returns at once.
     */
    override fun storeValue(key: String?, filePath: String) {
        val items = itemsByType?.get(type)
        if (CollectionUtils.isEmpty(items)) {
            return
        }
        var index = -1
        items?.let {
            for (idx in 0 until items.size) {
                val tplItem = items[idx]
                if (tplItem.data.engineId == key) {
                    tplItem.data.updateSrcPath(filePath)
                    index = idx
                    break
                }
            }
        }
        // Refreshes the currently selected row rather than the matched index, and does nothing
        // when no item is selected for this type.
        if (index >= 0) {
            val selectedPosition = selectedPositions[type] ?: return
            findViewById<RecyclerView>(R.id.template_rc_view).adapter?.notifyItemChanged(
                selectedPosition, true
            )
        }
    }

    /**
     * Disposes the pending hint dismissal. Calling it again does nothing, since the composite is
     * already disposed.
     */
    fun releaseDisposables() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }
}
