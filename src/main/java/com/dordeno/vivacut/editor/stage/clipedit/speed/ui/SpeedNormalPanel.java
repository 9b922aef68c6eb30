/*
 * Drives the speed seekbar panel for one clip. initView first subscribes a 50 ms debounced speed
 * stream, then binds the views and builds a NormalSpeedController that seeds the seekbar. When the
 * user moves the seekbar, playback pauses, the player seeks to the clip start and the value feeds
 * the stream, which previews it through the controller. The seek-over callback then commits the
 * final speed along with the speed stored at the first preview. Engine commands keep the seekbar
 * and the reset area in sync, and the reset area shows only while a curve speed is active.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.clipedit.speed.analytics.SpeedAnalytics;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipPositionCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeCurveSpeedCommand;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;

import java.util.concurrent.TimeUnit;

/**
 * 静态变速 MVP View
 */
public class SpeedNormalPanel extends BaseStageBoard<SpeedStageHost> implements SpeedPanelView {

    private CustomSeekbarPop speedSeekbar;
    private AppCompatButton keepToneButton;
    private View keepToneLayout;
    private ConstraintLayout resetLayout;
    private TextView speedValueText;

    /**
     * Created in bindViews; methods that use it without a null check assume initView has run.
     */
    private NormalSpeedController curveController;
    /**
     * Last rounded seekbar speed, starting at 1; a new value equal to it is not emitted.
     */
    private float speed = 1;
    /**
     * Speed captured at the first preview of a drag, or -1 when none is held.
     */
    private float originalSpeed = -1;
    /**
     * Null until the stream is subscribed, so seekbar changes made before that are not emitted.
     */
    private ObservableEmitter<Float> speedEmitter;
    private Disposable speedDisposable;

    public SpeedNormalPanel(Context context, SpeedStageHost hostCallback) {
        super(context, hostCallback);
    }

    @Override
    public EngineService getEngineService() {
        return host.getEngineService();
    }

    @Override
    public ClipEditCallback getClipApi() {
        return host.getClipApi();
    }

    @Override
    public int getClipIndex() {
        return host.getClipIndex();
    }

    @Override
    public void setSpeed(float speed) {
        setSeekbarProgress(speed, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_speed_normal_layout;
    }

    @Override
    public void initView() {
        subscribeSpeedChanges();
        bindViews();
    }

    private void subscribeSpeedChanges() {
        // With a 50 ms debounce, values 1.1, 1.2 and 1.3 arriving 30 ms apart give a single
        // preview, of 1.3; results are delivered on the main thread.
        speedDisposable = Observable.create(new SpeedSourceEmitter(this))
                .debounce(50, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SpeedChangeConsumer(this));
    }

    void onEmitterReady(ObservableEmitter emitter) throws Exception {
        speedEmitter = emitter;
    }

    void onSpeedChanged(Float speed) throws Exception {
        if (host == null) {
            return;
        }
        previewCurveSpeed(speed);
    }

    private void bindViews() {
        curveController = new NormalSpeedController(this);

        speedSeekbar = findViewById(R.id.speed_seekbar);
        speedValueText = findViewById(R.id.speed_value);
        keepToneButton = findViewById(R.id.keep_tone);
        keepToneLayout = findViewById(R.id.fl_keep_tone);
        resetLayout = findViewById(R.id.reset_normal_speed);

        float displayedSpeed = curveController.getDisplayedSpeed();
        speedValueText.setText(formatSpeed(displayedSpeed));
        // Range is 0.2 to 10 in steps of 0.1. The widget's own label is off, and speedValueText
        // shows the value instead.
        CustomSeekbarPop.Builder builder = new CustomSeekbarPop.Builder()
                .setRange(new CustomSeekbarPop.Range(0.2f, 10f))
                .setProgress(displayedSpeed)
                .setStepSize(0.1f)
                .setShowValueLabel(false)
                .setLabelFormatter(SpeedLabelFormatter.INSTANCE)
                .setProgressChangedListener(new SeekbarProgressListener(this))
                .setSeekOverListener(new SeekbarRangeListener(this));
        speedSeekbar.applyBuilder(builder);
        // Starts selected, so previews and commits keep pitch until the user toggles it.
        keepToneButton.setSelected(true);
        ClickThrottle.throttleClicks(new KeepToneClickConsumer(this), keepToneLayout);
        ClickThrottle.throttleClicks(new ResetClickConsumer(this), resetLayout);
        updateResetButton(ClipRangeUtils.getClipCurveSpeed(curveController.getCurrentClip()));
    }

    /**
     * Prefix form used by SpeedLabelFormatter; formatSpeed appends the x instead.
     */
    static String formatSpeedLabel(float value) {
        return "x" + EditorUtils.roundToOneDecimal(value);
    }

    /**
     * Only minValue is committed; maxValue and fromUser are not used.
     */
    void onCurveRangeChanged(float minValue, float maxValue, boolean fromUser) {
        applyCurveSpeed(minValue);
    }

    void onKeepToneClick(View view) {
        // Analytics gets the state before the toggle, and the controller gets the new one. For
        // example, if the button was selected, it reports on and applies the speed with keep-pitch
        // false.
        boolean selected = keepToneButton.isSelected();
        SpeedAnalytics.INSTANCE.trackKeepPitchClick(selected);
        keepToneButton.setSelected(!selected);
        curveController.applyCurrentSpeed(keepToneButton.isSelected());
    }

    void onResetClick(View view) {
        // Reapplies the seekbar value as a plain speed; ResetFadeInListener hides the area once
        // the fade-out ends.
        curveController.applySpeed(speedSeekbar.getProgress(), keepToneButton.isSelected());
        ViewAnimations.fadeOut(resetLayout, new ResetFadeInListener(this));
    }

    void disableResetButton() {
        resetLayout.setEnabled(false);
        resetLayout.setVisibility(View.GONE);
    }

    void onSeekbarProgressChanged(float newValue, boolean fromUser) {
        if (host == null) {
            return;
        }
        // Pauses on every change, including changes set from code, before the fromUser check.
        if (host.getPlayerService() != null) {
            host.getPlayerService().pause();
        }
        // Changes made from code, such as those from onEngineEvent, stop here without a preview.
        if (!fromUser) {
            return;
        }
        ProgressSyncUtil.seekToClipStart(host.getMvpStageView(), host.getClipIndex());
        float roundedSpeed = EditorUtils.roundToOneDecimal(newValue);
        // If speed is 1.5, another 1.5 is not sent; speed is updated either way.
        if (roundedSpeed != speed && speedEmitter != null) {
            speedEmitter.onNext(roundedSpeed);
        }
        speed = roundedSpeed;
    }

    /**
     * 变速指令变化
     */
    public void onEngineEvent(EditOperation operation) {
        if (operation instanceof ChangeClipPositionCommand) {
            ChangeClipPositionCommand action = (ChangeClipPositionCommand) operation;
            float timeScale = action.getTimeScale();
            // The controller converts the engine's time scale into the displayed speed.
            setSeekbarProgress(curveController.toDisplaySpeed(timeScale), true);
            return;
        }
        if (operation instanceof ChangeCurveSpeedCommand) {
            ChangeCurveSpeedCommand command = (ChangeCurveSpeedCommand) operation;
            // Curve-speed commands only refresh the reset area; other operations are ignored.
            updateResetButton(command.getCurveSpeed());
            return;
        }
    }

    /**
     * 通过变速指令设置seekbar的进度
     */
    public void setSeekbarProgress(float progress, boolean showLabel) {
        // Does nothing before bindViews, while the seekbar is still null.
        if (speedSeekbar != null) {
            progress = EditorUtils.roundToOneDecimal(progress);
            speedSeekbar.setProgress(progress);
            if (showLabel) {
                speedValueText.setText(formatSpeed(progress));
            }
        }
    }

    public void updateResetButton(ClipCurveSpeed curveSpeed) {
        //仅在曲线变速生效时显示恢复按钮
        if (curveSpeed != null && curveSpeed.curveMode != ClipCurveSpeed.NONE) {
            // Enabled and made visible before the fade-in so the area can be seen and clicked.
            resetLayout.setEnabled(true);
            resetLayout.setVisibility(View.VISIBLE);
            ViewAnimations.fadeIn(resetLayout);
        } else {
            // For a null or NONE curve, ResetFadeOutListener disables and hides the area once the
            // fade-out ends.
            ViewAnimations.fadeOut(resetLayout, new ResetFadeOutListener(this));
        }
    }

    void hideResetButton() {
        resetLayout.setEnabled(false);
        resetLayout.setVisibility(View.GONE);
    }

    public void release() {
        // curveController is used without a null check, so call this after initView; disposal is
        // skipped if the stream is already disposed.
        curveController.release();
        if (speedDisposable != null && !speedDisposable.isDisposed()) {
            speedDisposable.dispose();
        }
    }


    /**
     * 应用预览速度
     */
    public void previewCurveSpeed(float speed) {
        if (curveController != null) {
            // Stored only on the first preview of a drag: a drag from 1.0 through 1.5 to 2.0 keeps
            // 1.0.
            if (originalSpeed <= 0) {
                originalSpeed = curveController.getCurrentSpeed();
            }
            curveController.changeSpeed(keepToneButton.isSelected(), speed);
        }
    }

    public void applyCurveSpeed(float speed) {
        if (curveController != null) {
            // Passes the stored start speed, for example a final 2.0 with an original 1.0; the
            // value is -1 if no preview ran.
            curveController.finishSpeedChange(keepToneButton.isSelected(), speed, originalSpeed);
        }
        // Cleared so the next drag captures a fresh start speed.
        originalSpeed = -1;
    }

    private String formatSpeed(float progress) {
        return progress + "x";
    }

}
