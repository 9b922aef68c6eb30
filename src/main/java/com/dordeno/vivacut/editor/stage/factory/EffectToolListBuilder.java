/*
 * Assembles the tool row for an effect item. Each tool is a StageItemConfig built from a number,
 * an icon and a title, wrapped in an adapter bound to the caller's listener, and appended to a
 * fresh list in a fixed order. The flags enableMute, isMuteFocus and isHideAudio, together with
 * the screen width, decide which entries are enabled, focused or left out. The listener is queried
 * once during the build, for the split entry's enabled state. Opacity and volume use
 * OpacityToolAdapter, and every other entry uses EffectToolAdapter.
 */
package com.dordeno.vivacut.editor.stage.factory;

import android.content.Context;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.base.EffectToolAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.OpacityToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: its one static method builds new configs and adapters on each call, so lists
 * from separate calls share no entries.
 */
public class EffectToolListBuilder {

    /**
     * Build effect tool list.
     *
     * @param context            the context
     * @param listener           the listener
     */
    public static List<RecyclerItem> buildToolList(Context context, EffectItemListener listener,
                                                   boolean enableMute, boolean isMuteFocus,
                                                   boolean isHideAudio) {
        //画布样式
        StageItemConfig collageStyleToolData = new StageItemConfig.Builder(240, R.drawable.editor_icon_collage_tool_framework, R.string.ve_tools_plugin_title)
                       .selectedIconResId(R.drawable.editor_icon_collage_tool_framework)
                       .build();
        // Every adapter is given the application from AppHolder, not the context argument; the
        // context is read only later, for the screen-width check.
        EffectToolAdapter collageStyleTool = new EffectToolAdapter(AppHolder.getApplication(), collageStyleToolData, listener);
        //glitch
        StageItemConfig glitchToolData = new StageItemConfig.Builder(219, R.drawable.editor_tool_glitch_new_icon,
                R.string.ve_tools_glitch_title)
                .selectedIconResId(R.drawable.editor_tool_glitch_new_icon)
                .build();
        EffectToolAdapter glitchTool = new EffectToolAdapter(AppHolder.getApplication(), glitchToolData, listener);
        //滤镜
        StageItemConfig filterToolData = new StageItemConfig.Builder(218, R.drawable.editor_tool_filter_icon
                , R.string.ve_tool_filter_title)
                .selectedIconResId(R.drawable.editor_tool_filter_icon)
                .build();
        EffectToolAdapter filterTool = new EffectToolAdapter(AppHolder.getApplication(), filterToolData, listener);
        //叠加样式
        StageItemConfig overlayToolData = new StageItemConfig.Builder(211, R.drawable.editor_icon_collage_tool_new_overlay
                , R.string.ve_collage_overlay_title)
                .badgeType(StageItemConfig.BadgeType.RED_DOT)
                .selectedIconResId(R.drawable.editor_icon_collage_tool_new_overlay_focus)
                .descResId(R.color.main_color)
                .build();
        // Overlay is the only entry here with a red-dot badge, and it has its own focus icon,
        // whereas collage style, glitch and filter reuse their normal icon as the selected one.
        EffectToolAdapter overlayTool = new EffectToolAdapter(AppHolder.getApplication(), overlayToolData, listener);

        //Chroma 色度键
        StageItemConfig chromaToolData = new StageItemConfig.Builder(215, R.drawable.editor_icon_collage_tool_new_chroma
                , R.string.ve_collage_chroma_title)
                .selectedIconResId(R.drawable.editor_icon_collage_tool_new_chroma_focus)
                .descResId(R.color.main_color)
                .build();
        EffectToolAdapter chromaTool = new EffectToolAdapter(AppHolder.getApplication(), chromaToolData, listener);

        //遮罩样式
        StageItemConfig maskToolData = new StageItemConfig.Builder(216, R.drawable.editor_icon_collage_tool_new_mask
                , R.string.ve_collgae_mask)
                .selectedIconResId(R.drawable.editor_icon_collage_tool_new_mask_focus)
                .descResId(R.color.main_color)
                .build();
        EffectToolAdapter maskTool = new EffectToolAdapter(AppHolder.getApplication(), maskToolData, listener);

        //动效可变形
        StageItemConfig transformToolData = new StageItemConfig.Builder(217, R.drawable.editor_tool_transform_new_icon
                , R.string.ve_tool_transform_title)
                .selectedIconResId(R.drawable.editor_tool_transform_new_icon_focus)
                .descResId(R.color.main_color)
                .build();
        EffectToolAdapter transformTool = new EffectToolAdapter(AppHolder.getApplication(), transformToolData, listener);
        //动画替换
        StageItemConfig replaceToolData = new StageItemConfig.Builder(225, R.drawable.editor_tool_replace_icon
                , R.string.ve_tool_replace_title)
                .selectedIconResId(R.drawable.editor_tool_replace_icon)
                .build();
        EffectToolAdapter replaceTool = new EffectToolAdapter(AppHolder.getApplication(), replaceToolData, listener);
        //KFA关键帧
        StageItemConfig kfaToolData = new StageItemConfig.Builder(222, R.drawable.editor_tool_keyframeanimator_icon
                , R.string.ve_editor_key_frame_animator_title)
                .selectedIconResId(R.drawable.editor_tool_keyframeanimator_icon)
                .build();
        EffectToolAdapter kfaTool = new EffectToolAdapter(AppHolder.getApplication(), kfaToolData, listener);
        //透明度
        StageItemConfig opacityToolData = new StageItemConfig.Builder(212, R.drawable.editor_icon_collage_tool_new_opaqueness
                , R.string.ve_collage_opaqueness_title)
                .build();
        // Opacity is wrapped in OpacityToolAdapter instead of EffectToolAdapter and sets no
        // selected icon.
        OpacityToolAdapter opacityTool = new OpacityToolAdapter(AppHolder.getApplication(), opacityToolData, listener);
        // volume
        StageItemConfig volumeToolData = new StageItemConfig.Builder(220, R.drawable.editor_icon_collage_tool_new_opaqueness
                , R.string.ve_music_volume)
                .enable(enableMute && !isMuteFocus)
                .build();
        // The volume config above is enabled only when mute is allowed and not focused. With
        // enableMute=true and isMuteFocus=true, true && false gives false, so volume is disabled
        // while mute is active. With enableMute=false it is disabled whatever the focus.
        OpacityToolAdapter volumeTool = new OpacityToolAdapter(AppHolder.getApplication(), volumeToolData, listener);
        //静音
        StageItemConfig muteToolData = new StageItemConfig.Builder(213, R.drawable.editor_dismiss_mute_new_icon
                , R.string.ve_collage_mute_title)
                .selectedIconResId(R.drawable.editor_tool_mute_new_icon)
                .focus(isMuteFocus)
                .enable(enableMute)
                .tipResId(R.string.ve_collage_video_un_mute)
                .build();
        // Mute takes enableMute directly and isMuteFocus as its focus, so with enableMute=true and
        // isMuteFocus=false both mute and volume are enabled. Both audio entries are built on
        // every call even when isHideAudio later leaves them out.
        EffectToolAdapter muteTool = new EffectToolAdapter(AppHolder.getApplication(), muteToolData, listener);
        // Copy
        StageItemConfig copyToolData = new StageItemConfig.Builder(221, R.drawable.editor_tool_duplicate_sub_icon
                , R.string.ve_tool_duplicate_title)
                .build();
        EffectToolAdapter copyTool = new EffectToolAdapter(AppHolder.getApplication(), copyToolData, listener);
        //删除
        StageItemConfig deleteToolData = new StageItemConfig.Builder(214, R.drawable.editor_subtitle_tool_delete
                , R.string.ve_common_delete_title)
                .build();
        EffectToolAdapter deleteTool = new EffectToolAdapter(AppHolder.getApplication(), deleteToolData, listener);

        //层级
        StageItemConfig LevelData = new StageItemConfig.Builder(228
                , R.drawable.editor_subtitle_tool_new_level,
                R.string.ve_common_level_title)
                .selectedIconResId(R.drawable.editor_subtitle_tool_level_new_focus)
                .descResId(R.color.color_ff203d)
                .build();
        // Level is built on every call but appended only on narrow screens.
        EffectToolAdapter levelTool = new EffectToolAdapter(AppHolder.getApplication(), LevelData, listener);

        //分割
        StageItemConfig splitToolData = new StageItemConfig.Builder(226, R.drawable.editor_tool_split_new_icon,
                R.string.ve_tool_split_title)
                .enable(listener.isAdjustable(226))
                .build();
        // The split config's enabled state comes from listener.isAdjustable(226), the same number
        // its Builder receives. The listener must therefore be non-null and able to answer while
        // the list is being built, not only when an item is tapped.
        EffectToolAdapter splitTool = new EffectToolAdapter(AppHolder.getApplication(), splitToolData, listener);

        //调节
        StageItemConfig adjustToolData = new StageItemConfig.Builder(227, R.drawable.editor_tool_adjust_icon,
                R.string.ve_tool_adjust_title)

                .build();
        EffectToolAdapter adjustTool = new EffectToolAdapter(AppHolder.getApplication(), adjustToolData, listener);
        // A new ArrayList on each call; the add order below is the order of the returned items.
        List<RecyclerItem> list = new ArrayList<>();
        //分割
        list.add(splitTool);
        //叠加样式
        list.add(overlayTool);
        //透明度
        list.add(opacityTool);
        // When isHideAudio is true, volume and mute are skipped together, so the list never holds
        // one without the other.
        if (!isHideAudio) {
            //音量
            list.add(volumeTool);
            //静音
            list.add(muteTool);
        }

        //Mask 遮罩
        list.add(maskTool);
        //Chroma 色度
        list.add(chromaTool);
        list.add(transformTool);
        //插件
        list.add(collageStyleTool);
        // Key frame animator, copy and delete follow the plugin entry with no flags attached.
        list.add(kfaTool);
        list.add(copyTool);
        list.add(deleteTool);
        list.add(filterTool);
        list.add(adjustTool);
        list.add(glitchTool);
        list.add(replaceTool);
        // Level is appended last and only when ScreenUtils does not report the context as wide, so
        // a wide screen loses exactly the final entry.
        if (!ScreenUtils.isWideScreen(context)) {
            list.add(levelTool);
        }

        // Holds 14 to 17 items. Audio shown on a narrow screen gives 17: split, overlay, opacity,
        // volume, mute, mask, chroma, transform, plugin, key frame animator, copy, delete, filter,
        // adjust, glitch, replace, level. Audio hidden on a wide screen gives 14.
        return list;
    }
}
