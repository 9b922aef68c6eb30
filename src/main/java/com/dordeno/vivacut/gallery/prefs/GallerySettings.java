/*
 * Singleton access to the "gallery_sp" preference store, which records whether the extract dialog
 * has been shown; reads default to false. Each getPrefs call asks SharedPrefFactory for a new
 * instance over the application from AppHolder.
 */
package com.dordeno.vivacut.gallery.prefs;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public final class GallerySettings {

    public static final GallerySettings INSTANCE = new GallerySettings();

    private GallerySettings() {

    }

    public final SharedPrefs getPrefs() {
        return SharedPrefFactory.newInstance(AppHolder.getApplication(), "gallery_sp");
    }

    public static final boolean hasShownExtractDialog() {
        return INSTANCE.getPrefs().getBoolean("has_show_extract_dialog", false);
    }

    public static final void setShownExtractDialog(boolean shown) {
        INSTANCE.getPrefs().setBoolean("has_show_extract_dialog", shown);
    }

}
