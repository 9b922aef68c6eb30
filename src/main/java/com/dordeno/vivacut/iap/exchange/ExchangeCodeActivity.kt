/*
 * Screen where a logged-in user redeems a code or restores earlier purchases, and sees how long
 * the current entitlement lasts. Both actions pass the same network and login gates, then hand
 * off: redeeming to ExchangeController, restoring to ProManager. Results come back as an
 * IapSwitches event on the main thread, and pendingAction, set by whichever button was tapped
 * last, decides whether that event fills the success dialog or shows a restore toast. The
 * controller must exist before initViews, since updateExpireTime formats dates through it, and the
 * activity stays registered with EventBus until onDestroy.
 */
package com.dordeno.vivacut.iap.exchange

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import android.widget.Toast
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle.ThrottledClickListener
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck
import com.dordeno.vivacut.iap.ProManager
import com.dordeno.vivacut.iap.R
import com.dordeno.vivacut.iap.utils.KeyboardUtils
import com.dordeno.vivacut.router.app.IAppService
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.router.iap.IapSwitches
import com.dordeno.vivacut.router.user.UserCenter
import com.dordeno.vivacut.ui.LoadingDialog
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity
import com.dordeno.vivacut.ui.util.ScreenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExchangeCodeActivity : BaseConfigurationActivity(), ViewStateCheck, ExchangeView {

    /**
     * Assigned in onCreate before initViews; reading it earlier throws because it is lateinit.
     */
    lateinit var controller: ExchangeController
    /**
     * Created on the first showRedeemSuccess and reused after that; until then it is null, so the
     * event handler and layout updates skip it through safe calls.
     */
    private var exchangeDialog: ExchangeDialog? = null

    /**
     * 0: 代表兑换码兑换
     * 1: 代表恢复购买
     */
    var pendingAction = 0

    /**
     * Each of these getters runs findViewById again on every access instead of caching, so they
     * only work after setContentView in onCreate.
     */
    private val tool_bar: Toolbar get() = findViewById(R.id.tool_bar)
    private val exchange_edt: EditText get() = findViewById(R.id.exchange_edt)
    private val exchange_btn: View get() = findViewById(R.id.exchange_btn)
    private val tv_restore: View get() = findViewById(R.id.tv_restore)
    private val tv_middle: TextView get() = findViewById(R.id.tv_middle)
    private val tv_get_code: TextView get() = findViewById(R.id.tv_get_code)
    private val tv_bottom: TextView get() = findViewById(R.id.tv_bottom)
    private val ctrl_exchange: View get() = findViewById(R.id.ctrl_exchange)

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceManager.startActivityTrace(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_code)
        ComponentManager.getComponent(IAppService::class.java).fitSystemUi(this, null)
        // Must come before initViews, because updateExpireTime, called from there, uses
        // controller.formatDate.
        controller = ExchangeController(this)
        // As a lifecycle observer the controller receives this activity's lifecycle events.
        lifecycle.addObserver(controller)
        initViews()
        // Registered only after the views exist, so an IapSwitches event can safely update
        // tv_middle; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        AppInstrumentation.onActivityCreateEnd()
    }


    private fun initViews() {
        setSupportActionBar(tool_bar)
        tool_bar.setNavigationOnClickListener {
            finish()
        }

        updateExpireTime()
        exchange_edt.onFocusChangeListener = FocusChangeListener
        // The keyboard's Done action redeems the typed code but leaves pendingAction unchanged;
        // returning false leaves the event unconsumed, so the system still handles it.
        exchange_edt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Trimming turns a code of only spaces into an empty string, which exchangeCode
                // then ignores.
                val code = exchange_edt?.text?.trim().toString()
                exchangeCode(code)
            }
            false
        }

        ClickThrottle.throttleClicks(object : ThrottledClickListener<View> {
            override fun onClick(view: View) {
                // Set before the request so that the later IapSwitches event is read as a redeem
                // result.
                pendingAction = 0
                val code = exchange_edt.text.trim().toString()
                exchangeCode(code)
            }
        }, exchange_btn)

        ClickThrottle.throttleClicks(object : ThrottledClickListener<View> {
            override fun onClick(view: View) {
                // Marks the next IapSwitches event as a restore result, so onPurchaseInfoReload
                // answers it with a toast.
                pendingAction = 1
                restorePurchase()
            }
        }, tv_restore)
        // Applied here with the initial screen size, and again from onLayoutReady.
        updateLayoutParams()
    }


    companion object


    /**
     * Checks run in order: offline shows a toast, a logged-out user is sent to login, and an empty
     * code is dropped silently. Because login is checked before emptiness, a logged-out user with
     * an empty field still gets the login screen. Only when every check passes does the controller
     * redeem.
     */
    private fun exchangeCode(code: String) {
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.showResToast(
                AppHolder.getApplication(), R.string.ve_network_inactive,
                Toast.LENGTH_SHORT
            )
            return
        }
        if (!UserCenter.hasLogin()) {
            UserCenter.startLogin(true)
            return
        } else {
            if (TextUtils.isEmpty(code)) {
                return
            }
        }
        controller.redeem(code)
    }


    /**
     * Same network and login gates as exchangeCode, without a code. The outcome does not come back
     * as a return value but later, through the IapSwitches event.
     */
    private fun restorePurchase() {
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.showResToast(
                AppHolder.getApplication(), R.string.ve_network_inactive,
                Toast.LENGTH_SHORT
            )
            return
        }
        if (!UserCenter.hasLogin()) {
            UserCenter.startLogin(true)
            return
        }
        ProManager.getInstance().restoreProInfo()
    }

    override fun showRedeemSuccess() {
        // A single instance is reused, so repeated successes do not stack dialogs;
        // onPurchaseInfoReload fills in its expiry text afterwards.
        if (exchangeDialog == null) {
            exchangeDialog = ExchangeDialog(this)
        }
        exchangeDialog?.show()
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            LoadingDialog.show(this)
        } else {
            LoadingDialog.dismiss()
        }
    }

    /**
     * All three ViewStateCheck queries answer false for this screen.
     */
    override fun canStart() = false

    override fun canStop() = false

    override fun canPause() = false

    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog still open if the activity is destroyed mid-request; the
        // isRegistered check keeps unregister from running when the activity is not registered.
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Runs on the main thread for every IapSwitches post. End times 0 and -1 carry no date and
     * give an empty expireDate, which hides the dialog's expiry line. During a restore, 0 shows
     * the invalid-code toast, -1 the restore-failure toast, and any other value the success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseInfoReload(event: IapSwitches) {
        val endTime = IapRouter.getEndTime()
        val expireDate = if (endTime != 0L && endTime != -1L) {
            controller.formatDate(endTime)
        } else ""
        updateExpireTime()
        if (pendingAction == 0) {
            // If the event comes before any redeem success, the dialog is still null and nothing
            // is shown.
            exchangeDialog?.setExpireTime(expireDate)
        } else if (pendingAction == 1) {
            when (endTime) {
                0L -> {
                    ToastUtils.showBottomToast(
                        this,
                        resources.getString(R.string.settings_redeemcode_resume_code_invalid)
                    )
                }

                -1L -> {
                    ToastUtils.showBottomToast(
                        this,
                        resources.getString(R.string.xy_viso_subcribe_restore_purchase_fail)
                    )
                }

                else -> {
                    ToastUtils.showBottomToast(
                        this,
                        resources.getString(R.string.settings_redeemcode_resume_success)
                    )
                }
            }
        }
        UserBehaviourHelper.updateAccount()
    }

    /**
     * A stateless singleton: when the field gains focus the soft keyboard opens, and when it loses
     * focus the keyboard closes.
     */
    private object FocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                KeyboardUtils.showSoftKeyboard(v)
            } else {
                KeyboardUtils.hideSoftKeyboard(v)
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish so the custom animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
    }

    /**
     * 更新兑换码过期时间
     */
    fun updateExpireTime() {
        // Same 0/-1 rule as onPurchaseInfoReload: those values show the redeem_effective text, and
        // any other value shows the formatted end date.
        val endTime = IapRouter.getEndTime()
        if (endTime != 0L && endTime != -1L) {
            val expireDate = controller.formatDate(endTime)
            tv_middle.text = getString(R.string.ve_editor_exchange_expire_time, expireDate)
        } else {
            tv_middle.text = getString(R.string.ve_editor_exchange_redeem_effective)
        }
    }

    override fun onLayoutReady() {
        updateLayoutParams()
    }

    private fun updateLayoutParams() {
        val leftParams = tv_get_code.layoutParams as LinearLayout.LayoutParams
        val centerParams = tv_bottom.layoutParams as LinearLayout.LayoutParams
        if (ScreenUtils.isWideScreen(this)) {
            //宽屏时内容宽度固定为480dp，左右留出等宽边距
            val originLeft = ((ScreenUtils.getScreenWidth(this) - DimenUtils.dpToPx(480f)) / 2).toInt()
            ctrl_exchange.setPadding(originLeft, 0, originLeft, 0)
            leftParams.gravity = Gravity.CENTER_HORIZONTAL
            centerParams.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            // Narrow screens use a fixed 24 dp padding with start-aligned text.
            val originLeft = DimenUtils.dpFloatToPx(24f).toInt()
            ctrl_exchange.setPadding(originLeft, 0, originLeft, 0)
            leftParams.gravity = Gravity.START
            centerParams.gravity = Gravity.START
        }
        // Assigning the params back makes the view lay itself out again, so the gravity change
        // takes effect.
        tv_get_code.layoutParams = leftParams
        tv_bottom.layoutParams = centerParams
        // Keeps the margins of an already created dialog in step with the same wide-screen check.
        exchangeDialog?.updateLayoutMargins()
    }

    /**
     * In each lifecycle override below, the begin and end instrumentation calls bracket the
     * superclass call, so only that call is measured.
     */
    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(this.javaClass.name)
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd()
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(this.javaClass.name)
        super.onResume()
        AppInstrumentation.onActivityResumeEnd()
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(this.javaClass.name)
        super.onStart()
        AppInstrumentation.onActivityStartEnd()
    }
}
