/*
 * Builds the configuration for a list of editing tools, each a StageItemConfig made from an
 * integer, an icon drawable and a title string, with some also given a selected icon, a color
 * resource, an indicator flag or a red-dot badge. All thirteen items are built first, then
 * appended in a fixed order that differs from the build order. The only input that changes the
 * result is the screen width from ScreenUtils.isWideScreen, which drops the level item on wide
 * screens.
 */
package com.dordeno.vivacut.editor.stage.factory;

import android.content.Context;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the toolbar item list. Only the items added to the list at the end are returned.
 */
public class ToolListFactory {
    /**
     * Returns a new ArrayList on each call, so callers may reorder or remove entries without
     * affecting later calls. The list has thirteen items on narrow screens and twelve on wide ones.
     */
    public static List<StageItemConfig> buildToolItems(Context context) {
        // Each builder below gets a different first integer, between 231 and 246, so no two items
        // in the list share that value. Items are built into locals and only become part of the
        // result when added below.
        List<StageItemConfig> dataList = new ArrayList<>();
        //故障特效编辑
        StageItemConfig glitchItem = new StageItemConfig
                .Builder(239, R.drawable.editor_tool_glitch_new_icon, R.string.ve_tools_glitch_title)
                .build();
        //修改
        StageItemConfig modifyItem = new StageItemConfig
                .Builder(231, R.drawable.editor_subtitle_tool_new_modify, R.string.ve_subtitle_modify_title)
                .build();
        //字体
        StageItemConfig fontItem = new StageItemConfig
                .Builder(232, R.drawable.editor_subtitle_tool_new_font, R.string.ve_tool_font_title)
                .selectedIconResId(R.drawable.editor_subtitle_tool_font_new_focus)
                .descResId(R.color.color_ff203d)
                .build();
        //高级样式
        StageItemConfig advStyleItem = new StageItemConfig
                .Builder(246, R.drawable.ic_adv_subtitle_style, R.string.editor_subtitle_tool_adv_style)
                .descResId(R.color.color_ff203d)
                .build();
        //复制
        StageItemConfig dupItem = new StageItemConfig
                .Builder(237, R.drawable.editor_tool_duplicate_sub_icon, R.string.ve_tool_duplicate_title)
                .build();
        //图层
        StageItemConfig levelItem = new StageItemConfig
                .Builder(243, R.drawable.editor_subtitle_tool_new_level, R.string.ve_common_level_title)
                .selectedIconResId(R.drawable.editor_subtitle_tool_level_new_focus)
                .descResId(R.color.color_ff203d)
                .build();
        //蒙版
        StageItemConfig maskItem = new StageItemConfig
                .Builder(238, R.drawable.editor_icon_collage_tool_new_mask, R.string.ve_collgae_mask)
                .selectedIconResId(R.drawable.editor_icon_collage_tool_new_mask_focus)
                .descResId(R.color.color_ff203d)
                .build();

        //删除
        StageItemConfig deleteItem = new StageItemConfig
                .Builder(236, R.drawable.editor_subtitle_tool_delete, R.string.ve_common_delete_title)
                .build();
        //画中画关键帧动画
        StageItemConfig keyframeAnimatorItem = new StageItemConfig
                .Builder(240, R.drawable.editor_tool_keyframeanimator_icon, R.string.ve_editor_key_frame_animator_title)
                .build();
        //分割
        StageItemConfig splitItem = new StageItemConfig
                .Builder(241, R.drawable.editor_tool_split_new_icon, R.string.ve_tool_split_title)
                .build();
        //透明度
        StageItemConfig opacityItem = new StageItemConfig
                .Builder(242, R.drawable.editor_icon_collage_tool_new_opaqueness, R.string.ve_collage_opaqueness_title)
                .indicator(true)
                .selectedIconResId(R.drawable.editor_icon_collage_tool_new_opaqueness)
                .descResId(R.color.color_ff203d)
                .build();


        //文字气泡
        StageItemConfig bubbleItem = new StageItemConfig
                .Builder(244, R.drawable.editor_subtitle_tool_new_bubble, R.string.ve_tools_text_bubble)
                .selectedIconResId(R.drawable.editor_subtitle_tool_bubble_new_focus)
                .descResId(R.color.color_ff203d)
                .badgeType(StageItemConfig.BadgeType.RED_DOT)
                .build();

        //文字动画
        StageItemConfig animationItem = new StageItemConfig
                .Builder(245, R.drawable.editor_subtitle_tool_new_animation, R.string.ve_tools_text_animation)
                .selectedIconResId(R.drawable.editor_subtitle_tool_animation_new_focus)
                .descResId(R.color.color_ff203d)
                .badgeType(StageItemConfig.BadgeType.RED_DOT)
                .build();

        // The add order, not the build order, fixes each item's position: modifyItem is built
        // second but lands at index 0, and glitchItem is built first but lands at index 10.
        dataList.add(modifyItem);
        dataList.add(advStyleItem);
        dataList.add(fontItem);
        dataList.add(bubbleItem);
        dataList.add(animationItem);
        dataList.add(opacityItem);
        dataList.add(maskItem);
        dataList.add(splitItem);
        dataList.add(dupItem);
        dataList.add(deleteItem);
        dataList.add(glitchItem);
        dataList.add(keyframeAnimatorItem);
        // Level is appended last, so leaving it out on wide screens removes only the final entry
        // and every other item keeps the same index on both screen types; levelItem is still built
        // on wide screens, just never added.
        if (!ScreenUtils.isWideScreen(context)) {
            dataList.add(levelItem);
        }
        // The list is a local built in this call, so nothing else holds a reference to it once it
        // is returned.
        return dataList;
    }
}
