/*
 * Describes one speed-curve preset: an index, resource ids for its title, icon and cover, and the
 * curve's points. It also has a mutable selected flag for the list UI. toClipCurveSpeed turns a
 * template into the engine's ClipCurveSpeed, while equality and hashing use only the five
 * constructor values.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget

import android.graphics.PointF
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.mapEngineSpeed
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed

class CurveTemplate(val index: Int, val name: Int, val iconDrawable: Int, val coverDrawable: Int, val points: List<PointF>) {

    var selected = false

    /**
     * Builds a fresh ClipCurveSpeed on each call, mapping the points in list order, so its point
     * array is as long as points.
     */
    fun toClipCurveSpeed(): ClipCurveSpeed {
        val curveSpeed = ClipCurveSpeed()
        curveSpeed.mSpeedPoints = points.map {
            it.mapEngineSpeed()
        }.toTypedArray()
        curveSpeed.curveMode = index
        curveSpeed.iMaxScale = 10
        return curveSpeed
    }

    /**
     * selected is not compared, so a selected and an unselected copy are equal; points compares
     * element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurveTemplate) return false
        if (index != other.index) return false
        if (name != other.name) return false
        if (iconDrawable != other.iconDrawable) return false
        if (coverDrawable != other.coverDrawable) return false
        if (points != other.points) return false
        return true
    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + name
        result = 31 * result + iconDrawable
        result = 31 * result + coverDrawable
        result = 31 * result + points.hashCode()
        return result
    }

    override fun toString(): String {
        return "Template(index=$index, name=$name, iconDrawable=$iconDrawable, coverDrawable=$coverDrawable, points=$points)"
    }
}
