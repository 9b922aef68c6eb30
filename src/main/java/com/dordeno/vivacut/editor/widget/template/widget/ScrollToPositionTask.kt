/*
 * Runnable that, when run, scrolls the given LinearLayoutManager so the item at position is laid
 * out at the list's start with zero offset.
 */
package com.dordeno.vivacut.editor.widget.template.widget

import androidx.recyclerview.widget.LinearLayoutManager
import com.dordeno.mobile.platform.template.entity.TemplateItem

internal class ScrollToPositionTask(private val manager: LinearLayoutManager, private val panel: TemplatePanel, private val templateChild: TemplateItem?, private val position: Int) : Runnable {
    override fun run() {
        manager.scrollToPositionWithOffset(position, 0)
    }
}
