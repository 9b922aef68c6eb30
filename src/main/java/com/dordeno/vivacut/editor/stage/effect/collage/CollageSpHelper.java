/*
 * Gives the collage editor its shared-preferences store, named "editor_collage_sp", by asking the
 * factory with the application context on each call.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public class CollageSpHelper {

    public static SharedPrefs getCollageSp() {
        return SharedPrefFactory.newInstance(AppHolder.getApplication(), "editor_collage_sp");
    }
}
