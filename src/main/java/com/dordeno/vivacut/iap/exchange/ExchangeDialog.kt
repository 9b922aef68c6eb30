/*
 * A modal shown after a successful redemption that displays the new expiry date and closes on
 * either button. Its init block inflates the layout, keeps the expiry TextView for setExpireTime
 * and sets side margins with the same wide-screen check the activity uses. updateLayoutMargins can
 * run again when the screen changes.
 */
package com.dordeno.vivacut.iap.exchange

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.vivacut.iap.R
import com.dordeno.vivacut.ui.util.ScreenUtils

class ExchangeDialog(context: Context) : Dialog(context, R.style.exchange_dialog_style) {

    /**
     * Captured once in init, so setExpireTime does not search the view tree.
     */
    private var expireText: TextView? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_code_layout, null)
        setContentView(root)
        expireText = root.findViewById(R.id.exchange_expire_tv)
        val confirmBtn = root.findViewById<Button>(R.id.exchange_confirm_btn)
        val cancelBtn = root.findViewById<ImageButton>(R.id.exchange_cancel_btn)

        confirmBtn.setOnClickListener {
            dismiss()
        }

        cancelBtn.setOnClickListener {
            dismiss()
        }
        updateLayoutMargins()
    }


    fun setExpireTime(expireTime: String) {
        expireText?.run {
            // An empty string, which the activity passes for end time 0 or -1, hides the line
            // instead of showing a blank date.
            if (expireTime.isEmpty()) {
                visibility = View.GONE
            } else {
                text = this@ExchangeDialog.context.getString(R.string.ve_editor_exchange_expire_time, expireTime)
            }
            requestLayout()
        }
    }


    fun updateLayoutMargins() {
        val rootLayout = findViewById<RelativeLayout>(R.id.exchange_root_view)
        val params = rootLayout.layoutParams as ConstraintLayout.LayoutParams
        //根据不同的屏幕动态调整边距
        if(ScreenUtils.isWideScreen(context)) {
            // Each side gets about 38.9% of the screen width; for example, 1600 px gives 622 px
            // per side, leaving about 356 px for the dialog.
            val margins = (ScreenUtils.getScreenWidth(context) * 0.3888889f).toInt()
            params.marginStart = margins
            params.marginEnd = margins
        } else {
            // Other screens use a fixed 16 dp on each side.
            val margins = DimenUtils.dpFloatToPx(16f).toInt()
            params.marginStart = margins
            params.marginEnd = margins
        }
        // Assigning the params back applies the new margins.
        rootLayout.layoutParams = params
    }
}
