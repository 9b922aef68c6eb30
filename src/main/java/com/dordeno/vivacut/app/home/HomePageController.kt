/*
 * Coordinates the home screen by observing the host activity's gallery and configuration view
 * models to switch tabs or open the editor. Gallery launches and shared-content import are placed
 * behind a permission dialog, and routed events are dispatched to template previews or pages. The
 * constructor registers this controller and a dynamic-feature helper with the lifecycle, and
 * onDestroy saves the current tab so navigateToTemplateTab can restore it. Drag-and-drop
 * subscriptions are collected in a composite disposable that destroy releases. onBackPressed
 * treats a false loading flag as an open gallery, and dismissal works by calling showLoading.
 */
package com.dordeno.vivacut.app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.DragAndDropPermissions
import android.view.DragEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.presenter.ViewRef
import com.dordeno.vivacut.app.R
import com.dordeno.vivacut.app.util.AppConfigHolder
import com.dordeno.vivacut.app.util.DynamicFeaturesHelper
import com.dordeno.mobile.component.utils.FileUtils
import com.dordeno.vivacut.router.app.config.AppConfigProxy
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.editor.EditorNavigator
import com.dordeno.vivacut.router.editor.EditorProxy
import com.dordeno.vivacut.router.event.RouterRequest
import com.dordeno.vivacut.router.gallery.GalleryRouter
import com.dordeno.vivacut.router.viewmodel.GalleryFragmentViewModel
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.vivacut.ui.util.ViewModelUtils

/**
 * 首页控制器：负责相册入口、权限检查与标签页切换的协调。
 */
class HomePageController(
    mvpView: HomeView,
    private val lifecycleOwner: LifecycleOwner
) : ViewRef<HomeView>(mvpView), LifecycleObserver {
    /**
     * Matched exactly in handleTodoEvent, so the comparison is case-sensitive and only "Download"
     * with a capital D triggers the download preview.
     */
    private val ACTION_MAIN = "main"
    private val detailAction = "detail"
    private val categoryAction = "category"
    private val downloadAction = "Download"

    /**
     * Fetched from ComponentManager on the first permission check and reused by all three
     * permission-gated entry points.
     */
    private var permissionDialog: IPermissionDialog? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Resolved once from the host activity on first access and may be null, so each use goes
     * through a safe call.
     */
    private val galleryViewModelLazy: GalleryFragmentViewModel? by lazy {
        ViewModelUtils.getActivityViewModel(mvpView.hostActivity, GalleryFragmentViewModel::class.java)
    }

    private val galleryViewModel: GalleryFragmentViewModel?
        get() = galleryViewModelLazy

    private val configurationViewModelLazy: ConfigurationViewModel? by lazy {
        ViewModelUtils.getActivityViewModel(mvpView.hostActivity, ConfigurationViewModel::class.java)
    }

    private val configurationViewModel: ConfigurationViewModel?
        get() = configurationViewModelLazy

    /**
     * Registers first so onDestroy runs on ON_DESTROY, and the cast throws if the view is not a
     * Context.
     */
    init {
        lifecycleOwner?.lifecycle?.addObserver(this)
        DynamicFeaturesHelper(mvpView as Context).apply {
            lifecycleOwner?.lifecycle?.addObserver(this)
            installFeatureModules()
        }
        observeViewModels()
    }

    private fun observeViewModels() {
        // When the gallery posts a non-null list, it is bundled under the media-list key and the
        // editor opens with an empty path and request code 103, after the view switches to the
        // discover tab.
        galleryViewModel?.homeCreateModels?.observe(lifecycleOwner, Observer { list ->
            list?.let {
                val bundle = Bundle().apply {
                    putParcelableArrayList("intent_result_key_media_list", list as ArrayList<out Parcelable>)
                }
                view.showDiscoverTab()
                EditorNavigator.openVideoEditor(view.hostActivity, "", bundle, 103, -1)
            }
        })

        galleryViewModel?.loading?.observe(lifecycleOwner, Observer { isLoading ->
            if (isLoading) {
                view.showDiscoverTab()
            } else {
                view.showMineTab()
            }
        })

        // On every configuration emission the gallery is dismissed, except when loading is true or
        // unknown (null counts as true) or the screen is wide.
        configurationViewModel?.configurationData?.observe(lifecycleOwner, Observer {
            val isLoading = galleryViewModel?.loading?.value ?: true
            if (!isLoading && !ScreenUtils.isWideScreen(view.hostActivity)) {
                dismissGallery()
            }
        })
    }

    /**
     * The parameter view is handed to the launcher and is separate from this.view, the host. The
     * launch waits for the permission callback, and a denial is ignored.
     */
    fun openGallery(view: View?, paramInt: Int) {
        if (permissionDialog == null) {
            permissionDialog = ComponentManager.getComponent(IPermissionDialog::class.java)
        }
        if (this.view == null) return
        permissionDialog!!.checkPermission(this.view.hostActivity, object : PermissionCallback {
            override fun onGrant() {
                GalleryRouter.launcher.launchGallery(this@HomePageController.view.hostActivity, view, paramInt)
            }

            override fun onDenied() {}
        })
    }

    /**
     * Follows the same permission flow as openGallery and forwards the sharing fields to the
     * launcher unchanged.
     */
    fun openGalleryWithSns(view: View?, intent: Int, snsType: String, snsText: String, hashTag: String, state: Int?, finalPath: String?) {
        if (permissionDialog == null) {
            permissionDialog = ComponentManager.getComponent(IPermissionDialog::class.java)
        }
        if (this.view == null) return
        permissionDialog!!.checkPermission(this.view.hostActivity, object : PermissionCallback {
            override fun onGrant() {
                GalleryRouter.launcher.launchGallery(this@HomePageController.view.hostActivity, view, intent, snsType, snsText, hashTag, state, finalPath)
            }

            override fun onDenied() {}
        })
    }

    fun handleExitToast(exit: Boolean) {
        EditorProxy.handleExitToast(exit)
    }

    /**
     * Handles content shared from external apps via the send action.
     */
    fun handleSendIntent(intent: Intent?) {
        // Skips intents relaunched from the recents list, so reopening the app from history does
        // not import the same share again.
        if (intent != null && intent.action == Intent.ACTION_SEND && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (permissionDialog == null) {
                permissionDialog = ComponentManager.getComponent(IPermissionDialog::class.java)
            }
            if (view == null) return
            permissionDialog!!.checkPermission(view.hostActivity, object : PermissionCallback {
                override fun onGrant() {
                    SharedProjectInstaller.installSharedProject(this@HomePageController.view.hostActivity, parseSharedText(intent))
                }

                override fun onDenied() {}
            })
        }
    }

    /**
     * Returns an empty string when the action is not send, there is no stream URI, or no
     * application context is available.
     */
    private fun parseSharedText(intent: Intent?): String {
        var videoPath = ""
        if (intent != null && Intent.ACTION_SEND == intent.action) {
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (uri != null) {
                if (view?.hostActivity?.applicationContext != null) {
                    videoPath = FileUtils.getFilePathFromUri(view.hostActivity.applicationContext, uri)
                }
            }
        }
        return videoPath
    }

    /**
     * Example: with the template tab enabled and a saved tab of 1, the template tab opens; a saved
     * 2 opens the default page; any other value opens that page only if focusTemplateTab is true.
     */
    fun navigateToTemplateTab() {
        if (AppConfigProxy.showTemplateTab()) {
            this.view.showMainTab()
            val tab = AppConfigHolder.instance.getLastHomeTab()
            if (isTabMatch(tab, 1)) {
                view.showTemplateTab()
            } else if (isTabMatch(tab, 2)) {
                this.view.openPage(null)
            } else {
                if (AppConfigProxy.focusTemplateTab()) {
                    this.view.openPage(null)
                }
            }
        } else {
            view.showCreateTab()
        }
    }

    /**
     * Zero or negative saved values never match, so they fall through to the default branch.
     */
    private fun isTabMatch(tab: Int, targetIndex: Int): Boolean {
        return tab > 0 && tab == targetIndex
    }

    /**
     * detail opens the preview with code 109 and the flag false, Download uses 110 and true, main
     * and category open the target page, and any other action is ignored.
     */
    fun handleTodoEvent(todoEvent: RouterRequest) {
        val eventAction = todoEvent.action
        if (eventAction == detailAction) {
            EditorNavigator.openTemplatePreview(view.hostActivity, todoEvent.target, 109, false)
        } else if (eventAction == downloadAction) {
            EditorNavigator.openTemplatePreview(view.hostActivity, todoEvent.target, 110, true)
        } else if (eventAction == ACTION_MAIN || eventAction == categoryAction) {
            view.openPage(todoEvent.target)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        val lastSelectedIndex = view.currentTab
        AppConfigHolder.instance.setLastHomeTab(lastSelectedIndex)
    }

    /**
     * Consumes the back press only when loading is explicitly false; a null or true value leaves
     * it to the host.
     */
    fun onBackPressed(): Boolean {
        if (galleryViewModel?.loading?.value == false) {
            dismissGallery()
            return true
        }
        return false
    }

    fun dismissGallery() {
        galleryViewModel?.showLoading()
    }

    /**
     * The permission grant is released in both the success and error callbacks, and an empty or
     * null model list shows the failure toast. The subscription is kept so destroy can cancel work
     * that is still pending.
     */
    fun handleDragDrop(activity: Activity, videoPath: String?, event: DragEvent) {
        val permissionGrant: DragAndDropPermissions? = activity.requestDragAndDropPermissions(event)
        val subscribe = EditorProxy.getMediaMissionModels(event.clipData).subscribe({ models ->
            if (!models.isNullOrEmpty()) {
                val bundle = Bundle().apply {
                    putParcelableArrayList("intent_result_key_media_list", models as ArrayList<out Parcelable>)
                }
                EditorNavigator.openVideoEditor(activity, videoPath, bundle, 103, -1)
                ToastUtils.showBottomResToast(activity, R.string.ve_editor_add_success)
            } else {
                ToastUtils.showBottomResToast(activity, R.string.ve_editor_add_fail)
            }
            permissionGrant?.release()
        }, {
            ToastUtils.showBottomResToast(activity, R.string.ve_editor_add_fail)
            permissionGrant?.release()
        })
        compositeDisposable.add(subscribe)
    }

    fun destroy() {
        // After dispose, RxJava disposes any later subscription added to this container
        // immediately.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }
}
