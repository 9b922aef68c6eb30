/*
 * Runs a template-replacement editing stage: it places a TemplateModeStage board at the bottom of
 * an otherwise empty layout and sends clip actions through a ModePresenter. Tapping a clip seeks
 * the presenter to that clip and, when asked, shows a dimmed popup above it with replace and
 * adjust actions. Replace checks permission and then opens the gallery; adjust opens the video
 * trim screen. Both paths first record the clip's engineId as the presenter's pending key. The
 * presenter and board are created together in addBoardView, so if rootContentLayout is null both
 * stay null and every presenter or board call becomes a no-op.
 */
package com.dordeno.vivacut.editor.stage.mode

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.controller.service.ModeService
import com.dordeno.vivacut.editor.stage.StageHost
import com.dordeno.vivacut.editor.stage.base.BaseStage
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase
import com.dordeno.vivacut.editor.stage.mode.template.TemplateReplaceItemModel
import com.dordeno.vivacut.editor.stage2.EditStage
import com.dordeno.vivacut.gallery.GalleryLauncher
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.editor.EditorNavigator
import com.dordeno.vivacut.router.editor.mode.VideoSpec
import com.dordeno.vivacut.router.model.MediaMissionModel
import com.dordeno.vivacut.ui.MaskUtils

class ModeStage2(activity: FragmentActivity, stage: EditStage) : BaseStage<KeyFrameBase>(activity, stage), ModeHost, ModePoster {

    /**
     * Set only in addBoardView; storeValue and loadStringList delegate to it and do nothing or
     * return null until then.
     */
    private var modeView: ModeDataSource? = null
    private var presenter: ModePresenter? = null

    override fun getLayoutId() = R.layout.editor_empty_stage_layout

    override fun initView() {
        addBoardView()
        modeService?.setMode(1)
    }

    private fun addBoardView() {
        if (rootContentLayout != null) {
            val replaceView = TemplateModeStage(context, this)
            // The board takes the full parent width and a fixed height from a dimension resource,
            // pinned to the parent's bottom.
            val mininumHeight = AppHolder.getApplication().resources.getDimensionPixelSize(R.dimen.editor_board_whole_height)
            val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mininumHeight)
            // Guarded so a repeated initView keeps the one presenter instead of replacing it.
            if (presenter == null) {
                presenter = ModePresenter(this)
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            rootContentLayout.addView(replaceView, layoutParams)
            modeView = replaceView
        }
    }

    override fun onMediaSelected(model: MediaMissionModel, event: Int, progress: Int) {
        super.onMediaSelected(model, event, progress)
        // After the base handling, the selected media is applied through the presenter; nothing
        // happens when no presenter exists.
        presenter?.let { ModePresenter.applyMissionDefault(it, model, true, null, 4, null) }
    }

    override fun getModeService(): ModeService = super.getModeService()

    override fun bindModeItem(scaleUpSourceView: View, mode: TemplateReplaceItemModel, position: Int, canAdjust: Boolean, show: Boolean) {
        // Leaves early while the activity is gone or finishing, so no seek is made and no popup is
        // attached to a dying window.
        if (hostActivity == null || hostActivity.isFinishing) {
            return
        }
        presenter?.seekToClip(mode.engineId)
        // With show false only the seek takes place.
        if (!show) {
            return
        }
        showPopupMenu(scaleUpSourceView, mode, position, canAdjust)
    }

    private fun showPopupMenu(anchor: View, item: TemplateReplaceItemModel, position: Int, canAdjust: Boolean) {
        // Inflated without a parent, so the popup's size comes from the measure call below.
        val popView = LayoutInflater.from(context)
                .inflate(R.layout.editor_template_pop_layout, null, false)
        val popupWindow = PopupWindow(context)
        popupWindow.isOutsideTouchable = true
        popupWindow.contentView = popView
        val decorView = hostActivity.window.decorView as ViewGroup
        // The listener clears the mask whether the popup closes by an outside touch or by the
        // dismiss calls in the click handlers.
        popupWindow.setOnDismissListener(DecorDismissListener(decorView))
        // Dismisses first, so the mask is cleared before the gallery opens.
        val replaceListener = object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
                TemplateReplaceTracker.trackClipPopClick("replace")
                openGalleryForReplace(anchor, item, position, canAdjust)
            }
        }
        // The icon and its tip text share one throttled listener, so a tap on either counts as the
        // same action.
        ClickThrottle.throttleClicks(replaceListener,
                popView.findViewById(R.id.replace_icon),
                popView.findViewById(R.id.replace_tips))
        val adjustListener = object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
                TemplateReplaceTracker.trackClipPopClick("adjust")
                openEditorForAdjust(hostActivity, 108, canAdjust, item)
            }
        }
        ClickThrottle.throttleClicks(adjustListener,
                popView.findViewById(R.id.crop_icon),
                popView.findViewById(R.id.crop_tips))
        // Zero specs mean UNSPECIFIED on both axes, so measuredWidth is the content's natural
        // width, needed for centring.
        popView.measure(0, 0)
        val position = IntArray(2)
        anchor.getLocationOnScreen(position)
        // Centres the popup over the anchor and puts its top one anchor height above the anchor's
        // top: an anchor at (200, 900), 100 by 120, with a 160-wide popup gives x = 200 + 50 - 80
        // = 170 and y = 900 - 120 = 780.
        val x = position[0] + anchor.width / 2 - popView.measuredWidth / 2
        val y = position[1] - anchor.height
        // This mask is removed only by DecorDismissListener.
        MaskUtils.addMask(decorView, 0.5f)
        popupWindow.showAtLocation(anchor, Gravity.START or Gravity.TOP, x, y)
    }

    private fun openEditorForAdjust(activity: FragmentActivity, requestCode: Int, canAdjust: Boolean, item: TemplateReplaceItemModel) {
        // With no presenter the spec and source path are null and are passed on as null.
        val spec = presenter?.computeVideoSpec(item, canAdjust)
        presenter?.assignPendingKey(item.engineId)
        EditorNavigator.openVideoTrim(activity, presenter?.resolveSourcePath(item, canAdjust),
                canAdjust, requestCode, spec, "adjust")
    }

    private fun openGalleryForReplace(anchor: View, item: TemplateReplaceItemModel, position: Int, canAdjust: Boolean) {
        val permissionDialog = ComponentManager.getComponent(IPermissionDialog::class.java)
        permissionDialog.checkPermission(hostActivity, object : PermissionCallback {
            override fun onGrant() {
                presenter?.assignPendingKey(item.engineId)
                // Holds at most one spec; it stays empty when no presenter exists or no spec is
                // computed.
                val specs = ArrayList<VideoSpec>()
                val spec = presenter?.computeVideoSpec(item, canAdjust)
                if (spec != null) {
                    specs.add(spec)
                }
                GalleryLauncher.startGalleryActivity(hostActivity, 0,
                        true, canAdjust, 1, anchor, position,
                        true, specs, "replace")
            }

            // A denied permission does nothing; the popup is already dismissed by then.
            override fun onDenied() {

            }
        })
    }

    override fun release() {
        // Only the presenter is released; the board view stays in the layout.
        presenter?.release()
    }

    override fun getStageController(): StageHost = host

    override fun storeValue(engineId: String, filePath: String) {
        modeView?.storeValue(engineId, filePath)
    }

    override fun loadStringList(engineId: String): List<String>? = modeView?.loadStringList(engineId)

    override fun postDelayedTask(runnable: Runnable, delayMillis: Long) {
        // Without a root layout the runnable is dropped and never runs.
        rootContentLayout?.postDelayed(runnable, delayMillis)
    }

    /**
     * Ignores its argument and always returns true.
     */
    fun isInterceptable(interceptable: Boolean) = true

    private class DecorDismissListener(private val decorView: ViewGroup) : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            MaskUtils.clearMask(decorView)
        }
    }

}
