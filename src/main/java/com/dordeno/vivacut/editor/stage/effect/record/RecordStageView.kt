/*
 * Drives a recording stage in the effect editor. A tap on the record button, once record
 * permission is granted, blocks touches above the stage and counts down 3, 2, 1, 0. It then starts
 * recording through RecordPresenter and shows a pulsing indicator. A second tap, or back, stops
 * recording and lifts the touch block, and while recording, non-blocking playhead moves update the
 * record range. The recording flag, the button's selected and enabled states, the coroutine scope
 * and the ticker link these steps, and release tears down the overlay, scope, ticker and
 * presenter.
 */
package com.dordeno.vivacut.editor.stage.effect.record

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dordeno.mobile.component.lifecycle.ComponentManager
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.controller.service.BoardService
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage
import com.dordeno.vivacut.editor.stage2.EditStage
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

class RecordStageView(activity: FragmentActivity, stage: EditStage)
    : BaseEffectStage(activity, stage), RecordView {

    companion object {
        /**
         * The pulse animates the indicator's scale between these two values.
         */
        private val pulseScales = floatArrayOf(1f, 1.2f)
    }

    var mController: RecordPresenter? = null

    private var recording = false

    private val recordBgIv by lazy {
        findViewById<ImageView>(R.id.recordBgIv)
    }

    private val recordTimerTv by lazy {
        findViewById<TextView>(R.id.recordTimerTv)
    }

    private val recordingIv by lazy {
        findViewById<ImageView>(R.id.recordingIv)
    }

    private val interceptView by lazy {
        // Covers the area above the stage: screen height minus the normal stage height, pinned to
        // the top of the key-frame container, and attached there on first access.
        val height = DimenUtils.getScreenHeight() - VivaBaseApplication.getIns().resources.getDimensionPixelSize(R.dimen.editor_stage_normal_height)
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        View(context).apply {
            alpha = 1f
            val layout = getBoardService()?.getKeyFrameContainer()
            layout?.addView(this, lp)
        }
    }

    private val mainScope by lazy {
        MainScope()
    }

    private val recordingAnimator by lazy {
        // Each half-cycle lasts 500 ms and the animation reverses without end, so one full
        // grow-and-shrink takes one second until finish cancels it.
        ValueAnimator.ofFloat(*pulseScales).apply {
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                recordingIv.scaleX = value
                recordingIv.scaleY = value
                recordingIv.requestLayout()
            }
        }
    }

    /**
     * Ticker with a 500 ms initial delay and a 500 ms period; the countdown in start consumes four
     * of its ticks.
     */
    private val countdownChannel = ticker(500, 500)

    override fun getLayoutId(): Int {
        return R.layout.editor_record_stage_view_layout
    }

    override fun initView() {
        initController()
        setupRecordClick()
    }

    private fun initController() {
        // Falls back to -1 when there is no key-frame base. Without an engine service no presenter
        // is made, and every mController call below is skipped.
        val clipIndex = keyFrameBase?.getClipIndex() ?: -1
        if (engineService != null) {
            mController = RecordPresenter(clipIndex, engineService.storyboardHelper, this)
        }
        // With this label the stage begins the permission check and countdown as soon as it opens.
        if ("continue_record" == keyFrameBase?.label) {
            start()
        }
    }

    private fun setupRecordClick() {
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(v: View?) {
                if (!recording) {
                    start()
                } else {
                    finish()
                }
            }
        }, recordBgIv)
    }

    private fun start() {
        ComponentManager.getComponent(IPermissionDialog::class.java)?.checkRecordPermission(hostActivity, object : PermissionCallback {
            override fun onGrant() {
                if (!recordBgIv.isSelected) {
                    recordBgIv.isSelected = true
                }
                // The button stays disabled through the countdown, so a second tap cannot reach
                // finish before recording begins; showRecordingUi enables it again.
                recordBgIv.isEnabled = false
                setInterceptTouchBlocking(blocking = true)
                RecordEventTracker.INSTANCE.reportStartClick()
                // Countdown from 3 before recording starts
                mainScope.launch {
                    recordTimerTv.visibility = View.VISIBLE
                    // Iteration it shows 3 - it, so the four ticks display 3, 2, 1 and 0 before
                    // the timer is hidden.
                    repeat(4) {
                        countdownChannel.receive()
                        recordTimerTv.text = (3 - it).toString()
                    }
                    recordTimerTv.visibility = View.GONE
                    showRecordingUi()
                }
            }

            override fun onDenied() = Unit
        })
    }

    private fun showRecordingUi() {
        recordingIv.visibility = View.VISIBLE
        recordingAnimator.start()
        mController?.startRecord2()
        // recording is set only after the presenter has been asked to start, so from here on the
        // click handler treats a tap as stop.
        recording = true
        recordBgIv.isEnabled = true
    }

    private fun finish() {
        mController?.stopRecord2()
        recordingAnimator.cancel()
        recordingIv.visibility = View.GONE
        recording = false
        setInterceptTouchBlocking(blocking = false)
    }

    override fun onPlayheadChanged(progress: Long, blocking: Boolean) {
        if (!blocking && recording) {
            // Playhead progress arrives as a Long and is narrowed to Int for the presenter.
            mController?.updateRecordRange(progress.toInt())
        }
    }

    override fun onBackPressed(stageId: Boolean): Boolean {
        // While recording, back only stops recording and consumes the event, so the stage stays
        // open.
        return if (recording) {
            finish()
            true
        } else {
            super.onBackPressed(stageId)
        }
    }

    override fun getEditorServices(): BoardService? {
        return getBoardService()
    }

    override fun onRecordResult(success: Boolean) {
        // A failed result clears the button's selected look; a success leaves it selected.
        if (!success) {
            recordBgIv.isSelected = false
        }
    }

    override fun release() {
        super.release()
        val layout = getBoardService()?.getKeyFrameContainer()
        layout?.removeView(interceptView)
        // Cancelling the scope stops a countdown still in progress, and cancelling the ticker ends
        // its ticks.
        mainScope.cancel()
        countdownChannel.cancel()
        mController?.release()
    }

    private fun setInterceptTouchBlocking(blocking: Boolean) {
        interceptView.setOnTouchListener { _, _ ->
            //true-会截断点击事件
            blocking
        }
    }
}
