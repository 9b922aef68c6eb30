/*
 * Binds a CurveTemplate to one row of the speed-curve picker list. A full bind fills the
 * background, cover, icon and title, and wires a throttled click that reports the row's position
 * to itemClick. A bind with a Boolean payload changes only the selection state: it writes the
 * state into the template and refreshes the same views except the title. The template's selected
 * flag is the shared state that both paths read.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem

class SpeedCurveItem(context: Context, item: CurveTemplate, val itemClick: (position: Int) -> Unit) : RecyclerItem<CurveTemplate>(context, item) {

    override fun getLayoutId(): Int = R.layout.editor_clip_speed_curve_item

    override fun onBindItem(holder: BaseHolder?, position: Int) {
        holder ?: return
        val layout = holder.findViewById<ConstraintLayout>(R.id.clip_speed_curve_item)
        val ivBg = holder.findViewById<ImageView>(R.id.clip_speed_curve_item_bg)
        val ivCover = holder.findViewById<ImageView>(R.id.clip_speed_curve_item_cover)
        val ivIcon = holder.findViewById<ImageView>(R.id.clip_speed_curve_item_icon)
        val text = holder.findViewById<TextView>(R.id.clip_speed_curve_item_title)
        // All four views take the selected state so their selectors agree; the cover is dimmed to
        // 0.3 alpha while selected and fully opaque otherwise.
        ivBg.isSelected = data.selected
        text.isSelected = data.selected
        ivCover.isSelected = data.selected
        ivIcon.isSelected = data.selected
        ivCover.setImageResource(data.coverDrawable)
        ivCover.alpha = if (data.selected) 0.3f else 1.0f
        ivIcon.setImageResource(data.iconDrawable)
        // name holds a string resource id rather than text, so it is resolved through the context.
        text.text = context.getText(data.name)
        // Throttling drops rapid repeat taps on the row before they reach itemClick.
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(v: View?) {
                itemClick.invoke(position)
            }
        }, layout)
    }

    override fun onBindItemWithPayloads(holder: BaseHolder?, position: Int, payloads: MutableList<Any>?) {
        super.onBindItemWithPayloads(holder, position, payloads)
        holder ?: return
        payloads ?: return
        // Only the first payload is read, and only when it is a Boolean; any other payload leaves
        // the views as the base class bind left them.
        if (payloads.isNotEmpty() && payloads[0] is Boolean) {
            val ivBg = holder.findViewById<ImageView>(R.id.clip_speed_curve_item_bg)
            val ivCover = holder.findViewById<ImageView>(R.id.clip_speed_curve_item_cover)
            val ivIcon = holder.findViewById<ImageView>(R.id.clip_speed_curve_item_icon)
            val text = holder.findViewById<TextView>(R.id.clip_speed_curve_item_title)
            // The value is stored back into the template, so a later full bind shows the same
            // selection.
            data.selected = payloads[0] as Boolean
            ivBg.isSelected = data.selected
            text.isSelected = data.selected
            ivCover.isSelected = data.selected
            ivIcon.isSelected = data.selected
            ivCover.setImageResource(data.coverDrawable)
            ivCover.alpha = if (data.selected) 0.3f else 1.0f
            ivIcon.setImageResource(data.iconDrawable)
        }
    }
}
