/*
 * Builds the item configurations for the music stage. One method builds the toolbar shown for a
 * selected music clip, and the other builds the three-entry menu for adding music. Each item is a
 * StageItemConfig made from a numeric id, an icon and a title. Toolbar items are wrapped in
 * adapters that pass interaction to the given EffectItemListener. The boolean arguments set the
 * starting focus of the toggle items.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.base.EffectToolAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.OpacityToolAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

class MusicToolItems {
    /**
     * Returns five items in display order: volume, mark point, split, fade in, fade out.
     */
    static List<RecyclerItem> buildVolumeToolbar(EffectItemListener effectItemListener, boolean removeMuteFocus,
        boolean volumeInFocus, boolean volumeOutFocus) {
        // The volume item passes 0 as its icon and uses OpacityToolAdapter, unlike the
        // EffectToolAdapter used by the other items.
        OpacityToolAdapter volumeItem = new OpacityToolAdapter(AppHolder.getApplication(),
            new StageItemConfig.Builder(221, 0, R.string.ve_music_volume).build()
            , effectItemListener);
        // Created but not shown in the toolbar
        EffectToolAdapter removeMuteItem = new EffectToolAdapter(AppHolder.getApplication(),
            new StageItemConfig.Builder(222,
                R.drawable.editor_dismiss_mute_icon, R.string.ve_collage_mute_title)
                .selectedIconResId(R.drawable.editor_tool_mute_icon)
                .focus(removeMuteFocus).enable(true).tipResId(R.string.ve_collage_video_un_mute)
                .build(), effectItemListener);

        EffectToolAdapter markPointItem = new EffectToolAdapter(AppHolder.getApplication(),
            new StageItemConfig.Builder(223, R.drawable.editor_icon_music_new_dot
                , R.string.ve_music_dot)
                .build(), effectItemListener);
        // Whether split is enabled is asked from the listener once, with the same id 227, while
        // the list is being built.
        EffectToolAdapter splitItem = new EffectToolAdapter(AppHolder.getApplication(),
            new StageItemConfig.Builder(227, R.drawable.editor_tool_split_new_icon,
                R.string.ve_tool_split_title)
                .enable(effectItemListener.isAdjustable(227))
                .build(), effectItemListener);

        // The fade-in toggle pairs a normal icon and a selected icon with a turn-on title and a
        // turn-off tip. volumeInFocus sets its starting focus.
        EffectToolAdapter volumeInItem = new EffectToolAdapter(AppHolder.getApplication(),
            new StageItemConfig.Builder(224,
                R.drawable.editor_icon_music_inside_new_n, R.string.ve_music_fade_in_title_turn_on)
                .selectedIconResId(R.drawable.editor_icon_music_inside_new_slc)
                .tipResId(R.string.ve_music_fade_in_title_turn_off)
                .descResId(R.color.main_color).focus(volumeInFocus).build(), effectItemListener);

        // The fade-out toggle has the same shape as fade in, with volumeOutFocus as its starting
        // focus.
        EffectToolAdapter muteOutItem = new EffectToolAdapter(AppHolder.getApplication(),
            new StageItemConfig.Builder(225,
                R.drawable.editor_icon_music_outside_new_n, R.string.ve_music_fade_out_title_turn_on)
                .selectedIconResId(R.drawable.editor_icon_music_outside_new_slc)
                .tipResId(R.string.ve_music_fade_out_title_turn_off)
                .descResId(R.color.main_color).focus(volumeOutFocus).build(), effectItemListener);

        // Created but not shown in the toolbar
        EffectToolAdapter deleteItem = new EffectToolAdapter(AppHolder.getApplication(),
            new StageItemConfig.Builder(226, R.drawable.editor_subtitle_tool_delete,
                R.string.ve_common_delete_title)
                .build(), effectItemListener);

        List<RecyclerItem> attachItems = new ArrayList<RecyclerItem>();
        attachItems.add(volumeItem);
        attachItems.add(markPointItem);
        attachItems.add(splitItem);
        attachItems.add(volumeInItem);
        attachItems.add(muteOutItem);
        return attachItems;
    }

    /**
     * originCount changes only the first entry's title: 1 gives the music library title, and any
     * other value gives the music effect title. The icon resource does not depend on it.
     */
    static List<StageItemConfig> buildMusicMenuItems(int originCount) {
        StageItemConfig musicOnline = new StageItemConfig.Builder(228,
            originCount == 1 ? R.drawable.editor_music_tool_online : R.drawable.editor_music_tool_online, originCount == 1 ? R.string.editor_music_library : R.string.edit_music_effect)
            .build();
        StageItemConfig musicLocal = new StageItemConfig.Builder(229,
            R.drawable.editor_music_tool_local, R.string.editor_music_local)
            .build();
        StageItemConfig musicExtract = new StageItemConfig.Builder(230,
            R.drawable.editor_music_tool_extract, R.string.ve_extract_video_music_title)
            .build();

        // Menu order is online, local, extract.
        List<StageItemConfig> menuItems = new ArrayList<>();
        menuItems.add(musicOnline);
        menuItems.add(musicLocal);
        menuItems.add(musicExtract);

        return menuItems;
    }
}
