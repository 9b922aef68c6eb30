/*
 * Extends TabLayout to show one tab per template category, each with a custom title view.
 * updateCategories stores the list and then appends its tabs. A selection listener is registered
 * only after all tabs exist. That listener makes the selected title 20 dip and the previous one 14
 * dip. It then reports the tab's position, classificationId and classificationName to listener.
 */
package com.dordeno.vivacut.editor.projecttemplate.center

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse
import com.dordeno.vivacut.editor.R

class TabCategoryLayout(context: Context, attr: AttributeSet?) : TabLayout(context, attr) {

    var categoryList: List<ProjectTemplateCategoryResponse.DataBean.Data>? = null
    var listener: OnCategorySelectedListener? = null

    interface OnCategorySelectedListener {
        fun onCategorySelected(position: Int, classificationId: Int, classificationName: String)
    }

    fun updateCategories(categoryList: List<ProjectTemplateCategoryResponse.DataBean.Data>?) {
        this.categoryList = categoryList
        addCategoryTabs()
    }

    private fun addCategoryTabs() {
        // categoryList must be non-null here, or the !! throws.
        for (i in 0 until categoryList!!.size) {
            val newTab = this.newTab()
            this.addTab(newTab)
            newTab.setCustomView(R.layout.layout_editor_tablayout_item)
            // If a tab has no custom view, the method returns at once, skipping the remaining tabs
            // and the listener registration.
            val customView = newTab.customView ?: return
            val title: TextView = customView.findViewById(R.id.tab_title)
            val tabLine: ImageView = customView.findViewById(R.id.tab_line)
            tabLine.visibility = View.GONE
            title.text = categoryList!![i].classificationName
            // Only the last tab gets a 30 dp end margin; with three categories, that is i == 2.
            if (i == categoryList!!.size - 1) {
                (customView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = DimenUtils.dpToPx(30f).toInt()
            }
            // The first tab is enlarged by hand because the listener is not registered yet when
            // that tab gets selected, so onTabSelected does not run for it.
            if (i == 0) {
                title.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.dipToPxFloat(context, 20f)
                )
            }
        }
        addOnTabSelectedListener(object : OnTabSelectedListener {

            override fun onTabUnselected(tab: Tab?) {
                val txt: TextView? = tab?.customView?.findViewById(R.id.tab_title)
                txt?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.dipToPxFloat(context, 14f)
                )
            }

            override fun onTabSelected(tab: Tab) {
                val txt: TextView? = tab.customView?.findViewById(R.id.tab_title)
                txt?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.dipToPxFloat(context, 20f)
                )
                tab.customView?.isSelected = true
                // The category is read from the current list at selection time, and getOrNull
                // skips the report when the position is outside it.
                categoryList!!.getOrNull(tab.position)?.let { category ->
                    listener?.onCategorySelected(tab.position, category.classificationId, category.classificationName)
                }
            }

            override fun onTabReselected(tab: Tab?) {
            }
        })
    }

    fun setTabState(enabled: Boolean, position: Int) {
    }
}
