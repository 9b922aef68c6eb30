/*
 * Drives the editor's right-side operation area and the sliding gallery panel from the gallery
 * view model's state. onInit wires a MotionLayout transition listener, the LiveData observers and
 * the close button. The loading LiveData picks the slide state, and completing a slide either
 * removes fragments or adds the gallery fragment. openRightOperate records the mode and arguments,
 * then either shows the fragment at once or sets pendingShow and waits for the show transition.
 * Showing or hiding the bottom container waits for the preview's next layout pass and then resets
 * the player through a 50 ms debounced subject.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.ViewLayer;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.RightOperateService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.playback.ToolStageView;
import com.dordeno.vivacut.router.gallery.GalleryRouter;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.viewmodel.GalleryFragmentViewModel;
import com.dordeno.vivacut.router.viewmodel.GalleryMode;
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;
import com.dordeno.vivacut.ui.utils.ViewUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 编辑器右侧操作控制器类
 * 负责管理编辑器右侧面板的显示、隐藏以及相关操作
 */
public final class EditorRightOperateController extends BaseEditorController<MotionLayerHost, RightOperateService> implements RightOperateService {

    // 面板滑出动画结束后是否需要打开图库
    private boolean pendingShow;
    /**
     * Resolved from the host on first access. Kotlin's lazy keeps that first result, even a null
     * one, so a host that is missing at that moment leaves this null for the controller's
     * lifetime.
     */
    private final Lazy configViewModel = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final ConfigurationViewModel invoke() {
            return fetchConfigViewModel();
        }

        private ConfigurationViewModel fetchConfigViewModel() {
            MotionLayerHost host = getView();
            if (host != null) {
                return host.getConfigViewModel();
            }
            return null;
        }
    });
    /**
     * Looked up against the host activity through ViewModelUtils and cached by the lazy, so every
     * getGalleryViewModel call here returns the same instance. It is null if the host or activity
     * was absent at first access.
     */
    private final Lazy galleryViewModel = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final GalleryFragmentViewModel invoke() {
            return fetchGalleryViewModel();
        }

        private GalleryFragmentViewModel fetchGalleryViewModel() {
            MotionLayerHost host = getView();
            if (host != null) {
                FragmentActivity activity = host.getHostActivity();
                if (activity != null) {
                    return ViewModelUtils.getActivityViewModel((Activity) activity, GalleryFragmentViewModel.class);
                }
            }
            return null;
        }
    });
    private final Lazy refreshSubject = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
        @Override
        public final PublishSubject<Boolean> invoke() {
            return createRefreshSubject();
        }

        private PublishSubject<Boolean> createRefreshSubject() {
            PublishSubject<Boolean> subject = PublishSubject.create();
            Intrinsics.checkNotNullExpressionValue(subject, "PublishSubject.create<Boolean>()");
            // Debouncing by 50 ms collapses a burst of layout signals into a single player reset.
            // Example: three onNext calls 20 ms apart give one resetPlayer about 50 ms after the
            // last. Results arrive on the main thread, and stream errors are swallowed by the
            // shared ignoring consumer.
            Disposable subscription = subject.debounce(50L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) {
                    onThrottledValue((Boolean) o);
                }

                // The reset is skipped when the host or its player service is missing at the
                // moment the debounced value arrives.
                private void onThrottledValue(Boolean b) {
                    MotionLayerHost host = getView();
                    if (host != null) {
                        PlayerService playerService = host.getPlayerService();
                        if (playerService != null) {
                            playerService.resetPlayer();
                        }
                    }
                }
            }, ErrorIgnoringConsumer.ignoreErrorConsumer);
            Intrinsics.checkNotNullExpressionValue(subscription, "subject\n      .throttleL\u2026  },\n        {\n        })");
            // Kept in compositeDisposable so releaseResources disposes it. If this lazy is first
            // read after that disposal, RxJava disposes the new subscription at once and no reset
            // ever runs.
            compositeDisposable.add(subscription);
            return subject;
        }
    });

    /**
     * 构造右侧操作控制器
     * @param context 上下文
     * @param module 业务模块
     * @param iRightOperate 右侧操作接口宿主
     */
    public EditorRightOperateController(Context context, ViewLayer module, MotionLayerHost iRightOperate) {
        super(context, module, iRightOperate);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(module, "module");
        Intrinsics.checkNotNullParameter(iRightOperate, "iRightOperate");
        // Registers this controller as its own RightOperateService. The container width is set
        // here at construction and set again by resetRightOperate.
        setService(this);
        updateLayoutWidth();
    }

    @Override
    public void onInit() {
        super.onInit();
        // The transition listener is attached before the observers, so a slide started by a
        // LiveData delivery already has its completion handled.
        setupTransitionListener();
        observeViewModels();
        bindCloseButton();
    }

    private void bindCloseButton() {
        MotionLayerHost host = getView();
        if (host != null) {
            RelativeLayout layout = host.getMotionBottomContainer();
            if (layout != null) {
                // The close button sits inside the bottom container. A click either leaves the
                // current tool stage or clears the stage selection.
                View view = layout.findViewById(R.id.operate_close);
                ViewUtils.setHoverCursor(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                      MotionLayerHost host = getView();
                      BaseStage lastStageView = null;
                      if (host != null) {
                        StageService stageService = host.getStageService();
                        if (stageService != null) {
                          lastStageView = stageService.getLastStageView();
                        }
                      }
                      // A tool stage on top first gets onRightOperateLeave, then the top stage,
                      // fetched again, clears its right operation with true. Any other stage, or
                      // no stage, only clears the stage selection.
                      if (lastStageView instanceof ToolStageView) {
                        if (lastStageView != null) {
                          lastStageView.onRightOperateLeave();
                        }
                        MotionLayerHost currentHost = getView();
                        StageService stageService = null;
                        if (currentHost != null) {
                          stageService = currentHost.getStageService();
                        }
                        if (stageService != null) {
                          BaseStage currentStage = stageService.getLastStageView();
                          if (currentStage != null) {
                            currentStage.clearRightOperate(true);
                          }
                        }
                      } else {
                        StageService stageService = null;
                        if (host != null) {
                          stageService = host.getStageService();
                        }
                        if (stageService != null) {
                          stageService.clearStageSelection();
                        }
                      }
                    }
                });
            }
        }
    }

    private void observeViewModels() {
        // Each observer is bound to the host activity's lifecycle, so LiveData stops delivering
        // once that activity is destroyed. With no host or activity, none is registered.
        final MotionLayerHost host = getView();
        if (host != null) {
            final FragmentActivity activity = host.getHostActivity();
            if (activity != null) {
                ConfigurationViewModel configModel = getConfigViewModel();
                if (configModel != null) {
                    LiveData<Configuration> data = configModel.getConfigurationData();
                    if (data != null) {
                        data.observe(activity, new ConfigChangeObserver(activity, this));
                    }
                }

                GalleryFragmentViewModel loadingModel = getGalleryViewModel();
                if (loadingModel != null) {
                    LiveData<Boolean> data = loadingModel.getLoading();
                    if (data != null) {
                        data.observe(activity, new Observer() {
                            @Override
                            public void onChanged(Object o) {
                                handleGalleryHidden((Boolean) o);
                            }

                            // true moves the MotionLayout to hide_slide and false to show_slide. A
                            // null value fails the not-null check and throws.
                            private void handleGalleryHidden(Boolean isHide) {
                                Intrinsics.checkNotNullExpressionValue(isHide, "isHide");
                                if (isHide) {
                                    MotionLayerHost host = getView();
                                    if (host != null) {
                                        MotionLayout layout = host.getMotionLayout();
                                        if (layout != null) {
                                            layout.transitionToState(R.id.hide_slide);
                                        }
                                    }
                                } else {
                                    MotionLayerHost host = getView();
                                    if (host != null) {
                                        MotionLayout layout = host.getMotionLayout();
                                        if (layout != null) {
                                            layout.transitionToState(R.id.show_slide);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                GalleryFragmentViewModel clipModel = getGalleryViewModel();
                if (clipModel != null) {
                    LiveData<List<MediaMissionModel>> data = clipModel.getClipModels();
                    if (data != null) {
                        // Clip lists are loaded into the engine by MediaListObserver.
                        data.observe(activity, new MediaListObserver(activity, this));
                    }
                }

                GalleryFragmentViewModel otherModel = getGalleryViewModel();
                if (otherModel != null) {
                    LiveData<List<MediaMissionModel>> data = otherModel.getOtherModels();
                    if (data != null) {
                        data.observe(activity, new Observer() {
                            @Override
                            public void onChanged(Object o) {
                                handleMediaList((List) o);
                            }

                            // An empty list is ignored. The selected index comes from the view
                            // model, or is 0 without one. Several items go to setMediaList and
                            // exactly one goes to setMediaMission. Example: two models with index
                            // 1 call setMediaList(list, 1).
                            private void handleMediaList(List<? extends MediaMissionModel> dataModelList) {
                                Intrinsics.checkNotNullExpressionValue(dataModelList, "dataModelList");
                                if (!dataModelList.isEmpty()) {
                                    int selectedIndex = 0;
                                    GalleryFragmentViewModel model = getGalleryViewModel();
                                    if (model != null) {
                                        selectedIndex = model.getSelectedIndex();
                                    }
                                    if (dataModelList.size() > 1) {
                                        MotionLayerHost host = getView();
                                        if (host != null) {
                                            StageService stageService = host.getStageService();
                                            if (stageService != null) {
                                                stageService.setMediaList((List) dataModelList, selectedIndex);
                                            }
                                        }
                                    } else {
                                        MotionLayerHost host = getView();
                                        if (host != null) {
                                            StageService stageService = host.getStageService();
                                            if (stageService != null) {
                                                stageService.setMediaMission(dataModelList.get(0), selectedIndex);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                GalleryFragmentViewModel musicModel = getGalleryViewModel();
                if (musicModel != null) {
                    LiveData<List<MediaMissionModel>> data = musicModel.getMusicModels();
                    if (data != null) {
                        // Music lists go to SingleMediaObserver, which opens the first item for
                        // extraction.
                        data.observe(activity, new SingleMediaObserver(activity, this));
                    }
                }

                GalleryFragmentViewModel backgroundModel = getGalleryViewModel();
                if (backgroundModel != null) {
                    LiveData<MediaMissionModel> data = backgroundModel.getBackgroundModel();
                    if (data != null) {
                        data.observe(activity, new Observer() {
                            @Override
                            public void onChanged(Object o) {
                                handleSingleMedia((MediaMissionModel) o);
                            }

                            // Always passes index 0 and forwards the delivered value as it is,
                            // even when null.
                            private void handleSingleMedia(MediaMissionModel mediaMissionModel) {
                                MotionLayerHost host = getView();
                                if (host != null) {
                                    StageService stageService = host.getStageService();
                                    if (stageService != null) {
                                        stageService.setMediaMission(mediaMissionModel, 0);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void setupTransitionListener() {
        MotionLayerHost host = getView();
        if (host != null) {
            MotionLayout layout = host.getMotionLayout();
            if (layout != null) {
                layout.setTransitionListener(new MotionLayout.TransitionListener() {
                    @Override
                    public void onTransitionCompleted(MotionLayout layout, int stateId) {
                        // Reaching hide_slide removes every fragment the support manager lists,
                        // not only the gallery one, each in its own transaction.
                        // commitAllowingStateLoss lets this run even after the activity has saved
                        // its state.
                        if (stateId == R.id.hide_slide) {
                            MotionLayerHost host = getView();
                            if (host != null) {
                                FragmentActivity activity = host.getHostActivity();
                                if (activity != null) {
                                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                    if (fragmentManager != null) {
                                        List<Fragment> fragments = fragmentManager.getFragments();
                                        if (fragments != null) {
                                            for (Fragment fragment : fragments) {
                                                MotionLayerHost host2 = getView();
                                                if (host2 != null) {
                                                    FragmentActivity activity2 = host2.getHostActivity();
                                                    if (activity2 != null) {
                                                        FragmentManager fragmentManager2 = activity2.getSupportFragmentManager();
                                                        if (fragmentManager2 != null) {
                                                            FragmentTransaction transaction = fragmentManager2.beginTransaction();
                                                            if (transaction != null) {
                                                                FragmentTransaction removeTransaction = transaction.remove(fragment);
                                                                if (removeTransaction != null) {
                                                                    removeTransaction.commitAllowingStateLoss();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (stateId == R.id.show_slide) {
                            // show_slide adds the gallery only when openRightOperate set
                            // pendingShow. Clearing the flag first means each request adds through
                            // this path at most once.
                            if (!pendingShow) {
                                return;
                            }
                            pendingShow = false;
                            showGalleryFragment();
                        }
                    }

                    // Only completion matters here; progress, start and trigger events are
                    // ignored.
                    @Override
                    public void onTransitionChange(MotionLayout layout, int startState, int endState, float progress) {
                    }

                    @Override
                    public void onTransitionStarted(MotionLayout layout, int startState, int endState) {
                    }

                    @Override
                    public void onTransitionTrigger(MotionLayout layout, int triggerId, boolean positive, float progress) {
                    }
                });
            }
        }
    }

    /**
     * Adds the gallery fragment to left_slide_fragment_container unless a fragment tagged
     * gallery_fragment_tag is already found, so an existing one is kept rather than a second one
     * added.
     */
    private void showGalleryFragment() {
        MotionLayerHost host = getView();
        Fragment fragment = null;
        if (host != null) {
            FragmentActivity activity = host.getHostActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    fragment = fragmentManager.findFragmentByTag("gallery_fragment_tag");
                }
            }
        }
        if (fragment == null) {
            GalleryFragmentViewModel model = getGalleryViewModel();
            GalleryMode mode;
            // The mode falls back to EFFECT when the view model or its mode is absent.
            if (model == null || (mode = model.getMode()) == null) {
                mode = GalleryMode.EFFECT;
            }
            Bundle args = buildGalleryArgs(mode);
            if (model != null) {
                // The selected index is read from the intent_key_distinguish_requestcode entry.
                // Bundle.getInt gives 0 when the key is absent, which holds for every mode except
                // REPLACE, whose copied bundle may carry it.
                model.setSelectedIndex(args != null ? args.getInt("intent_key_distinguish_requestcode") : 0);
            }
            Fragment fragmentInstance = GalleryRouter.launcher.getGalleryFragment(args);
            if (fragmentInstance != null) {
                if (host != null) {
                    FragmentActivity activity = host.getHostActivity();
                    if (activity != null) {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        if (fragmentManager != null) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            if (transaction != null) {
                                // The tag set here is what the lookup above finds on later calls.
                                FragmentTransaction addTransaction = transaction.add(R.id.left_slide_fragment_container, fragmentInstance, "gallery_fragment_tag");
                                if (addTransaction != null) {
                                    addTransaction.commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void releaseResources() {
        // Disposes the debounced refresh subscription along with anything else in
        // compositeDisposable. The isDisposed check skips a second disposal.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void resetRightOperate() {
        // Only recomputes the bottom container width.
        updateLayoutWidth();
    }

    public final void updateLayoutWidth() {
        MotionLayerHost host = getView();
        if (host != null) {
            RelativeLayout layout = host.getMotionBottomContainer();
            if (layout != null) {
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                // The width takes the value that ScreenUtils.getPanelHeight returns for the host
                // activity.
                layoutParams.width = ScreenUtils.getPanelHeight((Context) (host != null ? host.getHostActivity() : null));
                layout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void showRightOperate() {
        MotionLayerHost host = getView();
        if (host != null) {
            RelativeLayout layout = host.getMotionBottomContainer();
            // Visibility 0 is View.VISIBLE. An already visible container returns early, so no
            // extra layout wait or player reset is queued.
            if (layout != null && layout.getVisibility() == 0) {
                return;
            }
        }
        if (host != null) {
            RelativeLayout layout = host.getMotionBottomContainer();
            if (layout != null) {
                layout.setVisibility(0);
            }
        }
        waitForPreviewLayout();
    }

    @Override
    public void hideRightOperate() {
        MotionLayerHost host = getView();
        if (host != null) {
            RelativeLayout layout = host.getMotionBottomContainer();
            // Visibility 8 is View.GONE, with the same early return for a container that is
            // already hidden.
            if (layout != null && layout.getVisibility() == 8) {
                return;
            }
        }
        if (host != null) {
            RelativeLayout layout = host.getMotionBottomContainer();
            if (layout != null) {
                layout.setVisibility(8);
            }
        }
        waitForPreviewLayout();
    }

    /**
     * Registers a one-shot global layout listener on the player's preview layout, so the player is
     * reset only after the preview has been laid out again following the visibility change.
     */
    private void waitForPreviewLayout() {
        MotionLayerHost host = getView();
        if (host != null) {
            PlayerService playerService = host.getPlayerService();
            if (playerService != null) {
                RelativeLayout rlPreviewLayout = playerService.getPreviewLayout();
                if (rlPreviewLayout != null) {
                    ViewTreeObserver viewTreeObserver = rlPreviewLayout.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                MotionLayerHost host = getView();
                                if (host != null) {
                                    PlayerService playerService = host.getPlayerService();
                                    if (playerService != null) {
                                        RelativeLayout layout = playerService.getPreviewLayout();
                                        if (layout != null) {
                                            ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
                                            if (viewTreeObserver != null) {
                                                // Removing itself makes the listener fire once. Left
                                                // in place, it would push a value on every later
                                                // layout pass.
                                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    }
                                }
                                // The value itself is unused; the debounced subscriber only
                                // triggers resetPlayer.
                                getRefreshSubject().onNext(true);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void openRightOperate(GalleryMode mode, Bundle args) {
        Intrinsics.checkNotNullParameter(mode, "type");
        GalleryFragmentViewModel model = getGalleryViewModel();
        if (model != null) {
            // Mode and arguments are stored first because showGalleryFragment and buildGalleryArgs
            // read them back from the view model.
            model.setMode(mode);
        }
        if (model != null) {
            model.setBundle(args);
        }
        Boolean value = null;
        LiveData<Boolean> data = model != null ? model.getLoading() : null;
        if (data != null) {
            value = data.getValue();
        }
        // Only a loading value of false, the value that drives show_slide, adds the fragment
        // immediately. Example: with false the gallery shows at once; with true or null,
        // pendingShow is set, hideLoading is called, and the adding is left to the show_slide
        // completion handler.
        if (value != null) {
            Boolean hideState = null;
            if (model != null) {
                LiveData<Boolean> data2 = model.getLoading();
                if (data2 != null) {
                    hideState = data2.getValue();
                }
            }
            if (!Intrinsics.areEqual(hideState, true)) {
                showGalleryFragment();
                return;
            }
        }
        pendingShow = true;
        if (model != null) {
            model.hideLoading();
        }
    }

    /**
     * Delegates to the view model's showLoading and does nothing without a view model. It is
     * called by ConfigChangeObserver and by tryCloseGallery.
     */
    public void closeGalleryPanel() {
        GalleryFragmentViewModel model = getGalleryViewModel();
        if (model != null) {
            model.showLoading();
        }
    }

    /**
     * Builds the gallery arguments for each mode. Modes not listed here get only the final flag.
     */
    private Bundle buildGalleryArgs(GalleryMode type) {
        Bundle args = new Bundle();
        if (type == GalleryMode.EFFECT) {
            args.putBoolean("intent_key_media_for_collage", true);
            args.putInt("intent_key_media_count", 1);
        } else if (type == GalleryMode.EXTRACT_MUSIC) {
            args.putInt("intent_key_media_count", 1);
            args.putInt("intent_key_media_show_mode", 1);
            args.putBoolean("intent_key_media_support_green_screen", false);
        } else if (type == GalleryMode.BACKGROUND) {
            args.putInt("intent_key_media_count", 1);
            args.putInt("intent_key_media_show_mode", 2);
            args.putBoolean("intent_key_media_support_green_screen", false);
        } else if (type == GalleryMode.REPLACE) {
            GalleryFragmentViewModel model = getGalleryViewModel();
            if (model != null) {
                Bundle bundle = model.getBundle();
                if (bundle != null) {
                    // REPLACE copies the bundle stored by openRightOperate, so the flag added
                    // below leaves the stored one unchanged. Without a stored bundle the arguments
                    // stay empty.
                    args = new Bundle(bundle);
                }
            }
        }
        // Set for every mode, and it overrides the same key in a copied bundle.
        args.putBoolean("bundle_key_is_from_gallery_activity", false);
        return args;
    }

    /**
     * Returns true only when the loading value is exactly false. A value of true, a null value or
     * no view model all give false.
     */
    public final boolean isGalleryHidden() {
        GalleryFragmentViewModel model = getGalleryViewModel();
        Boolean value = null;
        LiveData<Boolean> data = model != null ? model.getLoading() : null;
        if (data != null) {
            value = data.getValue();
        }
        return Intrinsics.areEqual(value, false);
    }

    /**
     * Requests a close only in the same case where isGalleryHidden returns true, and reports
     * whether it did.
     */
    public final boolean tryCloseGallery() {
        GalleryFragmentViewModel model = getGalleryViewModel();
        Boolean value = null;
        LiveData<Boolean> data = model != null ? model.getLoading() : null;
        if (data != null) {
            value = data.getValue();
        }
        if (Intrinsics.areEqual(value, false)) {
            closeGalleryPanel();
            return true;
        }
        return false;
    }

    private PublishSubject<Boolean> getRefreshSubject() {
        // The first read starts the lazy, which subscribes the debounced reset.
        return (PublishSubject) refreshSubject.getValue();
    }

    public final ConfigurationViewModel getConfigViewModel() {
        return (ConfigurationViewModel) configViewModel.getValue();
    }

    public final GalleryFragmentViewModel getGalleryViewModel() {
        return (GalleryFragmentViewModel) galleryViewModel.getValue();
    }
}
