/*
 * Shows a grid of preset subtitle styles read from a bundled JSON file and passes the user's
 * choice to the host. initView builds the grid and adapter first, then prepareData fills the
 * adapter off the main thread and marks the entry equal to the host's current style. Matching
 * indices are stored in the adapter shifted up by one, in both prepareData and highlightStyle.
 * setupRecyclerView runs again on dismiss, swapping the spacing decoration and scrolling back to
 * the start.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter.PreAdvStyleListener
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter.PreAdvStyleSubtitleAdapter
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.style.AdvStyleConverter
import com.dordeno.vivacut.editor.util.Utils
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration
import com.dordeno.vivacut.ui.util.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AdvancePreStyleBoardView(context: Context, callBack: AdvanceBoardCallback) : AdvanceBoardBase(context, callBack) {

    companion object

    private lateinit var mAdapter: PreAdvStyleSubtitleAdapter
    private val mRecycleView: RecyclerView get() = findViewById(R.id.mRecycleView)

    override fun getLayoutId(): Int {
        return R.layout.editor_advance_pre_style_board_layout
    }

    override fun initView() {
        super.initView()
        initAdapter()
        prepareData()
    }

    private fun prepareData() {
        // The file is read and parsed on the IO dispatcher, while the adapter update and scrolling
        // that follow await run in the launching scope.
        scope.launch {
            val infos: PreAdvSubtitleInfos = async(Dispatchers.IO) {
                val infos = Gson().fromJson(
                    Utils.getJson(
                        "jallarix/subtitlestyle/local_subtitle_style.json",
                        context
                    ), PreAdvSubtitleInfos::class.java
                )
                // Entries with a non-empty image name get a resolved resource id, so the adapter
                // has it before any item binds.
                infos?.infos?.forEach { info ->
                    if (!info.image.isNullOrEmpty()) info.imageResId = Utils.getResourceByReflect(info.image)
                }
                infos
            }.await()
            host?.getCurAdv()?.let {
                val info = AdvStyleConverter.instance.toSubtitleInfo(it)
                val list = infos.infos
                // If nothing matches, -2 plus one gives a selected position of -1. A match at i =
                // 0 gives position 1.
                var index = -2
                for (i in list.indices) {
                    if (info == list.getOrNull(i)) {
                        index = i
                        break
                    }
                }
                // When the host has no current style, selectedPosition keeps whatever value the
                // adapter already held.
                mAdapter.selectedPosition = index + 1
            }
            mAdapter.setNewData(infos.infos)
            // Scrolls only after setNewData, so the target position is within the new item range.
            mRecycleView.scrollToPosition(mAdapter.selectedPosition)
        }
    }

    private fun initAdapter() {
        // The layout manager is set up before the adapter is attached.
        setupRecyclerView()
        mAdapter = PreAdvStyleSubtitleAdapter(context)
        mAdapter.setListener(object : PreAdvStyleListener {
            override fun onStyleSelected(info: PreAdvSubtitleInfos.PreAdvSubtitleInfo) {
                host.setPreAdvSubtitleInfo(info)
            }

            override fun onClearSelection() {
                host.resetStyle()
            }
        })
        mRecycleView.adapter = mAdapter
    }

    private fun setupRecyclerView() {
        // Only the decoration at index 0 is removed. Each call adds exactly one, so calling this
        // again from onDismiss replaces it and does not stack spacing.
        if (mRecycleView.itemDecorationCount > 0) {
            mRecycleView.removeItemDecorationAt(0)
        }
        if (ScreenUtils.isWideScreen(context)) {
            val panelHeight = ScreenUtils.getPanelHeight(context)
            // The column count is derived from the panel height, using 80f and 8f as inputs.
            val spanCount = ScreenUtils.getSpanCount(context, panelHeight, 80f, 8f)
            val layoutManager = GridLayoutManager(context, spanCount)
            val spacing = ScreenUtils.getItemSpacing(context, panelHeight, 80f, spanCount)
            mRecycleView.addItemDecoration(TabItemHorizontalBigScreenDecoration(spacing))
            mRecycleView.layoutManager = layoutManager
        } else {
            // Four columns here means positions 0 to 3 form the first row. The decoration below
            // relies on that.
            val layoutManager = GridLayoutManager(context, 4)
            mRecycleView.layoutManager = layoutManager
            mRecycleView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val pos = parent.getChildLayoutPosition(view)
                    val space = DimenUtils.dpToPx(5f).toInt()
                    // top spacing only for the first row
                    if (pos <= 3) {
                        outRect.top = space
                    }
                }
            })
        }
        // Rebinds the existing items so they take the new layout manager and spacing.
        mRecycleView.adapter?.notifyDataSetChanged()
        mRecycleView.smoothScrollToPosition(0)
    }

    fun highlightStyle(info: PreAdvSubtitleInfos.PreAdvSubtitleInfo) {
        val list = mAdapter.getItems()
        // Uses the same search as prepareData. A null list or no match ends up selecting -1.
        var index = -2
        if (null != list) {
            for (i in list.indices) {
                if (info == list.getOrNull(i)) {
                    index = i
                    break
                }
            }
        }
        mAdapter.selectPosition(index + 1)
    }

    override fun onDismiss() {
        // Resets the grid layout and scrolls back to the first item whenever the board is
        // dismissed.
        setupRecyclerView()
    }
}
