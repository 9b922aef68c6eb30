/*
 * Runs the quick-cut editing screen: it builds the clip list from the launching intent, inserts
 * each clip into a fresh storyboard, then sends the user's delete, copy, split, trim and move
 * requests to a clip manager. init must run first, because it creates the storyboard, the shared
 * EngineWorker and event dispatcher, and the ClipManager and ClipCacheManager built over them.
 * Edits come back through clipEditListener, which refreshes clipModels from the manager's list
 * before telling the view, so the list matches the latest edit. release tears this down in reverse
 * and detaches the listener before dropping the manager.
 */
package com.dordeno.vivacut.editor.quickcut.preview

import android.app.Activity
import android.widget.Toast
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.quickcut.QuickCutCallback
import com.dordeno.vivacut.editor.quickcut.model.toClipModels
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditController
import com.dordeno.vivacut.editor.stage.clipedit.speed.range.ClipSpeedRanges
import com.dordeno.vivacut.editor.util.EditorUtils
import com.dordeno.vivacut.router.model.ClipModelForQC
import com.dordeno.vivacut.router.model.MediaMissionModel
import com.dordeno.jallarix.command.StoryboardHost
import com.dordeno.jallarix.command.StoryboardWorker
import com.dordeno.jallarix.base.command.observer.ClipEvent
import com.dordeno.jallarix.base.command.event.ClipEventDispatcher
import com.dordeno.jallarix.command.model.EditOperation
import com.dordeno.jallarix.command.model.EngineWorker
import com.dordeno.jallarix.sdk.editor.cache.ClipModel
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback
import com.dordeno.jallarix.sdk.editor.clipops.ClipManager
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipResetCommand
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext
import com.dordeno.jallarix.sdk.editor.clipops.command.RemoveClipCommand
import com.dordeno.jallarix.sdk.editor.clipops.command.SplitClipCommand
import com.dordeno.jallarix.sdk.editor.clipops.command.SwapClipOperation
import com.dordeno.jallarix.sdk.editor.clipops.command.TrimClipCommand
import com.dordeno.jallarix.sdk.editor.command.ClipCacheManager
import com.dordeno.jallarix.sdk.editor.command.EffectEditor
import com.dordeno.jallarix.sdk.utils.TrimCommand
import com.dordeno.jallarix.sdk.utils.VeMSize
import com.dordeno.jallarix.sdk.EditorManager
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager
import jallarix.engine.QEngine
import jallarix.engine.storyboard.QStoryboard

class QuickCutPresenter(private val mvpView: QuickCutCallback) : QuickCutEditorCallback,
    StoryboardHost, EditorContext {

    /**
     * One EngineWorker is shared by ClipManager and ClipCacheManager, and it is pointed back at
     * this presenter as its StoryboardHost.
     */
    private var operationHistory: EngineWorker? = null
    private var clipApi: ClipEditCallback? = null
    private var clipEditor: EffectEditor? = null
    private var mStoryBoard: QStoryboard? = null

    private val projectMgrLazy: Lazy<ProjectManager> = lazy { ProjectManager.getInstance() }
    private val appContextLazy: Lazy<EditorManager> = lazy { EditorManager.getInstance() }

    /**
     * getClipList returns this list itself, not a copy, so callers see every reload and insertion;
     * init and reloadClipList can replace or refill it.
     */
    private var clipModels: MutableList<ClipModel> = mutableListOf()


    /**
     * The list is refilled in place only when the manager returns a non-null list; otherwise the
     * current contents stay.
     */
    private fun reloadClipList() {
        val newList = clipApi?.clipList
        if (newList != null) {
            clipModels.clear()
            clipModels.addAll(newList)
        }
    }

    override fun init(activity: Activity) {
        // The storyboard must exist before removeInvalidClips, which inserts each clip into it.
        initStoryboard()
        clipModels.clear()
        val clipList = activity.intent.getParcelableArrayListExtra<ClipModelForQC>("intent_key_quick_cut_clip_list")
        if (clipList.isNullOrEmpty()) {
            // No prepared clips: build them from the selected files instead
            val fileList = activity.intent.getParcelableArrayListExtra<MediaMissionModel>("intent_key_quick_cut_file_list")
            if (fileList.isNullOrEmpty()) {
                ToastUtils.showBottomResToast(AppHolder.getApplication().applicationContext, R.string.gallery_clip_select_min_count_tip)
                activity.finish()
                return
            }
            fileList.forEachIndexed { index, mediaMissionModel->
                val clip = EditorUtils.fillClipFromMission(mediaMissionModel, null)
                clip.clipIndex = index
                clipModels.add(clip)
            }
        } else {
            // Prepared clips take priority; the file list is read only when this extra is missing
            // or empty.
            clipModels = clipList.toClipModels() as MutableList<ClipModel>
        }
        removeInvalidClips()

        val eventDispatcher = ClipEventDispatcher()
        operationHistory = EngineWorker()
        clipApi = ClipManager(this, eventDispatcher, operationHistory)
        // The manager is built after insertion, and its list replaces the one assembled from the
        // intent whenever that list is non-null.
        reloadClipList()
        // The listener is a property initialised when the presenter is constructed, so it already
        // exists by the time init runs.
        clipApi?.addObserver(clipEditListener)
        clipEditor = ClipCacheManager(this, eventDispatcher, operationHistory)
        operationHistory?.setStoryboardHost(this)
    }

    private fun initStoryboard() {
        mStoryBoard = QStoryboard()
        mStoryBoard?.init(requireAppContext().getEngine(), null)
    }

    // Drops clips that cannot be inserted into the storyboard
    private fun removeInvalidClips() {
        // This loop also does the real insertion: each clip that inserts is placed at position i,
        // and one that fails is dropped from the list. The position advances only after a clip
        // inserts, so the clip that moves into a dropped slot is tried next.
        var i = 0
        while (i < clipModels.size) {
            val clip = clipModels[i]
            val ret = TrimCommand.insertClip(mStoryBoard, requireAppContext().getEngine(), clip, i, false)
            if (!ret) {
                clipModels.remove(clip)
            } else {
                i++
            }
        }
    }

    override fun getClipList(): MutableList<ClipModel> {
        return clipModels
    }

    override fun getDisplayController(): ProjectManager {
        return requireProjectManager()
    }

    override fun getStreamInfo(): EditorManager {
        return requireAppContext()
    }

    override fun getStoryboard(): QStoryboard? {
        return mStoryBoard
    }

    override fun getStreamSize(): VeMSize {
        return EffectUtils.getStoryboardSize(mStoryBoard, true)
    }

    override fun getStreamSizeVe(): VeMSize {
        // The width is the full screen width and the height is fixed by dpToPixel(290f), so the
        // size does not depend on the clips.
        val height = DimenUtils.dpToPixel(290f)
        val width = DimenUtils.getScreenWidth()
        return VeMSize(width, height)
    }

    override fun getDataProvider(): EffectEditor? {
        return clipEditor
    }

    override fun getClipApi(): ClipEditCallback? {
        return clipApi
    }

    override fun getEngine(): QEngine {
        return requireAppContext().getEngine()
    }

    /**
     * If no storyboard has been created, the result is a new QStoryboard with nothing duplicated
     * into it.
     */
    override fun getStoryboardCopy(): QStoryboard {
        return QStoryboard().also {
            mStoryBoard?.duplicate(it)
        }
    }

    override fun applyStoryboard(
        storyboard: QStoryboard?,
        updateThumbnail: Boolean,
        updateIcon: Boolean
    ) {
    }

    override fun pushSnapshot(storyboard: QStoryboard?, operation: EditOperation?) {

    }

    override fun release() {
        clipModels.clear()
        // The observer is removed while clipApi is still set; after clipApi becomes null it could
        // no longer be detached.
        clipApi?.removeObserver(clipEditListener)
        operationHistory?.clearQueue()
        mStoryBoard?.unInit()
        mStoryBoard = null
        clipApi = null
        clipEditor = null
    }

    /**
     * Each model is appended at the current end. For example, with 3 clips and two models where
     * the first fails to insert, the second goes to position 3 and gets clipIndex 3. Failed
     * inserts are skipped without notice.
     */
    override fun updateClipList(models: MutableList<out ClipModel>) {
        for (i in 0 until models.size) {
            val clip = models[i]
            val ret = TrimCommand.insertClip(mStoryBoard, requireAppContext().getEngine(), clip, clipModels.size, false)
            if (ret) {
                // clipIndex is set before add, so it equals the position the clip now holds.
                clip.clipIndex = clipModels.size
                clipModels.add(clip)
                clipApi?.onEditFinished()
            }
        }
        // The view's end callback fires once per call, even if no model was inserted.
        mvpView.onEditEnd()
    }

    override fun deleteClip(clipIndex: Int) {
        // An out-of-range index gives null, so nothing happens and onEditStart is not sent.
        clipModels.getOrNull(clipIndex)?.let {
            mvpView.onEditStart()
            clipApi?.removeClips(clipIndex, mutableListOf(it), 0)
        }
    }

    override fun copyClip(clipIndex: Int) {
        val model = clipModels.getOrNull(clipIndex)
        model?.let {
            mvpView.onEditStart()
            clipApi?.updateClips(clipIndex, mutableListOf(it))
        }
    }

    /**
     * time is an offset from the clip's trim start. With trimStart 1000, trimEnd 5000 and time
     * 2000, splitTime is 3000, which is in range and goes to updateClipRange. With time 4500,
     * splitTime is 5500, which is out of range and shows the toast instead.
     */
    override fun splitClip(clipIndex: Int, time: Int) {
        // A negative offset returns early without showing any toast.
        if (time < 0) {
            return
        }
        val clip = clipModels.getOrNull(clipIndex)
        clip?.let {
            val trimStart = it.clipTrimStart
            val trimEnd = it.clipTrimEnd
            val splitTime = trimStart + time
            var isSplitInTrimRange = ClipEditController.isTimeInRange(
                trimStart.toLong(), trimEnd.toLong(), splitTime.toLong()
            )
            if (isSplitInTrimRange) {
                mvpView.onEditStart()
                clipApi?.updateClipRange(
                    clipIndex,
                    trimStart,
                    trimEnd,
                    splitTime,
                    it,
                    clipModels,
                    time,
                    true
                )
            } else {
                ToastUtils.showResToast(
                    AppHolder.getApplication(),
                    R.string.ve_msg_basic_split_notavail_tip,
                    Toast.LENGTH_SHORT
                )
            }
        }
    }

    /**
     * Only a negative toPos is rejected; fromPos is passed on unchecked. The request goes to
     * onClipMoved with all three values.
     */
    override fun trimClip(clipIndex: Int, fromPos: Int, toPos: Int) {
        if (toPos < 0){
            return
        }
        clipModels.getOrNull(clipIndex)?.let {
            mvpView.onEditStart()
            clipApi?.onClipMoved(clipIndex, fromPos, toPos)
        }
    }

    override fun moveClip(clipIndex: Int, moveIndex: Int) {
        // There is no bounds check and no onEditStart call here; a move to the same index is
        // dropped before it reaches the manager.
        if (clipIndex == moveIndex){
            return
        }
        clipApi?.moveClip(clipIndex, moveIndex)
    }

    /**
     * Every branch reloads clipModels before reading clip caches or telling the view, so the view
     * gets the state after the edit. Event types not listed here are ignored.
     */
    private val clipEditListener = object : ClipEvent {
        override fun onEditEvent(osType: EditOperation?) {
            when (osType) {
                is RemoveClipCommand -> {
                    val index  = osType.clipIndex
                    reloadClipList()
                    mvpView.onClipRemoved(index)
                }
                is ClipResetCommand -> {
                    val index = osType.clipIndex
                    reloadClipList()
                    val clip = ClipSpeedRanges.getClipCache(clipApi, index)
                    if (clip != null){
                        mvpView.onClipUpdated(index, clip)
                    }
                }
                is SplitClipCommand -> {
                    // A split leaves the left part at clipIndex and the right part at clipIndex +
                    // 1. The view is told only if both caches are found.
                    val index = osType.clipIndex
                    reloadClipList()
                    val clipLeft = ClipSpeedRanges.getClipCache(clipApi, index)
                    val clipRight = ClipSpeedRanges.getClipCache(clipApi, index + 1)
                    if (clipLeft != null && clipRight != null){
                        mvpView.onClipPairUpdated(index, clipLeft, clipRight)
                    }
                }
                is SwapClipOperation -> {
                    reloadClipList()
                    mvpView.onClipMoved(osType.fromIndex, osType.toIndex)
                }
                is TrimClipCommand -> {
                    reloadClipList()
                    mvpView.onClipSelected(osType.clipIndex)
                }
            }
        }
    }

    /**
     * Both managers are singletons looked up through lazy on first use; lazy's default mode
     * synchronises that first lookup.
     */
    private fun requireProjectManager(): ProjectManager {
        return projectMgrLazy.value
    }

    private fun requireAppContext(): EditorManager {
        return appContextLazy.value
    }

    fun getClipApiField(): ClipEditCallback? = clipApi

    fun getView(): QuickCutCallback = mvpView

    companion object {

    }
}
