/*
 * Builds the three tool items of the chroma toolbar in display order: color picker, precision, and
 * reset. Each is bound to the given listener. The notAdvise flag enables precision and reset, and
 * it turns off the picker's focus highlight.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.base.EffectToolAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.OpacityToolAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class ChromaToolFactory {
    public static List<RecyclerItem> buildToolList(boolean notAdvise, EffectItemListener listener) {
        // Picker item (id 2151). It is focused only when notAdvise is false, pointing the user at
        // picking a color first.
        EffectToolAdapter colorSelectorTool = new EffectToolAdapter(AppHolder.getApplication(),
                new StageItemConfig.Builder(2151, R.drawable.editor_icon_collage_tool_chroma_new_pick,
                        R.string.ve_collage_chroma_selector_title)
                        .selectedIconResId(R.drawable.editor_icon_collage_tool_chroma_pick_new_select).descResId(R.color.color_ff203d).focus(!notAdvise)
                        .build(), listener);
        // Precision item (id 2152), enabled only when notAdvise is true.
        OpacityToolAdapter opacityTool = new OpacityToolAdapter(AppHolder.getApplication(), new StageItemConfig.Builder(2152,
                R.drawable.editor_icon_collage_tool_new_opaqueness,
                R.string.ve_collage_chroma_deduction_precision_title)
                .enable(notAdvise)
                .build(), listener);
        // Reset item (id 2153), enabled only when notAdvise is true. It uses the same icon when
        // selected.
        EffectToolAdapter resetTool = new EffectToolAdapter(AppHolder.getApplication(),
                new StageItemConfig.Builder(2153, R.drawable.editor_icon_collage_tool_chroma_new_reset,
                        R.string.ve_collgae_chroma_reset_title)
                        .selectedIconResId(R.drawable.editor_icon_collage_tool_chroma_new_reset).enable(notAdvise).build(), listener);
        // The insertion order here is the order shown in the toolbar.
        List<RecyclerItem> dataList = new ArrayList<>();
        dataList.add(colorSelectorTool);
        dataList.add(opacityTool);
        dataList.add(resetTool);
        return dataList;
    }
}
