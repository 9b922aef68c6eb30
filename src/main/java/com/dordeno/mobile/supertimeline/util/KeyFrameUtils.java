/*
 * Helpers for keyframes: picking a drawable for a keyframe type in its selected or normal state,
 * and testing whether a list holds a keyframe of a given type at a given point.
 */
package com.dordeno.mobile.supertimeline.util;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;

import java.util.List;

public class KeyFrameUtils {

    public static int getKeyFrameIcon(KeyFrameType keyFrameType, boolean is_check) {
        int icon;
        switch (keyFrameType) {
            case POSITION:
            // MIX shares the position icons.
            case MIX:
                icon = is_check ? R.drawable.super_timeline_keyframe_position_slc : R.drawable.super_timeline_keyframe_position_nrm;
                break;
            case TRANSPARENCY:
                icon = is_check ? R.drawable.super_timeline_keyframe_transparency_slc : R.drawable.super_timeline_keyframe_transparency_nrm;
                break;
            case SCALE:
                icon = is_check ? R.drawable.super_timeline_keyframe_zoom_slc : R.drawable.super_timeline_keyframe_zoom_nrm;
                break;
            case ROTATE:
                icon = is_check ? R.drawable.super_timeline_keyframe_rotate_slc : R.drawable.super_timeline_keyframe_rotate_nrm;
                break;
            default:
                // MASK, ATTRIBUTE and UNKNOWN all use the generic keyframe icons.
                icon = is_check ? R.drawable.super_timeline_keyframe_p : R.drawable.super_timeline_keyframe_n;
                break;
        }
        return icon;
    }

    public static boolean containsKeyFrame(List<KeyFrameBean> keyFrameBeans, long point, KeyFrameType type) {
        for (KeyFrameBean keyFrameBean : keyFrameBeans) {
            // Needs an exact match on both type and point; an empty list gives false, and a null
            // list throws NullPointerException from the loop.
            if (keyFrameBean.type == type && keyFrameBean.point == point) {
                return true;
            }
        }
        return false;
    }
}
