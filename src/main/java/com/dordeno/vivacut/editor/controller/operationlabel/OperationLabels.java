/*
 * Maps an editor clip command to a short Chinese label for the operation history.
 * describeOperation tests the command's class through one instanceof chain and reads that
 * command's flags to choose the label. It hands the speed command's id to getAdjustName and the
 * effects command's action id to getKeyframeActionName. Commands whose operation type is not
 * normal get an empty string, and commands of no listed class get null. All methods are static and
 * keep no state.
 */
package com.dordeno.vivacut.editor.controller.operationlabel;

import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustMode;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipEffectsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipPositionCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSourceCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeCurveSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeEffectCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeKeyFrameCurveCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipResetCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.CombinedOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.AspectOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeBackgroundCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.FilterOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.MuteClipOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.RemoveClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.RotateClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.SplitClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.SwapClipOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.TransitionOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.TrimClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.VolumeOperation;

/**
 * <p>
 * 操作记录描述
 */
public class OperationLabels {

    /**
     * Returns "" or null in distinct cases, so callers can tell a skipped non-normal operation
     * from an unrecognised command class. The first instanceof branch that matches wins, so if one
     * of these command classes extends another listed later, the later label is never reached for
     * it.
     */
    public static String describeOperation(ClipCommand command) {
        if (command
                .operationType != EngineWorker.OperationType.normal) {
            // Only normal operations are labelled; every other operation type stops here before
            // any class check.
            return "";
        }
        // Stays null when no branch below matches the command's class.
        String name = null;
        if (command instanceof TrimClipCommand) {
            name = "裁剪";
        } else if (command instanceof TransitionOperation) {
            TransitionOperation operation = (TransitionOperation) command;
            // Pairwise mode is tested before the extra flag, so a transition with both set is
            // labelled "运用全部转场".
            if (operation.isPairwiseMode()) {
                name = "运用全部转场";
            } else if (operation.isExtraEnabled()) {
                name = "转场时长调节";
            } else {
                // When transitionExtra is null the label is "转场 " with a trailing space and no
                // name.
                name = "转场 " + (operation.transitionExtra != null ? operation.transitionExtra.name : "");
            }
        } else if (command instanceof SplitClipCommand) {
            name = "分割";
        } else if (command instanceof SwapClipOperation) {
            name = "镜头排序";
        } else if (command instanceof ChangeClipPositionCommand) {
            name = "普通变速";
        } else if (command instanceof AspectOperation) {
            name = "比例更改";
        } else if (command instanceof InsertClipsCommand) {
            name = "添加片段";
        } else if (command instanceof ChangeClipEffectsCommand) {
            // Any action id not listed in getKeyframeActionName falls back to "分割".
            name = getKeyframeActionName(((ChangeClipEffectsCommand) command).actionId);
        } else if (command instanceof FilterOperation) {
            FilterOperation operation = (FilterOperation) command;
            // Pairwise wins over param-based; a filter that is neither gets the English label
            // "Filter Level".
            if (operation.isPairwiseMode()) {
                name = "应用全部滤镜";
            } else if (operation.isParamBased()) {
                name = "滤镜 " + operation.getFilterName();
            } else {
                name = "Filter Level";
            }
        } else if (command instanceof ChangeClipSpeedCommand) {
            ChangeClipSpeedCommand speedCommand = (ChangeClipSpeedCommand) command;
            if (speedCommand.isPairwiseMode()) {
                name = "参数调节应用全部";
            } else {
                // getAdjustName returns null for an id that matches no AdjustMode, and that null
                // becomes the result of describeOperation.
                name = getAdjustName(speedCommand.getId());
            }
        } else if (command instanceof RotateClipCommand) {
            RotateClipCommand rotateCommand = (RotateClipCommand) command;
            if (rotateCommand.isMirror()) {
                name = "镜头镜像";
            } else {
                name = "镜头翻转";
            }
        } else if (command instanceof ChangeEffectCommand) {
            ChangeEffectCommand changeEffectCommand = (ChangeEffectCommand) command;
            // Flags are checked in the order transform, rotate, zoom-in. A command with none of
            // them set, or with only a zoom-out state, lands in the final "镜头缩小" branch.
            if (changeEffectCommand.isTransform()) {
                name = "镜头变换";
            } else if (changeEffectCommand.isRotate()) {
                name = "镜头旋转";
            } else if (changeEffectCommand.isZoomIn()) {
                name = "镜头放大";
            } else {
                name = "镜头缩小";
            }
        } else if (command instanceof ChangeClipSourceCommand) {
            name = "倒放";
        } else if (command instanceof ClipResetCommand) {
            name = "复制片段";
        } else if (command instanceof MuteClipOperation) {
            MuteClipOperation muteClipOperation = (MuteClipOperation) command;
            if (muteClipOperation.isMuted()) {
                name = "静音";
            } else {
                name = "取消静音";
            }
        } else if (command instanceof RemoveClipCommand) {
            RemoveClipCommand removeCommand = (RemoveClipCommand) command;
            // The duplicate flag takes precedence over the insert flag. With isInsert true, a
            // remove command gets the same "添加片段" label as InsertClipsCommand.
            if (removeCommand.isDuplicate()) {
                name = "复制片段";
            } else if (!removeCommand.isInsert()) {
                name = "删除片段";
            } else {
                name = "添加片段";
            }
        } else if (command instanceof ChangeBackgroundCommand) {
            ChangeBackgroundCommand insertCommand = (ChangeBackgroundCommand) command;
            // The apply-all label needs both apply-to-all and not-preview; a preview of an
            // apply-all change is labelled as a single background change.
            if (insertCommand.isApplyToAll() && !insertCommand.isPreview()) {
                name = "运用全部背景";
            } else {
                name = "背景更改";
            }
        } else if (command instanceof CombinedOperation) {
            name = "冻结镜头";
        } else if (command instanceof VolumeOperation) {
            name = "调节音量";
        } else if (command instanceof ChangeKeyFrameCurveCommand) {
            name = "颜色曲线";
        } else if (command instanceof ChangeCurveSpeedCommand) {
            name = "曲线变速";
        }
        return name;
    }

    /**
     * Compares id with each AdjustMode's id in turn and returns the first match, or null if none
     * matches. For example, an id equal to AdjustMode.CONTRAST.getId() yields "对比度". If two modes
     * shared an id, the earlier check would win.
     */
    private static String getAdjustName(int id) {
        String adjustName = null;
        if (id == AdjustMode.BRIGHTNESS.getId()) {
            adjustName = "亮度";
        } else if (id == AdjustMode.CONTRAST.getId()) {
            adjustName = "对比度";
        } else if (id == AdjustMode.TEMPERATURE.getId()) {
            adjustName = "色温";
        } else if (id == AdjustMode.VIGNETTING.getId()) {
            adjustName = "暗角";
        } else if (id == AdjustMode.SATURATION.getId()) {
            adjustName = "饱和度";
        } else if (id == AdjustMode.HUE.getId()) {
            adjustName = "色相";
        } else if (id == AdjustMode.HIGHLIGHT.getId()) {
            adjustName = "高光";
        } else if (id == AdjustMode.SHADOW.getId()) {
            adjustName = "阴影";
        } else if (id == AdjustMode.SHARPEN.getId()) {
            adjustName = "锐度";
        } else if (id == AdjustMode.NOISE.getId()) {
            adjustName = "颗粒";
        } else if (id == AdjustMode.FADE.getId()) {
            adjustName = "褪色";
        }
        return adjustName;
    }

    /**
     * Starts from the default "分割" and overrides it only for the ten ids -100 through -109. For
     * example, -105 gives "缩放", while 0 or -110 keep "分割". The ids are distinct, so the
     * out-of-sequence order of the checks does not change any result.
     */
    private static String getKeyframeActionName(int id) {
        String name = "分割";
        if (id == -100) {
            name = "添加一般关键帧";
        } else if (id == -101) {
            name = "删除一般关键帧";
        } else if (id == -102) {
            name = "关键帧变换";
        } else if (id == -104) {
            name = "镜头旋转";
        } else if (id == -105) {
            name = "缩放";
        } else if (id == -107) {
            name = "镜头放大";
        } else if (id == -108) {
            name = "镜头缩小";
        } else if (id == -103) {
            name = "更改位置";
        } else if (id == -106) {
            name = "镜头变换";
        } else if (id == -109) {
            name = "移动关键帧";
        }
        return name;
    }
}
