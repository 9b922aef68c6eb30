/*
 * Builds an intent for the gallery activity and starts it for a result from a caller activity.
 * Each public entry point fixes a set of values for show mode, trim, collage, media count,
 * green-screen flag and video specs. They all end in one shared routine that writes those values
 * as string-keyed extras, adds the current pro status and starts the activity. The SNS path adds
 * its own extras first and sends an empty source with no specs. A non-null target view selects a
 * custom slide-and-fade start; a null one starts without an animation.
 */
package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.ArrayList;

public class GalleryLauncher {

    /**
     * Plain picker: show mode 0, trim on, no collage, count 0 so no media-count extra is written,
     * green-screen flag on, and no specs.
     */
    public static void startGalleryForResult(Activity activity, View targetView, int requestCode, String source) {
        startGalleryActivity(activity, 0, true, false, 0, targetView, requestCode, true, null, source);
    }

    /**
     * Same values as the plain picker, but the caller's video spec list is passed through to the
     * gallery.
     */
    public static void startGalleryWithSpecs(Activity activity, View targetView, int requestCode, ArrayList<VideoSpec> specs, String source) {
        startGalleryActivity(activity, 0, true, false, 0, targetView, requestCode, true, specs, source);
    }

    /**
     * Goes to the SNS path with the same fixed mode, trim, collage, count and flag values as the
     * plain picker.
     */
    public static void startGalleryWithSns(Activity activity, View targetView, int requestCode, String snsType, String snsText, String hashtag, int page, String categoryId) {
        startGalleryWithSnsExtras(activity, 0, true, false, 0, targetView, requestCode, true, snsType, snsText, hashtag, page, categoryId);
    }

    /**
     * Single-item pick in the given mode, with trim and the green-screen flag both off.
     */
    public static void startGalleryWithMode(Activity activity, int mode, View targetView, int requestCode, String source) {
        startGalleryActivity(activity, mode, false, false, 1, targetView, requestCode, false, null, source);
    }

    /**
     * Differs from the trim variant only in setting the collage extra to true.
     */
    public static void startGalleryForCollage(Activity activity, int mode, View targetView, int requestCode, String source) {
        startGalleryActivity(activity, mode, true, true, 1, targetView, requestCode, true, null, source);
    }

    public static void startGalleryForTrim(Activity activity, int mode, View targetView, int requestCode, String source) {
        startGalleryActivity(activity, mode, true, false, 1, targetView, requestCode, true, null, source);
    }

    /**
     * Wraps the length in one spec whose other four constructor arguments are -1. The caller's
     * flag lands in the collage slot, while the green-screen extra is always true here.
     */
    public static void startGreenScreenGallery(Activity activity, int mode, View targetView, int requestCode, boolean flag, int length, String source) {
        ArrayList<VideoSpec> specs = new ArrayList<>(1);
        specs.add(new VideoSpec(-1, -1, -1, -1, length));
        startGalleryActivity(activity, mode, true, flag, 1, targetView, requestCode, true, specs, source);
    }

    /**
     * Returns silently on a null activity, so the caller gets no sign that nothing was launched.
     */
    public static void startGalleryActivity(Activity activity, int mode, boolean processTrim, boolean forCollage, int count, View targetView, int requestCode, boolean flag, ArrayList<VideoSpec> specs, String source) {
        if (activity == null) {
            return;
        }
        Intent i = new Intent(activity, GalleryActivity.class);
        launchGalleryIntent(activity, mode, processTrim, forCollage, count, targetView, requestCode, flag, specs, i, source);
    }

    /**
     * Writes the SNS, hashtag, page and category extras before the shared ones. Source is sent as
     * an empty string and no spec list is attached.
     */
    private static void startGalleryWithSnsExtras(Activity activity, int mode, boolean processTrim, boolean forCollage, int count, View targetView, int requestCode, boolean flag, String snsType,
                                                  String snsText, String hashtag, int page, String categoryId) {
        if (activity == null) {
            return;
        }
        Intent i = new Intent(activity, GalleryActivity.class);
        i.putExtra("intent_key_sns_type", snsType);
        i.putExtra("intent_key_sns_text", snsText);
        i.putExtra("intent_key_hashtag", hashtag);
        i.putExtra("intent_key_page", page);
        i.putExtra("intent_key_categoryid", categoryId);
        startGalleryIntent(activity, mode, processTrim, forCollage, count, targetView, requestCode, flag, i, "");
    }

    private static void startGalleryIntent(Activity activity, int mode, boolean processTrim, boolean forCollage, int count, View targetView, int requestCode, boolean flag, Intent i, String source) {
        launchGalleryIntent(activity, mode, processTrim, forCollage, count, targetView, requestCode, flag, null, i, source);
    }

    /**
     * Shared tail of every launch path; the intent it receives already targets the gallery
     * activity.
     */
    private static void launchGalleryIntent(Activity activity, int mode, boolean processTrim, boolean forCollage, int count, View targetView, int requestCode, boolean flag, ArrayList<VideoSpec> specs, Intent i, String source) {
        i.putExtra("intent_key_media_show_mode", mode);
        // A count of 0 leaves the key absent, so the gallery sees a missing extra. The plain, spec
        // and SNS paths pass 0; the others pass 1.
        if (count > 0) {
            i.putExtra("intent_key_media_count", count);
        }
        i.putExtra("intent_key_process_trim", processTrim);
        i.putExtra("intent_key_media_for_collage", forCollage);
        i.putExtra("intent_key_media_from", source);
        i.putExtra("intent_key_media_support_green_screen", flag);
        i.putExtra("intent_key_distinguish_requestcode", requestCode);
        // Pro status is read once here, at launch time.
        i.putExtra("intent_key_is_pro_user", IapRouter.isProUser());
        // Specs are null on every path except the spec and green-screen ones.
        i.putParcelableArrayListExtra("intent_key_video_spec_list", specs);

        try {
            // The target view is only tested for null. A non-null view picks the animated start:
            // request code 103 slides in from the top, any other code from the bottom, each with a
            // fade.
            if (targetView != null) {
                ActivityOptionsCompat par = ActivityOptionsCompat.makeCustomAnimation(activity, requestCode == 103 ? R.anim.anim_slide_in_from_top : R.anim.anim_slide_in_from_bottom,
                        R.anim.anim_fade_in);
                ActivityCompat.startActivityForResult(activity, i, requestCode, par.toBundle());
            } else {
                activity.startActivityForResult(i, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
