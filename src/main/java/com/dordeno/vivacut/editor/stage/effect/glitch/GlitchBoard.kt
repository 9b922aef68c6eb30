/*
 * Hosts the glitch effect's template tab strip and connects it to the host callback and to
 * promotion events. The layout depends on screen width, and tab selections go straight to the host
 * as template package results. initView registers the board on the default EventBus, so destroy
 * must be called to unregister it. Each PromotionSimpleParams event preselects its group tab and
 * tells the host which template to mark.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import android.content.Context
import android.text.TextUtils
import android.widget.RelativeLayout
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionSimpleParams
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard
import com.dordeno.vivacut.editor.util.EditorUtils
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout
import com.dordeno.vivacut.ui.util.ScreenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlitchBoard(context: Context, callBack: GlitchStageCallback) :
    BaseStageBoard<GlitchStageCallback>(context, callBack) {

    private var tabThemeLayout: TabThemeLayout? = null

    /**
     * The same wide-screen check also decides in initView whether the narrow-screen margins are
     * applied.
     */
    override fun getLayoutId(): Int {
        return if (ScreenUtils.isWideScreen(context)) {
            R.layout.editor_glitch_board_big_screen_layout
        } else {
            R.layout.editor_glitch_board_layout
        }
    }

    override fun initView() {
        tabThemeLayout = findViewById(R.id.tab_theme)
        // Only the narrow layout gets its margins adjusted; the wide-screen layout keeps its XML
        // params.
        if (!ScreenUtils.isWideScreen(context)) {
            val layoutParams = tabThemeLayout?.layoutParams as RelativeLayout.LayoutParams
            EditorUtils.applyMarginsToParams(layoutParams, false, false)
            tabThemeLayout?.layoutParams = layoutParams
        }
        tabThemeLayout?.listener = object : TabThemeLayout.TemplateSelectListener {
            override fun onTemplateSelected(refresh: Boolean, selectedTemplate: com.dordeno.mobile.platform.template.db.entity.QETemplatePackage?) {
                host.onTemplatePackageResult(refresh, selectedTemplate)
            }
        }
        // This registration is paired with destroy().
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(params: PromotionSimpleParams?) {
        // Each field is handled on its own, so an event can select a group, mark a template, both,
        // or neither.
        if (params != null) {
            if (!TextUtils.isEmpty(params.groupCode)) {
                if (tabThemeLayout != null) {
                    // groupCode was checked as non-empty just above, so the "0" fallback is never
                    // reached on this path.
                    tabThemeLayout?.setSelected(params.groupCode ?: "0")
                }
            }
            if (!TextUtils.isEmpty(params.templateCode)) {
                // The template code is forwarded with the flag true.
                host.onTemplateStateChanged(params.templateCode ?: "", true)
            }
        }
    }

    fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    fun setGroupList(groupList: ArrayList<TemplateTabItem>) {
        tabThemeLayout?.setTemplates(groupList, true)
    }
}
