/*
 * Builds the list of adjustment tools shown by AdjustAdapter. Each item gets a mode id from
 * AdjustMode, a normal icon and a title, and every item except the QR code one also gets a focus
 * icon for the selected state. Only the curve item can carry the vip flag, which is read from
 * VipUtils when the list is created. The order of the add calls, not the order of declaration,
 * sets the order on screen.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.VipUtils;

import java.util.ArrayList;
import java.util.List;

public class AdjustItemFactory {

    /**
     * Each call returns a new list of new items, so selection and values set on one list do not
     * carry over to another.
     */
    public static List<AdjustItem> createDefaultItems() {
        AdjustItem brightnessDef = new AdjustItem.Builder(
                AdjustMode.BRIGHTNESS.getId(),
                R.drawable.editor_tool_adjust_brightness_new_icon,
                R.string.ve_tool_adjust_tool_brightness
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_brightness_icon_new_focus).build();
        AdjustItem contrastDef = new AdjustItem.Builder(
                AdjustMode.CONTRAST.getId(),
                R.drawable.editor_tool_adjust_contras_new_icon,
                R.string.ve_tool_adjust_tool_contrast
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_contras_icon_new_focus).build();
        AdjustItem temdef = new AdjustItem.Builder(
                AdjustMode.TEMPERATURE.getId(),
                R.drawable.editor_tool_adjust_temperature_new_icon,
                R.string.ve_tool_adjust_tool_temperature
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_temperature_icon_new_focus).build();
        AdjustItem hue = new AdjustItem.Builder(
                AdjustMode.HUE.getId(),
                R.drawable.editor_tool_adjust_hue_new_icon,
                R.string.ve_tool_adjust_tool_hue
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_hue_icon_new_focus).build();
        AdjustItem vignetting = new AdjustItem.Builder(
                AdjustMode.VIGNETTING.getId(),
                R.drawable.editor_tool_adjust_vignetting_new_icon,
                R.string.ve_tool_adjust_tool_vignetting
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_vignetting_icon_new_focus).build();
        AdjustItem saturation = new AdjustItem.Builder(
                AdjustMode.SATURATION.getId(),
                R.drawable.editor_tool_adjust_saturation_new_icon,
                R.string.ve_tool_adjust_tool_saturation
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_saturation_icon_new_focus).build();
        AdjustItem light = new AdjustItem.Builder(
                AdjustMode.HIGHLIGHT.getId(),
                R.drawable.editor_tool_adjust_highlight_new_icon,
                R.string.ve_tool_adjust_tool_highlight
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_highlight_icon_new_focus).build();
        AdjustItem shadow = new AdjustItem.Builder(
                AdjustMode.SHADOW.getId(),
                R.drawable.editor_tool_adjust_shadow_new_icon,
                R.string.ve_tool_adjust_tool_shadow
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_shadow_icon_new_focus).build();
        AdjustItem sharpen = new AdjustItem.Builder(
                AdjustMode.SHARPEN.getId(),
                R.drawable.editor_tool_adjust_sharpen_new_icon,
                R.string.ve_tool_adjust_tool_sharpen
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_sharpen_icon_new_focus).build();
        AdjustItem noise = new AdjustItem.Builder(
                AdjustMode.NOISE.getId(),
                R.drawable.editor_tool_adjust_noise_new_icon,
                R.string.ve_tool_adjust_tool_noise
        ).setSelectedIconRes(R.drawable.editor_tool_adjust_noise_icon_new_focus).build();
        // No selected icon is set here, so selectedIconRes stays 0, and bindColors passes 0 to
        // setImageResource while this item is selected.
        AdjustItem qr = new AdjustItem.Builder(
                AdjustMode.QRCODE.getId(),
                R.drawable.editor_tool_collage_qr_code,
                R.string.ve_param_adjust_qr_code_title
        ).build();
        // needShowVipFlag is read once per call; a later change in its result shows only after the
        // list is built again.
        AdjustItem curve = new AdjustItem.Builder(
                AdjustMode.CURVE.getId(),
                R.drawable.editor_tool_collage_curve,
                R.string.ve_param_adjust_curve_title
        )
                .setSelectedIconRes(R.drawable.editor_tool_collage_curve_focus)
                .setVip(VipUtils.needShowVipFlag())
                .build();
        // Twelve items are added. That is more than five, so AdjustAdapter sizes each item at five
        // and a half per screen width.
        List<AdjustItem> items = new ArrayList<>();
        // Brightness comes first, then saturation and contrast; FADE from AdjustMode has no item
        // in this list.
        items.add(brightnessDef);
        items.add(saturation);
        items.add(contrastDef);
        items.add(temdef);
        items.add(hue);
        items.add(sharpen);
        items.add(light);
        items.add(shadow);
        items.add(noise);
        items.add(vignetting);
        // Curve and QR code come last, in the reverse of the order they are built in.
        items.add(curve);
        items.add(qr);
        return items;
    }
}
