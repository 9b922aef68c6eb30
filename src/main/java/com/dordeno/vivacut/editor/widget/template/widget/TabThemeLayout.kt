/*
 * Shows template groups as tabs, one custom tab per TemplateTabItem, and reports the chosen item
 * to a TemplateSelectListener. setTemplates stores the items, rebuilds the tabs and attaches a
 * single selection listener. Each selection updates the stored position and groupCode, then calls
 * the listener unless interceptOnTabSelectedListener is set. The setSelected overloads select a
 * tab by group code or by index, and the notification then goes through the normal TabLayout
 * selection callbacks.
 */
package com.dordeno.vivacut.editor.widget.template.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem
import com.dordeno.jallarix.sdk.utils.CollectionUtils

class TabThemeLayout : TabLayout {

    var listener: TemplateSelectListener? = null
    /**
     * Tab数据源
     */
    var templateDataList: MutableList<TemplateTabItem> = mutableListOf()
    /**
     * Stays -1 until the first selection reaches the listener.
     */
    private var selectedIndex = -1
    /**
     * Rewritten on each selection; it becomes empty for an item without a template package.
     */
    var groupCode = ""
    private var groupIndex = 0
    private var compact = false
    /**
     * When true, a selection still updates the index and groupCode but the listener is not called.
     */
    var interceptOnTabSelectedListener: Boolean = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Copies the items, so later changes to the caller's list do not reach the tabs. A later call
     * replaces the tabs and the selection listener of the one before.
     */
    fun setTemplates(templateList: List<TemplateTabItem>, compact: Boolean) {
        this.compact = compact
        templateDataList.clear()
        templateDataList.addAll(templateList)
        clearOnTabSelectedListeners()
        removeAllTabs()
        buildTabs()
    }

    /**
     * Selects the first tab whose package group code matches; items without a package are skipped,
     * and with no match the selection is unchanged.
     */
    fun setSelected(groupCode: String) {
        if (templateDataList.isEmpty()) {
            return
        }
        val size = templateDataList.size
        for (i in 0 until size) {
            val qeTemplatePackage = templateDataList[i].templatePackage
            if (qeTemplatePackage != null) {
                val currentGroupCode = qeTemplatePackage.groupCode
                if (groupCode.contentEquals(currentGroupCode)) {
                    val tab = getTabAt(i)
                    tab?.select()
                    break
                }
            }
        }
    }

    fun setSelected(index: Int) {
        // An index at or past the item count is ignored; a null tab from getTabAt is skipped as
        // well.
        if (index < templateDataList.size) {
            val tab = getTabAt(index)
            tab?.select()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return super.dispatchKeyEvent(event)
    }

    private fun buildTabs() {
        for (index in 0 until templateDataList.size) {
            val newTab: Tab = newTab()
            // TabLayout selects the first tab added to an empty layout; the listener is attached
            // only after this loop, so that selection is not reported.
            addTab(newTab)
            newTab.setCustomView(R.layout.layout_editor_common_tablayout_item)
            val tabView = newTab.customView ?: return
            val tabTitle = tabView.findViewById<TextView>(R.id.tab_title)
            val tablineTxt = tabView.findViewById<ImageView>(R.id.tab_line)
            val item = templateDataList.getOrNull(index) ?: return
            // The all-types item shows its typeName, or a fixed string when that name is empty;
            // other items show their package title.
            if (item.isAll()) {
                if (item.typeName.isNotEmpty()) {
                    tabTitle.text = item.typeName
                } else {
                    tabTitle.text = context.getString(R.string.ve_editor_template_all_type)
                }
            } else {
                val templatePackage = item.templatePackage ?: return
                tabTitle.text = templatePackage.title
            }
            // Compact mode sets the title to a 12sp dimension in pixels and moves the underline
            // 6dp down from its top.
            if (compact) {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.editor_text_12sp).toFloat())
                val layoutParams = tablineTxt.layoutParams as MarginLayoutParams
                layoutParams.topMargin = DimenUtils.dpToPixel(6f).toInt()
            }
            // Only the last tab gets a 30dp end margin.
            if (index == templateDataList.size - 1) {
                val params = tabView.layoutParams as MarginLayoutParams
                params.marginEnd = DimenUtils.dpToPixel(30f).toInt()
            }
        }
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                selectedIndex = tab.position
                tab.customView?.isSelected = true
                groupIndex = tab.position
                // The bounds check keeps the lookup below from reading past the item list.
                if (CollectionUtils.isValidIndex(templateDataList, groupIndex)) {
                    val item = templateDataList.getOrNull(groupIndex) ?: return
                    groupCode = templateDataList[groupIndex].templatePackage?.groupCode ?: ""
                    if (!interceptOnTabSelectedListener) {
                        listener?.onTemplateSelected(item.isAll(), item.templatePackage)
                    }
                }
            }

            override fun onTabUnselected(tab: Tab) {
                tab.customView?.isSelected = false
            }

            override fun onTabReselected(tab: Tab) {

            }

        })
    }

    interface TemplateSelectListener {
        fun onTemplateSelected(isGroup: Boolean, templatePackage: QETemplatePackage?)
    }

}
