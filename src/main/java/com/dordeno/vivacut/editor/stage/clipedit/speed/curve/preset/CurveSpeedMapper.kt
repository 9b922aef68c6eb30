/*
 * Converts curve-speed presets and edited point lists into the engine's ClipCurveSpeed, and
 * converts its points back into editor coordinates. Both builders map each point through
 * mapEngineSpeed, copy the preset or template index into curveMode and set iMaxScale to 10. The
 * two point mappings are near inverses: an editor y from 0.1 to 10 becomes an engine y of about
 * y*10, from 1 to 100, with separate clamped bands below and above the split at 5 (engine 50).
 */
@file:JvmName("CurveSpeedMapper")

package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset

import android.graphics.PointF
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget.CurveTemplate
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed
import jallarix.utils.QPoint

// 数据转换扩展函数
fun CurvePreset.mapTemplate(): CurveTemplate {
    return CurveTemplate(
        index,
        titleId,
        iconId,
        coverId,
        points
    )
}

fun CurvePreset.mapClipCurveSpeed(): ClipCurveSpeed {
    val curveSpeed = ClipCurveSpeed()
    curveSpeed.mSpeedPoints = points.map { point ->
        point.mapEngineSpeed()
    }.toTypedArray()
    curveSpeed.curveMode = index
    curveSpeed.iMaxScale = 10
    return curveSpeed
}

fun ClipCurveSpeed.mapCoordPoints(): List<PointF> {
    return mSpeedPoints.map { point ->
        point.mapCoordPoint()
    }
}

/**
 * 将 PointF 列表转换为 ClipCurveSpeed
 */
fun List<PointF>.mapClipCurveSpeed(template: CurveTemplate): ClipCurveSpeed {
    val curveSpeed = ClipCurveSpeed()
    curveSpeed.mSpeedPoints = map { point ->
        point.mapEngineSpeed()
    }.toTypedArray()
    curveSpeed.iMaxScale = 10
    curveSpeed.curveMode = template.index
    return curveSpeed
}

/**
 * The lower branch reduces to y*10, truncated and clamped to 1..50, so y=2.5 gives 98*24/98+1 =
 * 25; y=7 takes the upper branch and gives 70, and y=12 is clamped to 100; x is only truncated to
 * Int.
 */
fun PointF.mapEngineSpeed(): QPoint {
    return QPoint(x.toInt(), if (y <= 5) {
        (98 * (y * 10 - 1) / 98 + 1).toInt()
            .coerceAtMost(50)
            .coerceAtLeast(1)
    } else {
        ((y * 100 / 10).toInt())
            .coerceAtMost(100)
            .coerceAtLeast(50)
    })
}

/**
 * The lower branch reduces to y/10 clamped to 0.1..5, so y=25 gives 98*24/980+0.1 = 2.5; y=70
 * gives 7, and x is converted unchanged.
 */
fun QPoint.mapCoordPoint(): PointF {
    return PointF(
        x.toFloat(), if (y <= 50) {
            (98f * (y - 1) / 980f + 0.1f)
                .coerceAtMost(5f)
                .coerceAtLeast(0.1f)
        } else {
            (y * 10 / 100f)
                .coerceAtMost(10f)
                .coerceAtLeast(5f)
        }
    )
}
