/*
 * Scans the device for music, marks tracks whose file paths are already in the template audio
 * database, and lists them with checkboxes so the user can add chosen ones to the local library.
 * onCreateView binds the views and starts a coroutine on the main thread. That coroutine runs the
 * scan and the database query on the IO dispatcher, then fills musicItems and the adapter. The
 * select-all handler, the per-item callback and the add button all read or change the same
 * musicItems list. The add button inserts the checked audios through the activity-scoped view
 * model and closes the fragment, and onDestroy cancels the scope.
 */
package com.dordeno.vivacut.editor.music.local.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.utils.AppHolder
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory
import com.dordeno.vivacut.editor.music.db.template.TemplateAudioDao
import com.dordeno.vivacut.editor.stage.effect.music.MusicEventTracker
import com.dordeno.vivacut.editor.music.local.LocalMusicManager
import com.dordeno.vivacut.editor.music.local.SharedLocalMusicViewModel
import com.dordeno.vivacut.editor.music.ui.LocalMusicScanLoading
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanMusicListFragment : Fragment() {

    private var rootLayout: ConstraintLayout? = null
    private var backIcon: ImageView? = null
    private var scanCountView: TextView? = null
    private var allSelectIcon: ImageView? = null
    private var selectAllLayout: View? = null
    private var listView: RecyclerView? = null
    private var emptyTips: TextView? = null
    private var addToLocalButton: Button? = null
    /**
     * Built on first access, which here is the first toggleLoading call; if the fragment has no
     * context then, the lazy keeps that null for the rest of its life.
     */
    private val scanLoadingLazy = lazy {
        context?.let { LocalMusicScanLoading(it) }
    }
    /**
     * Main-thread scope that owns the scan and insert coroutines; cancelling it in onDestroy also
     * stops a pending minimum-loading delay.
     */
    private val scope = MainScope()
    private val adapter = CustomRecyclerViewAdapter()
    /**
     * One entry per scanned track, in scan order, so an index here matches the adapter position
     * passed to itemClick.
     */
    private val musicItems = mutableListOf<LocalScanMusicAdapter>()
    private val templateDaoLazy = lazy { TemplateDBFactory.getInstance().templateAudioDao }
    /**
     * Resolved against the host activity, so fragments of the same activity share one instance.
     */
    private val viewModelLazy = activityViewModels<SharedLocalMusicViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_scan_music_list, container, false)
        bindViews(view)
        scanMusic()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        getSharedViewModel().localMusicLiveData.removeObservers(this)
    }

    private fun bindViews(view: View) {
        rootLayout = view.findViewById(R.id.root_layout)
        backIcon = view.findViewById(R.id.back_icon)
        scanCountView = view.findViewById(R.id.scan_music_count)
        allSelectIcon = view.findViewById(R.id.all_select)
        selectAllLayout = view.findViewById(R.id.select_all_layout)
        listView = view.findViewById(R.id.scan_list_content)
        emptyTips = view.findViewById(R.id.empty_tips)
        addToLocalButton = view.findViewById(R.id.add_to_local)
        listView?.apply {
            layoutManager = LinearLayoutManager(this@ScanMusicListFragment.context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            adapter = this@ScanMusicListFragment.adapter
        }
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(view: View?) {
                closeFragment()
            }
        }, backIcon)
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(view: View?) {
                // A null icon counts as not selected, so the first click turns select-all on.
                allSelectIcon?.isSelected = allSelectIcon?.isSelected != true
                for (musicItem in musicItems) {
                    // Items flagged selected (already saved) are left as they are; only unsaved
                    // items follow the select-all icon.
                    if (!musicItem.data.selected) {
                        musicItem.data.checked = allSelectIcon!!.isSelected
                    }
                }
                // Hands the adapter a copy of the list rather than musicItems itself.
                adapter.setData(musicItems.toList())
            }
        }, selectAllLayout)
        ClickThrottle.throttleClicks(object : ClickThrottle.ThrottledClickListener<View> {
            override fun onClick(view: View?) {
                scope.launch {
                    try {
                        val sharedLocalMusicViewModel = getSharedViewModel()
                        // Every checked item is included, and each audio is flagged as added and
                        // downloaded before the insert.
                        val list = musicItems.filter { it.data.checked }.map { it.data.audio }
                        list.forEach {
                            it.isAddToLocal = 1
                            it.isDownloaded = true
                        }
                        sharedLocalMusicViewModel.insertAudios(list)
                        MusicEventTracker.reportAddToLocalSuccess("one_touch")
                    } catch (e: Exception) {
                        MusicEventTracker.reportAddToLocalFailed("one_touch", e.toString())
                    }
                    closeFragment()
                }
            }
        }, addToLocalButton)
    }

    private fun scanMusic() {
        scope.launch {
            // Start time for the minimum loading time enforced at the end of the coroutine.
            val startTime = System.currentTimeMillis()
            toggleLoading(true)
            val localMusic = withContext(Dispatchers.IO) {
                // Scanning runs off the main thread; the coroutine then resumes on the main thread
                // to touch views.
                LocalMusicManager.getInstance().scanLocalMusic(context, true)
            }
            val localSavedMusic = withContext(Dispatchers.IO) {
                // File paths of audios already saved locally, used to flag matching scan results.
                getTemplateDaoInstance().listByLocal(1)
            }.map { it.musicFilePath }
            // Clears results from any earlier scan before refilling.
            musicItems.clear()
            if (localMusic.isNotEmpty()) {
                selectAllLayout?.visibility = View.VISIBLE
                addToLocalButton?.visibility = View.VISIBLE
                scanCountView?.visibility = View.VISIBLE
                allSelectIcon?.visibility = View.VISIBLE
                emptyTips?.visibility = View.GONE
                scanCountView?.text = AppHolder.getApplication().getString(R.string.editor_music_scan_local_count, localMusic.size.toString())
                // Without a context no items are built, so the list stays empty even though the
                // count text shows the scan size.
                context?.let { ctx ->
                    localMusic.forEach {
                        // Tracks are matched to saved entries by file path only; contains scans
                        // the whole list for each track.
                        if (localSavedMusic.contains(it.musicFilePath)) {
                            it.isAddToLocal = 1
                        }
                    }
                    musicItems.addAll(localMusic.map {
                        LocalScanMusicAdapter(
                            ctx,
                            ScanMusicData(it.isAddToLocal == 1, it, it.isAddToLocal == 1),
                            ::itemClick
                        )
                    })
                }
                adapter.setData(musicItems.toList())
            } else {
                selectAllLayout?.visibility = View.GONE
                addToLocalButton?.visibility = View.GONE
                scanCountView?.visibility = View.GONE
                allSelectIcon?.visibility = View.GONE
                emptyTips?.visibility = View.VISIBLE
            }
            val endTime = System.currentTimeMillis()
            // For example, a 300 ms scan adds a 700 ms delay, while a 1500 ms scan adds none.
            val scanCost = (endTime - startTime)
            // keep the loading view on screen for at least this long
            val minScanCost = 1000L
            if (scanCost < minScanCost) {
                delay(minScanCost - scanCost)
            }
            toggleLoading(false)
        }
    }

    private fun toggleLoading(show: Boolean) {
        if (show) {
            // The -1 width and height are MATCH_PARENT, so the loading view covers the root
            // layout.
            rootLayout?.addView(getScanLoadingView(), -1, -1)
            getScanLoadingView()?.show()
            return
        }
        // Removes the same cached loading instance that was added.
        rootLayout?.removeView(getScanLoadingView())
    }

    /**
     * Called by each item adapter; an out-of-range position is ignored, and the adapter is not
     * refreshed here.
     */
    private fun itemClick(position: Int, selected: Boolean) {
        musicItems.getOrNull(position)?.data?.checked = selected
    }

    /**
     * Does nothing if the fragment has no activity; commitAllowingStateLoss lets the removal go
     * through even after state has been saved.
     */
    private fun closeFragment() {
        activity?.supportFragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom)
            ?.remove(this@ScanMusicListFragment)
            ?.commitAllowingStateLoss()
    }

    /**
     * Fetched from the singleton factory on first use, which happens inside the IO block of
     * scanMusic.
     */
    private fun getTemplateDaoInstance(): TemplateAudioDao {
        return templateDaoLazy.value
    }

    private fun getSharedViewModel(): SharedLocalMusicViewModel {
        return viewModelLazy.value
    }

    private fun getScanLoadingView(): LocalMusicScanLoading? {
        return scanLoadingLazy.value
    }

    companion object
}
