/*
 * Shows project templates in a vertical pager, one per screen, with an overlay for the current
 * template's author, follow button, description, duration and scene count, and a use button that
 * starts the template's event or the pro purchase flow. The list is either a cached category list
 * from TemplateUpdateChecker, keyed by the intent's category id, or a single template fetched by
 * id and stored in that same cache first. When scrolling settles, currentIndex is updated and the
 * overlay, video preloading and slide statistics follow from it. Most actions instead read the
 * first visible adapter position to find their template. Download and project-load results arrive
 * through EventBus, and a remote banner is inflated from a ViewStub.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import io.reactivex.Single
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.NumberUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils
import com.dordeno.mobile.component.utils.locale.LocaleUtils
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck
import com.dordeno.mobile.platform.support.api.model.BannerConfig
import com.dordeno.mobile.platform.template.api.ProjectTemplateRequest
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse
import com.dordeno.vivacut.device.DeviceCountry
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.projecttemplate.TemplateUpdateChecker
import com.dordeno.vivacut.editor.projecttemplate.utils.ExtendParams
import com.dordeno.vivacut.editor.projecttemplate.helper.SwipeUpAnimtorHelper
import com.dordeno.vivacut.editor.projecttemplate.preview.a.UpgradeDialog
import com.dordeno.vivacut.editor.promotion.editor.PromotionTodoManager
import com.dordeno.vivacut.editor.util.EditorPreferences
import com.dordeno.vivacut.editor.widget.rate.RateUtils
import com.dordeno.vivacut.router.app.AppServiceHelper
import com.dordeno.vivacut.router.device.DeviceHelper
import com.dordeno.vivacut.router.editor.EditorNavigator
import com.dordeno.vivacut.router.editor.IEditorService
import com.dordeno.vivacut.router.editor.template.DownloadEvent
import com.dordeno.vivacut.router.editor.template.TemplateStats
import com.dordeno.vivacut.router.event.RouterBase
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager
import com.dordeno.vivacut.router.todocode.TodoJsonHelper
import com.dordeno.vivacut.router.todocode.TodoParamModelFactory
import com.dordeno.vivacut.ui.LoadingDialog
import com.dordeno.vivacut.ui.banner.ItemViewFactory
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter
import com.dordeno.vivacut.ui.rcvwraper.RecyclerViewScrollListener
import com.dordeno.jallarix.sdk.utils.CollectionUtils
import com.dordeno.xyvideoplayer.library.player.VideoPlayer
import com.dordeno.xyvideoplayer.proxy.VideoProxy
import com.dordeno.xyvideoplayer.proxy.model.VideoItem
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import android.view.ViewStub
import android.widget.TextView
import com.dordeno.vivacut.ui.banner.Banner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements ViewStateCheck with all three checks answering false.
 */
class TemplatePreviewActivity : AppCompatActivity(), ViewStateCheck {
    /**
     * Assigned only in initRecyclerView. On the template-id path that happens after the fetch
     * succeeds, so every reader of mAdapter depends on the list having been built first.
     */
    private lateinit var mAdapter: TemplatePreviewAdapter

    /**
     * 名字
     */
    private var categoryName = ""

    companion object {
    }

    /**
     * 当前索引
     */
    private var currentIndex = 0

    /**
     * 开始索引
     */
    private var startIndex = 0

    /**
     * 分类id
     */
    private var categoryId = 0

    /**
     * When non-empty, the screen shows one fetched template instead of a cached category. The
     * value is parsed as an int, and a result below 0 means nothing is fetched.
     */
    private var templateId: String? = null

    /**
     * Read only after a fetch by template id. When true, the fetched template's templateEvent is
     * dispatched immediately if the version and pro checks pass.
     */
    private var autoDownload: Boolean = false

    /**
     * Holds the delayed swipe-tip timer, the template fetch and the banner request. It is cleared
     * in onPause when finishing and again in onDestroy.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Glide options for the author avatar: center-crop, then corners rounded with a 16 dp radius
     * and a margin of 0.
     */
    private val requestOptions = RequestOptions()
        .transform(
            CenterCrop(),
            RoundedCornersTransformation(DimenUtils.dpToPixel(16f).toInt(), 0)
        )

    /**
     * These views are looked up lazily on first use, so no access may happen before setContentView
     * in onCreate.
     */
    private val mRecycleView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.mRecycleView) }
    private val closeImg: ImageView by lazy { findViewById<ImageView>(R.id.closeImg) }
    private val fl_one_key_use: View by lazy { findViewById<View>(R.id.fl_one_key_use) }
    private val one_key_use: TextView by lazy { findViewById<TextView>(R.id.one_key_use) }
    private val iv_try: ImageView by lazy { findViewById<ImageView>(R.id.iv_try) }
    private val subscribe_layout: View by lazy { findViewById<View>(R.id.subscribe_layout) }
    private val observe: TextView by lazy { findViewById<TextView>(R.id.observe) }
    private val observe_icon: ImageView by lazy { findViewById<ImageView>(R.id.observe_icon) }
    private val avatar: ImageView by lazy { findViewById<ImageView>(R.id.avatar) }
    private val author: TextView by lazy { findViewById<TextView>(R.id.author) }
    private val tv_desc: TextView by lazy { findViewById<TextView>(R.id.tv_desc) }
    private val video_detail: View by lazy { findViewById<View>(R.id.video_detail) }
    private val iv_duration: ImageView by lazy { findViewById<ImageView>(R.id.iv_duration) }
    private val tv_duration: TextView by lazy { findViewById<TextView>(R.id.tv_duration) }
    private val iv_sences: ImageView by lazy { findViewById<ImageView>(R.id.iv_sences) }
    private val tv_sences: TextView by lazy { findViewById<TextView>(R.id.tv_sences) }
    private val tv_drag_up_tip: TextView by lazy { findViewById<TextView>(R.id.tv_drag_up_tip) }
    private val iv_drag_up_tip: ImageView by lazy { findViewById<ImageView>(R.id.iv_drag_up_tip) }
    /**
     * Inflated only by bindBanner, and only while banner cannot be found yet.
     */
    private val vs_detail_banner: ViewStub by lazy { findViewById<ViewStub>(R.id.vs_detail_banner) }
    /**
     * Looked up on every access rather than cached, because it is null until the ViewStub has been
     * inflated.
     */
    private val banner: Banner?
        get() = findViewById(R.id.banner)

    /**
     * 滑动提示控制器
     */
    private var swipeUpHelper: SwipeUpAnimtorHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace start comes before super.onCreate and onActivityCreateEnd comes last, so the
        // instrumentation spans the whole creation.
        TraceManager.startActivityTrace(javaClass.name)
        super.onCreate(savedInstanceState)
        // A recreated instance (saved state present) closes itself rather than restoring.
        if (savedInstanceState != null) {
            finish()
        }
        // startIndex is the item scrolled to first and the reference point for the banner's
        // three-page rule; currentIndex starts equal to it.
        startIndex = intent.getIntExtra("template_preview_key_index", 0)
        currentIndex = startIndex
        categoryId = intent.getIntExtra("template_preview_category_id", 0)
        // Missing extras fall back to index 0, category 0, an empty name, a null template id and
        // no auto download.
        categoryName = intent.getStringExtra("template_preview_category_name") ?: ""
        templateId = intent.getStringExtra("intent_key_templateid")
        autoDownload = intent.getBooleanExtra("intent_key_auto_download", false)
        setContentView(R.layout.activity_template_preview)
        // Without a template id the cached list already exists, so the pager and swipe tip are set
        // up now. With an id, the pager waits for the fetch, and the swipe tip is not scheduled on
        // that path.
        if (TextUtils.isEmpty(templateId)) {
            bindClickListeners()
            bindSwipeUpTip()
        } else {
            loadTemplateById()
        }
        // Banners are requested on both paths, independently of the template list.
        loadBanners()
        // Unregistered in onPause when finishing, or in onDestroy. onDestroy checks isRegistered
        // so the two paths do not unregister twice.
        EventBus.getDefault().register(this)
        AppInstrumentation.onActivityCreateEnd()
    }

    /**
     * Waits three seconds, then shows the swipe-up hint on the main thread if the preference still
     * allows it. The subscription lives in compositeDisposable, so it is dropped if the screen
     * finishes before the delay ends.
     */
    private fun bindSwipeUpTip() {
        compositeDisposable.add(
            Single.just(true).delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Any?> {
                    // The hint's animator helper is added as a lifecycle observer. The scroll
                    // listener also uses its presence to decide whether a page change should turn
                    // the hint off.
                    fun showSwipeUpTip(b: Boolean?) {
                        val bNeedShowSwipUp = EditorPreferences.getInstance()
                            .getBoolean("template_preview_need_show_swipe_up_tip", true)
                        if (bNeedShowSwipUp) {
                            tv_drag_up_tip.visibility = View.VISIBLE
                            iv_drag_up_tip.visibility = View.VISIBLE
                            swipeUpHelper = SwipeUpAnimtorHelper(this@TemplatePreviewActivity, iv_drag_up_tip)
                            swipeUpHelper?.let { lifecycle.addObserver(it) }
                        }
                    }

                    // Single.just(true) always emits true, so this cast holds; the value itself is
                    // not used for the decision.
                    override fun accept(t: Any?) {
                        showSwipeUpTip(t as Boolean?)
                    }
                })
        )
    }

    /**
     * Parses templateId. For example, "123" fetches template 123, while text that does not parse
     * gives -1 and nothing is requested. In that case no list and no click handlers are set up.
     */
    private fun loadTemplateById() {
        val id = NumberUtils.parseInt(templateId, -1)
        if (id >= 0) {
            compositeDisposable.add(
                ProjectTemplateRequest.fetchProjectTemplateById(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Any?> {
                        // Wraps the template in a one-item list and stores it in the shared
                        // category map under the checker's unsetValue key. It then points
                        // categoryId at that key so initRecyclerView, run through
                        // bindClickListeners, reads this list. A null payload closes the screen.
                        fun onTemplateLoaded(item: ProjectTemplateItem<SpecificProjectTemplateGroupResponse.DataBean.Data>) {
                            val list = ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data>()
                            if (item.data != null) {
                                list.add(item.data)
                                categoryId = TemplateUpdateChecker.companion.getInstance().unsetValue
                                TemplateUpdateChecker.companion
                                    .getInstance()
                                    .categoryDataMap
                                    .put(categoryId, list)
                                // Both indexes are 0 because the list holds only this one
                                // template.
                                startIndex = 0
                                currentIndex = 0
                                bindClickListeners()
                                // Runs after the pager exists, because the dispatched event can
                                // lead to download events whose handler reads mAdapter.
                                tryAutoDownload(item.data)
                            } else {
                                finish()
                            }
                        }

                        override fun accept(t: Any?) {
                            // Unchecked cast of the fetch result to the item type the callback
                            // expects.
                            onTemplateLoaded(t as ProjectTemplateItem<SpecificProjectTemplateGroupResponse.DataBean.Data>)
                        }
                    }, Consumer<Throwable> { })
            )
        }
    }

    /**
     * All three conditions must hold, and && evaluates them in order. A too-old app therefore gets
     * the upgrade dialog from checkAppVersion, while a pro template for a free user is skipped
     * with no purchase prompt.
     */
    private fun tryAutoDownload(data: SpecificProjectTemplateGroupResponse.DataBean.Data) {
        if (autoDownload && checkAppVersion(data.appMinVersion) && canUseTemplate(data)) {
            sendTemplateEvent("templateEvent", data)
        }
    }

    /**
     * Fixed at false, like canStop and canPause below.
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

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(javaClass.name)
        super.onStart()
        AppInstrumentation.onActivityStartEnd()
    }

    /**
     * On returning to this screen, reports a detail-show event again for the first visible
     * template. Any exception while reading the list or reporting is caught and ignored.
     */
    override fun onRestart() {
        AppInstrumentation.onActivityRestartBegin(javaClass.name)
        super.onRestart()
        try {
            val layoutManager = mRecycleView.layoutManager as LinearLayoutManager?
            val firstVisiblePos = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val list = mAdapter.dataList
            if (list != null) {
                // isPro equal to 1 maps to "Pro"; any other value maps to "Free".
                val proType: String = if (list[firstVisiblePos].isPro == 1) "Pro" else "Free"
                TemplateStats.tracker.reportDetailShow(list[firstVisiblePos].id.toString(), list[firstVisiblePos].author, proType, list[firstVisiblePos].projectId, categoryName, list[firstVisiblePos].vvcCreateId)
            }
        } catch (e: Exception) {
        }
        AppInstrumentation.onActivityRestartEnd()
    }

    /**
     * Besides attaching click handlers, this builds the pager through initRecyclerView. It is
     * called once per path: from onCreate, or from the fetch callback.
     */
    private fun bindClickListeners() {
        initRecyclerView()
        closeImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // templateEventParams is ordered [id, author, proType, vvcCreateId, projectId].
                // Indexes 4 and 3 are passed so projectId goes before categoryName and vvcCreateId
                // after it.
                val extParams = templateEventParams
                if (extParams != null) {
                    try {
                        TemplateStats.tracker.reportDetailClose(
                            extParams[0],
                            extParams[1],
                            extParams[2],
                            extParams[4],
                            categoryName,
                            extParams[3]
                        )
                    } catch (e: Exception) {
                    }
                }
                // Reached even when there is no list or reporting failed, so the close button
                // always closes.
                finish()
            }
        })

        // ClickThrottle filters rapid repeat taps on fl_one_key_use. The template used is the
        // first visible item, not currentIndex.
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(v: View) {
                val layoutManager = mRecycleView.layoutManager as LinearLayoutManager?
                val i = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val list = mAdapter.dataList
                if (list != null) {
                    // Indexes the list with the first visible position, which falls back to 0 only
                    // when there is no layout manager.
                    handleOneKeyUse(list[i])
                }
            }
        }, fl_one_key_use)

        // Dispatches the template's snsEvent, then reports the follow click. The button is visible
        // only when hasSnsEvent found both a type and a url.
        subscribe_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                reportEvent("snsEvent")
                val extParams = templateEventParams
                if (extParams != null) {
                    try {
                        TemplateStats.tracker.reportDetailFollowClick(
                            extParams[0],
                            extParams[1],
                            extParams[2],
                            extParams[4],
                            categoryName,
                            extParams[3]
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    /**
     * A template whose isPro is not 1 is usable by anyone; a pro template only by a pro user.
     */
    private fun canUseTemplate(data: SpecificProjectTemplateGroupResponse.DataBean.Data): Boolean {
        return data.isPro != 1 || IapRouter.isProUser()
    }

    /**
     * Reports one of three outcomes. "update" means checkAppVersion failed and has already shown
     * the dialog. "pro" means the purchase screen was opened. "free" means the templateEvent was
     * dispatched. The template-center info set on IapRouter is cleared in finish.
     */
    private fun handleOneKeyUse(itemData: SpecificProjectTemplateGroupResponse.DataBean.Data) {
        //版本兼容
        if (checkAppVersion(itemData.appMinVersion)) {
            IapRouter.setTemplateCenterInfo(itemData.id.toString(), itemData.vvcCreateId, itemData.projectId, categoryName)
            if (!canUseTemplate(itemData)) {
                IapRouter.setProFrom("template_Center")
                // If the purchase screen reports pro, the observe label changes and reportEvent
                // dispatches templateEvent. reportEvent uses the first visible item at that
                // moment, not itemData.
                IapRouter.launchProHome(this@TemplatePreviewActivity, "template_center", object : IapRouter.ProIntroListener {
                    override fun onResult(isPro: Boolean) {
                        if (isPro) {
                            observe.setText(R.string.editor_project_template_subscribe)
                            reportEvent("templateEvent")
                        }
                    }
                })
                // Reported right after launching the purchase screen, before its result is known.
                TemplateStats.tracker.reportDetailUseClick(
                    itemData.id.toString(),
                    itemData.author,
                    "pro", itemData.projectId, categoryName, itemData.vvcCreateId
                )
            } else {
                reportEvent("templateEvent")
                // 模板详情页面的使用按钮
                TemplateStats.tracker.reportDetailUseClick(
                    itemData.id.toString(),
                    itemData.author,
                    "free", itemData.projectId, categoryName, itemData.vvcCreateId
                )
            }
        } else {
            TemplateStats.tracker.reportDetailUseClick(
                itemData.id.toString(),
                itemData.author,
                "update", itemData.projectId, categoryName, itemData.vvcCreateId
            )
        }
    }

    /**
     * 模板的信息重要参数，按照[id,author,proType,vvcCreateId,projectId]的顺序
     */
    private val templateEventParams: Array<String>?
        get() {
            // Recomputed from the first visible position on every read. It is null only when the
            // adapter has no list, and null author, vvcCreateId and projectId become empty
            // strings.
            val layoutManager = mRecycleView.layoutManager as LinearLayoutManager?
            val i = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val list = mAdapter.dataList
            if (list != null) {
                val proType: String = if (list[i].isPro == 1) "Pro" else "Free"
                return arrayOf(
                    list[i].id.toString(),
                    nullToEmpty(list[i].author),
                    proType,
                    nullToEmpty(list[i].vvcCreateId),
                    nullToEmpty(list[i].projectId)
                )
            }
            return null
        }


    /**
     * Loads the category list from the shared map (it may be null) and uses PagerSnapHelper to
     * snap one item per page. It then jumps to startIndex before the scroll listeners are added.
     */
    private fun initRecyclerView() {
        mRecycleView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mAdapter = TemplatePreviewAdapter(this)
        mRecycleView.adapter = mAdapter
        mAdapter.setData(
            TemplateUpdateChecker.companion.getInstance().categoryDataMap[categoryId])
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(mRecycleView)
        // scrollToPosition produces no scroll-state change, so the first item's overlay and
        // preload are started explicitly at the end of this method.
        mRecycleView.scrollToPosition(startIndex)
        mRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the idle state does work: the snapped view's position becomes currentIndex.
                // Dragging or settling instead resets the shared video player, so the previous
                // item stops while pages move.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val view = snapHelper.findSnapView(layoutManager)
                    if (view != null) {
                        val position = layoutManager?.getPosition(view) ?: 0
                        // Moving to another page while the hint exists turns the hint off for good
                        // by clearing the preference. Comparing with currentIndex means a snap
                        // back to the same page does not count.
                        if (position != currentIndex && swipeUpHelper != null) {
                            EditorPreferences.getInstance()
                                .setBoolean("template_preview_need_show_swipe_up_tip", false)
                            iv_drag_up_tip.visibility = View.GONE
                            tv_drag_up_tip.visibility = View.GONE
                        }
                        currentIndex = position
                        bindTemplateDetail(position)
                        preloadVideos(mRecycleView, position)
                        // The slide report reads the first visible item, which after snapping is
                        // the page just settled on.
                        val extParams = templateEventParams
                        if (extParams != null) {
                            try {
                                TemplateStats.tracker.reportDetailSlide(
                                    extParams[0],
                                    extParams[1],
                                    extParams[2],
                                    extParams[4],
                                    categoryName,
                                    extParams[3]
                                )
                            } catch (e: Exception) {
                            }
                        }
                    }
                } else {
                    // Called on every non-idle state change, so a single swipe can reset the
                    // player more than once.
                    VideoPlayer.getInstance(this@TemplatePreviewActivity).reset()
                }
            }
        })
        mRecycleView.addOnScrollListener(object : RecyclerViewScrollListener() {
            // When RecyclerViewScrollListener signals no more data, a toast is shown; no further
            // items are loaded here.
            override fun onNoMoreData() {
                super.onNoMoreData()
                val application = VivaBaseApplication.getIns()
                ToastUtils.showResToast(application.applicationContext, R.string.ve_template_list_no_more, 0)
            }

        })
        // Binds the overlay for the starting item, since no idle scroll event has happened yet.
        bindTemplateDetail(startIndex)
        //第一次手动加载第一个数据
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            // Runs the first time the main queue goes idle, when the pager has usually laid out
            // its holders. Returning false removes the handler after this single run.
            override fun queueIdle(): Boolean {
                preloadVideos(mRecycleView, currentIndex)
                return false
            }
        })
    }

    /**
     * Fills the overlay for the item at index. getOrNull makes an out-of-range index, or a missing
     * list, do nothing, and a finishing activity is skipped.
     */
    private fun bindTemplateDetail(index: Int) {
        val list = mAdapter.dataList
        if (list != null) {
            val data = list.getOrNull(index)
            if (data != null && !isFinishing) {
                Glide.with(baseContext)
                    .load(data.authorUrl)
                    .apply(requestOptions)
                    .into(avatar)
                author.text = data.author
                // The follow button shows only when snsEvent has a type and a url. The author text
                // then gets a 56 dp minimum width; otherwise it has none.
                if (hasSnsEvent(data.event)) {
                    author.minWidth = DensityUtils.dpToPixel(this, 56f)
                    subscribe_layout.visibility = View.VISIBLE
                } else {
                    author.minWidth = 0
                    subscribe_layout.visibility = View.GONE
                }

                // The icon is chosen by snstype: "50", "54" and an empty code share one drawable,
                // and "27" and "31" each have their own. Any other code leaves the icon set for an
                // earlier item.
                val code = getSnsType(data.event)
                if (code == "50" || code == "") {
                    observe_icon.setImageResource(R.drawable.tempalte_preview_follow_ticktok_icon)
                } else if ("27" == code) {
                    observe_icon.setImageResource(R.drawable.template_facebook_icon)
                } else if ("31" == code) {
                    observe_icon.setImageResource(R.drawable.template_instagram_icon)
                } else if ("54" == code) {
                    observe_icon.setImageResource(R.drawable.tempalte_preview_follow_ticktok_icon)
                }

                // A pro template for a non-pro user shows the free-trial text and the try badge.
                // Otherwise the button reads as one-key use, and the badge is INVISIBLE, so it
                // keeps its space.
                if (data.isPro == 1 && !IapRouter.isProUser()) {
                    one_key_use.setText(R.string.ve_front_purchase_try_free)
                    iv_try.visibility = View.VISIBLE
                } else {
                    one_key_use.setText(R.string.editor_project_template_one_key_use)
                    iv_try.visibility = View.INVISIBLE
                }

                if (!TextUtils.isEmpty(data.description)) {
                    tv_desc.visibility = View.VISIBLE
                    tv_desc.text = data.description
                } else {
                    tv_desc.visibility = View.GONE
                }
                // extend carries the duration and scene range. A null or empty value hides the
                // whole detail row.
                if (data.extend == null || data.extend.isEmpty()) {
                    video_detail.visibility = View.GONE
                } else {
                    val duration = ExtendParams.companion.getDurationText(data.extend)
                    val minScene = ExtendParams.companion.getMinScenes(data.extend)
                    val maxScene = ExtendParams.companion.getMaxScenes(data.extend)
                    video_detail.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(duration)) {
                        iv_duration.visibility = View.VISIBLE
                        tv_duration.visibility = View.VISIBLE
                        tv_duration.text = getString(R.string.ve_template_center_duration, duration)
                    } else {
                        iv_duration.visibility = View.GONE
                        tv_duration.visibility = View.GONE
                    }

                    // Scene text rules: a max of 0, or a min above the max, hides it. A min of 0
                    // shows only the max, so min 0, max 5 gives "5", while min 3, max 8 gives
                    // "3-8".
                    if (maxScene == 0 || minScene > maxScene) {
                        iv_sences.visibility = View.GONE
                        tv_sences.visibility = View.GONE
                    } else {
                        iv_sences.visibility = View.VISIBLE
                        tv_sences.visibility = View.VISIBLE
                        if (minScene == 0) {
                            tv_sences.text = getString(R.string.ve_template_center_scences, maxScene.toString())
                        } else {
                            tv_sences.text = getString(R.string.ve_template_center_scences, minScene.toString() + "-" + maxScene.toString())
                        }
                    }
                }
                // Checked on every page bind, because the banner's visibility depends on how far
                // currentIndex has moved from startIndex.
                updateBannerVisibility()
            }
        }
    }

    /**
     * Shows the banner once it has items and the user is at least three pages from the start in
     * either direction. For example, with start 2, current 5 shows it and current 4 does not.
     * Nothing here hides it again, and the show is reported only on the change to visible.
     */
    private fun updateBannerVisibility() {
        val adapterCount = if (banner?.adapter != null)
            (banner?.adapter as ViewPagerAdapter<*>).realCount
        else 0
        if (adapterCount > 0 && abs(currentIndex - startIndex) >= 3) {
            if (banner == null || banner?.visibility != View.VISIBLE) {
                banner?.visibility = View.VISIBLE
                reportBannerShow()
            }
        }
    }

    /**
     * Reports the title of the banner page currently shown; an item without a title is not
     * reported.
     */
    private fun reportBannerShow() {
        banner?.let {
            if (it.adapter != null) {
                val adapter = it.adapter as ViewPagerAdapter<*>
                (adapter.getItem(it.currentItem) as BannerConfig.Item?)?.configTitle?.let {
                    TemplateStats.tracker.reportBannerDetailShow(it)
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // The start index is saved under its own key; onCreate reads its indexes from the intent
        // extras.
        outState.putInt("save_key_start_index", startIndex)
        super.onSaveInstanceState(outState)
    }


    /**
     * Looks up eventName in the template's event JSON, whose value is itself a JSON string holding
     * eventCode and eventParams. A missing entry does nothing. Malformed JSON throws JSONException
     * out of this method.
     */
    private fun sendTemplateEvent(eventName: String, data: SpecificProjectTemplateGroupResponse.DataBean.Data) {
        val json = JSONObject(data.event)
        val specificEvent = json.optString(eventName)
        if (specificEvent.isNotEmpty()) {
            val jsonEvent = JSONObject(specificEvent)
            var code = jsonEvent.optInt("eventCode")
            var params: String? = jsonEvent.optString("eventParams")
            // Each helper result replaces params only when it is non-empty, so a failed rewrite
            // keeps the previous text.
            val newParamsJson = TodoJsonHelper.replaceDownloadPopType(params, 4)
            if (newParamsJson.isNotEmpty()) {
                params = newParamsJson
            }
            // LinkedHashMap keeps the insertion order of the added keys.
            val map: MutableMap<String, String> =
                LinkedHashMap()
            map["VVC_ID"] = data.vvcCreateId
            map["template_name"] = data.id.toString()
            map["template_ID"] = data.projectId
            map["category"] = categoryName
            // min_scenes is added only when extend is non-empty.
            if (!TextUtils.isEmpty(data.extend)) {
                val minScenes = ExtendParams.companion.getMinScenes(data.extend)
                map["min_scenes"] = minScenes.toString()
            }
            val paramsfinal = TodoJsonHelper.parser.putAllParams(params, map)
            if (paramsfinal.isNotEmpty()) {
                params = paramsfinal
            }
            TemplateStats.tracker.startTiming()
            // Dispatches with no extra bundle, unlike banner clicks, which may pass one.
            TodoInterceptorManager.getInstance().dispatchWithBundle(this, TodoParamModelFactory.create(code, params), null)
        }
    }

    /**
     * Sends the named event for the first visible item; nothing happens when the adapter has no
     * list.
     */
    private fun reportEvent(eventName: String){
        val layoutManager = mRecycleView.layoutManager as LinearLayoutManager?
        val i = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val list = mAdapter.dataList
        if (list != null) {
            sendTemplateEvent(eventName, list[i])
        }
    }

    /**
     * True only when snsEvent exists with a non-zero eventCode and non-empty eventParams, and
     * those params have both a non-empty snstype and url. eventContent itself must be valid JSON
     * or this throws.
     */
    private fun hasSnsEvent(eventContent: String): Boolean {
        val json = JSONObject(eventContent)
        val specificEvent = json.optString("snsEvent")
        if (specificEvent.isNotEmpty()) {
            val jsonEvent = JSONObject(specificEvent)
            val code = jsonEvent.optInt("eventCode")
            val params = jsonEvent.optString("eventParams")
            if (params.isNotEmpty() && code != 0) {
                val paramsJson = JSONObject(params)
                val snsType = paramsJson.optString("snstype")
                val url = paramsJson.optString("url")
                return !(snsType.isEmpty() || url.isEmpty())
            }
        }
        return false
    }

    /**
     * Returns snsEvent's snstype, or "" when snsEvent or the key is missing. Empty params are
     * parsed as {}, so that case does not throw.
     */
    private fun getSnsType(params: String): String {
        val json = JSONObject(params)
        val specificEvent = json.optString("snsEvent")
        return if (specificEvent.isNotEmpty()) {
            val jsonEvent = JSONObject(specificEvent)
            val content = jsonEvent.optString("eventParams")
            val paramsJson = JSONObject(if (content.isEmpty()) "{}" else content)
            paramsJson.optString("snstype")
        } else ""
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(javaClass.name)
        super.onResume()
        // onPause resets and releases the shared player, so the current item is restored here.
        playCurrentItem()
        AppInstrumentation.onActivityResumeEnd()
    }

    private fun playCurrentItem() {
        // Nothing happens unless the holder at currentIndex is already laid out as an ItemHolder.
        val viewHolder = mRecycleView.findViewHolderForAdapterPosition(currentIndex)
        if (viewHolder is TemplatePreviewAdapter.ItemHolder) {
            viewHolder.player?.restore()
        }
    }

    /**
     * Restores playback for the item at index, then asks the proxy to preload its video and its
     * two neighbours. For example, index 4 queues 3, 4 and 5, each tagged "index n", and any index
     * whose getVideoUrl is null is skipped.
     */
    private fun preloadVideos(mRecycleView: RecyclerView, index: Int) {
        val viewHolder = mRecycleView.findViewHolderForAdapterPosition(index)
        if (viewHolder is TemplatePreviewAdapter.ItemHolder) {
            viewHolder.player?.restore()
        }
        val list = ArrayList<VideoItem>()
        for (i in index - 1..index + 1) {
            val item = VideoItem()
            if (mAdapter.getVideoUrl(i) != null) {
                item.videoUrl = mAdapter.getVideoUrl(i)
                item.tag = "index $i"
                item.videoDuration = Int.MAX_VALUE
                list.add(item)
            }
        }
        VideoProxy.getInstance().setPreloadEnabled(true)
        VideoProxy.getInstance().preload(list)
    }

    /**
     * Reports the download result for the first visible template: status 0 as success, 1 as
     * failure, 2 as cancel; other statuses do nothing. On success, the use button stops accepting
     * clicks and a loading dialog opens until onLoadVvcEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        val layoutManager = mRecycleView.layoutManager as LinearLayoutManager?
        val firstVisiblePos = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val list = mAdapter.dataList
        // Defaults let the reports still go out, with empty values, when the adapter has no list.
        var name = ""
        var author = ""
        var vvcId = ""
        var isPro = 0
        var projectId = ""
        if (list != null) {
            name = list[firstVisiblePos].id.toString()
            author = list[firstVisiblePos].author
            vvcId = list[firstVisiblePos].vvcCreateId
            isPro = list[firstVisiblePos].isPro
            projectId = list[firstVisiblePos].projectId
        }
        when (event.status) {
            0 -> {
                fl_one_key_use.setClickable(false)
                TemplateStats.tracker.reportDownloadSuccess(
                    name,
                    author, vvcId, projectId, categoryName,
                    toKilobytes(event.size)
                )
                //记录模板作者名称和id
                PromotionTodoManager.getInstance().setAuthorName(author)
                // The template's id is recorded as the promotion template id, alongside its author
                // and pro flag.
                PromotionTodoManager.getInstance().templateId = name
                PromotionTodoManager.getInstance().setTemplateType(isPro)
                LoadingDialog.show(this)
            }
            1 -> TemplateStats.tracker.reportDownloadFailed(
                name,
                author, vvcId, projectId, categoryName,
                toKilobytes(event.size)
            )
            2 -> TemplateStats.tracker.reportDownloadCancel(
                name,
                author, vvcId, projectId, categoryName,
                toKilobytes(event.size)
            )
        }
    }

    /**
     * Integer division by 1024, so "5000" gives "4" and anything below 1024 gives "0".
     */
    fun toKilobytes(byteCount: String): String {
        return (NumberUtils.decodeLong(byteCount) / 1024).toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadVvcEvent(event: RouterBase) {
        LoadingDialog.dismiss()
        fl_one_key_use?.postDelayed(object : Runnable {
            override fun run() {
                fl_one_key_use.setClickable(true)
            }
        }, 500)
    }

    override fun onPause() {
        super.onPause()
        // The shared VideoPlayer is reset, released and detached on every pause, not only when
        // finishing.
        VideoPlayer.getInstance(this).reset()
        VideoPlayer.getInstance(this).release()
        VideoPlayer.getInstance(this).setListener(null)
        // Here, subscriptions and event registration end only when finishing, so the screen still
        // receives download events while covered by another activity.
        if (isFinishing) {
            if (!compositeDisposable.isDisposed) {
                // clear() keeps the container usable, unlike dispose().
                compositeDisposable.clear()
            }
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroy() {
        // Clears again and unregisters if still registered, covering a destroy that onPause did
        // not see as finishing.
        compositeDisposable.clear()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Returns the last visible index under the same key the caller used for the start index. The
     * null-safe lookup covers a finish from onCreate before setContentView.
     */
    override fun finish() {
        val data = Intent()
        val manager = findViewById<RecyclerView>(R.id.mRecycleView)?.layoutManager as LinearLayoutManager?
        data.putExtra(
            "template_preview_key_index",
            manager?.findFirstVisibleItemPosition() ?: 0
        )
        setResult(Activity.RESULT_OK, data)
        // Clears the template-center info that handleOneKeyUse sets before the purchase or use
        // flow.
        IapRouter.clearTemplateCenterInfo()
        super.finish()
    }

    /**
     * Handles only a successful result with request code 107. The returned data goes to the editor
     * service, which performs its replace, and the editor then opens with the service's
     * replacement project. A missing service does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 107) {
            val service: IEditorService? = ComponentManager.getComponent(IEditorService::class.java)
            if (service != null) {
                service.setModelList(data)
                service.handleReplace()
                EditorNavigator.openVideoEditorWithProject(this, null, service.replacePrj)
            }
        }
    }

    private fun checkAppVersion(appMinVersion: Int): Boolean {
        // For example, a required version of 500 against an app value of 480 fails. A value that
        // does not parse counts as 0, so any positive requirement fails.
        val minVersion = DeviceHelper.getAppkeyStr()
        // The two values are compared as numbers. A lower app version shows
        // the upgrade dialog and blocks use of the template.
        if (NumberUtils.parseInt(minVersion, 0) < appMinVersion) {
            showUpdateDialog(this)
            return false
        }
        return true
    }

    /**
     * 升级对话框
     */
    private fun showUpdateDialog(activity: Activity) {
        // Confirm calls RateUtils.launchMarket with this package name; cancel only closes the
        // dialog.
        val dialog = UpgradeDialog(activity)
        dialog.setListener(object : UpgradeDialog.ConfirmListener {
            override fun onConfirm() {
                RateUtils.launchMarket(activity, packageName)
            }

            override fun onCancel() {
            }
        })
        dialog.show()
    }

    private fun isActive(): Boolean {
        // Used by bindBanner, which runs after an asynchronous request and may arrive after the
        // screen has started closing.
        return !isFinishing && !isDestroyed
    }

    /**
     * Skips an empty list or an inactive screen. The stub is inflated only if the banner is not
     * present yet. A page listener reports each newly selected page's title, and the adapter is
     * set last. Showing the banner is left to updateBannerVisibility.
     */
    private fun bindBanner(content: List<BannerConfig.Item>?) {
        if (!isActive() || CollectionUtils.isEmpty(content)) {
            return
        }
        val bannerAdapter = ViewPagerAdapter(content, object : ItemViewFactory<BannerConfig.Item> {
            override fun createItemView(position: Int, data: BannerConfig.Item): View {
                return createBannerView(data)
            }
        })
        banner ?: vs_detail_banner.inflate()
        banner?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                (bannerAdapter.getItem(position) as BannerConfig.Item?)?.configTitle?.let {
                    TemplateStats.tracker.reportBannerDetailShow(it)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        banner?.setAdapter(bannerAdapter)
    }

    /**
     * Each page is a full-width, 44 dp tall, center-cropped image from configUrl that dispatches
     * its item when tapped.
     */
    private fun createBannerView(data: BannerConfig.Item): View {
        val context: Context = this
        val bannerImageView = ImageView(context)
        val h = DensityUtils.dpToPixel(this, 44f)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
        bannerImageView.layoutParams = layoutParams
        bannerImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoaderUtils.loadImage(data.configUrl, bannerImageView, null)
        bannerImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBannerClick(data)
            }
        })
        return bannerImageView
    }

    /**
     * Event code 270000 gets a bundle with "key_start_hybird_from" set to 3; other codes get none.
     * eventContent is overwritten in place with the rewritten JSON, so a later click starts from
     * that text.
     */
    private fun onBannerClick(item: BannerConfig.Item) {
        var bundle: Bundle? = null
        if (item.eventCode == 270000) {
            bundle = Bundle()
            bundle.putInt("key_start_hybird_from", 3)
        }
        val newParamsJson = TodoJsonHelper.replaceDownloadPopType(item.eventContent, 3)
        if (!TextUtils.isEmpty(newParamsJson)) {
            item.eventContent = newParamsJson
        }
        TodoInterceptorManager.getInstance().dispatchWithBundle(this, TodoParamModelFactory.create(item.eventCode, item.eventContent), bundle)
        item.configTitle?.let {
            TemplateStats.tracker.reportBannerDetailClick(it)
        }
    }

    /**
     * Requests banners for the device country and default locale. The subscription is tracked in
     * compositeDisposable, errors and completion are ignored, and only a successful, non-empty
     * result is bound.
     */
    private fun loadBanners() {
        val countryName = DeviceCountry.getInstance().countryCode
        val language = LocaleUtils.getDefaultLocale()
        AppServiceHelper.getAppBanner(countryName, language, 1, "340", object : Observer<BannerConfig> {
            fun handleBannerConfig(bannerConfig: BannerConfig) {
                if (bannerConfig.success) {
                    val bannerItems = bannerConfig.data
                    if (!bannerItems.isEmpty()) {
                        bindBanner(bannerItems)
                    }
                }
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onNext(bannerConfig: BannerConfig) {
                handleBannerConfig(bannerConfig)
            }
        }, true, false)
    }

    /**
     * Used when building the event parameter array, so the tracker receives empty strings instead
     * of null.
     */
    private fun nullToEmpty(param: String?): String {
        return param ?: ""
    }


}
