/*
 * Runs the editor's title bar, the guide tips laid over the root content layout, the export and
 * project-zip flows, the draft screen, and the pro-upgrade prompts. The constructor registers the
 * controller as its own HoverService and subscribes it to EventBus. onInit adds the title view,
 * clears any fragments already held, attaches playback and user observers, and may load a demo
 * project. An export runs from the title callback through a permission check, tracking and the FPS
 * dialog, and ends with a VideoExportFragment added to fragment_container. Pro state moves through
 * the debounced vipStateSubject and background storyboard feature checks, which set the title
 * bar's VIP button type.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.component.utils.concurrent.BackgroundExecutor;
import com.dordeno.mobile.component.utils.widget.rtl.RtlHelper;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditorAnalytics;
import com.dordeno.vivacut.editor.stage2.ViewLayer;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.observer.EditorStateAdapter;
import com.dordeno.vivacut.editor.controller.observer.IndexListener;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.draft.DraftEventListener;
import com.dordeno.vivacut.editor.draft.DraftFragment;
import com.dordeno.vivacut.editor.draft.DraftMarker;
import com.dordeno.vivacut.editor.editlesson.EditLessonFragment;
import com.dordeno.vivacut.editor.engine.DemoProjectHelper;
import com.dordeno.vivacut.editor.export.ExportCallback;
import com.dordeno.vivacut.editor.export.ExportProDialog;
import com.dordeno.vivacut.editor.export.ExportTracker;
import com.dordeno.vivacut.editor.export.SnsShareParams;
import com.dordeno.vivacut.editor.export.VideoExportFragment;
import com.dordeno.vivacut.editor.exportv2.FpsExportDialog;
import com.dordeno.vivacut.editor.promo.ProUpsellHelper;
import com.dordeno.vivacut.editor.promo.PurchaseSuccessEvent;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectHelper;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.editor.util.KeyboardUtils;
import com.dordeno.vivacut.editor.util.LaunchPreferences;
import com.dordeno.vivacut.editor.util.EditorOperationUtil;
import com.dordeno.vivacut.editor.util.ProFunctionMapper;
import com.dordeno.vivacut.editor.util.WatermarkHelper;
import com.dordeno.vivacut.editor.widget.EditorTitleView;
import com.dordeno.vivacut.editor.widget.GuideView;
import com.dordeno.vivacut.editor.widget.GuideZoomView;
import com.dordeno.vivacut.editor.widget.VipStatusView;
import com.dordeno.vivacut.editor.widget.exit.ExitPopListener;
import com.dordeno.vivacut.editor.widget.exit.ExitPopView;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.iap.IapResultInfo;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.IapRouterService;
import com.dordeno.vivacut.router.iap.ProSignUtils;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigKeys;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.vivacut.router.user.UserObserver;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.editor.EffectType;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.command.RemoveClipCommand;
import com.dordeno.jallarix.sdk.fullexport.ProjectShareHelper;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.ProjectExtraUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QUserData;
import jallarix.engine.storyboard.QStoryboard;

public class EditorHoverController extends BaseEditorController<PlayerLayerHost, HoverService>
        implements IndexListener, HoverService {

    /**
     * Fetched from ComponentManager on first use by attachHoverView or setHoverEnabled, then
     * reused for later permission checks.
     */
    private IPermissionDialog permissionDialog;

    /**
     * Title bar created by addHoverView. It stays null when the player container is missing, which
     * is why resume, index and draft handling check it first.
     */
    private EditorTitleView hoverView;

    /**
     * Set only while the ratio tip is attached. hideRatioTips removes it, counts the dismissal in
     * the ratio_tips preference and nulls it.
     */
    private GuideView ratioTipsView;

    /**
     * Created by scrollHover while the mask_tips preference is true. enableHover removes it,
     * clears that preference and nulls the field, so the tip stops appearing.
     */
    private GuideView maskTipsView;

    /**
     * Removed by hideDraftTips, which also sets draft_tips to false so later checks of that
     * preference skip the tip.
     */
    private GuideView draftTipsView;

    /**
     * Full-screen zoom guide created by hideHover. Tapping it calls hideZoomTips, which clears
     * zoom_tips before removing the view.
     */
    private GuideZoomView zoomTipsView;

    /**
     * Transition tip created by onHoverClick while cross_tips is true, and removed by
     * setHoverVisible.
     */
    private GuideView crossTipsView;

    /**
     * Long-click tip created by setHoverMode. It is non-null only while shown, and setHoverMode
     * returns early while it exists, so at most one copy is on screen.
     */
    private GuideView keyFrameMoveTipsView;

    /**
     * Created by setHoverOffset and removed by resetHover.
     */
    private GuideView keyFrameAnimatorTipsView;

    /**
     * Created by setHoverType and removed by lockHover.
     */
    private GuideView keyFrameGearTipsView;

    /**
     * Created by moveHover after unlockHover has cleared any earlier one. unlockHover also cancels
     * its pending auto-hide.
     */
    private GuideView glitchTipsView;
    private ImageView guideImage;

    /**
     * Banner added by showProFlag for non-pro users. dismissHover removes it and resets the field
     * so a later showProFlag can add it again.
     */
    private VipStatusView vipStatusView;

    /**
     * Created once by showDraftFragment and then toggled with show or hide transactions. The field
     * is nulled only when popTopFragment removes this instance, which forces a fresh instance next
     * time.
     */
    private DraftFragment draftFragment;

    /**
     * Non-null from startVideoExport until removeExportFragment. While it is set, handleBackPress
     * gives the back press to this fragment before anything else.
     */
    private VideoExportFragment exportFragment;

    private static boolean sTipsEnabled = true;

    /**
     * Quality code picked in the FPS dialog, or -1 when none is pending. onEngineStateChange
     * starts an export only when this holds a code, and startVideoExport resets it to -1 after
     * adding the fragment.
     */
    private int pendingExportType = -1;

    /**
     * Set through setSnsInfo and setHashTag, and copied into SnsShareParams each time
     * startVideoExport builds the export fragment. Values set after an export starts only affect
     * the next one.
     */
    private String snsType;
    private String snsText;
    private String hashTag;

    /**
     * Frame rate chosen in the FPS dialog and passed to the export fragment. It is reset to -1
     * when the user picks the project-zip option instead.
     */
    private int mFps = -1;

    /**
     * Created lazily by the first showExitPop. The listener is attached only at creation, so
     * listeners passed to later calls are not installed.
     */
    private ExitPopView exitPopView;

    /**
     * hideEditLessonFragment acts only when this reference is non-null and the fragment is
     * visible.
     */
    private EditLessonFragment editLessonFragment;

    /**
     * setHoverInteractive pushes values here, and observeHoverState debounces them by 200 ms so a
     * burst applies only its last value. Example: true at 0 ms and false at 100 ms apply only
     * false, about 300 ms in.
     */
    private PublishSubject<Boolean> vipStateSubject = PublishSubject.create();

    /**
     * Held in a field so the same instance registered with UserCenter in onInit can be removed in
     * releaseResources.
     */
    private UserObserver userObserver = this::checkProHover;

    /**
     * Attached to the clip model when the engine reports a refresh and detached on
     * onEditableChanged. It forwards each edit operation to onEngineStateChange.
     */
    private ClipEvent clipListObserver = this::onEngineStateChange;

    /**
     * Kept as one instance so unlockHover can cancel exactly the callback that moveHover posted.
     */
    private Runnable hideGlitchTipsTask = () -> unlockHover();

    /**
     * Kept as one instance so hideHoverTips can cancel the 3000 ms auto-hide posted by
     * setHoverMode.
     */
    private Runnable hideKeyFrameMoveTask = () -> hideHoverTips();

    private int middle = 0;

    /**
     * Registers with EventBus at construction. The matching unregister happens only in
     * releaseResources, so that call must run before the controller is dropped.
     */
    public EditorHoverController(Context context, ViewLayer viewLayer, PlayerLayerHost playerLayer) {
        super(context, viewLayer, playerLayer);
        setService(this);
        registerEventBus();
    }

    @Override
    public void onInit() {
        super.onInit();
        // With the mode listener attached, onIndexChanged keeps the title bar's export mode in
        // step with mode changes.
        getView().getModeService().addModeListener(this);

        addHoverView(context);

        // Runs before any fragment is added here. Fragments the FragmentManager already holds
        // would otherwise sit under the draft or export screens.
        removeStaleFragments();

        getView().getEngineService().addEditorListener(new PlaybackListener());

        UserCenter.addObserver(userObserver);

        // The demo loads only when this is not the VMix flavor, the app is on its first launch,
        // and the landingPage config is 2.
        boolean isVmix = DeviceHelper.isVMixFlavor();
        int mode = TestABConfigHelper.getConfigInt(TestABConfigKeys.UiKeys.landingPage);

        if (!isVmix
                && LaunchPreferences.isFirstLaunch()
                && mode == 2) {
            DemoProjectHelper.loadDemoProject(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .delay(50, TimeUnit.MILLISECONDS)
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onSuccess(String s) {
                            // The first-launch flag is cleared only after a successful load.
                            // onError does nothing, so a failed load leaves the flag set and the
                            // demo is tried again on the next launch.
                            onDemoLoaded(s);
                        }

                        public void onDemoLoaded(String demoProjectPath) {
                            showDraftFragment();
                            LaunchPreferences.setFirstLaunchDone();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
        // The subscription goes into compositeDisposable, which it shares with the feature checks
        // and the share flow.
        observeHoverState();
    }

    private void observeHoverState() {
        Disposable disposable = vipStateSubject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vipState -> applyVipButtonState(vipState),
                        e -> {
                        });
        compositeDisposable.add(disposable);
    }

    private void addHoverView(Context context) {
        // When the player container is null the title view is never created and hoverView stays
        // null.
        ViewGroup playerContainer = getView().getPlayerContainer();
        if (playerContainer != null) {
            hoverView = new EditorTitleView(context, getView().getEngineService().isPlaybackEnabled());
            int mode = getView().getModeService().getCurrentMode();
            // Seeds the export mode from the current mode. onIndexChanged keeps it updated
            // afterwards.
            hoverView.setExportMode(mode);
            hoverView.setCallback(new HoverViewCallback());
            playerContainer.addView(hoverView);
        }
    }

    private void removeStaleFragments() {
        FragmentManager manager = getView().getHostActivity().getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        if (!fragmentList.isEmpty()) {
            for (Fragment f : fragmentList) {
                // Each fragment is removed in its own transaction committed with state loss
                // allowed, so the cleanup still runs if the activity state is already saved.
                manager.beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (hoverView != null) {
            // Refreshes the draft entrance each time the activity resumes.
            hoverView.updateDraftEntrance();
        }
    }

    /**
     * Returns true when the back press was consumed, checking in this order: open export, top
     * non-Glide fragment, edit lesson, then draft. The export fragment is only asked to close
     * here, not removed. Because popTopFragment already removes a visible draft fragment,
     * hideDraftFragment is reached only when no non-Glide fragment remains.
     */
    public boolean handleBackPress() {
        if (exportFragment != null) {
            exportFragment.requestClose(false);
            return true;
        }
        if (popTopFragment()) {
            return true;
        }
        if (hideEditLessonFragment()) {
            return true;
        }
        return hideDraftFragment();
    }

    private boolean popTopFragment() {
        FragmentManager manager = getView().getHostActivity().getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList.size() > 0) {
            Fragment fragment = null;
            // Walks from the newest fragment down and skips Glide's SupportRequestManagerFragment,
            // so back never removes the image loader's lifecycle fragment. Example: [draft,
            // glideFragment] picks draft.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                if (fragmentList.get(i) instanceof SupportRequestManagerFragment) {
                    continue;
                }

                fragment = fragmentList.get(i);
                break;
            }

            if (fragment != null) {
                manager.beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                        .remove(fragment)
                        .commitAllowingStateLoss();
                // Drops the reference to the removed draft fragment so showDraftFragment builds a
                // new one instead of showing a detached instance.
                if (fragment == draftFragment) {
                    draftFragment = null;
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void onIndexChanged(int index) {
        if (hoverView != null) {
            // The index reported by the mode listener becomes the title bar's export mode.
            hoverView.setExportMode(index);
        }
    }

    /**
     * Toggles the exit pop: when it is at its end state it is hidden, otherwise the show is
     * tracked with previousPage and the pop is shown.
     */
    public void showExitPop(String previousPage, ExitPopListener listener) {

        if (exitPopView == null) {
            exitPopView = new ExitPopView(context);
            exitPopView.setExitPopListener(listener);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            getView().getRootContentLayout().addView(exitPopView, layoutParams);
        }

        if (exitPopView.isAtEndState()) {
            exitPopView.hide();
        } else {
            EditorTracker.trackVideoEditOutShow(previousPage);
            exitPopView.show();
        }
    }

    public void openEditLesson() {
        // Opens the lesson through AppServiceHelper with a start-from flag of 1, not as a fragment
        // inside this host.
        Bundle bundle = new Bundle();
        bundle.putInt("key_start_hybird_from", 1);
        AppServiceHelper.startActivity(EditLessonFragment.getEditLessonUrl(), bundle);
        EditorTracker.trackTutorialClick();
    }

    /**
     * Hides the keyboard before opening the export dialog. The flow is started as a dialog and not
     * from a template.
     */
    private void startExport() {
        KeyboardUtils.hideKeyboardForActivity(getView().getHostActivity());
        exportIfActive(getView().getHostActivity(), true, false);
    }

    @Override
    public void dismissHover() {
        // Removes the VIP status banner and resets the field, so showProFlag can add it again
        // later.
        if (vipStatusView != null) {
            vipStatusView.setVisibility(View.GONE);
            getView().getRootContentLayout().removeView(vipStatusView);
            vipStatusView = null;
        }
    }

    @Override
    public void clearHoverSelection() {
        // Waits 200 ms before the background pro-feature check, then sets the title bar's VIP
        // button type from the result.
        hoverView.postDelayed(() -> refreshProStatus(), 200);
    }

    private void hideZoomTips() {
        // Clears the preference even when no zoom view exists, so calling this also suppresses any
        // future zoom tip.
        EditorPreferences.getInstance().setBoolean("zoom_tips", false);

        if (zoomTipsView != null) {
            zoomTipsView.setVisibility(View.GONE);
            getView().getRootContentLayout().removeView(zoomTipsView);
            zoomTipsView = null;
        }
    }

    private void hideDraftTips() {
        // The draft_tips preference is cleared only when a tip view was actually shown.
        if (draftTipsView != null) {
            draftTipsView.setVisibility(View.GONE);
            EditorPreferences.getInstance().setBoolean("draft_tips", false);
            getView().getRootContentLayout().removeView(draftTipsView);
            draftTipsView = null;
        }
    }

    public void hideRatioTips() {
        if (ratioTipsView != null) {
            ratioTipsView.setVisibility(View.GONE);
            getView().getRootContentLayout().removeView(ratioTipsView);
            // Counts dismissals in ratio_tips. The same counter is also raised by onRatioChanged.
            int currentTimes = EditorPreferences.getInstance().getInt("ratio_tips", 0);
            ++currentTimes;
            EditorPreferences.getInstance().setInt("ratio_tips", currentTimes);
            ratioTipsView = null;
        }
    }

    /**
     * Returns new params on each call, pinned to the bottom with a 59 dp margin. Callers may
     * change them: moveHover adds 6 dp for 65 dp, and showProFlag adds horizontal centering.
     */
    private RelativeLayout.LayoutParams createBottomParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = DimenUtils.dpToPixel(59);
        return params;
    }

    /**
     * Ratio 103 always raises the ratio_tips count. Any other ratio raises it only when the clip
     * model or its clip list is null or empty. Example: a stored count of 2 with ratio 103 becomes
     * 3.
     */
    public void onRatioChanged(int ratio) {
        if (ratio == 103) {
            int ratioTips = EditorPreferences.getInstance().getInt("ratio_tips", 0);
            EditorPreferences.getInstance().setInt("ratio_tips", ++ratioTips);
        } else {
            ClipEditCallback clipEditor = getView().getEngineService().getClipModel();
            if (clipEditor == null || clipEditor.getClipList() == null || clipEditor.getClipList().isEmpty()) {
                int ratioTips = EditorPreferences.getInstance().getInt("ratio_tips", 0);
                EditorPreferences.getInstance().setInt("ratio_tips", ++ratioTips);
            }
        }
    }

    /**
     * Hides the lesson fragment without removing it. Returns true only if it was visible, which
     * lets handleBackPress stop there.
     */
    public boolean hideEditLessonFragment() {
        if (editLessonFragment != null && !editLessonFragment.isHidden()) {
            getView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .hide(editLessonFragment)
                    .commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    public boolean hideDraftFragment() {
        if (hoverView != null) {
            // The draft entrance is refreshed even when no draft fragment gets hidden.
            hoverView.updateDraftEntrance();
        }
        if (draftFragment != null && !draftFragment.isHidden()) {
            getView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .hide(draftFragment)
                    .commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    /**
     * Null fragments and a null manager are ignored. The fragment is removed first and then added
     * again in a second transaction with a back-stack entry named by its tag, so an instance that
     * is already attached is not added twice.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getView().getHostActivity().getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        removeFragment(fragment);
        fm.beginTransaction()
                .addToBackStack(fragment.getTag())
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void removeFragment(Fragment fragment) {
        getView().getHostActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    private void showDraftFragment() {
        // Pauses playback and hides the keyboard before the draft screen covers the editor.
        KeyboardUtils.hideKeyboardForActivity(getView().getHostActivity());
        getView().getPlayerService().pause();
        // The first call builds the fragment with empty callback and listener implementations and
        // adds it. Later calls only show the existing instance.
        if (draftFragment == null) {
            draftFragment = new DraftFragment();
            draftFragment.setCallback(new DraftMarker(){});
            draftFragment.setEventListener(new DraftEventListener(){});
            getView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .add(R.id.fragment_container, draftFragment)
                    .commitAllowingStateLoss();
        } else {
            getView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .show(draftFragment)
                    .commitAllowingStateLoss();
        }
        // Opening drafts dismisses the draft tip and clears its preference.
        hideDraftTips();
    }

    /**
     * True when the storyboard's duration value exceeds 300000. Each getter in the chain is
     * null-checked and makes the result false when missing.
     */
    private boolean isLongStoryboard() {
        return getView() != null && getView().getEngineService() != null && getView().getEngineService().getStoryboard() != null &&
                getView().getEngineService().getStoryboard().getDuration() > 300000;
    }

    /**
     * A project counts as local when its URL begins with the path StorageInfoManager returns. With
     * no project or no URL the result is false.
     */
    public boolean isCurrentProjectLocal() {
        DataItemProject project = ProjectManager.getInstance().getCurrentProjectDataItem();
        if (project != null && project.strPrjURL != null) {
            return project.strPrjURL.startsWith(StorageInfoManager.getInstance().getStoragePath(""));
        }
        return false;
    }

    @LDPProtect
    private void startExportFlow(FragmentActivity t, boolean dialog, boolean fromTemplate) {
        new FpsExportDialog().show2(
                t,
                dialog,
                fromTemplate,
                (option, fps) -> {
                    if (option.getQualityCode() == 50) {
                        shareProjectZip(t);
                        mFps = -1;
                    } else {
                        ExportTracker.trackExportDialogClick(
                                t,
                                option.getQualityCode(),
                                isCurrentProjectLocal(),
                                getProjectTypeName(),
                                IapRouter.getTemplateId(),
                                IapRouter.getCategory()
                        );
                        pendingExportType = option.getQualityCode();
                        mFps = fps;
                        IapRouterService iapRouter =
                                ComponentManager.getComponent(IapRouterService.class);
                        // Without an IapRouterService component the chosen type and fps stay
                        // stored but no export starts.
                        if (iapRouter == null) {
                            return;
                        }
                        iapRouter.getProSign();
                        new ProSignUtils(ProSignUtils.getProSecret());
                        startVideoExport(pendingExportType);
                    }
                });
    }

    private void exportIfActive(FragmentActivity t, boolean dialog, boolean fromTemplate) {
        // Skips the dialog when the activity is null or finishing, since a dialog cannot be
        // attached to it.
        if (t == null || t.isFinishing()) {
            return;
        }
        startExportFlow(t, dialog, fromTemplate);
    }

    private void shareProjectZip(FragmentActivity t) {
        // Every guard returns quietly: no current project, no view, no engine service, or an
        // activity that is gone.
        if (ProjectManager.getInstance().getCurrentProjectDataItem() == null || getView() == null) {
            return;
        }
        EngineService engineService = getView().getEngineService();
        if (engineService == null) {
            return;
        }
        if (t == null || t.isFinishing()) {
            return;
        }
        long prjSize = ProjectShareHelper.INSTANCE.getPrjSize(engineService.getProjectPath());
        // ask for confirmation before zipping projects larger than 5 MB
        if (prjSize > 5 * 1024 * 1024) {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(t)
                    .content("压缩包大小大约：" + FileUtils.formatFileSize(prjSize))
                    .positiveText(R.string.app_commom_msg_ok)
                    .negativeText(R.string.common_msg_cancel)
                    .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                      com.afollestad.materialdialogs.DialogAction which) {
                            // The loading dialog is closed either by showSaveProjectDialog on
                            // success or by the error handler in buildShareSubscription.
                            LoadingDialog.show(t);
                            Disposable disposable =
                                    buildShareSubscription(engineService, t);
                            compositeDisposable.add(disposable);
                        }
                    })
                    .build()
                    .show();
            return;
        }
        // Projects at or under the limit zip without asking.
        LoadingDialog.show(t);
        Disposable disposable = buildShareSubscription(engineService, t);
        compositeDisposable.add(disposable);
    }

    /**
     * After a 300 ms delay the zip is built on the io scheduler and the result dialog is shown on
     * the main thread. An error only dismisses the loading dialog.
     */
    private Disposable buildShareSubscription(EngineService engineService, FragmentActivity t) {
        return Single.just(true)
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(event -> createShareZip(engineService, event))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(zipPath -> showSaveProjectDialog(t, zipPath), e -> LoadingDialog.dismiss());
    }

    /**
     * The Boolean from the upstream Single is not used. The project's duration and operable-item
     * count go into the zip as extended data.
     */
    String createShareZip(EngineService engineService, Boolean event) throws Exception {
        ProjectVvcExtends extends_ = buildProjectExtends();
        return EditorRouter.createSharePrjZip(engineService.getProjectPath(), extends_);
    }

    /**
     * Closes the loading dialog and then shows a dialog that cannot be cancelled by back or an
     * outside touch. Its only button shares the zip.
     */
    static void showSaveProjectDialog(FragmentActivity activity, String zipPath)
            throws Exception {
        String msg = activity.getString(R.string.ve_hd_action_inneredit_saveprj_tip, zipPath);
        LoadingDialog.dismiss();

        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .content(msg)
                .positiveText(activity.getString(R.string.sns_share_title))
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                  com.afollestad.materialdialogs.DialogAction which) {
                        deleteErrorProject(activity, zipPath, dialog, which);
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build()
                .show();
    }

    /**
     * Shares the zip through ErrorProjectManager.shareReportFile. Any exception is caught and
     * dropped, so it never reaches the dialog callback.
     */
    static void deleteErrorProject(FragmentActivity activity, String zipPath,
                                   com.afollestad.materialdialogs.MaterialDialog dialog,
                                   com.afollestad.materialdialogs.DialogAction which) {
        try {
            ErrorProjectManager.shareReportFile(activity, zipPath);

        } catch (Exception e) {
        }
    }

    /**
     * Duration and count stay 0 when the storyboard is missing. The count adds clips whose key
     * passes canOperate with 1, plus effects from the getClipsAt lists for 20 and 8 that pass the
     * same check. Example: 2 of 3 clips pass and one effect in each list passes, giving 4.
     */
    private ProjectVvcExtends buildProjectExtends() {
        ProjectVvcExtends projectVvcExtends = new ProjectVvcExtends();

        int duration = 0;
        int validEffectCount = 0;
        if (getView() != null && getView().getEngineService() != null &&
                getView().getEngineService().getStoryboard() != null) {
            duration = getView().getEngineService().getStoryboard().getDuration();
            if (getView().getEngineService().getClipModel() != null &&
                    getView().getEngineService().getClipModel().getClipList() != null) {
                List<ClipModel> clipModels = getView().getEngineService().getClipModel().getClipList();
                for (ClipModel clipModel : clipModels) {
                    if (EditorOperationUtil.canOperate(clipModel.getClipKey(), 1)) {
                        validEffectCount++;
                    }
                }
            }
            if (getView().getEngineService().getStoryboardHelper() != null &&
                    getView().getEngineService().getStoryboardHelper().getClipsAt(20) != null) {
                List<EffectDataModel> effectList = getView().getEngineService().getStoryboardHelper().getClipsAt(20);
                for (EffectDataModel effectDataModel : effectList) {
                    if (EditorOperationUtil.canOperate(effectDataModel.getUniqueId(), 1)) {
                        validEffectCount++;
                    }
                }
            }
            if (getView().getEngineService().getStoryboardHelper() != null &&
                    getView().getEngineService().getStoryboardHelper().getClipsAt(8) != null) {
                List<EffectDataModel> effectList = getView().getEngineService().getStoryboardHelper().getClipsAt(8);
                for (EffectDataModel effectDataModel : effectList) {
                    if (EditorOperationUtil.canOperate(effectDataModel.getUniqueId(), 1)) {
                        validEffectCount++;
                    }
                }
            }
        }
        projectVvcExtends.setmDuration(duration);
        projectVvcExtends.setmMaxScenes(validEffectCount);
        return projectVvcExtends;
    }

    /**
     * AppServiceHelper's type wins when it is not empty. Otherwise mode 1 maps to "template" and
     * any other mode, or a missing view, maps to "New_movie".
     */
    private String getProjectTypeName() {
        String type = AppServiceHelper.getProjectType();
        if (TextUtils.isEmpty(type)) {
            if (getView() != null && getView().getModeService() != null && getView().getModeService().getCurrentMode() == 1) {
                return "template";
            } else {
                return "New_movie";
            }
        }
        return type;
    }

    public void showDraftProIntercept(Activity activity) {
        // Applies only to non-pro users editing a "Draft" or "My_draft" project.
        if (!IapRouter.isProUser() && (getProjectTypeName().equals("Draft") || getProjectTypeName().equals("My_draft"))) {
            Map<EffectType, Integer> proFunctionMap = new HashMap<>();
            if (getView().getEngineService() != null) {
                proFunctionMap = ProFunctionMapper.getProFunctions(getView().getEngineService().getStoryboard());
            }
            Map resNameMap = ProFunctionMapper.mapToStringResNames(proFunctionMap);
            Map ret = ProFunctionMapper.mapToLocalizedNames(proFunctionMap);

            // The day is stored as a yyyyMMdd string, so the dialog shows at most once per
            // calendar day and only when the storyboard uses a pro function.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String time = formatter.format(new Date(System.currentTimeMillis()));

            String localSaveTime = EditorPreferences.getInstance().getString("draft_enter_pro_intercept_dialog", "");
            if (!proFunctionMap.isEmpty() && !localSaveTime.equals(time)) {
                // The day is saved before the dialog opens, so a later entry the same day skips it
                // even if this dialog never finished.
                EditorPreferences.getInstance().setString("draft_enter_pro_intercept_dialog", time);
                ArrayList functionName = new ArrayList<>(resNameMap.values());
                ExportProDialog dialog = new ExportProDialog(activity, new ExportProDialog.ProDialogListener() {
                    @Override
                    public void onRemove(Dialog dialog) {
                    }

                    @Override
                    public void onTry(int remainCount, Dialog dialog) {
                        // Try records the pro template ids through launchProHome, opens the pro
                        // home, and then closes this dialog. Remove and cancel do nothing.
                        launchProHome(
                                getView().getHostActivity(),
                                "Pop_Draft_Pro",
                                result -> {
                                }
                        );
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                }, getProjectTypeName(), new ArrayList<>(ret.values()), 0);
                // Rows use the string-resource names, while the constructor received the localized
                // names.
                dialog.addFunctionItems(functionName);
                dialog.show();
            }
        }
    }

    @LDPProtect
    private void startVideoExport(int subType) {
        // Playback is disabled and paused before the export fragment covers the player. Controls
        // are shown now and hidden again once export starts.
        getView().getPlayerService().disablePlayer();
        getView().getPlayerService().pause();
        getView().getPlayerService().showPlayerControls();

        exportFragment = new VideoExportFragment();
        SnsShareParams params = (new SnsShareParams.Builder())
                .setSnsType(snsType)
                .setSnsText(snsText)
                .setHashTag(hashTag)
                .setProjectType(getProjectTypeName())
                .setAuthorName(getView().getModeService().getModeTitle())
                .setTemplateName(getView().getModeService().getTemplateId())
                .setTemplateId(EditorRouter.getVvcId()).build();
        exportFragment.setShareConfig(params);
        // The fragment gets the quality code and the stored fps. Its stop callback removes it
        // through removeExportFragment, which also clears the field.
        exportFragment.setExportArgs(subType, mFps, new ExportCallback() {
            @Override
            public void onStart() {
                if (getView() != null && getView().getPlayerService() != null) {
                    getView().getPlayerService().hidePlayerControls();
                }
            }

            @Override
            public void onStop() {
                removeExportFragment();
            }
        });
        getView().getHostActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .add(R.id.fragment_container, exportFragment)
                .commitAllowingStateLoss();
        // Marks the export as no longer pending, so onEngineStateChange cannot start it a second
        // time.
        pendingExportType = -1;
    }

    /**
     * Kept only until the next startVideoExport reads it into the share parameters.
     */
    public void setSnsInfo(String type, String text) {
        this.snsType = type;
        this.snsText = text;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    /**
     * Returns whether a fragment was removed. It also runs from releaseResources and from the
     * export stop callback.
     */
    private boolean removeExportFragment() {
        if (exportFragment != null) {
            getView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .remove(exportFragment)
                    .commitAllowingStateLoss();
            exportFragment = null;
            return true;
        }
        return false;
    }

    @Override
    public void attachHoverView(View anchor, int requestCode) {
        // If ComponentManager has no permission component, the checkPermission call below has
        // nothing to call.
        if (permissionDialog == null) {
            permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        }
        if (getView() == null) {
            return;
        }
        permissionDialog
                .checkPermission(getView().getHostActivity(), new PermissionCallback() {
                    @Override
                    public void onGrant() {
                        // The view is checked again inside the callback because the grant may
                        // arrive after the editor is gone.
                        if (getView() != null && getView().getHostActivity() != null) {
                            GalleryLauncher
                                    .startGalleryForResult(getView().getHostActivity(), anchor, requestCode, "");
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }

    /**
     * A logged-in pro user only refreshes the VIP state. Anyone else gets a background feature
     * check feeding updateVipHover, and for a storyboard with a duration value above 300000 the
     * hover service is refreshed as well.
     */
    final void checkProHover() {
        if (UserCenter.hasLogin() && IapRouter.isProUser()) {
            refreshVipStatus();
        } else if (getView() != null && getView().getEngineService() != null) {
            this.checkFeatureUsage(this::updateVipHover);
            QStoryboard storyboard = getView().getEngineService().getStoryboard();
            if (storyboard != null && storyboard.getDuration() > 300000) {
                getView().getHoverService().refreshHover();
            }
        }
    }

    final void updateVipHover(boolean proEnabled) {
        // Only a true result acts, by asking the hover service to stop its animation. False leaves
        // the button unchanged.
        if (proEnabled) {
            getView().getHoverService().stopHoverAnimation();
        }
    }

    /**
     * When a RemoveClipCommand reports state 2 and an export type is still pending, the export
     * starts with that type.
     */
    final void onEngineStateChange(EditOperation command) {
        if (command instanceof RemoveClipCommand) {
            if (((RemoveClipCommand) command).getState() == 2) {
                if (pendingExportType != -1) {
                    startVideoExport(pendingExportType);
                }
            }
        }
    }

    @Override
    public void releaseResources() {
        // Tips, the draft screen and the export fragment are torn down before the user observer is
        // removed and the EventBus unregistered. The draft fragment is hidden here, not removed.
        hideDraftTips();
        hideZoomTips();
        refreshVipStatus();
        startHoverAnimation();
        hideDraftFragment();
        removeExportFragment();

        showHoverTips();
        hideHoverTips();
        unlockHover();
        if (userObserver != null) {
            UserCenter.removeObserver(userObserver);
        }
        unregisterEventBus();
    }

    @Override
    public void showHover() {
        boolean showDraftTips = EditorPreferences.getInstance().getBoolean("draft_tips", true);
        int showTips = TestABConfigHelper.getConfigInt(TestABConfigKeys.UiKeys.tipShowOrNot);
        if (showDraftTips && showTips == 0) {
            TestABConfigHelper.isHomePageEnabled();
        }
        EditorPreferences.getInstance().getInt("ratio_tips", 0);
    }

    @Override
    public void hideHover() {

        // While zoom_tips is true and no zoom view exists, a full-screen guide is added. Its tap
        // clears the preference, so it shows only until the first tap.
        boolean showZoomTips = EditorPreferences.getInstance().getBoolean("zoom_tips", true);

        if (zoomTipsView == null && showZoomTips) {
            zoomTipsView = new GuideZoomView(context);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            getView().getRootContentLayout().addView(zoomTipsView, layoutParams);
            zoomTipsView.setOnClickListener(this::onZoomTipClick);
            zoomTipsView.show();

        }
    }

    final void onZoomTipClick(View v) {
        hideZoomTips();
    }

    @Override
    public void onHoverClick() {
        boolean showCrossTips = EditorPreferences.getInstance().getBoolean("cross_tips", true);
        // Placed centered 229 dp above the bottom. It is shown only while cross_tips is true and
        // no copy is on screen.
        if (crossTipsView == null && showCrossTips) {
            crossTipsView = new GuideView(context);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DimenUtils.dpToPixel(229);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            crossTipsView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
            crossTipsView.setTvTips(context.getString(R.string.ve_editor_guide_add_transition_tip));
            crossTipsView.setOnClickListener(this::onMaskCloseClick);
            getView().getRootContentLayout().addView(crossTipsView, layoutParams);
            // This listener replaces the one set above, so a tap runs onCrossTipsClose and not
            // onMaskCloseClick.
            crossTipsView.setOnClickListener(this::onCrossTipsClose);
            crossTipsView.show();
        }
    }


    /**
     * Clicking here removes the mask tip and clears mask_tips through enableHover.
     */
    final void onMaskCloseClick(View v) {
        enableHover();
    }

    /**
     * Passing false removes the view but keeps cross_tips, so onHoverClick can show the tip again.
     */
    final void onCrossTipsClose(View view) {
        setHoverVisible(false);
    }

    /**
     * Only true marks the transition tip as seen. Both values remove any view on screen.
     */
    @Override
    public void setHoverVisible(boolean visible) {
        if (visible) {
            EditorPreferences.getInstance().setBoolean("cross_tips", false);
        }
        if (crossTipsView != null) {
            crossTipsView.setVisibility(View.GONE);
            getView().getRootContentLayout().removeView(crossTipsView);
            crossTipsView = null;
        }
    }

    /**
     * Returns quietly when there is no current project or data item. Otherwise the flag is updated
     * in the extra string and the same string is written into the storyboard.
     */
    @Override
    public void showHoverMessage(boolean value, String flag) {
        ProjectItem item = ProjectManager.getInstance().getCurrentProjectItem();
        if (item == null) {
            return;
        }

        DataItemProject dataItem = item.mProjectDataItem;
        if (dataItem == null) {
            return;
        }

        dataItem.strExtra = ProjectExtraUtils.updateExtraFlag(dataItem.strExtra, flag, value);
        applyUserData(ProjectManager.getInstance().getStoryboard(), dataItem.strExtra);
    }

    /**
     * Both inputs must be non-null. The extra text is turned into bytes with the platform default
     * charset and set as a user-data property on the storyboard's data clip.
     */
    private void applyUserData(QStoryboard storyboard, String extra) {
        if (extra == null || storyboard == null) {
            return;
        }
        QUserData userData = new QUserData(1);
        userData.setUserData(extra.getBytes());
        storyboard.getDataClip().setProperty(12296, userData);
    }

    /**
     * Returns when there is no root layout. The tip is added first and then placed in a post,
     * because its width is known only after layout.
     */
    @Override
    public void scrollHover(float xHover, float xHover1) {
        if (getView().getRootContentLayout() == null) {
            return;
        }
        boolean showMaskTips = EditorPreferences.getInstance().getBoolean("mask_tips", true);
        if (showMaskTips && maskTipsView == null) {
            maskTipsView = new GuideView(context);
            RelativeLayout.LayoutParams layoutParams = createBottomParams();
            getView().getRootContentLayout().addView(maskTipsView, layoutParams);
            maskTipsView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
            maskTipsView.setTvTips(context.getString(R.string.editor_mask_Inverse_select_tips));
            maskTipsView.setOnClickListener(this::onMaskSkipClick);
            maskTipsView.post(() -> positionMaskTips(xHover, xHover1, layoutParams));
        }
    }

    final void onMaskSkipClick(View v) {
        enableHover();
    }


    /**
     * In LTR the right margin is the screen width minus (xHover + half the width + 2 dp) minus
     * xHover1/2. Example at 2x density: screen 1080, xHover 900, width 200, xHover1 100 gives 1080
     * - 1004 - 50 = 26. With xHover 1000 the result is -74, so the margin becomes 14 dp and the
     * background switches to the right-pointing variant.
     */
    void positionMaskTips(float xHover, float xHover1, RelativeLayout.LayoutParams mLayoutParams) {
        // The view may have been removed by enableHover before this posted step runs.
        if (maskTipsView == null) {
            return;
        }
        int middle = maskTipsView.getWidth() / 2;

        int delta;
        if (RtlHelper.isRtl()) {
            // In RTL the tip is placed from the left using xHover minus half its width minus 2 dp.
            delta = (int) (xHover - middle - DimenUtils.dpToPixelFloat(2));
        } else {
            float right = xHover + middle + DimenUtils.dpToPixelFloat(2);
            delta = (int) (DimenUtils.getScreenWidth() - right - xHover1 / 2);
        }
        if (delta < 0) {
            delta = DimenUtils.dpToPixel(14);
            if (RtlHelper.isRtl()) {
                maskTipsView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
            } else {
                maskTipsView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
            }
        }
        if (RtlHelper.isRtl()) {
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLayoutParams.leftMargin = delta;
        } else {
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mLayoutParams.rightMargin = delta;
        }
        maskTipsView.requestLayout();
        maskTipsView.show();
    }

    /**
     * Removes the mask tip and marks it seen. Nothing happens when no mask tip is shown.
     */
    @Override
    public void enableHover() {
        if (maskTipsView != null) {
            maskTipsView.setVisibility(View.GONE);
            getView().getRootContentLayout().removeView(maskTipsView);
            EditorPreferences.getInstance().setBoolean("mask_tips", false);
            maskTipsView = null;
        }
    }

    @Override
    public void moveHover(float xHover, float xHover1, boolean visible) {
        // Clears any earlier glitch tip and its pending auto-hide first, so only one glitch tip
        // exists at a time.
        unlockHover();
        glitchTipsView = new GuideView(context);
        RelativeLayout.LayoutParams params = createBottomParams();
        // 59 dp plus 6 dp gives a bottom margin of 65 dp.
        params.bottomMargin += DimenUtils.dpToPixel(6);
        getView().getRootContentLayout().addView(glitchTipsView, params);
        glitchTipsView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        glitchTipsView.setTvTips(AppHolder.getApplication().getString(R.string.ve_glitch_long_click_to_add));
        glitchTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockHover();
            }
        });
        glitchTipsView.post(new Runnable() {
            @Override
            public void run() {
                // unlockHover may null the field before this posted step runs.
                if (glitchTipsView == null) {
                    return;
                }
                int middle = glitchTipsView.getWidth() / 2;

                int delta;
                if (RtlHelper.isRtl()) {
                    delta = (int) (xHover - middle - DimenUtils.dpToPixel(4));
                } else {
                    // In LTR the 4 dp is subtracted inside the right-edge sum. Example at 2x
                    // density: screen 1080, xHover 900, half width 100, xHover1 100 gives 1080 -
                    // 992 - 50 = 38.
                    delta = (int) (DimenUtils.getScreenWidth() - (xHover + middle - DimenUtils.dpToPixel(4)) - xHover1 / 2);
                }
                if (delta < 0) {
                    delta = DimenUtils.dpToPixel(14);
                    if (RtlHelper.isRtl()) {
                        glitchTipsView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
                    } else {
                        glitchTipsView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
                    }
                }
                if (RtlHelper.isRtl()) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.leftMargin = delta;
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.rightMargin = delta;
                }
                glitchTipsView.requestLayout();
                glitchTipsView.show();
                // When visible is true the tip hides itself after 2000 ms through unlockHover.
                // Otherwise it stays until tapped or cleared.
                if (visible) {
                    glitchTipsView.postDelayed(hideGlitchTipsTask, 2000);
                }
            }
        });
    }

    @Override
    public void setHoverMode(int yPos) {
        if (keyFrameMoveTipsView != null) {
            return;
        }
        // yPos is used directly as a pixel bottom margin. showKeyFrameBoard passes 230 dp already
        // converted to pixels.
        keyFrameMoveTipsView = new GuideView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = yPos;
        getView().getRootContentLayout().addView(keyFrameMoveTipsView, params);
        keyFrameMoveTipsView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        keyFrameMoveTipsView.setTvTips(AppHolder.getApplication().getString(R.string.ve_editor_long_click_to_move_key_frame));
        keyFrameMoveTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap disables this tip for good through the preference. The 3000 ms auto-hide
                // below removes it without touching the preference, so it can appear again.
                EditorPreferences.getInstance().setBoolean("show_long_click_key_frame_tip_view", false);
                hideHoverTips();
            }
        });
        keyFrameMoveTipsView.show();
        keyFrameMoveTipsView.postDelayed(hideKeyFrameMoveTask, 3000);
    }

    @Override
    public void hideHoverTips() {
        if (keyFrameMoveTipsView != null) {
            // Cancels the pending auto-hide so it cannot run against a view that has already been
            // removed.
            keyFrameMoveTipsView.removeCallbacks(hideKeyFrameMoveTask);
            getView().getRootContentLayout().removeView(keyFrameMoveTipsView);
            keyFrameMoveTipsView = null;
        }
    }

    public boolean isExportFragmentAdded() {
        // Needs both a live reference and an attached fragment. The field alone may be set before
        // the add transaction has run.
        return exportFragment != null && exportFragment.isAdded();
    }

    @Override
    public void disableHover() {

    }

    @Override
    public void showHoverTips() {

    }

    @Override
    public void refreshHover() {
    }

    @Override
    public void setHoverEnabled(boolean proEnabled) {
        // Entry point of the export button. The work happens only after storage permission is
        // granted.
        if (permissionDialog == null) {
            permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        }

        permissionDialog.checkPermission(getView().getHostActivity(), new PermissionCallback() {
            @Override
            public void onGrant() {
                if (ProjectManager.getInstance().getCurrentProjectDataItem() == null || getView() == null) {
                    return;
                }
                EngineService engineService = getView().getEngineService();
                if (engineService == null) {
                    return;
                }
                // The engine is refreshed and updated, and playback paused, so the tracked codes
                // come from the storyboard's current state.
                engineService.refreshEngine();
                engineService.updateEngine();
                getView().getPlayerService().pause();
                QStoryboard storyboard = engineService.getStoryboard();
                boolean isLong = isLongStoryboard();
                FilterUtils.hasLockedFilter(storyboard);
                TransitionTemplateUtils.hasProTransition(storyboard);
                CollageEffectHelper.hasAnyEffect(storyboard);
                GlitchEffectHelper.hasGlitchEffect(storyboard);
                WatermarkHelper.hasWatermark(storyboard);
                int watermarkNum = WatermarkHelper.getWatermarkNum(storyboard);
                String transitionCodes =
                        TransitionTemplateUtils.joinTtidHexCodes(storyboard, "+");
                String transitionExtras =
                        TransitionTemplateUtils.joinProjectExtras(storyboard, "+");
                String overlayTtid =
                        CollageEffectHelper.getTtidHexesForTrack(storyboard, 6, "");
                String filterCodes = FilterUtils.joinTemplateIds(storyboard, "+");
                String stickerGroupCodes =
                        CollageEffectHelper.getTtidHexesForTrack(storyboard, 8, "");
                String effectGroupCodes =
                        CollageEffectHelper.joinTtidHexes(storyboard, new int[]{}, "");
                if (AppConfigProxy.isMusicPro()) {
                    CollageEffectHelper.hasEffectsInTracks(storyboard, new int[]{});
                }
                if (AppConfigProxy.isMusicPro()) {
                    CollageEffectHelper.hasEffectsInTracks(storyboard, new int[]{});
                }
                // Pro features, template codes and the project type are sent to tracking before
                // export. proEnabled picks the "template" label over "edit".
                ExportTracker.trackExportClick(storyboard,
                        watermarkNum,
                        transitionCodes,
                        transitionExtras,
                        overlayTtid,
                        filterCodes,
                        stickerGroupCodes,
                        effectGroupCodes,
                        getProjectTypeName(),
                        proEnabled ? "template" : "edit");
                // Export goes on to startExport unless shouldBlockExport returns true.
                if (shouldBlockExport(isLong)) {
                    return;
                }
                startExport();
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private boolean shouldBlockExport(boolean longStoryboard) {
        return false;
    }

    /**
     * Callers get showFragment's remove-then-add behavior with a back-stack entry.
     */
    @Override
    public void addFragment(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void setHoverOffset(int xHover, int yHover) {
        // Offsets are in dp: bottom = yHover + 68 dp, left = xHover dp. The arrow background is
        // mirrored for RTL layouts.
        keyFrameAnimatorTipsView = new GuideView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = DimenUtils.dpToPixel(yHover + 68);
        params.leftMargin = DimenUtils.dpToPixel(xHover);
        getView().getRootContentLayout().addView(keyFrameAnimatorTipsView, params);
        if (RtlHelper.isRtl()) {
            keyFrameAnimatorTipsView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
        } else {
            keyFrameAnimatorTipsView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
        }
        keyFrameAnimatorTipsView.setTvTips(AppHolder.getApplication().getString(R.string.ve_editor_key_frame_animator_finetuning_tip));
        keyFrameAnimatorTipsView.setOnClickListener(this::onKeyFrameAnimatorClose);
        keyFrameAnimatorTipsView.show();
    }

    final void onKeyFrameAnimatorClose(View view) {
        // A tap removes the tip through resetHover.
        resetHover();
    }

    @Override
    public void resetHover() {
        // Does nothing when the tip is not shown, so it is safe to call repeatedly from
        // removeKeyFrameBoard.
        if (keyFrameAnimatorTipsView != null) {
            getView().getRootContentLayout().removeView(keyFrameAnimatorTipsView);
            keyFrameAnimatorTipsView = null;
        }
    }

    @Override
    public void setHoverType(int yPos) {
        // Centered horizontally at yPos + 68 dp from the bottom. A tap removes it through
        // lockHover.
        keyFrameGearTipsView = new GuideView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DimenUtils.dpToPixel(yPos + 68);
        getView().getRootContentLayout().addView(keyFrameGearTipsView, layoutParams);
        keyFrameGearTipsView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        keyFrameGearTipsView.setTvTips(AppHolder.getApplication().getString(R.string.ve_editor_key_frame_gear_tip));
        keyFrameGearTipsView.setOnClickListener(this::onKeyFrameGearClose);
        keyFrameGearTipsView.show();
    }

    final void onKeyFrameGearClose(View view) {
        lockHover();
    }

    @Override
    public void lockHover() {
        // Removes the gear tip and clears the field. Nothing happens when it is absent.
        if (keyFrameGearTipsView != null) {
            getView().getRootContentLayout().removeView(keyFrameGearTipsView);
            keyFrameGearTipsView = null;
        }
    }

    @Override
    public void unlockHover() {
        if (glitchTipsView != null) {
            // The pending auto-hide is cancelled before removal so it cannot run again later.
            glitchTipsView.removeCallbacks(hideGlitchTipsTask);
            glitchTipsView.setVisibility(View.GONE);
            // The view can already be gone during teardown, so only the view removal is guarded.
            if (getView() != null) {
                getView().getRootContentLayout().removeView(glitchTipsView);
            }
            glitchTipsView = null;
        }

        hideGuideImage();
    }

    public void hideGuideImage() {
        if (guideImage != null) {
            getView().getRootContentLayout().removeView(guideImage);
            guideImage = null;
        }
    }

    @Override
    public void startHoverAnimation() {
        // Removes both the ratio tip and the mask tip. Each records its own dismissal preference.
        hideRatioTips();
        enableHover();
    }

    @Override
    public void stopHoverAnimation() {
        // Pro users keep their current button type. Non-pro users get type 0.
        if (IapRouter.isProUser()) {
            return;
        }
        hoverView.setVipBtnType(0);
    }

    private boolean requestProFeature() {
        // The result comes from ProUpsellHelper. When it is true, onRemoveLimitRequested stops
        // there, and a later upsell success refreshes the VIP status.
        return ProUpsellHelper.instance
                .checkMaterialRestriction(getView().getHostActivity(),
                        EffectType.NONE,
                        "",
                        new ProUpsellHelper.ProUpsellCallback(){
                            @Override
                            public void onSuccess() {
                                refreshVipStatus();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
    }

    final void refreshProStatus() {
        // Runs the background pro-feature check and sets the button type from its result.
        checkFeatureUsage(this::updateVipType);
    }

    final void updateVipType(boolean updateVipType) {
        // For non-pro users, type 0 means pro features were found and type 1 means none were. Pro
        // users are left unchanged.
        if (!IapRouter.isProUser()) {
            if (updateVipType) {
                hoverView.setVipBtnType(0);
            } else {
                hoverView.setVipBtnType(1);
            }
        }
    }

    /**
     * Checks the storyboard for pro features on the background executor and reports the result to
     * the callback on the main thread. A missing view or engine service reports false. Errors are
     * ignored and never reach the callback.
     */
    private void checkFeatureUsage(FeatureCheckCallback index) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                if (getView() == null || getView().getEngineService() == null) {
                    emitter.onSuccess(false);
                    return;
                }
                QStoryboard storyboard = getView().getEngineService().getStoryboard();
                QEngine engine = getView().getEngineService().getEngine();
                boolean hasGlitchEffect = GlitchEffectHelper.hasGlitchEffect(storyboard);
                boolean hasTransitionEffect = GlitchEffectHelper.hasTransitionEffect(storyboard);
                boolean hasCollageEffect = GlitchEffectHelper.hasCollageEffect(storyboard);
                boolean hasProTransition = TransitionTemplateUtils.hasProTransition(storyboard);
                boolean hasAdjustProEffect = AppConfigProxy.isAdjustParamPro()
                        && ClipUtils.hasAdjustParam(engine, storyboard);
                boolean hasSpeedCurveEffect = ClipUtils.hasColorCurve(engine, storyboard)
                        || CollageEffectHelper.hasColorCurveOnOverlayTrack(storyboard)
                        || CollageEffectHelper.hasColorCurveOnMainTrack(storyboard);
                boolean hasFlipAniEffect = CollageEffectHelper.hasSpecialMediaSource(storyboard);
                boolean hasRhythmicEffect = AppConfigProxy.isMusicPro()
                        && CollageEffectHelper.hasEffectsInTracks(storyboard, new int[]{});

                // True if any check finds a pro feature, such as locked filters, pro transitions,
                // watermarks, restricted templates, curve adjustments or rhythm effects.
                boolean showTips = CollageEffectHelper.hasAnyEffect(storyboard)
                        || FilterUtils.hasLockedFilter(storyboard)
                        || hasProTransition
                        || hasGlitchEffect
                        || hasTransitionEffect
                        || hasCollageEffect
                        || WatermarkHelper.hasWatermark(storyboard)
                        || CollageEffectHelper.hasRestrictedTemplate(storyboard)
                        || hasAdjustProEffect
                        || hasSpeedCurveEffect
                        || hasFlipAniEffect
                        || hasRhythmicEffect;
                // Skips delivery when the subscription was disposed while the checks ran.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(showTips);
                }
            }
        })
                .subscribeOn(BackgroundExecutor.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering the subscription here lets the shared composite cancel the
                        // check before its callback runs.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        notifyResult(aBoolean);
                    }

                    public void notifyResult(Boolean showTips) {
                        index.onCheckResult(showTips);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void setHoverInteractive(boolean vipState) {
        // Goes through the 200 ms debounce set up in observeHoverState rather than acting at once.
        vipStateSubject.onNext(vipState);
    }

    private void applyVipButtonState(boolean vipState) {
        // true sets button type 1 right away. false waits 200 ms, then clears stale project flags
        // and checks the features again.
        if (vipState) {
            hoverView.setVipBtnType(1);
            return;
        }
        hoverView.postDelayed(() -> syncProProjectFlags(), 200);
    }

    final void syncProProjectFlags() {
        // For non-pro users, project flags whose features are no longer in the storyboard are
        // cleared before the button is updated.
        if (!IapRouter.isProUser()) {
            if (getView() == null || getView().getEngineService() == null) {
                return;
            }
            QStoryboard storyboard = getView().getEngineService().getStoryboard();
            boolean hasGlitchEffect = GlitchEffectHelper.hasGlitchEffect(storyboard);
            boolean hasTransitionEffect = GlitchEffectHelper.hasTransitionEffect(storyboard);
            boolean hasCollageEffect = GlitchEffectHelper.hasCollageEffect(storyboard);
            if (!hasGlitchEffect && !hasTransitionEffect && !hasCollageEffect) {
                showHoverMessage(false, "");
            }
            if (!TransitionTemplateUtils.hasProTransition(storyboard)) {
                showHoverMessage(false, "prj_pro_transition_flag");
            }
        }

        // The button is checked again even for pro users, and updateVipButton sets type 1 for
        // them.
        checkFeatureUsage(this::updateVipButton);
    }

    final void updateVipButton(boolean show) {
        // Sets type 1 for pro users or when no pro feature remains. It never sets type 0.
        if (IapRouter.isProUser() || !show) {
            hoverView.setVipBtnType(1);
        }
    }

    private void refreshVipStatus() {
        // Pushes true through the debounced subject and removes the VIP status banner.
        setHoverInteractive(true);
        dismissHover();
    }

    /**
     * EventBus delivers the purchase on the main thread, where it refreshes the VIP state and
     * banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChange(PurchaseSuccessEvent event) {
        refreshVipStatus();
        dismissHover();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIapEvent(IapResultInfo event) {
        // Failed purchases are ignored. A success with message "FHD_Export" uses flag 2, and any
        // other success uses flag 1.
        if (event.success) {
            markClipsProFlag("FHD_Export".equals(event.message) ? 2 : 1);
            setHoverInteractive(true);
        }
    }

    final void launchProHome(Context context, String entryFlag, IapRouter.ProIntroListener proIntroListener) {
        // Template ids of the storyboard's pro features are recorded before the pro home opens.
        markProFeatures();
        IapRouter.launchProHome(context, entryFlag, proIntroListener);
    }

    private void markProFeatures() {
        // With no current project nothing is recorded and earlier ids stay as they were.
        if (ProjectManager.getInstance().getCurrentProjectDataItem() == null) {
            return;
        }
        EngineService engineService = getView().getEngineService();
        engineService.refreshEngine();
        getView().getPlayerService().pause();
        QStoryboard storyboard = engineService.getStoryboard();
        if (FilterUtils.hasLockedFilter(storyboard)) {
            // Each category id is either recorded with the current template ids or cleared.
            // Category 1 is written twice, so the material-sub-item result below decides its final
            // value.
            IapRouter.recordTemplateId(1, FilterUtils.getTemplateHexIds(storyboard));
        } else {
            IapRouter.clearTemplateId(1);
        }
        if (TransitionTemplateUtils.hasProTransition(storyboard)) {
            IapRouter.recordTemplateId(2, TransitionTemplateUtils.collectTransitionCodes(storyboard));
        } else {
            IapRouter.clearTemplateId(2);
        }
        if (CollageEffectHelper.hasCollageOverlay(storyboard)) {
            IapRouter.recordTemplateId(3, CollageEffectHelper.getOverlayTemplateIds(storyboard));
        } else {
            IapRouter.clearTemplateId(3);
        }

        if (CollageEffectHelper.hasMaterialSubItem(storyboard)) {
            IapRouter.recordTemplateId(1, CollageEffectHelper.getOverlayTemplateIds(storyboard));
        } else {
            IapRouter.clearTemplateId(1);
        }
        if (GlitchEffectHelper.hasGlitchEffect(storyboard)) {
            IapRouter.recordTemplateId(4, GlitchEffectHelper.getGlitchTtids(storyboard));
        } else {
            IapRouter.clearTemplateId(4);
        }

        if (CollageEffectHelper.hasRestrictedTemplate(storyboard)) {
            IapRouter.recordTemplateId(5, CollageEffectHelper.getRestrictedTemplateIds(storyboard));
        } else {
            IapRouter.clearTemplateId(5);
        }

        if (GlitchEffectHelper.hasTransitionEffect(storyboard)) {
            IapRouter.recordTemplateId(6, GlitchEffectHelper.getTransitionIds(storyboard));
        } else {
            IapRouter.clearTemplateId(6);
        }

        if (GlitchEffectHelper.hasCollageEffect(storyboard)) {
            IapRouter.recordTemplateId(7, GlitchEffectHelper.getCollageTtids(storyboard));
        } else {
            IapRouter.clearTemplateId(7);
        }

    }

    private void markClipsProFlag(int flag) {
        if (getView() == null || getView().getEngineService() == null || getView().getEngineService().getClipModel() == null) {
            return;
        }
        ClipEditCallback clipEditor = getView().getEngineService().getClipModel();
        List<ClipModel> clipModelList = clipEditor.getClipList();
        if (clipModelList == null) {
            return;
        }
        // only the first matching clip is updated
        for (ClipModel clipModel : clipModelList) {
            // Calls removeClips for the end-film clip, passing its index and the purchase flag.
            if (clipModel.isEndFilm()) {
                int clipIndex = clipEditor.indexOfClipUri(clipModel.getClipKey());
                clipEditor.removeClips(clipIndex, clipModelList, flag);
                break;
            }
        }
    }

    private void registerEventBus() {
        // Called from the constructor. Handlers marked @Subscribe start receiving events at once.
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        // Checks registration first so repeated teardown calls are harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives the title bar's button clicks and routes them to the export, draft, lesson, close
     * and pro flows.
     */
    class HoverViewCallback implements EditorTitleView.EditorTitleListener {

        @Override
        public void onRemoveLimitRequested() {
            // If the upsell helper handles the request, the tracking and pro home launch below are
            // skipped.
            if (requestProFeature()) return;
            if (getView().getEngineService() != null) {
                EditorTracker.trackRemoveLimitClick(ProFunctionMapper.mapToLocalizedNames(ProFunctionMapper.getProFunctions(getView().getEngineService().getStoryboard())).values().toString());
            }
            // Returning from pro home with a changed status refreshes the VIP state.
            launchProHome(getView().getHostActivity(), "Export_Pro_used_Tip", this::onExportProChanged);
        }

        final void onExportProChanged(boolean proChanged) {
            if (proChanged) {
                refreshVipStatus();
            }
        }

        final void onProIconResult(boolean proChanged) {
            if (proChanged) {
                refreshVipStatus();
            }
        }

        @Override
        public void onExportRequested(boolean proEnabled) {
            // The title bar's pro flag is passed on, and setHoverEnabled uses it to pick the
            // tracking label.
            setHoverEnabled(proEnabled);
        }

        @Override
        public void onDraftRequested() {
            // The draft fragment is shown, and showDraftFragment then clears the draft tip.
            showDraftFragment();
            getView().getEngineService().isEngineReady();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        @Override
        public void onHelpRequested() {
            openEditLesson();
        }

        @Override
        public void onClose() {
            // The player is shown again only while the host activity is still there.
            if (getView() != null && getView().getHostActivity() != null) {
                getView().setPlayerVisible(true);
            }
        }

        @Override
        public void onVipRequested() {
            // A watermark dialog, if shown, takes priority. Otherwise pro home opens with the
            // application context.
            EditorAnalytics.trackProIconClick(getView().getEngineService().isEngineReady());
            if (EditorRouter.showWaterMarkDialog(getView().getHostActivity(), null)) {
                return;
            }
            launchProHome(AppHolder.getApplication(), "Edit_Pro_icon", this::onProIconResult);
        }
    }

    /**
     * Export is enabled and the clip observer attached on each refresh. Both are undone when
     * editability changes, so the observer is attached only while the engine is refreshed.
     */
    private class PlaybackListener extends EditorStateAdapter {
        @Override
        public void onRefreshRequested() {
            super.onRefreshRequested();
            if (hoverView != null) {
                hoverView.updateExportState(true);
            }
            if (getView() != null && getView().getEngineService() != null && getView().getEngineService().getClipModel() != null) {
                getView().getEngineService().getClipModel().addObserver(clipListObserver);
            }
        }

        @Override
        public void onEditableChanged(boolean isPlaying) {
            if (hoverView != null) {
                hoverView.updateExportState(false);
            }
            if (clipListObserver != null && getView() != null
                    && getView().getEngineService() != null
                    && getView().getEngineService().getClipModel() != null) {
                getView().getEngineService().getClipModel().removeObserver(clipListObserver);
            }
        }
    }

    /**
     * Receives the result of checkFeatureUsage on the main thread, with true when the storyboard
     * uses a pro feature.
     */
    interface FeatureCheckCallback {
        void onCheckResult(boolean showTips);
    }

    @Override
    public void showProFlag() {
        // Pro users and an existing banner both skip creation, so at most one banner is ever
        // added.
        if (vipStatusView != null || IapRouter.isProUser()) {
            return;
        }
        vipStatusView = new VipStatusView(context, null);
        RelativeLayout.LayoutParams params = createBottomParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        vipStatusView.setTvTips(context.getString(R.string.ve_editor_vip_status));
        getView().getRootContentLayout().addView(vipStatusView, params);
    }

    @Override
    public void setProFlag(boolean value, String flag) {
        // Writes the flag to the project extra and to the storyboard through showHoverMessage.
        showHoverMessage(value, flag);
    }

    @Override
    public void hideProFlag(boolean vipState) {
        // The banner is removed at once, while the button state follows through the 200 ms
        // debounce.
        dismissHover();
        setHoverInteractive(vipState);
    }

    @Override
    public void showKeyFrameBoard() {
        // The long-click tip is shown only until a tap clears its preference.
        if (EditorPreferences.getInstance().getBoolean("show_long_click_key_frame_tip_view", true)) {
            setHoverMode(DimenUtils.dpToPixel(230));
        }
    }

    @Override
    public void hideKeyFrameBoard() {
        hideHoverTips();
    }

    @Override
    public void removeKeyFrameBoard() {
        // Removes all three keyframe tips: the long-click tip, the animator tip and the gear tip.
        hideHoverTips();
        resetHover();
        lockHover();
    }

    @Override
    public void hideHoverView() {
        // Removes the ratio tip and the transition tip without marking the transition tip as seen.
        hideRatioTips();
        setHoverVisible(false);
    }

    @Override
    public void clear() {
        // Removes the glitch and mask tips and the long-click keyframe tip. Only the mask tip's
        // preference is cleared.
        unlockHover();
        enableHover();
        hideHoverTips();
    }

}
