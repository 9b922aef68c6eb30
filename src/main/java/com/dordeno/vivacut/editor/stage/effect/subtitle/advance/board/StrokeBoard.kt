/*
 * Drives the subtitle stroke panel, where the user adds, removes and selects stroke layers, sets
 * opacity and thickness on two seek bars, and picks a colour. Every read and write goes through
 * host: curStrokes supplies the data, and addStroke, removeStroke, setStroke*Progress,
 * applyStrokeColor and resetStroke change it. selectedIndex is the shared state that ties the
 * list, the seek bars and the colour picker to one stroke. initView builds the seek bars, then the
 * list, then the picker, and the adapter must exist before any refresh. After host changes,
 * refreshAll or the select methods re-sync all three views.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.SubtitleEvents
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter.AddAdvanceItemsAdapter
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter.AddAdvanceItemsListener
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter.AdvanceItem
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.ProgressTypeInfo
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarInfo
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarListener
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarType
import com.dordeno.vivacut.editor.util.EditorPreferences
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectListener
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem
import com.dordeno.vivacut.ui.util.ScreenUtils
import jallarix.engine.clip.QEffectTextAdvStyle

class StrokeBoard(context: Context, callBack: AdvanceBoardCallback) :
    AdvanceBoardBase(context, callBack) {
    /**
     * Created in setupRecyclerView; updateStrokeItems uses it, so every refresh depends on
     * setupRecyclerView having run first.
     */
    private lateinit var adapter: AddAdvanceItemsAdapter
    /**
     * True once the add tip was stored as seen or the screen is wide; while false, the cover hides
     * the stroke list.
     */
    private var tipDismissed = false
    /**
     * Zero-based index into host.curStrokes; adapter positions are one higher, because position 0
     * is the add entry.
     */
    private var selectedIndex = 0
    private lateinit var colorStatusList: List<ColorWheelItem>
    /**
     * Position in colorStatusList of the preset matching the selected stroke, or -1; it is one
     * higher than the preset index because buildColorList inserts an entry at 0.
     */
    private var selectedColorPos = -1
    /**
     * These views are looked up by id on each access, not cached.
     */
    private val ll_cover: android.view.View get() = findViewById(R.id.ll_cover)
    private val mRecycleView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.mRecycleView)
    private val multiSeekBarLayout: com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.MultiSeekBarLayout get() = findViewById(R.id.multiSeekBarLayout)
    private val colorSelectorView: com.dordeno.vivacut.ui.colorlwheel.ColorSelectorView get() = findViewById(R.id.colorSelectorView)
    private val scroll_stroke: android.view.View get() = findViewById(R.id.scroll_stroke)

    override fun getLayoutId() = R.layout.editor_advance_stroke_board_layout

    override fun initView() {
        super.initView()

        setupSeekBars()

        setupRecyclerView()

        updateColorPicker()

        // A wide screen counts as already dismissed, so the cover never shows there.
        tipDismissed =
            EditorPreferences.getInstance()
                .getBoolean("adv_subtitle_stroke_click_add_tip", false) ||
                    ScreenUtils.isWideScreen(context)

        if (tipDismissed) {
            ll_cover.visibility = GONE
        } else {
            ll_cover.visibility = VISIBLE
            // INVISIBLE rather than GONE keeps the list's space while the cover is shown.
            mRecycleView.visibility = INVISIBLE
        }

        updateLayout()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch reaching the board while the tip is up hides the cover, shows the list and
        // stores the flag, then interception proceeds as normal.
        if (!tipDismissed) {
            ll_cover.visibility = GONE
            mRecycleView.visibility = VISIBLE
            EditorPreferences.getInstance()
                .setBoolean("adv_subtitle_stroke_click_add_tip", true)
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun setupRecyclerView() {
        mRecycleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = AddAdvanceItemsAdapter(context)
        mRecycleView.adapter = adapter
        updateStrokeItems(true)

        adapter.setListener(object : AddAdvanceItemsListener {
            override fun onItemSelected(position: Int) {
                if (position == 0) {
                    // Capped at 10 layers: with 10 strokes a toast shows and nothing is added;
                    // with 3 the new layer is reported as 4.
                    val size = host.curStrokes?.size ?: 0
                    if (size >= 10) {
                        ToastUtils.showBottomToast(
                            context,
                            context.resources.getString(R.string.ve_editor_adv_subtitle_max_layer)
                        )
                        return
                    }
                    host.addStroke(
                        AppHolder.getApplication().resources.getColor(
                            R.color.black
                        )
                    )
                    SubtitleEvents.instance.reportStrokeLayerAdd(size + 1)
                } else {
                    // Tapping the already selected stroke does nothing; tapping position 3 selects
                    // stroke index 2 and re-syncs the bars and the colour picker.
                    if (selectedIndex == position - 1) {
                        return
                    }
                    selectedIndex = position - 1
                    updateSeekBarValues()
                    updateColorPicker()
                }
            }

            override fun onItemDelete(position: Int) {
                // The adapter position is passed to host unchanged.
                host.removeStroke(position)
            }
        })
    }

    private fun setupSeekBars() {
        val item = host.curStrokes?.getOrNull(
            selectedIndex
        )
        // Thickness maps 0.5 to 100, so a size of 0.25 gives 50; an opacity of 0.4 gives 40; a
        // missing stroke gives 0 for both.
        val sizeProgress = ((item?.size ?: 0f) / 0.5f * 100).toInt()
        val transparency = ((item?.opacity ?: 0f) * 100).toInt()
        val seekBarinfos = mutableListOf<SeekBarInfo>()
        // Opacity comes first and thickness second; updateSeekBarValues matches bars by type, so
        // this order may change.
        seekBarinfos.add(
            SeekBarInfo(
                context.resources.getString(R.string.ve_collage_opaqueness_title),
                transparency,
                SeekBarType.STROKE_OPACITY
            )
        )
        seekBarinfos.add(
            SeekBarInfo(
                context.resources.getString(R.string.ve_subtitle_adv_thickness),
                sizeProgress,
                SeekBarType.STROKE_WIDTH
            )
        )

        multiSeekBarLayout.setSeekBarInfos(seekBarinfos)
        multiSeekBarLayout.setListener(object : SeekBarListener {
            override fun onProgressChanged(
                progress: Int, commit: Boolean,
                type: SeekBarType
            ) {
                // Only committed changes reach host; onProgressChanged passes false and
                // onRangeChanged passes true as the second argument.
                if (!commit) {
                    return
                }
                val info = ProgressTypeInfo(progress, selectedIndex, type)
                when (type) {
                    SeekBarType.STROKE_OPACITY -> host.setStrokeOpacityProgress(
                        info,
                        false
                    )
                    SeekBarType.STROKE_WIDTH -> host.setStrokeWidthProgress(info, false)
                    else -> {}
                }
            }

            override fun onRangeChanged(
                progress: Int, max: Int, commit: Boolean,
                type: SeekBarType
            ) {
                if (!commit) {
                    return
                }
                val info = ProgressTypeInfo(progress, selectedIndex, type)
                when (type) {
                    SeekBarType.STROKE_OPACITY -> host.setStrokeOpacityProgress(
                        info,
                        true
                    )
                    SeekBarType.STROKE_WIDTH -> host.setStrokeWidthProgress(info, true)
                    else -> {}
                }
            }
        })
        // With no editable stroke, the layout intercepts touches so the bars cannot be dragged.
        if (isNoStroke()) multiSeekBarLayout.setInterceptTouch(true)
    }

    private fun buildColorList(
        item: QEffectTextAdvStyle.TextStrokeItem?,
        filter: Boolean
    ): List<ColorWheelItem> {
        val adapterList: MutableList<ColorWheelItem> = ArrayList()
        val noStroke = isNoStroke()
        val colors = ColorWheelItem.presetColors
        var colorWheelItem: ColorWheelItem
        for (i in colors.indices) {
            val c = context.resources.getColor(colors[i])
            colorWheelItem = ColorWheelItem(
                c, colors[i].toLong(), true, false,
                if (i == 0 || i == colors.size - 1) DimenUtils.dpToPixelFloat(
                    4f
                ) else 0f,
                if (i == colors.size - 1) 4 else 0
            )
            // Matches on RGB only, so alpha is ignored, and only when filter is set and a stroke
            // is active; a match at i = 2 sets selectedColorPos to 3.
            if (item != null && c == Color.rgb(item.color.R, item.color.G, item.color.B)
                && filter && !noStroke
            ) {
                colorWheelItem.selected = true
                selectedColorPos = i + 1
            }
            adapterList.add(colorWheelItem)
        }
        // The head entry is selected only in the no-stroke state; another entry is appended after
        // the presets.
        adapterList.add(0, ColorWheelItem(0).apply { selected = noStroke })
        adapterList.add(ColorWheelItem(1))

        return adapterList
    }

    private fun isNoStroke(): Boolean {
        val strokes = host.curStrokes
        // A null or empty list counts as no stroke. An out-of-range selectedIndex yields a null
        // item and returns false; an opacity of exactly -1f marks the stroke as having no stroke.
        if (strokes == null || strokes.size == 0) {
            return true
        }
        val item = host.curStrokes?.getOrNull(
            selectedIndex
        )
        return item?.opacity == -1f
    }

    fun refreshAll() {
        updateStrokeItems(false)
        updateSeekBarValues()
        updateColorPicker()
    }

    /**
     * @param defaultSelectedFirst 是否刷新时默认选中第一个
     */
    private fun updateStrokeItems(defaultSelectedFirst: Boolean) {
        val strokes = host.curStrokes
        val items: MutableList<AdvanceItem> = ArrayList()
        if (strokes == null || strokes.size == 0) {
            adapter.setNewData(items)
            return
        } else {
            // defaultSelectedFirst highlights item 0 without changing selectedIndex; a negative
            // index returns early and leaves the adapter's old data.
            val index = if (defaultSelectedFirst) 0 else selectedIndex
            if (index < 0) {
                return
            }
            for (i in strokes.indices) {
                if (i == index) {
                    items.add(
                        AdvanceItem(
                            context.resources.getString(R.string.ve_subtitle_stroke_title),
                            true
                        )
                    )
                } else {
                    items.add(
                        AdvanceItem(
                            context.resources.getString(R.string.ve_subtitle_stroke_title),
                            false
                        )
                    )
                }
            }
            adapter.setNewData(items)
        }
    }

    private fun updateSeekBarValues() {
        val strokes = host.curStrokes
        val item = strokes?.getOrNull(
            selectedIndex
        )
        // With no strokes every bar is zeroed; if selectedIndex is out of range, the bars keep
        // their values.
        if (strokes == null || strokes.size == 0) {
            for (seekBarView in multiSeekBarLayout.seekBarViews) {
                seekBarView.setProgress(0f)
            }
        } else if (item != null) {
            val infos = multiSeekBarLayout.seekBarinfos
            if (infos != null) {
                for (i in infos.indices) {
                    val seekBarinfo = infos[i]
                    if (seekBarinfo.type === SeekBarType.STROKE_WIDTH) {
                        val seekBarView =
                            multiSeekBarLayout.seekBarViews.getOrNull(i)
                        if (seekBarView != null) {
                            // Uses the same scaling as setupSeekBars and truncates to Int before
                            // setProgress.
                            seekBarView.setProgress((item.size / 0.5f * 100).toInt().toFloat())
                        }
                    } else if (seekBarinfo.type === SeekBarType.STROKE_OPACITY) {
                        val seekBarView =
                            multiSeekBarLayout.seekBarViews.getOrNull(i)
                        if (seekBarView != null) {
                            seekBarView.setProgress((item.opacity * 100).toInt().toFloat())
                        }
                    }
                }
            }
        }
        if (isNoStroke()) multiSeekBarLayout.setInterceptTouch(true) else multiSeekBarLayout.setInterceptTouch(
            false
        )
    }

    private fun updateColorPicker() {
        val item = host.curStrokes?.getOrNull(
            selectedIndex
        )
        // Reset here so a stale match from the previous stroke is not used for scrolling.
        selectedColorPos = -1
        colorStatusList = buildColorList(item, true)
        colorSelectorView.setColors(colorStatusList)
        // The callback captures item as it is now, so the picker must be rebuilt whenever the
        // selected stroke changes.
        colorSelectorView.setColorCallback(object : ColorSelectListener {
            override fun onColorSelected(color: Int, position: Int) {
                // Rebuilt with filter off so that no preset stays highlighted, then only the
                // tapped position is marked.
                colorStatusList = buildColorList(item, false)
                colorStatusList!![position].selected = true
                colorSelectorView.setColors(colorStatusList)

                host?.applyStrokeColor(colorStatusList!![position], selectedIndex)
            }

            override fun onReset() {
                val list = colorStatusList
                val colorWheelItem = list.getOrNull(0)
                // Reset is sent only when the head entry is not already marked selected.
                if (colorWheelItem != null && !colorWheelItem.selected) host.resetStroke(selectedIndex)
            }

            override fun onIndexSelected(currentIndex: Int) {}
        })
        // Scrolls so the match sits five items in, so a match at 8 scrolls to 3.
        colorSelectorView.scrollToPosition(selectedColorPos - 5)
    }

    fun selectLastStroke() {
        val strokes = host.curStrokes
        // Selects the newest stroke, or 0 when there are none.
        selectedIndex = if (strokes == null || strokes.size == 0) {
            0
        } else {
            strokes.size - 1
        }
        refreshAll()
    }

    fun selectPreviousStroke() {
        // Steps back one stroke and stops at 0.
        if (selectedIndex - 1 < 0) {
            selectedIndex = 0
        } else {
            selectedIndex--
        }
        refreshAll()
    }

    override fun refreshLayout() {
        super.refreshLayout()
        updateLayout()
    }

    fun updateLayout() {
        // The cast requires scroll_stroke's parent to be a FrameLayout.
        val layoutParams = scroll_stroke.layoutParams as FrameLayout.LayoutParams
        if (ScreenUtils.isWideScreen(context)) {
            layoutParams.topMargin = 0
        } else {
            // Narrow screens get a 39dp top margin and wide screens none; the params are
            // reassigned so that the change is applied.
            layoutParams.topMargin = DimenUtils.dpToPixel(39f).toInt()
        }
        scroll_stroke.layoutParams = layoutParams
    }
}
