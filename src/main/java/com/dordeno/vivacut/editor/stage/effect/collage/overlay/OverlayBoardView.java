/*
 * Hosts a seek bar between two step icons and reports its value to an OverlayChangeCallback,
 * tagging each report with the board's mode and a state code. Starting a drag reports state 0 and
 * records the start value in oldProgress. User drags and icon taps feed a shared emitter whose
 * stream is debounced by 100 ms before it reports state 1. The end of a drag arrives through
 * OverlayProgressListener and reports state 2. Call destroy when the board goes away so the
 * debounced stream stops reporting.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Guideline;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

import java.util.concurrent.TimeUnit;

public class OverlayBoardView extends BaseStageBoard {

    /**
     * Side margin fraction last passed to setMarginPercent.
     */
    private float marginPercent = 0.1f;
    private OverlayChangeCallback callback;
    /**
     * Passed unchanged as the last argument of every callback report.
     */
    private int mode;
    /**
     * Value at the start of the current or last drag, or defaultProgress before any drag. State 0
     * and state 1 reports use it as the previous value, and step taps never change it.
     */
    private int oldProgress;
    private int minProgress;
    private int maxProgress;
    private int defaultProgress;
    private boolean sendCallback;

    private CustomSeekbarPop seekBar;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Subscription to the debounced stream; destroy disposes it and clears the field.
     */
    io.reactivex.disposables.Disposable progressDisposable;
    /**
     * Set only when the stream's subscription runs, so every emit site checks it for null first.
     */
    ObservableEmitter<Integer> progressEmitter;

    public OverlayBoardView(Context context, OverlayChangeCallback callback, int mode, int minProgress, int maxProgress,
                            int defaultProgress, boolean sendCallback) {
        // init must be the last statement because the seek bar builder reads the range, default
        // value, callback and mode stored above it.
        super(context, null);
        this.callback = callback;
        this.mode = mode;
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
        this.defaultProgress = defaultProgress;
        oldProgress = defaultProgress;
        this.sendCallback = sendCallback;
        init();
    }

    public OverlayBoardView(Context context, OverlayChangeCallback callback, int mode) {
        // Uses a 0 to 100 range that starts at 100, with sendCallback set to true.
        this(context, callback, mode, 0, 100, 100, true);
    }

    public OverlayBoardView(Context context, OverlayChangeCallback callback, int mode, boolean sendCallback) {
        // Uses the same 0 to 100 range starting at 100, but keeps the caller's sendCallback.
        this(context, callback, mode, 0, 100, 100, sendCallback);
    }

    public OverlayBoardView(Context context, OverlayChangeCallback callback, int mode, int minProgress, int maxProgress, int defaultProgress) {
        // Keeps the caller's range and start value, and sets sendCallback to true.
        this(context, callback, mode, minProgress, maxProgress, defaultProgress, true);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        // This layout must contain the seek bar, both icons and the gl_left and gl_right
        // guidelines, because they are looked up by those ids.
        return R.layout.editor_collage_overlay_board_view;
    }

    private void init() {

        // The stream is subscribed before the seek bar exists, but the emitter only becomes
        // available once the main-thread subscription actually runs.
        setupProgressStream();

        seekBar = findViewById(R.id.degree_seekbar);
        leftIcon = findViewById(R.id.seekbar_left_icon);
        rightIcon = findViewById(R.id.seekbar_right_icon);

        // Range, start value and listeners all come from the constructor arguments; the value
        // label stays hidden.
        CustomSeekbarPop.Builder builder = new CustomSeekbarPop.Builder()
                .setRange2(new CustomSeekbarPop.Range2(minProgress, maxProgress))
                .setProgress(defaultProgress)
                .setShowValueLabel(false)
                .setProgressChangedListener(new CustomSeekbarPop.ProgressChangedListener() {

                    @Override
                    public void onValueChanged(float progress, boolean fromUser) {


                        // Changes that are not flagged fromUser are dropped, as are changes made
                        // before the emitter exists.
                        if (progressEmitter != null && fromUser) {

                            // The float is truncated, so 42.9 enters the stream as 42.
                            progressEmitter.onNext((int) progress);

                        }

                    }

                    @Override
                    public void onTrackingStarted(float progress) {

                        // Because the start value is stored first, this state 0 report carries the
                        // same number as both current and previous progress.
                        oldProgress = (int) progress;

                        callback.onValueChanged((int) progress, oldProgress, 0, mode);

                    }
                }).setSeekOverListener(new OverlayProgressListener(this));
        seekBar.applyBuilder(builder);

        leftIcon.setOnClickListener(new LeftClickListener(this));
        rightIcon.setOnClickListener(new RightClickListener(this));


    }

    final void onSeekChanged(float progress, float oldProgress, boolean isTrackingStop) {

        // Only the tracking-stop notification becomes a report, with both floats truncated: 37.6
        // after 20.2 reports 37 and 20.
        if (callback != null && isTrackingStop) {

            callback.onValueChanged((int) progress,
                    (int) oldProgress,
                    2,
                    mode
            );

        }

    }

    final void stepBackward(View view) {

        // The new value is read back from the seek bar instead of being computed, so the report
        // carries whatever the seek bar now holds. Taps only produce state 1 reports.
        seekBar.setProgress(seekBar.getProgress() - seekBar.getStepSize());

        if (progressEmitter != null) {

            progressEmitter.onNext((int) seekBar.getProgress());

        }

    }

    final void stepForward(View view) {

        // Mirrors stepBackward, one step size upward.
        seekBar.setProgress(seekBar.getProgress() + seekBar.getStepSize());

        if (progressEmitter != null) {

            progressEmitter.onNext((int) seekBar.getProgress());

        }

    }

    private void setupProgressStream() {

        // create stores the emitter instead of emitting anything, which turns the seek bar
        // listener and both step icons into the sources of this stream.
        progressDisposable = io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                // subscribeOn schedules this on the main thread, so progressEmitter can still be
                // null right after construction.
                progressEmitter = emitter;

            }
        })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(100L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {

                        sendProgress(progress);

                    }

                    private void sendProgress(Integer progress) {

                        if (callback != null) {

                            // State 1 pairs the debounced value with oldProgress, the value
                            // captured when the current or last drag started.
                            callback.onValueChanged(progress,
                                    oldProgress,
                                    1,
                                    mode
                            );

                        }

                    }
                });


    }

    public int getProgress() {

        // Truncates the seek bar's float value to an int.
        return (int) seekBar.getProgress();

    }

    public int getOldProgress() {

        return oldProgress;
    }

    public void setProgress(int progress) {

        if (seekBar != null) {

            seekBar.setProgress(progress);

        }

    }

    public void setMarginPercent(float marginPercent) {

        this.marginPercent = marginPercent;

        Guideline guidelineLeft = (Guideline) findViewById(R.id.gl_left);
        Guideline guidelineRight = (Guideline) findViewById(R.id.gl_right);
        // The guidelines are symmetric: 0.1 puts the left one at 10% and the right one at 90% of
        // the width.
        guidelineLeft.setGuidelinePercent(marginPercent);
        guidelineRight.setGuidelinePercent(1 - marginPercent);

    }

    public void destroy() {

        if (progressDisposable != null) {

            // Disposing ends the stream so later emits no longer reach the callback, and clearing
            // the field makes repeated calls harmless.
            progressDisposable.dispose();
            progressDisposable = null;

        }

    }

    public void setIcons(boolean isShow, int leftIconRes, int rightIconRes) {

        // GONE removes the icons from the layout rather than leaving blank space; their images
        // change only when they are shown.
        leftIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {

            leftIcon.setImageResource(leftIconRes);
            rightIcon.setImageResource(rightIconRes);

        }

    }

    public void updateRange(int min, int max, int progress) {

        seekBar.setRangeAndProgress(min, max, progress);

    }

}
