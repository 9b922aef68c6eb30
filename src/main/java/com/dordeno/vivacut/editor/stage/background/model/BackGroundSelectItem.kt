/*
 * Mutable holder for one background choice: a solid color, a directed gradient or an image path,
 * plus a selection flag.
 */
package com.dordeno.vivacut.editor.stage.background.model

data class BackGroundSelectItem(
    var type: BackGroundSelectType = BackGroundSelectType.TYPE_DIVIDER,

    var color: Int? = null,

    var radiusDirection: Int = 0,

    var gradientColors: IntArray? = null,

    var imagePath: String? = null,
    var selected: Boolean = false
) {



}
