/*
 * Lets the user build a color with hue, saturation and lightness sliders or by sampling a pixel
 * from a content layout, and reports the result through onColorEditorResultListener. hslArray
 * holds the slider state, seeded to opaque red in init. Each slider callback recomputes
 * colorResult from the array it receives, redraws the dependent gradients, the swatch and the hex
 * label, then notifies the listener. colorContentProvider supplies the layout to overlay and the
 * bitmap to sample, both fetched lazily and cached. setupViews must run after inflation because it
 * looks up every child by id.
 */
package com.dordeno.vivacut.ui.color

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.MessageQueue
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.vivacut.ui.R

class ColorEditorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
        LinearLayout(context, attrs, defStyle), ColorSlideView.OnColorSlideListener {
    var onColorEditorResultListener: ColorEditorResultListener? = null

    var colorRelativeLayout: RelativeLayout? = null

    /**
     * Filled from colorContentProvider.pixels on the first in-range getPixelColor call and reused
     * after that; nothing shown here clears it.
     */
    private var colorBitmap: Bitmap? = null

    var colorContentProvider: ColorContentProvider? = null

    var colorExtractionView: ColorExtractionView? = null

    /**
     * Last color from a slider or a committed pick; the done and add buttons report this value.
     */
    var colorResult = 0;

    /**
     * Hue, saturation and lightness in ColorUtils order; setupViews reads it, so init must fill it
     * first.
     */
    private val hslArray: FloatArray = FloatArray(3)

    fun setupViews() {
        findViewById<ColorSlideView>(R.id.hue_slide_view).setColorSlideListener(this)
        findViewById<ColorSlideView>(R.id.saturation_slide_view).setColorSlideListener(this)
        findViewById<ColorSlideView>(R.id.lightness_slide_view).setColorSlideListener(this)
        // With the init values (0, 1, 0.5) this yields opaque red, 0xFFFF0000.
        colorResult = ColorUtils.HSLToColor(hslArray)
        findViewById<View>(R.id.color_view).setBackgroundColor(colorResult)

        // Color.TRANSPARENT is zero and is skipped here, so the previous label is left
        // as it is.
        if (colorResult != Color.TRANSPARENT) {
            findViewById<TextView>(R.id.color_tv).text = toHexLabel(colorResult)
        }
        // Fixed labels that match the seeded state: hue 0, saturation 100 and lightness 50, the
        // percent forms of 1 and 0.5.
        findViewById<TextView>(R.id.hue_color_tv).text = 0.toString()
        findViewById<TextView>(R.id.saturation_color_tv).text = 100.toString()
        findViewById<TextView>(R.id.lightness_color_tv).text = 50.toString()

        // Done reports colorResult with true; the add button below reports it with false.
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(view: View) {
                onColorEditorResultListener?.onSelectionChanged(colorResult, true)
            }
        }, findViewById<TextView>(R.id.color_done_tv))
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(view: View) {
                // Adds only when the provider's hasColorAt returns true; a null provider or false
                // shows nothing and reports nothing.
                if (colorContentProvider?.hasColorAt(colorResult) == true) {
                    ToastUtils.showResToast(context, R.string.ve_editor_add_success, android.widget.Toast.LENGTH_SHORT)
                    onColorEditorResultListener?.onSelectionChanged(colorResult, false)
                }
            }
        }, findViewById<ImageView>(R.id.color_add_img))
        ClickThrottle.throttleClicks(object :
                ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(view: View) {
                // Acts as a toggle: if a sampler is already on screen, this tap only removes it.
                if (dismissColorExtraction()) {
                    return
                }
                findViewById<ImageView>(R.id.color_select_img).setImageResource(R.drawable.editor_color_select)
                colorExtractionView = ColorExtractionView(context, null)
                // The layout is taken from the provider once and cached, and getPixelColor shares
                // the same cache.
                if (null == colorRelativeLayout) {
                    colorRelativeLayout = colorContentProvider?.contentLayout
                }
                val layout: RelativeLayout? = colorRelativeLayout
                layout?.run {
                    // Sampling starts at the layout center; for a 1080 by 600 layout that is (540,
                    // 300).
                    val pivotX = width / 2
                    val pivotY = height / 2
                    // Kept as var because the move listener below reassigns it.
                    var color = getPixelColor(pivotX, pivotY)
                    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    colorExtractionView?.layoutParams = layoutParams
                    addView(colorExtractionView)
                    colorExtractionView?.showAt(color, pivotX, pivotY)
                    this@ColorEditorLayout.findViewById<View>(R.id.color_view).setBackgroundColor(color)
                    if (color != Color.TRANSPARENT) {
                        this@ColorEditorLayout.findViewById<TextView>(R.id.color_tv).text = toHexLabel(color)
                    }
                    // The initial pick is reported with 2, the same value used for previews during
                    // a drag; a committed pick uses 1.
                    onColorEditorResultListener?.onColorPicked(color, 2)
                    colorResult = color
                    updateAddButton()
                    onColorEditorResultListener?.onEditStateChanged(true)
                    colorExtractionView?.setOnChromaMoveListener(object :
                            ColorExtractionView.OnChromaMoveListener {
                        override fun onChromaMove(x: Int, y: Int, firstMove: Boolean) {
                            color = getPixelColor(x, y)
                            colorExtractionView?.showAt(color, x, y)
                            // When firstMove is true only the preview changes (swatch, label,
                            // listener with 2) and colorResult stays; otherwise the color is
                            // committed, the add button rechecked and the sampler closed.
                            if (firstMove) {
                                this@ColorEditorLayout.findViewById<View>(R.id.color_view).setBackgroundColor(color)
                                if (color != Color.TRANSPARENT) {
                                    this@ColorEditorLayout.findViewById<TextView>(R.id.color_tv).text = toHexLabel(color)
                                }
                                onColorEditorResultListener?.onColorPicked(color, 2)
                            } else {
                                colorResult = color
                                onColorEditorResultListener?.onColorPicked(color, 1)
                                updateAddButton()
                                this@ColorEditorLayout.findViewById<ImageView>(R.id.color_select_img).setImageResource(R.drawable.editor_color_un_select)
                                dismissColorExtraction()
                            }
                        }
                    })
                }
            }
        }, findViewById<ImageView>(R.id.color_select_img))
        // Runs once when this thread's queue next goes idle, since returning false unregisters the
        // handler; it paints all three gradients from the seeded hslArray.
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
            findViewById<ColorSlideView>(R.id.hue_slide_view).updateHueGradient(hslArray)
            findViewById<ColorSlideView>(R.id.saturation_slide_view).updateSaturationGradient(hslArray)
            findViewById<ColorSlideView>(R.id.lightness_slide_view).updateLightnessGradient(hslArray)
            false
        })
    }

    /**
     * Enables the add button when hasColorAt(colorResult) is true and disables it otherwise; with
     * no provider the button keeps its current state.
     */
    fun updateAddButton() {
        colorContentProvider?.hasColorAt(colorResult)?.let {
            if (it) {
                findViewById<ImageView>(R.id.color_add_img).isEnabled = true
                findViewById<ImageView>(R.id.color_add_img).setImageResource(R.drawable.editor_color_add)
            } else {
                findViewById<ImageView>(R.id.color_add_img).isEnabled = false
                findViewById<ImageView>(R.id.color_add_img).setImageResource(R.drawable.editor_color_un_add)
            }
        }
    }

    /**
     * setupViews runs in the constructor, before any provider can be assigned, so the first real
     * add-button check happens here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAddButton()
    }

    /**
     * Returns true only when both the overlay and its layout exist; it then removes the overlay,
     * resets the picker icon and reports onEditStateChanged(false).
     */
    fun dismissColorExtraction(): Boolean {
        val extractionView: ColorExtractionView? = colorExtractionView
        val layout: RelativeLayout? = colorRelativeLayout
        if (layout != null && extractionView != null) {
            findViewById<ImageView>(R.id.color_select_img).setImageResource(R.drawable.editor_color_un_select)
            layout.removeView(extractionView)
            colorExtractionView = null
            onColorEditorResultListener?.onEditStateChanged(false)
            return true
        }
        return false
    }

    /**
     * The second argument to onColorUpdated tells which slider changed: 0 hue, 1 saturation, 2
     * lightness. The add button is rechecked only when updateBySystem is true.
     */
    override fun onHueChanged(colorArray: FloatArray, hue: Int, updateBySystem: Boolean) {
        // A hue change redraws both the saturation and the lightness gradients.
        findViewById<ColorSlideView>(R.id.saturation_slide_view).updateSaturationGradient(colorArray)
        findViewById<ColorSlideView>(R.id.lightness_slide_view).updateLightnessGradient(colorArray)
        colorResult = ColorUtils.HSLToColor(colorArray)
        findViewById<View>(R.id.color_view)
            .setBackgroundColor(colorResult)
        if (colorResult != Color.TRANSPARENT) {
            findViewById<TextView>(R.id.color_tv)
                .text = toHexLabel(colorResult)
        }
        findViewById<TextView>(R.id.hue_color_tv).text = hue.toString()
        onColorEditorResultListener?.onColorUpdated(colorResult, 0, updateBySystem)
        if (updateBySystem) {
            updateAddButton()
        }
    }

    override fun onSaturationChanged(colorArray: FloatArray, saturation: Int, updateBySystem: Boolean) {
        // Only the lightness gradient is redrawn; the hue slider's gradient is left untouched.
        findViewById<ColorSlideView>(R.id.lightness_slide_view).updateLightnessGradient(colorArray)
        findViewById<TextView>(R.id.saturation_color_tv).text = saturation.toString()
        colorResult = ColorUtils.HSLToColor(colorArray)
        findViewById<View>(R.id.color_view).setBackgroundColor(colorResult)
        if (colorResult != Color.TRANSPARENT) {
            findViewById<TextView>(R.id.color_tv).text = toHexLabel(colorResult)
        }
        onColorEditorResultListener?.onColorUpdated(colorResult, 1, updateBySystem)
        if (updateBySystem) {
            updateAddButton()
        }
    }

    override fun onLightnessChanged(colorArray: FloatArray, lightness: Int, updateBySystem: Boolean) {
        // A lightness change redraws the saturation gradient only.
        findViewById<ColorSlideView>(R.id.saturation_slide_view).updateSaturationGradient(colorArray)
        findViewById<TextView>(R.id.lightness_color_tv).text = lightness.toString()
        colorResult = ColorUtils.HSLToColor(colorArray)
        findViewById<View>(R.id.color_view).setBackgroundColor(colorResult)
        if (colorResult != Color.TRANSPARENT) {
            findViewById<TextView>(R.id.color_tv).text = toHexLabel(colorResult)
        }
        onColorEditorResultListener?.onColorUpdated(colorResult, 2, updateBySystem)
        if (updateBySystem) {
            updateAddButton()
        }
    }

    /**
     * Drops the alpha byte. For example, 0xFFFF0000 gives "ffff0000", then "ff0000", shown as "#
     * FF0000". Shorter hex strings are padded with leading zeros to eight digits
     * first.
     */
    private fun toHexLabel(i: Int) = ("# ${Integer.toHexString(i).padStart(8, '0').substring(2) }").uppercase()

    /**
     * Returns 0 for negative coordinates, for coordinates beyond the layout's width or height, and
     * when the layout or bitmap is missing. Layout coordinates are used directly as bitmap pixel
     * coordinates.
     */
    fun getPixelColor(x: Int, y: Int): Int {
        if (x < 0 || y < 0) {
            return 0
        }
        if (null == colorRelativeLayout) {
            colorRelativeLayout = colorContentProvider?.contentLayout
        }
        if (null == colorRelativeLayout
                || x >= colorRelativeLayout!!.width
                || y >= colorRelativeLayout!!.height) {
            return 0
        }
        if (null == colorBitmap) {
            colorBitmap = colorContentProvider?.pixels
        }
        return colorBitmap?.getPixel(x, y) ?: 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.editor_color_layout, this, true)
        // Seeds the hue from opaque red, then pins saturation to 1 and lightness to 0.5, so the
        // starting color is fully saturated at mid lightness.
        ColorUtils.colorToHSL(Color.argb(0xFF, 0xFF, 0x00, 0x00), hslArray)
        hslArray[1] = 1f
        hslArray[2] = 0.5f
        // Must follow the inflate call, since setupViews finds every child by id.
        setupViews()
    }
}
