/*
 * Shows a player's duration and current progress as text, plus a play/pause button. bindPlayer
 * must run first: it looks up the child views and reads the duration, and later calls use those
 * fields. Progress updates take one of two paths: with notifyOfNewTracker true the text is set at
 * once; otherwise values are pushed into a single lazily built observable that keeps only the
 * first value in each 50 ms window before setting the text. SeekEmitter and SeekValueConsumer link
 * that stream back to this view.
 */
package com.dordeno.vivacut.editor.player.view;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import com.dordeno.mobile.component.utils.TimeFormatter;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.player.controller.PlayerControl;
import com.dordeno.vivacut.editor.player.controller.PlayerControllerView;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.concurrent.TimeUnit;

public class NormalControllerViewView extends RelativeLayout implements PlayerControllerView {

    /**
     * Set by bindPlayer; subclasses read it to get the current time.
     */
    protected PlayerControl player;
    /**
     * Collects the seek stream subscription created in updateProgress.
     */
    protected CompositeDisposable disposables = new CompositeDisposable ();

    /**
     * Set by subscribeSeek once the stream is subscribed; because subscription is scheduled on the
     * main thread, the null check in updateProgress covers the time before that.
     */
    private ObservableEmitter<Integer> seekEmitter;
    /**
     * Non-null once the seek stream exists, which keeps the stream from being built more than
     * once.
     */
    private Disposable seekDisposable;

    /**
     * Whether progress is shown with the alternate time format
     */
    private boolean timeFormatEnabled = false;
    TextView durationText, progressText; // 总时长 和 当前进度
    ImageButton playButton; // 视频的 开始、暂停 按钮

    public NormalControllerViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalControllerViewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindPlayer(final PlayerControl player) {
        playButton = findViewById(R.id.play_btn); // 视频的 开始、暂停 Button
        durationText = findViewById(R.id.tv_duration); // 总时长
        // durationText must already be found and player must be non-null here, since the duration
        // is read and shown at once.
        setDurationText(player.getDuration());
        progressText = findViewById(R.id.tv_progress); // 当前进度
        this.player = player;
        HoverUtils.enableHoverTint(playButton);
    }

    @Override
    public void setTimeFormat(boolean timeFormat, int timeDuration) {
        this.timeFormatEnabled = timeFormat;
        // Passes true so the given value is shown at once with the new format, bypassing the
        // throttled stream.
        updateProgress(timeDuration, true);
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        setDurationText(maxProgress);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        int res = isPlaying ? R.drawable.editor_player_pause_new_icon : R.drawable.editor_player_play_new_icon;
        // playButton is null until bindPlayer runs, so this must only be called after binding.
        playButton.setImageResource(res);
    }

    @Override
    public void setPlayClickListener(View.OnClickListener clickListener) {
        // Does nothing before bindPlayer has found the button, or when no listener is given.
        if (playButton != null && clickListener != null) {
            // The Object overload required by ThrottledClickListener casts to View and delegates
            // to the View overload, which calls the given listener.
            ClickThrottle.ThrottledClickListener listener = new ClickThrottle.ThrottledClickListener() {
                @Override
                public void onClick(Object v) {
                    onClick((View) v);
                }

                public void onClick(View v) {
                    clickListener.onClick(v);
                }
            };
            // Clicks on the play button are routed through ClickThrottle, which then calls the
            // listener above.
            ClickThrottle.throttleClicks(listener, new View[]{playButton});
        }
    }

    private void setDurationText(int duration) {
        durationText.setText(TimeFormatter.formatDuration(duration));
        durationText.setTextColor(getResources().getColor(R.color.opacity_7_white));
    }

    @Override
    public void updateProgress(int progress, boolean notifyOfNewTracker) {
        if (!notifyOfNewTracker) {
            // the stream is created once; later values are pushed through its emitter
            if (seekDisposable == null) {
                // Example: the first call with 1200 builds the stream; on subscription
                // subscribeSeek emits 1200, later calls push their values through the stored
                // emitter, and throttleFirst keeps the first value in each 50 ms window and drops
                // the rest, so the text may lag the last value pushed.
                seekDisposable = Observable.create(new SeekEmitter(this, progress))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .throttleFirst(50, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SeekValueConsumer(this));
                this.disposables.add(seekDisposable);
            }
            if (seekEmitter != null) {
                seekEmitter.onNext(progress);
            }
        } else {
            setProgressText(progress);
        }
    }

    /**
     * Called from SeekEmitter on subscription; stores the emitter for later pushes and emits the
     * progress the stream was created with.
     */
    final void subscribeSeek(int progress, ObservableEmitter emitter) throws Exception {
        seekEmitter = emitter;
        seekEmitter.onNext(progress);
    }

    /**
     * Receives only values that passed the throttle, on the main thread.
     */
    final void onSeekValue(Integer value) throws Exception {
        setProgressText(value);
    }

    /**
     * Overridable hook; SimpleControllerViewWithSeekBar replaces the value with the player's own
     * time.
     */
    protected void setProgressText(int progress) {
        progressText.setText(formatTime(progress));
    }

    private String formatTime(int progress) {
        // Uses formatCentiseconds when the alternate format is on and formatDuration otherwise;
        // both come from TimeFormatter.
        return timeFormatEnabled ? TimeFormatter.formatCentiseconds(progress) : TimeFormatter.formatDuration(progress);
    }
}
