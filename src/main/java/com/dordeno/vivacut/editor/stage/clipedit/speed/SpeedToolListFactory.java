/*
 * Supplies the two tool configs for the speed stage's strip, mode 10 for normal speed and mode 11
 * for curve speed, each with a plain icon, a focused icon, a label and the main color as its
 * description resource.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class SpeedToolListFactory extends Lambda<List<StageItemConfig>> implements Function0<List<StageItemConfig>> {
    public static final SpeedToolListFactory INSTANCE = new SpeedToolListFactory();

    SpeedToolListFactory() {
        super(0);
    }

    @Override
    public final List<StageItemConfig> invoke() {
        // List order sets strip positions: normal at 0, curve at 1, so the fallback position 0
        // selects normal speed.
        return CollectionsKt.listOf(new StageItemConfig[]{
            new StageItemConfig.Builder(10, R.drawable.editor_clip_speed_normal_new, R.string.ve_tool_clip_speed_normal)
                .selectedIconResId(R.drawable.editor_clip_speed_normal_focus)
                .descResId(R.color.main_color)
                .build(),
            new StageItemConfig.Builder(11, R.drawable.editor_clip_speed_curve_new, R.string.ve_tool_clip_speed_curve)
                .selectedIconResId(R.drawable.editor_clip_speed_curve_focus)
                .descResId(R.color.main_color)
                .build()
        });
    }
}
