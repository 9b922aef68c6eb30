/*
 * Maps a localized pro-feature display name to its drawable icon. It compares the name, in a fixed
 * order, against eight string resources read from the application context, and the first match
 * wins. A name that matches none yields null, so callers must cope with a missing icon.
 */
package com.dordeno.vivacut.editor.promo;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import kotlin.jvm.internal.Intrinsics;

public final class ProIconMapper {
    /**
     * name must be non-null. The resource strings are resolved on every call, so a match depends
     * on the locale active at call time. For example, a name captured in another language finds no
     * icon.
     */
    public static final Integer getProIconResId(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        if (Intrinsics.areEqual(name, AppHolder.getApplication().getText(R.string.iap_str_pro_home_privilege_advanced_transition))) {
            return R.drawable.iap_pro_transition_icon;
        } else if (Intrinsics.areEqual(name, AppHolder.getApplication().getText(R.string.iap_str_pro_sticker))) {
            return R.drawable.iap_pro_sticker_icon;
        } else if (Intrinsics.areEqual(name, AppHolder.getApplication().getString(R.string.iap_str_pro_home_privilege_advanced_filter))) {
            return R.drawable.iap_pro_filter_icon;
        } else if (Intrinsics.areEqual(name, AppHolder.getApplication().getString(R.string.iap_str_pro_home_privilege_overlay))) {
            return R.drawable.iap_pro_blending_icon;
        } else if (Intrinsics.areEqual(name, AppHolder.getApplication().getString(R.string.iap_str_pro_home_privilege_glitch))) {
            return R.drawable.iap_pro_glitch_icon;
        } else if (Intrinsics.areEqual(name, AppHolder.getApplication().getString(R.string.ve_text_pro_subtitle_animation))) {
            return R.drawable.iap_pro_text_animation_icon;
        } else if (Intrinsics.areEqual(name, AppHolder.getApplication().getString(R.string.ve_text_pro_bubble))) {
            return R.drawable.iap_pro_text_bubble_icon;
        } else if (Intrinsics.areEqual(name, AppHolder.getApplication().getString(R.string.iap_str_pro_home_privilege_hd_export))) {
            return R.drawable.iap_pro_hd_export_icon;
        }
        // Reached for any unmatched name, which is why the return type is the boxed Integer rather
        // than int.
        return null;
    }
}
