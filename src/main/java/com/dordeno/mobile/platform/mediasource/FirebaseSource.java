/*
 * Turns a Firebase Dynamic Link into a Firebase deep-link attribution. handleIntent acts only
 * while the manager is Working. It first replays a link cached in AttributionStorage; otherwise it
 * asks Firebase for the activity intent's pending link and caches it. handleUri then dispatches a
 * DeepLinkAttribution and reports the outcome through SourceReporter. The static firebaseFailed
 * flag is set when the library is missing, on a failure, and after each handled result; once set,
 * later handleIntent calls return early.
 */
package com.dordeno.mobile.platform.mediasource;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.dordeno.mobile.platform.mediasource.link.DeepLinkAttribution;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.From;
import com.dordeno.mobile.platform.mediasource.report.SourceReporter;

@Deprecated
class FirebaseSource {
    /**
     * Static and never reset to false here, so once it is set, Firebase handling stays off for the
     * rest of the process.
     */
    static volatile boolean firebaseFailed = false;

    /**
     * Holds the string form of the last link passed to handleUri.
     */
    static volatile String REF;

    static void init() {
        Log.d("XYMediaSource", "_MediaSourceFirebase init");
        // Referencing the class literal throws NoClassDefFoundError if the Firebase library is
        // absent; catching Throwable turns that into the failed flag instead of a crash.
        try {
            Log.d("XYMediaSource", "simple = " + FirebaseDynamicLinks.class.getSimpleName());
        } catch (Throwable e) {
            firebaseFailed = true;
        }
    }

    static void handleIntent(Activity activity) {
        if (!MediaSourceManager.getInstance().isWorking()) {
            return;
        }
        if (firebaseFailed) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The class check is repeated here because init runs only from start, so it may not have
        // run before this call.
        try {
            Log.d("XYMediaSource", "simple = " + FirebaseDynamicLinks.class.getSimpleName());
        } catch (Throwable e) {
            firebaseFailed = true;
            return;
        }
        Log.d("XYMediaSource", "_MediaSourceFirebase handleFirebaseIntent");

        try {
            // A cached link is replayed straight away and reported as cache data, without querying
            // Firebase again.
            String cacheLink = MediaSourceManager.getInstance().storage.getFirebaseLink();
            if (!TextUtils.isEmpty(cacheLink)) {
                Uri firebaseUri = Uri.parse(cacheLink);
                SourceReporter.reportCacheData(cacheLink, Attribution.Firebase.getMediaSourceType());
                handleUri(firebaseUri);
            } else {
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(activity.getIntent())
                        .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                Log.v("XYMediaSource", "_MediaSourceFirebase processDynamicLink onSuccess");
                                Uri deepLink = null;
                                // Null data means the intent carried no dynamic link;
                                // handleUri(null) then reports "null" and disables.
                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                    MediaSourceManager.getInstance().storage.saveFirebaseLink(deepLink.toString());
                                    Log.v("XYMediaSource", "_MediaSourceFirebase processDynamicLink deepLink : " + deepLink);
                                }
                                handleUri(deepLink);
                                if (deepLink != null) {
                                    MediaSourceExposureReport.exposeFirebaseLink(deepLink);
                                }
                            }
                        }).addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On a failed lookup nothing is dispatched; the failure is reported and
                        // later calls are turned off.
                        SourceReporter.reportOriginalInfo(false, From.firebase, "fail");
                        disable();
                    }
                });
            }
        } catch (Throwable e) {
            // Any throwable from the cache or Firebase calls also disables, so a broken lookup is
            // not retried on the next intent.
            disable();
        }
    }

    private static void handleUri(Uri uri) {
        if (uri != null) {
            REF = uri.toString();
            MediaSourceManager.getInstance().dispatchDeepLink(new DeepLinkAttribution(Attribution.Firebase.getMediaSourceType(), uri));
            SourceReporter.reportOriginalInfo(true, From.firebase, REF);
        } else {
            SourceReporter.reportOriginalInfo(false, From.firebase, "null");
        }
        // Disabling after every handled result, found or not, makes subsequent handleIntent calls
        // return early.
        disable();
    }

    private static void disable() {
        firebaseFailed = true;
    }
}
