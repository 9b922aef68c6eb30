package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model

/**
 * The shadow board's slider values for one shadow layer: opacity, size, spread and distance in
 * percent, angle in degrees.
 */
class AdvShadowInfo {
    var opacity: Int = 0
    var size: Int = 0
    var spread: Int = 0
    var angle: Int = 0
    var distance: Int = 0
}
