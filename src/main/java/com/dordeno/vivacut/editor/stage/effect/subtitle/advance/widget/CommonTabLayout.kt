/*
 * Builds one custom tab view per bound item and reports user tab selections to a listener by
 * index. bindItems stores the list and builds the tabs, after which setSelected can select one by
 * position. Each custom view's selected state follows its tab. Setting
 * interceptOnTabSelectedListener suppresses the callback while groupIndex still updates.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.jallarix.sdk.utils.CollectionUtils

class CommonTabLayout(context: Context, attrs: AttributeSet) : TabLayout(context, attrs) {

    private var groupIndex = 0
    var items: List<CommonTabItem>? = null
    var listener: TabSelectListener? = null
    var interceptOnTabSelectedListener = false

    /**
     * Each call adds more tabs and another selection listener without removing earlier ones.
     */
    fun bindItems(items: List<CommonTabItem>) {
        this.items = items
        buildTabs()
    }

    fun setSelected(position: Int) {
        // Returns without effect when no items are bound or the position is past the end, for
        // example 3 with 3 items.
        if (items == null || position >= items!!.size) return
        val tab = getTabAt(position)
        tab!!.select()
    }

    private fun buildTabs() {
        for (i in items!!.indices) {
            val tab = newTab()
            addTab(tab)
            tab.setCustomView(R.layout.layout_editor_common_tablayout_item)
            // A missing custom view or item ends the whole loop, so later items get no tab.
            val customView = tab.customView ?: return
            val tabName = customView.findViewById<TextView>(R.id.tab_title)
            val tvLineView = customView.findViewById<ImageView>(R.id.tab_line)
            val item = items?.get(i) ?: return

            tabName.text = item.name
            tabName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.editor_text_14sp).toFloat()
            )

            // The cast requires margin layout params; the top margin converts 6dp to pixels.
            val params: MarginLayoutParams = tvLineView.layoutParams as MarginLayoutParams
            params.topMargin = DimenUtils.dpToPixel(6F).toInt()
        }
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                val customView = tab.getCustomView()
                customView?.setSelected(true)
                groupIndex = tab.position
                // The callback fires only for an index inside items while the intercept flag is
                // false.
                if (CollectionUtils.isValidIndex(items, groupIndex)) {
                    if (items?.get(groupIndex) != null && !interceptOnTabSelectedListener) {
                        listener?.onItemSelected(tab.position)
                    }
                }
            }

            override fun onTabUnselected(tab: Tab) {
                val customView = tab.getCustomView()
                customView?.setSelected(false)
            }

            override fun onTabReselected(tab: Tab) {}
        })
    }

    interface TabSelectListener {
        fun onItemSelected(selectedIndex: Int)
    }

}
