package com.dordeno.vivacut.app.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.DragEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.dordeno.mobile.component.gdpr.GdprListener
import com.dordeno.mobile.component.gdpr.GdprManager
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.locale.LocaleUtils
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck
import com.dordeno.mobile.componnent.qviapservice.base.IapRuntime
import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener
import com.dordeno.mobile.platform.template.api.TemplateCallback
import com.dordeno.mobile.platform.template.api.TemplateDataRepository
import com.dordeno.mobile.platform.template.api.TemplateGroupType
import com.dordeno.vivacut.app.R
import com.dordeno.vivacut.app.VivaApplication
import com.dordeno.vivacut.app.controller.HomeHoverController
import com.dordeno.vivacut.app.controller.HostActivityProvider
import com.dordeno.vivacut.app.dialog.UpgradeDialog
import com.dordeno.vivacut.app.event.GotoGalleryEvent
import com.dordeno.vivacut.app.home.fragment.HomeLeftMenuFragment
import com.dordeno.vivacut.app.mediasource.MediaSourceManager
import com.dordeno.vivacut.app.splash.permission.PermissionGroups
import com.dordeno.vivacut.app.util.AppConfigHolder
import com.dordeno.vivacut.router.app.AppServiceHelper
import com.dordeno.vivacut.router.app.HomeStats
import com.dordeno.vivacut.router.app.IAppService
import com.dordeno.vivacut.router.app.alarm.AlarmProxy
import com.dordeno.vivacut.router.app.config.AppConfigProxy
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper
import com.dordeno.vivacut.router.device.DeviceHelper
import com.dordeno.vivacut.router.draft.DraftRouter
import com.dordeno.vivacut.router.editor.EditorNavigator
import com.dordeno.vivacut.router.editor.EditorRouter
import com.dordeno.vivacut.router.editor.IEditorService
import com.dordeno.vivacut.router.event.RouterConstants
import com.dordeno.vivacut.router.event.RouterFlag
import com.dordeno.vivacut.router.event.RouterRequest
import com.dordeno.vivacut.router.event.UserSurveyEvent
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.router.iap.IapSwitches
import com.dordeno.vivacut.router.push.PushServiceFacade
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper
import com.dordeno.vivacut.router.testabconfig.TestABConfigKeys
import com.dordeno.vivacut.router.testabconfig.TipShowReporter
import com.dordeno.vivacut.router.todocode.TodoCodeDispatcher
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager
import com.dordeno.vivacut.router.todocode.TodoJsonKeys
import com.dordeno.vivacut.router.user.UserCenter
import com.dordeno.vivacut.router.user.UserObserver
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.jallarix.common.LogUtilsV2
import com.ixnoria.cut.biz.tutorial.router.TutorialRouter
import com.elnerex.component.permission.PermissionManager

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Passes itself to both controllers as view and as host; most HomeView tab callbacks here do
 * nothing and getCurrentTab always answers 0.
 */
class HomePageActivity : BaseConfigurationActivity(), ViewStateCheck, HostActivityProvider, HomeView {
    /**
     * Becomes true on the first IapSwitches event and is never reset.
     */
    private var isPurchaseReloaded: Boolean = false
    private lateinit var todoContent: String
    private var tabIndex = -1
    private lateinit var controller: HomePageController
    private lateinit var hoverController: HomeHoverController
    /**
     * Holds the template fetch and database backup subscriptions so onDestroy can dispose them
     * together.
     */
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Readable from outside but set only here; it is created once in initDraftFragment and shown
     * again on every onResume.
     */
    var draftFragment: Fragment? = null
        private set
    private var todoFragment: Fragment? = null
    private var draftReceiver: DraftReceiver? = null
    private var preloadReceiver: GalleryProcessReceiver? = null
    /**
     * Records that draftReceiver is registered with LocalBroadcastManager, so
     * unregisterDraftReceiver unregisters only once.
     */
    private var isRegisterReceiver = false
    private var createView: CreateEntryView? = null
    private var proView: HomeTitleView? = null
    /**
     * Checked with isInitialized, so the menu fragment is created and added at most once per
     * activity instance.
     */
    private lateinit var leftMenuFragment: Fragment
    /**
     * Looked up on first access, which has to come after setContentView or the view will not be
     * found.
     */
    private val rightLayoutView: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_right_root) }
    /**
     * Drawn as the right panel's foreground while a drag is over it, and cleared on exit or drop.
     */
    private val highlightDrawable = ColorDrawable(Color.parseColor("#4D325EF1"))

    /**
     * Refreshes the push tag whenever login state changes; it is added in initAfterCreate and
     * removed in onDestroy.
     */
    private val userObserver: UserObserver = object : UserObserver {
        override fun onChange() {
            LogUtilsV2.d("hasLogin=" + UserCenter.hasLogin())
            PushServiceFacade.setPushTag(this@HomePageActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceManager.startActivityTrace(javaClass.name)
        // Passing null instead of savedInstanceState means no saved fragments are restored, so the
        // fragments added below are not doubled after recreation.
        super.onCreate(null)

        setContentView(R.layout.activity_home_page)
        // Registered before the views exist; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        // 沉浸式状态
        ComponentManager.getComponent(IAppService::class.java)
                ?.fitSystemUi(this, null)
        // The controller must exist before handleSendIntent, the views whose callbacks capture it,
        // and the drag listener.
        initControllers()
        todoContent = intent?.getStringExtra("intent_key_todo_event").orEmpty()
        controller.handleSendIntent(intent)
        initProView()
        initCreateView()
        initDraftFragment()
        // Wide screens start with the left menu open; onNightModeChanged checks the width again
        // later.
        if (ScreenUtils.isWideScreen(this@HomePageActivity)) {
            setLeftMenuVisible(true)
        }
        controller.navigateToTemplateTab()
        initAfterCreate()
        EditorRouter.checkReportCrash(this)
        rightLayoutView.setOnDragListener(object : View.OnDragListener {
            override fun onDrag(v: View?, event: DragEvent): Boolean {
                // Below API 24 every drag event is refused, so the panel takes no part in the
                // drag.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false
                // Without storage permission only a drop is acted on: it asks for permission,
                // clears the highlight and returns false, so the dropped content is not handled;
                // other actions go on to the switch below.
                if (!PermissionManager.hasPermissions(AppHolder.getApplication(), *PermissionGroups.storagePermissions2)) {
                    if (event.action == DragEvent.ACTION_DROP) {
                        ComponentManager.getComponent(IPermissionDialog::class.java).checkPermission(this@HomePageActivity, object : PermissionCallback {
                            override fun onGrant() {}
                            override fun onDenied() {}
                        })
                        rightLayoutView.foreground = null
                        return false
                    }
                }
                when (event.action) {
                    DragEvent.ACTION_DRAG_STARTED -> {}
                    DragEvent.ACTION_DRAG_ENTERED -> rightLayoutView.foreground = highlightDrawable
                    DragEvent.ACTION_DRAG_EXITED -> rightLayoutView.foreground = null
                    DragEvent.ACTION_DROP -> {
                        controller.handleDragDrop(this@HomePageActivity, todoContent, event)
                        rightLayoutView.foreground = null
                    }
                    DragEvent.ACTION_DRAG_ENDED -> {}
                }
                // Answering true, including on ACTION_DRAG_STARTED, keeps this view getting the
                // later events of the drag.
                return true
            }
        })
        AppInstrumentation.onActivityCreateEnd()
    }

    /**
     * Recomputes the draft area when the view reports layout ready, in addition to the one-shot
     * layout listener set up in initDraftFragment.
     */
    override fun onLayoutReady() {
        adjustDraftHeight()
    }

    /**
     * Gives the draft area the screen height left below the title and body, with a floor of 280 dp
     * in pixels. For example, a 2000 px screen with a 200 px title and a 900 px body gives 900; at
     * density 3 the floor is 840, so a 1100 px body, which would leave 700, gets 840. The heights
     * are only real after layout.
     */
    private fun adjustDraftHeight() {
        val draftContainer = findViewById<RelativeLayout>(R.id.draft_container)
        // The cast needs draft_container to sit inside a LinearLayout; any other parent throws
        // ClassCastException.
        val params = draftContainer.layoutParams as LinearLayout.LayoutParams
        val height = findViewById<RelativeLayout>(R.id.title_container).height + findViewById<RelativeLayout>(R.id.body_container).height
        var draftHeight = ScreenUtils.getScreenHeight(this@HomePageActivity) - height
        val minDraftHeight = DensityUtils.dipToPxInt(this@HomePageActivity, 240 + 40)
        if (draftHeight < minDraftHeight) {
            draftHeight = minDraftHeight
        }
        params.height = draftHeight
        draftContainer.layoutParams = params
    }

    /**
     * Re-derives menu visibility from the screen width after a night mode change;
     * setLeftMenuVisible returns early when nothing would change.
     */
    override fun onNightModeChanged() {
        super.onNightModeChanged()
        if (ScreenUtils.isWideScreen(this@HomePageActivity)) {
            setLeftMenuVisible(true)
        } else {
            setLeftMenuVisible(false)
        }
    }

    private fun releaseServices() {
        try {
            // Exceptions are caught, for example IllegalArgumentException when unregistering a
            // receiver that is not registered, so the rest of onDestroy still runs.
            stopService(Intent(this@HomePageActivity, GalleryPreloadService::class.java))
            unregisterReceiver(preloadReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        controller.handleSendIntent(intent)
    }

    private fun initControllers() {
        controller = HomePageController(this, this)
        hoverController = HomeHoverController(this, this)
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(javaClass.name)
        super.onStart()
        // The consent check runs on every start for a GDPR country until the user has confirmed.
        if (GdprManager.isGdprCountry(DeviceHelper.getCountryCode()) && !GdprManager.hasUserConfirmed()) {
            GdprManager.checkConsent(1000, object : GdprListener {
                override fun onGdprAccepted() {
                    // reads the pro-introduce flag; the result is not used
                    AppConfigHolder.instance.getBoolean(KEY_SHOW_PRO_INTRODUCE, true)
                }

                override fun onGdprDeclined() {}
            })
        } else {
            AppConfigHolder.instance.getBoolean(KEY_SHOW_PRO_INTRODUCE, true)
        }
        AppInstrumentation.onActivityStartEnd()
    }

    /**
     * The three ViewStateCheck answers here are fixed at false.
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

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(javaClass.name)
        super.onResume()
        // Every resume shows the draft fragment again with the slide animation;
        // commitAllowingStateLoss avoids an exception if state has already been saved.
        draftFragment?.let {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .show(it)
                .commitAllowingStateLoss()
        }
        proView?.refreshVipButton()
        reportResumeSource()
        onResumeHook()
        AppInstrumentation.onActivityResumeEnd()
    }

    private fun onResumeHook() {
    }

    /**
     * Reports "first" on the first call and "back" after that. mFirst, declared below, starts as
     * true, so creation followed by one return from another screen reports first and then back.
     */
    fun reportResumeSource() {
        var source = FROM_BACK
        if (mFirst) {
            source = FROM_FIRST
        }
        mFirst = false
        HomeStats.tracker.reportHomePageShow(source)
    }

    private var mFirst: Boolean = true

    override fun showCreateTab() {
    }

    override fun showTemplateTab() {

    }

    /**
     * Only the main tab triggers onDraftRefresh.
     */
    override fun showMainTab() {
        onDraftRefresh()
    }

    override fun showMineTab() {

    }

    override fun showDiscoverTab() {

    }

    override fun openPage(page: String) {

    }

    override fun getCurrentTab(): Int {
        return 0
    }

    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(javaClass.name)
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd()
    }

    /**
     * Both controllers get this activity as their host through this method.
     */
    override fun getHostActivity(): Activity {
        return this
    }

    private fun onDraftRefresh() {
    }

    /**
     * Drafts load from the database before the demo project and the scan, and the scan runs only
     * with storage permission granted.
     */
    private fun initAfterCreate() {
        EditorRouter.loadDraftFromDb()
        EditorRouter.prepareDemoProject()
        EditorRouter.setInternalEditState(AppConfigHolder.instance.isInternalEditing())
        if (PermissionManager.hasPermissions(AppHolder.getApplication(), *PermissionGroups.storagePermissions2)) {
            EditorRouter.startScanProject()
        }
        // The update check is skipped for the VMix flavor.
        if (!DeviceHelper.isVMixFlavor()) {
            EditorRouter.checkUpdate(this)
        }
        // 注册用户登录退出观察者
        UserCenter.addObserver(userObserver)
        // 更新模板列表
        fetchTemplates()
        backUpDbIfNeeded()
        syncTestAbConfig()
        if (AlarmProxy.getIsNewUser(this@HomePageActivity)) {
            AlarmProxy.setNewUserAlarm(this@HomePageActivity)
        }
        // In the Dome flavor purchases are restored only for a logged-in user; other flavors
        // always restore.
        if (DeviceHelper.isDomeFlavor()) {
            if (UserCenter.hasLogin()) {
                IapRouter.restore()
            }
        } else {
            IapRouter.restore()
        }

        // Passes IAP analytics events straight on to the user behaviour tracker.
        IapRuntime.companion.getInstance().setAnalytics(object : StatListener {
            override fun onEvent(event: String, map: HashMap<String, String>) {
                UserBehaviourHelper.onKVEvent(event, map)
            }
        })
        // Launch duration is reported only for new users, in ms since VivaApplication.launchTimeMillis.
        // For example, a launch at 10000 and this line at 12500 reports 2500.
        if (AppServiceHelper.isNewUser()) {
            val e =
                System.currentTimeMillis() - VivaApplication.launchTimeMillis
            HomeStats.tracker.reportHomeEnter(e)
        }
        MediaSourceManager.setInHome(true)
        registerDraftReceiver()
        handleTodoIntent(intent)
        showTestDialog()
        IapRouter.restoreProInfo()
    }

    private fun showTestDialog() {
        // Shows the upgrade dialog only when the A/B config asks for a version upgrade.
        if (TestABConfigHelper.isVersionUpgradeNeeded()) {
            UpgradeDialog(this).show()
        }
    }

    /**
     * Chains three steps: load all template groups, then for each group type reported in the
     * callback fetch its packages, join their group codes and fetch the editor package details.
     */
    private fun fetchTemplates() {
        TemplateDataRepository.loadAllTemplateGroups(LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), object : TemplateCallback {
            override fun onResult(type: TemplateGroupType) {
                TemplateDataRepository.fetchPackageGroup(type, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode())
                    .subscribe { packageList ->
                        val templateGroup = TemplateDataRepository.joinGroupCodes(packageList)
                        TemplateDataRepository.fetchEditorPackageDetail(
                            type,
                            LocaleUtils.getDefaultLocale(),
                            DeviceHelper.getCountryCode(),
                            templateGroup
                        ).subscribe()
                    }
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ }, { })?.let { compositeDisposable.add(it) }
    }

    /**
     * Runs only when the editor service exists and reports that a backup is needed.
     */
    private fun backUpDbIfNeeded() {
        val editorService = ComponentManager.getComponent(IEditorService::class.java)
        if (editorService != null) {
            if (editorService.needBackUpDb()) {
                // If beginBackUpDb throws, setNeedBackUpDb(false) is never reached, so the flag
                // stays set and the backup is tried again the next time; the error goes to the
                // empty handler.
                Observable.create(ObservableOnSubscribe<Boolean> { it ->
                    editorService.beginBackUpDb()
                    editorService.setNeedBackUpDb(false)
                    it.onNext(true)
                    it.onComplete()
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({

                }, {
                })?.let { compositeDisposable.add(it) }
            }
        }
    }

    /**
     * Delivered on the main thread, because it opens a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showUserSurvey(event: UserSurveyEvent) {
        if (event.shouldShowUserSurvey) {
            ComponentManager.getComponent(IAppService::class.java)
                    ?.showUserSurveyDialog(this, 1)
        }
    }

    private fun handleTodoIntent(intent: Intent?) {
        val todoIntent = intent?.getStringExtra("intent_key_todo_event").orEmpty()
        if (TextUtils.isEmpty(todoIntent)) {
            return
        }
        // Malformed JSON or a failing dispatch is caught and ignored.
        try {
            val todoJson = JSONObject(todoIntent)
            val todoCode = todoJson.optInt(TodoJsonKeys.todoCodeKey, 0)
            if (todoCode == 100) {
                todoFragment = EditorRouter.showEditLessonFragment()
                todoFragment?.let {
                    supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                            .add(R.id.fragment_container, it)
                            .commitAllowingStateLoss()
                }
            } else if (todoCode == 101) {
                EditorNavigator.openVideoEditorWithEvent(this, todoIntent)
            } else {
                val model = TodoCodeDispatcher.parseParamModel(todoIntent)
                TodoInterceptorManager.getInstance().dispatchWithBundle(this, model, null)
            }
        } catch (ignored: java.lang.Exception) {
        }
        intent?.putExtra("intent_key_todo_event", "")
    }

    private fun syncTestAbConfig() {
        // Reports the tip A/B value as a string.
        TipShowReporter.reportTipResult(TestABConfigHelper.getConfigInt(TestABConfigKeys.UiKeys.tipShowOrNot).toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            103 -> {
                data ?: return
                EditorNavigator.openVideoEditor(this, todoContent, data.extras, requestCode, resultCode)
            }
            // Here data is passed on unchecked and may be null; the editor service builds its
            // model list, performs the replace and opens the replaced project.
            107 -> {
                val editorService = ComponentManager.getComponent(IEditorService::class.java)
                editorService?.let {
                    it.setModelList(data)
                    it.handleReplace()
                    EditorNavigator.openVideoEditorWithProject(this, todoContent, it.getReplacePrj())

                }

            }
        }
    }

    /**
     * Returns early when the menu is already in the requested state. Showing the menu hides the
     * pro title view and turns on the create view's title; hiding it does the opposite.
     */
    private fun setLeftMenuVisible(visible: Boolean) {
        if (visible) {
            if (findViewById<FrameLayout>(R.id.fl_left_menu).visibility == View.VISIBLE)
                return
            updateLeftMenuViews(visible)
            proView?.hide()
            createView?.setTitleVisible(true)
        } else {
            if (findViewById<FrameLayout>(R.id.fl_left_menu).visibility == View.GONE)
                return
            updateLeftMenuViews(visible)
            proView?.show()
            createView?.setTitleVisible(false)
        }
    }

    /**
     * Hiding the menu only changes visibility, so the fragment added here stays attached for the
     * rest of the activity's life.
     */
    private fun addLeftMenuFragment() {
        if (::leftMenuFragment.isInitialized.not()) {
            leftMenuFragment = HomeLeftMenuFragment()
            supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .add(R.id.fl_left_menu, leftMenuFragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * The menu frame and its background change visibility together; the fragment is added only on
     * the way to visible.
     */
    private fun updateLeftMenuViews(visible: Boolean) {
        if (visible) {
            findViewById<FrameLayout>(R.id.fl_left_menu).visibility = View.VISIBLE
            findViewById<View>(R.id.left_menu_bg).visibility = View.VISIBLE
            addLeftMenuFragment()
        } else {
            findViewById<FrameLayout>(R.id.fl_left_menu).visibility = View.GONE
            findViewById<View>(R.id.left_menu_bg).visibility = View.GONE
        }
    }

    /**
     * On a VIP click, a watermark dialog that reports true handles the click, and the pro page and
     * the click report are skipped.
     */
    private fun initProView() {

        proView = HomeTitleView(this).apply {
            setCallBack(object : HomeTitleView.HomeTitleCallback {
                override fun onVipClick() {
                    if (EditorRouter.showWaterMarkDialog(this@HomePageActivity, null)) {
                        return
                    }
                    // 点击Vip
                    IapRouter.launchProHome(
                        AppHolder.getApplication(),
                        "Home_Pro_icon") {
                    }
                    HomeStats.tracker.reportHomePageClick("Pro_icon")
                }

                override fun onTutorialClick() {
                    TutorialRouter.openTutorial(this@HomePageActivity)
                    HomeStats.tracker.reportHomePageClick("Tutorial")
                }
            })
        }
        // The title container is looked up with a safe call, so a layout without it just leaves
        // the view unattached.
        val titleContainer = findViewById<RelativeLayout>(R.id.title_container)
        titleContainer?.addView(proView)
        proView?.show()
    }

    /**
     * The create click opens the gallery with request code 103, and its result comes back through
     * onActivityResult.
     */
    private fun initCreateView() {
        createView = CreateEntryView(this).apply {
            callBack = object : CreateEntryView.CreateClickCallback {
                override fun onCreateClicked() {
                    controller.openGallery(this@apply, 103)
                    HomeStats.tracker.reportHomePageClick("Create")
                }
            }
        }
        val bodyContainer = findViewById<RelativeLayout>(R.id.body_container)

        bodyContainer?.addView(createView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDiscardEditQuestion(event: RouterConstants) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleTodoEvent(event: RouterRequest) {
        // Routed requests reach the controller only when the template tab is enabled in the app
        // config.
        if (AppConfigProxy.showTemplateTab()) {
            controller.handleTodoEvent(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseReload(event: IapSwitches) {
        if (!isPurchaseReloaded) {
            isPurchaseReloaded = true
        }
        // The VIP button is refreshed on every purchase event, not only the first.
        proView?.refreshVipButton()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeCreateView(event: RouterFlag) {
        // The event's enabled flag decides which way the create background height animates.
        createView?.animateBgHeight(event.enabled)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoGalleryReceive(event: GotoGalleryEvent) {
        // On permission grant the gallery opens on the body container with the event's sharing
        // parameters and request code 103; a denial does nothing.
        ComponentManager.getComponent(IPermissionDialog::class.java)?.checkPermission(this, object : PermissionCallback {
            override fun onGrant() {
                controller.openGalleryWithSns(findViewById<RelativeLayout>(R.id.body_container), 103,
                        event.snsType, event.snsText, event.hashTag, event.getGalleryMode(), event.categoryId)
            }

            override fun onDenied() {}
        })
    }

    private fun initDraftFragment() {
        //监听子控件绘制完成时机
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                //重新设置所需尺寸
                adjustDraftHeight()
            }
        })
        // Guarded so that a second call cannot add a second draft fragment.
        if (draftFragment == null) {
            draftFragment = DraftRouter.instance.createDraftFragment()
            draftFragment?.let {
                supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .add(R.id.draft_container, it)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Together these give a 2000 ms window for exiting with a double back press.
     */
    private var backPressedOnce = false
    private var lastBackPressTime: Long = 0

    override fun onBackPressed() {
        if (controller.onBackPressed()) {
            return
        }
        if (todoFragment != null && !todoFragment!!.isHidden) {
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .hide(todoFragment!!)
                    .commitAllowingStateLoss()
            return
        }
        if (backPressedOnce && System.currentTimeMillis() - lastBackPressTime <= 2000) {
            controller.handleExitToast(false)
            super.onBackPressed()
        } else {
            backPressedOnce = true
            lastBackPressTime = System.currentTimeMillis()
            controller.handleExitToast(true)
        }
    }

    /**
     * Releases everything registered during setup, so the activity is not left referenced by the
     * event bus, the user center or Rx work.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        controller.destroy()
        releaseServices()
        unregisterDraftReceiver()
        UserCenter.removeObserver(userObserver)
        EditorRouter.unRegisterUpdate()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Inner class so it shares the activity's constants; a broadcast without an action or a
     * context is dropped.
     */
    inner class DraftReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == null || context == null) {
                return
            }
            when (action) {
                INTENT_KEY_REFRESH_DRAFT -> {
                    // The need-show flag is read with true as its default.
                    intent.getBooleanExtra(INTENT_KEY_NEED_SHOW, true)
                }
            }
        }
    }

    /**
     * Registers at most once per activity and records the registration for
     * unregisterDraftReceiver.
     */
    private fun registerDraftReceiver() {
        if (draftReceiver == null) {
            draftReceiver = DraftReceiver()
            val filter = IntentFilter()
            filter.addAction(INTENT_KEY_REFRESH_DRAFT)
            LocalBroadcastManager.getInstance(this).registerReceiver(draftReceiver!!, filter)
            isRegisterReceiver = true
        }
    }

    /**
     * The flag is cleared even when nothing was registered, so repeated calls are harmless.
     */
    private fun unregisterDraftReceiver() {
        if (isRegisterReceiver && draftReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(draftReceiver!!)
        }
        isRegisterReceiver = false
    }

    /**
     * FROM_FIRST and FROM_BACK are the values sent as the home-page show source; the intent keys
     * must match what senders of the draft broadcast use.
     */
    companion object {
        private const val FROM_FIRST = "first"
        private const val FROM_BACK = "back"

        private const val INTENT_KEY_REFRESH_DRAFT = "intent_key_refresh_draft"
        private const val INTENT_KEY_NEED_SHOW: String = "intent_key_need_show"
        private const val KEY_SHOW_PRO_INTRODUCE = "show_pro_introduce"
    }
}
