/*
 * Persists attribution state in a named shared-preferences store: an uploaded flag, the media
 * source type as an int, a TikTok-reported flag and a cached Firebase link. MediaSourceManager
 * creates one in doInit and reads isUploaded to choose between Sleep and inited. FirebaseSource
 * reads and writes the link cache.
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public class AttributionStorage {

    private SharedPrefs prefs;

    AttributionStorage(Context context) {
        prefs = SharedPrefFactory.newInstance(context, "xy_media_source");
    }

    void markUploaded() {
        prefs.setBoolean("uploaded", true);
    }

    boolean isUploaded() {
        return prefs.getBoolean("uploaded", false);
    }

    synchronized void setAttribution(Attribution attribution) {
        prefs.setInt("media_source_type", attribution.getMediaSourceType());
    }

    synchronized Attribution getAttribution() {
        // A missing key falls back to ORGANIC's type, so a fresh install reads as organic until a
        // source stores something else.
        int value = prefs.getInt("media_source_type", Attribution.ORGANIC.getMediaSourceType());
        return Attribution.Companion.find(value);
    }

    public void setTikTokReported(boolean reported) {
        prefs.setBoolean("is_tiktok_reported", reported);
    }
    public boolean isTikTokReported() {
        return prefs.getBoolean("is_tiktok_reported", false);
    }

    /**
     * contains separates a key that was never written from one stored as false; doInit uses this
     * to seed the TikTok flag once from the uploaded flag.
     */
    boolean hasTikTokReportedKey() {
        return prefs.contains("is_tiktok_reported");
    }

    synchronized String getFirebaseLink() {
        return prefs.getString("firebaselinkcache", "");
    }

    synchronized void saveFirebaseLink(String firebaseLink) {
        // Null or empty links are skipped, so an existing cached link is never replaced by a blank
        // one.
        if (!TextUtils.isEmpty(firebaseLink)) {
            prefs.setString("firebaselinkcache", firebaseLink);
        }
    }
}
