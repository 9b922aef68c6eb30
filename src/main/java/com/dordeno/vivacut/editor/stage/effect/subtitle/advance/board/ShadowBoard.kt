/*
 * Edits the shadow layers of an advanced subtitle style through a horizontal layer list, five seek
 * bars and a color selector, all reading the layer at curIndex from host.getCurShadow(). initView
 * builds the seek bars, the layer list and the color selector, then shows a one-time cover hint
 * unless its preference is set or the screen is wide. Tapping a layer moves curIndex and refreshes
 * the seek bars and colors; refreshAll, selectLastShadow and selectPrevShadow rebuild all three
 * views from host state. Edits go back to host setters tagged with curIndex. With no shadows, or
 * when the current layer's opacity is -1, the layer counts as disabled: the seek bars are locked
 * and the "none" color entry is selected.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.SubtitleEvents
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter.AddAdvanceItemsAdapter
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter.AddAdvanceItemsListener
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter.AdvanceItem
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.AdvShadowInfo
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.ProgressTypeInfo
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.MultiSeekBarLayout
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarInfo
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarListener
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarType
import com.dordeno.vivacut.editor.util.EditorPreferences
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectListener
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectorView
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem
import jallarix.engine.clip.QEffectTextAdvStyle

class ShadowBoard(
    context: Context,
    callBack: AdvanceBoardCallback
) : AdvanceBoardBase(context, callBack) {

    /**
     * Starts true when the tip preference is set or the screen is wide. While false, every
     * intercepted touch hides the cover and writes the preference.
     */
    private var coverHidden = false
    /**
     * Index into host.getCurShadow(); layer position n in the adapter maps to n - 1.
     */
    private var curIndex = 0
    /**
     * Rebuilt on each refresh and on each color tap. Index 0 is the "none" entry, presets follow,
     * and a ColorWheelItem(1) comes last. Indices from ColorSelectorView callbacks index into this
     * list.
     */
    private lateinit var colorStatusList: List<ColorWheelItem>
    private lateinit var adapter: AddAdvanceItemsAdapter
    /**
     * Position in colorStatusList of the preset that matches the current shadow color, or -1 when
     * none matches. It is used only to scroll the selector.
     */
    private var selectedColorIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.editor_advance_shadow_board_layout
    }

    override fun initView() {
        super.initView()
        // initSeekBars and updateColorSelector read host state directly. initRecyclerView creates
        // the adapter before its own updateLayerList call uses it.
        initSeekBars()
        initRecyclerView()
        updateColorSelector()
        coverHidden = EditorPreferences.getInstance().getBoolean("adv_subtitle_shadow_click_add_tip", false)
                || ScreenUtils.isWideScreen(context)
        if (coverHidden) {
            findCachedViewOf<View>(R.id.ll_cover).visibility = View.GONE
        } else {
            findCachedViewOf<View>(R.id.ll_cover).visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the list's space in the layout while the cover is
            // shown.
            findCachedViewOf<View>(R.id.mRecycleView).visibility = View.INVISIBLE
        }
        updateLayout()
    }

    /**
     * coverHidden is never set to true here, so until the board is rebuilt each touch repeats the
     * hide and the preference write. Returning the super result leaves touch dispatch unchanged.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (!coverHidden) {
            findCachedViewOf<View>(R.id.ll_cover).visibility = View.GONE
            findCachedViewOf<View>(R.id.mRecycleView).visibility = View.VISIBLE
            EditorPreferences.getInstance().setBoolean("adv_subtitle_shadow_click_add_tip", true)
        }
        return super.onInterceptTouchEvent(event)
    }

    private fun initRecyclerView() {
        findCachedViewOf<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = AddAdvanceItemsAdapter(context)
        findCachedViewOf<RecyclerView>(R.id.mRecycleView).adapter = adapter
        updateLayerList(true)

        adapter.setListener(object : AddAdvanceItemsListener {
            override fun onItemSelected(index: Int) {
                // Position 0 adds a new shadow layer, the others select layer index - 1
                if (index == 0) {
                    val curCount = host.getCurShadow()?.size ?: 0
                    // Caps the count at 10 layers. With 10 existing, a toast shows and nothing is
                    // added. With 3 existing, 4 is reported as the new count.
                    if (curCount >= 10) {
                        ToastUtils.showBottomToast(
                            context,
                            context.resources.getString(R.string.ve_editor_adv_subtitle_max_layer)
                        )
                        return
                    }
                    SubtitleEvents.instance.reportShadowLayerAdd(curCount + 1)
                    // Neither curIndex nor the list changes here. The new layer appears only after
                    // refreshAll or selectLastShadow is called.
                    host.addShadow(AppHolder.getApplication().resources.getColor(R.color.black))
                    return
                }

                // Tapping the layer that is already current does nothing, and the list highlight
                // is not rebuilt.
                if (curIndex == index - 1) {
                    return
                }

                curIndex = index - 1
                updateSeekBarValues()
                updateColorSelector()
            }

            override fun onItemDelete(index: Int) {
                // Passes the adapter index unchanged, while onItemSelected subtracts one before
                // using it as a layer index.
                host.removeShadow(index)
            }
        })
    }

    private fun initSeekBars() {
        // Converts engine floats to integer progress. Opacity is multiplied by 100. Size and
        // distance are divided by 0.5 and then multiplied by 100, so 0.25 becomes 50. Spread is
        // multiplied by 100, and angle is truncated as it is. A missing layer gives all zeros.
        val info = host.getCurShadow()?.getOrNull(curIndex)
        val advItem = AdvShadowInfo().apply {
            opacity = ((info?.opacity ?: 0f) * 100).toInt()
            size = (((info?.size ?: 0f) / 0.5f) * 100).toInt()
            spread = (((info?.spread ?: 0f) / 1.0f) * 100).toInt()
            angle = (info?.angle ?: 0f).toInt()
            distance = (((info?.distance ?: 0f) / 0.5f) * 100).toInt()
        }

        val seekBarList = arrayListOf<SeekBarInfo>().apply {
            add(
                SeekBarInfo(
                    context.resources.getString(R.string.ve_collage_opaqueness_title),
                    advItem.opacity,
                    SeekBarType.SHADOW_OPACITY
                )
            )
            add(SeekBarInfo(context.resources.getString(R.string.ve_subtitle_adv_blur), advItem.size, SeekBarType.SHADOW_SIZE))
            add(
                SeekBarInfo(
                    context.resources.getString(R.string.ve_subtitle_adv_expand),
                    advItem.spread,
                    SeekBarType.SHADOW_SPREAD
                )
            )
            add(SeekBarInfo(context.resources.getString(R.string.ve_subtitle_adv_angle), advItem.angle, SeekBarType.SHADOW_ANGLE))
            add(
                SeekBarInfo(
                    context.resources.getString(R.string.ve_subtitle_adv_distance),
                    advItem.distance,
                    SeekBarType.SHADOW_DISTANCE
                )
            )
        }

        val multiSeekBarLayout = findCachedViewOf<MultiSeekBarLayout>(R.id.multiSeekBarLayout)
        multiSeekBarLayout.setSeekBarInfos(seekBarList)
        multiSeekBarLayout.setListener(object : SeekBarListener {
            // A range change is forwarded as finished and a progress change as in progress. Events
            // with isChanged false are ignored.
            override fun onRangeChanged(min: Int, max: Int, isChanged: Boolean, seekBarType: SeekBarType) {
                if (!isChanged) return
                applyProgress(min, seekBarType, true)
            }

            override fun onProgressChanged(progress: Int, isChanged: Boolean, seekBarType: SeekBarType) {
                if (!isChanged) return
                applyProgress(progress, seekBarType, false)
            }
        })

        // This only locks the bars. Unlocking happens in updateSeekBarValues.
        if (isShadowDisabled()) {
            multiSeekBarLayout.setInterceptTouch(true)
        }
    }

    private fun applyProgress(progress: Int, seekBarType: SeekBarType, finished: Boolean) {
        // The raw integer seek bar progress is sent with curIndex, not the float scale read in
        // initSeekBars. Seek bar types other than the five shadow types are ignored.
        val progressInfo = ProgressTypeInfo(progress, curIndex, seekBarType)
        when (seekBarType) {
            SeekBarType.SHADOW_OPACITY -> host.setShadowOpacityProgress(progressInfo, finished)
            SeekBarType.SHADOW_SIZE -> host.setShadowSizeProgress(progressInfo, finished)
            SeekBarType.SHADOW_SPREAD -> host.setShadowSpreadProgress(progressInfo, finished)
            SeekBarType.SHADOW_DISTANCE -> host.setShadowDistanceProgress(progressInfo, finished)
            SeekBarType.SHADOW_ANGLE -> host.setShadowAngleProgress(progressInfo, finished)
            else -> {}
        }
    }

    private fun buildColorStatusList(info: QEffectTextAdvStyle.TextShadowItem?, applyOnly: Boolean): List<ColorWheelItem> {
        val list = ArrayList<ColorWheelItem>()
        val disabled = isShadowDisabled()
        for (i in ColorWheelItem.presetColors.indices) {
            val colorValue = context.resources.getColor(ColorWheelItem.presetColors[i])
            // The first and last presets get 4dp corner radius, and the last also gets 4 as its
            // final constructor argument.
            val radius = if (i == 0 || i == ColorWheelItem.presetColors.size - 1) {
                DimenUtils.dp(4f).toFloat()
            } else {
                0f
            }
            val colorItem = ColorWheelItem(
                colorValue,
                ColorWheelItem.presetColors[i].toLong(),
                true,
                false,
                radius,
                if (i == ColorWheelItem.presetColors.size - 1) 4 else 0
            )
            if (info != null) {
                // A preset is selected only when applyOnly is true, the layer is enabled and the
                // preset's RGB equals the shadow color; alpha is not compared. The index is stored
                // as i + 1 because the "none" entry is inserted at 0 later. If several presets
                // match, each is selected and the index keeps the last one.
                if (colorValue == Color.rgb(info.color.R, info.color.G, info.color.B) && applyOnly && !disabled) {
                    colorItem.selected = true
                    selectedColorIndex = i + 1
                }
            }
            list.add(colorItem)
        }

        // Inserting at 0 shifts every preset up by one. The "none" entry is selected exactly when
        // the layer is disabled.
        val noneColor = ColorWheelItem(0)
        noneColor.selected = disabled
        list.add(0, noneColor)
        list.add(ColorWheelItem(1))
        return list
    }

    private fun isShadowDisabled(): Boolean {
        val shadows = host.getCurShadow()
        // No shadows means disabled. Otherwise only an existing layer at curIndex with opacity
        // exactly -1 counts, so an out-of-range curIndex counts as enabled.
        if (shadows == null || shadows.isEmpty()) {
            return true
        }
        val info = shadows.getOrNull(curIndex)
        return info != null && info.opacity == -1f
    }

    fun refreshAll() {
        updateLayerList(false)
        updateSeekBarValues()
        updateColorSelector()
    }

    private fun updateLayerList(createNew: Boolean) {
        val shadows = host.getCurShadow()
        val list = arrayListOf<AdvanceItem>()
        if (shadows == null || shadows.isEmpty()) {
            adapter.setNewData(list)
            return
        }

        // createNew is true only from initRecyclerView and highlights the first layer whatever
        // curIndex is. Later calls highlight curIndex.
        val selectIndex = if (createNew) 0 else curIndex
        if (selectIndex < 0) {
            // A negative index returns without calling setNewData, so the adapter keeps its old
            // items.
            return
        }

        for (i in shadows.indices) {
            if (i == selectIndex) {
                list.add(AdvanceItem(context.resources.getString(R.string.ve_subtitle_shadow_title), true))
            } else {
                list.add(AdvanceItem(context.resources.getString(R.string.ve_subtitle_shadow_title), false))
            }
        }
        adapter.setNewData(list)
    }

    private fun updateSeekBarValues() {
        val shadows = host.getCurShadow()
        // Uses the same float-to-progress conversion as initSeekBars.
        val info = shadows?.getOrNull(curIndex)
        val advItem = AdvShadowInfo().apply {
            opacity = ((info?.opacity ?: 0f) * 100).toInt()
            size = (((info?.size ?: 0f) / 0.5f) * 100).toInt()
            spread = (((info?.spread ?: 0f) / 1.0f) * 100).toInt()
            angle = (info?.angle ?: 0f).toInt()
            distance = (((info?.distance ?: 0f) / 0.5f) * 100).toInt()
        }

        val multiSeekBarLayout = findCachedViewOf<MultiSeekBarLayout>(R.id.multiSeekBarLayout)

        if (shadows == null || shadows.isEmpty()) {
            // With no shadows every bar is set to 0. If curIndex is past the end, info is null and
            // the bars keep their values.
            for (seekBar in multiSeekBarLayout.getSeekBarViews()) {
                seekBar.setProgress(0f)
            }
        } else if (info != null) {
            // Bar views are matched to their infos by position, so both lists must keep the order
            // set in initSeekBars.
            multiSeekBarLayout.getSeekBarinfos()?.forEachIndexed { index, item ->
                when (item.type) {
                    SeekBarType.SHADOW_OPACITY -> {
                        multiSeekBarLayout.getSeekBarViews().getOrNull(index)?.setProgress(advItem.opacity.toFloat())
                    }
                    SeekBarType.SHADOW_SIZE -> {
                        multiSeekBarLayout.getSeekBarViews().getOrNull(index)?.setProgress(advItem.size.toFloat())
                    }
                    SeekBarType.SHADOW_SPREAD -> {
                        multiSeekBarLayout.getSeekBarViews().getOrNull(index)?.setProgress(advItem.spread.toFloat())
                    }
                    SeekBarType.SHADOW_ANGLE -> {
                        multiSeekBarLayout.getSeekBarViews().getOrNull(index)?.setProgress(advItem.angle.toFloat())
                    }
                    SeekBarType.SHADOW_DISTANCE -> {
                        multiSeekBarLayout.getSeekBarViews().getOrNull(index)?.setProgress(advItem.distance.toFloat())
                    }
                    else -> {}
                }
            }
        }

        // Unlike initSeekBars, this both locks and unlocks the bars, so it follows the current
        // layer's state.
        if (isShadowDisabled()) {
            multiSeekBarLayout.setInterceptTouch(true)
        } else {
            multiSeekBarLayout.setInterceptTouch(false)
        }
    }

    private fun updateColorSelector() {
        val info = host.getCurShadow()?.getOrNull(curIndex)
        // Cleared first so a layer with no matching preset does not keep the previous layer's
        // scroll target.
        selectedColorIndex = -1
        colorStatusList = buildColorStatusList(info, true)
        findCachedViewOf<ColorSelectorView>(R.id.colorSelectorView).setColors(colorStatusList)
        findCachedViewOf<ColorSelectorView>(R.id.colorSelectorView).setColorCallback(object : ColorSelectListener {
            override fun onColorSelected(color: Int, index: Int) {
                // The callback captures info as it was when updateColorSelector ran. Rebuilding
                // with applyOnly false marks no preset, so only the tapped entry ends up selected.
                host?.applyShadowColor(colorStatusList[index], curIndex)
                colorStatusList = buildColorStatusList(info, false)
                colorStatusList[index].selected = true
                findCachedViewOf<ColorSelectorView>(R.id.colorSelectorView).setColors(colorStatusList)
            }

            override fun onReset() {
                val firstColor = colorStatusList.getOrNull(0)
                // Resets the layer only when the "none" entry is not already selected, meaning the
                // layer is currently enabled.
                if (firstColor != null && !firstColor.selected) {
                    host.resetShadow(curIndex)
                }
            }

            override fun onIndexSelected(index: Int) {}
        })
        // Scrolls to five positions before the matched entry, so an entry at 8 scrolls to 3. With
        // no match the value is -6.
        findCachedViewOf<ColorSelectorView>(R.id.colorSelectorView).scrollToPosition(selectedColorIndex - 5)
    }

    fun selectLastShadow() {
        val shadows = host.getCurShadow()
        // With 3 shadows curIndex becomes 2. With none it is clamped to 0.
        curIndex = (shadows?.size ?: 0) - 1
        if (curIndex < 0) {
            curIndex = 0
        }
        refreshAll()
    }

    fun selectPrevShadow() {
        // Stops at the first layer. With curIndex 0, it stays 0 and the board still refreshes.
        if (curIndex - 1 < 0) {
            curIndex = 0
        } else {
            curIndex -= 1
        }
        refreshAll()
    }

    override fun refreshLayout() {
        super.refreshLayout()
        updateLayout()
    }

    fun updateLayout() {
        // Wide screens get no top margin and others get 39dp. Assigning the params back makes the
        // new margin take effect.
        val params = findCachedViewOf<ScrollView>(R.id.scroll_shadow).layoutParams as FrameLayout.LayoutParams
        if (ScreenUtils.isWideScreen(context)) {
            params.topMargin = 0
        } else {
            params.topMargin = DimenUtils.dp(39f).toInt()
        }
        findCachedViewOf<ScrollView>(R.id.scroll_shadow).layoutParams = params
    }

    /**
     * The base board's cache, which exists while initView runs (a field of this class does not
     * yet). The cast is unchecked, so asking for a different view type for a
     * cached id fails with ClassCastException at the call site.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedViewOf(id: Int): T {
        return findCachedView(id) as T
    }
}
