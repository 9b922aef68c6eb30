/*
 * Presents glitch effects for the fixed group id, adding them on the timeline and keeping the
 * selected effect index in step with engine edit events. effectListener is registered in init and
 * must be unregistered through release(). Each edit event moves the selection, and the view is
 * told through the mvp view's timeline and hover services. A glitch is first added from the
 * current progress to the end of the storyboard. refreshCurrentGlitch() later cuts it so it ends
 * at the current progress, then reports the add.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import android.graphics.Rect
import android.widget.Toast
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.mobile.platform.template.TemplateManager
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayInfo
import com.dordeno.vivacut.editor.widget.nps.NpsTracker
import com.dordeno.jallarix.command.event.EditEventListener
import com.dordeno.jallarix.command.model.EditOperation
import com.dordeno.jallarix.command.model.EngineWorker
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel
import com.dordeno.jallarix.sdk.editor.command.ClipCopyEffectOperation
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand
import com.dordeno.jallarix.sdk.editor.command.RemoveEffectCommand
import com.dordeno.jallarix.sdk.editor.command.EffectEditor
import com.dordeno.jallarix.sdk.editor.command.PairSwapCommand
import com.dordeno.jallarix.sdk.model.VeRange
import com.dordeno.jallarix.sdk.template.LanguageUtils
import com.dordeno.mobile.component.template.TemplateApi
import com.dordeno.jallarix.sdk.utils.VeMSize
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory
import jallarix.engine.clip.QMediaSource

class GlitchEffectOperator(groupType: Int, effectAPI: EffectEditor, mvpView: GlitchView) : GlitchEffectPresenter(groupType, effectAPI, mvpView) {

    /**
     * Turns engine edit events into selection changes; adds, and redos of clip copies, select the
     * last entry of the group's list, so with 3 effects the index becomes 2.
     */
    private val effectListener: EditEventListener = object : EditEventListener {
        override fun onEditEvent(operation: EditOperation) {
            if (operation is EffectAddCommand) {
                val clipEffectList = effectAPI.getClipsAt(groupId)
                clipEffectList?.let {
                    setEditEffectIndex(it.size - 1)
                }
                // The last argument is true only for normal operations, so undo or redo of an add
                // passes false; the data model may be null if the group list was null.
                mvpView.onInsertSuccess(getCurEffectDataModel(), false, operation.operationType === EngineWorker.OperationType.normal)
            } else if (operation is RemoveEffectCommand) {
                // After a removal, nothing is selected (-1), playback restarts and the hover is
                // made non-interactive.
                mvpView.clearGlitchSelection()
                setEditEffectIndex(-1)
                mvpView.getTimelineService()?.onPlayStart()
                mvpView.getMHoverService()?.setHoverInteractive(false)
            } else if (operation is PairSwapCommand) {
                // A swap refreshes the current effect in place only when it does not need the
                // storyboard.
                if (!operation.needsStoryboard()) {
                    updateEffect(curEditEffectIndex, getCurEffectDataModel())
                }
            } else if (operation is ClipCopyEffectOperation) {
                // Only the redo of a clip copy is handled; other operation types of a copy are
                // ignored.
                if (operation.operationType === EngineWorker.OperationType.redo) {
                    val clipEffectList = effectAPI.getClipsAt(groupId)
                    clipEffectList?.let {
                        setEditEffectIndex(it.size - 1)
                    }
                    mvpView.onInsertSuccess(getCurEffectDataModel(), false, false)
                }
            }
        }
    }

    init {
        // The listener stays attached to effectManager until release() removes it.
        effectManager.addListener(effectListener)
    }

    override fun release() {
        effectManager.removeListener(effectListener)
    }

    /**
     * This constant is the group queried by getClipsAt and set on every glitch that addGlitch
     * builds.
     */
    override fun getGroupId(): Int {
        return 6
    }

    override fun setEffectDataModel(dataModel: EffectDataModel) {
        view.getTimelineService()?.addClipItem(dataModel)
    }

    /**
     * Stretches the selected effect's timeline item so it ends at time, e.g. start 1000 and time
     * 2500 give setRange(id, 1000, 1500); if time is not past the start, nothing changes, and a
     * null range counts as start 0.
     */
    override fun seekTo(time: Long, isFromUser: Boolean) {
        var startPos = 0
        val clipDataModel = getCurEffectDataModel()
        clipDataModel?.let {
            val range = it.getRange()
            if (range != null) {
                startPos = range.getmPosition()
            }
            val duration = time - startPos.toLong()
            if (duration > 0) {
                view.getTimelineService()?.setRange(it.getUniqueId(), startPos, duration.toInt())
            }
        }
    }

    /**
     * Gives the source of property 4104 when it is a QMediaSource, otherwise an empty string,
     * including when nothing is selected.
     */
    override fun getCurrentGlitchPath(): String {
        val clipEffect = getCurrentEffect()
        clipEffect?.let {
            // 4104: the effect property that holds its media source
            if (it.getProperty(4104) is QMediaSource) {
                return (it.getProperty(4104) as QMediaSource).source as String
            }
        }
        return ""
    }

    override fun getCurEffectDataModel(): EffectDataModel? {
        // Bounds-checks the edit index, so -1 or an index past the list end yields null rather
        // than an exception.
        if (getEditEffectIndex() >= 0
            && effectManager.getClipsAt(groupId) != null
            && getEditEffectIndex() < effectManager.getClipsAt(groupId).size
        ) {
            return effectManager.getClipsAt(groupId)[getEditEffectIndex()] as EffectDataModel
        }
        return null
    }

    override fun addGlitch(model: OverlayInfo, startPos: Int, duration: Int) {
        // Negative start or duration is dropped silently, and nothing is added when no frame info
        // is found for the path.
        if (duration < 0 || startPos < 0) return
        val path = model.path
        val materialInfo = LanguageUtils.getAnimatedFrameInfo(path, VeMSize(getStreamSize().width, getStreamSize().height))
        materialInfo?.let { _materialInfo ->
            val addClip = EffectDataModel()
            // A new Rect is built from the material's default region for the clip's region.
            addClip.regionRect = Rect(
                _materialInfo.defaultRegion.left,
                _materialInfo.defaultRegion.top,
                _materialInfo.defaultRegion.right,
                _materialInfo.defaultRegion.bottom
            )
            addClip.groupId = groupId
            // Each added glitch gets a freshly created effect id.
            addClip.setUniqueId(UniqueIdFactory.createEffectId())
            addClip.setRange(VeRange(startPos, duration))
            addClip.setEffectPath(path)
            addEffect(addClip, false)
        }
    }

    /**
     * Spans the glitch from the current progress to the storyboard end, e.g. duration 10000 and
     * progress 4000 give 6000; missing services count as 0.
     */
    override fun applyGlitch(model: OverlayInfo) {
        model?.let {
            val curTime = view.getTimelineService()?.getCurProgress() ?: 0
            val duration = view.getMEngineService()?.storyboard?.duration ?: 0
            val addTime = duration - curTime
            // With fewer than 33 left, e.g. progress 9980 of 10000, a toast is shown and nothing
            // is added or recorded.
            if (addTime < 33) {
                ToastUtils.showToastWithDuration(
                    VivaBaseApplication.getIns(),
                    VivaBaseApplication.getIns().getString(R.string.ve_glitch_long_click_not_allow_tip),
                    Toast.LENGTH_SHORT
                )
                return
            }
            NpsTracker.Companion(null).recordShow(1)
            addGlitch(it, curTime, addTime)
        }
    }

    /**
     * Ends the selected glitch at the current progress, e.g. start 4000 and progress 5200 give
     * duration 1200.
     */
    override fun refreshCurrentGlitch() {
        val clipEffect = getCurEffectDataModel()
        var oldSt = 0
        if (clipEffect != null) {
            val range = clipEffect.getRange()
            if (range != null) {
                oldSt = range.getmPosition()
            }
        }
        val newDurationTime = (view.getTimelineService()?.getCurProgress() ?: 0) - oldSt
        // A non-positive duration leaves the timing unchanged, but the report below still runs
        // with that value.
        if (newDurationTime > 0) {
            changeEffectTiming(getCurEditEffectIndex(), oldSt, newDurationTime, false, false)
        }
        // An empty template id is used when the effect path has no template info.
        val templateID = TemplateApi.getInfoByPath(getCurEffectDataModel()?.effectPath)?.ttidHexStr ?: ""
        // Any exception from the title or directory lookup or the report is caught and dropped, so
        // reporting never stops the refresh.
        try {
            val groupName = getGroupName()
            val glitchName = TemplateManager.getInstance().getTitle(templateID, VivaBaseApplication.getIns().resources.configuration.locale)
            val templateId = TemplateManager.getInstance().getTemplateDirByCode(templateID)
            GlitchEventTracker.reportAddLongPress(newDurationTime, groupName, glitchName, templateId)
        } catch (e: Exception) {
        }
    }

    override fun selectEffectIndex(index: Int) {
        deleteEffect(index)
    }
}
