/*
 * Shows a subscription intro screen that is opened either from a gallery flow or automatically,
 * and sends its buttons to purchase, restore, a plans page or closing. The router injector fills
 * fromType in onCreate before the layout is built, because setup reads it through isFromGallery to
 * choose the source tag, the close behaviour and the skip text. AutoTriggerProIntroController
 * observes the lifecycle, starts the purchase, calls updateCloseState to count down the close
 * button and reads restoring through isRestoring and setRestoring. The privilege grid and margins
 * depend on whether the screen is wide and are recomputed in onLayoutReady, and an EventBus event
 * refreshes the try-free label after SKUs reload.
 */
package com.dordeno.vivacut.iap.front.autotrigger

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck
import com.dordeno.vivacut.iap.R
import com.dordeno.vivacut.iap.check.sku.SkuConstants
import com.dordeno.vivacut.iap.model.EmptyRecord
import com.dordeno.vivacut.iap.front.ProIntroTracker
import com.dordeno.vivacut.iap.home.ProHomeData
import com.dordeno.vivacut.iap.home.adapter.ProHomePrivilegeAdapter
import com.dordeno.vivacut.iap.track.KeyValueStore
import com.dordeno.vivacut.router.app.AppServiceHelper
import com.dordeno.vivacut.router.app.IAppService
import com.dordeno.vivacut.router.editor.EditorRouter
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity
import com.dordeno.vivacut.ui.util.ScreenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AutoTriggerProIntroActivity : BaseConfigurationActivity(), ViewStateCheck,
    AutoTriggerProIntroView {

    private val tryFreeTv: TextView by lazy {
        findViewById(R.id.tv_btn_tryFree)
    }

    // Filled from the "auto_trigger_prointro_from" intent extra by the router injector
    @JvmField
    var fromType: String? = null
    /**
     * Assigned in init before initViews, because setupSkipState and the click listeners call into
     * it.
     */
    private lateinit var mController: AutoTriggerProIntroController
    /**
     * Set to true when restore is tapped; the controller reads it through isRestoring and can
     * clear it through setRestoring.
     */
    private var restoring: Boolean = false
    /**
     * Stored launch count, read in setupOtherPlan and written back one higher each time the screen
     * is closed from the automatic path.
     */
    private var count: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceManager.startActivityTrace(javaClass.name)
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy; the only subscriber method is
        // onSkuReload.
        EventBus.getDefault().register(this)
        // Injection must come before init, because init reads fromType.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_auto_trigger_pro_intro)
        init()
        AppInstrumentation.onActivityCreateEnd()
    }

    private fun init() {
        val appService = ComponentManager.getComponent(IAppService::class.java)
        appService?.fitSystemUi(this, null)
        mController = AutoTriggerProIntroController(this).apply {
            lifecycle.addObserver(this)
        }
        initViews()
    }

    private fun initViews() {
        setupSkipState()
        setupOtherPlan()
        setupPrivileges()
        setupClickListeners()
        val title = resources.getString(R.string.ve_subscribe_experience_title)
        findViewById<TextView>(R.id.tv_pro_title).text =
            title.replace("VivaCut", "VMix", false)
        // Runs once here with the first layout values; onLayoutReady repeats it together with
        // updateLayoutManager.
        updateLayoutMargins()
    }

    private fun setupSkipState() {
        // Gallery entries record that the interception was shown and let the controller observe
        // the close state; other entries show the skip label at once.
        if (isFromGallery()) {
            EditorRouter.setAutoTriggerProIntroGalleryIntercepterHasShown(true)
            mController.observeCloseGpDiscount()
        } else {
            findViewById<TextView>(R.id.tv_skip).text =
                resources.getText(R.string.subscribe_pro_introduce_skip)
        }

        // Both the stored log and the tracking use the source tag from getFrom.
        KeyValueStore.ProFromStore.log(getFrom())
        ProIntroTracker.trackEnter(this, getFrom())
        setupTryFreeText()  // 设置初始文本
    }

    private fun setupTryFreeText() {
        tryFreeTv.text = AppHolder.getApplication().getString(R.string.ve_front_purchase_try_free)
    }

    /**
     * Source tag passed to logging, tracking and the plans page.
     */
    override fun getFrom(): String = if (isFromGallery()) "video_add_list" else "automatic"

    private fun setupOtherPlan() {
        count = AppServiceHelper.getAutoTriggerProIntroLaunchCount()
        // With a stored count of 2 the link stays hidden; one close on the automatic path stores
        // 3, so the next launch shows it.
        if (count >= 3) {
            findViewById<TextView>(R.id.tv_other_plan).visibility = View.VISIBLE
        }
    }

    private fun setupClickListeners() {
        findViewById<CardView>(R.id.fl_close).setOnClickListener {
            if (isFromGallery()) {
                // Gallery callers receive RESULT_OK and the count is left unchanged; only
                // automatic launches raise the stored count.
                setResult(RESULT_OK)
            } else {
                AppServiceHelper.setAutoTriggerProIntroLaunchCount(++count)
            }
            finish()
        }
        findViewById<TextView>(R.id.tv_other_plan).setOnClickListener {
            IapRouter.launchProHome(AppHolder.getApplication(), getFrom(), object : IapRouter.ProIntroListener {
                override fun onResult(result: Boolean) {}
            })
        }

        findViewById<FrameLayout>(R.id.btn_tryFree).setOnClickListener {
            // Tracking falls back to the yearly SKU when the controller has no SKU id yet, and the
            // purchase starts after that.
            ProIntroTracker.trackPurchaseClick(this, getFrom(), mController.getProSkuId().ensureSku())
            mController.startGooglePurchase()
        }
        findViewById<TextView>(R.id.tv_restore).setOnClickListener {
            // Set before restore is triggered, so the controller reads true through isRestoring.
            restoring = true
            IapRouter.restore()
        }
    }

    /**
     * A null or empty SKU id becomes the yearly SKU; any other value passes through unchanged.
     */
    private fun String?.ensureSku(): String =
        if (isNullOrEmpty()) SkuConstants.yearlySku else this

    private fun setupPrivileges() {
        // Called before the adapter is set, so on this first call adapter?.notifyDataSetChanged
        // finds no adapter and is skipped.
        updateLayoutManager()
        val mAdapter = ProHomePrivilegeAdapter(this, false)
        mAdapter.setData(ProHomeData.getPrivileges())
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
    }

    private fun updateLayoutManager() {
        val recyclerView = findViewById<RecyclerView>(R.id.mRecycler) ?: return

        // Each call adds exactly one decoration, so removing the first one keeps repeated calls
        // from stacking offsets.
        if (recyclerView.itemDecorationCount != 0) {
            recyclerView.removeItemDecorationAt(0)
        }

        val itemWidth = DimenUtils.dp(86f).toInt()
        // Same width rule as the grid width in updateLayoutMargins: 60% of the screen on wide
        // screens, otherwise the screen width minus 16dp on each side.
        val realWidth = if (ScreenUtils.isWideScreen(this)) {
            (ScreenUtils.getScreenWidth(this) * 0.6).toInt()
        } else {
            ScreenUtils.getScreenWidth(this) - DimenUtils.dp(16f).toInt() * 2
        }
        // The column count is capped at 4.
        val spanCount = ScreenUtils.getSpanCount(this, realWidth, 86f, 8f).let {
            if (it <= 4) it else 4
        }
        val layoutManager = GridLayoutManager(this, spanCount)
        // Left offset added per column step, in integer math: with realWidth 1000px, items of 86px
        // and 4 spans, (1000 - 344) / 3 / 4 = 218 / 4 = 54.
        val gap = (realWidth - itemWidth * spanCount) / (spanCount - 1) / spanCount
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The column comes from the position, so in that example column 0 is offset by 0,
                // column 1 by 54 and column 3 by 162, with 8dp below every item.
                val position = parent.layoutManager?.getPosition(view) ?: 0
                val column = position % spanCount
                outRect.set(gap * column, 0, 0, DimenUtils.dp(8f).toInt())
            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.smoothScrollToPosition(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the root's child views on destroy; EventBus is unregistered only if this activity
        // is still registered.
        findViewById<ConstraintLayout>(R.id.ctr_root).removeAllViews()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getHostActivity(): Activity = this

    override fun isRestoring() = restoring

    override fun setRestoring(restoring: Boolean) {
        this.restoring = restoring
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuReload(record: EmptyRecord?) {
        setupTryFreeText()  // SKU 加载完成后再更新文本
    }

    /**
     * While disabled, the close card ignores taps and the skip label shows the remaining seconds,
     * so 5 gives "5s"; when enabled, clickability and the skip label come back.
     */
    override fun updateCloseState(seconds: Int, enabled: Boolean) {
        if (enabled) {
            findViewById<CardView>(R.id.fl_close).isClickable = true
            findViewById<TextView>(R.id.tv_skip).text = resources.getText(
                R.string.subscribe_pro_introduce_skip)
        } else {
            findViewById<CardView>(R.id.fl_close).isClickable = false
            findViewById<TextView>(R.id.tv_skip).text = "${seconds}s"

        }
    }

    private fun isFromGallery() =
        fromType == "auto_trigger_prointro_from_type_gallery"

    private fun updateLayoutMargins() {
        val ivProLp = findViewById<ImageView>(R.id.iv_pro).layoutParams
                as ConstraintLayout.LayoutParams
        val btnTryFreeLp = findViewById<FrameLayout>(R.id.btn_tryFree).layoutParams
                as ConstraintLayout.LayoutParams
        val recyclerViewLp = findViewById<RecyclerView>(R.id.mRecycler).layoutParams
                as ConstraintLayout.LayoutParams
        if (ScreenUtils.isWideScreen(this)) {
            // Wide screens use fractions of the screen width: the logo is inset by a fifth, the
            // button by a third on each side, and the grid is 60% wide; other screens use 16dp
            // insets.
            ivProLp.leftMargin = ScreenUtils.getScreenWidth(this) / 5
            btnTryFreeLp.leftMargin = ScreenUtils.getScreenWidth(this) / 3
            btnTryFreeLp.rightMargin = ScreenUtils.getScreenWidth(this) / 3
            recyclerViewLp.width = (ScreenUtils.getScreenWidth(this) * 0.6).toInt()
        } else {
            ivProLp.leftMargin = DimenUtils.dp(16f).toInt()
            btnTryFreeLp.leftMargin = DimenUtils.dp(16f).toInt()
            btnTryFreeLp.rightMargin = DimenUtils.dp(16f).toInt()
            recyclerViewLp.width = ScreenUtils.getScreenWidth(this) - DimenUtils.dp(16f).toInt() * 2
        }
        // The changed params are assigned back to each view so that they are applied.
        findViewById<ImageView>(R.id.iv_pro).layoutParams = ivProLp
        findViewById<FrameLayout>(R.id.btn_tryFree).layoutParams = btnTryFreeLp
        findViewById<RecyclerView>(R.id.mRecycler).layoutParams = recyclerViewLp
    }

    /**
     * Recomputes margins and the grid for the current screen width.
     */
    override fun onLayoutReady() {
        updateLayoutMargins()
        updateLayoutManager()
    }

    override fun canStart() = false

    override fun canStop() = false

    override fun canPause() = false

    /**
     * Back does nothing, so the close card's finish is the way to leave the screen.
     */
    override fun onBackPressed() {}

    /**
     * Each of these lifecycle overrides wraps its super call in begin and end instrumentation
     * calls.
     */
    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(javaClass.name);
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd();
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(javaClass.name);
        super.onResume()
        AppInstrumentation.onActivityResumeEnd();
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(javaClass.name);
        super.onStart()
        AppInstrumentation.onActivityStartEnd();
    }
}
