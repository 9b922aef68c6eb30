/*
 * Stores the last recorded modification time of local font files in the editor_font_sp preference
 * file. Each accessor opens the store through SharedPrefFactory, and reading returns 0 when
 * nothing was saved.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

/**
 * 字体模块的本地偏好存储
 */
public class FontPrefs {

    public static SharedPrefs getPrefs() {
        return SharedPrefFactory.newInstance(AppHolder.getApplication(), "editor_font_sp");
    }

    public static long getLastLocalModifyTime() {
        return getPrefs().getLong("last_local_font_files_modify_time", 0L);
    }

    public static void setLastLocalModifyTime(long modifyTime) {
        getPrefs().setLong("last_local_font_files_modify_time", modifyTime);
    }
}
