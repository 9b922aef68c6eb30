/*
 * Base for a plugin attribute board: on construction it builds a BoardPanel and hands that panel's
 * listener both to the host and to its own pluginController field, so every later call routes
 * through that one controller. Playhead seeks, visibility refreshes and key-frame updates take an
 * attribute snapshot for a time and pass it to onAttributeApplied, which subclasses override to
 * redraw their control. Touch values go first to the controller, then to the host, then back to
 * the controller in forced mode. Touches landing on the board itself are consumed there.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.plugin.AttributeEasePresenter;
import com.dordeno.vivacut.editor.stage.plugin.board.view.BoardPanel;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.editor.command.PluginKeyFrameOperation;

import java.util.List;

public abstract class BoardPluginView<T extends BoardPluginHost> extends BaseStageBoard<BoardPluginHost> {

    StageServices stageView;
    AttributeEasePresenter pluginController;

    public BoardPluginView(Context context, BoardPluginHost boardCallback, StageServices stageView) {
        super(context, boardCallback);
        this.stageView = stageView;
        // stageView must already be assigned here, because the BoardPanel built in
        // initPluginController receives it.
        initPluginController();
    }

    public void onAttributeApplied(XPAttribute boardValue) {
    }

    public void updateSupportKey(XPAttribute boardValue) {
        pluginController.setEnable(boardValue.isSupportKey);
    }

    private void initPluginController() {
        final BoardPanel boardPanel = new BoardPanel(this,stageView);
        host.setPluginController(boardPanel.getListener());
        pluginController = boardPanel.getListener();
    }

    /**
     * INVISIBLE keeps the board's layout space. When visible and a controller exists, the control
     * is redrawn from the snapshot at curTime before the controller is told the time moved.
     */
    public void onPlayerSeek(int trackTime, int curTime, boolean isVisible) {
        setViewVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        if (isVisible) {
            if (pluginController != null) {
                onAttributeApplied(pluginController.snapshotAttributeAt(curTime));
                pluginController.onTimeChanged(trackTime, curTime, isVisible);
            }
        }
    }

    /**
     * Unlike onPlayerSeek, visibility comes from the controller's own range check and the snapshot
     * uses the host's current time. Key frames are refreshed whether or not the board is shown.
     */
    public void refreshVisibility() {
        final boolean isVisible = pluginController.isCurrentTimeInRange();
        setViewVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        if (isVisible) {
            onAttributeApplied(pluginController.snapshotAttributeAt(host.getCurrentTime()));
        }
        pluginController.refreshKeyFrames();
    }

    public void setViewVisibility(final int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void initView() {
        // Registers the shared listener so every touch on the board is reported as consumed.
        setOnTouchListener(NoopTouchListener.INSTANCE);
    }

    public void release() {
        pluginController.release();
    }

    public void updateTimeRange(Long trackTime, Long minValue, KeyFrameType maxValue) {
        pluginController.onKeyFrameSelected(trackTime, minValue, maxValue);
    }

    public void updateKeyFrames(List<AttributeKeyFrameModel> process, EffectOperation editOperation) {
        pluginController.applyKeyFrames(process);
        // Only a ParamKeyFrameCommand whose operationType is not normal, or any
        // PluginKeyFrameOperation, redraws the control at the player's current time. Other
        // operations only update the controller's key frames.
        if((editOperation instanceof ParamKeyFrameCommand && editOperation.operationType != EngineWorker.OperationType.normal) || editOperation instanceof PluginKeyFrameOperation) {
            onAttributeApplied(pluginController.snapshotAttributeAt(stageView.getPlayerService().getPlayerCurrentTime()));
        }
    }

    public void updateValue(long trackTime, String curValue) {
        pluginController.syncKeyFramesToTimeline(trackTime, curValue);
    }

    /**
     * Three-step hand-off. The controller first tries the value with the last flag false. If it
     * declines, the host may handle it as a seek. If the host also declines, the controller is
     * called again with the flag true.
     */
    public void applyColorValue(int value, int step, int event) {
        if(!pluginController.onTouchAction(value, step, event, false)) {
            if(!host.tryHandleSeek(value, step, event)) {
                pluginController.onTouchAction(value, step, event, true);
            }
        }
    }

    public boolean acceptDrop(TrackItemBean keyFrameId, long targetValue, long currentValue, KeyFrameType percent) {
        return pluginController.onKeyFrameRangeChanged(keyFrameId, targetValue, currentValue, percent);
    }

    public void addToStage(EditStage mainStage, RelativeLayout.LayoutParams layoutParams, KeyFrameBase keyFrameBase, boolean containsTarget) {
        stageView.getStageService().addStageView(mainStage, layoutParams, keyFrameBase, containsTarget);
    }

    public StageServices getParentStageView() {
        return stageView;
    }

    /**
     * Always true, so NoopTouchListener marks every touch it sees as handled.
     */
    static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

}
