/*
 * Handles constant speed changes for the clip at the panel's clipIndex, reading the clip's engine
 * time scale and writing changes through view.clipApi.applyClipVolume. The panel shows a display
 * speed that is the reciprocal of the engine scale, so display 2.0 is engine 0.5 and display 3
 * becomes 0.33 after two-decimal rounding. changeSpeed and finishSpeedChange both run a duration
 * check first: changeSpeed drops a failing change with a toast, and finishSpeedChange falls back
 * to the current scale. originalSpeed keeps the scale from before the first accepted change until
 * finishSpeedChange or release sets it back to -1.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui

import android.content.Context
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.presenter.ViewRef
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker
import com.dordeno.vivacut.editor.util.EditorUtils
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils
import jallarix.engine.base.QRange
import jallarix.engine.base.QUtils
import jallarix.engine.clip.QClip

/**
 * 常规变速功能控制类
 * 处理变速比例计算、变速限制检查和变速参数应用
 */
class NormalSpeedController(normalSpeedBoardView: SpeedPanelView) : ViewRef<SpeedPanelView>(normalSpeedBoardView) {
    
    /**
     * 获取当前的速度值（引擎倍率）
     */
    fun getCurrentSpeed(): Float {
        // Falls back to scale 1.0 when no clip is found for view.clipIndex.
        val clip = EffectUtils.getClip(view.engineService?.storyboard, view.clipIndex)
        return if (clip != null) ClipRangeUtils.getTimeScale(clip) else 1.0f
    }
    
    /**
     * 应用当前速度到引擎
     */
    fun applyCurrentSpeed(keepTone: Boolean) {
        // Reapplies the clip's present scale, passing false and the saved originalSpeed, which is
        // -1 when no change is in progress.
        val currentSpeed = getCurrentSpeed()
        val speedInRatio = toDisplaySpeed(currentSpeed)
        view.clipApi?.applyClipVolume(
            view.clipIndex, keepTone, speedInRatio, currentSpeed,
            false, originalSpeed
        )
    }
    
    /**
     * 应用指定速度到引擎
     */
    fun applySpeed(displaySpeed: Float, keepTone: Boolean) {
        // No limit check is made here, and the scale the clip had before this call is passed in
        // place of originalSpeed.
        val currentSpeed = getCurrentSpeed()
        val engineSpeed = toEngineSpeed(displaySpeed)
        view.clipApi?.applyClipVolume(
            view.clipIndex, keepTone, displaySpeed, engineSpeed,
            true, currentSpeed
        )
    }
    
    /**
     * 将显示速度转换为引擎速度（取倒数）
     */
    private fun toEngineSpeed(displaySpeed: Float): Float = EditorUtils.roundToTwoDecimals(100f / (displaySpeed * 100))
    
    /**
     * 将引擎速度转换为显示速度（取倒数）
     */
    fun toDisplaySpeed(engineSpeed: Float): Float = EditorUtils.roundToOneDecimal(100f / (engineSpeed * 100))

    /**
     * 改变速度
     * @param displaySpeed 新的显示速度
     */
    fun changeSpeed(keepTone: Boolean, displaySpeed: Float) {
        val currentSpeedInRatio = getCurrentSpeed()
        val newSpeedInRatio = toEngineSpeed(displaySpeed)

        // 检查速度限制
        if (currentSpeedInRatio != 0f) {
            // Only reached when the current scale is non-zero; with a zero scale the check is
            // skipped and originalSpeed stays unset.
            if (!checkSpeedLimit(currentSpeedInRatio, newSpeedInRatio, getCurrentClip())) {
                ToastUtils.showBottomResToast(
                    AppHolder.getApplication() as Context,
                    R.string.ve_speed_limit_time_toast
                )
                return
            }

            // 保存原始速度
            if (originalSpeed < 0) {
                // Only the first accepted change after a reset stores the scale, so later changes
                // in the same gesture keep the pre-change value.
                originalSpeed = currentSpeedInRatio
            }
        }

        view.clipApi?.applyClipVolume(view.clipIndex, keepTone, displaySpeed, newSpeedInRatio, false, originalSpeed)
    }
    
    /**
     * 完成速度改变（确认）
     * @param displaySpeed 新的显示速度
     */
    fun finishSpeedChange(keepTone: Boolean, displaySpeed: Float, startSpeed: Float) {
        val newSpeed = toEngineSpeed(displaySpeed)
        val originalSpeedValue = getCurrentSpeed()
        var appliedSpeed = displaySpeed
        var appliedSpeedValue = newSpeed
        
        // 如果新速度超过限制，回退到原速度
        if (originalSpeedValue != 0.0f) {
            // On failure the panel is set back to the current scale, and that scale is applied
            // instead of the requested one.
            if (!checkSpeedLimit(originalSpeedValue, newSpeed, getCurrentClip())) {
                view.setSpeed(toDisplaySpeed(originalSpeedValue))
                appliedSpeed = toDisplaySpeed(originalSpeedValue)
                appliedSpeedValue = originalSpeedValue
            }
        }
        
        view.clipApi?.applyClipVolume(
            view.clipIndex, keepTone, appliedSpeed, appliedSpeedValue,
            true, originalSpeed
        )
        
        // Cleared after applying, so the next gesture captures a fresh original scale.
        originalSpeed = -1F
    }
    
    fun release() {
        // Clears the saved scale without applying anything to the clip.
        originalSpeed = -1F
    }

    /**
     * -1 marks no change in progress, and any negative value counts as unset.
     */
    private var originalSpeed = -1F

    /**
     * 获取当前显示速度
     */
    fun getDisplayedSpeed(): Float {
        val engineSpeed = getCurrentSpeed()
        ClipEditTracker.trackClipSpeedCheck("x$engineSpeed")
        // A zero or negative scale is shown as display 1.0; engine 0.5 gives 100/50 = 2.0.
        val safeEngineSpeed = if (engineSpeed <= 0) 1f else engineSpeed
        return toDisplaySpeed(safeEngineSpeed)
    }

    /**
     * 检查速度变化是否超过时长限制
     * @param oldSpeed 原始速度（倍率）
     * @param newSpeed 新速度（倍率）
     * @param clip 当前变速的片段
     * @return true=在限制内，false=超过限制
     */
    private fun checkSpeedLimit(oldSpeed: Float, newSpeed: Float, clip: QClip?): Boolean {
        if (clip != null) {
            // 读取片段属性
            val clipDuration = clip.getProperty(12339)
            // When property 12339 is true, the base length comes from property 12341; otherwise it
            // is the second value of the range in property 12292, or in 12318 when that one is
            // null, or 0 when both are missing.
            val property = if(clipDuration is Boolean&&clipDuration){
                 clip.getProperty(12341) as Int
            }else{
                val clipTrim = clip.getProperty(12292) as QRange?
                    ?: (clip.getProperty(12318) as QRange?)
                clipTrim?.get(1) ?: 0
            }
            // The base length goes through QUtils.convertPosition with the old scale and flag
            // true, then with the new scale and flag false; the change passes only if the result
            // is at least 100.
            val oldClipDuration = QUtils.convertPosition(property, oldSpeed, true)
            val newClipDuration = QUtils.convertPosition(oldClipDuration, newSpeed, false)
            return newClipDuration >= 100
        }
        // A missing clip counts as over the limit, so changeSpeed shows the toast and
        // finishSpeedChange falls back.
        return false
    }

    /**
     * 获取当前选中的片段
     */
    fun getCurrentClip(): QClip? = EffectUtils.getClip(view.engineService?.storyboard, view.clipIndex)
}
