/*
 * Builds the mask tool strip as five CollageMaskAdapter rows for modes 0 to 4, in that order, so
 * each row's list position equals its mode. A row is selected when maskMode equals its mode, and
 * only the selected row takes maskInvert; if maskMode is outside 0..4, no row is selected. All
 * rows share the given listener and are created with the application context.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;

public class MaskItemFactory {

    public static ArrayList<RecyclerItem> createMaskItems(CollageMaskAdapter.MaskToolListener maskToolListener, int maskMode, boolean maskInvert) {
        // The none row is not clickable once selected and is always marked inverted, so when
        // selected it shows its invert-selected icon and its own title. Its selectedIconRes is
        // left at 0, which that branch never reads.
        CollageMaskAdapter noneAdapter = new CollageMaskAdapter(AppHolder.getApplication(),
                new MaskItem.Builder().setMode(0).setIconRes(R.drawable.editor_icon_collage_mask_none_new_n)
                        .setTitleResId(R.string.ve_template_empty_title).setInvertSelectedIconRes(R.drawable.editor_icon_collage_mask_none_new_slc)
                        .setSelected(maskMode == 0).setClickable(false).setInverted(true)
                        .build(), maskToolListener);

        // For the other rows, inverted is true only when the row is the selected mode and
        // maskInvert is set. For example, maskMode 1 with maskInvert true shows this row's
        // invert-selected icon and its title, while with maskInvert false it shows selectedIconRes
        // and the invert label.
        CollageMaskAdapter linearAdapter = new CollageMaskAdapter(AppHolder.getApplication(),
                new MaskItem.Builder().setMode(1).setIconRes(R.drawable.editor_icon_collage_mask_linear_new_n)
                        .setTitleResId(R.string.ve_collgae_mask_linear).setInvertSelectedIconRes(R.drawable.editor_icon_collage_mask_linear_new_slc)
                        .setSelectedIconRes(R.drawable.editor_icon_collage_mask_linear_slc_new_invert)
                        .setSelected(maskMode == 1).setInverted(maskMode == 1 && maskInvert)
                        .build(), maskToolListener);

        CollageMaskAdapter mirrorAdapter = new CollageMaskAdapter(AppHolder.getApplication(),
                new MaskItem.Builder().setMode(2).setIconRes(R.drawable.editor_icon_collage_mask_mirror_new_n)
                        .setTitleResId(R.string.ve_collgae_mask_mirror).setInvertSelectedIconRes(R.drawable.editor_icon_collage_mask_mirror_new_slc)
                        .setSelectedIconRes(R.drawable.editor_icon_collage_mask_mirror_slc_new_invert)
                        .setSelected(maskMode == 2).setInverted(maskMode == 2 && maskInvert)
                        .build(), maskToolListener);

        CollageMaskAdapter radialAdapter = new CollageMaskAdapter(AppHolder.getApplication(),
                new MaskItem.Builder().setMode(3).setIconRes(R.drawable.editor_icon_collage_mask_radial_new_n)
                        .setTitleResId(R.string.ve_collgae_mask_circle).setInvertSelectedIconRes(R.drawable.editor_icon_collage_mask_radial_new_slc)
                        .setSelectedIconRes(R.drawable.editor_icon_collage_mask_radial_slc_new_invert)
                        .setSelected(maskMode == 3).setInverted(maskMode == 3 && maskInvert)
                        .build(), maskToolListener);

        CollageMaskAdapter rectAdapter = new CollageMaskAdapter(AppHolder.getApplication(),
                new MaskItem.Builder().setMode(4).setIconRes(R.drawable.editor_icon_collage_mask_rect_new_n)
                        .setTitleResId(R.string.ve_collgae_mask_rect).setInvertSelectedIconRes(R.drawable.editor_icon_collage_mask_rect_new_slc)
                        .setSelectedIconRes(R.drawable.editor_icon_collage_mask_rect_slc_new_invert)
                        .setSelected(maskMode == 4).setInverted(maskMode == 4 && maskInvert)
                        .build(), maskToolListener);
        // The order added here becomes the bound position passed back to onItemChosen when the
        // list is shown as built.
        ArrayList<RecyclerItem> recyclerData = new ArrayList<>();
        recyclerData.add(noneAdapter);
        recyclerData.add(linearAdapter);
        recyclerData.add(mirrorAdapter);
        recyclerData.add(radialAdapter);
        recyclerData.add(rectAdapter);
        return recyclerData;
    }
}
