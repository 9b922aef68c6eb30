/*
 * Shows a full-screen upgrade offer: onCreate inflates the layout, creates a controller that
 * observes the lifecycle, and then fills a scrolling privilege strip, a randomized joined count,
 * an arrow animation, the click handlers and the price and trial block, and finally sizes views to
 * the screen. The controller reaches back through the SecondProIntroView callbacks: setDiscount
 * updates the skip label and can enable closing, onFreeTrialStarted marks the coupon received,
 * refreshSku retries the price block and onLayoutReady re-sizes views. Back presses are ignored,
 * so the close handler from setDiscount is the only exit this class wires. The price block changes
 * only once SKU info with a price is available.
 */
package com.dordeno.vivacut.iap.front.second

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck
import com.dordeno.vivacut.iap.ProManager
import com.dordeno.vivacut.iap.R
import com.dordeno.vivacut.iap.front.ProIntroAnimHelper
import com.dordeno.vivacut.iap.front.ProIntroTracker
import com.dordeno.vivacut.iap.home.ProHomeData
import com.dordeno.vivacut.iap.home.adapter.ProHomePrivilegeAdapter
import com.dordeno.vivacut.iap.home.view.AutoPollRecyclerView
import com.dordeno.vivacut.iap.track.KeyValueStore
import com.dordeno.vivacut.iap.utils.ArrowAnimtorHelper
import com.dordeno.vivacut.iap.utils.IapPrefs
import com.dordeno.vivacut.router.app.IAppService
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity
import com.dordeno.vivacut.ui.util.ScreenUtils

class SecondProIntroActivity : BaseConfigurationActivity(), ViewStateCheck, SecondProIntroView {

    /**
     * Assigned in init before initViews runs; updateFreeTrialUi and both click handlers read it,
     * so moving view setup ahead of init would throw UninitializedPropertyAccessException.
     */
    private lateinit var controller: SecondProIntroController

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate and ends with onActivityCreateEnd after init, so
        // the measured span covers inflation and all view setup.
        TraceManager.startActivityTrace(javaClass.name)
        super.onCreate(savedInstanceState)
        // Must come before init, because every findViewById call in initViews needs the inflated
        // layout.
        setContentView(R.layout.activity_second_pro_intro)
        init()
        AppInstrumentation.onActivityCreateEnd()
    }

    private fun init() {
        // The ?. skips the system UI fitting when getComponent returns null for IAppService.
        ComponentManager.getComponent(IAppService::class.java)?.fitSystemUi(this, null)
        controller = SecondProIntroController(this)
        // Registering here means the controller gets this activity's lifecycle events from
        // creation onward.
        lifecycle.addObserver(controller)
        initViews()
        // The same source tag "automatic_activity" goes to both the key-value store and the enter
        // tracker.
        KeyValueStore.ProFromStore.log("automatic_activity")
        ProIntroTracker.trackEnter(this, "automatic_activity")
    }

    private fun initViews() {
        initPrivilegeList()
        setPeopleJoinedText()
        initArrowAnimation()
        bindClickListeners()
        // SKU info may not be loaded yet; refreshSku calls this again later while the offer row is
        // still hidden.
        updateFreeTrialUi()
        // Also called from onLayoutReady, so widths are set both at creation and once the
        // controller reports layout is ready.
        adjustLayoutWidth()
    }

    private fun updateFreeTrialUi() {
        val currentNewSkuId = controller.freeTrialSkuId
        val newSkuProduct = ProManager.getInstance().getSkuInfo(currentNewSkuId)
        val yearlyProduct = ProManager.getInstance().getSkuInfo("yearly_pro_activity")
        // Both the trial SKU and the yearly SKU must resolve, and the trial SKU needs a price;
        // otherwise no view is changed and the layout's own visibility stays.
        if (newSkuProduct != null && yearlyProduct != null) {
            if (newSkuProduct.price != null) {
                findViewById<TextView>(R.id.tv_renew_year).text = resources.getString(R.string.iap_str_pro_home_money_per_year, yearlyProduct.price)
                findViewById<LinearLayout>(R.id.ll_get_now).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_coupon_bg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_only_today).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cv_get_now_bg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save_percent).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save_num).visibility = View.VISIBLE
                val tempDes = resources.getString(R.string.ve_second_pro_intro_renew_year, newSkuProduct.price)
                findViewById<TextView>(R.id.tv_free_trial).text =
                    resources.getString(R.string.iap_str_pro_home_item_free_trial, newSkuProduct.freeTrialDays.toString())
                findViewById<TextView>(R.id.tv_coupon_desc).text =
                    AppHolder.getApplication().getString(R.string.ve_second_pro_intro_coupon_desc)
                findViewById<TextView>(R.id.tv_popular).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.percent_count_cl).visibility =
                    View.VISIBLE
                val spannableString = SpannableString(tempDes).apply {
                    // The span colours only the price inside the sentence. For example, in "then
                    // $9.99/year" with price "$9.99", the span runs from index 5 to 10.
                    val co = ForegroundColorSpan(resources.getColor(R.color.color_F4C49D))
                    setSpan(co, tempDes.indexOf(newSkuProduct.price!!),
                        tempDes.indexOf(newSkuProduct.price!!) + newSkuProduct.price!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                findViewById<TextView>(R.id.tv_then).text = spannableString
                // The controller derives this percentage from the two SKU products.
                findViewById<TextView>(R.id.tv_save_num).text =
                    controller.getDiscountPercent(newSkuProduct, yearlyProduct)
                // The coupon state comes from the persisted IapPrefs flag, so a coupon received
                // earlier shows as received when the screen reopens.
                updateCouponUi()
            }
        }
    }

    private fun updateCouponUi() {
        setCouponReceived(IapPrefs.instance.isCouponReceived)
    }

    /**
     * Both branches write the same set of views, so switching state in either direction overwrites
     * the previous look entirely.
     */
    private fun setCouponReceived(isReceived: Boolean) {
        if (isReceived) {
            // The received state passes "44" and the unreceived state passes "45", one higher,
            // into the same format string.
            findViewById<TextView>(R.id.tv_left).text =
                resources.getString(R.string.ve_second_pro_intro_left, "44")
            findViewById<CardView>(R.id.cv_get_now_bg).setCardBackgroundColor(resources.getColor(R.color.color_FF9B99))
            findViewById<ImageView>(R.id.iv_get_now).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_get_now).text = resources.getString(R.string.ve_second_pro_intro_received)
            findViewById<TextView>(R.id.tv_get_now).setTextColor(resources.getColor(R.color.opacity_5_white))
            val coupon = AppHolder.getApplication().getString(R.string.ve_second_pro_intro_received_coupon)
            findViewById<TextView>(R.id.tv_received_coupon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_received_coupon).text = coupon
            // Once received, the card stops taking clicks, so startFreeTrial is not triggered
            // again from it.
            findViewById<CardView>(R.id.cv_get_now_bg).isClickable = false
        } else {
            findViewById<TextView>(R.id.tv_left).text =
                resources.getString(R.string.ve_second_pro_intro_left, "45")
            findViewById<CardView>(R.id.cv_get_now_bg).setCardBackgroundColor(resources.getColor(R.color.white))
            findViewById<ImageView>(R.id.iv_get_now).visibility = View.GONE
            findViewById<TextView>(R.id.tv_get_now).text = resources.getString(R.string.ve_second_pro_intro_get_now)
            findViewById<TextView>(R.id.tv_get_now).setTextColor(resources.getColor(R.color.main_color))
            findViewById<TextView>(R.id.tv_received_coupon).visibility = View.INVISIBLE
        }
    }

    private fun bindClickListeners() {
        // The purchase starts before the button click is logged under "continue".
        findViewById<FrameLayout>(R.id.btn_tryFree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                controller.startGooglePurchase()
                KeyValueStore.ProButtonStore.log("continue")
            }
        })

        // This only asks the controller to start the free trial; the UI switches to received
        // later, when the controller calls onFreeTrialStarted.
        findViewById<CardView>(R.id.cv_get_now_bg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                controller.startFreeTrial()
                KeyValueStore.ProButtonStore.log("get_now")
            }
        })
    }

    private fun initArrowAnimation() {
        // No field keeps the helper; the lifecycle registration is the only reference this class
        // holds to it.
        ArrowAnimtorHelper(this, findViewById<ImageView>(R.id.iv_anim_arrow)).also {
            lifecycle.addObserver(it)
        }
    }

    private fun setPeopleJoinedText() {
        // A random count in the 86000 to 126000 range is drawn each time the activity is created,
        // so it differs between visits.
        val randomNum = ProIntroAnimHelper.randomNumberString(86000, 126000)
        val allString = resources.getString(R.string.ve_pro_intro_people_joined, randomNum)
        // The highlight covers the first place the number appears in the formatted sentence; its
        // length sets the span end.
        val startIndex = allString.indexOf(randomNum)
        val endIndex = startIndex + randomNum.length
        val spannableStr = SpannableString(allString).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#F4C49D")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tv_leaf_title).text = spannableStr
    }

    private fun initPrivilegeList() {
        findViewById<AutoPollRecyclerView>(R.id.rv_pro_items).apply {
            // The first item gets 8dp on its left, the last gets 8dp on its right, and every other
            // side gets 4dp, so adjacent items sit 8dp apart. With three items the sides are 8/4,
            // 4/4 and 4/8; a single item gets 8dp on both sides.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildLayoutPosition(view)
                    var left = if (position == 0) {
                        DimenUtils.dp(8f)
                    } else {
                        DimenUtils.dp(4f)
                    }
                    // When no adapter is attached, no position can be last, so the right inset
                    // falls back to 4dp.
                    var right = if (parent.adapter != null && position == parent.adapter!!.getItemCount() - 1) {
                        DimenUtils.dp(8f)
                    } else {
                        DimenUtils.dp(4f)
                    }
                    outRect.set(left, 0, right, 0)
                }
            })

            val linearLayoutManager = LinearLayoutManager(
                this@SecondProIntroActivity, RecyclerView.HORIZONTAL,
                false
            )
            val privilegeAdapter = ProHomePrivilegeAdapter(
                this@SecondProIntroActivity,
                true
            )
            // The privilege data is filled before the adapter is attached, so the first layout
            // already has items.
            privilegeAdapter.setData(ProHomeData.getPrivileges())

            this.layoutManager = linearLayoutManager
            this.setAutoPollingEnable(true)
            this.adapter = privilegeAdapter
        }
    }

    override fun getHostActivity(): Activity {
        return this
    }

    /**
     * With shouldClose the label becomes the skip text and fl_close gets a finish() handler;
     * otherwise the label shows the number with an "s" suffix, so 5 becomes "5s". Until a call
     * with shouldClose true, this class attaches no close handler.
     */
    override fun setDiscount(discount: Int, shouldClose: Boolean) {
        if (shouldClose) {
            findViewById<TextView>(R.id.tv_skip).text = resources.getText(R.string.subscribe_pro_introduce_skip)
            findViewById<FrameLayout>(R.id.fl_close).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        } else {
            findViewById<TextView>(R.id.tv_skip).text = "${discount}s"
        }
    }

    /**
     * This changes only the views and does not write IapPrefs; the purchase flow starts right
     * after.
     */
    override fun onFreeTrialStarted() {
        setCouponReceived(true)
        controller.startGooglePurchase()
    }

    override fun refreshSku() {
        // The visible ll_get_now row marks the offer as already filled, so later refreshes stop
        // redrawing it.
        if (findViewById<LinearLayout>(R.id.ll_get_now).visibility != View.VISIBLE) {
            updateFreeTrialUi()
        }
    }

    /**
     * On wide screens both views get a fixed 480dp minus 32dp. At density 2 that is 960 − 64 = 896
     * px. On other screens, the coupon background gets the screen width minus 32dp and the list
     * gets the full screen width.
     */
    private fun adjustLayoutWidth() {
        if (ScreenUtils.isWideScreen(this)) {
            val width = DimenUtils.dpToPx(480f).toInt() - DimenUtils.dpToPx(32f).toInt()
            findViewById<ImageView>(R.id.iv_coupon_bg).also {
                // The cast assumes both views are direct children of a ConstraintLayout;
                // setLayoutParams is needed to re-apply the changed width.
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = width
                it.setLayoutParams(layoutParams)
            }
            findViewById<AutoPollRecyclerView>(R.id.rv_pro_items).also {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = width
                it.setLayoutParams(layoutParams)
            }
        } else {
            findViewById<ImageView>(R.id.iv_coupon_bg).also {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = ScreenUtils.getScreenWidth(this) - DimenUtils.dpToPx(32f).toInt()
                it.setLayoutParams(layoutParams)
            }
            findViewById<AutoPollRecyclerView>(R.id.rv_pro_items).also {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = ScreenUtils.getScreenWidth(this)
                it.setLayoutParams(layoutParams)
            }
        }
    }

    override fun onLayoutReady() {
        adjustLayoutWidth()
    }

    /**
     * This method and the two after it answer false to every ViewStateCheck query.
     */
    override fun canStart(): Boolean {
        return false
    }

    override fun canStop(): Boolean {
        return false
    }

    override fun canPause(): Boolean {
        return false
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    /**
     * This method and the two lifecycle overrides below bracket the super call with
     * instrumentation begin and end markers, so each timing covers only the framework work.
     */
    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(javaClass.name)
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd()
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(javaClass.name)
        super.onResume()
        AppInstrumentation.onActivityResumeEnd()
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(javaClass.name)
        super.onStart()
        AppInstrumentation.onActivityStartEnd()
    }
}
