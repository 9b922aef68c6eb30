/*
 * Gives access to the preferences file named tmp_music_sp in the application context, through a
 * SharedPrefs object obtained from SharedPrefFactory.newInstance on each call.
 */
package com.dordeno.vivacut.editor.music;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

public class MusicSpHelper {

    private static final String TMP_MUSIC_SP = "tmp_music_sp";

    public static SharedPrefs getTmpMusicSp(){
        return SharedPrefFactory.newInstance(AppHolder.getApplication(), TMP_MUSIC_SP);
    }
}
