/*
 * Shows the subtitle fill choices: solid colours and then gradients in one ColorSelectorView, with
 * a two-tab bar over them. buildColorList() lays the list out and marks the entry that matches the
 * host's current fill. Picking an entry passes it to host.setFillColor(). The tabs and the list
 * follow each other. Tapping a tab scrolls the list, and scrolling selects the tab that fits the
 * last visible entry. colorStatusList must stay the same list given to the selector, because
 * callback indexes refer to its positions.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.CommonTabItem
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.CommonTabLayout
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectListener
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectorView
import com.dordeno.vivacut.ui.colorlwheel.ColorStatus
import java.util.Arrays

class FillBoardPanel(context: Context, callBack: AdvanceBoardCallback) :
    AdvanceBoardBase(context, callBack) {

    private lateinit var colorStatusList: List<ColorStatus>
    /**
     * Position scrolled to by the gradient tab; with, say, 20 default colours it is 28.
     */
    private var totalColorCount = ColorStatus.COLORS_DEFAULT.size + 8
    /**
     * Updated from the scroll state, so tab taps are ignored while the list is moving.
     */
    private var isScrollIdle = true
    /**
     * List position of the entry that matches the current fill, or -1 when none does.
     */
    private var selectedColorIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.editor_advance_fill_board_layout
    }

    override fun initView() {
        // The colour selector is set up first so the list exists before the tabs and the scroll
        // tip are set.
        super.initView()
        initColorSelector()
        initTabs()
        onDismiss()
    }

    private fun initTabs() {
        val tabItemList = arrayListOf<CommonTabItem>()
        tabItemList.add(
            CommonTabItem(
                context.resources.getString(R.string.ve_subtitle_adv_pure_color)
            )
        )
        tabItemList.add(
            CommonTabItem(
                context.resources.getString(R.string.ve_subtitle_adv_gradient)
            )
        )
        findViewById<CommonTabLayout>(R.id.tabLayout).bindItems(tabItemList)
        findViewById<CommonTabLayout>(R.id.tabLayout).listener = object : CommonTabLayout.TabSelectListener {
            override fun onItemSelected(index: Int) {
                if (!isScrollIdle) {
                    return
                }
                when (index) {
                    0 -> {
                        findViewById<ColorSelectorView>(R.id.colorSelectorView).smoothScrollToPosition(
                            0
                        )
                    }
                    1 -> {
                        findViewById<ColorSelectorView>(R.id.colorSelectorView).smoothScrollToPosition(
                            totalColorCount
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    private fun initColorSelector() {
        findViewById<ColorSelectorView>(R.id.colorSelectorView).setColorCallback(object : ColorSelectListener {
            // newIndex indexes colorStatusList directly, and nothing is sent while there is no
            // host.
            override fun onColorSelected(oldIndex: Int, newIndex: Int) {
                if (host != null) {
                    host.setFillColor(colorStatusList[newIndex])
                }
            }

            override fun onReset() {
            }

            override fun onIndexSelected(index: Int) {
            }
        })
        findViewById<ColorSelectorView>(R.id.colorSelectorView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The tab follows the last visible entry: one with gradient colors selects tab 1,
                // any other selects tab 0; positions outside the list are ignored.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                if (colorStatusList.getOrNull(lastVisibleItem) == null) {
                    return
                }
                if (colorStatusList[lastVisibleItem].colors != null) {
                    selectTab(1)
                } else {
                    selectTab(0)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                isScrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE
            }
        })
        refreshColorList()
    }

    fun refreshColorList() {
        // Reset before building, because buildColorList only sets it when an entry matches.
        selectedColorIndex = -1
        colorStatusList = buildColorList()
        findViewById<ColorSelectorView>(R.id.colorSelectorView).setColors(colorStatusList)
        // Scrolls to five positions before the matched entry.
        findViewById<ColorSelectorView>(R.id.colorSelectorView).scrollToPosition(selectedColorIndex - 5)
    }

    private fun selectTab(index: Int) {
        findViewById<CommonTabLayout>(R.id.tabLayout).setSelected(index)
    }

    private fun buildColorList(): List<ColorStatus> {
        val curFillColor = host.curFillColor
        val selectColorList = arrayListOf<ColorStatus>()
        // The leading ColorStatus(0) shifts every solid colour by one, so solid index i sits at
        // position i + 1.
        selectColorList.add(ColorStatus(0))
        ColorStatus.COLORS_DEFAULT.forEachIndexed { index, it ->
            val colorRes = context.resources.getColor(it)
            // In each group, the first and last entries get a 4dp left margin and radius flags 1
            // and 4, and the rest get 0.
            val marginLeft =
                if (index == 0 || index == ColorStatus.COLORS_DEFAULT.size - 1) DimenUtils.dpToPixelFloat(4f)
                else 0f
            val radiusFlag =
                when (index) {
                    0 -> 1
                    ColorStatus.COLORS_DEFAULT.size - 1 -> 4
                    else -> 0
                }
            val colorItem = ColorStatus(colorRes, it, true, false, marginLeft, radiusFlag)
            // A solid matches only for fill type 0; Color.rgb has full alpha, so the resource
            // colour must also be opaque to compare equal.
            if (curFillColor != null
                && curFillColor.fillType == 0
                && colorRes == Color.rgb(
                    curFillColor.fillColor.R,
                    curFillColor.fillColor.G,
                    curFillColor.fillColor.B
                )
            ) {
                colorItem.selected = true
                // If several entries match, the last one wins, though each match stays marked
                // selected.
                selectedColorIndex = index + 1
            }
            selectColorList.add(colorItem)
        }
        selectColorList.add(ColorStatus(1))
        ColorStatus.COLORS_GRADIENT.forEachIndexed { index, gradientRes ->
            val marginLeft = if (index == 0 || index == ColorStatus.COLORS_GRADIENT.size - 1) {
                DimenUtils.dpToPixelFloat(4f)
            } else {
                0f
            }
            val radiusFlag =
                when (index) {
                    0 -> 1
                    ColorStatus.COLORS_GRADIENT.size - 1 -> 4
                    else -> 0
                }

            // Stops are spread evenly, e.g. three colours give a step of 0.5 and positions 0, 0.5
            // and 1.
            val position = 1.0f / (gradientRes.size - 1)

            val colors = IntArray(gradientRes.size)
            val positions = FloatArray(gradientRes.size)
            gradientRes.forEachIndexed { innerIndex, id ->
                colors[innerIndex] = context.resources.getColor(id)
                positions[innerIndex] = innerIndex * position
            }

            val colorItem = ColorStatus(
                colors,
                positions,
                index,
                true,
                false,
                marginLeft,
                radiusFlag
            )

            // A gradient matches only for fill type 2, when colours and positions both equal the
            // current fill's points exactly and in order.
            if (curFillColor != null && curFillColor.fillType == 2) {
                val curColors = IntArray(curFillColor.gradient.points.size)
                val curPositions = FloatArray(curFillColor.gradient.points.size)
                curFillColor.gradient.points.forEachIndexed { idx, pointModel ->
                    curColors[idx] = pointModel.color.let {
                        Color.rgb(it.R, it.G, it.B)
                    }
                    curPositions[idx] = pointModel.position
                }
                if (Arrays.equals(curColors, colors) && Arrays.equals(curPositions, positions)) {
                    colorItem.selected = true
                    // selectColorList.size already counts the leading item, the solids, the
                    // separator and earlier gradients, so it is this item's final position.
                    selectedColorIndex = selectColorList.size
                }
            }

            selectColorList.add(colorItem)
        }

        // A trailing ColorStatus(1) closes the list after the last gradient.
        selectColorList.add(ColorStatus(1))
        return selectColorList
    }

    override fun onDismiss() {
        // The scroll tip is visible only while the tab bar can scroll either way, and gone
        // otherwise.
        if (findViewById<CommonTabLayout>(R.id.tabLayout).canScrollHorizontally(-1)
            || findViewById<CommonTabLayout>(R.id.tabLayout).canScrollHorizontally(1)
        ) {
            findViewById<ImageView>(R.id.iv_scroll_tip).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_scroll_tip).visibility = View.GONE
        }
    }
}
