/*
 * Wraps a ClipModel with a timeline status and initial time.
 */
package com.dordeno.vivacut.editor.quickcut.model

import com.dordeno.jallarix.sdk.editor.cache.ClipModel

data class QCClipItem(
    val clip: ClipModel,
    var timelineStatus: Int = 0,
    var initTime: Int = -1
)
