/*
 * Builds a confirmation dialog from a Builder's title, description, image and button texts, hiding
 * each optional part whose value is empty or unset. The constructor inflates the layout, binds the
 * Builder's values once, subscribes to the activity's ConfigurationViewModel, and then sizes the
 * window. Each later configuration change re-runs the sizing. Button clicks only forward to the
 * callback, so it must be assigned after build() for clicks to do anything.
 */
package com.dordeno.vivacut.ui.dialog

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.vivacut.ui.R
import com.dordeno.vivacut.ui.SafeDialog
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel
import com.dordeno.vivacut.ui.util.HoverUtils
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.vivacut.ui.util.ViewModelUtils

class CommonDialog private constructor(private val builder: Builder) :
    SafeDialog(builder.activity) {

    /**
     * Pixel value of 40dp. It is subtracted once from the width on wide screens and twice on
     * narrow ones.
     */
    private val margin = DimenUtils.dpToPx(40f)

    /**
     * While this is null, both buttons ignore clicks.
     */
    var callback: AgreementListener? = null
    private val contentView: View =
        LayoutInflater.from(builder.activity).inflate(
            R.layout.common_dialog_layout,
            null
        )

    /**
     * Values are read from the Builder only here, so changing the Builder after build() does not
     * update this dialog.
     */
    init {
        setContentView(contentView)
        bindViews(contentView)
        observeConfiguration()
        updateWindowLayout()
    }


    // Re-applies the window size whenever the activity's configuration changes
    private fun observeConfiguration() {
        val configurationViewModel: ConfigurationViewModel? =
            ViewModelUtils.getActivityViewModel(
                builder.activity,
                ConfigurationViewModel::class.java
            )
        // Without the view model, the size set during construction is never recomputed.
        if (configurationViewModel == null) return
        // observe() needs a LifecycleOwner, so other Activity types get no resizing. When it is
        // registered, the observer follows the activity's lifecycle.
        if (builder.activity is AppCompatActivity) {
            configurationViewModel.configurationData.observe(builder.activity as AppCompatActivity) { configuration: Configuration? ->
                updateWindowLayout()
            }
        }
    }

    private fun bindViews(view: View?) {
        val title: TextView? = view?.findViewById(R.id.title)
        val desc: TextView? = view?.findViewById(R.id.desc)
        val imageTop: ImageView? = view?.findViewById(R.id.image_top)
        // Builder fields default to "", so any text never set leaves its view GONE.
        val hasTitle: Boolean = builder.titleText.isNotEmpty()
        if (hasTitle) {
            title?.visibility = View.VISIBLE
            title?.text = builder.titleText
        } else {
            title?.visibility = View.GONE
        }
        val hasDesc: Boolean = builder.desc.isNotEmpty()
        if (hasDesc) {
            desc?.visibility = View.VISIBLE
            desc?.text = builder.desc
        } else {
            desc?.visibility = View.GONE
        }
        // -1 is the sentinel for no image. Otherwise the view keeps its layout visibility and only
        // its drawable is set.
        val hasImage: Boolean = builder.imageResId != -1
        if (hasImage) {
            imageTop?.setImageResource(builder.imageResId)
        } else {
            imageTop?.visibility = View.GONE
        }
        // Button texts are not checked for emptiness, so both buttons stay in place even with ""
        // text.
        val positive: TextView? = view?.findViewById(R.id.positive)
        positive?.text = builder.positiveText
        HoverUtils.setHoverCursor(positive)
        positive?.setOnClickListener {
            callback?.onConfirm()
        }
        val negative: TextView? = view?.findViewById(R.id.negative)
        negative?.text = builder.negativeText
        HoverUtils.setHoverCursor(negative)
        negative?.setOnClickListener {
            callback?.onCancel()
        }
    }

    private fun updateWindowLayout() {
        // Wide screens get a fixed width: at density 2, 480dp is 960px, minus the 80px margin
        // gives 880px.
        if (ScreenUtils.isWideScreen(context)) {
            val window = window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val dialogWidth = 480
                window.setLayout(
                    DimenUtils.dpToPxFloat(dialogWidth.toFloat()).toInt() - margin,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        } else {
            val window = window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Narrow screens get the screen width minus a margin on each side: a 1080px screen
                // at density 2.5 gives 1080 - 2 * 100 = 880px.
                val dialogWidth = ScreenUtils.getScreenWidth(context) - margin * 2
                val dialogHeight = DimenUtils.dpToPxFloat(180f).toInt()
                val bottomDialogHeight = dialogWidth * 6 / 10
                // Both branches let the height wrap the content.
                window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Each setter returns the Builder for chaining, and every build() call creates a new dialog
     * instance.
     */
    class Builder(context: Activity) {
        val activity: Activity = context
        var titleText = ""
            private set
        var positiveText = ""
            private set
        var negativeText = ""
            private set
        var desc = ""
            private set
        var imageResId = -1
            private set

        fun setTitle(text: String): Builder {
            this.titleText = text
            return this
        }

        fun setPositiveText(text: String): Builder {
            this.positiveText = text
            return this
        }

        fun setNegativeText(text: String): Builder {
            this.negativeText = text
            return this
        }

        fun build(): CommonDialog {
            return CommonDialog(this)
        }

    }
}
