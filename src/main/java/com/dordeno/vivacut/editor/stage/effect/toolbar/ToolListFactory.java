/*
 * Builds the four toolbar items for the effect tool stage through one shared lazy initializer.
 * Each item's mode equals its position in the list, 0 to 3. ToolStage relies on that order when it
 * sets the indicator on item 1 and the focus on item 2 by index, so reordering the array changes
 * which tool those calls reach.
 */
package com.dordeno.vivacut.editor.stage.effect.toolbar;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class ToolListFactory extends Lambda implements Function0 {
    public static final ToolListFactory instance;

    ToolListFactory() {
        super(0);
    }

    static {
        instance = new ToolListFactory();
    }

    @Override
    public Object invoke() {
        return createToolList();
    }

    public final List<StageItemConfig> createToolList() {
        final StageItemConfig[] array = new StageItemConfig[4];
        final StageItemConfig build = new StageItemConfig.Builder(0, R.drawable.editor_tool_record_icon, R.string.ve_tool_continue_record).build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder(\n        MODE_CO\u2026\n      )\n        .build()");
        array[0] = build;
        // Only this item shows a numeric indicator, which ToolStage fills with the effect volume.
        final StageItemConfig build2 = new StageItemConfig.Builder(1, R.drawable.editor_icon_collage_tool_new_opaqueness, R.string.ve_music_volume).indicator(true).build();
        Intrinsics.checkNotNullExpressionValue(build2, "Builder(\n        MODE_VO\u2026or(true)\n        .build()");
        array[1] = build2;
        // The mute item switches to its selected icon while focused and carries a tip text.
        final StageItemConfig build3 = new StageItemConfig.Builder(2, R.drawable.editor_dismiss_mute_new_icon, R.string.ve_tool_mute_title).selectedIconResId(R.drawable.editor_tool_mute_new_icon).tipResId(R.string.ve_collage_video_un_mute).build();
        Intrinsics.checkNotNullExpressionValue(build3, "Builder(\n        MODE_MU\u2026un_mute)\n        .build()");
        array[2] = build3;
        final StageItemConfig build4 = new StageItemConfig.Builder(3, R.drawable.editor_tool_split_new_icon, R.string.ve_tool_split_title).build();
        Intrinsics.checkNotNullExpressionValue(build4, "Builder(\n        MODE_SP\u2026lit_title\n      ).build()");
        array[3] = build4;
        // Wraps the array in a list that keeps mode order 0 to 3.
        return kotlin.collections.CollectionsKt.listOf(array);
    }
}
