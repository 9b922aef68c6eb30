/*
 * Plays the current editing project's storyboard full screen, with play/pause, a seek slider, time
 * labels and an exit button. onCreate injects initTime and autoPlay from the intent, then binds
 * the storyboard and stream size from ProjectManager to the player view. The player then reports
 * status and position through onRangeChanged, which drives the play icon, the slider and the
 * labels. The seeking flag, shared by the slider listeners and updateProgress, keeps playback
 * updates from moving the thumb while the user drags it. On finish, the current position and the
 * play state at exit are returned as the activity result.
 */
package com.dordeno.vivacut.editor.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.slider.Slider;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.utils.TimeFormatter;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.databinding.ActivityEditVideoPreviewBinding;
import com.dordeno.vivacut.editor.trim.widget.TrimRangeListener;
import com.dordeno.vivacut.editor.trim.widget.VideoPlayerView;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import jallarix.engine.storyboard.QStoryboard;

public final class EditVideoPreViewActivity extends BaseConfigurationActivity implements TrimRangeListener {
    /**
     * Filled from intent extras during onCreate. initTime is the start position handed to the
     * player, and autoPlay picks the first icon and decides whether playback starts.
     */
    public int initTime;
    public boolean autoPlay;

    /**
     * Limits auto-play to the first status-2 report, so later reports only refresh the labels and
     * the slider.
     */
    private boolean firstPlay = true;
    private ActivityEditVideoPreviewBinding binding;
    /**
     * Set only by the exit button and by back press, so any other path to finish reports false.
     */
    private boolean wasPlaying;
    private boolean seeking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before initPlayer, which reads initTime and autoPlay.
        ARouter.getInstance().inject(this);

        binding = ActivityEditVideoPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initClickListeners();
        initPlayer();
        AppInstrumentation.onActivityCreateEnd();
    }

    private void initClickListeners() {
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override
            public void onClick(View view) {
                binding.playerView.toggle();
            }
        }, binding.previewPlayBtn);

        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override
            public void onClick(View view) {
                VideoPlayerView playerView = binding.playerView;
                // Read before finish(), which puts this value into the result intent.
                wasPlaying = playerView.isPlaying();
                finish();
                overridePendingTransition(com.dordeno.leap.base.router.R.anim.anim_main_enter,
                        com.dordeno.leap.base.router.R.anim.anim_main_exit);
            }
        }, binding.btnExit);

        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay toggles the MotionLayout between its shown and hidden slider
                // states.
                if (binding.motionLayout.getCurrentState() == R.id.show_slide) {
                    binding.motionLayout.transitionToState(R.id.hide_slide);
                } else {
                    binding.motionLayout.transitionToState(R.id.show_slide);
                }
            }
        }, binding.viewClick);
    }

    private void initPlayer() {
        ProjectManager projectMgr = ProjectManager.getInstance();
        QStoryboard storyboard = projectMgr.getStoryboard();
        // Without a storyboard or a current project there is nothing to play, so the screen closes
        // at once. Binding already exists here, so finish can still read the player.
        if (storyboard == null || projectMgr.getCurrentProjectDataItem() == null) {
            finish();
            return;
        }

        // The player fits the project's stream size into the screen size, and the activity itself
        // is passed as the listener for status and layout callbacks.
        VeMSize displaySize = new VeMSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        VeMSize streamSize = new VeMSize(projectMgr.getCurrentProjectDataItem().streamWidth, projectMgr.getCurrentProjectDataItem().streamHeight);
        binding.playerView.enableTimeLayoutMode();
        binding.playerView.setStoryboardAt(storyboard, displaySize, streamSize, this, initTime);
        // The initial icon follows autoPlay even though playback only starts later, in
        // onRangeChanged.
        binding.previewPlayBtn.setImageResource(autoPlay ? R.drawable.editor_player_pause_new_icon : R.drawable.editor_player_play_new_icon);
    }

    @Override
    public void onRangeChanged(int type, int newRangeInMs) {
        // player status codes; status 2 also sets up the time labels and the seek bar
        switch (type) {
            // Status 2 may arrive more than once, but play() is called at most once, and only if
            // autoPlay is set.
            case 2:
                if (firstPlay) {
                    if (autoPlay) {
                        binding.playerView.play();
                    }
                    firstPlay = false;
                }
                updateTimeLabels();
                updateProgress(newRangeInMs);
                break;
            // Status 3 shows the pause icon, while 4 and 5 share the play icon; any other status
            // is ignored.
            case 3:
                binding.previewPlayBtn.setImageResource(R.drawable.editor_player_pause_new_icon);
                updateProgress(newRangeInMs);
                break;
            case 4:
            case 5:
                binding.previewPlayBtn.setImageResource(R.drawable.editor_player_play_new_icon);
                updateProgress(newRangeInMs);
                break;
        }
    }


    private void updateTimeLabels() {
        int currentTime = binding.playerView.getPlayerCurrentTime();
        int duration = binding.playerView.getPlayerDuration();
        binding.tvProgress.setText(TimeFormatter.formatDuration(currentTime));
        binding.tvDuration.setText(TimeFormatter.formatDuration(duration));
        // A zero or negative duration cannot form a slider range, so the slider is hidden and no
        // listeners are attached.
        if (duration <= 0) {
            binding.seekbar.setVisibility(View.GONE);
            return;
        }

        // For example, a duration of 12000 gives a range from 0 to 12000 in 1 ms steps.
        binding.seekbar.setValueFrom(0);
        binding.seekbar.setStepSize(1.0f);
        binding.seekbar.setValueTo(duration);
        binding.seekbar.setVisibility(View.VISIBLE);
        // This runs on every status-2 report, so old listeners are removed first to keep exactly
        // one of each.
        binding.seekbar.clearOnSliderTouchListeners();
        binding.seekbar.clearOnChangeListeners();
        binding.seekbar.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
                // While this is true, updateProgress leaves the thumb alone, so playback reports
                // do not fight the drag.
                seeking = true;
                binding.previewPlayBtn.setImageResource(R.drawable.editor_player_play_new_icon);
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                seeking = false;
            }
        });
        binding.seekbar.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                // Only user drags seek the player; setValue calls from updateProgress also fire
                // this listener but are skipped here.
                if (fromUser) {
                    binding.playerView.seekTo((int) value, false);
                }
            }
        });
        binding.seekbar.setLabelFormatter(new TimeLabelFormatter());

    }

    public void updateProgress(int newRangeInMs) {

        // The text label still updates while seeking; only the thumb is held in place.
        if (!seeking) {
            try {
                binding.seekbar.setValue(newRangeInMs);
            } catch (Exception e) {
                // the slider rejects values outside its range
            }
        }
        binding.tvProgress.setText(TimeFormatter.formatDuration(newRangeInMs));
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The player view follows the activity lifecycle: it resumes here, pauses in onPause and
        // is released in onDestroy.
        binding.playerView.onActivityResume();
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

    @Override
    protected void onPause() {
        super.onPause();
        binding.playerView.onActivityPause();
    }

    @Override
    public void onBackPressed() {
        VideoPlayerView playerView = binding.playerView;
        // Records the play state before the default back handling finishes the activity.
        wasPlaying = playerView.isPlaying();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        VideoPlayerView playerView = binding.playerView;
        // These result keys match the ones the injector reads, so the result can be passed back as
        // launch extras to resume at the same time and play state.
        resultIntent.putExtra("intent_key_edit_preview_init_time", playerView.getPlayerCurrentTime());
        resultIntent.putExtra("intent_key_edit_preview_auto_play", wasPlaying);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.playerView.release();
    }

    @Override
    public void onLayoutReady() {
        // Pauses playback, then refits the player to the current screen size, and closes if the
        // project is gone.
        binding.playerView.pause();

        VideoPlayerView playerView = binding.playerView;
        ProjectManager projectMgr = ProjectManager.getInstance();

        if (projectMgr.getStoryboard() == null || projectMgr.getCurrentProjectDataItem() == null) {
            finish();
            return;
        }
        VeMSize displaySize = new VeMSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        VeMSize streamSize = new VeMSize(projectMgr.getCurrentProjectDataItem().streamWidth, projectMgr.getCurrentProjectDataItem().streamHeight);
        playerView.setTargetSize(displaySize, streamSize);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release (ACTION_UP) of key code 62, the Android space key, toggles playback and
        // consumes the event; everything else takes the default path.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 62) {
            binding.playerView.toggle();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
