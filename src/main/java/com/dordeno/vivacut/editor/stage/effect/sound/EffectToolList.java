/*
 * Builds the toolbar items for the sound effect stage. The nested factory, reached through the
 * shared INSTANCE, creates item configs with numeric ids, icons, titles and optional extras, and
 * returns two of them as a list.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class EffectToolList {

    /**
     * Built by passing null to the public constructor, which ignores its argument and delegates to
     * the private one.
     */
    public static final ToolFactory INSTANCE = new ToolFactory(null);

    public static final class ToolFactory {
        private ToolFactory() {
        }

        public ToolFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Only the volume and mute items are returned; the duplicate and delete items are built but not shown.
         */
        public final List<StageItemConfig> createToolItems() {
            // Ids run from 0 to 3 in build order. Id 0 is the only item with an indicator and an
            // extra description resource.
            StageItemConfig scaleItem = new StageItemConfig.Builder(0, R.drawable.editor_icon_collage_tool_new_opaqueness,
                    R.string.ve_music_volume)
                    .descResId(R.color.color_ff203d)
                    .indicator(true)
                    .build();
            // Id 1 switches to its selected icon when chosen and carries a tip text.
            StageItemConfig muteItem = new StageItemConfig.Builder(1, R.drawable.editor_dismiss_mute_new_icon,
                    R.string.ve_tool_mute_title)
                    .selectedIconResId(R.drawable.editor_tool_mute_new_icon)
                    .tipResId(R.string.ve_collage_video_un_mute)
                    .build();

            StageItemConfig duplicateItem = new StageItemConfig.Builder(2, R.drawable.editor_tool_duplicate_sub_icon,
                    R.string.ve_tool_duplicate_title)
                    .build();
            StageItemConfig deleteItem = new StageItemConfig.Builder(3, R.drawable.editor_common_delete_icon,
                    R.string.ve_common_delete_title)
                    .build();
            // Volume comes before mute, so list positions 0 and 1 match ids 0 and 1.
            return CollectionsKt.listOf(scaleItem, muteItem);
        }


    }
}
