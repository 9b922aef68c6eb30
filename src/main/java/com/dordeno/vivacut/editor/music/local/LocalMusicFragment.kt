/*
 * Shows the user's imported local music as a list and lets them search it, add files through the
 * system picker or open a scan list. Local items come from a view model shared with the activity,
 * and search results come from a view model scoped to this fragment. Both are observed in loadData
 * and mapped into LocalMusicItem rows for two separate adapters. Suspend calls run in a MainScope
 * that is cancelled in onDestroy. A MusicPlayerManager is reset on resume and released on pause,
 * before the scan list opens, and detached on detach.
 */
package com.dordeno.vivacut.editor.music.local

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.music.MusicPlayerManager
import com.dordeno.vivacut.editor.music.MusicSubBaseFragment
import com.dordeno.vivacut.editor.stage.effect.music.MusicEventTracker
import com.dordeno.vivacut.editor.music.callback.MusicPanelListener
import com.dordeno.vivacut.editor.music.item.LocalMusicItem
import com.dordeno.vivacut.editor.music.local.scan.ScanMusicListFragment
import com.dordeno.vivacut.editor.music.model.MusicConstants
import com.dordeno.vivacut.editor.music.model.MusicSelectItem
import com.dordeno.vivacut.editor.util.KeyboardUtils
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter
import com.dordeno.vivacut.explorer.ExplorerFileTypes
import com.dordeno.vivacut.router.viewmodel.GalleryFragmentViewModel
import com.dordeno.vivacut.ui.util.ScreenUtils
import com.dordeno.vivacut.ui.util.ViewModelUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalMusicFragment: MusicSubBaseFragment() {

    private var rootLayout: MotionLayout? = null
    private var searchLayout: View? = null
    private var searchIcon: ImageView? = null
    private var searchInput: EditText? = null
    private var cancelSearch: TextView? = null
    private var searchRecyclerView: RecyclerView? = null
    private var backIcon: ImageView? = null
    private var addMusicButton: View? = null
    private var scanMusicButton: View? = null
    private var musicRecyclerView: RecyclerView? = null
    private var emptyTips: TextView? = null
    private var container: FrameLayout? = null

    private val musicAdapter = CustomRecyclerViewAdapter()
    /**
     * Holds the rows from the latest emission of the shared list. getItemList exposes this list,
     * while the adapter only receives a snapshot copy.
     */
    private val musicItems = mutableListOf<LocalMusicItem>()
    private val searchAdapter = CustomRecyclerViewAdapter()

    private var contentListener: MusicPanelListener? = null
    /**
     * MainScope dispatches to the main thread, so the launched blocks may touch views. Cancelling
     * it in onDestroy stops any query or import still in progress.
     */
    private val scope = MainScope()

    /**
     * The listener is only used in onDestroy, where onChooseClicked is called on it.
     */
    fun setContentListener(contentListener: MusicPanelListener?) {
        this.contentListener = contentListener
    }

    /**
     * Scoped to the activity, so the local list outlives this fragment and is shared with other
     * fragments of the same activity.
     */
    private val sharedViewModel by activityViewModels<SharedLocalMusicViewModel>()

    /**
     * NewInstanceFactory builds the model through its no-argument constructor. The model lives as
     * long as this fragment.
     */
    private val localViewModel: LocalMusicViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LocalMusicViewModel::class.java)
    }

    private val musicPlayer by lazy { MusicPlayerManager(this.activity) }

    override fun onResume() {
        super.onResume()
        musicPlayer.resetPlayer()
    }

    override fun onPause() {
        super.onPause()
        musicPlayer.release()
    }

    override fun onDetach() {
        super.onDetach()
        musicPlayer.onDetach()
    }

    override fun onDestroy() {
        // Cancelling first means no coroutine resumes against the fragment once teardown has
        // begun.
        scope.cancel()
        contentListener?.onChooseClicked()
        sharedViewModel.localMusicLiveData.removeObservers(this)
        localViewModel.audioLiveData.removeObservers(this)
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.fragment_local_music

    override fun initViews() {
        rootLayout = mRootView.findViewById(R.id.root_layout)
        searchLayout = mRootView.findViewById(R.id.search_layout)
        searchIcon = mRootView.findViewById(R.id.search_icon)
        searchInput = mRootView.findViewById(R.id.search_input)
        cancelSearch = mRootView.findViewById(R.id.cancel_search)
        searchRecyclerView = mRootView.findViewById(R.id.search_content)
        backIcon = mRootView.findViewById(R.id.back_icon)
        addMusicButton = mRootView.findViewById(R.id.add_music)
        scanMusicButton = mRootView.findViewById(R.id.scan_music)
        musicRecyclerView = mRootView.findViewById(R.id.music_content)
        emptyTips = mRootView.findViewById(R.id.empty_tips)
        container = mRootView.findViewById(R.id.container)

        musicRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        musicRecyclerView?.adapter = musicAdapter

        searchRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        searchRecyclerView?.adapter = searchAdapter

        // Focusing the input triggers KeyboardFocusListener, which opens the keyboard. The motion
        // layout then expands the search bar to the search_end state.
        ClickThrottle.throttleClicks(ClickThrottle.ThrottledClickListener<View> {
            searchInput?.requestFocus()
            rootLayout?.transitionToState(R.id.search_end)
        }, searchLayout)

        searchInput?.onFocusChangeListener = KeyboardFocusListener
        // Only the IME search action runs a query. Returning false reports the action as not
        // consumed, so the editor's default handling still runs.
        searchInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                scope.launch {
                    searchInput?.text?.let { localViewModel.queryByName(it.toString()) }
                }
            }
            false
        }

        // clearFocus hides the keyboard through the focus listener. clearResults empties the
        // search list before the bar collapses back to search_start.
        ClickThrottle.throttleClicks(ClickThrottle.ThrottledClickListener<View> {
            searchInput?.setText("")
            searchInput?.clearFocus()
            localViewModel.clearResults()
            rootLayout?.transitionToState(R.id.search_start)
        }, cancelSearch)

        ClickThrottle.throttleClicks(ClickThrottle.ThrottledClickListener<View> {
            MusicEventTracker.trackImportClick("manually_add")
            launchFilePicker()
        }, addMusicButton)

        ClickThrottle.throttleClicks(ClickThrottle.ThrottledClickListener<View> {
            MusicEventTracker.trackImportClick("one_touch")
            showScanList()
        }, scanMusicButton)

        ClickThrottle.throttleClicks(ClickThrottle.ThrottledClickListener<View> { closeFragment() }, backIcon)
    }

    override fun loadData() {
        scope.launch {
            sharedViewModel.getLocals()
        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. For example, 19
        // items give search_gone and 20 give search_visible.
        sharedViewModel.localMusicLiveData.observe(viewLifecycleOwner) { items ->
            // The search bar is only shown for longer lists
            rootLayout?.transitionToState(if (items.size < 20) R.id.search_gone else R.id.search_visible)
            // Each emission replaces the whole list, so clearing first prevents duplicated rows.
            musicItems.clear()
            musicItems.addAll(items.map { LocalMusicItem(this, it) })
            musicAdapter.setData(musicItems.toList())
        }

        localViewModel.audioLiveData.observe(viewLifecycleOwner){ items ->
            searchAdapter.setData(items.map { LocalMusicItem(this, it) })
        }
    }

    /**
     * Returns the live list itself, which always reflects the most recent emission.
     */
    override fun getItemList(): List<LocalMusicItem> = musicItems

    private val getMusicContents = registerForActivityResult(object: ActivityResultContracts.GetMultipleContents() {
        override fun createIntent(context: Context, input: String): Intent {
            return super.createIntent(context, input)
                .putExtra(Intent.EXTRA_MIME_TYPES, ExplorerFileTypes.getSupportMusicsMimeType())
        }
    }) { uris ->
        scope.launch {
            try {
                // The result can arrive after the fragment has detached. In that case nothing is
                // inserted.
                val ctx = context ?: return@launch
                // GetMultipleContents delivers an empty list when the user cancels the picker.
                if (uris.isEmpty()) return@launch

                // If the insert throws, the toast and the success event are skipped and the
                // failure is tracked instead.
                sharedViewModel.insertManually(ctx, uris)
                ToastUtils.showBottomResToast(ctx, R.string.ve_editor_add_success)
                MusicEventTracker.trackImportSuccess("manually_add")
            } catch (e: Exception) {
                MusicEventTracker.trackImportFailed("manually_add", e.toString())
            }
        }
    }

    private fun launchFilePicker() {
        getMusicContents.launch("*/*")
    }

    private fun showScanList() {
        // Stops any preview that is playing before the scan list covers this screen.
        musicPlayer.release()
        val tag = "scanList"
        // A scan list found by tag is reused and only shown again. Otherwise one is created
        // through ARouter and added under that tag.
        var fragment: Fragment = activity?.supportFragmentManager?.findFragmentByTag(tag) ?: run {
            val fragment = (ARouter.getInstance().build("/VideoEdit//ScanMusicList").navigation() as ScanMusicListFragment)
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom)
                ?.add(R.id.fragment_container, fragment, tag)
                ?.commitAllowingStateLoss()

            // Leaves showScanList so that a freshly added fragment is not also passed to show.
            return
        }

        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom)
            ?.show(fragment)
            ?.commitAllowingStateLoss()
    }

    /**
     * Shows the keyboard when the view gains focus and hides it when focus is lost. Being an
     * object, it keeps no per-fragment state.
     */
    private object KeyboardFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                KeyboardUtils.showKeyboard(v)
            } else {
                KeyboardUtils.hideKeyboard(v)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicItemSelect(event: MusicSelectItem) {
        // Events with isSelected true are ignored. Only a deselection closes this screen.
        if (event.isSelected) return
        closeFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MusicConstants?) {
        // Any MusicConstants event closes the screen, whatever its contents, including null.
        closeFragment()
    }

    private fun closeFragment() {
        // On wide screens, if a GalleryFragmentViewModel is found, only its loading state is shown
        // and this fragment stays attached. Otherwise the fragment is removed with the slide-out
        // animation.
        if (ScreenUtils.isWideScreen(context)) {
            ViewModelUtils.getFragmentViewModel(this, GalleryFragmentViewModel::class.java)?.let {
                it.showLoading()
                return
            }
        }

        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom)
            ?.remove(this)
            ?.commitAllowingStateLoss()
    }

    /**
     * Fixed values that the base class reads to identify this page.
     */
    override fun getCategoryId(): String = "-1"
    override fun getDisplayType(): Int = 3
}
