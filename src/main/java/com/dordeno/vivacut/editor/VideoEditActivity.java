package com.dordeno.vivacut.editor;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.Single;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.editor.controller.BoardLayerHost;
import com.dordeno.vivacut.editor.controller.EditorBoardController;
import com.dordeno.vivacut.editor.controller.EditorEngineController;
import com.dordeno.vivacut.editor.controller.EditorFromTypeProvider;
import com.dordeno.vivacut.editor.controller.EditorHoverController;
import com.dordeno.vivacut.editor.controller.EditorPlayerController;
import com.dordeno.vivacut.editor.controller.EditorRightOperateController;
import com.dordeno.vivacut.editor.controller.EditorStageController;
import com.dordeno.vivacut.editor.controller.EditorStateHolder;
import com.dordeno.vivacut.editor.controller.HoverLayerHost;
import com.dordeno.vivacut.editor.controller.MotionLayerHost;
import com.dordeno.vivacut.editor.controller.PlayerLayerHost;
import com.dordeno.vivacut.editor.controller.StageLayerHost;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.ModeService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.RightOperateService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.keyboard.KeyBoardHelper;
import com.dordeno.vivacut.editor.promotion.PromotionManager;
import com.dordeno.vivacut.editor.promotion.editor.EditorPromotionTodoCodeHelper;
import com.dordeno.vivacut.editor.promotion.editor.EditorPromotionTodoCodeModel;
import com.dordeno.vivacut.editor.promotion.editor.PromotionEditorCallback;
import com.dordeno.vivacut.editor.promotion.editor.PromotionTodoManager;
import com.dordeno.vivacut.editor.quickcut.model.ClipModelMapUtilKt;
import com.dordeno.vivacut.editor.kvstore.MmkvStore;
import com.dordeno.vivacut.editor.stage.background.BackgroundEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectHelper;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage2.ViewLayer;
import com.dordeno.vivacut.editor.thumbnail.SignatureModelLoaderFactory;
import com.dordeno.vivacut.editor.thumbnail.ThumbParams;
import com.dordeno.vivacut.editor.thumbnail.ThumbnailModelLoaderFactory;
import com.dordeno.vivacut.editor.thumbnail.model.CoverImageModel;
import com.dordeno.vivacut.editor.upgrade.UpgradeBroadcastReceiver;
import com.dordeno.vivacut.editor.upgrade.UpgradeHelper;
import com.dordeno.vivacut.editor.util.ActivityCrashDetector;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.StoryboardLayerUtils;
import com.dordeno.vivacut.editor.widget.exit.ExitPopListener;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.alarm.AlarmProxy;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.event.RouterConfig;
import com.dordeno.vivacut.router.event.RouterConstants;
import com.dordeno.vivacut.router.event.RouterHelper;
import com.dordeno.vivacut.router.event.UserSurveyEvent;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.model.ClipModelForQC;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.push.PushServiceFacade;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TipShowReporter;
import com.dordeno.vivacut.router.todocode.TodoJsonKeys;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.vivacut.router.user.UserObserver;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.editor.EffectType;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Implements several host interfaces at once, so most getters here only map an interface slot to
 * one of the views bound in bindViews; several slots share a view or use one whose id differs from
 * the slot's name.
 */
public class VideoEditActivity extends BaseConfigurationActivity implements ViewStateCheck, BoardLayerHost, EditorFromTypeProvider, PlayerLayerHost, StageLayerHost, MotionLayerHost, HoverLayerHost, PromotionEditorCallback {


    /**
     * Created lazily by getKeyBoardHelper on the first key event, which also registers it as a
     * lifecycle observer.
     */
    private KeyBoardHelper keyBoardHelper;
    /**
     * Stays 0 unless the RouterConfig handler reads a value from the pending promotion JSON;
     * getFromType exposes it to controllers.
     */
    private int fromType;

    /**
     * The player layer is given the title container view, while getStageContainer hands out the
     * player_container view.
     */
    @Override
    public ViewGroup getPlayerContainer() {
        return getTitleContainer();
    }

    private boolean pendingFlag = false;
    private long lastTimeMillis = 0L;
    /**
     * Holds the engine-state subscriptions made by finishEditing and subscribeTemplateUpdate; all
     * of them are disposed together in onDestroy.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set true by Quit and false by Save in the exit popup; finish() reads it to post a
     * RouterConstants event once and then clears it.
     */
    private boolean isExiting = false;
    /**
     * Static, so it is shared by every instance in the process; once registerGlideLoaders sets it,
     * later onCreate calls skip scheduling the idle handler.
     */
    private static boolean glideRegistered;

    /**
     * Registered with UserCenter in initAppServices and removed and nulled in onDestroy, so each
     * activity instance adds exactly one observer.
     */
    UserObserver userObserver = new VideoEditActivityUserListener(VideoEditActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        EditorRouter.recordEditorEnter(1);
        // Registered before super.onCreate and unregistered first thing in onDestroy, so the
        // subscriber methods cover the whole life of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        IAppService appService = ComponentManager.getComponent(IAppService.class);
        appService.fitSystemUi(this, null);
        getLifecycle().addObserver(new ActivityCrashDetector());
        // bindViews has to run before initControllers, because initControllers ends by handing
        // contentLayout to the board controller; with the order reversed it would receive null.
        bindViews();
        initControllers();
        // The upgrade receiver is skipped entirely for the VMix flavor, and initUpgradeReceiver
        // skips it again when the home page config is enabled.
        if (!DeviceHelper.isVMixFlavor()) {
            initUpgradeReceiver();
        }
        initAppServices();

        // The restore path reopens the saved project and returns early. The launch and quick-cut
        // intents are not handled again, so their clips are not inserted a second time. Glide idle
        // registration is still scheduled on this path.
        if (savedInstanceState != null) {
            String projectKey = savedInstanceState.getString("activity_save_state_project_key");
            if (!TextUtils.isEmpty(projectKey)) {
                HashMap<String, String> hashtagMap = new HashMap<>();
                hashtagMap.put("prjpath", projectKey);
                UserBehaviourHelper.onKVEvent("Dev_Event_Saved_InstanceState", hashtagMap);
                EditorTracker.requestCode = 113;
                engineController.updateProjectPath(projectKey, false);
                PromotionManager.promoFinished = true;
                scheduleGlideInit();
                AppInstrumentation.onActivityCreateEnd();
                return;
            }
        }

        // The launch intent is handled before the quick-cut intent; each one that carries media
        // posts its work to the main thread 50 ms later instead of running it inline.
        handleLaunchIntent(getIntent());
        handleQuickCutIntent(getIntent());
        // Set true on every completed create and reset to false in onPause once the activity is
        // finishing.
        PromotionManager.promoFinished = true;
        scheduleGlideInit();
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Logs the current login state and refreshes the push tag with the application context, not
     * the activity.
     */
    final void logLoginAndSetPushTag() {
        LogUtilsV2.d("hasLogin=" + UserCenter.hasLogin());
        PushServiceFacade.setPushTag(getApplicationContext());
    }

    /**
     * Stores the open project's URL under the key that onCreate looks for; when there is no
     * project item or data item nothing is written, and a later recreate goes through the normal
     * launch path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save the current project's url
        if (engineController != null) {
            ProjectItem projectItem = engineController.getProjectItem();
            if (projectItem != null && projectItem.mProjectDataItem != null) {
                outState.putString("activity_save_state_project_key", projectItem.mProjectDataItem.strPrjURL);
            }
        }
    }

    /**
     * Registers the user observer, reports the A/B tip setting, sets the new-user alarm, restores
     * purchases for logged-in Dome-flavor users and logs first-entry attribution, in that order.
     */
    private void initAppServices() {
        UserCenter.addObserver(userObserver);
        applyTestAbConfig();
        if (AlarmProxy.getIsNewUser(this)) {
            AlarmProxy.setNewUserAlarm(this);
        }
        if (DeviceHelper.isDomeFlavor() && UserCenter.hasLogin()) {
            IapRouter.restore();
        }
        recordNewUserEvent();
        IEditorServiceImpl.organicStatusCheck();
    }

    /**
     * Defers Glide loader registration to the first moment the main message queue goes idle, so it
     * does not add to the time onCreate takes.
     */
    private void scheduleGlideInit() {
        if (!glideRegistered) {
            Looper.myQueue().addIdleHandler(EditorIdleHandler.INSTANCE);
        }
    }

    /**
     * Appends two Glide model loaders that decode CoverImageModel and ThumbParams into Bitmap,
     * sets the static flag and logs the elapsed milliseconds. Returning false matches the
     * IdleHandler contract, where false removes the handler after it has run once.
     */
    static boolean registerGlideLoaders() {
        long start = System.currentTimeMillis();
        Glide.get(AppHolder.getApplication()).getRegistry().append(CoverImageModel.class, Bitmap.class,
                new SignatureModelLoaderFactory());
        Glide.get(AppHolder.getApplication()).getRegistry().append(ThumbParams.class, Bitmap.class,
                new ThumbnailModelLoaderFactory());
        glideRegistered = true;
        Log.d("耗时统计", "glideAppendXytLoaderFactory: " + (System.currentTimeMillis() - start));
        return false;
    }

    private void recordNewUserEvent() {
        // The flag makes the attribution events fire at most once per install: the flag is stored
        // before the data check, so a new user whose attribution data is not loaded on first entry
        // logs result=false, and the success event is never sent later.
        boolean hasRecord = MmkvStore.getBoolean("mmkv_event_record_flag", false);
        if (AppServiceHelper.isNewUser() && (!hasRecord)) {
            MmkvStore.putBoolean("mmkv_event_record_flag", true);
            boolean isComplete = AppsflyerHelper.isDataLoaded();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("result", "" + isComplete);
            UserBehaviourHelper.onKVEvent("Dev_Event_Edit_Enter_Appsflyer_DataLoaded", hashMap);
            if (isComplete) {
                boolean isOrganic = AppsflyerHelper.isOrganic();
                HashMap<String, String> successParams = new HashMap<>();
                successParams.put("from", "" + isOrganic);
                UserBehaviourHelper.onKVEvent("Dev_Event_Edit_Enter_Appsflyer_DataLoaded_Success", successParams);
            }
        }
    }

    private void applyTestAbConfig() {
        // Sends the integer config value as a string; for a config value of 1 the reported result
        // is "1".
        TipShowReporter.reportTipResult(String.valueOf(TestABConfigHelper.getConfigInt(TestABConfigKeys.UiKeys.tipShowOrNot)));
    }

    /**
     * Bound once in bindViews and handed out by the host getters; they stay null until
     * setContentView and bindViews have run.
     */
    RelativeLayout contentLayout;
    RelativeLayout titleContainer;
    RelativeLayout boardContainer;
    RelativeLayout stageRootContainer;
    MotionLayout motionEdit;
    RelativeLayout playerContainer;
    RelativeLayout rightOperateContainer;
    RelativeLayout playerControllerContainer;
    RelativeLayout bottomTotalContainer;
    RelativeLayout leftSlideFragmentContainer;

    private void bindViews() {
        contentLayout = findViewById(R.id.content_layout);
        titleContainer = findViewById(R.id.title_container);
        boardContainer = findViewById(R.id.board_container);
        stageRootContainer = findViewById(R.id.rl_stage_root_container);
        playerContainer = findViewById(R.id.player_container);
        rightOperateContainer = findViewById(R.id.rl_right_operate_container);
        playerControllerContainer = findViewById(R.id.player_controller_container);
        bottomTotalContainer = findViewById(R.id.bottom_total_container);
        leftSlideFragmentContainer = findViewById(R.id.left_slide_fragment_container);
        motionEdit = findViewById(R.id.motion_edit);
        // The slide cover consumes ACTION_DOWN only while the right-operate controller reports its
        // gallery as hidden, closing the gallery panel; every other touch, or any touch before
        // that controller exists, passes through.
        findViewById(R.id.view_slide_cover).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A null event is passed through rather than dereferenced.
                if (event == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && rightOperateController != null && rightOperateController.isGalleryHidden()) {
                    rightOperateController.closeGalleryPanel();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Calls releaseControllers first, so running this again tears down the earlier controller set
     * before building a new one.
     */
    private void initControllers() {
        releaseControllers();
        // The mode holder is built first and takes no host; getModeService returns it directly.
        modeController = new EditorStateHolder();
        engineController = new EditorEngineController(getApplicationContext(), ViewLayer.ENGINE, this);
        playerController = new EditorPlayerController(getApplicationContext(), ViewLayer.PLAYER, this);
        hoverController = new EditorHoverController(getApplicationContext(), ViewLayer.HOVER, this);
        stageController = new EditorStageController(getApplicationContext(), ViewLayer.STAGE, this);
        boardController = new EditorBoardController(getApplicationContext(), ViewLayer.BOARD, this);
        rightOperateController = new EditorRightOperateController(getApplicationContext(), ViewLayer.LEFT_OPERATE, this);
        // onInit runs in a fixed order, engine first, then player, hover, board, stage and
        // right-operate, before any controller is added as a lifecycle observer.
        engineController.onInit();
        playerController.onInit();
        hoverController.onInit();
        boardController.onInit();
        stageController.onInit();
        rightOperateController.onInit();
        // Observer order decides the order in which the controllers receive lifecycle callbacks;
        // note that stage is added before board here, the reverse of the onInit order.
        getLifecycle().addObserver(engineController);
        getLifecycle().addObserver(playerController);
        getLifecycle().addObserver(hoverController);
        getLifecycle().addObserver(stageController);
        getLifecycle().addObserver(boardController);
        getLifecycle().addObserver(rightOperateController);
        // The board controller receives the root content layout as the container for its key-frame
        // views.
        boardController.setKeyFrameContainer(contentLayout);
    }

    /**
     * Each of the five layer controllers is released and then nulled, so the service getters
     * return null afterwards; the mode holder is released but the field keeps its reference.
     */
    private void releaseControllers() {
        if (engineController != null) {
            engineController.releaseResources();
            engineController = null;
        }
        if (playerController != null) {
            playerController.releaseResources();
            playerController = null;
        }
        if (hoverController != null) {
            hoverController.releaseResources();
            hoverController = null;
        }
        if (boardController != null) {
            boardController.releaseResources();
            boardController = null;
        }
        if (stageController != null) {
            stageController.releaseResources();
            stageController = null;
        }
        if (modeController != null) {
            modeController.release();
        }
    }

    /**
     * Ctrl shortcuts go to the keyboard helper first; only unhandled ones reach the default
     * handling.
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (getKeyBoardHelper().handleCtrlShortcut(event)) {
            return true;
        }
        return super.onKeyShortcut(keyCode, event);
    }

    /**
     * Each event is offered as a key-down and then as a key-up; a true from either consumes it and
     * skips the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getKeyBoardHelper().handleKeyDown(event)) {
            return true;
        }
        if (getKeyBoardHelper().handleKeyUp(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Lazy creation means the helper and its lifecycle observer are added at most once per
     * activity.
     */
    private KeyBoardHelper getKeyBoardHelper() {
        if (keyBoardHelper == null) {
            keyBoardHelper = new KeyBoardHelper(this);
            getLifecycle().addObserver(keyBoardHelper);
        }
        return keyBoardHelper;
    }

    /**
     * The service getters return null while their controller is absent, before initControllers or
     * after releaseControllers, so callers null-check them, as onLayoutReady does.
     */
    @Override
    public HoverService getHoverService() {
        if (hoverController != null) {
            return hoverController.getService();
        }
        return null;
    }

    @Override
    public EngineService getEngineService() {
        if (engineController != null) {
            return engineController.getService();
        }
        return null;
    }

    @Override
    public BoardService getBoardService() {
        if (boardController != null) {
            return boardController.getService();
        }
        return null;
    }

    @Override
    public PlayerService getPlayerService() {
        if (playerController != null) {
            return playerController.getService();
        }
        return null;
    }

    @Override
    public StageService getStageService() {
        if (stageController != null) {
            return stageController.getService();
        }
        return null;
    }

    @Override
    public RelativeLayout getRootContentLayout() {
        return contentLayout;
    }

    /**
     * getRightOperateLayout and getMotionBottomContainer both return the same
     * rightOperateContainer view.
     */
    @Override
    public RelativeLayout getRightOperateLayout() {
        return rightOperateContainer;
    }

    private EditorRightOperateController rightOperateController;

    /**
     * Returns the holder itself; it is non-null from initControllers onward.
     */
    @Override
    public ModeService getModeService() {
        return modeController;
    }

    private EditorStateHolder modeController;


    /**
     * Delegates to the configuration view model provided by the base activity.
     */
    @Override
    public ConfigurationViewModel getConfigViewModel() {
        return getViewModel();
    }

    @Override
    public RightOperateService getRightOperateService() {
        if (rightOperateController != null) {
            return rightOperateController.getService();
        }
        return null;
    }

    private EditorHoverController hoverController;
    private EditorPlayerController playerController;
    private EditorStageController stageController;
    private EditorBoardController boardController;
    private EditorEngineController engineController;

    public RelativeLayout getTitleContainer() {
        return titleContainer;
    }

    /**
     * Forwards isPlaying as the clickBackPress flag with source "click"; when true, showExitDialog
     * skips gallery closing and the hover and stage back handling and goes straight to the exit
     * prompt.
     */
    @Override
    public void setPlayerVisible(boolean isPlaying) {
        showExitDialog(isPlaying, "click");
    }

    @Override
    public int getFromType() {
        return fromType;
    }

    @Override
    public RelativeLayout getBoardContainer() {
        return boardContainer;
    }

    /**
     * The hover layer is given the stage root container, and the next getter gives the stage layer
     * the player container.
     */
    @Override
    public RelativeLayout getHoverContainer() {
        return stageRootContainer;
    }

    @Override
    public ViewGroup getStageContainer() {
        return playerContainer;
    }

    /**
     * The top slot maps to the player controller container.
     */
    @Override
    public RelativeLayout getTopContainer() {
        return playerControllerContainer;
    }

    @Override
    public RelativeLayout getBottomContainer() {
        return bottomTotalContainer;
    }

    @Override
    public MotionLayout getMotionLayout() {
        return motionEdit;
    }

    @Override
    public RelativeLayout getMotionBottomContainer() {
        return rightOperateContainer;
    }

    /**
     * A system back is treated as a non-click back with source "slide", so open panels get the
     * first chance to consume it.
     */
    @Override
    public void onBackPressed() {
        showExitDialog(false, "slide");
    }

    /**
     * Back handling runs in stages: close the gallery, then let hover and stage consume the press,
     * and only then prompt to exit. For example, a system back with the gallery open ends at
     * tryCloseGallery and no prompt appears.
     */
    private void showExitDialog(boolean clickBackPress, String from) {
        if (!clickBackPress) {
            if (rightOperateController.tryCloseGallery()) {
                return;
            }
        }
        // in template edit mode without the export page, hover and stage do not consume the back press
        if (stageController.getLastStageView() != null && stageController.getLastStageView().getStage() == EditStage.EDIT_MODE_TEMPLATE && !hoverController.isExportFragmentAdded()) {
            clickBackPress = true;
        }
        // The || short-circuits, so the stage controller is asked only when the hover controller
        // did not consume the press.
        if ((!clickBackPress) && (hoverController.handleBackPress() || stageController.handleBackPressed())) {
            return;
        }
        // Mode 1 is the template mode set in handleTodoCode; there the prompt is a non-cancelable
        // confirm dialog whose positive button goes to EditorDialogClickListener, and every other
        // mode shows the hover exit popup.
        if (modeController != null && modeController.getCurrentMode() == 1) {
            new MaterialDialog.Builder(getHostActivity())
                    .content(R.string.ve_editor_template_exit_confirm)
                    .positiveText(R.string.app_commom_msg_ok)
                    .positiveColor(ContextCompat.getColor(this, R.color.main_color))
                    .cancelable(false)
                    .negativeText(R.string.common_msg_cancel)
                    .negativeColor(ContextCompat.getColor(this, R.color.color_212121))
                    .onPositive(new EditorDialogClickListener(VideoEditActivity.this))
                    .build()
                    .show();
        } else {
            // The popup gives two outcomes: Save leaves the exit flag false and saves with a
            // toast, while Quit sets the flag so finish() posts the exit event.
            hoverController.showExitPop(from, new ExitPopListener() {
                @Override
                public void onSaveDraftClick() {
                    isExiting = false;
                    EditorTracker.trackVideoEditOutClick("Save");
                    saveAndExit();
                }

                @Override
                public void onQuitEditClick() {
                    isExiting = true;
                    EditorTracker.trackVideoEditOutClick("Exit");
                    finishEditing();
                }
            });
        }
    }

    /**
     * The signature matches a dialog action callback; both arguments are ignored and the result is
     * the same save-and-exit path as the popup's Save.
     */
    final void onSaveConfirmed(MaterialDialog dialog, DialogAction which) {
        saveAndExit();
    }

    /**
     * When restoreSnapshot returns false, completion waits on the engine state observable and the
     * subscription is kept for disposal in onDestroy; when it returns true, finishing is scheduled
     * with the short delay and no toast.
     */
    private void finishEditing() {
        if (!engineController.restoreSnapshot()) {
            Disposable d = engineController.getEngineStateObservable().subscribe(TaskAcceptTrue.INSTANCE, ThrowableConsumer.INSTANCE);
            compositeDisposable.add(d);
        } else {
            scheduleFinish(false, false);
        }
    }

    private void saveAndExit() {
        // A playback state above 0 counts as pending engine work: a loading dialog is shown and
        // the wait grows from 10 ms to 700 ms.
        boolean hasPendingOps = engineController.getPlaybackState() > 0;
        if (hasPendingOps) {
            LoadingDialog.show(this);
        }
        scheduleFinish(hasPendingOps, true);
    }

    /**
     * Waits briefly (longer while engine work is pending), then saves the
     * project and finishes on the main thread.
     */
    private void scheduleFinish(boolean waitForEngine, boolean isExiting) {
        // The isExiting parameter shadows the field and only decides whether the auto-save toast
        // is shown. For example, saveAndExit with state 3 waits 700 ms and then shows the toast.
        Single.just(true)
                .delay(waitForEngine ? 700L : 10L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> saveProjectAndFinish(isExiting, result));
    }

    /**
     * Refreshes the engine before reading storyboard data for tracking, then finishes, and
     * dismisses the loading dialog last; the Boolean argument is the value emitted by
     * scheduleFinish's Single and is not read.
     */
    void saveProjectAndFinish(boolean isExiting, Boolean v) throws Exception {
        engineController.refreshEngine();
        // The layer count is tracked only when the engine service exists and has a non-empty
        // project path.
        if (getEngineService() != null && !TextUtils.isEmpty(getEngineService().getProjectPath())) {
            EditorTracker.trackLayersAmount(StoryboardLayerUtils.getLayersAmount(getEngineService().getStoryboard()));
        }
        EditorTracker.trackEngineQueueSize(engineController.getPlaybackState());
        EditorTracker.trackEditExit(hoverController.isCurrentProjectLocal());
        subscribeTemplateUpdate();
        if (isExiting) {
            ToastUtils.showBottomToast(this, getResources().getString(R.string.ve_editor_auto_save_project));
        }
        // The overridden finish() posts the survey and exit events before the base finish runs.
        finish();
        LoadingDialog.dismiss();
    }

    private void subscribeTemplateUpdate() {
        // The template-mode subscription is added only in mode 1 with an engine service present,
        // and it is disposed with the rest in onDestroy.
        if (getModeService() != null && getModeService().getCurrentMode() == 1 && getEngineService() != null) {
            compositeDisposable.add(getEngineService().getEngineStateObservable().subscribe(TaskAcceptFalse.INSTANCE, ErrorConsumer.INSTANCE));
        }
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        UserBehaviourHelper.onResume(this);
        // The enter stage recorded here is 2, compared with 1 in onCreate.
        EditorRouter.recordEditorEnter(2);
        // Stores the first-launch flag as true on each resume.
        EditorPreferences.getInstance().setBoolean("edit_first_launch", true);
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The promotion flag is cleared only when the pause is part of finishing, not for an
        // ordinary background pause.
        if (isFinishing()) {
            PromotionManager.promoFinished = false;
        }
        UserBehaviourHelper.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no Intent stop here and never reach handleMediaResult, including its
        // failure tracking for request 120.
        if (data == null) {
            return;
        }
        // Result 9001 is passed on to every attached fragment and goes no further.
        if (requestCode == 9001) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
            return;
        }
        // Result 124 comes back from preview and sets the player to the returned time, paused
        // unless auto-play was requested; a missing time defaults to 0.
        if (requestCode == 124) {
            int timeStamp = data.getIntExtra("intent_key_edit_preview_init_time", 0);
            boolean isPlaying = data.getBooleanExtra("intent_key_edit_preview_auto_play", false);
            if (getPlayerService() != null) {
                getPlayerService().setPlayerPosition(timeStamp, isPlaying);
            }
            return;
        }

        handleActivityData(requestCode, resultCode, data);

    }

    /**
     * Routes a picker result by request code. Any code other than RESULT_OK returns at once, and
     * only request 120 also logs a failed pattern upload.
     */
    private void handleMediaResult(int requestCode, int resultCode, List<MediaMissionModel> resultList, MediaMissionModel resultSingleMedia, int todoCode) {
        if (resultCode != RESULT_OK) {
            if (requestCode == 120) {
                BackgroundEventTracker.trackPatternUploadFailed();
            }
            return;
        }

        // Codes 101, 103 and 105 insert clips; the ratio callback fires even when the list turns
        // out empty.
        if (requestCode == 101
                || requestCode == 103
                || requestCode == 105) { // insert
            hoverController.onRatioChanged(requestCode);
            if (resultList != null && resultList.size() > 0) {
                // 103 starts a new movie: the current project is released and its URL cleared
                // before loading, so the clips are not added to the old project.
                if (requestCode == 103) {
                    engineController.releaseProject(true);
                    engineController.clearProjectUrl();
                    hoverController.hideDraftFragment();
                }
                if (requestCode == 103 || requestCode == 101) {
                    EditorTracker.requestCode = requestCode;
                    EditorTracker.trackEditorEnter("New_movie");
                }
                List<ClipModel> clipList = new ArrayList(resultList.size());
                for (MediaMissionModel model : resultList) {
                    clipList.add(EditorUtils.fillClipFromMission(model, null));
                }
                // 105 inserts into the open project with EDITOR_INSERT, while 101 and 103 use
                // CREATE_INSERT; for example, two picked videos with code 103 become a new project
                // of two clips.
                InsertType type = requestCode == 105 ? InsertType.EDITOR_INSERT : InsertType.CREATE_INSERT;
                engineController.loadClips(clipList, type);
                // The unexported-project alarm is set to the path the engine reports right after
                // loadClips.
                AlarmProxy.setProjectUnExportAlarm(this);
                AlarmProxy.setNoExportProjectUrl(engineController.getProjectPath());
            }
        } else if (requestCode == 102) {
            stageController.setMediaMission(resultSingleMedia, todoCode);
        } else if (requestCode != 106 && requestCode != 108) {
            if (requestCode == 104) {
                // 104 pauses playback and opens video extraction on the picked file with -1 as the
                // third argument.
                playerController.pause();
                EditorNavigator.openVideoExtract(VideoEditActivity.this, resultSingleMedia.getFilePath(), -1);
            } else if (requestCode == 107) {
                stageController.setMediaList(resultList, todoCode);
            } else if (requestCode == 109) {
                // 109 prefers the single media and falls back to the list only when that list is
                // non-empty.
                if (resultSingleMedia != null) {
                    stageController.setMediaMission(resultSingleMedia, todoCode);
                } else if (resultList != null && !resultList.isEmpty()) {
                    stageController.setMediaList(resultList, todoCode);
                }
            } else if (requestCode == 120) {
                if (resultSingleMedia != null) {
                    stageController.setMediaMission(resultSingleMedia, todoCode);
                }
            }
        } else {
            stageController.setMediaMission(resultSingleMedia, 106);
        }
    }

    private void handleActivityData(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        // A quick-cut clip list takes priority over any media extras in the same Intent.
        ArrayList<ClipModelForQC> clipList = data.getParcelableArrayListExtra("intent_key_quick_cut_clip_list");
        if (clipList != null) {
            handleQuickCutResult(requestCode, resultCode, clipList);
            return;
        }

        ArrayList<MediaMissionModel> resultList = data.getParcelableArrayListExtra("intent_result_key_media_list");
        MediaMissionModel resultSingleMedia = getSingleMediaModel(requestCode, data);

        int todoCode = data.getIntExtra("intent_result_key_single_todo_code", -1);
        LogUtils2.d("VideoEditActivity", "gallery------------Activity onActivityResult------------todoCode: " + todoCode);
        todoCode = resolveTodoCode(todoCode, resultSingleMedia);

        handleMediaResult(requestCode, resultCode, resultList, resultSingleMedia, todoCode);
    }

    private void handleQuickCutResult(int requestCode, int resultCode, List<ClipModelForQC> clipList) {
        // Only an OK result for request 122 is applied, and only when the engine service, clip
        // model and storyboard manager are all present; otherwise the clips are dropped without
        // notice.
        if (resultCode == RESULT_OK && requestCode == 122) {
            List<ClipModel> clipModelsRaw = ClipModelMapUtilKt.toClipModels(clipList);
            if (getEngineService() != null && getEngineService().getClipModel() != null && getEngineService().getStoryboardManager() != null) {
                List<ClipModel> storyClips = getEngineService().getClipModel().getClipList();
                // Transitions from the current storyboard clips are carried onto the incoming
                // clips before the clip lists are restored.
                ClipModelMapUtilKt.addOriginTrans(storyClips, clipModelsRaw);
                getEngineService().getStoryboardManager().restoreClipLists(clipModelsRaw, storyClips, true, false);
            }
        }
    }

    private MediaMissionModel getSingleMediaModel(int requestCode, Intent data) {
        // Request 108 returns its single media under a different key from every other request.
        return requestCode == 108
                ? (MediaMissionModel) data.getParcelableExtra("intent_back_key_video_model")
                : (MediaMissionModel) data.getParcelableExtra("intent_result_key_single_media");
    }

    private int resolveTodoCode(int fallback, MediaMissionModel media) {
        if (media != null && media.getTodoModel() != null && media.getTodoModel().templateEventCode != -1) {
            return media.getTodoModel().templateEventCode;
        }
        return fallback;
    }

    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (handleTodoEvent(intent)) {
            return;
        }
        String projectPath = intent.getStringExtra("intent_key_prj_url");
        if (!TextUtils.isEmpty(projectPath)) {
            // The unexported alarm is set only when the home page config is on; getIntent() here
            // is the same intent that onCreate passes in.
            if (TestABConfigHelper.isHomePageEnabled()) {
                AlarmProxy.setProjectUnExportAlarm(this);
                AlarmProxy.setNoExportProjectUrl(getIntent().getStringExtra("intent_key_prj_url"));
            }
            EditorTracker.requestCode = 114;
            engineController.updateProjectPath(projectPath, false);
            return;
        }

        // Both codes default to 0 and RESULT_OK is -1, so an intent without a result code stops
        // here.
        int requestCode = intent.getIntExtra("intent_key_request_code", 0);
        int resultCode = intent.getIntExtra("intent_key_result_code", 0);
        if (resultCode != RESULT_OK) {
            return;
        }

        Bundle bundle = intent.getBundleExtra("intent_key_media_bundle");
        MediaMissionModel missionModel = bundle.getParcelable("intent_result_key_single_media");
        ArrayList<MediaMissionModel> resultList = bundle.getParcelableArrayList("intent_result_key_media_list");
        // Posted to the main thread 50 ms later rather than run inline, so the rest of onCreate
        // runs before the media is applied.
        AndroidSchedulers.mainThread().scheduleDirect(new EditActivityRunnable(VideoEditActivity.this, requestCode, resultCode, resultList, missionModel), 50L, TimeUnit.MILLISECONDS);

        // The SNS info and hashtag are set right away, before the delayed media handling runs.
        hoverController.setSnsInfo(bundle.getString("intent_key_sns_type"), bundle.getString("intent_key_sns_text"));
        hoverController.setHashTag(bundle.getString("intent_key_hashtag"));
    }

    /**
     * Main-thread dispatcher for media selection results posted from
     * {@link EditActivityRunnable}.
     */
    final void handleMediaSelection(int requestCode, int resultCode, List<MediaMissionModel> resultList, MediaMissionModel missionModel) {
        handleMediaResult(requestCode, resultCode, resultList, missionModel, 0);
    }

    private void handleQuickCutIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Checked separately from the launch intent, so an intent that also carried a project path
        // still has its quick-cut clips applied later.
        ArrayList<ClipModelForQC> list = intent.getParcelableArrayListExtra("intent_key_quick_cut_clip_list");
        if (list == null) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(new EditClipListRunnable(VideoEditActivity.this, list), 50L, TimeUnit.MILLISECONDS);
    }

    /**
     * Main-thread dispatcher for quick-cut clip list events posted from
     * {@link EditClipListRunnable}.
     */
    final void replaceClipsFromList(List<ClipModelForQC> clipList) {
        // As with request 103, the open project is released and its URL cleared so the quick-cut
        // clips form a new project.
        engineController.releaseProject(true);
        engineController.clearProjectUrl();
        hoverController.hideDraftFragment();
        List<ClipModel> clips = ClipModelMapUtilKt.toClipModels(clipList);
        engineController.loadClips(clips, InsertType.CREATE_INSERT);
    }

    // Handles a todo event passed as JSON in the intent; returns true when a project was opened
    private boolean handleTodoEvent(Intent intent) {
        // Code 100 opens the edit lesson and still returns false so launch handling goes on; code
        // 101 opens the project only when its file exists; any other code or malformed JSON
        // returns false.
        String todoEvent = intent.getStringExtra("intent_key_todo_event");
        if (!TextUtils.isEmpty(todoEvent)) {
            try {
                JSONObject jsonObject = new JSONObject(todoEvent);
                int todoCode = jsonObject.optInt(TodoJsonKeys.todoCodeKey, 0);
                if (todoCode == 100) {
                    if (hoverController != null) {
                        AlarmProxy.setNewUserBehavior(this);
                        hoverController.openEditLesson();
                        return false;
                    }
                } else if (todoCode == 101) {
                    String prjPath = jsonObject.optString(TodoJsonKeys.jsonParamKey, "");
                    if (FileUtils.isFileExisted(prjPath)) {
                        EditorTracker.requestCode = 115;
                        // This is the only path that opens a project with true as the second
                        // argument.
                        getEngineService().updateProjectPath(prjPath, true);
                        AlarmProxy.setProjectNoExportBehavior(this);
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Holds the shared receiver instance only while this activity registered it, so onDestroy
     * knows whether to unregister.
     */
    private UpgradeBroadcastReceiver upgradeReceiver;

    private void initUpgradeReceiver() {
        // With the home page config on no receiver is registered and no app info is fetched;
        // otherwise the fetch happens on each call.
        if (TestABConfigHelper.isHomePageEnabled()) {
            return;
        }
        if (upgradeReceiver == null) {
            upgradeReceiver = UpgradeBroadcastReceiver.getInstance();
            upgradeReceiver.register();
            UpgradeBroadcastReceiver.getInstance().setActivity(this);
        }
        UpgradeHelper.fetchAppInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouterHelper event) {
        String logData = buildProInfoSummary();
        IapRouter.logProInfo(logData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouterConfig routerConfig) {
        hoverController.showDraftProIntercept(this);
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        if (editorService == null) {
            return;
        }
        String content = editorService.getEditorPromotionTodoContent();
        int todoCode = editorService.getEditorPromotionTodoCode();
        if (!TextUtils.isEmpty(content) && todoCode != 0) {
            try {
                // The pop type is read from the promotion content; when the key is absent fromType
                // keeps its current value.
                fromType = new JSONObject(content).optInt("downlaod_pop_type", fromType);
                getModeService().setTemplateName(PromotionTodoManager.Companion.getInstance().getAuthorName());
                getModeService().setTemplateCode(PromotionTodoManager.Companion.getInstance().getTemplateId());
                getModeService().setTemplateType(PromotionTodoManager.Companion.getInstance().getTemplateType());
                getHoverService().clearHoverSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            EditorPromotionTodoCodeHelper helper = new EditorPromotionTodoCodeHelper(this, todoCode, content);
            helper.loadAndDispatchTodo();
            // The helper is added as a lifecycle observer after it has already started loading.
            getLifecycle().addObserver(helper);
        }
        editorService.setEditorPromotionTodoInfo(0, null);
        PromotionTodoManager.Companion.getInstance().setAuthorName(null);
        PromotionTodoManager.Companion.getInstance().setTemplateId(null);
        PromotionTodoManager.Companion.getInstance().setTemplateType(-1);
    }

    /**
     * Collects a label for each pro feature found in the storyboard, keyed by effect type in
     * insertion order, and returns the labels as a list string. An engine service that is missing,
     * or any exception, gives an empty string, while a storyboard with no pro features gives "[]".
     */
    private String buildProInfoSummary() {
        String proInfo = "";
        try {
            Map<Object, String> proInfoMap = new LinkedHashMap<>();
            EngineService engineService = getEngineService();
            if (engineService == null) {
                return proInfo;
            }
            QStoryboard storyboard = engineService.getStoryboard();
            QEngine engine = engineService.getEngine();
            if (TransitionTemplateUtils.hasProTransition(storyboard)) {
                proInfoMap.put(EffectType.Transition, "高级转场");
            }
            if (FilterUtils.hasLockedFilter(storyboard) || CollageEffectHelper.hasMaterialSubItem(storyboard)) {
                proInfoMap.put(EffectType.Filter, "高级滤镜");
            }
            if (CollageEffectHelper.hasCollageOverlay(storyboard)) {
                proInfoMap.put(EffectType.Collage_Overlay, "高级混合模式");
            }
            if (GlitchEffectHelper.hasGlitchEffect(storyboard)) {
                proInfoMap.put(EffectType.Glitch, "高级特效");
            }
            if (ClipUtils.hasAdjustParam(engine, storyboard)) {
                proInfoMap.put(EffectType.Adjust, "参数调整");
            }
            if (ClipUtils.hasColorCurve(engine, storyboard)) {
                proInfoMap.put(EffectType.ColorCurve, "颜色曲线");
            }
            if (CollageEffectHelper.hasColorCurveOnMainTrack(storyboard)) {
                proInfoMap.put(EffectType.CollageColorCurve, "颜色曲线");
            }
            if (CollageEffectHelper.hasColorCurveOnOverlayTrack(storyboard)) {
                proInfoMap.put(EffectType.StickerColorCurve, "颜色曲线");
            }
            if (GlitchEffectHelper.hasTransitionEffect(storyboard)) {
                proInfoMap.put(EffectType.Subtitle_Animation, "字幕动画");
            }
            if (GlitchEffectHelper.hasCollageEffect(storyboard)) {
                proInfoMap.put(EffectType.Subtitle_Bubble, "字幕气泡");
            }
            if (CollageEffectHelper.hasRestrictedTemplate(storyboard)) {
                proInfoMap.put(EffectType.Sticker, "高级贴纸");
            }
            // Three color-curve checks use different keys with the same label, so that label can
            // appear up to three times in the output.
            proInfo = new ArrayList<>(proInfoMap.values()).toString();
        } catch (Exception e) {
        }
        return proInfo;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps EventBus events from reaching controllers
        // while they are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        this.compositeDisposable.dispose();
        // The summary is built again here, while the engine service can still be read, and saved
        // as the global pro info.
        String proInfo = buildProInfoSummary();
        AppServiceHelper.saveGlobleProInfoToLocal(proInfo);
        // The receiver is unregistered only under the same config condition under which it was
        // registered.
        if (upgradeReceiver != null && !TestABConfigHelper.isHomePageEnabled()) {
            upgradeReceiver.unregister();
            upgradeReceiver = null;
        }
        // Clean up UserObserver registration
        if (userObserver != null) {
            UserCenter.removeObserver(userObserver);
            userObserver = null;
        }
    }

    @Override
    public void finish() {
        // The survey event is posted whenever the app service allows a survey, whichever exit path
        // was taken.
        if (shouldShowSurvey()) {
            EventBus.getDefault().post(new UserSurveyEvent(true));
        }
        // The exit event is posted only after Quit, and the flag is cleared so a repeated finish()
        // does not post it again.
        if (isExiting) {
            EventBus.getDefault().post(new RouterConstants());
            isExiting = false;
        }
        super.finish();
        // The custom transition replaces the default exit animation.
        overridePendingTransition(R.anim.anim_main_enter, R.anim.anim_main_exit);
    }

    /**
     * Returns false when no app service component is registered; otherwise the app service decides
     * using argument 1.
     */
    private boolean shouldShowSurvey() {
        IAppService appService = ComponentManager.getComponent(IAppService.class);
        if (appService == null) {
            return false;
        }
        return appService.shouldShowUserSurvey(1);
    }

    @Override
    public void onPromotionStart() {
        // @Note show loading dialog
        LoadingDialog.show(this);
    }

    @Override
    public void onPromotionEnd() {
        // @Note hide loading dialog
        LoadingDialog.dismiss();
    }

    @Override
    public void handleMediaMission(MediaMissionModel missionModel) {
        // @Note promotion video set media mission
        stageController.setMediaMission(missionModel, -1);
    }

    @Override
    public void handleTodoCode(EditorPromotionTodoCodeModel promotionTodoCodeModel) {
        // @Note promotion video
        // SNS
        hoverController.setSnsInfo(promotionTodoCodeModel.getSnsType(), promotionTodoCodeModel.getSnsText());
        hoverController.setHashTag(promotionTodoCodeModel.getHashTag());
        // really enter promotion video edit mode
        if ("60".equals(promotionTodoCodeModel.getEditMode()) || "61".equals(promotionTodoCodeModel.getEditMode())) {
            modeController.setMode(1);
            playerController.play();
        }
    }

    @Override
    public void onLayoutReady() {
        // @Note reset the player and reset right operate view
        if (getPlayerService() != null) {
            getPlayerService().resetPlayer();
        }
        if (getRightOperateService() != null) {
            getRightOperateService().resetRightOperate();
        }
    }

    @Override
    public void onNightModeChanged() {
        super.onNightModeChanged();
        // A night-mode change exits the current stage and shows the board's key-frame copy and
        // delete controls again.
        if (getStageService() != null) {
            getStageService().onStageExit();
        }
        if (getBoardService() != null) {
            getBoardService().showKeyFrameCopyDelete();
        }
    }

    static void ignoreError(Throwable throwable) throws Exception {
    }

    static void ignoreErrorQuietly(Throwable throwable) throws Exception {
    }

    static void ignoreResult(Boolean aBoolean) throws Exception {
    }

    static void ignoreResultQuietly(Boolean aBoolean) throws Exception {
    }

    @Override
    public boolean canStart() {
        // Returns false for all three ViewStateCheck queries.
        return false;
    }

    @Override
    public boolean canStop() {
        return false;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public FragmentActivity getHostActivity() {
        // Controllers get the activity itself, and showExitDialog uses it to build its dialog.
        return this;
    }

    @Override
    protected void onRestart() {
        // Instrumentation begin and end calls wrap the base restart so its time is measured.
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // The base onStart is timed the same way as onRestart.
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

}
