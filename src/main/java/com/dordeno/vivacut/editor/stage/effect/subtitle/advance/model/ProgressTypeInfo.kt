package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model

import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarType

/**
 * <pre>
 * class name：ProgressTypeInfo
 * </pre>
 */
data class ProgressTypeInfo(var progress: Int, var position: Int, var type: SeekBarType)
