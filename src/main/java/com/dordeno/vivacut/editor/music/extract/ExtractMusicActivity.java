/*
 * Plays a video file and lets the user pick a time range on a waveform seek bar as music. The path
 * arrives as an intent extra. A MusicExtractPresenter loads it, drives playback on the
 * SurfaceView, sizes the surface and reports back through the MusicExtractView callbacks for
 * duration, loading state, invalid file and editor size. Clicks reach the activity through four
 * small listener classes registered with ClickThrottle. Confirming posts a MusicSelectItem on the
 * default EventBus with the path, title, start and stop, then finishes; the presenter is released
 * only when the activity is finishing.
 */
package com.dordeno.vivacut.editor.music.extract;

import io.reactivex.disposables.CompositeDisposable;
import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.model.MusicSelectItem;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.vivacut.explorer.ui.WaveSeekBar;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;

public class ExtractMusicActivity extends BaseConfigurationActivity implements ViewStateCheck, MusicExtractView {
    RelativeLayout surfaceLayout;
    SurfaceView surfaceView;
    WaveSeekBar waveSeekBar;
    ImageButton playButton;
    ImageView backButton;
    TextView confirmButton;
    private MusicExtractPresenter presenter;
    private CompositeDisposable compositeDisposable;
    /**
     * Read from the intent in onCreate; used both to load playback and as the file path and title
     * source of the confirmed item.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle bundle) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_extract_music);
        videoPath = getIntent().getStringExtra("intent_key_video_file_path");
        compositeDisposable = new CompositeDisposable();
        // The presenter is created and given the file before initViews, because initViews uses it
        // for the wave listener, the surface holder and the first surface size.
        presenter = new MusicExtractPresenter(this);
        presenter.loadFile(getApplicationContext(), videoPath);
        initViews();
        AppInstrumentation.onActivityCreateEnd();
    }

    private void initViews() {
        initWaveSeekBar();
        surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surface);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // The holder reaches the presenter before sizing runs and before any click listener is
        // bound.
        presenter.setSurfaceHolder(surfaceView.getHolder());
        playButton = (ImageButton) findViewById(R.id.play_btn);
        backButton = (ImageView) findViewById(R.id.btn_back);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        bindClicks();
        updateSurfaceSize();
    }

    private void bindClicks() {
        // Taps on the surface area only pause; switching between play and pause is left to the
        // play button.
        ClickThrottle.throttleClicks(new PlayClickListener(this), new View[]{playButton});
        ClickThrottle.throttleClicks(new PauseClickListener(this), new View[]{surfaceLayout});
        ClickThrottle.throttleClicks(new BackClickListener(this), new View[]{backButton});
        ClickThrottle.throttleClicks(new ConfirmClickListener(this), new View[]{confirmButton});
    }

    /**
     * The play button's selected state stands for playing: when selected, the tap pauses,
     * otherwise it plays. setLoadingVisible is what sets that state.
     */
    final void onPlayClick(View view) {
        ViewAnimations.playSink(view);
        if (playButton.isSelected())
            presenter.pause();
        else
            presenter.play();
    }

    final void onPauseClick(View unused) {
        presenter.pause();
    }

    final void onBackClick(View unused) {
        // Leaves without posting anything, so no music selection is sent.
        finish();
    }

    final void onConfirmClick(View view) {
        ViewAnimations.playSink(view);
        // The seek bar's selected min and max are copied unchanged into the item's start and stop
        // stamps, and the title comes from the file name of the same path.
        final int selectedMinValue = waveSeekBar.getSelectedMinValue();
        final int selectedMaxValue = waveSeekBar.getSelectedMaxValue();

        MusicDataItem item = new MusicDataItem();
        item.filePath = videoPath;
        item.title = FileUtils.getFileName(AppHolder.getApplication().getApplicationContext(), videoPath);
        item.startTimeStamp = selectedMinValue;
        item.stopTimeStamp = selectedMaxValue;
        // The choice leaves through the default EventBus rather than an activity result, so it
        // reaches any subscriber registered for MusicSelectItem.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MusicSelectItem(true, item));
        finish();
    }

    private void updateSurfaceSize() {
        // If the presenter has no size yet, the layout keeps its current parameters. Otherwise the
        // surface layout gets exactly that width and height and is centered in its parent.
        VeMSize veMSize = presenter.getSurfaceSize();
        if (veMSize != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(veMSize.width, veMSize.height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceLayout.setLayoutParams(layoutParams);
            surfaceLayout.invalidate();
        }
    }

    private void initWaveSeekBar() {
        // presenter is already built when this runs from initViews, so the wave change listener is
        // attached here.
        waveSeekBar = (WaveSeekBar) findViewById(R.id.wave_view);
        if (presenter != null) {
            waveSeekBar.setWaveChangeCallback(presenter.createWaveChangeListener());
        }
    }

    @Override
    public VeMSize getEditorSize() {
        // The usable height is the screen height minus two fixed dp amounts converted to pixels.
        // For a 1080x1920 screen where 44dp and 220dp become 132px and 660px, the size is
        // 1080x1128.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int dimensionPixelSize1 = DimenUtils.dpToPixel((float)44);
        int dimensionPixelSize2 = DimenUtils.dpToPixel((float)220);
        int contentHeight = screenHeight - dimensionPixelSize1 - dimensionPixelSize2;
        return new VeMSize(screenWidth, contentHeight);
    }

    @Override
    public void onInvalidFile() {
        finish();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // true marks the play button selected and false clears it; onPlayClick reads this flag to
        // choose between pause and play.
        if (visible) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
        }
    }

    @Override
    public void setTotalDuration(int msDuration) {
        // Fixed amplitudes shown by the wave seek bar
        double array[] = {0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5,
                0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4,
                0.2, 0.5, 0.6, 0.4, 0.7, 0.3, 0.1, 0.1};
        // Only msDuration depends on the file; the amplitude pattern drawn is the same for every
        // video.
        waveSeekBar.configure(0, msDuration, array, 0, msDuration);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback pauses on every onPause. The presenter is released and subscriptions cleared
        // only when finishing, so a screen that is merely in the background can carry on through
        // onActivityResume.
        if (presenter != null)
            presenter.onActivityPause();

        if (isFinishing()) {
            if (presenter != null)
                presenter.release();
            if (compositeDisposable != null)
                compositeDisposable.clear();
        }
        UserBehaviourHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();

        if (presenter != null)
            presenter.onActivityResume();

        UserBehaviourHelper.onResume(this);
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * All three ViewStateCheck queries answer false for this screen.
     */
    @Override
    public boolean canStop() {
        return false;
    }

    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onLayoutReady() {
        if (presenter != null)
            presenter.updateSurfaceSize();
        updateSurfaceSize();
        presenter.refresh();
    }
}
