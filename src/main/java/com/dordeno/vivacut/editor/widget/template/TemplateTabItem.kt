package com.dordeno.vivacut.editor.widget.template

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage

/**
 * One tab of a template panel: a template package, or, without one, the tab of all templates
 * (shown with typeName when it has one).
 */
class TemplateTabItem(val templatePackage: QETemplatePackage?) {

    var typeName: String = ""

    /** The tab shown as chosen when the panel opens. */
    var isSelected: Boolean = false

    /** The tab of "no template" (no transition, no filter). */
    var isNoneItem: Boolean = false

    fun isAll(): Boolean = templatePackage == null

    /**
     * Two tabs are the same when they show the same package group (or are both the all tab).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TemplateTabItem) return false
        return templatePackage?.groupCode == other.templatePackage?.groupCode
    }

    override fun hashCode(): Int = templatePackage?.groupCode?.hashCode() ?: 0

    /** The tab of the fonts the user put on the device (local fonts). */
    var isLocalTab: Boolean = false
}
