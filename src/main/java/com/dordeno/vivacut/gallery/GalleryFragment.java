/*
 * Runs a media picker: it reads selection settings from the fragment arguments or from saved
 * state, builds video, photo and optional green-screen pages in a ViewPager, and routes each pick
 * to a single-item result, the multi-select board or the spec-driven replace board. A pick may
 * first pass through the trim screen (result 9001), the photo preview (result 9002), GIF copying
 * through the external GalleryManager callback, and photo compression on an IO thread. The
 * importing and processing flags gate finishSelection, so the result is delivered only when both
 * the import callback and the delayed conversion have finished. Results go to the host Activity
 * through setResult and finish, or to a GalleryFragmentViewModel, depending on
 * isFromGalleryActivity. Shared settings are mirrored into the GalleryConfig singleton, which is
 * reset in onDestroy.
 */
package com.dordeno.vivacut.gallery;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleSource;
import io.reactivex.Single;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ResourceUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.adapter.GalleryPagerAdapter;
import com.dordeno.vivacut.gallery.analytics.GalleryAnalytics;
import com.dordeno.vivacut.gallery.board.MediaBoardCallback;
import com.dordeno.vivacut.gallery.board.MediaBoardView;
import com.dordeno.vivacut.gallery.board.onekeyreplace.SimpleReplaceBoardView;
import com.dordeno.vivacut.gallery.db.MissionStore;
import com.dordeno.vivacut.gallery.folder.FolderFragment;
import com.dordeno.vivacut.gallery.inter.GalleryConfig;
import com.dordeno.vivacut.gallery.item.MissionModelHolder;
import com.dordeno.vivacut.gallery.item.StatusItem;
import com.dordeno.vivacut.gallery.observer.GalleryListener;
import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.selection.PathHolder;
import com.dordeno.vivacut.gallery.prefs.GallerySettings;
import com.dordeno.vivacut.gallery.util.BitmapUtils;
import com.dordeno.vivacut.gallery.widget.FolderChooseTitle;
import com.dordeno.vivacut.gallery.widget.H5Fragment;
import com.dordeno.vivacut.gallery.widget.MultiSelectSwitchView;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.router.viewmodel.GalleryFragmentViewModel;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.vivacut.ui.util.ViewModelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryFragment extends Fragment {

    /**
     * Arguments are attached only for a non-null bundle. Without them, readArguments works on an
     * empty Bundle, so every default value applies.
     */
    public static GalleryFragment newInstance(Bundle bundle) {
        GalleryFragment galleryFragment = new GalleryFragment();
        if (bundle != null) {
            galleryFragment.setArguments(bundle);
        }
        return galleryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view. The view is kept
        // in rootView because later setup steps (pager, boards, switch, tips) look up children
        // through rootView instead of the view passed to onViewCreated.
        rootView = layoutInflater.inflate(R.layout.fragment_gallery, viewGroup, false);

        return rootView;
    }


    /**
     * Read from "intent_key_process_trim" with a default of true. Besides deciding whether videos
     * open the trim screen, shouldTrimVideo combines it with a positive first spec length and
     * non-collage mode.
     */
    private boolean processTrim; //Check to see if you need to enter Trimming
    /**
     * A value of 1 takes the single-result path (finishWithMedia with the first selected item).
     * Any other value uses the board. setBoardVisible switches it between 0 and 1, and the same
     * value is mirrored into GalleryConfig.
     */
    private int mediaCount = 1073741823; // 1 means single selection
    GalleryPagerAdapter pagerAdapter;
    MediaBoardView mediaBoardView;
    SimpleReplaceBoardView simpleBoardView;
    TabLayout tabLayout;
    ViewPager viewPager;
    CoordinatorLayout coordinatorLayout;
    FrameLayout folderContainer;

    FolderChooseTitle folderTitle;
    private H5Fragment h5Fragment;
    FrameLayout loadingView;

    /**
     * Passed to EditorRouter.shouldAutoTriggerProIntro before every multi-item import. When that
     * returns true, the pro intro is launched instead of the import.
     */
    boolean isProUser = false;

    /**
     * True sends results through the host Activity's setResult and finish. False hands them to the
     * GalleryFragmentViewModel, and the back button then only asks the view model to show loading.
     */
    boolean isFromGalleryActivity = true; //Whether the Gallery is called in Activity

    private List<Fragment> pageFragments;
    private String mFrom;
    private boolean isCollage;
    /**
     * In multi-select mode only the first spec is used for length and trim checks. For request 107
     * the replace board's selected index chooses the spec, so that index must be within this list.
     */
    private ArrayList<VideoSpec> videoSpecs;
    /**
     * This is the fragment's own request code from the arguments, not the one passed to
     * onActivityResult. It is compared against 103, 104, 106 and 107 in this class.
     */
    int requestCode;

    private View rootView;

    private MultiSelectSwitchView multiSelectSwitch;

    /**
     * Whether files are still being imported by the callback
     */
    private boolean importing = false;
    /**
     * Set by startDelayedLoad and cleared by each subscriber of the returned Single just before it
     * calls finishSelection.
     */
    boolean processing = false;
    /**
     * While set, finishSelection sends control to Board.onQuickCutProcessed instead of returning a
     * result. onNextClicked and onReplaceAll clear it.
     */
    boolean quickCutPending = false;
    /**
     * Replaced by processSingleMedia and prepareMediaList. onMediaSelected swaps entries in place,
     * so it must be the same list object that finishSelection later reads.
     */
    ArrayList<MediaMissionModel> selectedMedia = new ArrayList<>(); // Selected media
    /**
     * Kept so that onActivityResult with request 1400 can rerun prepareMediaList on the same
     * selection.
     */
    ArrayList<MediaMissionModel> mediaList;
    private MaterialDialog exitDialog;

    /**
     * Disposed by startDelayedLoad before each new load, so only the newest conversion reaches its
     * subscriber. It is also disposed in onDestroy.
     */
    Disposable importDisposable;
    /**
     * Created lazily by the first updateProgress call. Later updates go through progressEmitter
     * instead of building a new stream.
     */
    private Disposable progressDisposable;

    private List<Integer> pageTitles = new ArrayList<>();

    /**
     * Captured when the progress Observable is subscribed. Until then, updates other than the
     * first are dropped.
     */
    private ObservableEmitter<Integer> progressEmitter;

    /**
     * Reset to 0 by showImportProgress when no dialog is showing. It is incremented under the
     * fragment's monitor both from the IO thread (copyMediaList) and from the import callback
     * (onMediaSelected).
     */
    private int importedCount = 0;

    /**
     * Passed to the external callback's onFilesSelected. Its methods carry the import state back
     * into the importing flag and selectedMedia, then retry finishSelection.
     */
    private GalleryCallback importListener = new GalleryCallback() {
        @Override
        public void onClearSelection() {
            // Marks an import as running so finishSelection waits until one of the two selection
            // callbacks arrives.
            importing = true;
        }

        @Override
        public void onMediaSelected(List<MediaMissionModel> list) {
            importing = false;
            // A null or empty result still calls finishSelection, so the pending flow completes
            // with the selection unchanged.
            if (list == null || list.isEmpty()) {
                finishSelection();
                return;
            }
            // Persisting the imported records lets later MissionStore.findByRawPath lookups reuse
            // the copies instead of importing again.
            MissionStore.saveAll(list);
            //Replace the selected items with the imported ones
            for (MediaMissionModel imported : list) {
                // Each imported item replaces the first selected item whose file path equals its
                // raw path. For example, a selected "/x.gif" is replaced by the imported record
                // whose raw path is "/x.gif". The break stops at one match per imported item. When
                // trimming applies, the range chosen on the original is carried over.
                for (int i = 0; i < selectedMedia.size(); i++) {
                    MediaMissionModel selected = selectedMedia.get(i);
                    if (TextUtils.equals(selected.getFilePath(), imported.getRawFilepath())) {
                        if (shouldTrimVideo()) {
                            imported.setRangeInFile(selected.getRangeInFile());
                        }
                        selectedMedia.set(i, imported);
                        break;
                    }
                }
            }
            // Takes the same lock as copyMediaList, which increments the count on an IO thread.
            synchronized (GalleryFragment.this) {
                importedCount += list.size();
                updateProgress();
            }

            finishSelection();
        }

        @Override
        public void onMediaSelectedFrom(List<MediaMissionModel> list, String from) {
            // Only clears the import flag and retries finishing. selectedMedia is left as it is.
            importing = false;
            finishSelection();
        }
    };

    /**
     * Example: processTrim true, first spec length 3000 and not collage gives true. A missing spec
     * list gives a length of 0 and therefore false.
     */
    private boolean shouldTrimVideo() {
        return processTrim && getSpecLength() > 0 && !isCollage;
    }

    /**
     * Returns 0 for a null or empty list.
     */
    private int getSpecLength() {
        if (videoSpecs == null || videoSpecs.isEmpty()) {
            return 0;
        }
        return videoSpecs.get(0).getLength();
    }

    /**
     * Runs only when there is no saved state. GalleryConfig must receive the collage, spec and
     * green-screen values before initViewPager, which reads isGreenScreenEnabled to decide whether
     * to add the green-screen page.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        mediaCount = args.getInt("intent_key_media_count", 1073741823);
        mFrom = args.getString("intent_key_media_from");
        processTrim = args.getBoolean("intent_key_process_trim", true);
        isCollage = args.getBoolean("intent_key_media_for_collage", false);
        requestCode = args.getInt("intent_key_distinguish_requestcode", 0);
        isProUser = args.getBoolean("intent_key_is_pro_user", false);
        boolean enableGreenScreen = args.getBoolean("intent_key_media_support_green_screen", true);
        videoSpecs = args.getParcelableArrayList("intent_key_video_spec_list");

        isFromGalleryActivity = args.getBoolean("bundle_key_is_from_gallery_activity", true);

        GalleryConfig.getInstance().setCollage(isCollage);
        GalleryConfig.getInstance().setSpecListEmpty(isSpecListEmpty());
        GalleryConfig.getInstance().setGreenScreenEnabled(enableGreenScreen);
    }

    /**
     * Request code 107 counts as a single request. In that mode picks replace one slot of the
     * replace board.
     */
    private boolean isSingleRequest() {
        return requestCode == 107;
    }

    /**
     * Request codes 107 and 106 both count as replace requests. In that case the pager opens on
     * its second page.
     */
    private boolean isReplaceRequest() {
        return isSingleRequest() || requestCode == 106;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backIcon = view.findViewById(R.id.back_icon);
        coordinatorLayout = view.findViewById(R.id.gallery_coordinatorLayout);
        loadingView = view.findViewById(R.id.fl_loading);
        // Throttled so that repeated taps do not trigger hide several times.
        ClickThrottle.throttleClicks(v -> {
            ViewAnimations.playSink(v);
            hide();
        }, backIcon);

        initBoards();
        initTitle();
        if (savedInstanceState != null) {
            //Restore the saved state
            mediaCount = savedInstanceState.getInt("activity_save_state_count_key", 1073741823);
            processTrim = savedInstanceState.getBoolean("activity_save_state_process_trim_key", true);
            videoSpecs = savedInstanceState.getParcelableArrayList("intent_key_video_spec_list");
            isCollage = savedInstanceState.getBoolean("activity_save_state_collage_key", false);
            boolean enableGreenScreen = savedInstanceState.getBoolean("activity_save_state_green_screen_key", false);
            GalleryConfig.getInstance().setGreenScreenEnabled(enableGreenScreen);
            // Spec emptiness is recomputed from the restored list, because GalleryConfig keeps it
            // separately.
            GalleryConfig.getInstance().setSpecListEmpty(isSpecListEmpty());
            requestCode = savedInstanceState.getInt("activity_save_state_request_key", 0);
            Bundle args = getArguments();
            if (args != null) {
                isFromGalleryActivity = args.getBoolean("bundle_key_is_from_gallery_activity", true);
                mFrom = args.getString("intent_key_media_from");
                isProUser = args.getBoolean("intent_key_is_pro_user", false);
            }
        } else {
            readArguments();
        }
        initViewPager();
        applyBoardConfig();
        showExtractMusicTips();
        setupDownloadTip();
        initFolderContainer();
        setupMultiSelectSwitch();
        EventBus.getDefault().register(this);
    }

    /**
     * In Activity mode back first closes an open panel or asks to exit. When embedded, it only
     * asks the view model, if present, to show loading.
     */
    final void hide() {
        if (isFromGalleryActivity) {
            closePanelsOrExit();
        } else {
            GalleryFragmentViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.showLoading();
            }
        }
    }

    /**
     * Hides an open H5 or folder panel, otherwise asks to leave the gallery
     */
    private void closePanelsOrExit() {
        // Short-circuit order: the H5 panel is closed first, the folder panel only if no H5 panel
        // was hidden, and the exit flow runs only when neither was hidden.
        if (!hideH5Fragment() && !hideFolderFragment()) {
            confirmExit();
        }
    }

    private void setupMultiSelectSwitch() {
        multiSelectSwitch = rootView.findViewById(R.id.msv_swich);

        // Toggling the switch swaps between single and multi selection and shows or hides the
        // board.
        multiSelectSwitch.setLisener(isSelect -> {
            setBoardVisible(isSelect);
        });

        // The switch is shown only in collage mode.
        if (isCollage) {
            multiSelectSwitch.setVisibility(View.VISIBLE);
        } else {
            multiSelectSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Multi mode sets mediaCount to 0 rather than 1, so finishSelection and handleMediaClick take
     * the board path. The new count is mirrored into GalleryConfig for the pages.
     */
    void setBoardVisible(boolean isSelect) {
        if (isSelect) {
            mediaCount = 0;//Multi picture mode
            mediaBoardView.setVisibility(View.VISIBLE);
        } else {
            mediaCount = 1;//Single selection
            mediaBoardView.setVisibility(View.GONE);
        }
        GalleryConfig.getInstance().setMediaCount(mediaCount);
        GalleryAnalytics.trackMultiSelectClick(isSelect);
    }

    private void applyBoardConfig() {
        //Set board visibility according to media count
        int showMode = 0;
        if (getArguments() != null) {
            showMode = getArguments().getInt("intent_key_media_show_mode", 0);
        }

        if (mediaCount == 1 || isSingleRequest()) {
            mediaBoardView.setVisibility(View.GONE);
        } else {
            simpleBoardView.setVisibility(View.INVISIBLE);
        }

        if (!isSpecListEmpty()) {
            // The replace board gets the spec list along with the single-request flag, and only
            // when specs exist.
            simpleBoardView.setData(videoSpecs, isSingleRequest());
        }

        simpleBoardView.setVisibility(isSpecListEmpty() ? View.INVISIBLE : View.VISIBLE);

        mediaBoardView.setRequestCode(requestCode);
        GalleryConfig.getInstance().setShowMode(showMode);
        GalleryConfig.getInstance().setMediaCount(mediaCount);
    }

    private boolean isSpecListEmpty() {
        return videoSpecs == null || videoSpecs.size() == 0;
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("activity_save_state_count_key", mediaCount);
        outState.putBoolean("activity_save_state_process_trim_key", processTrim);
        outState.putParcelableArrayList("intent_key_video_spec_list", videoSpecs);
        outState.putBoolean("activity_save_state_collage_key", isCollage);
        outState.putBoolean("activity_save_state_green_screen_key", GalleryConfig.getInstance().isGreenScreenEnabled());
        outState.putInt("activity_save_state_request_key", requestCode);
    }

    /**
     * Show mode 0 adds a video page (source type 1) and then a photo page (source type 0). Mode 1
     * adds only the video page and mode 2 only the photo page. Any other value adds no media page.
     * pageTitles is filled in the same order as pageFragments, so a pager position indexes both
     * lists.
     */
    private void initViewPager() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        pageFragments = new ArrayList<>();

        // Creating the fragments
        int showMode = 0;
        if (getArguments() != null) {
            showMode = getArguments().getInt("intent_key_media_show_mode", 0);
        }

        if (showMode == 0) {
            MediaFragment videoFragment = MediaFragment.newInstance(false, 1, isFromGalleryActivity);
            MediaFragment photoFragment = MediaFragment.newInstance(false, 0, isFromGalleryActivity);
            pageFragments.add(videoFragment);
            pageFragments.add(photoFragment);
            pageTitles.add(R.string.gallery_video_title);
            pageTitles.add(R.string.gallery_photo_title);
        } else if (showMode == 1) {
            MediaFragment videoFragment = MediaFragment.newInstance(false, 1, isFromGalleryActivity);
            pageFragments.add(videoFragment);
            pageTitles.add(R.string.gallery_video_title);
        } else if (showMode == 2) {
            MediaFragment photoFragment = MediaFragment.newInstance(false, 0, isFromGalleryActivity);
            pageFragments.add(photoFragment);
            pageTitles.add(R.string.gallery_photo_title);
        }

        if (GalleryConfig.getInstance().isGreenScreenEnabled()) {
            // The template id is null when the key is absent, and "" when there are no arguments
            // at all. The page type depends on collage mode.
            String templateId = getArguments() != null ? getArguments().getString("intent_key_categoryid") : "";
            String type = isCollage ? "overlay" : "clip_add";
            Fragment fragment = EditorRouter.getGalleryGreenScreenFragment(type, templateId);
            if (fragment != null) {
                pageFragments.add(fragment);
                pageTitles.add(R.string.ve_gallery_green_screen);
            }
        }

        // set Listener
        for (Fragment fragment : pageFragments) {
            // Pages that are not MediaFragment, such as the green-screen page, get no listeners.
            // Their picks arrive as StatusItem events instead.
            if (!(fragment instanceof MediaFragment)) {
                continue;
            }
            MediaFragment mediaFragment = (MediaFragment) fragment;
            mediaFragment.addListener(new MediaActionListener());
            // A page's refresh hides the gallery.
            mediaFragment.refreshListener = new MediaCallback(GalleryFragment.this);
            // Setting the callback of the selection state
            mediaFragment.setCallback(new MediaFragment.SelectionCallback() {
                @Override
                public List<MediaMissionModel> getSelectedMissions() {
                    if (mediaBoardView != null) {
                        return mediaBoardView.getMediaMissionList();
                    }
                    return null;
                }

                @Override
                public boolean isMultiSelect() {
                    return mediaCount == 1;
                }
            });
        }

        pagerAdapter = new GalleryPagerAdapter(getContext(), pageTitles, getChildFragmentManager(), pageFragments);
        // A limit of 2 keeps up to three pages alive, which covers video, photo and green screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // With one page or none, the tab strip is hidden and no initial page is chosen.
        if (tabLayout.getTabCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // Each tab gets the adapter's custom view for its index.
                    tab.setCustomView(pagerAdapter.createTabView(i));
                    tab.getCustomView();
                }
            }
            // Select which tab to display based on the type of request
            if (isReplaceRequest()) {
                viewPager.setCurrentItem(1);
            } else {
                // Page selection is deferred until the main looper's queue is idle.
                // selectInitialPage returns false, so the handler is removed after this one run.
                Looper.myQueue().addIdleHandler(this::selectInitialPage);
            }
        }
    }


    /**
     * Runs once when the main queue is idle and switches to the requested page
     */
    final boolean selectInitialPage() {
        syncViewPagerPage();
        return false;
    }

    /**
     * The page is set only when it differs from the current one, which avoids an extra
     * onPageSelected call and its analytics event.
     */
    private void syncViewPagerPage() {
        int page = findPageForSourceType();
        if (page != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * The wanted value comes from "intent_key_page", default 1. Media pages match by source type,
     * and any non-media page matches the value 3. Example: show mode 0 with green screen and a
     * value of 3 gives index 2, a value of 0 gives the photo page at index 1. With no match, the
     * current page is kept.
     */
    private int findPageForSourceType() {
        int defaultSourceType = 1;
        if (getArguments() != null) {
            defaultSourceType = getArguments().getInt("intent_key_page", 1);
        }
        int pageCount = pagerAdapter.getCount();
        for (int i = 0; i < pageCount; i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof MediaFragment) {
                int sourceType = ((MediaFragment) fragment).getSourceType();
                if (sourceType == defaultSourceType) {
                    return i;
                }
            } else {
                if (defaultSourceType == 3) {
                    return i;
                }
            }
        }
        return viewPager.getCurrentItem();
    }

    private void initFolderContainer() {
        folderContainer = rootView.findViewById(R.id.folder_layout_container);
    }

    /**
     * The callbacks are bound once here, before arguments are read. They read fields such as
     * mediaCount when they are invoked.
     */
    private void initBoards() {
        mediaBoardView = rootView.findViewById(R.id.board_view);
        simpleBoardView = rootView.findViewById(R.id.simple_board_view);
        mediaBoardView.setMediaBoardCallback(new Board());
        simpleBoardView.setCallBack(new ReplaceBoardView());
    }

    void dispatchMediaToPage(MediaMissionModel mediaItem) {
        // Category 3 items are sent as a MissionModelHolder event. Category 1 items go to the video
        // page (source type 1) and all other categories to the photo page (source type 0).
        if (mediaItem.getCategory() == 3) {
            EventBus.getDefault().post(new MissionModelHolder(mediaItem));
        } else {
            MediaFragment fragment = null;
            int sourceType = mediaItem.getCategory() == 1 ? 1 : 0;
            for (Fragment page : pageFragments) {
                if (page instanceof MediaFragment && ((MediaFragment) page).getSourceType() == sourceType) {
                    fragment = (MediaFragment) page;
                    break;
                }
            }
            // No item is removed when no page of that source type exists, for example a video item
            // while only the photo page is shown.
            if (fragment != null) {
                fragment.removeItem(mediaItem);
            }
        }
    }

    private void initTitle() {
        folderTitle = rootView.findViewById(R.id.gallery_title_view);
        // Opens the folder panel when it was never created or is hidden, and closes it otherwise.
        // Each action is tracked.
        folderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderFragment == null || folderFragment.isHidden()) {
                    showFolderFragment();
                    GalleryAnalytics.trackAlbumChooseEnterClick("open");
                } else {
                    hideFolderFragment();
                    GalleryAnalytics.trackAlbumChooseEnterClick("close");
                }
            }
        });
    }

    private void onPageChanged(int position) {
        // The position indexes pageTitles, which was filled in step with pageFragments.
        int titleRes = pageTitles.get(position);
        String title = ResourceUtils.getString(AppHolder.getApplication(), titleRes);
        GalleryAnalytics.trackTabClick(title);
        // Without green screen the folder title's visibility is never changed here.
        if (!GalleryConfig.getInstance().isGreenScreenEnabled()) return;
        if (!(pageFragments.get(position) instanceof MediaFragment)) {
            // The green screen is the only page that is not a MediaFragment
            folderTitle.setVisibility(View.INVISIBLE);
        } else {
            folderTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Added to every media page. It turns picks, previews and loading requests into the trim,
     * board and single-result flows.
     */
    private class MediaActionListener implements GalleryListener {
        @Override
        public void updateMission(MediaMissionModel mediaItem, boolean onRight) {
            // Checks run in a fixed order. handleWithSpec returns false for request 107, so
            // single-slot replacement falls through to handleVideoWithSpec. Each check that
            // consumes the pick stops the rest.
            if (mediaItem == null) return;

            if (handleWithSpec(mediaItem)) return;

            if (handleVideoWithSpec(mediaItem, onRight)) return;

            // For a video with trimming on: when the A/B flag or device flavor allows it and the
            // tap was not on the right side, a collage opens the trim screen and other modes add
            // the clip directly. Otherwise the trim screen opens. Non-videos, or any pick with
            // trimming off, are validated and added directly.
            if (processTrim && mediaItem.isVideo()) {
                if ((TestABConfigHelper.isGalleryAddVideoLogicEnabled() || DeviceHelper.isDomeFlavor()) && !onRight) {
                    if (!checkFileValid(mediaItem.getFilePath())) return;
                    if (isCollage) {

                        showMessage(mediaItem.getFilePath());
                    } else {
                        handleMediaClick(mediaItem);
                    }
                } else {
                    showMessage(mediaItem.getFilePath());
                }
            } else {
                if (!checkFileValid(mediaItem.getFilePath())) return;
                handleMediaClick(mediaItem);
            }
        }

        @Override
        public void onItemChanged(int selected, MediaItemView view) {
            // preview detail
            List<MediaMissionModel> modelList = GalleryConfig.getInstance().getMissions();
            if (modelList == null || modelList.isEmpty()) {
                return;
            }
            if (selected >= 0 && selected < modelList.size()) {
                if (!checkFileValid(modelList.get(selected).getFilePath())) {
                    return;
                }
            }
            PhotoActivity.start(getActivity(), GalleryFragment.this, selected, view, 9002);
        }

        @Override
        public void showMessage(String filepath) {
            // The trim screen gets a new VideoSpec, filled through copyFrom from the first spec
            // when one exists and left as constructed otherwise.
            VideoSpec spec = new VideoSpec();
            if (videoSpecs != null && !videoSpecs.isEmpty()) {
                spec.copyFrom(videoSpecs.get(0));
            }
            openTrimmer(filepath, spec);
        }


        @Override
        public void showLoading() {
            loadingView.setVisibility(View.VISIBLE);

        }

        @Override
        public void hideLoading() {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the multi-select board's buttons. Both paths store the selection in mediaList and
     * either launch the pro intro or start the import and conversion. Their subscribers then hand
     * off to finishSelection.
     */
    class Board implements MediaBoardCallback {
        @Override
        public void onNextClicked(List<MediaMissionModel> models) {
            // An empty selection only shows a toast asking for more clips.
            if (models.isEmpty()) {
                ToastUtils.showBottomResToast(AppHolder.getApplication(), R.string.gallery_clip_select_min_count_tip);
                return;
            }
            mediaList = new ArrayList<>(models);
            quickCutPending = false;
            if (EditorRouter.shouldAutoTriggerProIntro(isProUser)) {
                IapRouter.launchAutoTriggerProIntroduce(getActivity(), "auto_trigger_prointro_from_type_gallery");
            } else {
                // The result is observed on the main thread. finishSelection still waits if a GIF
                // import is running.
                importDisposable = prepareMediaList(mediaList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onNextProcessed);
            }
        }

        /**
         * The Boolean result is not used. Clearing processing is what lets finishSelection
         * proceed.
         */
        void onNextProcessed(Boolean result) throws Exception {
            processing = false;
            finishSelection();
        }

        @Override
        public void onQuickCutClicked(List<MediaMissionModel> models) {
            if (models.isEmpty()) {
                ToastUtils.showBottomResToast(AppHolder.getApplication(), R.string.gallery_clip_select_min_count_tip);
                return;
            }
            mediaList = new ArrayList<>(models);
            // Setting this first means that when the import finishes later, finishSelection calls
            // onQuickCutProcessed instead of returning a result.
            quickCutPending = true;
            if (EditorRouter.shouldAutoTriggerProIntro(isProUser)) {
                IapRouter.launchAutoTriggerProIntroduce(getActivity(), "auto_trigger_prointro_from_type_gallery");
            } else {
                importDisposable = prepareMediaList(mediaList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onQuickCutProcessed);
            }
        }

        /**
         * Returns early when the fragment is detached. While an import is still running it stops
         * here, and finishSelection later calls back through a new Board. Otherwise it logs the
         * clip count, opens quick cut with selectedMedia, and finishes the Activity in Activity
         * mode.
         */
        void onQuickCutProcessed(Boolean result) {
            if (getActivity() == null) return;
            processing = false;
            // finishSelection comes back here once the import completes.
            if (importing) return;
            quickCutPending = false;
            LoadingDialog.dismiss();
            HashMap<String, String> eventKeyMap = new HashMap<>();
            eventKeyMap.put("from", "gallery");
            eventKeyMap.put("video_num", String.valueOf(selectedMedia.size()));
            UserBehaviourHelper.onKVEvent("RoughCut_Page_Show", eventKeyMap);

            EditorNavigator.openQuickCutByFiles(selectedMedia, getActivity());

            if (isFromGalleryActivity) {
                getActivity().finish();
            }
        }

        @Override
        public boolean canQuickCut() {
            // Quick cut is offered only for request code 103.
            return requestCode == 103;
        }
    }

    /**
     * Handles the replace board. Replace-all runs the same import and conversion pipeline as the
     * board's Next button, and single replacements hand the removed item back to its page.
     */
    class ReplaceBoardView implements SimpleReplaceBoardView.SimpleReplaceCallback {

        @Override
        public void onReplaceAll(ArrayList<MediaMissionModel> list) {
            // A null or empty list is ignored without a toast.
            if (list == null || list.isEmpty()) {
                return;
            }

            mediaList = new ArrayList<>(list);
            quickCutPending = false;
            if (EditorRouter.shouldAutoTriggerProIntro(isProUser)) {
                IapRouter.launchAutoTriggerProIntroduce(getActivity(), "auto_trigger_prointro_from_type_gallery");
            } else {
                importDisposable = prepareMediaList(mediaList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onReplaceProcessed);
            }
        }

        void onReplaceProcessed(Boolean result) throws Exception {
            processing = false;
            finishSelection();
        }

        @Override
        public void onReplaceItem(int selected, MediaMissionModel
                mediaItem) {
            // The item is sent to dispatchMediaToPage only when the board no longer holds it.
            if (!simpleBoardView.containsModel(mediaItem)) {
                dispatchMediaToPage(mediaItem);
            }
        }
    }

    /**
     * Receives the models chosen in preview. Request 107 puts the first model in the selected slot
     * and does nothing when no slot is selected (-1). A count of 1 takes the first model.
     * Otherwise the whole list replaces the board's contents.
     */
    private void handleSelectedPhotos(List<MediaMissionModel> missionModels) {
        if (missionModels == null || missionModels.size() <= 0) return;
        if (isSingleRequest()) {
            int selected = simpleBoardView.getSelectedIndex();
            if (selected != -1) {
                simpleBoardView.replaceItem(selected, missionModels.get(0));
            }
        } else if (mediaCount == 1) {
            // Single selection
            processSingleMedia(missionModels.get(0));
        } else {
            mediaBoardView.setMediaMissionList(missionModels);
        }
    }

    /**
     * For request 107 a slot must be selected and the clip must be at least as long as that slot's
     * spec. Each failure shows a toast and stops. Category 3 replacements are also posted on
     * EventBus.
     */
    private void handleMediaClick(MediaMissionModel mediaItem) {
        if (isSingleRequest()) {
            int selected = simpleBoardView.getSelectedIndex();
            if (selected == -1) {
                ToastUtils.showResToast(AppHolder.getApplication().getApplicationContext(), R.string.ve_editor_gallery_no_more, 0);
                return;
            }
            if (!checkSpecLength(mediaItem, videoSpecs.get(selected))) {
                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_replace_video_length_short, 0);
                return;
            }
            simpleBoardView.replaceItem(selected, mediaItem);
            if (mediaItem.getCategory() == 3) {
                EventBus.getDefault().post(new MissionModelHolder(mediaItem));
            }
        } else if (mediaCount == 1) {
            // Single selection
            processSingleMedia(mediaItem);
        } else {
            // Multiple selection
            mediaBoardView.addMediaMission(mediaItem);
        }
    }

    /**
     * Only GIFs outside collage mode go through the import callback for copying.
     */
    private boolean needsCopyToCache(String fileFath) {
        return BitmapUtils.isGif(fileFath) && !isCollage;
    }

    /*
    * Single selection.
    */
    private void processSingleMedia(MediaMissionModel missionModel) {
        // A fresh one-item list means finishSelection's get(0) returns this pick, or its converted
        // copy.
        selectedMedia = new ArrayList<>();
        selectedMedia.add(missionModel);
        // Photos that are not GIFs are converted on the IO thread first. onProcessDone then calls
        // finishSelection, which returns the converted model.
        if (needsConversion(missionModel)) {
            importDisposable = startDelayedLoad(selectedMedia)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onProcessDone);
        } else {
            // For a non-collage GIF the cached record is looked up by raw path. tryUseCachedMedia
            // handles the trimming case. Otherwise a missing record is imported when a callback
            // exists, is returned as picked when none exists, and an existing record is returned
            // in place of the pick.
            if (needsCopyToCache(missionModel.getFilePath())) {
                MediaMissionModel sameMission = MissionStore.findByRawPath(missionModel.getFilePath());
                if (tryUseCachedMedia(missionModel, sameMission)) {
                    return;
                }
                if (sameMission == null) {
                    if (GalleryManager.getInstance().getCallback() != null) {
                        importMediaFile(missionModel);
                        return;
                    }
                } else {
                    missionModel = sameMission;
                }

            }
            finishWithMedia(missionModel);
        }
    }


    /**
     * Handles a pick while replacing a single item of the board
     */
    private boolean handleVideoWithSpec(MediaMissionModel model, boolean showTrimPage) {
        if (!isSingleRequest()) {
            return false;
        }
        int index = simpleBoardView.getSelectedIndex();
        if (index < 0) {
            ToastUtils.showResToast(AppHolder.getApplication().getApplicationContext(), R.string.ve_editor_gallery_no_more, 0);
            return true;
        }
        // first judge length
        VideoSpec spec = videoSpecs.get(index);
        long endTime = spec.getLength();
        if (!checkSpecLength(model, spec)) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_replace_video_length_short, 0);
            return true;
        }
        if (showTrimPage) {
            openTrimmer(model.getFilePath(), spec);
        } else {
            model.setDuration(endTime);
            model.setRangeInFile(new GRange(0, (int) endTime));
            simpleBoardView.replaceItem(index, model);
            dispatchMediaToPage(model);
        }
        return true;
    }

    private boolean needsConversion(MediaMissionModel missionModel) {
        return !missionModel.isVideo() && !BitmapUtils.isGif(missionModel.getFilePath());
    }

    /**
     * Used outside request 107, with the first spec or null. A null spec passes the length check.
     * Returns true when it showed the too-short toast or opened the trim screen, so the caller
     * stops.
     */
    private boolean handleWithSpec(MediaMissionModel model) {
        if (isSingleRequest()) return false;
        VideoSpec videoSpec = null;

        if (videoSpecs != null && !videoSpecs.isEmpty()) {
            videoSpec = videoSpecs.get(0);
        }
        // Check length
        if (!checkSpecLength(model, videoSpec)) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_replace_video_length_short, 0);
            return true;
        }

        if (!needsTrim(model, videoSpec) || !processTrim) {
            return false;
        }
        openTrimmer(model.getFilePath(), videoSpec);
        return processTrim;
    }

    /**
     * Enter Trim page
     */
    private void openTrimmer(String filepath, VideoSpec spec) {
        // An invalid file stops here before the pending flag is set.
        if (!checkFileValid(filepath)) return;

        // The flag stays set until resetGreenScreenPending runs 500 ms after the next activity
        // result.
        greenScreenPending = true;
        // The trimmed model comes back through onActivityResult with request 9001.
        EditorNavigator.openVideoTrim(getActivity(), filepath, isCollage, 9001, spec, mFrom);
    }

    /**
     * Reuses a cached copy, or imports the file, when trimming is needed
     */
    private boolean tryUseCachedMedia(MediaMissionModel key, MediaMissionModel cache) {
        // Acts only when trimming applies. A cached record takes the picked model's range and is
        // returned at once. Without a record the file is imported when a callback exists. Returns
        // false so the caller continues otherwise.
        if (shouldTrimVideo()) {
            if (cache != null) {
                cache.setRangeInFile(key.getRangeInFile());
                finishWithMedia(cache);
                return true;
            }


            if (GalleryManager.getInstance().getCallback() != null) {
                importMediaFile(key);

                return true;
            }
        }
        return false;
    }

    /**
     * The caller must have checked that the callback is non-null. The dialog stays up until
     * finishSelection dismisses it after importListener reports back.
     */
    private void importMediaFile(MediaMissionModel missionModel) {
        LoadingDialog.show(getActivity());
        List<String> imports = new ArrayList<>();
        imports.add(missionModel.getFilePath());
        GalleryManager.getInstance().getCallback().onFilesSelected(imports, importListener);
    }

    /**
     * Callback when processing selected items is finished
     */
    final void onProcessDone(Boolean result) throws Exception {
        // Shared end point of the single-item conversion. Clearing processing lets finishSelection
        // deliver once no import is running.
        processing = false;
        finishSelection();
    }

    /**
     * Returns a single selected item
     */
    private void finishWithMedia(MediaMissionModel missionModel) {
        // In Activity mode nothing happens when the fragment is detached. Otherwise the one model
        // is sent as the result. Embedded mode sends a one-item list to the view model, if
        // present.
        if (isFromGalleryActivity) {
            Intent data = new Intent();
            data.putExtra("intent_result_key_single_media", missionModel);
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else {
            List<MediaMissionModel> outputList = new ArrayList<>();
            outputList.add(missionModel);
            GalleryFragmentViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.dispatchModels(outputList);
            }
        }
    }

    /**
     * selectedMedia becomes this same list, so in-place swaps here and in onMediaSelected are what
     * finishSelection returns. With a callback, GIFs that already have cached records are swapped
     * in and the rest go out as one import batch, while photo conversion runs alongside through
     * startDelayedLoad. Without a callback, GIFs stay as picked.
     */
    private Single<Boolean> prepareMediaList(ArrayList<MediaMissionModel> models) {
        this.selectedMedia = models;
        if (GalleryManager.getInstance().getCallback() != null) {
            showImportProgress();
            List<String> imports = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                MediaMissionModel missionModel = models.get(i);
                if (needsCopyToCache(missionModel.getFilePath())) {
                    MediaMissionModel sameMission = MissionStore.findByRawPath(missionModel.getFilePath());
                    if (sameMission == null) {
                        imports.add(missionModel.getFilePath());
                    } else {
                        models.set(i, sameMission);
                    }
                }
            }
            if (!imports.isEmpty()) {
                GalleryManager.getInstance().getCallback().onFilesSelected(imports, importListener);
            }
        }
        return startDelayedLoad(models);
    }

    /**
     * The previous load is disposed so only the newest subscriber finishes. processing is raised
     * before anything is subscribed. The returned Single is cold, so no work starts until a caller
     * subscribes.
     */
    private Single<Boolean> startDelayedLoad(ArrayList<MediaMissionModel> models) {
        if (importDisposable != null) {
            importDisposable.dispose();
        }
        processing = true;
        showImportProgress();
        // Wait 300 milliseconds before converting the selected media
        return Single.just(true)
                .subscribeOn(Schedulers.io())
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap(result -> copyMediaList(models, result));
    }

    /**
     * Converts selected photos into cached copies. Records already saved in the database are reused,
     * new copies are saved there.
     */
    SingleSource<Boolean> copyMediaList(ArrayList<MediaMissionModel> models, Boolean result) throws Exception {
        // Every model is counted, even those needing no conversion. Example: 4 picks with 2 photos
        // give 4 increments. Import callbacks add more, which is why buildProgressText clamps the
        // count.
        for (MediaMissionModel model : models) {
            if (needsConversion(model)) {
                String sourcePath = model.getFilePath();
                MediaMissionModel sameMission = MissionStore.findByRawPath(sourcePath);
                if (sameMission == null) {
                    // When no file exists at the returned path, the model keeps its original path
                    // and is not saved.
                    String dstPath = BitmapUtils.saveCompressedImage(sourcePath, BitmapUtils.getCachePath(), !isCollage);
                    if (FileUtils.isFileExisted(dstPath)) {
                        model.setRawFilepath(sourcePath);
                        model.setFilePath(dstPath);
                        MissionStore.save(model);
                    }
                } else {
                    // Reuse the cached record
                    model.setRawFilepath(sameMission.getRawFilepath());
                    model.setFilePath(sameMission.getFilePath());
                }
            }
            // Same monitor as the import listener, which also updates the count.
            synchronized (this) {
                importedCount += 1;
                updateProgress();
            }
        }
        return Single.just(true);
    }

    /**
     * When a dialog is already showing, the count is left as it is. Otherwise the count restarts
     * at 0, and more than three selected items show a message. Example: 5 items show the formatted
     * text with "0/5".
     */
    public void showImportProgress() {
        if (LoadingDialog.isShowing()) {
            return;
        }
        importedCount = 0;
        int selectedSize = selectedMedia == null ? 0 : selectedMedia.size();
        if (selectedSize > 3) {
            LoadingDialog.showWithMessage(getActivity(), buildProgressText(importedCount));
        } else {
            LoadingDialog.show(getActivity());
        }
    }

    /**
     * The first call subscribes on the main thread, so bindProgressEmitter runs there and emits
     * the current count. Later calls push through the saved emitter. The 50 ms debounce collapses
     * bursts of increments into one dialog update.
     */
    private void updateProgress() {
        if (progressDisposable == null) {
            progressDisposable = Observable.create(this::bindProgressEmitter)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .debounce(50, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateProgressText);
        } else {
            if (progressEmitter != null) {
                progressEmitter.onNext(importedCount);
            }
        }
    }


    final void bindProgressEmitter(ObservableEmitter<Integer> emitter) throws Exception {
        progressEmitter = emitter;
        emitter.onNext(importedCount);
    }

    void updateProgressText(Integer progress) throws Exception {
        // The message is built from the field's value at delivery time rather than from the
        // emitted value.
        LoadingDialog.setMessage(buildProgressText(importedCount));
    }

    /**
     * An empty or null selection gives "". Example: 7 increments for 5 selected items are clamped
     * to "5/5". Locale.US is used for formatting.
     */
    private String buildProgressText(int progress) {
        if (selectedMedia == null || selectedMedia.isEmpty()) {
            return "";
        }
        if (progress > selectedMedia.size()) {
            progress = selectedMedia.size();
        }
        String progressStr = progress + "/" + selectedMedia.size();
        return String.format(Locale.US, getString(R.string.gallery_import_clip_title), progressStr);
    }

    /**
     * Returns the selected items once importing and processing are done.
     */
    final void finishSelection() {
        // Both the import callback and the Single subscribers call this, so whichever of them
        // finishes last delivers the result. A pending quick cut is passed on instead of returned.
        if (importing || processing) return;
        if (quickCutPending) {
            new Board().onQuickCutProcessed(true);
            return;
        }
        LoadingDialog.dismiss();
        // Single mode requires at least one selected item and returns only the first.
        if (mediaCount == 1) {
            finishWithMedia(selectedMedia.get(0));
        } else {
            if (isFromGalleryActivity) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The share-related extras of the launching intent are copied into the result only
                // when present.
                Intent intent = activity.getIntent();
                //Pass the share extras back with the result
                String snsType = null;
                String businessValue = null;
                String hashtag = null;
                if (intent != null) {
                    snsType = activity.getIntent().getStringExtra("intent_key_sns_type");
                    businessValue = activity.getIntent().getStringExtra("intent_key_sns_text");
                    hashtag = activity.getIntent().getStringExtra("intent_key_hashtag");
                }

                Intent backIntent = new Intent();
                if (snsType != null) {
                    backIntent.putExtra("intent_key_sns_type", snsType);
                }
                if (businessValue != null) {
                    backIntent.putExtra("intent_key_sns_text", businessValue);
                }
                if (hashtag != null) {
                    backIntent.putExtra("intent_key_hashtag", hashtag);
                }
                // The whole selection goes back under "intent_result_key_media_list" with
                // RESULT_OK.
                backIntent.putParcelableArrayListExtra("intent_result_key_media_list", selectedMedia);
                activity.setResult(Activity.RESULT_OK, backIntent);
                activity.finish();
            } else {
                GalleryFragmentViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    viewModel.dispatchModels(selectedMedia);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaItemUnSelectedClick(PathHolder pathHolder) {
        // Posted elsewhere on EventBus to drop a board item by its file path. It is delivered on
        // the main thread.
        if (mediaBoardView != null) {
            mediaBoardView.removeByFilePath(pathHolder.path);
        }
    }

    //Green screen added to the selected
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreenScreenItemClick(StatusItem item) {
        // In single mode a green-screen pick is tracked, may open the trim screen through
        // handleWithSpec, and is otherwise returned at once. In multi mode it goes through
        // handleMediaClick like any media pick.
        if (mediaCount == 1) {
            GalleryAnalytics.trackGreenScreenAdd(item.getName(), item.getStatus());
            // Handling of trim in green screen
            if (handleWithSpec(item.getMission())) return;
            // Direct use
            finishWithMedia(item.getMission());
        } else {
            // Multiple selection
            handleMediaClick(item.getMission());
        }
    }

    /**
     * Whether to go to the Trim page
     */
    private boolean needsTrim(MediaMissionModel missionModel, VideoSpec spec) {
        // A spec length of 0 or a null spec never trims, and a non-empty spec always does. With an
        // empty spec, a video or GIF trims only when it is longer. Example: length 3000, video
        // 5000 gives true and 2000 gives false. Photos give false.
        if (spec != null && spec.getLength() != 0) {
            if (!spec.isEmpty()) {
                return true;
            }
            if (missionModel.isVideo()) {
                return missionModel.getDuration() > spec.getLength();
            } else if (BitmapUtils.isGif(missionModel.getFilePath())) {
                return MediaFileUtils.getGifDuration(missionModel.getFilePath()) > spec.getLength();
            }
        }
        return false;
    }

    /**
     * Whether the media is at least as long as the spec
     */
    private boolean checkSpecLength(MediaMissionModel missionModel, VideoSpec spec) {
        // A null spec or a length of 0 or less passes. Videos, and GIFs outside collage, must be
        // at least the spec length, so a 1500 GIF against 2000 fails. Photos always pass.
        boolean result = true;
        if (spec != null && spec.getLength() > 0) {
            if (missionModel.isVideo()) {
                result = missionModel.getDuration() >= spec.getLength();
            } else if (!isCollage && BitmapUtils.isGif(missionModel.getFilePath())) {
                result = MediaFileUtils.getGifDuration(missionModel.getFilePath()) >= spec.getLength();
            }
            return result;
        }
        return result;
    }

    /**
     * Without a GalleryManager callback every file is accepted. A rejected file shows a toast and
     * returns false.
     */
    public static boolean checkFileValid(String filepath) {
        // Check Validity
        if (GalleryManager.getInstance().getCallback() != null) {
            if (!GalleryManager.getInstance().getCallback().isFileAllowed(filepath)) {
                ToastUtils.showBottomResToast(AppHolder.getApplication(), R.string.ve_invalid_file_title);
                return false;
            }
        }
        return true;
    }

    /**
     * Exit confirmation
     */
    private void confirmExit() {
        // With nothing on the board it broadcasts "gallery_cancel", sets RESULT_CANCELED and
        // finishes. Otherwise the confirm dialog is built once and reused. It is shown only while
        // the activity is alive, focused and the dialog is not already up, and any exception from
        // show is swallowed.
        int selectedSize = mediaBoardView.getSelectedMediaMissionCount();
        Activity activity = getActivity();
        if (activity == null) return;
        if (selectedSize == 0) {
            Intent intent = new Intent();
            intent.setAction("gallery_cancel");
            activity.sendBroadcast(intent);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            if (exitDialog == null && getActivity() != null) {
                // The confirm action captures the Activity from this call and repeats the cancel
                // broadcast, result and finish of the empty case.
                exitDialog = new MaterialDialog.Builder(getActivity()).negativeColor(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_585858)).positiveColor(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_585858))
                        .title(R.string.gallery_exit_title).content(R.string.gallery_exit_content).negativeText(R.string.gallery_exit_cancel).positiveText(R.string.gallery_exit_confirm).onNegative(this::onExitCancel).onPositive((dialog, which) -> onExitConfirm(activity, dialog, which))
                        .build();
            }
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && getActivity().hasWindowFocus() && !exitDialog.isShowing()) {
                try {
                    exitDialog.show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    final void onExitCancel(MaterialDialog dialog, DialogAction which) {
        exitDialog.dismiss();
    }

    static void onExitConfirm(Activity activity, MaterialDialog dialog, DialogAction which) {
        Intent intent = new Intent();
        intent.setAction("gallery_cancel");
        activity.sendBroadcast(intent);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Posted from onActivityResult 500 ms after every result, including cancelled ones.
     */
    final void resetGreenScreenPending() {
        greenScreenPending = false;
    }


    /**
     * Shown only for request code 104 and only while the stored flag is unset. The flag is stored
     * right after showing, so it appears once.
     */
    private void showExtractMusicTips() {
        if (requestCode != 104) {
            return;
        }
        if (GallerySettings.hasShownExtractDialog()) return;
        if (getActivity() == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_extract_music_tips, false)
                .build();
        View view = dialog.getCustomView();
        if (view != null) {
            Button button = view.findViewById(R.id.close_btn);
            button.setOnClickListener(v -> dismissDialog(dialog, v));

        }
        dialog.show();
        GallerySettings.setShownExtractDialog(true);
    }

    static void dismissDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * The click listener is attached even when the tip is hidden. The tip shows only for request
     * code 104 on the matching device flavor.
     */
    private void setupDownloadTip() {
        View downloadTip = rootView.findViewById(R.id.download_video_tip);
        downloadTip.setOnClickListener(this::onH5Click);
        if (requestCode == 104 && DeviceHelper.isDomeFlavor()) {
            downloadTip.setVisibility(View.VISIBLE);
            View titok_title = rootView.findViewById(R.id.titok_title);
            titok_title.setSelected(true);
        } else {
            downloadTip.setVisibility(View.GONE);
        }
    }

    final void onH5Click(View view) {
        showH5Fragment();
        GalleryAnalytics.trackMusicExtractTutorialEnter();

    }

    private FolderFragment folderFragment;

    /**
     * The folder panel is created lazily with the mapped show mode, loads its data, and is added
     * with a slide animation. Later calls only show it again. commitAllowingStateLoss allows the
     * commit after state has been saved.
     */
    private void showFolderFragment() {
        if (folderFragment == null) {
            int showMode = mapShowMode(GalleryConfig.getInstance().getShowMode());
            folderFragment = FolderFragment.newInstance(showMode);
            folderFragment.setListener(new FolderFragment.FolderListener() {
                @Override
                public void onGroupSelected(MediaGroupItem groupItem) {
                    // Picking a group hides the panel, updates the title, and makes every media
                    // page show that group with the replace board's items passed to its loader.
                    hideFolderFragment();
                    folderTitle.setPath(groupItem.strGroupDisplayName);
                    for (Fragment fragment : pageFragments) {
                        if (fragment instanceof MediaFragment) {
                            MediaFragment mediaFragment = (MediaFragment) fragment;
                            mediaFragment.showGroup(groupItem);
                            mediaFragment.loadMediaItems(simpleBoardView != null ? simpleBoardView.getMediaItems() : null);
                        }
                    }
                }

                @Override
                public void onContainerClick() {
                    hideFolderFragment();
                }

                @Override
                public void onHiddenChanged(boolean hidden) {
                    folderTitle.rotateIndicator(!hidden);
                }
            });
            folderFragment.loadData();
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .add(R.id.folder_layout_container, folderFragment)
                    .commitAllowingStateLoss();
            folderTitle.rotateIndicator(true);
        } else {
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .show(folderFragment)
                    .commitAllowingStateLoss();
        }
    }


    /**
     * Maps 1 to 1, 2 to 0, and every other value (including 0) to 4 for FolderFragment.
     */
    private int mapShowMode(int oldMode) {
        //0 mix 1 video 2 photo
        if (oldMode == 1) {
            return 1;
        } else if (oldMode == 2) {
            return 0;
        } else {
            return 4;
        }

    }

    /**
     * Returns true only when a visible panel was hidden. closePanelsOrExit relies on this to
     * decide whether to go on.
     */
    private boolean hideFolderFragment() {
        if (folderFragment == null || folderFragment.isHidden()) {
            return false;
        }
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top).hide(folderFragment).commitAllowingStateLoss();
        return true;
    }

    /**
     * Same contract as hideFolderFragment. It is also the H5 panel's close listener.
     */
    final boolean hideH5Fragment() {
        if (h5Fragment == null || h5Fragment.isHidden()) {
            return false;
        }
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top).hide(h5Fragment).commitAllowingStateLoss();
        return true;
    }

    /**
     * h5Fragment handle h5click event
     */
    private void showH5Fragment() {
        // Created lazily with the default URL in its arguments. Later calls reset the URL to the
        // default before showing it again.
        if (h5Fragment == null) {
            h5Fragment = new H5Fragment();
            h5Fragment.setCloseListener(this::hideH5Fragment);
            Bundle arguments = new Bundle();
            arguments.putString("key_url", H5Fragment.getDefaultUrl());
            h5Fragment.setArguments(arguments);
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .add(R.id.gallery_fragment_container, h5Fragment)
                    .commitAllowingStateLoss();
        } else {
            h5Fragment.setUrl(H5Fragment.getDefaultUrl());
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .show(h5Fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Posted before the result check so the flag resets for every result, including cancelled
        // ones.
        folderTitle.postDelayed(this::resetGreenScreenPending, 500);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The returned indices point into GalleryConfig's mission list. Indices outside it are
        // dropped before handleSelectedPhotos.
        if (requestCode == 9002) {
            if (data != null) {
                ArrayList<Integer> selectedList = data.getIntegerArrayListExtra("intent_photo_list_key");
                List<MediaMissionModel> missions = new ArrayList<>();
                List<MediaMissionModel> sourceList = GalleryConfig.getInstance().getMissions();
                if (sourceList != null && !sourceList.isEmpty()) {
                    for (Integer index : selectedList) {
                        if (index >= 0 && index < sourceList.size()) {
                            missions.add(sourceList.get(index));
                        }
                    }
                }
                handleSelectedPhotos(missions);
            }
        } else if (requestCode == 9001) {
            // The trimmed model is handled as a direct pick and then saved in MissionStore.
            greenScreenPending = true;
            if (data != null) {
                MediaMissionModel result = data.getParcelableExtra("intent_back_key_video_model");
                handleMediaClick(result);
                MissionStore.save(result);
            }
        } else if (requestCode == 1400) {
            // Reruns the import and conversion on the stored selection.
            importDisposable = prepareMediaList(mediaList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMediaListPrepared);
        }
    }

    final void onMediaListPrepared(Boolean result) throws Exception {
        processing = false;
        finishSelection();
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, disposes both subscriptions, dismisses the dialogs, and
        // resets the GalleryConfig singleton so the next gallery starts clean.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (importDisposable != null) {
            importDisposable.dispose();
            importDisposable = null;
        }
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        LoadingDialog.dismiss();
        GalleryConfig.getInstance().reset();
        EditorRouter.removeGifFileCallBack();
    }

    /**
     * Does nothing before initViewPager has built the page list. Only media pages are refreshed.
     */
    public void refreshMediaPages() {
        if (pageFragments == null) return;
        for (Fragment fragment : pageFragments) {
            if (fragment instanceof MediaFragment) {
                ((MediaFragment) fragment).notifyAdapterChanged();
            }
        }
    }

    // Set once the trim page has been opened
    private volatile boolean greenScreenPending;


    ImageButton backIcon;

    /**
     * May return null, so every caller checks the result before use.
     */
    private GalleryFragmentViewModel getViewModel() {
        return ViewModelUtils.getFragmentViewModel(this, GalleryFragmentViewModel.class);
    }


}
