/*
 * Resolves an edit stage to its title by reading a string resource through the application's
 * Resources, and gives an empty string for any stage it does not name.
 */
package com.dordeno.vivacut.editor.stage.factory;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;

public class ToolTitleProvider {
    /**
     * Looks the string up on every call, so the text follows the application's current resource
     * configuration. AppHolder must already hold an application, since getResources is called on
     * it.
     */
    public static String getToolTitle(EditStage mode) {

        // This empty default is what stages with no case below, such as BASE or CLIP_EDIT,
        // receive.
        String title = "";
        switch (mode) {

            case CLIP_TRANSFORM:
            // Both transform stages share the transform title, just as they share one tool list in
            // ToolListProvider.
            case EFFECT_COLLAGE_TRANSFORM:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_tool_transform_title);
                break;
            case CLIP_SPEED:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_tool_speed_title);
                break;
            case EFFECT_FX:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_tools_glitch_title);
                break;
            case CLIP_FILTER:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_tool_filter_title);
                break;
            case EFFECT_TRANSITION:
                title = AppHolder.getApplication().getResources().getString(R.string.edit_transition);
                break;
            case CLIP_ADJUST:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_tool_adjust_title);
                break;
            case EFFECT_COLLAGE_OVERLAY:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_collage_overlay_title);
                break;
            // EFFECT_COLLAGE_MASK and EFFECT_SUBTITLE_MASK resolve to the same mask string.
            case EFFECT_COLLAGE_MASK:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_collgae_mask);
                break;
            // EFFECT_MULTI_ADD_COLLAGE takes the sticker title, not a collage title.
            case EFFECT_MULTI_ADD_COLLAGE:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_tool_sticker_title);
                break;
            case EFFECT_SUBTITLE_MASK:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_collgae_mask);
                break;
            case CLIP_RATIO:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_tool_ratio_title);
                break;
            case EFFECT_COLLAGE_CHROMA:
                title = AppHolder.getApplication().getResources().getString(R.string.ve_collage_chroma_title);
                break;
            default:
                break;

        }
        return title;
    }
}
