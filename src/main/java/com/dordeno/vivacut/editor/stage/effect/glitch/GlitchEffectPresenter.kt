/*
 * Base presenter for the glitch effect stage, which loads FX template groups and feeds them to the
 * view. loadOnlineTemplateGroups fetches packages on the io scheduler and handles results on the
 * main thread. It falls back to a one-time local scan when there is no network, an empty result or
 * an error. Fetched groups are cached in insertion order in packageTemplateMap, and later group
 * selections are served from that cache or fetched per group. The presenter also builds a delete
 * button that reports the deletion, hides the effect, pauses playback and reselects the edited
 * effect. Subclasses supply the current glitch path, applying, adding, seeking and the effect data
 * model.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.dordeno.mobile.component.template.TemplateApi
import com.dordeno.mobile.component.template.model.FromType
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.mobile.component.utils.locale.LocaleUtils
import com.dordeno.mobile.platform.template.TemplateManager
import com.dordeno.mobile.platform.template.api.TemplateDataRepository
import com.dordeno.mobile.platform.template.api.TemplateGroupType
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.mobile.supertimeline.bean.ColoredRange
import com.dordeno.vivacut.editor.EditorTracker
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayInfo
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem
import com.dordeno.vivacut.router.device.DeviceHelper
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel
import com.dordeno.jallarix.sdk.editor.command.EffectEditor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 故障特效面板的基础 Presenter
 */
abstract class GlitchEffectPresenter(
    private var editEffectIndex: Int,
    mEffectAPI: EffectEditor,
    mvpView: GlitchView
) : EffectStageBase<GlitchView>(mEffectAPI, mvpView, editEffectIndex) {

    /**
     * Stays null until createDeleteButton runs.
     */
    private var deleteContainer: RelativeLayout? = null

    /**
     * Lazily created tab with a null package that stands for "all groups". The same instance is
     * reused, so every tab list shares it.
     */
    private var allGroupWrapper: TemplateTabItem? = null

    /**
     * LinkedHashMap keeps the groups in the order they were fetched. showTemplateMap replaces the
     * whole cache each time.
     */
    private val packageTemplateMap: LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> = LinkedHashMap()

    /**
     * -1 until a setter is called.
     */
    private var selectedGlitchIndex: Int = -1

    private var selectedGlitchPosition: Int = -1


    override fun getCurEditEffectIndex(): Int = editEffectIndex

    fun getEditEffectIndex(): Int = editEffectIndex

    fun getSelectedGlitchPosition(): Int = selectedGlitchPosition

    abstract fun getCurrentGlitchPath(): String

    /**
     * Updates both the local copy and the base class's effectIndex, so getCurEditEffectIndex and
     * the base stage refer to the same effect.
     */
    fun setEditEffectIndex(index: Int) {
        this.editEffectIndex = index
        effectIndex = index
    }

    protected fun getDeleteButtonContainer(): RelativeLayout? {
        return deleteContainer
    }

    fun setSelectedGlitchIndex(index: Int) {
        this.selectedGlitchIndex = index
    }

    fun setSelectedGlitchPosition(position: Int) {
        this.selectedGlitchPosition = position
    }

    /**
     * Clearing this flag lets loadLocalTemplates scan again.
     */
    fun setTemplateLoaded(loaded: Boolean) {
        this.templateLoaded = loaded
    }

    abstract fun refreshCurrentGlitch()

    abstract fun applyGlitch(overlayInfo: OverlayInfo)

    abstract fun addGlitch(overlayInfo: OverlayInfo, startPos: Int, duration: Int)

    /**
     * Linear search by path. A missing path returns 0, which cannot be told apart from a match at
     * the first position. Example: with paths [a, b, c], "b" gives 1 and "z" gives 0.
     */
    fun findCurrentGlitchIndex(): Int {
        val currentPath = getCurrentGlitchPath()
        val modelList = view.getGlitchModelList()
        for (i in modelList.indices) {
            if (modelList[i].path == currentPath) {
                return i
            }
        }
        return 0
    }
    /**
     * Each call replaces the stored container. The button is anchored bottom-end, and its bottom
     * margin is the stage height plus 3dp, so it sits just above the stage.
     */
    open fun createDeleteButton(context: Context): RelativeLayout {
        deleteContainer = RelativeLayout(context)
        val containerLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        deleteContainer?.setBackgroundResource(R.drawable.editor_glitch_delete_btn_gradient_bg)
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        containerLayoutParams.setMargins(
            0,
            0,
            0,
            context.resources.getDimension(R.dimen.editor_stage_normal_height).toInt() + DimenUtils.dp(3f)
        )
        deleteContainer?.layoutParams = containerLayoutParams
        val deleteIcon = ImageView(context)
        val deleteIconLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        deleteIconLayoutParams.setMargins(DimenUtils.dp(15f), DimenUtils.dp(6f), DimenUtils.dp(16f), DimenUtils.dp(6f))
        deleteIcon.layoutParams = deleteIconLayoutParams
        deleteIcon.background =
            ContextCompat.getDrawable(VivaBaseApplication.getIns(), R.drawable.editor_common_delete_icon)
        deleteContainer?.addView(deleteIcon)
        deleteContainer?.setOnClickListener {
            // Tracking runs only when a TemplateManager instance exists; a missing title or
            // directory is reported as "".
            if (TemplateManager.getInstance() != null) {
                GlitchEventTracker.reportDelete(
                    TemplateManager.getInstance().getTitle(
                        getCurrentGlitchPath(), VivaBaseApplication.getIns().resources.configuration.locale
                    ) ?: "",
                    getGroupName(),
                    TemplateManager.getInstance().getTemplateDirByCode(getCurrentGlitchPath()) ?: ""
                )
            }
            // The effect is hidden first, then playback is paused, and then the edited effect
            // index is selected again through the subclass.
            updateEffectVisibility(false)
            view.pause()
            selectEffectIndex(getEditEffectIndex())
        }
        // The button starts hidden, so a caller has to make it visible.
        deleteContainer?.visibility = View.GONE
        return deleteContainer!!
    }

    fun getDeleteButtonLayout(): RelativeLayout? {
        return deleteContainer
    }

    fun hideDeleteButton() {
        deleteContainer?.visibility = View.GONE
    }

    fun getGroupName(): String {
        // Maps the group id to a tracking label. Example: 20 gives "overlay", and any unlisted id
        // gives "".
        return when (getGroupId()) {
            3 -> "text"
            20 -> "overlay"
            6 -> "clip"
            8 -> "sticker"
            else -> ""
        }
    }

    /**
     * 拉取在线特效分组，无网络或失败时回退到本地模板
     */
    fun loadOnlineTemplateGroups(flatten: Boolean) {
        // With no network, no request is made.
        if (!NetworkUtils.isNetworkAvailable(false)) {
            loadLocalTemplates()
            return
        }
        TemplateDataRepository.getPackagesWithDetails(
            TemplateGroupType.FX, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), null
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { map ->
                    if (map == null || map.isEmpty()) {
                        // A null or empty map is treated like a failure: local fallback plus a
                        // monitor report with an empty message.
                        loadLocalTemplates()
                        EditorTracker.trackTemplateDataMonitor(
                            "api/rest/tc/getSpecificTemplateGroup", LocaleUtils.getDefaultLocale(),
                            DeviceHelper.getCountryCode(), TemplateGroupType.FX.value, ""
                        )
                    } else {
                        // flatten is passed as selectFirstGroup, so true shows one merged list
                        // without setting tabs.
                        showTemplateMap(map, flatten)
                    }
                }, { throwable ->
                    loadLocalTemplates()
                    // Failures report the throwable's message to the same monitor endpoint.
                    EditorTracker.trackTemplateDataMonitor(
                        "api/rest/tc/getSpecificTemplateGroup", LocaleUtils.getDefaultLocale(),
                        DeviceHelper.getCountryCode(), TemplateGroupType.FX.value, throwable.message
                    )
                }
            )
    }

    /**
     * Set inside the io-thread map step once a scan finishes.
     */
    private var templateLoaded = false

    private fun loadLocalTemplates() {
        // Later fallbacks skip the scan after one has completed.
        if (templateLoaded) return
        Observable.just(true)
            .subscribeOn(Schedulers.io())
            .map {
                val allInfos = TemplateApi.getAllInfos()
                val templateList = ArrayList<TemplateItem>()
                for (xytInfo in allInfos.values) {
                    // Keeps only local templates of type 6 that GlitchEffectHelper does not
                    // classify as preset.
                    if (xytInfo.fromType == FromType.Local.value() && xytInfo.templateType == 6 && !GlitchEffectHelper.isPresetXyt(xytInfo)) {
                        templateList.add(TemplateItem(xytInfo))
                    }
                }
                templateLoaded = true
                templateList
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Local results get only the "all" tab, followed by the full local list.
                val wrapperList = ArrayList<TemplateTabItem>()
                wrapperList.add(0, getAllGroupWrapper())
                view.setWidgetTemplates(wrapperList)
                view.setTemplateEntities(it)
            }, { throwable ->
                Log.e("GlitchEffectPresenter", "Local template scan failed", throwable)
            })
    }

    private fun showTemplateMap(
        groupMap: LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>,
        selectFirstGroup: Boolean
    ) {
        // An empty map returns early without touching the cache, so the previous groups stay in
        // place.
        if (groupMap.keys.size == 0) {
            return
        }
        packageTemplateMap.clear()
        packageTemplateMap.putAll(groupMap)
        if (selectFirstGroup) {
            // Concatenates groups in map order. Example: group A with 2 items and group B with 3
            // give 5 items, A's first.
            val list = ArrayList<TemplateItem>()
            for (value in packageTemplateMap.values) {
                list.addAll(value)
            }
            view.setTemplateEntities(list)
        } else {
            val wrapperList = ArrayList<TemplateTabItem>()
            for (qetPackage in groupMap.keys) {
                val wrapper = TemplateTabItem(qetPackage)
                // Duplicate packages collapse according to TemplateTabItem equality, so each
                // package gets one tab.
                if (!wrapperList.contains(wrapper)) {
                    wrapperList.add(wrapper)
                }
            }
            // The "all" tab is always first. Because the cache was just filled,
            // refreshGroupTemplates then shows the merged list.
            wrapperList.add(0, getAllGroupWrapper())
            view.setWidgetTemplates(wrapperList)
            refreshGroupTemplates()
        }
    }

    private fun getAllGroupWrapper(): TemplateTabItem {
        if (allGroupWrapper == null) {
            allGroupWrapper = TemplateTabItem(null)
        }
        return allGroupWrapper!!
    }

    fun onTemplateGroupSelected(refresh: Boolean, qetPackage: QETemplatePackage?) {
        // refresh shows all cached templates. Otherwise a cache miss, or a package not in the
        // cache, triggers a fetch by that package's groupCode, which can be null.
        if (refresh) {
            refreshGroupTemplates()
        } else {
            if (packageTemplateMap.isEmpty()) {
                loadGroupChildTemplates(qetPackage?.groupCode)
            } else {
                // The lookup depends on how QETemplatePackage implements equality and hashing.
                val items = packageTemplateMap[qetPackage]
                if (items == null) {
                    loadGroupChildTemplates(qetPackage?.groupCode)
                } else {
                    view.setTemplateEntities(items)
                }
            }
        }
    }

    private fun loadGroupChildTemplates(groupCode: String?) {
        // This result is not cached, and errors are ignored, so the view keeps its previous list.
        TemplateDataRepository.getPackageDetailList(
            groupCode, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    val templateItems = TemplateEntityMapper.toTemplateItems(list, TemplateGroupType.FX)
                    view.setTemplateEntities(templateItems)
                },
                {

                }
            )
    }

    private fun refreshGroupTemplates() {
        // An empty cache starts an online load with flatten true, which on success fills the cache
        // and shows the merged list.
        if (packageTemplateMap.isEmpty()) {
            loadOnlineTemplateGroups(true)
        } else {
            val allTemplates: ArrayList<TemplateItem> = ArrayList()
            for (groupTemplates in packageTemplateMap.values) {
                allTemplates.addAll(groupTemplates)
            }
            view.setTemplateEntities(allTemplates)
        }
    }

    fun isTemplateMapEmpty(): Boolean {
        return packageTemplateMap.isEmpty()
    }

    /**
     * Default no-op that subclasses may override.
     */
    open fun onClipRangeChanged(oldRange: ColoredRange, newRange: ColoredRange) {}

    abstract fun seekTo(position: Long, ignoreSeekComplete: Boolean)

    abstract fun getCurEffectDataModel() : EffectDataModel?

    abstract fun setEffectDataModel(dataModel: EffectDataModel)

    abstract fun release()

    abstract fun selectEffectIndex(index: Int)
}
