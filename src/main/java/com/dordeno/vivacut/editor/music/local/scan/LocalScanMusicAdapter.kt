/*
 * Fills one row of the local-music scan list from its ScanMusicData: the audio name, its duration
 * divided by 1000 and then formatted, the file size, and a check mark. Both the full bind and the
 * payload bind go through updateItemView, so the row is always drawn the same way. Only the
 * checked flag differs between the two paths. Rows whose data is already selected are locked and
 * dimmed. Other rows get a throttled click that reports the position and the new check state
 * through itemClick.
 */
package com.dordeno.vivacut.editor.music.local.scan

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.music.util.AudioUtils
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem
import com.dordeno.jallarix.sdk.utils.FileUtils

class LocalScanMusicAdapter(
    context: Context,
    data: ScanMusicData,
    private val itemClick: (Int, Boolean) -> Unit,
) : RecyclerItem<ScanMusicData>(context, data) {

    override fun getLayoutId(): Int {
        return R.layout.item_music_local_scan
    }

    override fun onBindItem(holder: BaseHolder?, position: Int) {
        if (holder == null) return
        updateItemView(holder, position, data.checked)
    }

    override fun onBindItemWithPayloads(holder: BaseHolder?, position: Int, payloads: MutableList<Any>?) {
        if (holder == null) return
        // A partial rebind acts only when the first payload is a Boolean, which is used as the
        // checked state; any other payload leaves the row unchanged.
        if(!payloads.isNullOrEmpty() && payloads[0] is Boolean){
            updateItemView(holder, position, payloads[0] as Boolean)
        }
    }

    private fun updateItemView(holder: BaseHolder, position: Int, checked: Boolean){
        val itemRoot: ConstraintLayout = holder.findViewById(R.id.root_layout)
        val titleTV: TextView = holder.findViewById(R.id.title)
        val timeTV: TextView = holder.findViewById(R.id.time)
        val sizeTV: TextView = holder.findViewById(R.id.size)
        val checkIV: ImageView = holder.findViewById(R.id.check)
        titleTV.text = data.audio.name
        // For example, a duration of 125000 is passed on as 125.
        timeTV.text = AudioUtils.formatDuration(data.audio.duration / 1000)
        sizeTV.text = FileUtils.formatFileSize(FileUtils.getFileSize(data.audio.musicFilePath))
        // A selected entry cannot be tapped, and its check is drawn at half opacity.
        if(data.selected){
            itemRoot.isClickable = false
            itemRoot.isFocusable = false
            checkIV.alpha = 0.5f
        }else {
            itemRoot.isClickable = true
            itemRoot.isFocusable = true
            checkIV.alpha = 1f
            ClickThrottle.throttleClicks(ClickThrottle.ThrottledClickListener<View> {
                // The view's own selected flag is flipped and then reported; data.checked is not
                // updated here, so the owner of itemClick must store it.
                checkIV.isSelected = !checkIV.isSelected
                itemClick.invoke(position, checkIV.isSelected)
            }, itemRoot)
        }
        // This runs last, so the given checked value overrides whatever state the view held
        // before.
        checkIV.isSelected = checked
    }
}
