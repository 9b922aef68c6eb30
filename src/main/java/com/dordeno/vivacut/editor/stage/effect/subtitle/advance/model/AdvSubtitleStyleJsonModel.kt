/*
 * Holds advanced subtitle style values: word and line spacing, alignment, font path, and optional
 * engine style and text board configuration.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model

import jallarix.engine.clip.QEffectTextAdvStyle

data class AdvSubtitleStyleJsonModel(
    var wordSpace: Float = 0f,
    var lineSpace: Float = 0f,
    var alignment: Int = 0,
    var fontPath: String = "",
    var advStyle: QEffectTextAdvStyle? = null,
    var textBoardConfig: QEffectTextAdvStyle.TextBoardConfig? = null
)
