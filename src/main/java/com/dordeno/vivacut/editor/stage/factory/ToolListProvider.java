/*
 * Maps an edit stage to the ordered list of tool configs for that stage. getToolsForMode picks one
 * of three private builders by stage. Each builder creates StageItemConfig entries through the
 * Builder from a number, icon and title, adds optional badge, focus icon, color, tip or flags, and
 * appends them in a fixed order. Two transform stages share one builder. A stage with no builder
 * gets an empty list, so callers always receive a new, non-null list.
 */
package com.dordeno.vivacut.editor.stage.factory;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage2.EditStage;

import java.util.ArrayList;
import java.util.List;

public class ToolListProvider {
    public static List<StageItemConfig> getToolsForMode(EditStage mode) {
        // Starts as null so that a stage the switch does not name can be detected below.
        List<StageItemConfig> list = null;

        switch (mode) {
            case BASE:
                list = buildBaseTools();
                break;
            case CLIP_EDIT:
                list = buildClipEditTools();
                break;
            case CLIP_TRANSFORM:
            // CLIP_TRANSFORM and EFFECT_COLLAGE_TRANSFORM fall into one branch and so get
            // identical transform tools.
            case EFFECT_COLLAGE_TRANSFORM:
                list = buildClipTransformTools();
                break;
        }
        // Replaces null with an empty list, so a stage with no case here, such as CLIP_SPEED,
        // yields zero tools instead of null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns 13 entries in this order: cut, edit, music, subtitle, sticker, collage, glitch,
     * filter, adjust, sound effect, record, background, ratio.
     */
    private static List<StageItemConfig> buildBaseTools() {
        List<StageItemConfig> list = new ArrayList<>();

        //编辑tool
        StageItemConfig editToolInfo = new StageItemConfig.Builder(26, R.drawable.editor_tool_edit_new_icon
                , R.string.ve_tool_edit_title)
                .build();
        //Cut
        StageItemConfig cutToolInfo = new StageItemConfig.Builder(53, R.drawable.editor_tool_quick_cut_icon
                , R.string.ve_tool_quick_cut_title)
                .badgeType(StageItemConfig.BadgeType.RED_DOT)
                .build();
        //画中画
        StageItemConfig collageToolInfo = new StageItemConfig.Builder(21, R.drawable.editor_tool_collage_new_icon
                , R.string.ve_tool_collage_title)
                .visible(false)
                .build();
        //音乐
        StageItemConfig musicToolInfo = new StageItemConfig.Builder(22, R.drawable.editor_tool_music_new_icon
                , R.string.ve_tool_music_title)
                .build();
        //音效
        StageItemConfig soundEffectToolInfo = new StageItemConfig.Builder(46, R.drawable.editor_tool_effect_sound_new_icon
                , R.string.ve_editor_sound_title)
                .build();
        //录音
        StageItemConfig recordToolInfo = new StageItemConfig.Builder(51, R.drawable.editor_tool_record_icon
                , R.string.ve_tool_record)
                .build();
        //字幕
        StageItemConfig subtitleToolInfo = new StageItemConfig.Builder(23, R.drawable.editor_tool_subtitle_new_icon
                , R.string.ve_tool_subtitle_title)
                .badgeType(StageItemConfig.BadgeType.RED_DOT)
                .build();
        //贴图
        StageItemConfig stickToolInfo = new StageItemConfig.Builder(24, R.drawable.editor_tool_sticker_new_icon
                , R.string.ve_tool_sticker_title)
                .badgeType(StageItemConfig.BadgeType.RED_DOT)
                .selectedIconResId(R.drawable.editor_tool_sticker_new_icon_focus)
                .descResId(R.color.main_color)
                .build();
        //分割线
        StageItemConfig splitToolInfo = new StageItemConfig.Builder(12
                , R.drawable.editor_tool_split_new_icon
                , R.string.ve_tool_split_title)
                .build();
        //复制
        StageItemConfig keyframeInfo = new StageItemConfig.Builder(13
                , R.drawable.editor_tool_duplicate_icon
                , R.string.ve_tool_duplicate_title)
                .build();

        //更改画布大小
        StageItemConfig ratioToolInfo = new StageItemConfig.Builder(2, R.drawable.editor_tool_ratio_new_icon
                , R.string.ve_tool_ratio_title)
                .selectedIconResId(R.drawable.editor_tool_ratio_new_icon_focus)
                .descResId(R.color.main_color)
                .build();
        //背景
        StageItemConfig backgroundInfo = new StageItemConfig.Builder(16, R.drawable.editor_tool_background_new_icon
                , R.string.ve_tools_background_title)
                .selectedIconResId(R.drawable.editor_tool_background_new_icon_focus)
                .descResId(R.color.main_color)
                .build();
        //Glitch
        StageItemConfig glitchToolInfo = new StageItemConfig.Builder(50, R.drawable.editor_tool_glitch_new_icon
                , R.string.ve_tools_glitch_title)
                .selectedIconResId(R.drawable.editor_tool_glitch_new_focus_icon)
                .descResId(R.color.main_color)
                .build();
        //滤镜
        StageItemConfig filterToolInfo = new StageItemConfig.Builder(11, R.drawable.editor_tool_filter_new_icon
                , R.string.ve_tool_filter_title)
                .selectedIconResId(R.drawable.editor_tool_filter_focus_icon)
                .descResId(R.color.main_color)
                .build();
        //调节
        StageItemConfig adjustToolInfo = new StageItemConfig.Builder(15, R.drawable.editor_tool_adjust_new_icon
                , R.string.ve_tool_adjust_title)
                .selectedIconResId(R.drawable.editor_tool_adjust_focus)
                .descResId(R.color.main_color)
                .build();
        //cut
        list.add(cutToolInfo);
        //编辑
        list.add(editToolInfo);

        // Music, subtitle and sticker follow cut and edit. Subtitle and sticker carry red-dot
        // badges as cut does, and of these three only sticker sets a focus icon and the main
        // color.
        list.add(musicToolInfo);
        list.add(subtitleToolInfo);
        list.add(stickToolInfo);
        //画中画
        list.add(collageToolInfo);
        // The collage entry added just above carries visible(false) but is still in the list, so
        // the 13 entries include one flagged as not visible.
        list.add(glitchToolInfo);
        //滤镜
        list.add(filterToolInfo);
        //调节
        list.add(adjustToolInfo);
        //音效
        list.add(soundEffectToolInfo);
        //Record
        list.add(recordToolInfo);
        //Background
        list.add(backgroundInfo);
        // Ratio is appended last, after background; both set a focus icon and the main color.
        list.add(ratioToolInfo);

        return list;
    }

    /**
     * Speed, transform and volume set color_ff203d. Volume is the only entry in any of the three
     * builders that sets indicator(true). Mute pairs its normal icon with a different selected
     * icon and carries the unmute string as its tip.
     */
    private static List<StageItemConfig> buildClipEditTools() {
        List<StageItemConfig> list = new ArrayList<>();

        //可变形
        StageItemConfig transformToolData = new StageItemConfig.Builder(25, R.drawable.editor_tool_transform_new_icon
                , R.string.ve_tool_transform_title)
                .descResId(R.color.color_ff203d)
                .selectedIconResId(R.drawable.editor_tool_transform_new_icon_focus)
                .build();
        //替换
        StageItemConfig replaceToolData = new StageItemConfig.Builder(30, R.drawable.editor_tool_replace_new_icon
                , R.string.ve_tool_replace_title)
                .build();
        //分离
        StageItemConfig splitToolData = new StageItemConfig.Builder(12, R.drawable.editor_tool_split_new_icon
                , R.string.ve_tool_split_title)
                .build();
        //静止帧
        StageItemConfig freezeToolData = new StageItemConfig.Builder(17, R.drawable.editor_tool_freeze_new_icon
                , R.string.ve_tool_freeze_frame_title)
                .build();
        //动画模版
        StageItemConfig motionTileToolData = new StageItemConfig.Builder(18, R.drawable.editor_icon_tool_motion_tile
                , R.string.ve_motion_tile_title)
                .build();
        //变速
        StageItemConfig speedToolData = new StageItemConfig.Builder(27, R.drawable.editor_tool_speed_icon_new_nor
                , R.string.ve_tool_speed_title)
                .descResId(R.color.color_ff203d)
                .selectedIconResId(R.drawable.editor_tool_speed_icon_new_slc)
                .build();
        //倒放
        StageItemConfig reverseToolData = new StageItemConfig.Builder(28, R.drawable.editor_tool_reverse_sub_new_icon
                , R.string.ve_tool_reverse_title)
                .build();
        //Copy
        StageItemConfig copyToolData = new StageItemConfig.Builder(13, R.drawable.editor_tool_duplicate_sub_icon
                , R.string.ve_tool_duplicate_title)
                .build();
        //音量
        StageItemConfig volumeToolData = new StageItemConfig.Builder(29, R.drawable.editor_icon_collage_tool_new_opaqueness
                , R.string.ve_music_volume)
                .descResId(R.color.color_ff203d)
                .indicator(true)
                .build();
        //静音
        StageItemConfig muteToolData = new StageItemConfig.Builder(14, R.drawable.editor_dismiss_mute_new_icon
                , R.string.ve_tool_mute_title)
                .selectedIconResId(R.drawable.editor_tool_mute_new_icon)
                .tipResId(R.string.ve_collage_video_un_mute)
                .build();
        //删除
        StageItemConfig deleteToolData = new StageItemConfig.Builder(1, R.drawable.editor_common_delete_icon
                , R.string.ve_common_delete_title)
                .build();
        //KFA
        StageItemConfig KFAToolData = new StageItemConfig.Builder(45, R.drawable.editor_tool_keyframeanimator_icon
                , R.string.ve_editor_key_frame_animator_title)
                .build();
        // List order is split, duplicate, transform, motion tile, speed, reverse, freeze, volume,
        // mute, replace, key frame animator, giving 11 entries.
        list.add(splitToolData);
        //Copy
        list.add(copyToolData);
        //可变形
        list.add(transformToolData);
        //动画模版
        list.add(motionTileToolData);
        //变速
        list.add(speedToolData);
        //倒放
        list.add(reverseToolData);
        //静止帧
        list.add(freezeToolData);
        //音量
        list.add(volumeToolData);
        //静音
        list.add(muteToolData);
        //替换
        list.add(replaceToolData);
        //KFA
        list.add(KFAToolData);
        // Returns the 11 entries in the order they were appended above.
        return list;
    }

    /**
     * Builds four transform tools in a fresh list: horizontal mirror, vertical mirror, rotate, and
     * fit in or out.
     */
    private static List<StageItemConfig> buildClipTransformTools() {
        List<StageItemConfig> list = new ArrayList<>();

        //镜像 - 水平
        StageItemConfig mirrorHorizontalToolData = new StageItemConfig.Builder(41, R.drawable.editor_tool_transform_mirror_horizontal_new_nor
                , R.string.ve_editor_transform_mirror_horizontal)
                .selectedIconResId(R.drawable.editor_tool_transform_mirror_horizontal_new_slc)
                .descResId(R.color.color_ff203d)
                .build();
        //镜像 - 垂直
        StageItemConfig mirrorVerticalData = new StageItemConfig.Builder(40, R.drawable.editor_tool_transform_mirror_vertical_new_nor
                , R.string.ve_editor_transform_mirror_vertical)
                .selectedIconResId(R.drawable.editor_tool_transform_mirror_vertical_new_slc)
                .descResId(R.color.color_ff203d)
                .build();
        //旋转
        StageItemConfig rotateToolData = new StageItemConfig.Builder(42, R.drawable.editor_tool_transform_rotate_new_nor
                , R.string.ve_editor_transform_rotate)
                .selectedIconResId(R.drawable.editor_tool_transform_rotate_new_slc)
                .descResId(R.color.color_ff203d)
                .build();
        //内切和外切
        StageItemConfig fitInOutToolData = new StageItemConfig.Builder(44, R.drawable.editor_tool_transform_new_fit_in
                , R.string.ve_editor_transform_fit_in)
                .tipResId(R.string.ve_editor_transform_fit_out)
                .selectedIconResId(R.drawable.editor_tool_transform_new_fit_out)
                .build();

        // The mirror and rotate entries each set a selected icon and color_ff203d. The fit entry
        // instead stores the fit-out string as its tip and the fit-out icon as its selected icon,
        // so one slot holds both the fit-in and fit-out resources.
        list.add(mirrorHorizontalToolData);
        list.add(mirrorVerticalData);
        list.add(rotateToolData);
        // Fit in or out is appended last, giving it index 3 in the returned list.
        list.add(fitInOutToolData);

        return list;
    }
}
