/*
 * Maps a template group type to its download subdirectory: transitions and effects get their own
 * folders, and every other type uses the base directory.
 */
package com.dordeno.mobile.platform.template.download;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;

public class TemplateDirUtils {

    public static String getSubDir(TemplateGroupType type) {
        if (type == TemplateGroupType.TRANSITION) {
            return "transition/";
        } else if (type == TemplateGroupType.FX) {
            return "fx/";
        } else {
            return "";
        }
    }
}
