/*
 * Runs one export of the current project and shows its progress, its failure or its finished
 * result. loadProject builds export parameters from the values given by setExportArgs and
 * setShareConfig, creates a ProjectExportManager and starts it. The manager reports back through
 * exportListener, which switches between the progress panel, the failure panel with retry and
 * feedback, and the finished panel with share views and a MediaPlayer preview on a TextureView.
 * The exportRunning flag is shared by these steps: it decides whether closing needs a
 * confirmation, whether lifecycle events pause the exporter and whether progress is drawn. Closing
 * either opens the home screen or notifies exportCallback and releases the player.
 */
package com.dordeno.vivacut.editor.export;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.util.CountrySequences;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.ScreenOnManager;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.editor.widget.ExportFeedBackView;
import com.dordeno.vivacut.editor.widget.rate.GoogleRateDialog;
import com.dordeno.vivacut.editor.widget.rate.RateManager;
import com.dordeno.vivacut.editor.widget.rate.RateUtils;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.HomeRouter;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.alarm.AlarmProxy;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.app.mediasrc.MediaSrcHelper;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.vivacut.sns.share.BottomAbroadShareAdapter;
import com.dordeno.vivacut.sns.share.BottomAbroadShareView;
import com.dordeno.vivacut.sns.share.BottomDomeShareView;
import com.dordeno.vivacut.sns.share.ShareContent;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import jallarix.engine.storyboard.QStoryboard;

/**
 * Fragment that owns a single export run. setExportArgs and setShareConfig must be called before
 * the view is created, because onViewCreated reads resolution, mFps and shareConfig straight away
 * to build the exporter and the share views. Later calls only affect values read afterwards.
 */
@LDPProtect
public class VideoExportFragment extends Fragment {

    private static final String KEY_EXPORT_STARTED_FLAG = "pref_prj_exp_started_flag";
    private static final String KEY_EXPORT_PATH_LAST_TIME = "pref_prj_exp_path_lasttime";
    /**
     * Holds a running count of successful exports. onExportSucceeded uses it to choose between the
     * rate dialog and the user survey.
     */
    private static final String KEY_EXPORT_SUCCESS_TIMES = "pref_prj_exp_success_times";
    /**
     * Despite the name, this holds a counter, not a flag. showRateDialog raises it on every call
     * that passes the config checks and shows the dialog only when the stored value was 0.
     */
    private static final String KEY_SHOW_RATE_DIALOG = "show_rateDialog";

    /**
     * Static and volatile, so it is shared by all instances and is visible across threads. It is
     * set false in onResume and true in onPause, and it starts true before the first resume.
     */
    public static volatile boolean activityPaused = true;

    /**
     * Keeps 0 and -1 unless setExportArgs runs before onViewCreated. loadProject copies both
     * values into exportParams, and the trackers report them.
     */
    int resolution = 0;
    private int mFps = -1;
    /**
     * Starts true, so a back press before onExportStart still asks for confirmation instead of
     * closing. The listener sets it false on cancel, failure or success. After that, progress
     * callbacks are ignored and the lifecycle observer no longer pauses or resumes the exporter.
     */
    volatile boolean exportRunning = true;
    /**
     * Holds the last failure code from onExportFailed. On the first export it is 0, which is not
     * retryable. startExport reads it on a retry to decide whether to switch the encode type.
     */
    int errorCode = 0;

    DataItemProject mProjectDataItem;
    boolean isInternalProject = false;
    private View rootView;
    View beforeExportView;
    View afterExportView;
    private View containerView;
    BottomAbroadShareView abroadShareView;
    BottomDomeShareView domeShareView;
    private View titleLayout;
    TextView titleView;
    MaterialDialog cancelDialog;
    ExportProgressView exportProgressView;
    ExportFeedBackView feedBackView;
    Button retryButton;
    private ImageView backButton;
    private ImageView playButton;
    private TextView backHomeView;
    TextView beforeProgressText;
    TextView beforeHintText;
    TextView afterProgressText;
    TextView afterHintText;
    private ErrorProjectManager errorProjectManager;
    private ProjectExportManager exporter;
    VideoExportParamsModel exportParams;

    boolean closeAfterExport = false;    // 导出完成后点返回首页时传递标识

    private ImageView coverView;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface mSurface;

    private ExportCallback exportCallback;
    /**
     * Starts with the builder's defaults. findViews and loadProject read its fields once, so a
     * replacement from setShareConfig after onViewCreated only reaches later readers such as the
     * trackers and the share listeners.
     */
    SnsShareParams shareConfig = new SnsShareParams.Builder().build();

    /**
     * view param
     */
    private int unitDp;
    private int projectWidth;
    private int projectHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only once and hands back the same root on later calls. The view
        // fields are still looked up again in findViews on each onViewCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_video_export, container, false);
        }
        // Setting a listener makes the root clickable, so touches on empty parts of the export
        // screen are consumed here and do not reach views underneath.
        rootView.setOnClickListener(v -> ignoreClick(v));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 10dp in pixels. adjustPreviewSize multiplies it to get its size limits: 280dp margin
        // width, 320dp maximum height and 240dp default height.
        unitDp = DensityUtils.dipToPx(10.0F);
        findViews();
        setListeners();
        loadProject();
        // The order matters: findViews must fill the view fields before setListeners attaches to
        // them, and loadProject, which starts the export, runs last so the listener can update
        // views that already exist.
        RateManager.Companion.getInstance().init(getActivity().getApplication());
    }

    public void setExportArgs(int videoResolution, int videoFps, ExportCallback exportCallback) {
        resolution = videoResolution;
        mFps = videoFps;
        this.exportCallback = exportCallback;
    }

    private void findViews() {
        backButton = rootView.findViewById(R.id.btn_back);
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleView = rootView.findViewById(R.id.title);
        backHomeView = rootView.findViewById(R.id.tv_back_home);
        feedBackView = rootView.findViewById(R.id.feedback_view);
        titleView.setVisibility(View.INVISIBLE);

        beforeExportView = rootView.findViewById(R.id.view_export_before);
        beforeProgressText = rootView.findViewById(R.id.tv_export_progress_before);
        beforeHintText = rootView.findViewById(R.id.tv_export_hint_before);
        retryButton = rootView.findViewById(R.id.btn_export_retry_export);

        afterExportView = rootView.findViewById(R.id.view_export_after);
        afterProgressText = rootView.findViewById(R.id.tv_export_progress_after);
        afterHintText = rootView.findViewById(R.id.tv_export_hint_after);

        abroadShareView = rootView.findViewById(R.id.export_share_view);
        domeShareView = rootView.findViewById(R.id.export_share_dome_view);
        containerView = rootView.findViewById(R.id.export_container_view);
        coverView = rootView.findViewById(R.id.iv_cover);
        textureView = rootView.findViewById(R.id.export_textureview);
        exportProgressView = rootView.findViewById(R.id.view_custom_export_progress);
        playButton = rootView.findViewById(R.id.iv_play);

        // Only the two named flavors use the abroad share view; every other flavor uses the dome
        // view. Both stay hidden (INVISIBLE or GONE) until onExportSucceeded makes one of them
        // visible.
        String flavor = DeviceHelper.getCurrentFlavor();
        if (DeviceFlavor.Aboard.getFlavor().equals(flavor) || DeviceFlavor.VMix.getFlavor().equals(flavor)) {
            abroadShareView.setVisibility(View.INVISIBLE);
            domeShareView.setVisibility(View.GONE);
            abroadShareView.setShareTypeList(CountrySequences.getSequenceForCountry());
            abroadShareView.setup(new BottomAbroadShareView.ShareListener() {
                @Override
                public void onShareItem(int id, BottomAbroadShareAdapter adapter) {
                    // If the privacy terms are not accepted yet, the share waits for the privacy
                    // dialog and goes ahead only on a true result. If that stream errors, the
                    // share still proceeds.
                    if (!AppServiceHelper.hasAcceptPrivacyPro()) {
                        AppServiceHelper.showPrivacyDialog().subscribe(o -> {
                            if (o) {
                                adapter.shareToPlatform(id);
                            }
                        }, throwable -> adapter.shareToPlatform(id));
                    } else {
                        adapter.shareToPlatform(id);
                    }
                }

                @Override
                public void onShareButtonClick(int shareId) {
                    ExportTracker.trackSucceededClick(false, shareId, shareConfig.projectType);
                    ExportTracker.trackShareSnsClick(shareId);
                }
            }, shareConfig.snsType, shareConfig.snsText);
            abroadShareView.setShareInfo(new ShareContent.Builder()
                    .setCallback(new ShareCallback() {
                        @Override
                        public void onShareStart(int type) {
                        }

                        @Override
                        public void onShareComplete(int type) {
                            notifyShareResult(type, "Success");
                        }

                        @Override
                        public void onShareCancel(int type) {
                            notifyShareResult(type, "User cancelled");
                        }

                        @Override
                        public void onShareError(int type, int errCode, String errMsg) {
                            notifyShareResult(type, errMsg);
                        }
                    })
                    .build());
        } else {
            abroadShareView.setVisibility(View.GONE);
            domeShareView.setVisibility(View.INVISIBLE);
            domeShareView.setFirstShareButtonText(shareConfig.snsText);
            domeShareView.setActivityDouyinHashTag(shareConfig.hashTag);
            domeShareView.setDefaultDouyinHashTag(AppConfigProxy.getDouYinHashTag());
        }
    }

    private void notifyShareResult(int platformId, String msg) {
        // Share results are only tracked for these two platform ids; any other id is dropped
        // silently.
        if (platformId == 54 || platformId == 50) {
            ExportTracker.trackCallbackEvent(shareConfig.templateId, msg);
        }
    }

    /**
     * 设置导出标题的显示隐藏
     */
    final void setTitleVisible(boolean visible) {
        // Can be called before findViews has run, or for a view that never had a title layout; it
        // does nothing in that case.
        if (titleLayout == null)
            return;
        titleLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // Clickability follows visibility, so a hidden title does not catch taps.
        titleLayout.setClickable(visible);
    }

    private void loadProject() {
        ProjectItem currentProject = ProjectManager.getInstance().getCurrentProjectItem();
        // With no current project the screen closes at once, and exporter stays null, which makes
        // startExport and the lifecycle observer do nothing.
        if (currentProject == null || currentProject.mProjectDataItem == null) {
            finishAndNotify();
            return;
        }

        mProjectDataItem = currentProject.mProjectDataItem;
        if (mProjectDataItem != null && mProjectDataItem.strPrjURL != null) {
            String internalProjectPath = StorageInfoManager.getInstance().getPrivatePath("");
            // A project counts as internal when its URL starts with the private storage path given
            // by StorageInfoManager. The value is only passed to the trackers.
            isInternalProject = mProjectDataItem.strPrjURL.startsWith(internalProjectPath);
        }

        // 获取当前使用的工作区大小
        int projectEditStreamWidth = mProjectDataItem.streamWidth;
        int projectEditStreamHeight = mProjectDataItem.streamHeight;

        int index = ProjectManager.getThumbnailIndex(currentProject.mStoryBoard);
        // The cover is drawn at the edit stream size. Both preview views are later sized to the
        // same aspect ratio by adjustPreviewSize.
        Bitmap coverBitmap = ProjectManager.getStoryboardThumbnail(currentProject.mStoryBoard, index, false, projectEditStreamWidth, projectEditStreamHeight);
        coverView.setImageBitmap(coverBitmap);

        projectWidth = projectEditStreamWidth;
        projectHeight = projectEditStreamHeight;

        // 调整布局
        adjustPreviewSize(true);

        boolean isMVProject = mProjectDataItem.isMVPrj();
        // resolution and mFps come from setExportArgs. The bitrate scales are copied from the
        // shared ProjectManager at this moment, so later changes there do not reach this export.
        exportParams = ExportParamsFactory.createExportParams(mProjectDataItem.strPrjURL, isMVProject, resolution, null);
        exportParams.fps = mFps;
        exportParams.videoBitrateScales = ProjectManager.getInstance().videoBitrateScales;

        // The exporter keeps exportListener, which is a field initialized before any method runs,
        // so it is never null here.
        exporter = new ProjectExportManager(AppHolder.getApplication().getApplicationContext(), currentProject, exportParams, exportListener, shareConfig.projectType, shareConfig.authorName, shareConfig.templateName);
        startExport();
        if (currentProject.mStoryBoard != null) {
            ExportTracker.trackZeroClipCount(currentProject.mStoryBoard.getClipCount());
        }
    }

    /**
     * Fits the progress view, cover and texture view to the project's aspect ratio inside a box of
     * default height 240dp, maximum height 320dp and maximum width 280dp. With unitDp of 10, a
     * 1080x1920 project first gets height 240*1920/1080=426, which is over 320, so the result is
     * 180x320. A 1920x1080 project gets height 135 and would be 426 wide, which is over 280, so
     * the result is 280x157. A square project gets exactly 240x240.
     */
    final void adjustPreviewSize(boolean postDelayed) {
        int marginHorizontal = unitDp * 28;
        int maxHeight = unitDp * 32;
        int progressDefaultHeight = unitDp * 24;

        if (postDelayed) {
            // With postDelayed set, a runnable is queued on the container so more work can run
            // after the current layout pass. The sizes below are still worked out now from
            // whatever visible rect the container has at this point.
            containerView.post(new ExportFragmentRunnable(this));
        }

        Rect rect = new Rect();
        containerView.getGlobalVisibleRect(rect);
        int visibleHeight = rect.bottom - rect.top;
        // A zero visible height means the container is not laid out yet, so the 320dp limit is
        // kept. Otherwise the limit shrinks to the visible height.
        if (visibleHeight != 0 && maxHeight > visibleHeight) {
            maxHeight = visibleHeight;
        }

        int newProgressWidth;
        int newProgressHeight = progressDefaultHeight;
        // Guarding both dimensions avoids dividing by zero when the stream size is unknown. In
        // that case the box falls back to a square at the limit that applies.
        if (projectWidth > 0) {
            newProgressHeight = progressDefaultHeight * projectHeight / projectWidth;
        }

        if (newProgressHeight > maxHeight) {
            if (projectHeight > 0) {
                newProgressWidth = maxHeight * projectWidth / projectHeight;
                newProgressHeight = maxHeight;
            } else {
                newProgressHeight = maxHeight;
                newProgressWidth = newProgressHeight;
            }
        } else if (newProgressHeight >= progressDefaultHeight) {
            newProgressWidth = progressDefaultHeight;
        } else {
            int scaledWidth = progressDefaultHeight;
            if (projectHeight > 0) {
                scaledWidth = progressDefaultHeight * projectWidth / projectHeight;
            }

            // Wide projects keep the 240dp height if their width fits in 280dp. Otherwise the
            // width is capped at 280dp and the height is scaled back down from it.
            if (scaledWidth <= marginHorizontal) {
                newProgressHeight = progressDefaultHeight;
                newProgressWidth = scaledWidth;
            } else {
                newProgressWidth = marginHorizontal;
                if (projectWidth > 0) {
                    newProgressHeight = projectHeight * marginHorizontal / projectWidth;
                } else {
                    newProgressHeight = marginHorizontal;
                }
            }
        }

        ViewGroup.LayoutParams exportParams = exportProgressView.getLayoutParams();
        exportParams.width = newProgressWidth;
        exportParams.height = newProgressHeight;
        exportProgressView.setLayoutParams(exportParams);
        exportProgressView.measureLayout();

        ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
        coverParams.width = newProgressWidth;
        coverParams.height = newProgressHeight;
        coverView.setLayoutParams(coverParams);
        // releasePlayer sets textureView to null, so this method can run after release and must
        // not touch it then.
        if (textureView != null) {
            ViewGroup.LayoutParams textureParams = textureView.getLayoutParams();
            textureParams.width = newProgressWidth;
            textureParams.height = newProgressHeight;
            textureView.setLayoutParams(textureParams);
        }
    }

    final void updateLayoutSize() {
        adjustPreviewSize(false);
    }

    // 遇到这些错误码时更换编码类型重新导出
    private boolean isRetryableError(int error) {
        // Failures with either of these codes make the next startExport switch to the encode type
        // reported by MediaDurationUtils.
        return error == 9429005 || error == 20495;
    }

    private void startExport() {
        // exporter is null when loadProject found no project. In that case a retry does nothing.
        if (exporter != null) {
            boolean isRetryableError = isRetryableError(errorCode);
            String exportPrjUrl = mProjectDataItem.strPrjURL;
            boolean isSameAsLastExport = isSameAsLastExport(exportPrjUrl);
            // The encode type is also switched when the stored started flag shows an earlier
            // export of this same project URL. Either condition is enough.
            if (isRetryableError || isSameAsLastExport) {
                exportParams.encodeType = MediaDurationUtils.getSupportedEncodeType();
                exporter.setExportParams(exportParams);
            }

            int duration = mProjectDataItem.iPrjDuration;
            ExportTracker.trackExportStart(getStoryboard(), getActivity(), exportPrjUrl, resolution, duration, isInternalProject, isRetryableError, isSameAsLastExport, shareConfig.projectType, exportParams.fps, shareConfig.authorName, shareConfig.templateName, IapRouter.getTemplateId(), IapRouter.getCategory());

            // Static, so every instance shares it. onExportSucceeded subtracts it from the finish
            // time to get the export duration.
            exportStartTime = System.currentTimeMillis();
            exporter.startExport();
        }
    }

    private boolean isSameAsLastExport(String prjUrl) {
        // Returns true only when the started flag is set and the stored last path equals prjUrl.
        // When the flag is false, the stored path is never compared.
        boolean exportStartedFlag = EditorPreferences.getInstance().getBoolean(KEY_EXPORT_STARTED_FLAG, false);
        String lastExportPath = EditorPreferences.getInstance().getString(KEY_EXPORT_PATH_LAST_TIME, "");
        boolean result = false;
        if (exportStartedFlag) {
            result = TextUtils.equals(prjUrl, lastExportPath);
        }
        return result;
    }

    /**
     * Registered on this fragment's own lifecycle in setListeners, so it follows the fragment's
     * resume and pause even though the methods are named after the activity. The exporter is only
     * paused or resumed while an export is running, but the screen-on state changes either way.
     */
    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onActivityResume() {
            if (exporter != null && exportRunning) {
                exporter.setPaused(false);
            }
            ScreenOnManager.updateKeepScreenOn(true, getActivity());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onActivityPause() {
            if (exporter != null && exportRunning) {
                exporter.setPaused(true);
            }
            ScreenOnManager.updateKeepScreenOn(false, getActivity());
        }
    };

    private void setListeners() {
        getLifecycle().addObserver(lifecycleObserver);
        backButton.setOnClickListener(v -> onBackClicked(v));
        textureView.setOnClickListener(v -> onPauseClicked(v));
        playButton.setOnClickListener(v -> onPlayClicked(v));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The surface may become available before or after playVideo creates the player.
                // Both paths attach mSurface, so whichever happens second completes the link.
                mSurface = new Surface(surface);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(mSurface);
                }
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            // Playback is paused and the cover and play button are shown again before the surface
            // goes away. Returning true lets the TextureView release the SurfaceTexture itself.
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    coverView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        retryButton.setOnClickListener(v -> onRetryClicked(v));
        feedBackView.setOnClickListener(v -> onFeedbackClicked(v));
        backHomeView.setOnClickListener(v -> onCloseExportClicked(v));
    }


    /**
     * For Back button
     */
    final void onBackClicked(View view) {
        requestClose(false);
    }

    final void onPauseClicked(View view) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // The first argument tells the tracker whether this was a play (true) or a pause
            // (false). Share id 0 marks a click that was not a share.
            ExportTracker.trackSucceededClick(false, 0, shareConfig.projectType);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    final void onPlayClicked(View view) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            ExportTracker.trackSucceededClick(true, 0, shareConfig.projectType);
            // The cover image is hidden only while a video is playing. Pausing leaves the current
            // frame on the texture view.
            coverView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
    }

    final void onRetryClicked(View view) {
        ViewAnimations.playSink(view);
        retryButton.setVisibility(View.GONE);
        // Reuses the same exporter. errorCode from the failed run now decides whether startExport
        // changes the encode type.
        startExport();
    }

    final void onFeedbackClicked(View view) {
        ProjectItem item = ProjectManager.getInstance().getCurrentProjectItem();
        if (item == null || getActivity() == null || item.mProjectDataItem == null) {
            return;
        }
        // Created lazily on the first feedback tap and added as a lifecycle observer only once, so
        // repeated taps reuse the same instance.
        if (errorProjectManager == null) {
            errorProjectManager = new ErrorProjectManager();
            getLifecycle().addObserver(errorProjectManager);
        }
        errorProjectManager.sendProjectReport(getActivity(), item.mProjectDataItem.strPrjURL);
    }

    /**
     * For bottomView
     */
    final void onCloseExportClicked(View view) {
        requestClose(true);
        ExportTracker.trackDoneHomeClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        activityPaused = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            coverView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is freed with the view. Because rootView is cached, a recreated view rebinds
        // textureView in findViews, while mediaPlayer stays null until the next playVideo.
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            textureView = null;
        }
    }

    /**
     * Returns null when there is no current project or the fragment is detached from its activity.
     * The trackers receive that null as it is.
     */
    final QStoryboard getStoryboard() {
        ProjectItem item = ProjectManager.getInstance().getCurrentProjectItem();
        if (item != null && getActivity() != null) {
            return item.getStoryboard();
        }
        return null;
    }

    public void requestClose(boolean closeAfterExport) {
        // Stored so that onExportCancelled, which arrives later, closes the same way this request
        // asked.
        this.closeAfterExport = closeAfterExport;
        if (!exportRunning) {
            close(closeAfterExport);
        } else {
            // The confirmation dialog is built once, cannot be dismissed by touching outside it,
            // and is shown again on later back presses while the export runs.
            if (cancelDialog == null) {
                cancelDialog = new MaterialDialog.Builder(getActivity())
                        .content(R.string.ve_export_cancel_title)
                        .positiveColor(getResources().getColor(R.color.main_color))
                        .negativeColor(getResources().getColor(R.color.black))
                        .positiveText(R.string.app_commom_msg_ok)
                        .negativeText(R.string.common_msg_cancel)
                        .cancelable(false)
                        .onPositive(new ExportCancelConfirmListener(this))
                        .onNegative(new ExportCancelDismissListener(this))
                        .build();
            }
            cancelDialog.show();
        }
    }

    final void onCancelConfirmed(MaterialDialog dialog, DialogAction which) {
        // The loading dialog stays up until the cancellation finishes. LoadingDialog.dismiss is
        // called again in finishAndNotify and in the failure and success callbacks.
        LoadingDialog.show(getActivity());
        exporter.cancelExport();
        cancelDialog.dismiss();
    }

    final void onCancelDismissed(MaterialDialog dialog, DialogAction which) {
        cancelDialog.dismiss();
    }

    final void close(boolean closeAfterExport) {
        // Opening home needs a live activity. Without one, or when closeAfterExport is false, the
        // callback path in finishAndNotify runs instead.
        if (closeAfterExport && getActivity() != null) {
            releasePlayer();
            HomeRouter.openHome(getActivity());
        } else {
            finishAndNotify();
        }
    }

    private void finishAndNotify() {
        LoadingDialog.dismiss();
        // onStart runs on an io thread; onStop and the player release then run on the main thread,
        // in that order. Both callbacks are skipped when setExportArgs never supplied a callback.
        Single.just(true).observeOn(Schedulers.io()).map(new Function() {
            @Override
            public Object apply(Object aBoolean) throws Exception {
                if (exportCallback != null) {
                    exportCallback.onStart();
                }
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Function() {
            @Override
            public Object apply(Object aBoolean) throws Exception {
                if (exportCallback != null) {
                    exportCallback.onStop();
                }
                releasePlayer();
                return true;
            }
        }).subscribe();
    }

    /**
     * playVideo
     */
    final void playVideo(String filePath) {
        // mSurface may still be null here. The texture listener attaches it once the surface
        // exists. prepare() is synchronous, so it blocks until the file is ready or throws.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setSurface(mSurface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> showPlayButton(mp));
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));
        } catch (Exception e) {
            // On any failure the half-built player is freed and the field is nulled. The play and
            // pause handlers then do nothing.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
    }

    final void showPlayButton(MediaPlayer mp) {
        playButton.setVisibility(View.VISIBLE);
    }

    void onPlaybackComplete(MediaPlayer mp) {
        // Rewinds so the next play tap starts from the beginning. The cover stays hidden, so the
        // first frame remains on screen.
        mediaPlayer.seekTo(0);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * For user-survey and rate
     */
    final boolean showUserSurvey() {
        // Returns false when no IAppService component is registered; otherwise returns whatever
        // the service reports.
        IAppService iAppService = ComponentManager.getComponent(IAppService.class);
        boolean result = false;
        if (iAppService != null) {
            result = iAppService.showUserSurveyDialog(getActivity(), 0);
        }
        return result;
    }

    static void ignoreClick(View view) {
    }

    static long exportStartTime;

    final void showRateDialog() {
        // The dialog is never shown when the remote config value is 1 or the user is an
        // audience-buy user. These cases return before the counter is touched.
        if (AppConfigProxy.getExportRateUs() == 1
                || MediaSrcHelper.isAudienceBuyUser()) {
            return;
        }
        int showedCount = EditorPreferences.getInstance().getInt(KEY_SHOW_RATE_DIALOG, 0);
        // The counter goes up before the check, so only the first call that gets past the config
        // checks shows the dialog. For example, a stored 0 becomes 1 and the dialog shows; a
        // stored 1 becomes 2 and the method returns.
        EditorPreferences.getInstance().setInt(KEY_SHOW_RATE_DIALOG, showedCount + 1);
        if (showedCount != 0) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        GoogleRateDialog googleRateDialog = new GoogleRateDialog(getActivity());
        googleRateDialog.setCallBack(new RateDialogCallback(this));
        googleRateDialog.show();
        ClipEditTracker.trackRateDialogShow("exported");
    }

    final void openRateOrFeedback(boolean rateFlag) {
        if (rateFlag) {
            // true opens the store page for this app's package; false starts a feedback email
            // instead.
            RateUtils.launchMarket(getActivity(), getContext().getPackageName());
        } else {
            RateUtils.sendFeedbackEmail(getActivity(), null);
        }
    }

    public void updateProjectData() {
        if (mProjectDataItem != null) {
            // Saves the data item through ProjectManager. It is called on cancel, failure and
            // success, so any project changes from the export are stored whatever the outcome.
            ProjectManager.getInstance().updateProject(mProjectDataItem);
        }
    }

    /**
     * 设置分享视频相关的配置
     */
    public void setShareConfig(SnsShareParams shareConfig) {
        this.shareConfig = shareConfig;
    }

    private ProjectExportManager.ExportListener exportListener = new ProjectExportManager.ExportListener() {
        @Override
        public void onExportStart() {
            // Resets to the 0% progress state and sets exportRunning again, which matters on a
            // retry after a failure. The before and after texts are kept the same, so whichever
            // panel is visible shows the current state.
            feedBackView.hide();
            exportRunning = true;
            String progressText = getString(R.string.ve_export_state_exporting) + 0 + "%";
            exportProgressView.setCurProgress(0);
            beforeProgressText.setText(progressText);
            beforeExportView.setVisibility(View.VISIBLE);
            afterExportView.setVisibility(View.INVISIBLE);
            beforeProgressText.setTextColor(AppHolder.getApplication().getResources().getColor(R.color.white));
            beforeHintText.setText(R.string.ve_export_state_exporting_hint);
            afterProgressText.setText(progressText);
            afterProgressText.setTextColor(AppHolder.getApplication().getResources().getColor(R.color.white));
            afterHintText.setText(R.string.ve_export_state_exporting_hint);
        }

        @Override
        public void onExportCancelled() {
            updateProjectData();
            // iPrjDuration is divided by 1000 to report whole seconds, the same as in the success
            // path.
            ExportTracker.trackExportCancelled(getStoryboard(), resolution, mProjectDataItem.iPrjDuration / 1000, isInternalProject, shareConfig.projectType, exportParams.fps, shareConfig.authorName, shareConfig.templateName, IapRouter.getTemplateId(), IapRouter.getCategory());
            exportRunning = false;
            close(closeAfterExport);
            setTitleVisible(true);
        }

        @Override
        public void onExportFailed(final int errCode) {
            LoadingDialog.dismiss();
            updateProjectData();
            // Kept for the next retry, where startExport checks whether this code calls for a
            // different encode type.
            errorCode = errCode;
            exportRunning = false;

            //关闭正在显示的弹窗
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }

            beforeExportView.setVisibility(View.VISIBLE);
            afterExportView.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            beforeProgressText.setText(R.string.ve_export_fail);
            beforeProgressText.setTextColor(AppHolder.getApplication().getResources().getColor(R.color.color_ff2040));
            beforeHintText.setText(R.string.ve_export_fail_hint);
            afterProgressText.setText(R.string.ve_export_fail);
            afterProgressText.setTextColor(AppHolder.getApplication().getResources().getColor(R.color.color_ff2040));
            afterHintText.setText(R.string.ve_export_fail_hint);

            feedBackView.showFeedback();
            setTitleVisible(true);
        }

        @Override
        public void onExportSucceeded(String exportPrjURL, long videoSize) {
            LoadingDialog.dismiss();
            updateProjectData();
            // Time from the most recent startExport to now, in milliseconds. Because
            // exportStartTime is static, a second instance starting an export would move this
            // starting point.
            long duration = System.currentTimeMillis() - exportStartTime;
            int videoDur = mProjectDataItem.iPrjDuration / 1000; // 单位为 秒
            ExportTracker.trackExportSucceeded(getStoryboard(), getActivity(), exportPrjURL, duration, videoSize, resolution, videoDur, isInternalProject, mProjectDataItem.strPrjURL, shareConfig.projectType, exportParams.fps, shareConfig.authorName, shareConfig.templateName, IapRouter.getTemplateId(), IapRouter.getCategory());
            exportRunning = false;
            // When the stored no-export URL matches this project, the URL is cleared and the
            // pending reminder alarm is cancelled.
            if (!TextUtils.isEmpty(AlarmProxy.getNoExportProjectUrl()) && mProjectDataItem.strPrjURL.equals(AlarmProxy.getNoExportProjectUrl())) {
                AlarmProxy.setNoExportProjectUrl("");
                AlarmProxy.setProjectUnExportCancelAlarm(getActivity());
            }

            String flavor = DeviceHelper.getCurrentFlavor();
            // As in setup, the Aboard and VMix flavors show the abroad view here; every other flavor
            // gets the dome view.
            if (DeviceFlavor.Aboard.getFlavor().equals(flavor) || DeviceFlavor.VMix.getFlavor().equals(flavor)) {
                abroadShareView.setShareVideoPath(exportPrjURL);
                abroadShareView.setVisibility(View.VISIBLE);
                domeShareView.setVisibility(View.GONE);
            } else {
                abroadShareView.setVisibility(View.GONE);
                domeShareView.setVisibility(View.VISIBLE);
                domeShareView.setup(exportPrjURL, new BottomDomeShareView.DomeShareListener() {
                    @Override
                    public void onShareItem(int shareId, BottomDomeShareView dialog) {
                        if (!AppServiceHelper.hasAcceptPrivacyPro()) {
                            AppServiceHelper.showPrivacyDialog().subscribe(o -> {
                                if (o) {
                                    dialog.shareToPlatform(shareId);
                                }
                            }, throwable -> dialog.shareToPlatform(shareId));
                        } else {
                            dialog.shareToPlatform(shareId);
                        }
                    }

                    @Override
                    public void onShareButtonClick(int shareId) {
                        ExportTracker.trackSucceededClick(false, shareId, shareConfig.projectType);
                        ExportTracker.trackShareSnsClick(shareId);
                    }
                });
            }
            titleView.setVisibility(View.INVISIBLE);
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }

            // The progress view is hidden and the preview is resized with a posted follow-up, so
            // the cover and texture view take the same box.
            exportProgressView.setCurProgress(100);
            exportProgressView.setVisibility(View.GONE);

            adjustPreviewSize(true);

            beforeExportView.setVisibility(View.GONE);
            afterExportView.setVisibility(View.VISIBLE);
            beforeProgressText.setText(R.string.ve_export_storage_location);
            beforeHintText.setText(exportPrjURL);
            afterProgressText.setText(R.string.ve_export_storage_location);
            afterHintText.setText(exportPrjURL);

            // Needs exportPrjURL to point to a readable file. If prepare fails, the preview simply
            // stays a still cover.
            playVideo(exportPrjURL);

            int times = EditorPreferences.getInstance().getInt(KEY_EXPORT_SUCCESS_TIMES, 0);
            // The count is raised before it is saved and compared. The first success (count 1)
            // shows the rate dialog; every later success (2 or more) shows the user survey.
            EditorPreferences.getInstance().setInt(KEY_EXPORT_SUCCESS_TIMES, ++times);
            if (times >= 2) {
                showUserSurvey();
            } else {
                showRateDialog();
            }
            setTitleVisible(true);
        }

        @Override
        public void onExportProgress(int progress) {
            // Progress that arrives after exportRunning has gone false, after a cancel, failure or
            // success, is dropped so it cannot overwrite the final panel.
            if (exportRunning) {
                String progressStr = getString(R.string.ve_export_state_exporting) + progress + "%";
                exportProgressView.setCurProgress(progress);
                beforeExportView.setVisibility(View.VISIBLE);
                afterExportView.setVisibility(View.INVISIBLE);
                beforeProgressText.setText(progressStr);
                beforeHintText.setText(R.string.ve_export_state_exporting_hint);
                afterProgressText.setText(progressStr);
                afterHintText.setText(R.string.ve_export_state_exporting_hint);
            }
        }
    };
}
