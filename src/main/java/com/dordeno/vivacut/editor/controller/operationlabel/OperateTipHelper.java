/*
 * Turns a recorded editor operation into a short label for undo and redo prompts. getOperateTip
 * walks an instanceof chain over the operation's concrete type, then reads that operation's mode,
 * group id, layer id or boolean flags to pick one label; the add, delete, copy, mask and transform
 * helpers below do the same group-id or code lookup. The forTip flag chooses between a string from
 * the application's resources and a hard-coded Chinese literal. The one shared instance comes from
 * a lazy holder filled by OperateTipHelperFactory, and no method keeps state between calls;
 * resources are fetched from AppHolder on every call.
 */
package com.dordeno.vivacut.editor.controller.operationlabel;

import android.app.Application;
import android.content.res.Resources;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.command.EffectAddCommand;
import com.dordeno.jallarix.sdk.editor.command.AddSubGroupEffect;
import com.dordeno.jallarix.sdk.editor.command.AccuracyAdjustEffect;
import com.dordeno.jallarix.sdk.editor.command.AnimatorQrEffect;
import com.dordeno.jallarix.sdk.editor.command.ClipCopyEffectOperation;
import com.dordeno.jallarix.sdk.editor.command.ColorCurveOperation;
import com.dordeno.jallarix.sdk.editor.command.ColorSelectEffect;
import com.dordeno.jallarix.sdk.editor.command.DuplicateEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectGroupCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.command.EnableEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.FilterEffectOperation;
import com.dordeno.jallarix.sdk.editor.command.FreezeEffect;
import com.dordeno.jallarix.sdk.editor.command.FreezeGroupEffect;
import com.dordeno.jallarix.sdk.editor.command.KeyPointEffect;
import com.dordeno.jallarix.sdk.editor.command.LayerMoveEffect;
import com.dordeno.jallarix.sdk.editor.command.LevelAdjustEffect;
import com.dordeno.jallarix.sdk.editor.command.LevelEffect;
import com.dordeno.jallarix.sdk.editor.command.MaskEffect;
import com.dordeno.jallarix.sdk.editor.command.MotionTileEffectOperation;
import com.dordeno.jallarix.sdk.editor.command.MuteEffect;
import com.dordeno.jallarix.sdk.editor.command.MultiPluginOperation;
import com.dordeno.jallarix.sdk.editor.command.AdjustPositionCommand;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.editor.command.PlayerEvent;
import com.dordeno.jallarix.sdk.editor.command.PluginApplyOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginApplyOperation2;
import com.dordeno.jallarix.sdk.editor.command.PluginDisableOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginKeyFrameOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginRemoveOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginSourceOperation;
import com.dordeno.jallarix.sdk.editor.command.RangeEffect;
import com.dordeno.jallarix.sdk.editor.command.RemoveEffectCommand;
import com.dordeno.jallarix.sdk.editor.command.RevertPositionCommand;
import com.dordeno.jallarix.sdk.editor.command.ReplaceEffect;
import com.dordeno.jallarix.sdk.editor.command.SplitEffect;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;
import com.dordeno.jallarix.sdk.editor.command.SubItemEffectOperation;
import com.dordeno.jallarix.sdk.editor.command.SubItemRemoveEffect;
import com.dordeno.jallarix.sdk.editor.command.TransformEffect;
import com.dordeno.jallarix.sdk.editor.command.TransparencyEffect;
import com.dordeno.jallarix.sdk.editor.restore.RemoveProOperation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no per-instance fields, so one instance can serve every caller, and each lookup re-reads
 * the application's resources instead of caching strings.
 */
public final class OperateTipHelper {

    /**
     * Static entry point whose getInstance resolves instanceLazy, so Java callers can reach the
     * shared helper without touching the Lazy object themselves.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Filled on the first getValue call by running OperateTipHelperFactory.INSTANCE; Kotlin's
     * lazy(initializer) defaults to synchronized mode, so concurrent first callers all receive the
     * same helper.
     */
    private static final Lazy<OperateTipHelper> instanceLazy = LazyKt.lazy(OperateTipHelperFactory.INSTANCE);

    /**
     * Kept private so outside code cannot create extra helpers directly.
     */
    private OperateTipHelper() {
    }

    /**
     * The marker argument is ignored and callers pass null; this constructor exists only so the
     * package-private factory can reach the private no-argument constructor.
     */
    public OperateTipHelper(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Returns the holder itself without forcing creation; Companion.getInstance is what calls
     * getValue.
     */
    public static final Lazy<OperateTipHelper> getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Default-argument bridge: bit value 2 in mask means forTip was left out, and it is then
     * forced to true. Worked example: the one-argument getOperateTip passes false with mask 2, 2 &
     * 2 is 2, so forTip becomes true and the resource label is produced. The marker is never read.
     */
    public static String getOperateTip$default(OperateTipHelper helper, EditOperation editOperation, boolean forTip, int mask, Object marker) {
        if ((mask & 2) != 0) {
            forTip = true;
        }
        return helper.getOperateTip(editOperation, forTip);
    }

    /**
     * Branches either return at once or assign tip and fall through to the single return at the
     * end. Types are tested in a fixed order, so an operation that would pass several instanceof
     * tests gets the label of the first branch that matches it.
     */
    public final String getOperateTip(EditOperation editOperation, boolean forTip) {
        int groupId;
        String title;
        String tip;
        // Only the filter-strength branch ever changes suffix; with forTip false it stays empty,
        // so that branch returns the literal followed by one trailing space.
        String suffix = "";
        // Anything that is not an EffectOperation returns an empty label before resources are
        // touched, so the casts to EffectOperation further down cannot fail.
        if (!(editOperation instanceof EffectOperation)) {
            return "";
        }
        // Resources come from the application context, so labels follow the application's current
        // resource configuration rather than any activity's.
        Application application = AppHolder.getApplication();
        Resources resources = application.getResources();
        // On undo the tip describes the reverse of the recorded operation
        boolean undo = editOperation.operationType == EngineWorker.OperationType.undo;
        if (editOperation instanceof FreezeEffect) {
            FreezeEffect freezeEffect = (FreezeEffect) editOperation;
            // Mode 1 gives the freeze label whatever the direction; any other mode is labelled as
            // adding the group on do or redo and deleting it on undo.
            if (freezeEffect.getMode() == 1) {
                if (forTip) {
                    tip = resources.getString(R.string.ve_undoredo_fun_name_frezee_scene);
                } else {
                    tip = "冻结镜头";
                }
            } else {
                groupId = freezeEffect.getGroupId();
                return undo ? getDeleteTip(groupId, forTip) : getAddTip(groupId, forTip);
            }
        } else {
            // Both command types count as additions: the add label on do or redo, and the delete
            // label for the same group on undo.
            if (editOperation instanceof EffectAddCommand ? true : editOperation instanceof AddSubGroupEffect) {
                groupId = ((EffectOperation) editOperation).getGroupId();
                return undo ? getDeleteTip(groupId, forTip) : getAddTip(groupId, forTip);
            }
            if (editOperation instanceof ReplaceEffect) {
                // With forTip false a replace yields an empty label rather than a literal.
                if (forTip) {
                    tip = resources.getString(R.string.ve_tool_replace_title);
                } else {
                    tip = "";
                }
            } else if (editOperation instanceof FreezeGroupEffect) {
                FreezeGroupEffect freezeGroupEffect = (FreezeGroupEffect) editOperation;
                // Same mode-1 freeze label as FreezeEffect, but for other modes the direction is
                // the opposite: delete on do or redo, add on undo.
                if (freezeGroupEffect.getMode() == 1) {
                    if (forTip) {
                        tip = resources.getString(R.string.ve_undoredo_fun_name_frezee_scene);
                    } else {
                        tip = "冻结镜头";
                    }
                } else {
                    groupId = freezeGroupEffect.getGroupId();
                    // A copying freeze takes priority and gets the copy label in both directions,
                    // because the undo flag is not consulted here.
                    if (freezeGroupEffect.isCopy()) {
                        return getCopyTip(groupId, forTip);
                    }
                    return undo ? getAddTip(groupId, forTip) : getDeleteTip(groupId, forTip);
                }
            } else if (editOperation instanceof EffectGroupCommand ? true : editOperation instanceof RemoveEffectCommand) {
                groupId = ((EffectOperation) editOperation).getGroupId();
                return undo ? getAddTip(groupId, forTip) : getDeleteTip(groupId, forTip);
            } else if (editOperation instanceof DuplicateEffectCommand) {
                // Copy labels do not change with direction; undo and redo show the same text.
                return getCopyTip(((DuplicateEffectCommand) editOperation).getGroupId(), forTip);
            } else {
                if (editOperation instanceof ClipCopyEffectOperation) {
                    // The two resource strings are joined with no separator between them.
                    tip = forTip ? resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_tools_glitch_title) : "添加特效";
                } else if (editOperation instanceof StateEffect) {
                    StateEffect stateEffect = (StateEffect) editOperation;
                    // For modes 0 to 2 the literal form depends on the group id, and an unlisted
                    // group returns an empty label straight away. Worked example: mode 1 with
                    // forTip false and group 8 gives its mirror literal, while the same mode with
                    // group 3 returns "".
                    switch (stateEffect.getMode()) {
                        case 0:
                            if (forTip) {
                                tip = resources.getString(R.string.ve_editor_undo_redo_transform);
                                break;
                            } else {
                                groupId = stateEffect.getGroupId();
                                // Only groups 3, 8 and 20 have a literal for mode 0; any other
                                // group id returns "" without reaching the final return.
                                if (groupId == 3) {
                                    tip = "字幕转换";
                                    break;
                                } else if (groupId != 8) {
                                    if (groupId == 20) {
                                        tip = "画中画转换";
                                        break;
                                    } else {
                                        return "";
                                    }
                                } else {
                                    tip = "贴纸转换";
                                    break;
                                }
                            }
                        case 1:
                            if (forTip) {
                                tip = resources.getString(R.string.ve_editor_transform_mirror_horizontal);
                                break;
                            } else {
                                groupId = stateEffect.getGroupId();
                                if (groupId == 8) {
                                    tip = "贴纸镜像";
                                    break;
                                } else if (groupId != 20) {
                                    return "";
                                } else {
                                    tip = "画中画镜像";
                                    break;
                                }
                            }
                        case 2:
                            if (forTip) {
                                tip = resources.getString(R.string.ve_editor_transform_mirror_vertical);
                                break;
                            } else {
                                groupId = stateEffect.getGroupId();
                                if (groupId == 8) {
                                    tip = "贴纸翻转";
                                    break;
                                } else if (groupId != 20) {
                                    return "";
                                } else {
                                    tip = "画中画翻转";
                                    break;
                                }
                            }
                        case 3:
                        case 4:
                        case 17:
                        case 19:
                        case 20:
                        // Modes 3, 4, 17, 19, 20 and every value not listed elsewhere land here. A
                        // null label gives "", so getTransformTip is only called with a non-null
                        // label; for example mode 99 with a label set goes to getTransformTip.
                        default:
                            tip = stateEffect.getLabel() != null ? getTransformTip(stateEffect, forTip) : "";
                            break;
                        case 5:
                            tip = forTip ? resources.getString(R.string.ve_editor_undo_redo_font_change) : "字体更改";
                            break;
                        case 6:
                            tip = forTip ? resources.getString(R.string.ve_editor_undo_redo_color_change) : "颜色更改";
                            break;
                        // Five different modes share one label, so the tip alone cannot tell them
                        // apart.
                        case 7:
                        case 8:
                        case 11:
                        case 15:
                        case 16:
                            tip = forTip ? resources.getString(R.string.ve_editor_undo_redo_stroke_change) : "描边更改";
                            break;
                        // These five modes also share a single label.
                        case 9:
                        case 12:
                        case 21:
                        case 22:
                        case 23:
                            tip = forTip ? resources.getString(R.string.ve_subtitle_shadow_title) : "文字阴影";
                            break;
                        case 10:
                            tip = forTip ? resources.getString(R.string.ve_editor_undo_redo_subtitle_change) : "字幕更改";
                            break;
                        case 13:
                            tip = forTip ? resources.getString(R.string.ve_tools_background_title) : "字幕更改";
                            break;
                        case 14:
                            tip = forTip ? resources.getString(R.string.ve_tools_adv_space) : "间距更改";
                            break;
                        case 18:
                            tip = forTip ? resources.getString(R.string.ve_tools_text_bubble) : "字幕气泡";
                            break;
                    }
                } else if (editOperation instanceof LayerMoveEffect) {
                    // isLayerMove picks between the move label and the length-adjust label, and
                    // the undo flag plays no part.
                    if (((LayerMoveEffect) editOperation).isLayerMove()) {
                        if (forTip) {
                            tip = resources.getString(R.string.ve_editor_undo_redo_layer_move);
                        } else {
                            groupId = ((LayerMoveEffect) editOperation).getGroupId();
                            // Nested ternary read from the outside in: group 3, 6, 8 and 20 each
                            // get their own literal, and any other group gets "". Worked example:
                            // group 6 fails the first test, passes the second, and yields the
                            // second literal in the chain.
                            tip = groupId != 3 ? groupId != 6 ? groupId != 8 ? groupId != 20 ? "" : "画中画图层移动" : "贴纸图层移动" : "特效移动" : "文字图层移动";
                        }
                    } else if (forTip) {
                        tip = resources.getString(R.string.ve_editor_undo_redo_layer_length_adjust);
                    } else {
                        groupId = ((LayerMoveEffect) editOperation).getGroupId();
                        // Same group-id ladder as the move case, here with the length-adjust
                        // literals.
                        tip = groupId != 3 ? groupId != 6 ? groupId != 8 ? groupId != 20 ? "" : "画中画时长调整" : "贴纸时长调整" : "特效时长调整" : "文字图层时长调整";
                    }
                } else if (editOperation instanceof PlayerEvent) {
                    // Same move versus length split as LayerMoveEffect, but with no group lookup,
                    // since each choice has a single literal.
                    if (((PlayerEvent) editOperation).isLayerMove()) {
                        tip = forTip ? resources.getString(R.string.ve_editor_undo_redo_layer_move) : "音乐图层移动";
                    } else {
                        tip = forTip ? resources.getString(R.string.ve_editor_undo_redo_layer_length_adjust) : "音乐时长调整";
                    }
                } else if (editOperation instanceof ColorSelectEffect) {
                    if (((ColorSelectEffect) editOperation).isReset()) {
                        tip = forTip ? resources.getString(R.string.ve_editor_undo_redo_color_reset) : "颜色重置";
                    } else {
                        tip = forTip ? resources.getString(R.string.ve_editor_undo_redo_color_select) : "颜色选取";
                    }
                } else if (editOperation instanceof AccuracyAdjustEffect) {
                    if (forTip) {
                        tip = resources.getString(R.string.ve_editor_undo_redo_accuracy_adjust);
                    } else {
                        tip = "精度调整";
                    }
                } else if (editOperation instanceof MuteEffect) {
                    // On undo the isMute flag is read the other way round: a mute operation being
                    // undone is labelled as unmute, and an unmute being undone as mute.
                    if (undo) {
                        MuteEffect muteEffect = (MuteEffect) editOperation;
                        if (muteEffect.isMute()) {
                            if (forTip) {
                                tip = resources.getString(R.string.ve_collage_video_un_mute);
                            } else {
                                groupId = muteEffect.getGroupId();
                                // Literals exist only for groups 8 and 20; any other group gives
                                // "".
                                tip = groupId != 8 ? groupId != 20 ? "" : "画中画取消静音" : "贴纸取消静音";
                            }
                        } else if (forTip) {
                            tip = resources.getString(R.string.ve_tool_mute_title);
                        } else {
                            groupId = muteEffect.getGroupId();
                            tip = groupId != 8 ? groupId != 20 ? "" : "画中画静音" : "贴纸静音";
                        }
                    } else if (((MuteEffect) editOperation).isMute()) {
                        if (forTip) {
                            tip = resources.getString(R.string.ve_tool_mute_title);
                        } else {
                            groupId = ((MuteEffect) editOperation).getGroupId();
                            tip = groupId != 8 ? groupId != 20 ? "" : "画中画静音" : "贴纸静音";
                        }
                    } else if (forTip) {
                        tip = resources.getString(R.string.ve_collage_video_un_mute);
                    } else {
                        groupId = ((MuteEffect) editOperation).getGroupId();
                        tip = groupId != 8 ? groupId != 20 ? "" : "画中画取消静音" : "贴纸取消静音";
                    }
                } else if (editOperation instanceof AdjustPositionCommand) {
                    if (forTip) {
                        AdjustPositionCommand adjustPositionCommand = (AdjustPositionCommand) editOperation;
                        // On undo the label shows getNewValue, otherwise getValue. Worked example:
                        // a forward step with getValue 80 yields the volume resource immediately
                        // followed by "80%", with no space in between.
                        int volume = undo ? adjustPositionCommand.getNewValue() : adjustPositionCommand.getValue();
                        tip = resources.getString(R.string.ve_music_volume) + volume + "%";
                    } else {
                        tip = "音量";
                    }
                } else if (editOperation instanceof KeyPointEffect) {
                    // isAdd alone chooses between the add and delete marker labels; the undo flag
                    // is not consulted.
                    if (((KeyPointEffect) editOperation).isAdd()) {
                        if (forTip) {
                            tip = resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_music_dot);
                        } else {
                            tip = "增加踩点";
                        }
                    } else if (forTip) {
                        tip = resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_music_dot);
                    } else {
                        tip = "删除踩点";
                    }
                } else if (editOperation instanceof EnableEffectCommand) {
                    EnableEffectCommand enableEffectCommand = (EnableEffectCommand) editOperation;
                    // isStretch chooses the fade-in resource pair, otherwise the fade-out pair is
                    // used; in both, undo inverts the enable flag.
                    if (enableEffectCommand.isStretch()) {
                        boolean enable = enableEffectCommand.isEnable();
                        // Worked example: enable true gives the turn-on resource going forward and
                        // the turn-off resource on undo.
                        if (undo) {
                            if (enable) {
                                if (forTip) {
                                    tip = resources.getString(R.string.ve_music_fade_in_title_turn_off);
                                } else {
                                    tip = "音乐渐入开";
                                }
                            } else if (forTip) {
                                tip = resources.getString(R.string.ve_music_fade_in_title_turn_on);
                            } else {
                                tip = "音乐渐入关";
                            }
                        } else if (enable) {
                            if (forTip) {
                                tip = resources.getString(R.string.ve_music_fade_in_title_turn_on);
                            } else {
                                tip = "音乐渐入关";
                            }
                        } else if (forTip) {
                            tip = resources.getString(R.string.ve_music_fade_in_title_turn_off);
                        } else {
                            tip = "音乐渐入开";
                        }
                    } else {
                        // Fade-out counterpart of the branch above, with the same inversion of
                        // enable on undo.
                        boolean enable = enableEffectCommand.isEnable();
                        if (undo) {
                            if (enable) {
                                if (forTip) {
                                    tip = resources.getString(R.string.ve_music_fade_out_title_turn_off);
                                } else {
                                    tip = "音乐渐出开";
                                }
                            } else if (forTip) {
                                tip = resources.getString(R.string.ve_music_fade_out_title_turn_on);
                            } else {
                                tip = "音乐渐出关";
                            }
                        } else if (enable) {
                            if (forTip) {
                                tip = resources.getString(R.string.ve_music_fade_out_title_turn_on);
                            } else {
                                tip = "音乐渐出关";
                            }
                        } else if (forTip) {
                            tip = resources.getString(R.string.ve_music_fade_out_title_turn_off);
                        } else {
                            tip = "音乐渐出开";
                        }
                    }
                } else if (editOperation instanceof SubItemEffectOperation) {
                    SubItemEffectOperation subItemEffectOperation = (SubItemEffectOperation) editOperation;
                    // Returns directly: isKeepSource false gives the add-effect label and true
                    // gives the delete-effect label, whatever the direction.
                    if (!subItemEffectOperation.isKeepSource()) {
                        if (forTip) {
                            return resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_tools_glitch_title);
                        }
                        groupId = subItemEffectOperation.getGroupId();
                        // Only groups 3, 8 and 20 get a literal; any other group id gives "".
                        return groupId != 3 ? groupId != 8 ? groupId != 20 ? "" : "画中画添加特效" : "贴纸添加特效" : "字幕添加特效";
                    } else if (forTip) {
                        return resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tools_glitch_title);
                    } else {
                        groupId = subItemEffectOperation.getGroupId();
                        return groupId != 3 ? groupId != 8 ? groupId != 20 ? "" : "画中画删除特效" : "贴纸删除特效" : "字幕删除特效";
                    }
                } else if (editOperation instanceof SubItemRemoveEffect) {
                    // Always the delete-effect label, whatever the direction.
                    if (forTip) {
                        return resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tools_glitch_title);
                    }
                    groupId = ((SubItemRemoveEffect) editOperation).getGroupId();
                    return groupId != 3 ? groupId != 8 ? groupId != 20 ? "" : "画中画删除特效" : "贴纸删除特效" : "字幕删除特效";
                } else if (editOperation instanceof FilterEffectOperation) {
                    FilterEffectOperation filterEffectOperation = (FilterEffectOperation) editOperation;
                    String outputPath = filterEffectOperation.getOutputPath();
                    // The strength label applies only when outputPath is non-null and contains
                    // "%".
                    if (outputPath != null && kotlin.text.StringsKt.contains((CharSequence) outputPath, (CharSequence) "%", false)) {
                        // The resource form appends outputPath itself after a space; the literal
                        // form appends the empty suffix.
                        if (forTip) {
                            tip = resources.getString(R.string.ve_tool_filter_strength);
                            suffix = outputPath;
                        } else {
                            tip = "滤镜程度";
                        }
                        return tip + " " + suffix;
                    } else if (filterEffectOperation.isApplyAll()) {
                        if (forTip) {
                            tip = resources.getString(R.string.ve_editor_filter_aplly_all);
                        } else {
                            tip = "应用全部滤镜";
                        }
                        return tip;
                    } else {
                        if (forTip) {
                            title = resources.getString(R.string.ve_tool_filter_title);
                        } else {
                            title = "滤镜";
                        }
                        // A null outputPath reaches this line and is rendered as the text null by
                        // Java string concatenation.
                        return title + " " + outputPath;
                    }
                } else if (editOperation instanceof RangeEffect) {
                    if (forTip) {
                        tip = resources.getString(R.string.ve_collage_overlay_title);
                    } else {
                        tip = "混合模式";
                    }
                } else if (editOperation instanceof TransparencyEffect) {
                    if (forTip) {
                        // The left operand is a String, so the char and int operands are appended
                        // as text. Worked example: transparency 50 gives the resource, a space,
                        // then "50%".
                        return resources.getString(R.string.ve_editor_undo_redo_change_transparency) + ' ' + ((TransparencyEffect) editOperation).getTransparency() + '%';
                    }
                    groupId = ((TransparencyEffect) editOperation).getGroupId();
                    // Only groups 8 and 20 have a literal; any other group gives "".
                    return groupId != 8 ? groupId != 20 ? "" : "画中画透明度" : "贴纸透明度";
                } else if (editOperation instanceof MaskEffect) {
                    MaskEffect maskEffect = (MaskEffect) editOperation;
                    // getCode is passed as the mask type and getLayerId as the change kind, the
                    // reverse of the layer-16 transform branch below.
                    return getMaskTip(maskEffect.getGroupId(), maskEffect.getCode(), maskEffect.getLayerId(), forTip);
                } else if (editOperation instanceof TransformEffect) {
                    TransformEffect transformEffect = (TransformEffect) editOperation;
                    int layerId = transformEffect.getLayerId();
                    // The tool-transform flag is checked before layerId, so a tool transform never
                    // reaches the layer switch.
                    if (transformEffect.isToolTransform()) {
                        if (forTip) {
                            tip = resources.getString(R.string.ve_tool_transform_title);
                        } else {
                            groupId = transformEffect.getGroupId();
                            // Literals exist for groups 3, 8 and 20; any other group gives "".
                            tip = groupId != 3 ? groupId != 8 ? groupId != 20 ? "" : "画中画转换" : "贴纸转换" : "文字转换";
                        }
                    } else {
                        // The four negative ids select keyframe labels; the positive ids are
                        // resolved in the default branch, and anything else returns "".
                        switch (layerId) {
                            case -103:
                                if (forTip) {
                                    tip = resources.getString(R.string.ve_editor_move_key_frame);
                                    break;
                                } else {
                                    tip = "移动关键帧";
                                    break;
                                }
                            case -102:
                                if (forTip) {
                                    tip = resources.getString(R.string.ve_editor_undo_redo_motion_curve);
                                    break;
                                } else {
                                    tip = "运动曲线";
                                    break;
                                }
                            case -101:
                                if (forTip) {
                                    tip = resources.getString(R.string.ve_editor_undo_redo_remove_keyframe);
                                    break;
                                } else {
                                    tip = "删除一般关键帧";
                                    break;
                                }
                            case -100:
                                if (forTip) {
                                    tip = resources.getString(R.string.ve_editor_undo_reod_add_keyframe);
                                    break;
                                } else {
                                    tip = "添加一般关键帧";
                                    break;
                                }
                            default:
                                // layerId is compared against single values, not tested as bit
                                // flags. Worked example: 3 matches none of 1, 2, 4, 8 or 16 and
                                // returns "".
                                if (layerId != 1) {
                                    if (layerId != 2) {
                                        if (layerId != 4) {
                                            if (layerId != 8) {
                                                if (layerId != 16) {
                                                    return "";
                                                }
                                                // Passes -1 as the mask type and getCode as the
                                                // change kind. Worked example: change 100 with
                                                // forTip true gives the mask resource, a space, and
                                                // an empty type name, because getMaskTypeName
                                                // returns "" for -1.
                                                tip = getMaskTip(transformEffect.getGroupId(), -1, transformEffect.getCode(), forTip);
                                                break;
                                            } else if (forTip) {
                                                tip = resources.getString(R.string.ve_collage_opaqueness_title);
                                                break;
                                            } else {
                                                tip = "更改透明度";
                                                break;
                                            }
                                        } else if (forTip) {
                                            tip = resources.getString(R.string.ve_editor_transform_rotate);
                                            break;
                                        } else {
                                            tip = "旋转";
                                            break;
                                        }
                                    } else if (forTip) {
                                        tip = resources.getString(R.string.ve_editor_transform_screen_zoom);
                                        break;
                                    } else {
                                        tip = "缩放";
                                        break;
                                    }
                                } else if (forTip) {
                                    tip = resources.getString(R.string.ve_editor_undo_redo_change_pos);
                                    break;
                                } else {
                                    tip = "更改位置";
                                    break;
                                }
                        }
                    }
                } else if (editOperation instanceof RevertPositionCommand) {
                    if (forTip) {
                        RevertPositionCommand revertPositionCommand = (RevertPositionCommand) editOperation;
                        // Same volume choice as AdjustPositionCommand: getNewValue on undo and
                        // getValue otherwise, shown with a trailing "%".
                        int volume = undo ? revertPositionCommand.getNewValue() : revertPositionCommand.getValue();
                        tip = resources.getString(R.string.ve_music_volume) + volume + "%";
                    } else {
                        tip = "画中画调节音量";
                    }
                } else if (editOperation instanceof MotionTileEffectOperation) {
                    // Change types 0 to 3 each map to one label; any other value returns ""
                    // without reaching the final return.
                    switch (((MotionTileEffectOperation) editOperation).getChangeType()) {
                        case 0:
                            if (forTip) {
                                tip = resources.getString(R.string.ve_editor_undo_redo_motion_tile_on);
                                break;
                            } else {
                                tip = "开启 画面拼贴";
                                break;
                            }
                        case 1:
                            if (forTip) {
                                tip = resources.getString(R.string.ve_editor_undo_redo_motion_tile_off);
                                break;
                            } else {
                                tip = "关闭 画面拼贴";
                                break;
                            }
                        case 2:
                            if (forTip) {
                                tip = resources.getString(R.string.ve_editor_undo_redo_motion_tile_mirror_on);
                                break;
                            } else {
                                tip = "开启 画面拼贴镜像";
                                break;
                            }
                        case 3:
                            if (forTip) {
                                tip = resources.getString(R.string.ve_editor_undo_redo_motion_tile_mirror_off);
                                break;
                            } else {
                                tip = "关闭 画面拼贴镜像";
                                break;
                            }
                        default:
                            return "";
                    }
                } else if (editOperation instanceof AnimatorQrEffect) {
                    if (forTip) {
                        tip = resources.getString(R.string.ve_editor_animator_qr_code_import);
                    } else {
                        tip = "导入动画二维码";
                    }
                } else if (editOperation instanceof MultiPluginOperation) {
                    // Shares its resource string with AnimatorQrEffect; only the literal differs.
                    if (forTip) {
                        tip = resources.getString(R.string.ve_editor_animator_qr_code_import);
                    } else {
                        tip = "导入插件二维码";
                    }
                } else if (editOperation instanceof SplitEffect) {
                    if (forTip) {
                        title = resources.getString(R.string.ve_tool_split_title);
                    } else {
                        title = "分割";
                    }
                    // Returns at once; split labels are the same in both directions.
                    return title;
                } else if (editOperation instanceof ColorCurveOperation) {
                    if (forTip) {
                        tip = resources.getString(R.string.ve_editor_undo_redo_color_curve);
                    } else {
                        tip = "颜色曲线";
                    }
                } else if ((editOperation instanceof LevelEffect) || (editOperation instanceof LevelAdjustEffect)) {
                    if (forTip) {
                        tip = resources.getString(R.string.ve_common_level_title);
                    } else {
                        tip = "图层调节";
                    }
                } else if ((editOperation instanceof ParamKeyFrameCommand) || (editOperation instanceof PluginSourceOperation) || (editOperation instanceof PluginRemoveOperation) || (editOperation instanceof PluginApplyOperation)) {
                    tip = resources.getString(R.string.ve_editor_plugin_undo_redo);
                } else if (editOperation instanceof PluginApplyOperation2) {
                    tip = resources.getString(R.string.ve_editor_plugin_duplicate);
                } else if (editOperation instanceof PluginKeyFrameOperation) {
                    tip = resources.getString(R.string.ve_plugin_paste_undo_redo);
                } else if (editOperation instanceof PluginDisableOperation) {
                    // On undo the disable flag is read the other way round. Worked example:
                    // disable true gives the close label going forward and the open label on undo.
                    if (undo) {
                        tip = ((PluginDisableOperation) editOperation).disable() ? resources.getString(R.string.ve_plugin_tool_open_undo_redo) : resources.getString(R.string.ve_plugin_tools_close_undo_redo);
                    } else {
                        tip = ((PluginDisableOperation) editOperation).disable() ? resources.getString(R.string.ve_plugin_tools_close_undo_redo) : resources.getString(R.string.ve_plugin_tool_open_undo_redo);
                    }
                } else {
                    // Any EffectOperation not matched above gets an empty label.
                    tip = "";
                }
            }
        }
        // Shared exit for every branch that assigned tip instead of returning.
        return tip;
    }

    /**
     * With forTip true the group id is ignored, and codes 100 to 106 map to resource labels; only
     * code 100 appends the mask type name after a space, and any other code gives "". With forTip
     * false the literal is chosen the same way, and group 3 gets a literal prefix.
     */
    private final String getMaskTip(int groupId, int maskType, int maskChange, boolean forTip) {
        String tip = "";
        Application application = AppHolder.getApplication();
        Resources resources = application.getResources();
        if (forTip) {
            switch (maskChange) {
                case 100:
                    return resources.getString(R.string.ve_collgae_mask) + ' ' + getMaskTypeName(maskType, forTip);
                case 101:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_size);
                case 102:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_position);
                case 103:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_feathering);
                case 104:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_inversion);
                case 105:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_rotation);
                case 106:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_scale);
                default:
                    return "";
            }
        } else {
            // An unlisted change code leaves tip empty, so the result is just the prefix. Worked
            // example: group 3 with code 999 returns the prefix alone, and group 8 with code 999
            // returns "".
            StringBuilder builder = new StringBuilder();
            String prefix = groupId == 3 ? "文字" : "";
            switch (maskChange) {
                case 100:
                    tip = "蒙版 " + getMaskTypeName(maskType, forTip);
                    break;
                case 101:
                    tip = "蒙版大小";
                    break;
                case 102:
                    tip = "蒙版位置";
                    break;
                case 103:
                    tip = "蒙版羽化";
                    break;
                case 104:
                    tip = "蒙版反转";
                    break;
                case 105:
                    tip = "蒙版旋转";
                    break;
                case 106:
                    tip = "蒙版缩放";
                    break;
            }
            builder.append(prefix);
            builder.append(tip);
            return builder.toString();
        }
    }

    /**
     * Mask type codes 1010 to 1014 each have a name in both forms; any other code, including the
     * -1 passed by the transform branch, gives "".
     */
    private final String getMaskTypeName(int maskType, boolean forTip) {
        Application application = AppHolder.getApplication();
        Resources resources = application.getResources();
        if (forTip) {
            switch (maskType) {
                case 1010:
                    return resources.getString(R.string.ve_template_empty_title);
                case 1011:
                    return resources.getString(R.string.ve_collgae_mask_linear);
                case 1012:
                    return resources.getString(R.string.ve_collgae_mask_mirror);
                case 1013:
                    return resources.getString(R.string.ve_collgae_mask_circle);
                case 1014:
                    return resources.getString(R.string.ve_collgae_mask_rect);
                default:
                    return "";
            }
        } else {
            switch (maskType) {
                case 1010:
                    return "无";
                case 1011:
                    return "线性";
                case 1012:
                    return "镜面";
                case 1013:
                    return "径向";
                case 1014:
                    return "矩形";
                default:
                    return "";
            }
        }
    }

    /**
     * Handles groups 1, 3, 4, 6, 8, 11 and 20; any other group id gives "". Groups 3, 6 and 8
     * prefix their noun with the gallery confirm title resource, groups 1, 4 and 11 use the common
     * add title, and group 20 uses a single collage resource. Only groups 6 and 8 assign tip; the
     * rest return directly.
     */
    private final String getAddTip(int groupId, boolean forTip) {
        String tip;
        Application application = AppHolder.getApplication();
        Resources resources = application.getResources();
        if (groupId != 1) {
            if (groupId != 3) {
                if (groupId == 6) {
                    if (forTip) {
                        tip = resources.getString(R.string.gallery_preview_confirm_title) + resources.getString(R.string.ve_tools_glitch_title);
                    } else {
                        tip = "添加特效";
                    }
                } else if (groupId == 8) {
                    if (forTip) {
                        tip = resources.getString(R.string.gallery_preview_confirm_title) + resources.getString(R.string.ve_tool_sticker_title);
                    } else {
                        tip = "添加贴纸";
                    }
                } else if (groupId != 11) {
                    if (groupId != 20) {
                        if (groupId != 4) {
                            return "";
                        }
                        if (forTip) {
                            return resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_editor_sound_title);
                        }
                        return "添加音效";
                    } else if (forTip) {
                        return resources.getString(R.string.ve_tool_collage_title);
                    } else {
                        return "添加画中画";
                    }
                } else if (forTip) {
                    return resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_tool_record);
                } else {
                    return "添加录音";
                }
            } else if (forTip) {
                return resources.getString(R.string.gallery_preview_confirm_title) + resources.getString(R.string.ve_tool_subtitle_title);
            } else {
                return "添加字幕";
            }
        } else if (forTip) {
            return resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_editor_undo_redo_music);
        } else {
            return "添加音乐";
        }
        return tip;
    }

    private final String getDeleteTip(int groupId, boolean forTip) {
        Application application = AppHolder.getApplication();
        Resources resources = application.getResources();
        // Nested ternary read from the outside in: groups 1, 3, 6, 8, 11, 20 and 4 in that order,
        // with any other id giving "". Each resource label joins the common delete title and a
        // noun resource with no separator. Worked example: group 11 with forTip true gives the
        // delete title followed by the record resource.
        return groupId != 1 ? groupId != 3 ? groupId != 6 ? groupId != 8 ? groupId != 11 ? groupId != 20 ? groupId != 4 ? "" : forTip ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_editor_sound_title) : "删除音效" : forTip ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tool_collage_title) : "删除画中画" : forTip ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tool_record) : "删除录音" : forTip ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tool_sticker_title) : "删除贴纸" : forTip ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tools_glitch_title) : "删除特效" : forTip ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tool_subtitle_title) : "删除字幕" : forTip ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_editor_undo_redo_music) : "删除音乐";
    }

    /**
     * With forTip true the stored label is returned unchanged. Otherwise, for groups 8 and 20
     * only, the label is compared with the current localized mirror, rotate and fit strings to
     * choose a literal; other groups and unmatched labels give "". A match needs the label to
     * equal the current resource text exactly.
     */
    private final String getTransformTip(StateEffect stateEffect, boolean forTip) {
        String tip = "";
        Application application = AppHolder.getApplication();
        Resources resources = application.getResources();
        if (forTip) {
            tip = stateEffect.getLabel();
        } else {
            int groupId = stateEffect.getGroupId();
            if (groupId != 8) {
                if (groupId == 20) {
                    // Intrinsics.areEqual is a null-tolerant equals, though callers only reach
                    // this method with a non-null label.
                    if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_mirror_vertical))) {
                        tip = "画中画翻转";
                    } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_mirror_horizontal))) {
                        tip = "画中画镜像";
                    } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_rotate))) {
                        tip = "画中画旋转";
                    } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_fit_out))) {
                        tip = "画中画放大";
                    } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_fit_in))) {
                        tip = "画中画缩小";
                    }
                }
            } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_mirror_vertical))) {
                tip = "贴纸翻转";
            } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_mirror_horizontal))) {
                tip = "贴纸镜像";
            } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_rotate))) {
                tip = "贴纸旋转";
            } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_fit_out))) {
                tip = "贴纸放大";
            } else if (Intrinsics.areEqual(stateEffect.getLabel(), resources.getString(R.string.ve_editor_transform_fit_in))) {
                tip = "贴纸缩小";
            }
        }
        return tip;
    }

    /**
     * Handles groups 3, 4, 8, 11 and 20; any other group id gives "". Group 11 joins the copy
     * resource and the record resource, while the other groups each use one resource.
     */
    private final String getCopyTip(int groupId, boolean forTip) {
        String tip;
        Application application = AppHolder.getApplication();
        Resources resources = application.getResources();
        if (groupId != 3) {
            if (groupId != 4) {
                if (groupId != 8) {
                    if (groupId != 11) {
                        if (groupId != 20) {
                            return "";
                        }
                        if (forTip) {
                            return resources.getString(R.string.ve_editor_undo_redo_copy_overlay);
                        }
                        return "复制画中画";
                    } else if (forTip) {
                        return resources.getString(R.string.ve_editor_copy) + resources.getString(R.string.ve_tool_record);
                    } else {
                        return "复制录音";
                    }
                } else if (forTip) {
                    return resources.getString(R.string.ve_editor_undo_redo_copy_sticker);
                } else {
                    return "复制贴纸";
                }
            } else if (forTip) {
                tip = resources.getString(R.string.ve_editor_duplicate_sound_tip);
            } else {
                tip = "复制音效";
            }
        } else if (forTip) {
            tip = resources.getString(R.string.ve_editor_undo_redo_copy_text);
        } else {
            tip = "复制字幕";
        }
        return tip;
    }

    /**
     * Same default-argument bridge as for getOperateTip: bit value 2 in mask forces forTip to
     * true, and the marker is ignored.
     */
    public static String getRemoveProTip$default(OperateTipHelper helper, EditOperation editOperation, boolean forTip, int mask, Object marker) {
        if ((mask & 2) != 0) {
            forTip = true;
        }
        return helper.getRemoveProTip(editOperation, forTip);
    }

    /**
     * Only a RemoveProOperation yields a label, the same in both directions; any other operation,
     * including null, gives "".
     */
    public final String getRemoveProTip(EditOperation editOperation, boolean forTip) {
        String title;
        String tip = "";
        Application application = AppHolder.getApplication();
        Resources resources = application.getResources();
        if (editOperation instanceof RemoveProOperation) {
            if (forTip) {
                title = resources.getString(R.string.ve_editor_undo_redo_remove_pro);
            } else {
                title = "移除pro功能";
            }
            tip = title;
        }
        return tip;
    }

    /**
     * Static shortcut that creates the helper on first use through the lazy holder.
     */
    public static final OperateTipHelper getInstance() {
        return Companion.getInstance();
    }

    /**
     * Although false is passed, mask 2 makes the bridge set forTip to true, so this overload
     * always returns the resource form.
     */
    public final String getOperateTip(EditOperation editOperation) {
        return getOperateTip$default(this, editOperation, false, 2, null);
    }

    /**
     * As with getOperateTip, mask 2 turns forTip to true, so this returns the resource form.
     */
    public final String getRemoveProTip(EditOperation editOperation) {
        return getRemoveProTip$default(this, editOperation, false, 2, null);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Marker constructor with an ignored argument; the class's static field passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * getValue runs the factory once and returns the same helper on every later call.
         */
        public final OperateTipHelper getInstance() {
            return OperateTipHelper.getInstanceLazy().getValue();
        }
    }
}
