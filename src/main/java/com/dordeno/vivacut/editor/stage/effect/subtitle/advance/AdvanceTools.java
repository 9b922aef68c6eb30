/*
 * Builds the list of seven tool items for the subtitle advanced-edit panel, through one shared
 * factory. Each item comes from StageItemConfig.Builder with a numeric id, a normal icon, a label,
 * a selected-state icon and one common color resource.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕高级编辑工具项
 */
public final class AdvanceTools {

    /**
     * Shared factory. The private constructor makes this field the only way to reach
     * createToolItems.
     */
    public static final ToolItemFactory instance = new ToolItemFactory();

    public static final class ToolItemFactory {
        private ToolItemFactory() {
        }

        /**
         * Builds a new ArrayList on every call, so each caller gets its own mutable list.
         */
        public final List<StageItemConfig> createToolItems() {
            List<StageItemConfig> list = new ArrayList<>();

            // Second reference to the same list. Items are added and returned through it.
            List<StageItemConfig> itemConfigList = list;

            // Ids run from 3331 to 3337 in the order the items are added. Every item passes the
            // same color resource to descResId.
            StageItemConfig styleItem = new StageItemConfig.Builder(3331,
                    R.drawable.ic_tool_adv_style, R.string.ve_tool_pre_style)
                    .selectedIconResId(R.drawable.ic_tool_adv_style_slc)
                    .descResId(R.color.color_ff203d).build();
            StageItemConfig fillItem = new StageItemConfig.Builder(3332,
                    R.drawable.ic_tool_adv_fill, R.string.ve_tool_adv_fill)
                    .selectedIconResId(R.drawable.ic_tool_adv_fill_slc)
                    .descResId(R.color.color_ff203d).build();
            StageItemConfig strokeItem = new StageItemConfig.Builder(3333,
                    R.drawable.ic_tool_adv_stroke, R.string.ve_subtitle_stroke_title)
                    .selectedIconResId(R.drawable.ic_tool_adv_stroke_slc)
                    .descResId(R.color.color_ff203d).build();
            StageItemConfig shadowItem = new StageItemConfig.Builder(3334,
                    R.drawable.ic_tool_adv_fill_shadow, R.string.ve_subtitle_shadow_title)
                    .selectedIconResId(R.drawable.ic_tool_adv_fill_shadow_slc)
                    .descResId(R.color.color_ff203d).build();
            StageItemConfig backgroundItem = new StageItemConfig.Builder(3335,
                    R.drawable.ic_tool_adv_background, R.string.ve_tools_background_title)
                    .selectedIconResId(R.drawable.ic_tool_adv_background_slc)
                    .descResId(R.color.color_ff203d).build();
            StageItemConfig spaceItem = new StageItemConfig.Builder(3336,
                    R.drawable.ic_tool_adv_space, R.string.ve_tools_adv_space)
                    .selectedIconResId(R.drawable.ic_tool_adv_space_slc)
                    .descResId(R.color.color_ff203d).build();
            StageItemConfig alignItem = new StageItemConfig.Builder(3337,
                    R.drawable.ic_tool_adv_align, R.string.ve_tool_align)
                    .selectedIconResId(R.drawable.ic_tool_adv_align_slc)
                    .descResId(R.color.color_ff203d).build();

            // The add order fixes the list order, so index i holds id 3331 + i. For example, index
            // 4 holds 3335, the background item.
            itemConfigList.add(styleItem);

            itemConfigList.add(fillItem);

            itemConfigList.add(strokeItem);

            itemConfigList.add(shadowItem);

            itemConfigList.add(backgroundItem);

            itemConfigList.add(spaceItem);

            itemConfigList.add(alignItem);

            return itemConfigList;
        }
    }
}
