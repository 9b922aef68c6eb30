/*
 * Runs a quick-cut screen with a player, a vertical timeline list of clips, and controls to add,
 * reorder, split, trim, copy and delete clips. onCreate builds the editor presenter, then the
 * player controller that receives it, then the thumbnail provider that takes both, then the views;
 * each step reads fields set by the earlier ones, so the order matters. Adapter gestures are
 * forwarded as listeners to the presenter, which is given this activity as its callback, and the
 * callback overrides rebuild the adapter's row list. Finishing either routes the presenter's clip
 * list to the video editor or returns it as the activity result, depending on whether the
 * launching intent carried clips.
 */
package com.dordeno.vivacut.editor.quickcut

import android.app.Activity
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.mobile.component.utils.locale.LocaleUtils
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck
import com.dordeno.mobile.platform.support.api.model.BannerConfig
import com.dordeno.vivacut.device.DeviceCountry
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutEditorCallback
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutPlayerCallback
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutPlayerController
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutPresenter
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutThumbnailProvider
import com.dordeno.vivacut.editor.quickcut.utils.TimelinePositionKt
import com.dordeno.vivacut.editor.quickcut.callback.ClipDragCallback
import com.dordeno.vivacut.editor.quickcut.callback.MoveItemTouchHelperCallback
import com.dordeno.vivacut.editor.quickcut.model.QCClipItem
import com.dordeno.vivacut.editor.quickcut.model.toParcelable
import com.dordeno.vivacut.editor.quickcut.widget.QCClipItemAdapter
import com.dordeno.vivacut.editor.util.EditorUtils
import com.dordeno.vivacut.gallery.GalleryLauncher
import com.dordeno.vivacut.gallery.board.adapter.SmoothLayoutManager
import com.dordeno.vivacut.router.RouterNavigator
import com.dordeno.vivacut.router.app.AppServiceHelper
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.model.MediaMissionModel
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.jallarix.sdk.editor.cache.ClipModel

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class QuickCutActivity : BaseConfigurationActivity(), ViewStateCheck, QuickCutCallback {
    /**
     * Read from the application rather than the activity, so it is ready at construction time; it
     * is put back as the switch label whenever sort mode is turned off.
     */
    private val sortText: CharSequence =
        VivaBaseApplication.getInstance().getText(R.string.editor_quick_cut_sort)

    /**
     * Lazy lookups run findViewById on first access, so none of these views may be touched before
     * setContentView in onCreate.
     */
    private val rootLayout by lazy {
        findViewById<ConstraintLayout>(R.id.root_layout)
    }

    private val foreground by lazy {
        findViewById<View>(R.id.foreground)
    }

    private val playerView by lazy {
        findViewById<com.dordeno.vivacut.editor.trim.widget.VideoPlayerView>(R.id.player_view)
    }

    private val closeView by lazy {
        findViewById<ImageView>(R.id.close_iv)
    }

    private val surveyEntry by lazy {
        findViewById<TextView>(R.id.survey_entry)
    }

    private val finishText by lazy {
        findViewById<TextView>(R.id.finish_tv)
    }

    private val playerProgress by lazy {
        findViewById<com.dordeno.vivacut.editor.widget.progress.QCPlayerProgressView>(R.id.player_progress)
    }

    private val sortSwitch by lazy {
        findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.sort_switch)
    }

    private val timelineRV by lazy {
        findViewById<RecyclerView>(R.id.timeline_rv)
    }

    private val addClip by lazy {
        findViewById<ImageView>(R.id.add_clip)
    }

    /**
     * One provider instance is reused each time updateLayoutForScreen switches to the wide layout.
     */
    private val outProvider = RoundOutlineProvider()

    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view == null || outline == null) {
                return
            }
            // The 8dp radius is converted to pixels, and the rounded rect spans the whole view, so
            // once clipToOutline is set all four corners are clipped.
            val radius = DimenUtils.dpToPixel(8.0f)
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }

    /**
     * Stays null unless the banner response carries a config URL; the survey click handler does
     * nothing while it is null.
     */
    private var surveyUrl: String? = null

    /**
     * Captured in onSubscribe so onDestroy can dispose the banner request before it updates views
     * of a destroyed activity.
     */
    private var bannerDisposable: Disposable? = null

    private var editorPresenter: QuickCutEditorCallback? = null
    private var playerPresenter: QuickCutPlayerCallback? = null

    private var quickCutController: QuickCutThumbnailProvider? = null

    private var clipAdapter: QCClipItemAdapter? = null

    /**
     * Clip count taken when the timeline was built; the finish click reports the current count
     * minus this value.
     */
    private var initialClipCount = 0
    /**
     * Set by onClipPairUpdated and reset in onCreate; reported on the finish click.
     */
    private var clipReplaced = false
    /**
     * Set by onClipUpdated and reset in onCreate; reported on the finish click.
     */
    private var clipAdded = false

    /**
     * Created only in initTimelineCallbacks, so it stays null when no adapter was built, and then
     * drag requests are ignored.
     */
    private var mItemTouchHelper: ItemTouchHelper? = null

    /**
     * The adapter calls this when a row's drag handle is used; it hands the row to the touch
     * helper to start a manual drag.
     */
    private val dragCallback = object : ClipDragCallback {
        override fun onDragStarted(viewHolder: RecyclerView.ViewHolder) {
            mItemTouchHelper?.startDrag(viewHolder)
        }
    }

    /**
     * Built on first show; the negative button ends the screen and the positive button only
     * records the choice.
     */
    private val exitDialog: MaterialDialog by lazy {
        MaterialDialog.Builder(this)
            .content(R.string.edit_quick_cut_exit_tips)
            .negativeColor(ContextCompat.getColor(this, R.color.color_ff203d))
            .negativeText(R.string.iap_str_pro_home_item_continue)
            .positiveColor(ContextCompat.getColor(this, R.color.color_666666))
            .positiveText(R.string.gallery_exit_cancel)
            .onNegative(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(
                    dialog: MaterialDialog,
                    which: DialogAction
                ) {
                    // finish() runs the override below, so the page-exit report goes out before
                    // this "continue" report.
                    finish()
                    QuickCutReporter.INSTANCE.reportPopClick("continue")
                }

            })
            .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                QuickCutReporter.INSTANCE.reportPopClick("cancel")
            })
            .build()
    }

    /**
     * Cancelled in onDestroy together with the other resources.
     */
    private val coroutineScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace opens before super.onCreate and is closed by onActivityCreateEnd after all
        // setup.
        TraceManager.startActivityTrace(this.javaClass.name)
        super.onCreate(savedInstanceState)
        clipAdded = false
        clipReplaced = false
        setContentView(R.layout.activity_quick_cut)
        // Presenter first: initPlayer and initController read editorPresenter, and initViews reads
        // the presenter's clip list and the controller.
        initEditorPresenter()
        initPlayer()
        initController()
        initViews()
        AppInstrumentation.onActivityCreateEnd()
    }

    override fun finish() {
        // Every exit path (dialog, finish button, launchVideoEditor) passes through here, so each
        // one reports the page exit.
        QuickCutReporter.INSTANCE.reportPageExit()
        super.finish()
    }

    // init presenter.
    private fun initEditorPresenter() {
        // Releases any earlier presenter if this runs again on the same instance.
        editorPresenter?.release()
        editorPresenter = QuickCutPresenter(this).apply {
            init(this@QuickCutActivity)
        }
    }

    private fun initPlayer() {
        playerPresenter?.release()
        playerPresenter = QuickCutPlayerController().apply {
            // When there is no editor presenter, the controller is still assigned but never
            // initialised.
            editorPresenter?.let {
                init(
                    this@QuickCutActivity,
                    playerView,
                    playerProgress,
                    it
                )
            }
        }
    }

    private fun initController() {
        // Both arguments may be null; the provider receives them as they are.
        quickCutController = QuickCutThumbnailProvider(editorPresenter, playerPresenter)
    }

    private fun initViews() {
        loadSurveyBanner()
        ClickThrottle.throttleClicks(ClickThrottle.Callback {
            // check exit dialog.
            exitDialog.show()
        }, closeView)

        ClickThrottle.throttleClicks(ClickThrottle.Callback {
            // The launching intent's clip list decides how finishing works: no clips or an empty
            // list means the video editor is opened, otherwise the clips go back to the caller as
            // a result.
            val clips =
                intent.getParcelableArrayListExtra<Parcelable>("intent_key_quick_cut_clip_list")
            val isGalleryLauncher = clips.isNullOrEmpty()
            editorPresenter?.getClipList()?.let {
                // Example: opened with 3 clips and finished with 5, the reported difference is 2.
                QuickCutReporter.INSTANCE.reportFinishClick(
                    it.size - initialClipCount,
                    clipReplaced,
                    clipAdded
                )
            }
            if (isGalleryLauncher) {
                launchVideoEditor()
            } else {
                finishWithClips()
            }
        }, finishText)

        ClickThrottle.throttleClicks(ClickThrottle.Callback {
            QuickCutReporter.INSTANCE.reportFeedbackClick()
            surveyUrl?.let { url ->
                AppServiceHelper.openPage(url)
            }
        }, surveyEntry)
        // The adapter is built only when both the presenter's list and the controller exist;
        // otherwise clipAdapter stays null and every adapter call below does nothing.
        editorPresenter?.getClipList()?.let { clips ->
            initialClipCount = clips.size

            quickCutController?.let { controller ->
                clipAdapter = QCClipItemAdapter(this,
                    clips.map { QCClipItem(it) } as MutableList<QCClipItem>, controller, dragCallback)
                timelineRV.layoutManager = SmoothLayoutManager(this, RecyclerView.VERTICAL, false)
                timelineRV.adapter = clipAdapter
            }
        }
        timelineRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A user-driven scroll restores whichever row was active, so no row stays expanded
                // while the list moves.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    clipAdapter?.restoreActiveItem()
                }
            }
        })
        timelineRV.addItemDecoration(object : DividerItemDecoration(
            this, DividerItemDecoration.VERTICAL
        ) {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Example: with 4 items lastPosition is 3, so rows 0 to 2 get a 1dp bottom gap and
                // the last row gets none.
                val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
                val childPosition = parent.getChildAdapterPosition(view)
                if (childPosition < lastPosition) {
                    outRect.bottom = DimenUtils.dpToPixel(1f)
                }
            }
        })
        ClickThrottle.throttleClicks(ClickThrottle.Callback {
            // The gallery opens only after the permission is granted; a denial leaves the screen
            // unchanged.
            ComponentManager.getComponent(IPermissionDialog::class.java).checkPermission(
                this,
                object : PermissionCallback {
                    override fun onGrant() {
                        // Request code 123 is the one onActivityResult checks to insert the picked
                        // media.
                        GalleryLauncher.startGalleryForTrim(
                            this@QuickCutActivity,
                            0, closeView,
                            123, ""
                        )
                    }

                    override fun onDenied() {}
                }
            )
        }, addClip)
        // Checking enters sort mode: the label is cleared and the active row restored before the
        // adapter's edit mode is set; unchecking puts the label back.
        sortSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                sortSwitch.text = ""
                clipAdapter?.restoreActiveItem()
            } else {
                sortSwitch.text = sortText
            }
            clipAdapter?.isEditMode = isChecked
        }

        // Must run after the adapter is created above, since it attaches helpers to clipAdapter.
        initTimelineCallbacks()

        updateLayoutForScreen()
    }

    private fun loadSurveyBanner() {
        val appStateModel = DeviceCountry.getInstance()
        // The survey entry is shown only when the first banner item has a config URL; an error or
        // a missing URL hides it.
        AppServiceHelper.getAppBanner(
            appStateModel.countryCode,
            LocaleUtils.getDefaultLocale(),
            1, "62036",
            object : Observer<BannerConfig> {
                override fun onSubscribe(d: Disposable) {
                    bannerDisposable = d
                }
                override fun onNext(t: BannerConfig) {
                    // getOrNull keeps an empty or missing data list from throwing.
                    val bannerData = t.data?.getOrNull(0)
                    if (bannerData?.configUrl == null) {
                        surveyEntry.visibility = View.GONE
                    } else {
                        surveyEntry.visibility = View.VISIBLE
                        surveyUrl = t.data[0].configUrl
                    }
                }

                override fun onError(e: Throwable) {
                    surveyEntry.visibility = View.GONE
                }

                override fun onComplete() {}
            },
            true, true
        )
    }

    private fun launchVideoEditor() {
        // If the presenter or its clip list is null, nothing happens and the screen stays open.
        editorPresenter?.getClipList()?.let { clips ->
            Bundle().apply {
                putParcelableArrayList("intent_key_quick_cut_clip_list", clips.toParcelable())
            }
            // The clips go out under the same key this screen reads from its own intent, and the
            // screen then finishes.
            RouterNavigator.buildPostcard(application, "/VideoEdit/VideoEditor")
                .withParcelableArrayList("intent_key_quick_cut_clip_list", clips.toParcelable())
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(this@QuickCutActivity)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back never finishes directly; it always goes through the exit dialog.
        exitDialog.show()
    }

    /**
     * finish with editor clips.
     */
    private fun finishWithClips() {
        // When there is no clip list, no result is set and the caller gets Android's default
        // RESULT_CANCELED.
        editorPresenter?.getClipList()?.let { clips ->
            clips.toParcelable().run {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putParcelableArrayListExtra("intent_key_quick_cut_clip_list", this@run)
                })
            }
        }
        finish()
    }

    private fun initTimelineCallbacks() {
        clipAdapter?.let { adapter ->
            mItemTouchHelper = ItemTouchHelper(MoveItemTouchHelperCallback(adapter)).also {
                it.attachToRecyclerView(timelineRV)
            }
            // Each row action is passed to the presenter by adapter position; the list changes
            // come back through the callback overrides below.
            adapter.setDeleteListener { position ->
                editorPresenter?.deleteClip(position)
            }
            adapter.setCopyListener { position ->
                editorPresenter?.copyClip(position)
            }
            adapter.setSplitListener { position, time ->
                editorPresenter?.splitClip(position, time)
            }
            adapter.setTrimListener { position, start, length ->
                editorPresenter?.trimClip(position, start, length)
            }
            adapter.setMoveListener { fromPosition, toPosition ->
                editorPresenter?.moveClip(fromPosition, toPosition)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing forwards to the player view and dismisses an open exit dialog so it is not left
        // over the paused screen.
        playerView.onActivityPause()
        if (exitDialog.isShowing) {
            exitDialog.dismiss()
        }
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(this.javaClass.name)
        super.onResume()
        playerView.onActivityResume()
        AppInstrumentation.onActivityResumeEnd()
    }

    override fun onDestroy() {
        // Tears down the coroutine scope, the banner request and the presenters before the base
        // class.
        coroutineScope.cancel()
        bannerDisposable?.dispose()
        editorPresenter?.release()
        playerPresenter?.release()
        quickCutController?.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 123 that carry data are used; the picked media is turned
        // into a ClipModel and handed to the presenter as a one-item list.
        if (requestCode == 123 && data != null) {
            data.getParcelableExtra<MediaMissionModel>("intent_result_key_single_media")
                ?.let {
                    val insertClips = ArrayList<ClipModel>()
                    val clip = EditorUtils.fillClipFromMission(it, null)
                    insertClips.add(clip)
                    editorPresenter?.updateClipList(insertClips)
                }
        }
    }

    /**
     * Works on a copy of the adapter's rows, removes the row at position and pushes the new list,
     * then rebinds from that index. The selection is cleared with -1.
     */
    override fun onClipRemoved(position: Int) {
        clipAdapter?.let { adapter ->
            val clips = adapter.getClipList() ?: return
            clipAdapter?.setCurPos(-1)
            val clipItems: MutableList<QCClipItem> = mutableListOf<QCClipItem>().also {
                it.addAll(clips)
            }
            clipItems.removeAt(position)
            clipAdapter?.updateClipList(clipItems)
            clipAdapter?.notifyItemRangeChanged(position, clips.size)
        }
    }

    /**
     * Inserts the new clip as a row with status 0 at position, selects the row before it and
     * scrolls to the inserted row.
     */
    override fun onClipUpdated(position: Int, clip: ClipModel) {
        clipAdded = true
        clipAdapter?.let { adapter ->
            val clips = adapter.getClipList() ?: return
            clipAdapter?.setCurPos(position - 1)
            val clipItems: MutableList<QCClipItem> = mutableListOf<QCClipItem>().also {
                it.addAll(clips)
            }
            clipItems.add(position, QCClipItem(clip, 0))
            clipAdapter?.updateClipList(clipItems)
            clipAdapter?.notifyItemRangeChanged(position, clips.size)
            timelineRV.smoothScrollToPosition(position)
        }
    }

    override fun onClipPairUpdated(position: Int, front: ClipModel, back: ClipModel) {
        clipReplaced = true
        clipAdapter?.let { adapter ->
            val clips = adapter.getClipList() ?: return
            clipAdapter?.setCurPos(position)
            val clipItems: MutableList<QCClipItem> = mutableListOf<QCClipItem>().also {
                it.addAll(clips)
            }
            // Example: rows [A, B, C] split at 1 become [A, B-front, B-back, C]; the front half
            // keeps B's timelineStatus and the back half starts at status 0.
            val removedClip = clipItems.removeAt(position)
            // Falls back to 0 when the presenter or its list is null.
            val trimLength = editorPresenter?.getClipList()?.let { TimelinePositionKt.trimLengthBefore(it, position + 1) } ?: 0
            clipItems.add(position, QCClipItem(front, removedClip.timelineStatus, trimLength))
            clipItems.add(position + 1, QCClipItem(back, 0))
            clipAdapter?.updateClipList(clipItems)
            // updateClipList's diff announces the inserted back half. The rebind starts at the
            // front half, which the diff can take for the item already at that index.
            clipAdapter?.notifyItemRangeChanged(position, clipItems.size - position)
            timelineRV.smoothScrollToPosition(position)
        }
    }

    fun onProgressChanged(duration: Int, position: Int) {
    }

    /**
     * Selection is held only by the adapter; this method does not touch the player.
     */
    override fun onClipSelected(position: Int) {
        clipAdapter?.setCurPos(position)
    }

    // The adapter reorders its own rows; the presenter's move only follows them.
    override fun onClipMoved(from: Int, to: Int) {}

    /**
     * After an edit the last clip is selected and the player seeks one past trimLengthBefore for
     * the last index.
     */
    override fun onEditEnd() {
        editorPresenter?.getClipList()?.let { clips ->
            clipAdapter?.setCurPos(clips.size - 1)
            playerPresenter?.seekTo(TimelinePositionKt.trimLengthBefore(clips, clips.size - 1) + 1)
            // Every row gets status 0 except the last, which gets 1 in edit mode and 2 otherwise.
            clips.mapIndexed { index, clip ->
                if (index != clips.size - 1) {
                    QCClipItem(clip, 0)
                } else {
                    if (clipAdapter?.isEditMode == true)
                        QCClipItem(clip, 1)
                    else
                        QCClipItem(clip, 2)
                }
            }.also { updatedClips ->
                clipAdapter?.updateClipList(updatedClips)
                clipAdapter?.notifyItemChanged(updatedClips.lastIndex)
                timelineRV.scrollToPosition(updatedClips.size)

                // The thumbnail provider is then pointed at the last clip's file.
                quickCutController?.setSourcePath(clips.last().clipFilePath)
            }
        }
    }

    override fun onEditStart() {
        // Playback pauses whenever an edit begins.
        playerPresenter?.pause()
    }

    override fun onNightModeChanged() {
        // A night-mode change reapplies the wide or full-screen layout.
        updateLayoutForScreen()
    }

    private fun updateLayoutForScreen() {
        val root = rootLayout
        // Wide screens show the editor as a centered panel of fixed width with top and bottom
        // margins of a tenth of the screen height, for example 108px each on a 1080px-high screen,
        // clipped to rounded corners with the foreground shown. The casts assume the root sits in
        // a FrameLayout.
        val isWide = ScreenUtils.isWideScreen(this)
        if (isWide) {
            val params = root.layoutParams as FrameLayout.LayoutParams
            val margin = ScreenUtils.getScreenHeight(this) / 10

            params.width = resources.getDimension(R.dimen.editor_quick_cut_width).toInt()
            params.gravity = Gravity.CENTER
            params.topMargin = margin
            params.bottomMargin = margin
            root.layoutParams = params
            root.clipToOutline = true
            root.outlineProvider = outProvider
            foreground.visibility = View.VISIBLE
        } else {
            // Narrow screens fill the parent with no margins, no clipping and no foreground.
            val params = root.layoutParams as FrameLayout.LayoutParams
            params.topMargin = 0
            params.bottomMargin = 0
            params.width = FrameLayout.LayoutParams.MATCH_PARENT
            params.height = FrameLayout.LayoutParams.MATCH_PARENT
            root.layoutParams = params
            root.clipToOutline = false
            foreground.visibility = View.GONE
        }
    }

    /**
     * Fixed answers: landscape is reported as locked, and start, stop and pause are all refused.
     */
    override fun isLandscapeLocked(): Boolean = true
    override fun onLayoutReady() {}
    override fun canStart(): Boolean = false
    override fun canStop(): Boolean = false
    override fun canPause(): Boolean = false

    override fun onRestart() {
        // Instrumentation brackets the base onRestart, as onStart does below.
        AppInstrumentation.onActivityRestartBegin(this.javaClass.name)
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd()
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(this.javaClass.name)
        super.onStart()
        AppInstrumentation.onActivityStartEnd()
    }
}
