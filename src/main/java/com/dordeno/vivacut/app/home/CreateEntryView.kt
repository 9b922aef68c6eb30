/*
 * Inflates the home create-entry card into itself and sends throttled clicks on its image or add
 * icon to set the project type, then to an optional callback. The lazy view lookups work only
 * because the constructor inflates the layout first. The background image height can be animated
 * between two sizes, and the title can be shown or hidden.
 */
package com.dordeno.vivacut.app.home

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.vivacut.app.R
import com.dordeno.vivacut.router.app.AppServiceHelper
import com.dordeno.vivacut.ui.util.HoverUtils

class CreateEntryView : RelativeLayout {
    /**
     * Resolved on first access, which is only valid after initView has inflated the layout into
     * this view.
     */
    private val bgImgIv: ImageView by lazy {
        findViewById(R.id.create_img)
    }

    private val addIv: ImageView by lazy {
        findViewById(R.id.create_add)
    }

    private val rootLayout: ConstraintLayout by lazy {
        findViewById(R.id.create_motion_layout)
    }

    /**
     * Filled in during initView; if it stays null, setTitleVisible does nothing.
     */
    private var titleView: TextView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        // Inflating with attachToRoot true adds the layout to this view, so findViewById searches
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.home_create_layout, this, true).apply {
            titleView = findViewById(R.id.tv_create_title)
        }
        // One throttled listener covers both views, so either one runs the same path, and the
        // project type is set before the callback fires.
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(item: View) {
                AppServiceHelper.setProjectType("New_Project")
                callBack?.onCreateClicked()
            }
        }, bgImgIv, addIv)
        HoverUtils.setHoverCursor(addIv)
        HoverUtils.setHoverCursor(bgImgIv)
    }

    /**
     * 通过属性动画改变 ImageView 的高度
     */
    fun animateBgHeight(show: Boolean) {
        val imageView = this.findViewById<ImageView>(R.id.create_img_bg)
        if (imageView == null) return
        // Reads 0 before the view is laid out, in which case the animation starts from zero
        // height.
        val currentHeight: Int = imageView.getHeight()
        // For example, show=true targets 332dp and show=false targets 180dp, each converted to
        // pixels for the current screen density.
        val targetHeight = if (show) DimenUtils.dpToPx(332f).toInt() else DimenUtils.dpToPx(180f).toInt()
        // Repeated calls with the same flag return here once the target height is reached, so no
        // animator starts.
        if (currentHeight == targetHeight) {
            return
        }
        // 使用 ValueAnimator 来动画高度
        val animator = ValueAnimator.ofInt(currentHeight, targetHeight)
        animator.setTarget(imageView)
        animator.setDuration(300)
        // 更新高度值
        animator.addUpdateListener(HeightAnimatorUpdateListener(imageView))
        animator.start() // 开始动画
    }

    class HeightAnimatorUpdateListener(private val imageView: ImageView) :
        ValueAnimator.AnimatorUpdateListener {
        /**
         * Each frame copies the animated int into the layout params and sets them again so the
         * view re-lays out, which requires the image's parent to be a ConstraintLayout.
         */
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            if (animation != null) {
                val params =
                    imageView.getLayoutParams() as ConstraintLayout.LayoutParams
                params.height = animation.getAnimatedValue().toString().toInt()
                imageView.setLayoutParams(params)
            }
        }
    }

    fun setTitleVisible(visible: Boolean) {
        if (visible) {
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }
    }

    /**
     * Assigned by the host; while it is null, clicks still set the project type but do nothing
     * else.
     */
    var callBack: CreateClickCallback? = null

    interface CreateClickCallback {
        fun onCreateClicked()
    }
}
