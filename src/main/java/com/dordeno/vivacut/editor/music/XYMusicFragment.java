/*
 * A fragment panel for picking music or sound effects from tabbed pages, searching within them,
 * and extracting audio through a permission-checked gallery launch. onCreateView reads the music
 * type, inflates the layout, registers on the default EventBus, then builds the views and tabs;
 * state changes arrive through EventBus events handled by the onEventMainThread overloads. The
 * fields isSearching, isFullMode, isPaused and selectedMusic, together with the rubbish icon's
 * selected state, decide how clicks and events are handled. Choosing music stores the item, looks
 * up its database record off the main thread for analytics, and exitWithResult notifies the stage
 * listener and removes the fragment. The MusicPlayerManager is released or suspended on page
 * switches, search changes, pause and hide.
 */
package com.dordeno.vivacut.editor.music;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.google.android.material.tabs.TabLayout;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ResourceUtils;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.Optional;
import com.dordeno.vivacut.editor.stage2.Optionals;
import com.dordeno.vivacut.editor.framework.EditorFrameworkUtils;
import com.dordeno.vivacut.editor.music.adapter.MusicTabAdapter;
import com.dordeno.vivacut.editor.stage.effect.music.MusicEventTracker;
import com.dordeno.vivacut.editor.music.callback.MusicPanelListener;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.download.TabDownloadFragment;
import com.dordeno.vivacut.editor.music.item.MusicCategoryItem;
import com.dordeno.vivacut.editor.music.item.MusicTabItem;
import com.dordeno.vivacut.editor.music.keyboard.KeyboardUtils;
import com.dordeno.vivacut.editor.music.filter.FilterCategory;
import com.dordeno.vivacut.editor.music.filter.FilterQuery;
import com.dordeno.vivacut.editor.music.filter.FilterSort;
import com.dordeno.vivacut.editor.music.model.MusicConstants;
import com.dordeno.vivacut.editor.music.model.MusicEnableState;
import com.dordeno.vivacut.editor.music.model.MusicEventParams;
import com.dordeno.vivacut.editor.music.model.MusicModeEvent;
import com.dordeno.vivacut.editor.music.model.MusicModeInfo;
import com.dordeno.vivacut.editor.music.model.MusicSelectItem;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionGroupParams;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionMusicParams;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.viewmodel.GalleryFragmentViewModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XYMusicFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private EditText searchEdit;
    private ImageView proTry;
    private ImageView backIcon;
    private ImageView rubbishIcon;
    private View searchContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView filterClear;
    private MusicPlayerManager musicPlayer;
    /**
     * Set from MusicModeInfo events and true only for mode 1; on page 1 in full mode,
     * onPageSelected leaves the rubbish icon as it is.
     */
    private boolean isFullMode;
    /**
     * True between onPause and onResume; while true, a MusicSelectItem event that is not flagged
     * as selected is ignored.
     */
    private boolean isPaused = false;
    private MusicTabAdapter tabAdapter;
    private RelativeLayout extractLayout;
    /**
     * While true, text edits are posted as FilterQuery events and the back icon leaves search
     * instead of closing the panel.
     */
    private boolean isSearching = false;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    /**
     * Both emitters stay null until their streams in initExtractAndAnimations are subscribed,
     * which is why event handlers check them before emitting.
     */
    private ObservableEmitter<Boolean> showEmitter;
    private ObservableEmitter<Boolean> hideEmitter;
    private CompositeDisposable compositeDisposable;
    /**
     * Set by the latest MusicSelectItem event and read by the database lookup, the analytics call
     * and the file existence check in exitWithResult.
     */
    private MusicDataItem selectedMusic;
    private MusicPanelListener stageListener;
    /**
     * Read from the extra_int_type argument: 1 builds the Online and Downloaded tabs, 2 builds a
     * single sound tab, and any other value builds no tabs.
     */
    private int musicType = 1;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Outside search mode, edits post nothing and leave the clear button as it is.
            if (isSearching) {
                EventBus.getDefault().post(new FilterQuery(editable.toString()));
                // The clear button is shown only while there is text; typing "a" shows it, and
                // deleting back to nothing hides it.
                if (TextUtils.isEmpty(editable.toString())) {
                    filterClear.setVisibility(View.GONE);
                } else {
                    filterClear.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only the search action hides the keyboard; returning false leaves the action
            // unconsumed, so the default handling still runs.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(getActivity());
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without arguments, or with arguments lacking the key, the type stays 1.
        if (getArguments() != null) {
            musicType = getArguments().getInt("extra_int_type", 1);
        }
        rootView = layoutInflater.inflate(R.layout.jallarix_music_fragment, viewGroup, false);
        musicPlayer = new MusicPlayerManager(getActivity());
        // EventBus rejects registering the same subscriber twice, so the check covers a view
        // recreated while the fragment is still registered; unregistering happens only in
        // onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run before setupViewPager, which uses the tabLayout, viewPager,
        // rubbishIcon and proTry found there.
        initViews();
        setupViewPager();
        return rootView;
    }

    private void initViews() {
        tabLayout = rootView.findViewById(R.id.music_tablayout);
        viewPager = rootView.findViewById(R.id.music_viewpager);
        backIcon = rootView.findViewById(R.id.music_back_icon);
        rubbishIcon = rootView.findViewById(R.id.music_rubbish_icon);
        searchContainer = rootView.findViewById(R.id.search_container);
        searchEdit = rootView.findViewById(R.id.music_search_edt);
        filterClear = rootView.findViewById(R.id.music_filter_clear);
        proTry = rootView.findViewById(R.id.pro_try);

        backIcon.setOnClickListener(this);
        rubbishIcon.setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        searchEdit.addTextChangedListener(watcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
        filterClear.setOnClickListener(this);
        ViewGroup musicTitleLayout = rootView.findViewById(R.id.music_title_layout);
        // Consume touches on the title bar so they don't reach the views below it
        musicTitleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        initExtractAndAnimations();
    }

    private void initExtractAndAnimations() {
        // Styling runs before extractLayout is assigned, because it looks up the icon from
        // rootView on its own.
        updateExtractIconStyle();
        extractLayout = rootView.findViewById(R.id.layout_extract_music);
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override
            public void onClick(View view) {
                MusicEventTracker.trackExtract(getContext(), musicType == 1);
                requestExtractPermission(view);
                MusicEventTracker.trackTabSelect("Music_Extract");
            }
        }, extractLayout);
        // The container is created here, after the views exist; onEventMainThread(MusicSelectItem)
        // checks it for null before adding to it.
        compositeDisposable = new CompositeDisposable();
        slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.explorer_slide_bottom_enter);
        slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.explorer_slide_bottom_exit);

        // Slides the extract entry in whenever showEmitter fires
        Disposable showExtractIconDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Because of subscribeOn on the main thread, this runs once the subscription is
                // scheduled there, so the emitter is stored slightly after this method returns.
                showEmitter = emitter;
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The 300 ms debounce collapses a burst of enable events into one show
                        // after the last of them; the visibility check keeps an entry that is
                        // already shown from replaying the slide-in.
                        if (extractLayout.getVisibility() != View.VISIBLE) {
                            extractLayout.setVisibility(View.VISIBLE);
                            extractLayout.startAnimation(slideInAnim);
                        }
                    }
                });
        // Slides the extract entry out whenever hideEmitter fires
        Disposable hideExtractIconDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                hideEmitter = emitter;
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The hide stream debounces only 100 ms, so a disable event at 0 ms hides
                        // the entry at 100 ms, while a show needs 300 ms of quiet.
                        if (extractLayout.getVisibility() == View.VISIBLE) {
                            extractLayout.startAnimation(slideOutAnim);
                            extractLayout.setVisibility(View.GONE);
                        }
                    }
                });

        // Both stream subscriptions live in the same container that later selection lookups are
        // added to.
        compositeDisposable.add(showExtractIconDisposable);
        compositeDisposable.add(hideExtractIconDisposable);
    }

    private void updateExtractIconStyle() {
        ImageView extractIcon = rootView.findViewById(R.id.extract_music_icon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) extractIcon.getLayoutParams();
        // The flavor check picks both the drawable and the left margin: 12 dp for the dome flavor,
        // 8 dp otherwise.
        if (DeviceHelper.isDomeFlavor()) {
            extractIcon.setBackgroundResource(R.drawable.xy_music_icon_addmusic_tiktok);
            layoutParams.leftMargin = DimenUtils.dp(12.0F);
        } else {
            extractIcon.setBackgroundResource(R.drawable.xy_music_icon_addmusic);
            layoutParams.leftMargin = DimenUtils.dp(8.0F);
        }
        // Setting the params back is what applies the changed margin.
        extractIcon.setLayoutParams(layoutParams);
    }

    private void setupViewPager() {
        // With at most two tabs ever built, a limit of 2 keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(2);
        tabAdapter = new MusicTabAdapter(this, buildTabItems());
        viewPager.setAdapter(tabAdapter);

        boolean isEffectLocked = EditorFrameworkUtils.isMusicProLocked();
        // One visibility value is shared by every tab's VIP icon and by proTry, all shown only
        // when music is pro-locked.
        final int vipVisible = isEffectLocked ? View.VISIBLE : View.GONE;
        // One tab is added per adapter page in adapter order, so tab position and page index
        // match, which both listeners below depend on.
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = tabAdapter.createTabView(i, tabLayout);
            tabAdapter.getTabAt(i).setVipIconVisibility(vipVisible);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
        proTry.setVisibility(vipVisible);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page is swiped rather than tapped.
                tabLayout.setScrollPosition(position, 0f, true);

                // On every page except page 1 in full mode, the rubbish icon is deselected and
                // hidden.
                if (position != 1 || !isFullMode) {
                    rubbishIcon.setSelected(false);
                    rubbishIcon.setVisibility(View.GONE);
                }

                if (musicPlayer != null) {
                    // Switching pages releases the player, so a preview from the old page does not
                    // keep playing.
                    musicPlayer.release();
                }

                // Each page switch posts mode 0, the same value handleBack posts when it leaves
                // the rubbish selection.
                EventBus.getDefault().post(new MusicModeEvent(0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager, which then runs onPageSelected for the new page.
                viewPager.setCurrentItem(tab.getPosition());

                String tabName  = null;
                int position    = tab.getPosition();
                // The tab position is mapped to an analytics name; any position outside 0 to 2
                // leaves tabName null.
                switch (position) {
                    case 0:
                        tabName = "Online";
                        break;
                    case 1:
                        tabName = "Downloaded";
                        break;
                    case 2:
                        tabName = " In Device";
                        break;
                }
                MusicEventTracker.trackTabSelect(tabName);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PromotionMusicParams event) {
        // The promotion's music type "0", "1" or "2" selects the page with that index, and any
        // other value leaves the page unchanged; only type "0" also forwards the group code.
        if ("0".equals(event.getMusicType())) {
            viewPager.setCurrentItem(0);
            EventBus.getDefault().post(new PromotionGroupParams(event.getGroupCode()));
        } else if ("1".equals(event.getMusicType())) {
            viewPager.setCurrentItem(1);
        } else if ("2".equals(event.getMusicType())) {
            viewPager.setCurrentItem(2);
        }

        // The extract request is independent of the page choice and uses extractLayout as the view
        // the gallery is launched from.
        if ("1".equals(event.getExtractMusic())) {
            requestExtractPermission(extractLayout);
        }
    }

    /**
     * Each call builds fresh tab items with new child fragments; onAudioInfoLoaded calls it again
     * only to read a tab title.
     */
    private List<MusicTabItem> buildTabItems() {
        String categoryId = "";
        if (getArguments() != null) {
            // With arguments present but no extra_category_id key, getString returns null and that
            // null is passed on to the online tab.
            categoryId = getArguments().getString("extra_category_id");
        }
        List<MusicTabItem> list = new ArrayList<>();
        if (musicType == 1) {
            list.add(new MusicTabItem(getContext(), R.string.explorer_online_title, TabOnlineMusicFragment.newInstance(musicType, categoryId)));
            list.add(new MusicTabItem(getContext(), R.string.explorer_template_state_downloaded2, TabDownloadFragment.newInstance(musicType)));
        } else if (musicType == 2) {
            list.add(new MusicTabItem(getContext(), R.string.ve_explorer_sound_title, TabOnlineMusicFragment.newInstance(musicType, categoryId)));
        }
        return list;
    }

    private void requestExtractPermission(View view) {
        IPermissionDialog iPermission = ComponentManager.getComponent(IPermissionDialog.class);
        // If no permission dialog component is registered, the extract tap does nothing.
        if (iPermission != null) {
            iPermission.checkPermission(getActivity(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    // Once permission is granted, wide screens only call the listener's back
                    // handler, and other screens open the gallery from the tapped view.
                    if (ScreenUtils.isWideScreen(getContext())) {
                        if (stageListener != null) {
                            stageListener.onBackClicked();
                        }
                    } else {
                        GalleryLauncher.startGalleryWithMode(getActivity(), 1, view, 104, "");
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The back icon leaves search mode when it is active, and only outside search does it go
        // through handleBack.
        if (view == backIcon) {
            if (isSearching) {
                hideKeyboard();
                setSearchMode(false);
            } else {
                handleBack();
            }
        } else if (view == rubbishIcon) {
            ViewAnimations.playSquash(rubbishIcon);
            // Each tap toggles the selection, then posts mode 1 if the icon is now selected or 2
            // if not; an unselected icon becomes selected and posts 1.
            rubbishIcon.setSelected(!rubbishIcon.isSelected());
            EventBus.getDefault().post(new MusicModeEvent(rubbishIcon.isSelected() ?
                    1 : 2));
        } else if (view == filterClear) {
            // While searching, the watcher also posts an empty FilterQuery for this cleared text.
            searchEdit.setText("");
            filterClear.setVisibility(View.GONE);
        }
    }

    public void setSearchMode(boolean isSearching) {
        if (isSearching) {
            this.isSearching = true;
            tabLayout.setVisibility(View.GONE);
            rubbishIcon.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
            // The focusable flags are set first because a non-focusable view refuses requestFocus.
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
        } else {
            // isSearching is cleared before the text is reset below, so the watcher posts no empty
            // query for that reset.
            this.isSearching = false;
            EventBus.getDefault().post(new FilterSort());
            if (musicPlayer != null) {
                musicPlayer.release();
            }

            tabLayout.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
            searchEdit.clearFocus();
            searchEdit.setText("");
            filterClear.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        searchEdit.clearFocus();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    public void showKeyboard() {
        searchEdit.requestFocus();
        KeyboardUtils.showKeyboard(searchEdit);
    }

    /**
     * While the listener is null, the back, choose and enable callbacks to it are skipped.
     */
    public void setStageListener(MusicPanelListener stageListener) {
        this.stageListener = stageListener;
    }

    private void handleBack() {
        // With the rubbish icon selected, the first back deselects it and posts mode 0, and a
        // second back closes the panel.
        if (rubbishIcon != null && rubbishIcon.isSelected()) {
            rubbishIcon.setSelected(false);
            EventBus.getDefault().post(new MusicModeEvent(0));
        } else {
            exitWithResult(MusicPanelListener.ClickAction.clickBack);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicEnableState event) {
        // Enable events feed the show stream and all others the hide stream; events that arrive
        // before the emitters are set are dropped.
        if (event.isEnabled()) {
            if (showEmitter != null)
                showEmitter.onNext(true);
        } else {
            if (hideEmitter != null)
                hideEmitter.onNext(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicModeInfo info) {
        viewPager.getCurrentItem();
        // Any mode other than 1 turns full mode off.
        isFullMode = info.getMode() == 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicEventParams params) {
        // Only event type 1 deselects the rubbish icon and releases the player, and it does so
        // without posting a mode event; other types are ignored.
        if (params.getEventType() == 1) {
            if (rubbishIcon != null && rubbishIcon.isSelected()) {
                rubbishIcon.setSelected(false);
            }
            if (musicPlayer != null) {
                musicPlayer.release();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicSelectItem event) {
        // While paused, only events flagged as selected are handled, and unselected item events
        // are dropped.
        if (!event.isSelected() && isPaused) {
            return;
        }
        if (rubbishIcon != null && rubbishIcon.isSelected()) {
            rubbishIcon.setSelected(false);
        }

        // The item is stored before the lookup starts, because queryAudioInfo reads selectedMusic
        // from the io thread.
        selectedMusic = event.getMusicDataItem();
        // The lookup subscribes on the io scheduler, and its result is delivered on the main
        // thread.
        Disposable subscribe = Observable.create(new MusicFragmentSubscriber(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusicResultConsumer(this, event));

        if (compositeDisposable != null) {
            compositeDisposable.add(subscribe);
        }

        if (musicPlayer != null) {
            // Playback is suspended, not released, before the panel exits with the choose action.
            musicPlayer.setSuspended(true);
        }
        exitWithResult(MusicPanelListener.ClickAction.clickChoose);
    }

    final void queryAudioInfo(ObservableEmitter emitter) throws Exception {
        // Requires selectedMusic to be non-null; the record found by file path is wrapped in an
        // Optional, and onAudioInfoLoaded treats a null value as no record.
        emitter.onNext(Optionals.of(TemplateDBFactory.getInstance().getTemplateAudioDao().findByFilePath(selectedMusic.filePath)));
    }

    final void onAudioInfoLoaded(MusicSelectItem musicSelectItem, Optional optional) throws Exception {
        // Returns early when the fragment is no longer attached, for example after exitWithResult
        // has already removed it.
        if (getContext() == null) {
            return;
        }

        // Tab items are rebuilt only to read the title at the selected tab position, which matches
        // the page index because tabs follow adapter order.
        MusicTabItem musicTabItem = buildTabItems().get(tabLayout.getSelectedTabPosition());

        boolean isNormal = musicType == 1;
        String selectedTabTitle = musicTabItem != null ? ResourceUtils.getString(getContext(), musicTabItem.getTitle()) : "";
        String musicTitle = selectedMusic != null ? selectedMusic.title : "";
        // An empty Optional gives an empty category name.
        String category = optional.getValue() == null ? "" : ((DBTemplateAudioInfo) optional.getValue()).categoryName;
        MusicEventTracker.trackMusicSelected(isNormal, selectedTabTitle, musicTitle, category);

        // A selected item is recorded under Music_Extract, otherwise under the current tab's
        // title, and any exception from that title lookup is swallowed.
        if (musicSelectItem.isSelected()) {
            MusicEventTracker.recordMusicAdded("Music_Extract");
        } else {
            try {
                MusicEventTracker.recordMusicAdded(ResourceUtils.getString(AppHolder.getApplication(), musicTabItem.getTitle()));
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilterCategory category) {
        // A category filter event releases playback, then enters search mode with the keyboard
        // shown.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        showKeyboard();
        setSearchMode(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicConstants event) {
        // These events close the panel with the choose action without touching selectedMusic.
        exitWithResult(MusicPanelListener.ClickAction.clickChoose);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases the player and sets isPaused, which the MusicSelectItem handler checks.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer != null) {
            // Resuming resets the existing player instead of creating a new one.
            musicPlayer.resetPlayer();
        }
        isPaused = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state is forwarded to the tab adapter, and the player is suspended while
        // hidden and resumed when shown.
        if (tabAdapter != null) {
            tabAdapter.onHiddenChanged(hidden);
        }
        if (musicPlayer != null) {
            musicPlayer.setSuspended(hidden);
        }
        // Becoming visible always leaves search mode; becoming hidden reports search analytics
        // with the selected category title on the online page, or an empty title on other pages.
        if (!hidden) {
            setSearchMode(false);
        } else {
            if (tabAdapter == null || tabAdapter.getTabAt(tabLayout.getSelectedTabPosition()) == null) {
                return;
            }
            MusicBaseFragment baseFragment = tabAdapter.getTabAt(tabLayout.getSelectedTabPosition()).getFragment();
            if (baseFragment instanceof TabOnlineMusicFragment && baseFragment.categoryAdapter != null) {
                MusicCategoryItem category = baseFragment.categoryAdapter.getCategoryAt(((TabOnlineMusicFragment) baseFragment).getSelectedCategoryPosition());
                // If the online page has no category at that position, no search event is sent.
                if (category != null) {
                    MusicEventTracker.trackSearch(musicType == 1, category.getTitle());
                }
            } else {
                MusicEventTracker.trackSearch(musicType == 1, "");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detach frees the player and unregisters from EventBus, balancing the registration made
        // in onCreateView.
        if (musicPlayer != null) {
            musicPlayer.onDetach();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void exitWithResult(MusicPanelListener.ClickAction action) {
        // On wide screens with a gallery view model, exiting only shows its loading state and
        // returns, so the listener is not called and the fragment stays.
        if (ScreenUtils.isWideScreen(getContext())) {
            GalleryFragmentViewModel viewModel = ViewModelUtils.getFragmentViewModel(this, GalleryFragmentViewModel.class);
            if (viewModel != null) {
                viewModel.showLoading();
                return;
            }
        }
        // If the chosen file is gone from disk, choosing is disabled on the listener before the
        // click is forwarded.
        if (selectedMusic != null && !FileUtils.exists(selectedMusic.filePath)) {
            if (stageListener != null) {
                stageListener.setChooseEnabled(false);
            }
        }
        if (stageListener != null) {
            stageListener.handleClick(action);
        }

        // Without a fragment manager, removal is skipped.
        if (getFragmentManager() == null) {
            return;
        }

        // Zero animations remove the panel at once, and commitAllowingStateLoss lets the removal
        // go through even after the host has saved its state.
        getFragmentManager().beginTransaction().setCustomAnimations(0, 0).remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Destroy reports onChooseClicked to any set listener, whichever path closed the fragment.
        if (stageListener != null) {
            stageListener.onChooseClicked();
        }
        super.onDestroy();
    }
}
